/*
 * Plain view binding for a ConstraintLayout that holds a title TextView and a RecyclerView. bind
 * checks the title first, then the RecyclerView, and throws an exception that names the first id
 * not found. inflate creates the layout detached, optionally adds it to the parent by hand, and
 * then binds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerSectionBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final RecyclerView recyclerView;

    public final TextView titleText;

    private RecyclerSectionBinding(ConstraintLayout root, TextView titleText, RecyclerView recyclerView) {
        this.root = root;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    public static RecyclerSectionBinding bind(View rootView) {
        // id is updated before each lookup, so the exception reports whichever of the two views
        // was missing; if the title is missing, the RecyclerView is never searched.
        int id = 2131364136;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = 2131366328;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                // Casting rootView throws ClassCastException if the layout root is not a
                // ConstraintLayout.
                return new RecyclerSectionBinding((ConstraintLayout) rootView, titleText, recyclerView);
            }
        }
        throw new NullPointerException(("Missing required view with ID: ").concat(rootView.getResources().getResourceName(id)));
    }

    public static RecyclerSectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerSectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131558823, parent, false);
        // A null parent with attachToParent true throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
