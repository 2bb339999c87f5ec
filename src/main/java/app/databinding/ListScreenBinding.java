/*
 * View binding for a screen with a header, a RecyclerView, four included property badge layouts
 * and three footer texts. bind looks each child up by id in a fixed order, passes each of the four
 * included roots to PropertyBadgeBinding.inflate to get its nested binding, and stops at the first
 * id it cannot find with an exception naming that resource. There is no inflate helper here, so
 * callers supply an already inflated root, which must be a ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.selrezo.app.R;

public final class ListScreenBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialTextView headerText;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Nested binding for an included layout; its inner views are reached through this object, not
     * through fields here.
     */
    @NonNull
    public final PropertyBadgeBinding firstItem;

    @NonNull
    public final PropertyBadgeBinding secondItem;

    @NonNull
    public final PropertyBadgeBinding thirdItem;

    @NonNull
    public final PropertyBadgeBinding fourthItem;

    @NonNull
    public final TextView footerStart;

    @NonNull
    public final TextView footerEnd;

    @NonNull
    public final MaterialTextView footerTitle;

    private ListScreenBinding(@NonNull ConstraintLayout rootLayout,
                              @NonNull MaterialTextView headerText,
                              @NonNull RecyclerView recyclerView,
                              @NonNull PropertyBadgeBinding firstItem,
                              @NonNull PropertyBadgeBinding secondItem,
                              @NonNull PropertyBadgeBinding thirdItem,
                              @NonNull PropertyBadgeBinding fourthItem,
                              @NonNull TextView footerStart,
                              @NonNull TextView footerEnd,
                              @NonNull MaterialTextView footerTitle) {
        this.rootLayout = rootLayout;
        this.headerText = headerText;
        this.recyclerView = recyclerView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.footerStart = footerStart;
        this.footerEnd = footerEnd;
        this.footerTitle = footerTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * The root is cast to ConstraintLayout only in the final constructor call, so a root of
     * another type fails with ClassCastException after every lookup has passed.
     */
    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the exception after a break names the missing
        // child.
        int id;
        missingId:
        {
            id = R.id.header_text;
            MaterialTextView headerText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.first_item;
            // Looked up as a plain View, with no cast. It is handed to
            // PropertyBadgeBinding.inflate only after the null check.
            View firstItem = ViewBindings.findChildViewById(rootView, id);
            if (firstItem == null) {
                break missingId;
            }
            PropertyBadgeBinding binding_firstItem = PropertyBadgeBinding.inflate(firstItem);

            id = R.id.second_item;
            View secondItem = ViewBindings.findChildViewById(rootView, id);
            if (secondItem == null) {
                break missingId;
            }
            PropertyBadgeBinding binding_secondItem = PropertyBadgeBinding.inflate(secondItem);

            id = R.id.third_item;
            View thirdItem = ViewBindings.findChildViewById(rootView, id);
            if (thirdItem == null) {
                break missingId;
            }
            PropertyBadgeBinding binding_thirdItem = PropertyBadgeBinding.inflate(thirdItem);

            id = R.id.fourth_item;
            View fourthItem = ViewBindings.findChildViewById(rootView, id);
            if (fourthItem == null) {
                break missingId;
            }
            PropertyBadgeBinding binding_fourthItem = PropertyBadgeBinding.inflate(fourthItem);

            // Example: if footer_start is absent, all four badge bindings are already built, the
            // break skips the remaining footer lookups, and the message names footer_start.
            id = R.id.footer_start;
            TextView footerStart = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerStart == null) {
                break missingId;
            }

            id = R.id.footer_end;
            TextView footerEnd = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerEnd == null) {
                break missingId;
            }

            id = R.id.footerTitle;
            MaterialTextView footerTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (footerTitle == null) {
                break missingId;
            }

            return new ListScreenBinding((ConstraintLayout) rootView, headerText, recyclerView,
                    binding_firstItem, binding_secondItem, binding_thirdItem, binding_fourthItem,
                    footerStart, footerEnd, footerTitle);
        }
        // getResourceName turns id into the qualified resource name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
