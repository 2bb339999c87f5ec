/*
 * Binds a carousel card model to a card layout and forwards the card's two clicks to a listener.
 * The setters store the model, listener, counted presenter and extras bundle, OR their own bit
 * into mDirtyFlags (listener 1, model 2, presenter 4, extras 8; invalidateAll uses 16) and request
 * a rebind. executeBindings later snapshots those bits. Only when the model bit or the
 * full-invalidate bit is set does it write title, price, maintenance label, visibilities, click
 * state and cover image. The listener, presenter and extras are read only by the click callbacks,
 * at the moment of the click.
 */
package app.databinding;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.enums.ListingBindings;
import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class CarouselCardBinding extends CarouselCardBaseBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view ids to slots 8 to 13 of the 14-entry bindings array. Slots 0 to 7 hold views found
	 * by their binding tags, and the private constructor casts each slot to the type the base
	 * class expects.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.btn_contact_owner, 8);
		sViewsWithIds.put(R.id.tvVehicleName, 9);
		sViewsWithIds.put(R.id.tvVehicleType, 10);
		sViewsWithIds.put(R.id.tv_walkthrough, 11);
		sViewsWithIds.put(R.id.tv_urgent_empty, 12);
		sViewsWithIds.put(R.id.chipMaintenanceIncluded, 13);
	}

	@NonNull
	private final CardView cardView;
	@NonNull
	private final ConstraintLayout constraintLayout;
	/**
	 * Pending-change bits, read and written only under the lock on this. That way a setter's OR is
	 * never lost against the snapshot-and-clear in executeBindings.
	 */
	private long mDirtyFlags;
	/**
	 * Click forwarders that call back into _internalCallbackOnClick. Source id 2 is attached to
	 * the inner constraint layout and reports ContactOwnerClick; source id 1 is attached to the
	 * whole card and reports LostPropertiesCardClicked.
	 */
	@Nullable
	private final View.OnClickListener mCallback2;
	@Nullable
	private final View.OnClickListener mCallback1;

	public CarouselCardBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
	}
	private CarouselCardBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		super(bindingComponent, root, 0
			, (ImageView) bindings[6]
			, (TextView) bindings[13]
			, (TextView) bindings[8]
			, (TextView) bindings[11]
			, (ImageView) bindings[12]
			, (TextView) bindings[2]
			, (TextView) bindings[4]
			, (ImageView) bindings[9]
			, (TextView) bindings[3]
			, (ImageView) bindings[7]
			, (Group) bindings[10]
			, (ShapeableImageView) bindings[1]
		);
		// The -1 is replaced right away by invalidateAll below, which sets only bit 16, so the
		// first pass binds every view.
		this.mDirtyFlags = -1L;
		// Clearing the tags removes the binding markers that mapBindings used to locate these
		// views.
		this.badgeImage.setTag(null);
		this.tagView.setTag(null);
		this.locationView.setTag(null);
		this.cardView = (CardView) bindings[0];
		this.cardView.setTag(null);
		this.constraintLayout = (ConstraintLayout) bindings[5];
		this.constraintLayout.setTag(null);
		this.ratingView.setTag(null);
		this.infoGroup.setTag(null);
		this.coverImage.setTag(null);
		this.setRootTag(root);
		// The click forwarders are created before invalidateAll, so the first binding pass can
		// attach them.
		this.mCallback2 = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
		this.mCallback1 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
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
			mDirtyFlags = 16L;
		}
		this.requestRebind();
	}

	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		switch (localFieldId) {
			default: return false;
		}
	}

	/**
	 * Routes a variable id to its typed setter and returns false for any other id. A value of the
	 * wrong type fails with ClassCastException at the cast.
	 */
	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable)  {
		boolean variableSet = true;
		if (2 == variableId) {
			setListener((NoteActionListener) variable);
		}
		else if (25 == variableId) {
			setModel((PropertyListItemSealed.CarouselCardModel) variable);
		}
		else if (20 == variableId) {
			setPresenter((Counted) variable);
		}
		else if (4 == variableId) {
			setExtras((Bundle) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Like every setter here, this stores the value, marks its bit, notifies observers of the
	 * property id and requests a rebind. Bit 8 lies outside the mask 18 used in executeBindings,
	 * so it changes no view; it only affects the bundle passed to the listener on a later click.
	 */
	@Override
	public void setExtras(@Nullable final Bundle extras) {
		this.extras = extras;
		synchronized(this) {
			mDirtyFlags |= 8L;
		}
		this.notifyPropertyChanged(4);
		super.requestRebind();
	}
	/**
	 * Bit 1 is not in mask 18, so this only changes which handler a later click reaches.
	 */
	public void setListener(@Nullable final NoteActionListener listener) {
		this.primaryHandler = listener;
		synchronized(this) {
			mDirtyFlags |= 1L;
		}
		this.notifyPropertyChanged(2);
		super.requestRebind();
	}
	public void setPresenter(@Nullable final Counted presenter) {
		this.secondaryHandler = presenter;
		synchronized(this) {
			mDirtyFlags |= 4L;
		}
		this.notifyPropertyChanged(20);
		super.requestRebind();
	}
	public void setModel(@Nullable final PropertyListItemSealed.CarouselCardModel cardModel) {
		this.cardModel = cardModel;
		synchronized(this) {
			mDirtyFlags |= 2L;
		}
		this.notifyPropertyChanged(25);
		super.requestRebind();
	}
	/**
	 * Both branches read the current model, extras and handlers at click time. They fire only when
	 * listener and presenter are both non-null; otherwise the click does nothing. The presenter's
	 * count is the first argument passed to the listener.
	 */
	@Override
	public final void _internalCallbackOnClick(final int sourceId, final View v) {
		switch(sourceId) {
			case 1: {
					final PropertyListItemSealed.CarouselCardModel carouselCardModel = cardModel;
					final Bundle extras = this.extras;
					final Counted counted = secondaryHandler;
					final NoteActionListener listener = primaryHandler;
					if ((listener) != null && (counted) != null) {
						listener.onUiActionWithState(counted.getCount(), ListingCardEvent.LostPropertiesCardClicked, carouselCardModel, extras);
					}
					break;
				}
			case 2: {
					final PropertyListItemSealed.CarouselCardModel carouselCardModel = cardModel;
					final Bundle extras = this.extras;
					final Counted counted = secondaryHandler;
					final NoteActionListener listener = primaryHandler;
					if ((listener) != null && (counted) != null) {
						listener.onUiActionWithState(counted.getCount(), ListingCardEvent.ContactOwnerClick, carouselCardModel, extras);
					}
					break;
				}
		}
	}

	@Override
	protected void executeBindings() {
		// Snapshot and clear under the lock. A setter that runs during this pass sets a fresh bit
		// and schedules another pass instead of being lost.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		PropertyListItemSealed.CarouselCardModel cardModel = this.cardModel;
		java.lang.String cardModelMaintenance = null;
		java.lang.String cardModelImageUrl = null;
		java.lang.Boolean cardModelActive = null;
		java.lang.String cardModelTitle = null;
		java.lang.String priceWithUnit = null;
		boolean cardModelNotNull = false;
		boolean cardModelMaintenanceNotNull = false;
		boolean cardModelActiveNotNull = false;
		int maintenanceVisibility = 0;

		// 18 is model bit 2 plus full-invalidate bit 16. A change to only the listener, presenter
		// or extras skips all view work.
		if ((dirtyFlags & 18L) != 0) {
			java.lang.String cardModelPrice = null;
			// With a null model every field stays null, but the price text is still built. Java
			// string concatenation renders a null price as the word null. For example, price 1200
			// gives the prefix string followed by 1200/M.
			if(cardModel != null) {
					// read cardModel.price
					cardModelPrice = cardModel.getPrice();
					// read cardModel.maintenance
					cardModelMaintenance = cardModel.getMaintenance();
					// read cardModel.imageUrl
					cardModelImageUrl = cardModel.getImageUrl();
					// read cardModel.active
					cardModelActive = cardModel.getActive();
					// read cardModel.title
					cardModelTitle = cardModel.getTitle();
			}
				// read cardModel != null
				cardModelNotNull = (cardModel) != null;
				// The bits ORed into the local copy record which branch each condition took. Of
				// these, only 65536 (maintenance present) and 4096 (model and active flag present)
				// are read further down.
				if((dirtyFlags & 18L) != 0) {
					if(cardModelNotNull) {
						dirtyFlags |= 1024L;
					}
					else {
						dirtyFlags |= 512L;
					}
				}

				// read currency prefix + cardModel.price + "/M"
				priceWithUnit = this.ratingView.getResources().getString(2131951666) + cardModelPrice + "/M";
				// read cardModel.maintenance != null
				cardModelMaintenanceNotNull = (cardModelMaintenance) != null;
				// read cardModel.active != null
				cardModelActiveNotNull = (cardModelActive) != null;
				if ((dirtyFlags & 18L) != 0) {
					if(cardModelMaintenanceNotNull) {
						dirtyFlags |= 327680L;
					}
					else {
						dirtyFlags |= 163840L;
					}
				}
				if ((dirtyFlags & 18L) != 0) {
					if(cardModelActiveNotNull) {
						dirtyFlags |= 1048576L;
					}
					else {
						dirtyFlags |= 524288L;
					}
				}

				// read cardModel.maintenance != null ? View.VISIBLE : View.GONE
				maintenanceVisibility = ((cardModelMaintenanceNotNull) ? (View.VISIBLE) : (View.GONE));
		}

		// The active flag decides two things. When it is true, the badge and info group are GONE
		// and the inner layout is clickable. When it is false or null, both stay VISIBLE and that
		// layout is not clickable.
		boolean cardModelAndActiveNotNull = false;
		boolean cardModelActiveValue = false;
		int inactiveVisibility = 0;
		if ((dirtyFlags & 18L) != 0) {
				// read cardModel != null && cardModel.active != null
				cardModelAndActiveNotNull = cardModelNotNull ? cardModelActiveNotNull : false;
				// read cardModel.active != null ? cardModel.active : false
				if (cardModelActiveNotNull) {
					cardModelActiveValue = cardModelActive;
				}
				if ((dirtyFlags & 18L) != 0) {
					if(cardModelAndActiveNotNull) {
						dirtyFlags |= 4096L;
					}
					else {
						dirtyFlags |= 2048L;
					}
				}
				if ((dirtyFlags & 18L) != 0) {
					if(cardModelActiveValue) {
						dirtyFlags |= 320L;
					}
					else {
						dirtyFlags |= 160L;
					}
				}
				// read cardModel.active ? View.GONE : View.VISIBLE
				inactiveVisibility = ((cardModelActiveValue) ? (View.GONE) : (View.VISIBLE));
		}

		// read cardModel.maintenance != null ? "+" + cardModel.maintenance : ""
		java.lang.String maintenanceLabel = (dirtyFlags & 65536L) != 0 ? "+" + cardModelMaintenance : null;
		// Maintenance 500 gives the label +500 and a VISIBLE view; null maintenance gives an empty
		// label and GONE. Outside a model rebind the label becomes null, but no view is written in
		// that case.
		if ((dirtyFlags & 18L) != 0) {
			if (!cardModelMaintenanceNotNull) {
				maintenanceLabel = "";
			}
		}
		else {
			maintenanceLabel = null;
		}

		// read cardModel != null && cardModel.active != null ? cardModel.active : false
		boolean cardClickable = (dirtyFlags & 4096L) != 0 ? ViewDataBinding.safeUnbox(cardModelActive) : false;
		// The whole card is clickable only when the model and its active flag are non-null and the
		// flag is true. For example, a null flag yields false through the
		// cardModelAndActiveNotNull check.
		if ((dirtyFlags & 18L) != 0) {
			if (!cardModelAndActiveNotNull) {
				cardClickable = false;
			}
			if ((dirtyFlags & 18L) != 0) {
				if(cardClickable) {
					dirtyFlags |= 16384L;
				}
				else {
					dirtyFlags |= 8192L;
				}
			}
		}
		else {
			cardClickable = false;
		}

		// All view writes share one condition, so a model change rewrites every bound view,
		// including reloading the cover image through ListingBindings.loadImage.
		if ((dirtyFlags & 18L) != 0) {
			this.badgeImage.setVisibility(inactiveVisibility);
			this.tagView.setText(cardModelTitle);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationView, maintenanceLabel);
			this.locationView.setVisibility(maintenanceVisibility);
			// setOnClick attaches the callback and then sets the clickable state from the flag. An
			// inactive card therefore keeps its listener but is not clickable.
			ViewBindingAdapter.setOnClick(this.cardView, mCallback1, cardClickable);
			ViewBindingAdapter.setOnClick(this.constraintLayout, mCallback2, cardModelActiveValue);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ratingView, priceWithUnit);
			this.infoGroup.setVisibility(inactiveVisibility);
			ListingBindings.loadImage(this.coverImage, cardModelImageUrl);
		}
	}

}
