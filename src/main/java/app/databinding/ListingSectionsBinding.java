/*
 * Plain view binding for a vertical LinearLayout that holds six included checkable rows, several
 * layouts, an image, a button and a banner text. bind looks up each required child by id in a
 * fixed order and wraps each included row with CheckableRowBinding.bind. It builds the holder only
 * when every lookup succeeds; otherwise it throws an exception that names the missing view. The
 * inflate overloads inflate the layout, optionally attach it, and then run bind on the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListingSectionsBinding implements ViewBinding {
    public final CheckableRowBinding agentSection;

    public final Button actionButton;

    public final CheckableRowBinding amenitiesSection;

    public final LinearLayout bannerLayout;

    public final TextView bannerText;

    public final LinearLayout contactLayout;

    public final CheckableRowBinding detailsSection;

    public final LinearLayout footerLayout;

    public final CheckableRowBinding headerSection;

    public final ImageView heroImage;

    public final LinearLayout mapLayout;

    public final CheckableRowBinding ownerSection;

    public final LinearLayout photosLayout;

    public final LinearLayout priceLayout;

    public final CheckableRowBinding reviewSection;

    /**
     * Kept private and exposed only through getRoot. It is the rootView that bind received, cast
     * to LinearLayout.
     */
    private final LinearLayout rootLayout;

    private ListingSectionsBinding(LinearLayout rootLayout, CheckableRowBinding headerSection, CheckableRowBinding detailsSection, CheckableRowBinding amenitiesSection, LinearLayout contactLayout, LinearLayout priceLayout, LinearLayout photosLayout, LinearLayout mapLayout, ImageView heroImage, LinearLayout footerLayout, Button actionButton, LinearLayout bannerLayout, TextView bannerText, CheckableRowBinding ownerSection, CheckableRowBinding agentSection, CheckableRowBinding reviewSection) {
        this.rootLayout = rootLayout;
        this.headerSection = headerSection;
        this.detailsSection = detailsSection;
        this.amenitiesSection = amenitiesSection;
        this.contactLayout = contactLayout;
        this.priceLayout = priceLayout;
        this.photosLayout = photosLayout;
        this.mapLayout = mapLayout;
        this.heroImage = heroImage;
        this.footerLayout = footerLayout;
        this.actionButton = actionButton;
        this.bannerLayout = bannerLayout;
        this.bannerText = bannerText;
        this.ownerSection = ownerSection;
        this.agentSection = agentSection;
        this.reviewSection = reviewSection;
    }

    public static ListingSectionsBinding bind(View rootView) {
        // id is reassigned before every lookup, so when a lookup returns null the throw at the end
        // reports exactly that id. The chain stops at the first missing view: if the details view
        // is absent, for example, amenities and every later view are never searched.
        int id = 2131362539;
        View headerView = ViewBindings.findChildViewById(rootView, id);
        if (headerView != null) {
            // Included rows are found as plain Views and wrapped in their own binding, which then
            // looks up the row's inner views.
            CheckableRowBinding headerSection = CheckableRowBinding.bind(headerView);
            id = 2131362917;
            View detailsView = ViewBindings.findChildViewById(rootView, id);
            if (detailsView != null) {
                CheckableRowBinding detailsSection = CheckableRowBinding.bind(detailsView);
                id = 2131364659;
                View amenitiesView = ViewBindings.findChildViewById(rootView, id);
                if (amenitiesView != null) {
                    CheckableRowBinding amenitiesSection = CheckableRowBinding.bind(amenitiesView);
                    id = 2131365495;
                    LinearLayout contactLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contactLayout != null) {
                        id = 2131365497;
                        LinearLayout priceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (priceLayout != null) {
                            // The root is cast here, so a rootView that is not a LinearLayout
                            // fails with ClassCastException instead of the missing-view error.
                            LinearLayout root = (LinearLayout) rootView;
                            id = 2131365508;
                            LinearLayout mapLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (mapLayout != null) {
                                id = 2131365510;
                                ImageView heroImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (heroImage != null) {
                                    id = 2131365512;
                                    LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (footerLayout != null) {
                                        id = 2131365514;
                                        Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                        if (actionButton != null) {
                                            id = 2131365515;
                                            LinearLayout bannerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (bannerLayout != null) {
                                                id = 2131365516;
                                                TextView bannerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (bannerText != null) {
                                                    id = 2131366690;
                                                    View ownerView = ViewBindings.findChildViewById(rootView, id);
                                                    if (ownerView != null) {
                                                        CheckableRowBinding ownerSection = CheckableRowBinding.bind(ownerView);
                                                        id = 2131367067;
                                                        View agentView = ViewBindings.findChildViewById(rootView, id);
                                                        if (agentView != null) {
                                                            CheckableRowBinding agentSection = CheckableRowBinding.bind(agentView);
                                                            id = 2131367491;
                                                            View reviewView = ViewBindings.findChildViewById(rootView, id);
                                                            if (reviewView != null) {
                                                                CheckableRowBinding reviewSection = CheckableRowBinding.bind(reviewView);
                                                                return new ListingSectionsBinding(root, headerSection, detailsSection, amenitiesSection, contactLayout, priceLayout, root, mapLayout, heroImage, footerLayout, actionButton, bannerLayout, bannerText, ownerSection, agentSection, reviewSection);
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
        // Reached only when one of the nested checks fails. getResourceName itself throws
        // Resources.NotFoundException if id is not a known resource.
        throw new NullPointerException(("Missing required view with ID: ").concat(rootView.getResources().getResourceName(id)));
    }

    public static ListingSectionsBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    public static ListingSectionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that a given parent still supplies layout params and
        // the call returns the inflated root, which bind needs. Attaching is then done by hand.
        View root = inflater.inflate(2131559211, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
