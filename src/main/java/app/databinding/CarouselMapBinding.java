/*
 * Abstract binding for a property carousel layout. It exposes the layout's views as public fields
 * and holds the map model and two listeners as bound variables for a subclass to use. The
 * constructor only stores each view reference after the base class is set up. The static inflate
 * methods create an instance through the data binding runtime from item_carousel_property, and the
 * shorter overload passes the default binding component.
 */
package app.databinding;

import com.selrezo.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public abstract class CarouselMapBinding extends ViewDataBinding {
    /**
     * These five fields come from the last five constructor parameters, after the seven layout
     * views.
     */
    public final androidx.recyclerview.widget.RecyclerView carouselRecycler;
    public final android.widget.ImageView headerIcon;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView titleText;
    public final android.widget.TextView viewAllButton;

    /**
     * Set from the first seven view parameters, in constructor order.
     */
    public final ConstraintLayout rootLayout;
    public final ScrollingPagerIndicator pagerIndicator;
    public final TextView titleView;
    public final RecyclerView recyclerView;
    public final TextView subtitleView;
    public final TextView footerView;
    public final TextView priceView;
    /**
     * No code here reads these three fields; they stay null until a subclass setter stores them.
     */
    protected PropertyListItemSealed.CarouselMapModel carouselMap;
    protected NoteActionListener clickListener;
    protected Counted actionListener;

    /**
     * Parameters are positional, and several share a type (TextView, RecyclerView), so a subclass
     * that passes them out of order still compiles but wires the wrong view to a field.
     */
    protected CarouselMapBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, ScrollingPagerIndicator pagerIndicator,
            TextView titleView, RecyclerView recyclerView, TextView subtitleView, TextView footerView, TextView priceView, androidx.recyclerview.widget.RecyclerView carouselRecycler, android.widget.ImageView headerIcon, android.widget.TextView subtitleText, android.widget.TextView titleText, android.widget.TextView viewAllButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.carouselRecycler = carouselRecycler;
        this.headerIcon = headerIcon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.viewAllButton = viewAllButton;
        this.rootLayout = rootLayout;
        this.pagerIndicator = pagerIndicator;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
        this.priceView = priceView;
    }

    public static CarouselMapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CarouselMapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only if the runtime produces a CarouselMapBinding for this layout.
        return (CarouselMapBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_carousel_property, root, attachToRoot, component);
    }
}
