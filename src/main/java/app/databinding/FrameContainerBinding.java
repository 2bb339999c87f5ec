/*
 * View binding for a layout whose ConstraintLayout root holds a FrameLayout container. bind looks
 * the container up by id and throws with the resource name if it is absent. inflate inflates the
 * layout without attaching it, adds it to the parent if asked, then binds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameContainerBinding implements ViewBinding {

    public final FrameLayout container;
    /**
     * The same object as the root view; bind passes the root for both.
     */
    public final ConstraintLayout contentLayout;

    private final ConstraintLayout rootView;

    private FrameContainerBinding(ConstraintLayout rootView, FrameLayout container, ConstraintLayout contentLayout) {
        this.rootView = rootView;
        this.container = container;
        this.contentLayout = contentLayout;
    }

    public static FrameContainerBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The id is held in a variable so that the error after the block can name the view
            // that was missing.
            id = 2131363789;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so bind needs a ConstraintLayout root and
            // throws ClassCastException for any other type.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            return new FrameContainerBinding(contentLayout, container, contentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name of the failing id, not the raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout itself rather than the parent; the
        // parent, if any, only supplies layout params.
        final View root = inflater.inflate(2131558565, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
