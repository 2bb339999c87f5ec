/*
 * Abstract data-binding base that exposes an icon and two buttons from its layout; it declares no
 * variables, so a subclass only supplies the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

@SuppressWarnings({"generated"})
public abstract class ImageButtonsBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.Button unsubscribeButton;
    @NonNull
    public final android.widget.Button editButton;
    @NonNull
    public final android.widget.ImageView icon;

    // Subclasses pass the views in icon, unsubscribe button, edit button order.
    protected ImageButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , Button unsubscribeButton, Button editButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.unsubscribeButton = unsubscribeButton;
        this.editButton = editButton;
    }
}
