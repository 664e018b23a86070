// Stand-in for CameraX: a tap-to-focus request.
package androidx.camera.core;

public final class FocusMeteringAction {

    public static final class Builder {
        public Builder(MeteringPoint point) {
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction();
        }
    }
}
