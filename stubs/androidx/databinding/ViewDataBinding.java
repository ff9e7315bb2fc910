// Stand-in for the Android data binding runtime (not served here): only the members the app uses.
package androidx.databinding;

import android.view.View;
import androidx.lifecycle.LifecycleOwner;

/** Base of the binding classes: holds the bound layout's root view and its lifecycle owner. */
public abstract class ViewDataBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
