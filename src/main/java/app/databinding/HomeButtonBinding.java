/*
 * Declares the views and variables shared by the home button card binding. A subclass passes the
 * five views into the constructor and sets mItem and mClickHandler, which it reads when binding
 * and when a tap is reported.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeGridItem;

import callbacks2.GridItemClickListener;

public abstract class HomeButtonBinding extends ViewDataBinding {

    /**
     * The views are stored exactly as given; no lookup or null check happens here.
     */
    protected HomeButtonBinding(Object component, View root, int localFieldCount
        , AppCompatButton actionButton, ImageView iconView, TextView titleView
        , TextView subtitleView, TextView footerView) {
        super(component, root, localFieldCount);
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
    }

    public final AppCompatButton actionButton;

    public final ImageView iconView;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView footerView;

    protected HomeGridItem mItem;

    protected GridItemClickListener mClickHandler;

}
