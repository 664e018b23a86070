// Stand-in for CameraX: which camera to bind (the stand-in has the one back camera).
package androidx.camera.core;

public final class CameraSelector {

    public static final class Builder {
        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
