/*
 * Abstract data-binding base for a card with an icon and a toggle switch, with nullable slots for
 * the item model, a click listener and a presenter that a concrete subclass binds.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"generated"})
public abstract class WhatsAppItemBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.cardview.widget.CardView card;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat toggle;
    @NonNull
    public final android.widget.ImageView icon;

    @Nullable
    protected com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.WhatsAppItem mWhatsAppItem;
    @Nullable
    protected app.listing.handlers.NoteActionListener mListener;
    @Nullable
    protected app.listing.handlers.Counted mPresenter;

    // Views come by position in card, icon, toggle order, which differs from the field order, so a
    // subclass must follow this parameter list.
    protected WhatsAppItemBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , androidx.cardview.widget.CardView card, android.widget.ImageView icon
        , androidx.appcompat.widget.SwitchCompat toggle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.toggle = toggle;
        this.icon = icon;
    }
}
