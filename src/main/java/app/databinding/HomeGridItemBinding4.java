/*
 * Abstract data-binding base for a grid item layout that holds an action button and three icon and
 * label pairs. It also holds three bindable values, a banner, an item and a click listener, which
 * subclasses set and read. It has no logic of its own; a subclass maps the views and passes them
 * to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import callbacks2.GridItemClickListener;

import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.ImageBannerData;

public abstract class HomeGridItemBinding4 extends ViewDataBinding {

    public final AppCompatButton actionButton;

    protected ImageBannerData banner;

    public final ImageView iconOne;

    public final ImageView iconThree;

    public final ImageView iconTwo;

    protected HomeGridItem item;

    public final TextView labelOne;

    public final TextView labelThree;

    public final TextView labelTwo;

    protected GridItemClickListener viewModel;

    /**
     * The views are taken in the order button, icons one to three, then labels one to three.
     * _localFieldCount is passed through to ViewDataBinding unchanged.
     */
    protected HomeGridItemBinding4(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton actionButton, ImageView iconOne, ImageView iconTwo, ImageView iconThree, TextView labelOne, TextView labelTwo, TextView labelThree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }
}
