/*
 * Stand-in for CameraX, which no registry here serves (see README.md): a device stand-in with just
 * the members the app calls. No picture is drawn: there is no camera.
 */
package androidx.camera.core;

/** The live picture of the camera, drawn where its surface provider says. */
public final class Preview extends UseCase {

    /** Gives the preview a surface to draw on. */
    public interface SurfaceProvider {
    }

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
