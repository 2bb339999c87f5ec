/*
 * Abstract data binding for a how-it-works list item. It keeps final references to an image, two
 * text views and four divider views, holds a model plus a position and a count, and leaves the
 * three setters for a subclass to implement.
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
import com.selrezo.app.models.planPageModels.HowItWorksModel;

public abstract class HowItWorksItem2Binding extends ViewDataBinding {
    public final View bottomDivider;
    public final View startDivider;
    public final TextView subtitleView;
    public final ImageView imageView;
    public final TextView titleView;
    public final View topDivider;
    public final View endDivider;
    // variables
    protected HowItWorksModel mModel;
    /**
     * Position and count are ints, so they read 0 until their setters run.
     */
    protected int mPosition;
    protected int mCount;

    protected HowItWorksItem2Binding(Object _bindingComponent, View _root, int _localFieldCount,
            View bottomDivider, TextView titleView, ImageView imageView, TextView subtitleView,
            View startDivider, View topDivider, View endDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomDivider = bottomDivider;
        this.titleView = titleView;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
        this.startDivider = startDivider;
        this.topDivider = topDivider;
        this.endDivider = endDivider;
    }

    @Deprecated
    public static HowItWorksItem2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        // Inflates R.layout.how_it_works_item_2 and casts the result. If that layout is bound to a
        // class that is not a HowItWorksItem2Binding, the cast throws ClassCastException.
        return (HowItWorksItem2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.how_it_works_item_2, root, attachToRoot, component);
    }

    public static HowItWorksItem2Binding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // Delegates to the deprecated overload with DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * HowItWorksItemBinding2 implements each of these by storing the value, setting a dirty bit
     * and requesting a rebind.
     */
    public abstract void setCount(int Count);

    public abstract void setModel(HowItWorksModel Model);

    public abstract void setPosition(int Position);
}
