/*
 * Abstract data binding base for a home grid item: it holds final references to an icon view and
 * two text views, all taken from the constructor, plus three protected variables that a subclass
 * such as HomeGridItemViewBinding sets and reads.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import callbacks2.GridItemClickListener;

import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public abstract class AbstractHomeGridItemBinding3 extends ViewDataBinding {
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    // variables
    protected GridItemClickListener mHandler;
    /**
     * These variables default to null until a subclass setter stores a value.
     */
    protected HomeGridItem mItem;
    protected HomeScreenGridItemV2 mItemV2;

    protected AbstractHomeGridItemBinding3(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView iconView, TextView titleView, TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

}
