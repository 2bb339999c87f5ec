/*
 * Abstract binding for a carousel section. It exposes the title, footer, RecyclerView and its
 * ScrollingPagerIndicator to the code that fills them. It also keeps the carousel item, the
 * counted presenter and the action listener as fields for subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public abstract class PropertyCarouselBinding extends ViewDataBinding {

	@NonNull
	public final ScrollingPagerIndicator pagerIndicator;

	@NonNull
	public final TextView titleView;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final TextView footerView;

	protected PropertyListItemSealed item;

	/**
	 * Counted presenter stored next to the listener and item for a subclass's binding pass or
	 * click handling.
	 */
	protected Counted presenter;

	protected NoteActionListener listener;

	protected PropertyCarouselBinding(final Object bindingComponent, final View root, final int localFieldCount
		, final ScrollingPagerIndicator pagerIndicator
		, final TextView titleView
		, final RecyclerView recyclerView
		, final TextView footerView
	) {
		super(bindingComponent, root, localFieldCount);
		this.pagerIndicator = pagerIndicator;
		this.titleView = titleView;
		this.recyclerView = recyclerView;
		this.footerView = footerView;
	}

}
