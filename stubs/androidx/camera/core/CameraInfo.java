// Stand-in for CameraX: what a bound camera has (torch state 0 = off, 1 = on) and its zoom.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<Integer> getTorchState();

    LiveData<ZoomState> getZoomState();

    boolean hasFlashUnit();
}
