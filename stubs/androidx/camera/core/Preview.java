// Stand-in for the CameraX library (the device camera is not available here): only the members the capture screens use.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

public final class Preview extends UseCase {
    private final Size resolution;
    private SurfaceProvider surfaceProvider;

    private Preview(Size resolution) {
        this.resolution = resolution;
    }

    /** Receives the frames to show (the library hands a surface request instead). */
    public interface SurfaceProvider {
        void onSurfaceRequested(Bitmap frame);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        show();
    }

    @Override
    public void bind(Camera camera) {
        super.bind(camera);
        show();
    }

    private void show() {
        if (camera != null && surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(camera.frame(resolution));
        }
    }

    public static final class Builder {
        private Size resolution = new Size(640, 480);

        public Builder setTargetAspectRatio(int aspectRatio) {
            resolution = aspectRatio == AspectRatio.RATIO_16_9 ? new Size(1280, 720) : new Size(640, 480);
            return this;
        }

        /** The plain frame looks the same at any rotation. */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview(resolution);
        }
    }
}
