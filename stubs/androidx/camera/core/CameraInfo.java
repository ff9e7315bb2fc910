// Stand-in for the CameraX library (the device camera is not available here): only the members the capture screens use.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<Integer> getTorchState();

    LiveData<ZoomState> getZoomState();
}
