/*
 * Base holder for a home grid tile binding. It keeps the icon, the clickable container and the two
 * text views that a subclass passes in, plus the item and click handler that subclass setters
 * assign and that its binding and click code read. The view fields are final and are set once in
 * the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeGridItem;

import callbacks2.GridItemClickListener;

public abstract class HomeGridItemBindingBase3 extends ViewDataBinding {

    public final ImageView iconView;
    public final ConstraintLayout container;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    protected HomeGridItem item;
    protected GridItemClickListener handler;

    protected HomeGridItemBindingBase3(Object _bindingComponent, View _root, int _localFieldCount,
                                       ImageView iconView, ConstraintLayout container, AppCompatTextView titleView,
                                       AppCompatTextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

}
