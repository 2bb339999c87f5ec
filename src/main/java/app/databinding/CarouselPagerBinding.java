/*
 * Declares the abstract binding for a carousel of properties. It keeps final references to a pager
 * indicator, a title and two RecyclerViews, and holds nullable carousel item, card state and
 * listener variables for subclasses. Static inflate methods create the binding from the
 * item_carousel_router_properties layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public abstract class CarouselPagerBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView carouselRecycler;

    @NonNull
    public final ScrollingPagerIndicator pagerIndicator;
    @NonNull
    public final RecyclerView recyclerView;

    // Model of carousel
    @Nullable
    protected PropertyListItemSealed carouselItem;
    @Nullable
    protected Counted cardState;
    @Nullable
    protected NoteActionListener actionListener;

    public final TextView titleText;

    /**
     * recyclerView and carouselRecycler are separate arguments of the same type. Swapping them at
     * a call site still compiles but stores each view in the other's field.
     */
    protected CarouselPagerBinding(Object bindingComponent, View root, int localFieldCount
            , ScrollingPagerIndicator pagerIndicator, TextView titleText, RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView carouselRecycler) {
        super(bindingComponent, root, localFieldCount);
        this.carouselRecycler = carouselRecycler;
        this.pagerIndicator = pagerIndicator;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    /**
     * Uses the data-binding default component, so a component set through DataBindingUtil applies
     * to this inflation.
     */
    @NonNull
    public static CarouselPagerBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container, boolean attachToRoot) {
        return inflate(inflater, container, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated root is added to container. With a null container the
     * layout is inflated without parent layout params.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static CarouselPagerBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container, boolean attachToRoot
            , @Nullable Object component) {
        // The result is cast, so R.layout.item_carousel_router_properties must yield a CarouselPagerBinding.
        return (CarouselPagerBinding) inflateInternal(inflater, R.layout.item_carousel_router_properties
                , container, attachToRoot, component);
    }

}
