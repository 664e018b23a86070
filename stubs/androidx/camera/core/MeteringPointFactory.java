// Stand-in for CameraX: makes focus points from preview coordinates.
package androidx.camera.core;

public class MeteringPointFactory {

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint();
    }
}
