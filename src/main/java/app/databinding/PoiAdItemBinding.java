/*
 * Declares the view references and bound variables for a list row built from a
 * PropertyListItemSealed.PoiAdItem. The constructor stores four text views and an image view; the
 * listener, item and Counted view data are protected slots for a subclass to fill.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class PoiAdItemBinding extends ViewDataBinding {

    public final TextView badgeText;

    public final TextView distanceText;

    public final ImageView imageView;

    public final TextView nameText;

    public final TextView priceText;

    protected NoteActionListener listener;

    protected PropertyListItemSealed.PoiAdItem poiItem;

    protected Counted viewData;

    /**
     * Parameters take nameText before imageView, unlike the field order, so callers must follow
     * this signature.
     */
    protected PoiAdItemBinding(Object component, View view, int index, TextView badgeText, TextView distanceText, TextView nameText, ImageView imageView, TextView priceText) {
        super(component, view, index);
        this.badgeText = badgeText;
        this.distanceText = distanceText;
        this.imageView = imageView;
        this.nameText = nameText;
        this.priceText = priceText;
    }

}
