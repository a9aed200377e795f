/*
 * Stand-in for CameraX, which no registry here serves (see README.md): a device stand-in with just
 * the members the app calls.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

/** One camera frame; its planes hold the pixels (plane 0 of a YUV frame is the luminance). */
public interface ImageProxy extends AutoCloseable {

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();
    }
}
