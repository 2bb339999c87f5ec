/*
 * Wraps a card layout in a view binding: it looks up a fixed set of child views by id and exposes
 * them as fields typed to their exact widget classes. inflate creates the layout and hands it to
 * bind. bind checks each view in turn and fails on the first one it cannot find, naming that
 * view's resource in the exception. The root ConstraintLayout is kept both as the private root and
 * as contentLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.R;

public final class HomeCardBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView arrowIcon;

    @NonNull
    public final AppCompatTextView badgeView;

    @NonNull
    public final CardView cardView;

    /**
     * Same object as the root view: bind casts rootView rather than searching for a child.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatTextView detailView;

    @NonNull
    public final AppCompatTextView footerText;

    @NonNull
    public final ImageView logoView;

    @NonNull
    public final ShapeableImageView imageView;

    @NonNull
    public final AppCompatTextView priceView;

    @NonNull
    public final AppCompatTextView subtitleView;

    @NonNull
    public final AppCompatTextView titleView;

    private HomeCardBinding(@NonNull ConstraintLayout rootLayout,
                            @NonNull ImageView logoView,
                            @NonNull AppCompatTextView titleView,
                            @NonNull AppCompatTextView subtitleView,
                            @NonNull AppCompatTextView priceView,
                            @NonNull AppCompatTextView detailView,
                            @NonNull AppCompatImageView arrowIcon,
                            @NonNull AppCompatTextView badgeView,
                            @NonNull ShapeableImageView imageView,
                            @NonNull AppCompatTextView footerText,
                            @NonNull ConstraintLayout contentLayout,
                            @NonNull CardView cardView) {
        this.rootLayout = rootLayout;
        this.logoView = logoView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.priceView = priceView;
        this.detailView = detailView;
        this.arrowIcon = arrowIcon;
        this.badgeView = badgeView;
        this.imageView = imageView;
        this.footerText = footerText;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static HomeCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflates the layout resource with attach set to false, so the returned view is the
        // layout's own root. It is added to parent afterwards only when attachToParent is true,
        // and that case needs a non-null parent. parent is still passed in so the root's layout
        // params are built for it.
        View root = inflater.inflate(2131558668, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeCardBinding bind(@NonNull View rootView) {
        // id always holds the resource of the lookup in progress, so after a break it names the
        // view that was missing.
        int id;
        // Every missing view breaks out of this labelled block to the exception below. Reaching
        // the return means all ten lookups succeeded.
        missingId:
        {
            id = R.id.logoView;
            // The cast assumes the layout declares this id on an ImageView. A view of another type
            // fails with ClassCastException instead of the missing-view message.
            ImageView logoView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoView == null) {
                break missingId;
            }

            id = R.id.titleView;
            AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.subtitleView;
            AppCompatTextView subtitleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.priceView;
            AppCompatTextView priceView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (priceView == null) {
                break missingId;
            }

            id = R.id.detailView;
            AppCompatTextView detailView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (detailView == null) {
                break missingId;
            }

            id = R.id.arrowIcon;
            AppCompatImageView arrowIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.badgeView;
            AppCompatTextView badgeView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            id = R.id.imageView;
            ShapeableImageView imageView = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.footerText;
            AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // Not looked up: the root itself serves as the content layout, so no id check applies
            // to it.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The card is checked last, after the root cast, but a missing card still reports its
            // own id.
            id = R.id.cardView;
            CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            return new HomeCardBinding((ConstraintLayout) rootView, logoView, titleView, subtitleView,
                    priceView, detailView, arrowIcon, badgeView, imageView, footerText, contentLayout,
                    cardView);
        }
        // getResourceName turns id into its qualified resource name, so the message identifies
        // exactly which child was absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: a layout lacking badgeView passes the first six lookups, breaks at the seventh,
        // and throws with badgeView's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
