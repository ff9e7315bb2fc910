// Stand-in for the CameraX library (the device camera is not available here): only the members the capture screens use.
package androidx.camera.core;

/** Preview, analysis or capture; holds the camera it is bound to (null when unbound). */
public abstract class UseCase {
    Camera camera;

    /** Called by ProcessCameraProvider on binding (camera) and when the lifecycle ends (null). */
    public void bind(Camera camera) {
        this.camera = camera;
    }
}
