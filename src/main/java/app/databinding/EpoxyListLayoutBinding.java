/*
 * View binding for a layout whose FrameLayout root holds one EpoxyRecyclerView. inflate creates
 * the view tree and delegates to bind, which finds the list and builds the holder that getRoot
 * exposes.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.selrezo.app.R;

public final class EpoxyListLayoutBinding implements ViewBinding {
    
    public final EpoxyRecyclerView recyclerView;
    private final FrameLayout rootLayout;
    
    
    /**
     * The constructor is private, so instances come only from bind, after the required child has
     * been checked.
     */
    private EpoxyListLayoutBinding(final FrameLayout rootLayout, final EpoxyRecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }
    
    /**
     * Searches the children of view for R.id.epoxy_list. If none is found, the resource name goes
     * into a NullPointerException. A root that is not a FrameLayout fails the cast with
     * ClassCastException.
     */
    public static EpoxyListLayoutBinding bind(final View view) {
        final EpoxyRecyclerView epoxyRecyclerView = (EpoxyRecyclerView) ViewBindings.findChildViewById(view, R.id.epoxy_list);
        if (epoxyRecyclerView == null) {
            final String resourceName = view.getResources().getResourceName(R.id.epoxy_list);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new EpoxyListLayoutBinding((FrameLayout) view, epoxyRecyclerView);
    }
    
    public static EpoxyListLayoutBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        // The view is inflated unattached. When attachToParent is true it is then added to
        // viewGroup, which must not be null.
        final View root = layoutInflater.inflate(R.layout.epoxy_list_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
    
    @Override
    public FrameLayout getRoot() {
        return this.rootLayout;
    }
}
