// Stand-in for the CameraX library (the device camera is not available here): only the members the capture screens use.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    float getLinearZoom();
}
