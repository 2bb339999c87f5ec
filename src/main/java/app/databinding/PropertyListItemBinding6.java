/*
 * Declares the twelve views and three variables of the property carousel list item and provides
 * inflate entry points for its layout. A subclass passes the views to the constructor in its
 * parameter order and fills mSealedItem, mActionHandler and mActionSource through its setters.
 * inflate hands the layout resource to inflateInternal, which builds the binding the data-binding
 * library maps to that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class PropertyListItemBinding6 extends ViewDataBinding {
    public final android.widget.TextView actionText;
    public final android.view.View extraView;
    public final android.widget.TextView viewAllButton;
    public final androidx.recyclerview.widget.RecyclerView carouselRecycler;
    public final androidx.recyclerview.widget.RecyclerView propertiesList;

    /**
     * Twelve views follow the three standard arguments. Subclasses must match the order given
     * here, not the order of the field declarations.
     */
    protected PropertyListItemBinding6(Object component, View root, int localFieldCount
        , ImageView imageView, ConstraintLayout headerLayout
        , ScrollingPagerIndicator pagerIndicator, TextView titleText, RecyclerView recyclerView
        , TextView subtitleText, TextView footerCta, android.widget.TextView actionText, android.view.View extraView, android.widget.TextView viewAllButton, androidx.recyclerview.widget.RecyclerView carouselRecycler, androidx.recyclerview.widget.RecyclerView propertiesList) {
        super(component, root, localFieldCount);
        this.actionText = actionText;
        this.extraView = extraView;
        this.viewAllButton = viewAllButton;
        this.carouselRecycler = carouselRecycler;
        this.propertiesList = propertiesList;
        this.imageView = imageView;
        this.headerLayout = headerLayout;
        this.pagerIndicator = pagerIndicator;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.subtitleText = subtitleText;
        this.footerCta = footerCta;
    }

    public final ImageView imageView;

    public final ConstraintLayout headerLayout;

    public final ScrollingPagerIndicator pagerIndicator;

    public final TextView titleText;

    public final RecyclerView recyclerView;

    public final TextView subtitleText;

    public final TextView footerCta;

    /**
     * Protected state written by subclass setters; in PropertyListBindingImpl it is read only when
     * the footer is tapped.
     */
    protected PropertyListItemSealed mSealedItem;

    protected NoteActionListener mActionHandler;

    protected Counted mActionSource;

    public static PropertyListItemBinding6 inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot) {
        // Delegates using the component registered with DataBindingUtil as the default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PropertyListItemBinding6 inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot, Object component) {
        // attachToRoot follows the LayoutInflater rule: when true the inflated view is added to
        // root, and when false root supplies only the layout parameters.
        return inflateInternal(inflater, R.layout.item_carousel_premium_and_router_property, root, attachToRoot, component);
    }
}
