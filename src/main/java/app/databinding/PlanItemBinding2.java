/*
 * Abstract data binding for a plan list item. It holds typed references to the item's title,
 * subtitle, divider, price, icon and badge views, plus four bindable values: a plan model, the
 * current rent plan, a title and a selected flag. Callers inflate through the static factories for
 * layout plan_ui_two_item, then push values through the abstract setters that subclasses
 * implement.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.selrezo.app.R;
import com.selrezo.app.models.planPageModels.CurrentRentPlan;
import com.selrezo.app.models.planPageModels.PlanModel;

public abstract class PlanItemBinding2 extends ViewDataBinding {
    /**
     * These fields hold the values last given to the setters; they are protected so a subclass can
     * read them when it applies bindings, and selected is a boxed Boolean that may be null.
     */
    protected PlanModel planModel;
    protected CurrentRentPlan currentRentPlan;
    protected String title;
    protected Boolean selected;

    public final MaterialTextView titleView;
    public final TextView subtitleView;
    public final View divider;
    public final TextView priceView;
    public final ImageView iconView;
    public final AppCompatTextView badgeView;

    protected PlanItemBinding2(Object component, View root, int localFieldCount,
                               MaterialTextView titleView, TextView subtitleView, View divider,
                               TextView priceView, ImageView iconView, AppCompatTextView badgeView) {
        super(component, root, localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.divider = divider;
        this.priceView = priceView;
        this.iconView = iconView;
        this.badgeView = badgeView;
    }

    public abstract void setTitle(String title);

    public abstract void setSelected(Boolean selected);

    public abstract void setPlanModel(PlanModel planModel);

    public abstract void setCurrentRentPlan(CurrentRentPlan currentRentPlan);

    public static PlanItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes the app-wide default DataBindingComponent, which is null unless one has been set.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PlanItemBinding2 inflateWithComponent(LayoutInflater inflater, ViewGroup parent,
                                                        boolean attachToParent, Object component) {
        // inflateInternal inflates the layout and returns its binding; attachToParent goes
        // straight through to the inflater.
        return ViewDataBinding.inflateInternal(inflater, R.layout.plan_ui_two_item, parent, attachToParent, component);
    }
}
