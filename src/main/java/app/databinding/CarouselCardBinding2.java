/*
 * Abstract data-binding base for the carousel card layout. It holds final references to the card's
 * views, including the nested binding of an included layout, and protected slots for the model,
 * presenter, listener and saved-state bundle. A concrete subclass writes these slots in its
 * setters and reads them when binding or handling clicks. The static inflate methods inflate one
 * fixed layout resource through ViewDataBinding.inflateInternal, which returns the concrete
 * subclass. setSavedState is abstract so that the subclass can flag the change and schedule a
 * rebind.
 */
package app.databinding;

import com.selrezo.app.R;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

@SuppressWarnings({"generated"})
public abstract class CarouselCardBinding2 extends androidx.databinding.ViewDataBinding {
    public final android.widget.TextView propertyTitle;
    @NonNull
    public final android.widget.ImageView shortlistDivider;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView badgeIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView infoText;
    @NonNull
    public final android.widget.ImageView favoriteIcon;
    @NonNull
    public final com.google.android.material.imageview.ShapeableImageView thumbnail;
    @NonNull
    public final android.widget.TextView labelText;
    // Card data that the subclass reads on each rebind and forwards with click events; it stays
    // null until a model is set.
    @Nullable
    protected com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel mModel;
    // This is the binding of an included layout.
    @NonNull
    public final ItemImageTextBinding includedPrice;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView priceText;
    @NonNull
    public final android.widget.ImageView imageOverlay;
    @NonNull
    public final android.widget.LinearLayout detailsRow;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tagText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView depositText;
    @NonNull
    public final androidx.cardview.widget.CardView cardView;

    // Supplies the count passed as the first argument of click events; the subclass fires no click
    // event while this or the listener is null.
    @Nullable
    protected Counted mPresenter;
    @Nullable
    protected NoteActionListener mListener;
    // Bundle forwarded unchanged with click events; setting it changes no view.
    @Nullable
    protected Bundle mSavedState;

    // Implementations store the bundle, mark it dirty and request a rebind.
    public abstract void setSavedState(@Nullable Bundle savedState);

    @Nullable
    public Bundle getSavedState() {
        // Returns the last bundle given to setSavedState, or null if none was set.
        return mSavedState;
    }

    // The subclass passes views by index from its bindings array in exactly this parameter order,
    // which differs from the field order. Reordering these parameters without changing that call
    // would attach views to the wrong fields.
    protected CarouselCardBinding2(Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , android.widget.TextView title, android.widget.ImageView image, ItemImageTextBinding includedPrice
        , android.widget.TextView subtitle, androidx.appcompat.widget.AppCompatTextView priceText
        , androidx.appcompat.widget.AppCompatTextView depositText, android.widget.ImageView shortlistDivider
        , android.widget.ImageView imageOverlay, androidx.appcompat.widget.AppCompatImageView badgeIcon
        , android.widget.LinearLayout detailsRow, androidx.appcompat.widget.AppCompatTextView tagText
        , androidx.appcompat.widget.AppCompatTextView infoText, android.widget.ImageView favoriteIcon
        , com.google.android.material.imageview.ShapeableImageView thumbnail
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout, android.widget.TextView labelText
        , androidx.cardview.widget.CardView cardView
    , android.widget.TextView propertyTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.propertyTitle = propertyTitle;
        this.shortlistDivider = shortlistDivider;
        this.badgeIcon = badgeIcon;
        this.infoText = infoText;
        this.favoriteIcon = favoriteIcon;
        this.thumbnail = thumbnail;
        this.labelText = labelText;
        this.includedPrice = includedPrice;
        this.title = title;
        this.subtitle = subtitle;
        this.priceText = priceText;
        this.imageOverlay = imageOverlay;
        this.detailsRow = detailsRow;
        this.image = image;
        this.contentLayout = contentLayout;
        this.tagText = tagText;
        this.depositText = depositText;
        this.cardView = cardView;
    }

    @NonNull
    public static CarouselCardBinding2 inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CarouselCardBinding2 inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and creates its binding in one step, so the result
        // is the concrete subclass rather than this abstract type.
        return androidx.databinding.ViewDataBinding.<CarouselCardBinding2>inflateInternal(inflater, R.layout.item_carousel_premium_and_recommended, root, attachToRoot, component);
    }
}
