// Stand-in for the CameraX library (the device camera is not available here): only the members the capture screens use.
// The camera sees a plain frame: one solid colour, lighter while the torch is on.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class Camera {
    private static final float MAX_ZOOM_RATIO = 4f;

    private final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(zoom(0f));

    private final CameraControl cameraControl = new CameraControl() {
        @Override
        public void enableTorch(boolean torch) {
            torchState.setValue(torch ? TorchState.ON : TorchState.OFF);
        }

        @Override
        public void setLinearZoom(float linearZoom) {
            // A value outside 0..1 is dropped silently here. In CameraX, setLinearZoom returns a
            // future that fails with IllegalArgumentException instead.
            if (linearZoom >= 0f && linearZoom <= 1f) zoomState.setValue(zoom(linearZoom));
        }
    };

    private final CameraInfo cameraInfo = new CameraInfo() {
        @Override
        public LiveData<Integer> getTorchState() {
            return torchState;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoomState;
        }
    };

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /** The frame the lens sees now, at the given size. */
    Bitmap frame(Size size) {
        Bitmap frame = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        Integer torch = torchState.getValue();
        frame.eraseColor(torch != null && torch == TorchState.ON ? Color.LTGRAY : Color.DKGRAY);
        return frame;
    }

    private static ZoomState zoom(float linearZoom) {
        return new ZoomState() {
            @Override
            public float getZoomRatio() {
                return 1f + linearZoom * (MAX_ZOOM_RATIO - 1f);
            }

            @Override
            public float getMaxZoomRatio() {
                return MAX_ZOOM_RATIO;
            }

            @Override
            public float getMinZoomRatio() {
                return 1f;
            }

            @Override
            public float getLinearZoom() {
                return linearZoom;
            }
        };
    }
}
