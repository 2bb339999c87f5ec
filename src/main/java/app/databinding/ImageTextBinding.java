/*
 * Base for an icon-and-label binding. It holds the two views and the text and count values, and
 * declares setText and setCount so callers can update either value through this type alone.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {

    protected ImageTextBinding(Object component, View root, int localFieldCount
        , ImageView iconView, TextView labelView) {
        super(component, root, localFieldCount);
        this.iconView = iconView;
        this.labelView = labelView;
    }

    public final ImageView iconView;

    public final TextView labelView;

    protected String mText;

    protected int mCount;

    public abstract void setText(String text);

    public abstract void setCount(int count);
}
