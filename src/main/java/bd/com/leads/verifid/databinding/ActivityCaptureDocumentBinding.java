/*
 * Looks up the capture screen's preview view and its two image buttons once, while the binding is
 * built, and keeps them in final fields. The constructor is private, so bind is the only way in,
 * and each call makes a new binding.
 */
package bd.com.leads.verifid.databinding;

import android.view.View;
import android.widget.ImageButton;
import androidx.camera.view.PreviewView;
import androidx.databinding.ViewDataBinding;
import bd.com.leads.verifid.R;

/**
 * Binding for layout activity_capture_document: its views, found by id.
 */
public class ActivityCaptureDocumentBinding extends ViewDataBinding {
    /**
     * findViewById returns null when the tree has no view with this id, and the same holds for
     * both buttons below.
     */
    public final PreviewView previewView;
    public final ImageButton cameraCaptureButton;
    public final ImageButton cameraTorchButton;

    private ActivityCaptureDocumentBinding(View root) {
        super(root);
        previewView = root.findViewById(R.id.previewView);
        cameraCaptureButton = root.findViewById(R.id.cameraCaptureButton);
        cameraTorchButton = root.findViewById(R.id.cameraTorchButton);
    }

    public static ActivityCaptureDocumentBinding bind(View root) {
        return new ActivityCaptureDocumentBinding(root);
    }
}
