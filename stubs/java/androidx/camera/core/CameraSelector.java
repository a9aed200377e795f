/*
 * Stand-in for CameraX, which no registry here serves (see README.md): a device stand-in with just
 * the members the app calls. The device has one camera, facing back.
 */
package androidx.camera.core;

/** Which camera to use, by the side it faces. */
public final class CameraSelector {

    public static final int LENS_FACING_BACK = 1;

    private CameraSelector() {
    }

    public static final class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
