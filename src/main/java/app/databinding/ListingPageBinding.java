/*
 * View binding for a listing page whose ConstraintLayout root holds an included header, an
 * included filter bar, a RecyclerView and an included footer. bind looks up each child by id in
 * that order and wraps each include in its own binding class. It stops at the first missing view
 * with a NullPointerException that names it. inflate inflates the layout without attaching it,
 * adds the root to the parent if asked, then calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListingPageBinding implements ViewBinding {

    public final AppBarBinding footer;
    public final ShimmerLayoutBinding header;
    public final SimpleItemBinding filterBar;
    public final RecyclerView list;

    private final ConstraintLayout rootView;

    /**
     * The view arguments come in a different order from the field declarations; bind passes them
     * by position.
     */
    private ListingPageBinding(ConstraintLayout rootView, ShimmerLayoutBinding header, SimpleItemBinding filterBar, RecyclerView list, AppBarBinding footer) {
        this.rootView = rootView;
        this.header = header;
        this.filterBar = filterBar;
        this.list = list;
        this.footer = footer;
    }

    public static ListingPageBinding bind(View rootView) {
        int id;
        missingId:
        {
            // id is reassigned before each lookup, so after a break it holds the id of the view
            // that was missing.
            id = 2131365124;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // Only the raw view is checked for null here; its included binding is built right
            // after.
            ShimmerLayoutBinding header_ = ShimmerLayoutBinding.bind(header);

            id = 2131365559;
            View filterBar = ViewBindings.findChildViewById(rootView, id);
            if (filterBar == null) {
                break missingId;
            }
            SimpleItemBinding filterBar_ = SimpleItemBinding.bind(filterBar);

            id = 2131365603;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = 2131367791;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            AppBarBinding footer_ = AppBarBinding.bind(footer);

            // The root is cast without a check, so a root of any other type throws
            // ClassCastException.
            return new ListingPageBinding((ConstraintLayout) rootView, header_, filterBar_, list, footer_);
        }
        // For example, if the list is missing, id still holds the list's id and the message names
        // that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListingPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static ListingPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the page root itself; the parent, if any,
        // only supplies layout params.
        final View root = inflater.inflate(2131558573, parent, false);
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
