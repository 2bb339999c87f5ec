/*
 * Binds a plan-details toolbar layout whose root is an AppBarLayout, and exposes typed references
 * to its buttons, icons, title text, map/list toggle, scroll strip and nested layouts. bind is the
 * only way to build an instance. It resolves each child by id in a fixed order, stops at the first
 * one that is absent, and reports that view's resource name in a NullPointerException. Once built,
 * every public field is final and non-null, so callers can read them without checks; getRoot and
 * appBarLayout return the same root view.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.selrezo.app.R;

public final class PlanDetailsBinding implements ViewBinding {

    /** The root view. */
    private final AppBarLayout rootView;

    /**
     * Each child view below is found under the root by id inside bind and is non-null once
     * construction succeeds.
     */
    public final ImageView backButton;

    public final ImageView feedbackButton;

    public final ImageView shareButton;

    public final ImageView headerButton;

    public final ImageView homeIcon;

    /**
     * contentLayout, footerLayout and bottomLayout are LinearLayouts; bind casts them as such, so
     * a different container type in the layout would throw ClassCastException.
     */
    public final LinearLayout headerLayout;

    public final LinearLayout contentLayout;

    public final LinearLayout footerLayout;

    public final LinearLayout bottomLayout;

    public final ConstraintLayout mainLayout;

    public final LinearLayout listViewButton;

    public final LinearLayout mapViewButton;

    /**
     * bind casts to SwitchCompat, so the view with this id must be a SwitchCompat or a subclass of
     * it.
     */
    public final SwitchCompat mapSwitch;

    public final ImageView notesButton;

    public final ImageView shortlistButton;

    public final TextView searchTitle;

    /**
     * A RelativeLayout with its own id, separate from searchTitle; both must exist for bind to
     * succeed.
     */
    public final RelativeLayout llSearchTitleOld;

    public final RelativeLayout rowLayoutTwo;

    public final TextView valueView;

    public final ImageView arrowIcon;

    public final HorizontalScrollView scrollView;

    public final RelativeLayout panelLayout;

    /** App bar used as the binding root. */
    public final AppBarLayout appBarLayout;

    /**
     * Looked up last in bind, after the root has already been cast for appBarLayout.
     */
    public final ImageView badgeIcon;

    /**
     * Private, so instances come only from bind, which passes the root twice: once as rootView for
     * getRoot and once as appBarLayout for the public field.
     */
    private PlanDetailsBinding(AppBarLayout rootView, ImageView backButton,
            ImageView feedbackButton, ImageView shareButton, ImageView headerButton,
            ImageView homeIcon, LinearLayout headerLayout, LinearLayout contentLayout,
            LinearLayout footerLayout, LinearLayout bottomLayout, ConstraintLayout mainLayout,
            LinearLayout listViewButton, LinearLayout mapViewButton, SwitchCompat mapSwitch,
            ImageView notesButton, ImageView shortlistButton, TextView searchTitle, RelativeLayout llSearchTitleOld,
            RelativeLayout rowLayoutTwo, TextView valueView, ImageView arrowIcon,
            HorizontalScrollView scrollView, RelativeLayout panelLayout,
            AppBarLayout appBarLayout, ImageView badgeIcon) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.feedbackButton = feedbackButton;
        this.shareButton = shareButton;
        this.headerButton = headerButton;
        this.homeIcon = homeIcon;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.bottomLayout = bottomLayout;
        this.mainLayout = mainLayout;
        this.listViewButton = listViewButton;
        this.mapViewButton = mapViewButton;
        this.mapSwitch = mapSwitch;
        this.notesButton = notesButton;
        this.shortlistButton = shortlistButton;
        this.searchTitle = searchTitle;
        this.llSearchTitleOld = llSearchTitleOld;
        this.rowLayoutTwo = rowLayoutTwo;
        this.valueView = valueView;
        this.arrowIcon = arrowIcon;
        this.scrollView = scrollView;
        this.panelLayout = panelLayout;
        this.appBarLayout = appBarLayout;
        this.badgeIcon = badgeIcon;
    }

    /** Binds the given root view. */
    public static PlanDetailsBinding bind(View view) {
        // On a missing child view, id holds its resource id.
        int id;
        // The labelled block lets each failed lookup set id and jump past the return to the shared
        // throw below. The block otherwise ends in a return, so reaching the code after it means
        // id was assigned, which Java's definite-assignment rule requires.
        missingId: {
            // Lookups run in field order, so if several ids are absent only the first is reported,
            // for example backButton before feedbackButton. findChildViewById searches the root's
            // descendants, and the cast throws ClassCastException if the found view has the wrong
            // type.
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.backButton);
            if (backButton == null) {
                id = R.id.backButton;
                break missingId;
            }
            ImageView feedbackButton = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.feedbackButton);
            if (feedbackButton == null) {
                id = R.id.feedbackButton;
                break missingId;
            }
            ImageView shareButton = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.shareButton);
            if (shareButton == null) {
                id = R.id.shareButton;
                break missingId;
            }
            ImageView headerButton = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.headerButton);
            if (headerButton == null) {
                id = R.id.headerButton;
                break missingId;
            }
            ImageView homeIcon = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.homeIcon);
            if (homeIcon == null) {
                id = R.id.homeIcon;
                break missingId;
            }
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                    R.id.headerLayout);
            if (headerLayout == null) {
                id = R.id.headerLayout;
                break missingId;
            }
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                    R.id.contentLayout);
            if (contentLayout == null) {
                id = R.id.contentLayout;
                break missingId;
            }
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                    R.id.footerLayout);
            if (footerLayout == null) {
                id = R.id.footerLayout;
                break missingId;
            }
            LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                    R.id.bottomLayout);
            if (bottomLayout == null) {
                id = R.id.bottomLayout;
                break missingId;
            }
            // mainLayout is a ConstraintLayout, unlike the LinearLayouts checked just before it;
            // changing its type in the layout means changing both this cast and the field.
            ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(view,
                    R.id.mainLayout);
            if (mainLayout == null) {
                id = R.id.mainLayout;
                break missingId;
            }
            LinearLayout listViewButton = (LinearLayout) ViewBindings.findChildViewById(view,
                    R.id.listViewButton);
            if (listViewButton == null) {
                id = R.id.listViewButton;
                break missingId;
            }
            LinearLayout mapViewButton = (LinearLayout) ViewBindings.findChildViewById(view,
                    R.id.mapViewButton);
            if (mapViewButton == null) {
                id = R.id.mapViewButton;
                break missingId;
            }
            SwitchCompat mapSwitch = (SwitchCompat) ViewBindings.findChildViewById(view,
                    R.id.mapSwitch);
            if (mapSwitch == null) {
                id = R.id.mapSwitch;
                break missingId;
            }
            ImageView notesButton = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.notesButton);
            if (notesButton == null) {
                id = R.id.notesButton;
                break missingId;
            }
            ImageView shortlistButton = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.shortlistButton);
            if (shortlistButton == null) {
                id = R.id.shortlistButton;
                break missingId;
            }
            // searchTitle and valueView are cast to TextView, so any TextView subclass with these
            // ids also passes.
            TextView searchTitle = (TextView) ViewBindings.findChildViewById(view,
                    R.id.searchTitle);
            if (searchTitle == null) {
                id = R.id.searchTitle;
                break missingId;
            }
            RelativeLayout llSearchTitleOld = (RelativeLayout) ViewBindings.findChildViewById(view,
                    R.id.llSearchTitleOld);
            if (llSearchTitleOld == null) {
                id = R.id.llSearchTitleOld;
                break missingId;
            }
            RelativeLayout rowLayoutTwo = (RelativeLayout) ViewBindings.findChildViewById(view,
                    R.id.rowLayoutTwo);
            if (rowLayoutTwo == null) {
                id = R.id.rowLayoutTwo;
                break missingId;
            }
            TextView valueView = (TextView) ViewBindings.findChildViewById(view,
                    R.id.valueView);
            if (valueView == null) {
                id = R.id.valueView;
                break missingId;
            }
            ImageView arrowIcon = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.arrowIcon);
            if (arrowIcon == null) {
                id = R.id.arrowIcon;
                break missingId;
            }
            HorizontalScrollView scrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view,
                    R.id.scrollView);
            if (scrollView == null) {
                id = R.id.scrollView;
                break missingId;
            }
            RelativeLayout panelLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                    R.id.panelLayout);
            if (panelLayout == null) {
                id = R.id.panelLayout;
                break missingId;
            }
            // The root itself is cast rather than searched for, so no null check applies; a root
            // that is not an AppBarLayout throws ClassCastException before badgeIcon is looked up.
            AppBarLayout appBarLayout = (AppBarLayout) view;
            // badgeIcon is the last required child; if only it is missing, id becomes
            // R.id.badgeIcon and the throw below names it.
            ImageView badgeIcon = (ImageView) ViewBindings.findChildViewById(view,
                    R.id.badgeIcon);
            if (badgeIcon == null) {
                id = R.id.badgeIcon;
                break missingId;
            }
            // Reached only when all 23 findChildViewById lookups return a view; the same root goes
            // in as both rootView and appBarLayout.
            return new PlanDetailsBinding((AppBarLayout) view, backButton, feedbackButton,
                    shareButton, headerButton, homeIcon, headerLayout, contentLayout, footerLayout,
                    bottomLayout, mainLayout, listViewButton, mapViewButton, mapSwitch, notesButton,
                    shortlistButton, searchTitle, llSearchTitleOld, rowLayoutTwo, valueView, arrowIcon,
                    scrollView, panelLayout, appBarLayout, badgeIcon);
        }
        // getResourceName turns the integer id into its package:type/entry form, so the message
        // names the view instead of giving a raw number.
        String missingId = view.getResources().getResourceName(id);
        // Callers see a NullPointerException naming the first missing view, and no partial binding
        // is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public AppBarLayout getRoot() {
        // Returns the root AppBarLayout, the same object as appBarLayout.
        return rootView;
    }
}
