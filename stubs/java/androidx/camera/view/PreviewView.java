/*
 * Stand-in for CameraX, which no registry here serves (see README.md): a plain view where the camera
 * picture would be. There is no camera, so it stays empty.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    public enum ImplementationMode { SURFACE_VIEW, TEXTURE_VIEW }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreferredImplementationMode(ImplementationMode implementationMode) {
    }

    public Preview.SurfaceProvider createSurfaceProvider() {
        return new Preview.SurfaceProvider() {
        };
    }
}
