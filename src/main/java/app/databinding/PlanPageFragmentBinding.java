/*
 * Abstract binding for a plan page fragment layout. It holds final references to header, count,
 * message, footer and empty-state text views, two RecyclerViews, a divider, a content container
 * and a nested PlanPageHeaderBinding, plus a title string and a PlanPageViewModel variable. The
 * constructor passes component, root and local field count to ViewDataBinding, then stores the
 * views. setTitle and setModel are abstract, so a subclass decides how each variable is stored and
 * bound.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

public abstract class PlanPageFragmentBinding extends androidx.databinding.ViewDataBinding {

    public final TextView headerText;
    public final RecyclerView benefitsRecyclerView;
    public final TextView countText;
    /**
     * A separate binding object for the header, with its own title and model setters that this
     * binding's setters do not call.
     */
    public final PlanPageHeaderBinding headerBinding;
    public final TextView messageText;
    public final TextView footerText;
    public final View divider;
    public final ConstraintLayout contentLayout;
    public final RecyclerView plansRecyclerView;
    public final ImageView emptyIcon;
    public final TextView emptyLabel;
    protected String mTitle;
    protected PlanPageViewModel mModel;

    protected PlanPageFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headerText, RecyclerView benefitsRecyclerView, TextView countText
        , PlanPageHeaderBinding headerBinding, TextView messageText, TextView footerText
        , View divider, ConstraintLayout contentLayout, RecyclerView plansRecyclerView
        , ImageView emptyIcon, TextView emptyLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.benefitsRecyclerView = benefitsRecyclerView;
        this.countText = countText;
        this.headerBinding = headerBinding;
        this.messageText = messageText;
        this.footerText = footerText;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.plansRecyclerView = plansRecyclerView;
        this.emptyIcon = emptyIcon;
        this.emptyLabel = emptyLabel;
    }

    public abstract void setTitle(String Title);

    public abstract void setModel(PlanPageViewModel Model);
}
