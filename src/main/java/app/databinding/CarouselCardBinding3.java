/*
 * Declares an abstract data-binding base for the item_carousel_similar layout. It holds ten views,
 * one of them an included-layout binding, plus four protected variable fields that a concrete
 * subclass fills in and binds. The static inflate methods let the data-binding library inflate the
 * layout and return the generated binding cast to this type.
 */
package app.databinding;

import com.selrezo.app.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class CarouselCardBinding3 extends ViewDataBinding {

    @NonNull
    public final ImageView image;

    @NonNull
    public final ItemImageTextBinding includedBinding;

    @NonNull
    public final ImageView imageLeft;

    @NonNull
    public final ImageView imageRight;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView imageBottom;

    @NonNull
    public final ShapeableImageView shapedImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView captionText;

    /**
     * These four fields back the binding's variables. They start null, and this class has no
     * setters for them, so only a subclass assigns them.
     */
    protected Counted clickCallback;

    protected PropertyListItemSealed.CarouselCardModel carouselCardModel;

    protected NoteActionListener listener;

    protected Bundle savedState;

    /**
     * Stores each view reference as given. localFieldCount goes to ViewDataBinding as the number
     * of observable fields the subclass tracks.
     */
    protected CarouselCardBinding3(Object bindingComponent, View root, int localFieldCount,
            ImageView image, ItemImageTextBinding includedBinding, ImageView imageLeft,
            ImageView imageRight, View divider, ImageView imageBottom, ShapeableImageView shapedImage,
            TextView titleText, TextView subtitleText, TextView captionText) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.includedBinding = includedBinding;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.divider = divider;
        this.imageBottom = imageBottom;
        this.shapedImage = shapedImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
    }

    /**
     * Abstract, so each subclass decides how a saved Bundle is applied. Implementations must
     * accept null.
     */
    public abstract void restoreState(@Nullable Bundle savedState);

    @NonNull
    @Deprecated
    public static CarouselCardBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes the binding created for this layout extends CarouselCardBinding3;
        // otherwise it throws ClassCastException.
        return (CarouselCardBinding3) ViewDataBinding.inflateInternal(inflater, R.layout.item_carousel_similar, root, attachToRoot, component);
    }

    @NonNull
    public static CarouselCardBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form, with DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
