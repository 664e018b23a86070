// Stand-in for CameraX (androidx.camera, not served): a use case bound to the camera.
package androidx.camera.core;

public abstract class UseCase {
}
