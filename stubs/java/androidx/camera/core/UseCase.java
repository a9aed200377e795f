/*
 * Stand-in for CameraX, which no registry here serves (see README.md): a device stand-in with just
 * the members the app calls. There is no camera: frames come only through
 * ProcessCameraProvider.deliverFrame.
 */
package androidx.camera.core;

/** What a camera provider binds: a preview or an image analysis. */
public abstract class UseCase {
}
