// Stand-in for the CameraX library (the device camera is not available here): only the members the capture screens use.
package androidx.camera.core;

public interface CameraControl {
    void enableTorch(boolean torch);

    /** A value outside 0..1 is ignored, the zoom stays as it was. */
    void setLinearZoom(float linearZoom);
}
