/*
 * Abstract binding for a plan page header layout. It holds final references to a back icon, two
 * dividers and several text views (title, subtitle, price, detail, tag, badge and others), plus a
 * title string and a PlanPageViewModel variable. The constructor passes component, root and local
 * field count to ViewDataBinding and stores the views. setTitle and setModel are abstract and left
 * to a subclass. PlanPageFragmentBinding keeps an instance of this type in its headerBinding
 * field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

public abstract class PlanPageHeaderBinding extends androidx.databinding.ViewDataBinding {

    public final ImageView backIcon;
    public final TextView actionText;
    public final TextView counterText;
    public final TextView emptyText;
    public final TextView priceText;
    public final TextView detailText;
    public final TextView footerText;
    public final View dividerTop;
    public final View dividerBottom;
    public final TextView titleView;
    public final TextView tagText;
    public final AppCompatTextView subtitleView;
    public final TextView badgeText;
    /**
     * Nothing in this class assigns mTitle or mModel, so a subclass has to fill them, whether
     * through setTitle and setModel or otherwise.
     */
    protected String mTitle;
    protected PlanPageViewModel mModel;

    protected PlanPageHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backIcon, TextView actionText, TextView counterText, TextView emptyText
        , TextView priceText, TextView detailText, TextView footerText
        , View dividerTop, View dividerBottom, TextView titleView
        , TextView tagText, AppCompatTextView subtitleView, TextView badgeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.actionText = actionText;
        this.counterText = counterText;
        this.emptyText = emptyText;
        this.priceText = priceText;
        this.detailText = detailText;
        this.footerText = footerText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.titleView = titleView;
        this.tagText = tagText;
        this.subtitleView = subtitleView;
        this.badgeText = badgeText;
    }

    public abstract void setTitle(String Title);

    public abstract void setModel(PlanPageViewModel Model);
}
