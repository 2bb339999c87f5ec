/*
 * Base holder for the two-text layout: it keeps the two text views, firstView and undoButton, that
 * a subclass passes in once at construction.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextPairBindingBase extends ViewDataBinding {

    public final TextView firstView;
    public final TextView undoButton;

    protected TextPairBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                  TextView firstView, TextView undoButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstView = firstView;
        this.undoButton = undoButton;
    }

}
