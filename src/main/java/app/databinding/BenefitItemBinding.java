/*
 * Abstract binding for a benefit row: it holds an icon, two text views and a Benefit variable that
 * subclasses apply through setBenefit. Callers create it with inflate, which passes the default
 * binding component on to inflateWithComponent, which inflates the plan_desc_item layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.R;
import com.selrezo.app.models.planPageModels.Benefit;

public abstract class BenefitItemBinding extends ViewDataBinding {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    protected Benefit benefit;

    protected BenefitItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView titleView, TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }


    @Deprecated
    public static BenefitItemBinding inflateWithComponent(LayoutInflater inflater,
                                                          ViewGroup parent, boolean attachToParent, Object component) {
        // The cast succeeds only if plan_desc_item is a data binding layout whose binding class is
        // this one or a subclass; otherwise a ClassCastException is thrown.
        return (BenefitItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.plan_desc_item, parent, attachToParent, component);
    }

    public static BenefitItemBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // Passes whatever default component DataBindingUtil holds, which is null if none was set.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setBenefit(Benefit Benefit);

}
