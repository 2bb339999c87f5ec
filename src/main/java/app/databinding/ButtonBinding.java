package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding that exposes the layout's button; it declares no data variables.
 */
public abstract class ButtonBinding extends ViewDataBinding {

    public final Button button;

    protected ButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }
}
