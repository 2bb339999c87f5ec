/*
 * Binds a static image ad card whose only behavior is a click that reports StaticImageAdClick to
 * the listener. The setters store item, presenter and listener with bits 1, 2 and 4, and
 * invalidateAll sets 8. executeBindings attaches the click callback to the card only when bit 8 is
 * set, which means on the first pass or after a later invalidateAll. The callback reads the stored
 * fields when the click happens, so updating the item or handlers needs no view work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class StaticAdBinding extends ImageCardBaseBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// The image is the only id-mapped view (slot 1); slot 0 is the card root, found by its
		// tag.
		sViewsWithIds.put(R.id.ivImage, 1);
	}

	private long mDirtyFlags;
	@Nullable
	private final View.OnClickListener mCallback;

	public StaticAdBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}
	private StaticAdBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		super(bindingComponent, root, 0
			, (CardView) bindings[0]
			, (ImageView) bindings[1]
		);
		this.mDirtyFlags = -1L;
		this.cardView.setTag(null);
		this.setRootTag(root);
		// The source id 1 is not checked on dispatch, since this binding has a single callback.
		this.mCallback = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
		this.invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return mDirtyFlags != 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {	
			mDirtyFlags = 8L;
		}
		this.requestRebind();
	}

	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		switch (localFieldId) {
			default: return false;
		}
	}

	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable)  {
		boolean variableSet = true;
		if (25 == variableId) {
			setItem((PropertyListItemSealed) variable);
		}
		else if (20 == variableId) {
			setPresenter((Counted) variable);
		}
		else if (2 == variableId) {
			setListener((NoteActionListener) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setListener(@Nullable final NoteActionListener listener) {
		this.primaryHandler = listener;
		synchronized(this) {
			mDirtyFlags |= 4L;
		}
		this.notifyPropertyChanged(2);
		super.requestRebind();
	}
	public void setPresenter(@Nullable final Counted presenter) {
		this.secondaryHandler = presenter;
		synchronized(this) {
			mDirtyFlags |= 2L;
		}
		this.notifyPropertyChanged(20);
		super.requestRebind();
	}
	public void setItem(@Nullable final PropertyListItemSealed item) {
		this.item = item;
		synchronized(this) {
			mDirtyFlags |= 1L;
		}
		this.notifyPropertyChanged(25);
		super.requestRebind();
	}
	/**
	 * Reads the item and handlers as they are at click time. The click is dropped unless both
	 * listener and presenter are non-null, and the presenter's count becomes the first argument.
	 */
	@Override
	public final void _internalCallbackOnClick(final int sourceId, final View v) {
		final PropertyListItemSealed propertyListItemSealed = item;
		final Counted counted = secondaryHandler;
		final NoteActionListener listener = primaryHandler;
		if ((listener) != null && (counted) != null) {
			listener.onUiAction(counted.getCount(), ListingCardEvent.StaticImageAdClick, propertyListItemSealed);
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		 // Only the full-invalidate bit attaches the listener; the item, presenter and listener
		 // bits alone leave the card untouched.
		 if ((dirtyFlags & 8L) != 0) {
			this.cardView.setOnClickListener(mCallback);
		}
	}

}
