/*
 * Stand-in for CameraX, which no registry here serves (see README.md): a device stand-in with just
 * the members the app calls.
 */
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** Hands each camera frame to the analyzer set on it, on that analyzer's executor. */
public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    /** Reads one frame; it must close the frame when done. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public synchronized void clearAnalyzer() {
        executor = null;
        analyzer = null;
    }

    /** Called by the camera for each frame; with no analyzer set the frame is dropped. */
    public synchronized void deliverFrame(ImageProxy frame) {
        Analyzer current = analyzer;
        if (current == null) {
            frame.close();
        } else {
            executor.execute(() -> current.analyze(frame));
        }
    }

    public static final class Builder {
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
