// Stand-in for CameraX: the preview use case. There is no screen for camera pictures here, so nothing is drawn.
package androidx.camera.core;

public final class Preview extends UseCase {

    public void setSurfaceProvider(SurfaceProvider provider) {
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
