// Stand-in for the Android data binding runtime (not served here): only the members the app uses.
// The layouts that have a binding class are listed in bind().
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import bd.com.leads.verifid.R;
import bd.com.leads.verifid.databinding.ActivityCaptureDocumentBinding;

public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    /** Sets the activity's content to the layout and binds its views. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) bind(content.getChildAt(0), layoutId);
    }

    private static ViewDataBinding bind(View root, int layoutId) {
        if (layoutId == R.layout.activity_capture_document) return ActivityCaptureDocumentBinding.bind(root);
        throw new IllegalArgumentException("No binding class for layout " + layoutId);
    }
}
