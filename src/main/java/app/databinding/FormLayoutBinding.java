/*
 * View binding for a form layout with a ConstraintLayout root and fifteen required children, among
 * them an auto-complete input, eight text views, three image icons, a card and two nested layouts.
 * Both inflate methods inflate the same layout unattached and pass the root to bind. bind looks up
 * each child in a fixed order and stops at the first missing one. Only a complete set reaches the
 * private constructor, so every public field is non-null once an instance exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormLayoutBinding implements ViewBinding {
    
    public final TextView badgeText;
    public final AppCompatImageView closeIcon;
    public final CardView cardView;
    public final ConstraintLayout bottomLayout;
    public final LinearLayout contentLayout;
    public final TextView headerText;
    public final TextView footerText;
    public final TextView hintText;
    public final TextView counterText;
    public final TextView labelText;
    public final TextView captionText;
    public final TextView valueText;
    public final AppCompatAutoCompleteTextView autoCompleteInput;
    public final AppCompatImageView arrowIcon;
    public final AppCompatImageView iconImage;
    private final ConstraintLayout rootView;
    
    
    /**
     * The parameters follow the lookup order in bind, not the field declaration order. A new view
     * must be added at the same position both in this signature and in the constructor call at the
     * end of bind.
     */
    private FormLayoutBinding(final ConstraintLayout rootView, final TextView labelText, final AppCompatAutoCompleteTextView autoCompleteInput, final AppCompatImageView iconImage, final TextView valueText, final TextView captionText, final AppCompatImageView arrowIcon, final LinearLayout contentLayout, final CardView cardView, final TextView badgeText, final AppCompatImageView closeIcon, final ConstraintLayout bottomLayout, final TextView headerText, final TextView footerText, final TextView hintText, final TextView counterText) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.autoCompleteInput = autoCompleteInput;
        this.iconImage = iconImage;
        this.valueText = valueText;
        this.captionText = captionText;
        this.arrowIcon = arrowIcon;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.badgeText = badgeText;
        this.closeIcon = closeIcon;
        this.bottomLayout = bottomLayout;
        this.headerText = headerText;
        this.footerText = footerText;
        this.hintText = hintText;
        this.counterText = counterText;
    }
    
    /**
     * Each lookup is guarded by the one before it, so the chain runs top to bottom and returns
     * only when all fifteen views exist. Any null result falls out of every enclosing if and
     * reaches the throw below.
     */
    public static FormLayoutBinding bind(final View view) {
        // Holds the id of the first view that could not be found.
        int id = 2131362017;
        // findChildViewById is generic, so plain TextView lookups need no cast. The typed lookups
        // below cast explicitly and throw ClassCastException if the found view has another class.
        final TextView labelText = ViewBindings.findChildViewById(view, id);
        if (labelText != null) {
            // id is updated before each lookup, so if that lookup fails the variable already holds
            // the missing view's id. For example, a layout that lacks only the auto-complete input
            // leaves id at this value when control reaches the throw.
            id = 2131362225;
            final AppCompatAutoCompleteTextView autoCompleteInput = (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(view, id);
            if (autoCompleteInput != null) {
                id = 2131362880;
                final AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (iconImage != null) {
                    id = 2131363041;
                    final TextView valueText = ViewBindings.findChildViewById(view, id);
                    if (valueText != null) {
                        id = 2131363566;
                        final TextView captionText = ViewBindings.findChildViewById(view, id);
                        if (captionText != null) {
                            id = 2131364365;
                            final AppCompatImageView arrowIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                            if (arrowIcon != null) {
                                id = 2131364736;
                                final LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (contentLayout != null) {
                                    id = 2131365074;
                                    final CardView cardView = (CardView) ViewBindings.findChildViewById(view, id);
                                    if (cardView != null) {
                                        id = 2131365527;
                                        final TextView badgeText = ViewBindings.findChildViewById(view, id);
                                        if (badgeText != null) {
                                            id = 2131366018;
                                            final AppCompatImageView closeIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                            if (closeIcon != null) {
                                                id = 2131366846;
                                                final ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                                if (bottomLayout != null) {
                                                    id = 2131367331;
                                                    final TextView headerText = ViewBindings.findChildViewById(view, id);
                                                    if (headerText != null) {
                                                        id = 2131367683;
                                                        final TextView footerText = ViewBindings.findChildViewById(view, id);
                                                        if (footerText != null) {
                                                            id = 2131367684;
                                                            final TextView hintText = ViewBindings.findChildViewById(view, id);
                                                            if (hintText != null) {
                                                                id = 2131367685;
                                                                final TextView counterText = ViewBindings.findChildViewById(view, id);
                                                                if (counterText != null) {
                                                                    // The root itself is cast to ConstraintLayout, so
                                                                    // binding a view of another class fails here even
                                                                    // when every child was found.
                                                                    return new FormLayoutBinding((ConstraintLayout) view, labelText, autoCompleteInput, iconImage, valueText, captionText, arrowIcon, contentLayout, cardView, badgeText, closeIcon, bottomLayout, headerText, footerText, hintText, counterText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message carries the resource name rather than the raw id, so the missing view can be
        // matched to its declaration in the layout.
        final String resourceName = view.getResources().getResourceName(id);
        final String concat = "Missing required view with ID: ".concat(resourceName);
        // Every missing child is reported as the same exception type; the message is its only
        // detail.
        throw new NullPointerException(concat);
    }
    
    /**
     * Passing a null parent and false means the root gets no layout parameters from a parent. Any
     * width or height on the root element is therefore ignored until the view is added somewhere.
     */
    public static FormLayoutBinding inflate(final LayoutInflater layoutInflater) {
        return inflateAndAttach(layoutInflater, null, false);
    }
    
    public static FormLayoutBinding inflateAndAttach(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        // Inflating against viewGroup with attach set to false lets LayoutInflater build the
        // root's layout parameters from the parent, while the lines below decide whether to
        // attach.
        final View root = layoutInflater.inflate(2131558627, viewGroup, false);
        if (attachToParent) {
            // If attachToParent is true and viewGroup is null, this throws NullPointerException.
            viewGroup.addView(root);
        }
        // bind runs after any addView, so when a child is missing the exception is thrown after
        // the view has already been added to viewGroup.
        return bind(root);
    }
    
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
