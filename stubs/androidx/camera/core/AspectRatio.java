// Stand-in for the CameraX library (the device camera is not available here): only the members the capture screens use.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
