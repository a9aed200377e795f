/*
 * Stand-in for CameraX, which no registry here serves (see README.md): a device stand-in with just
 * the members the app calls. There is no camera: a frame reaches the bound analyses only when a
 * caller hands one to deliverFrame.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's one camera provider: it keeps the use cases bound to it. */
public final class ProcessCameraProvider {

    private static ProcessCameraProvider instance;

    private final Context application;
    private final List<UseCase> useCases = new ArrayList<>();

    private ProcessCameraProvider(Context application) {
        this.application = application;
    }

    /** A ready future of the application's provider. */
    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ProcessCameraProvider(application);
        }
        return Futures.immediateFuture(instance);
    }

    public synchronized void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... cases) {
        useCases.addAll(Arrays.asList(cases));
    }

    /** The camera's part: hands the frame to each bound image analysis. */
    public synchronized void deliverFrame(ImageProxy frame) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).deliverFrame(frame);
            }
        }
    }
}
