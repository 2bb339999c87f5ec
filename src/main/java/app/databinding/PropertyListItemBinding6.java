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

/**
 * Shared shape for the property list card layout. Subclasses keep the item, action handler and
 * action source in the protected fields so they can read them when a click happens.
 */
public abstract class PropertyListItemBinding6 extends ViewDataBinding {

    protected PropertyListItemBinding6(Object component, View root, int localFieldCount
        , ImageView imageView, ConstraintLayout container
        , ScrollingPagerIndicator pagerIndicator, TextView titleView, RecyclerView recyclerView
        , TextView subtitleView, TextView footerView) {
        super(component, root, localFieldCount);
        this.imageView = imageView;
        this.container = container;
        this.pagerIndicator = pagerIndicator;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
    }

    public final ImageView imageView;

    public final ConstraintLayout container;

    public final ScrollingPagerIndicator pagerIndicator;

    public final TextView titleView;

    public final RecyclerView recyclerView;

    public final TextView subtitleView;

    public final TextView footerView;

    protected PropertyListItemSealed mSealedItem;

    protected NoteActionListener mActionHandler;

    protected Counted mActionSource;

    /**
     * Inflates property_list_item with the default binding component. When attachToRoot is true
     * the inflated view is added to root; otherwise root only supplies layout parameters.
     */
    public static PropertyListItemBinding6 inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same as above, but with an explicitly supplied component.
     */
    @Deprecated
    public static PropertyListItemBinding6 inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot, Object component) {
        return inflateInternal(inflater, R.layout.item_carousel_premium_and_router_property, root, attachToRoot, component);
    }
}
