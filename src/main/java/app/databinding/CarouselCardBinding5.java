/*
 * Abstract binding for a carousel card layout with an image and two text views. It holds three
 * bound variables: the card model, a click listener and an action listener whose count is read on
 * click. Subclasses fill in the views from the mapped bindings array and react to the variable
 * setters. The static inflate methods create an instance through the data binding runtime from
 * item_carousel_builders, and the shorter overload passes the default binding component.
 */
package app.databinding;

import com.selrezo.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class CarouselCardBinding5 extends ViewDataBinding {

    public final ShapeableImageView cardImage;
    public final TextView cardTitle;
    public final TextView cardSubtitle;
    /**
     * Stays null until a subclass setter stores it; the subclass reads it during binding and on
     * click.
     */
    protected PropertyListItemSealed.CarouselCardModel carouselCard;
    protected NoteActionListener clickListener;
    protected Counted actionListener;

    protected CarouselCardBinding5(Object _bindingComponent, View _root, int _localFieldCount, ShapeableImageView cardImage,
            TextView cardTitle, TextView cardSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardImage = cardImage;
        this.cardTitle = cardTitle;
        this.cardSubtitle = cardSubtitle;
    }

    public static CarouselCardBinding5 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CarouselCardBinding5 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only if the runtime produces a CarouselCardBinding5 subclass for this
        // layout.
        return (CarouselCardBinding5) ViewDataBinding.inflateInternal(inflater, R.layout.item_carousel_builders, root, attachToRoot, component);
    }
}
