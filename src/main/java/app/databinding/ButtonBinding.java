package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding that exposes the layout's primaryButton; it declares no data variables.
 */
public abstract class ButtonBinding extends ViewDataBinding {

    public final Button primaryButton;

    protected ButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, Button primaryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
    }
}
