/*
 * Binds one carousel card. The model, click callback, saved bundle and action listener come in
 * through setters or setVariable; each setter marks a dirty bit and requests a rebind.
 * executeBindings then reads the model to fill the icon, status icon, image, title, occupancy and
 * caption. A full invalidate, run once by the constructor, also attaches the card's click
 * listener. Taps go through _internalCallbackOnClick to the NoteActionListener with the card
 * count, the RecoCard event, the model and the saved bundle. The dirty-flag word is guarded by
 * synchronizing on the binding.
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
import androidx.databinding.DataBindingComponent;

import app.enums.ListingBindings;
import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class CarouselCardBinding4 extends CarouselCardBinding3 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each of four view ids to a fixed slot, 8 to 11, in the array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131362970, 8);
        sViewsWithIds.put(2131364167, 9);
        sViewsWithIds.put(2131364734, 10);
        sViewsWithIds.put(2131362746, 11);
    }

    // views
    @NonNull
    private final CardView cardView;
    @NonNull
    private final ConstraintLayout rootLayout;

    // dirty flags
    private long mDirtyFlags = -1L;
    // click listener of the card
    private final View.OnClickListener mCallback6;

    /**
     * Fires only when both the listener and the click callback are set, so a tap before either
     * setter is called does nothing. The count passed on is clickCallback.getCount() at the moment
     * of the tap, together with whatever model and bundle are stored then.
     */
    @Override
    public final void _internalCallbackOnClick(int position, @NonNull View view) {
        PropertyListItemSealed.CarouselCardModel model = carouselCardModel;
        Bundle bundle = savedState;
        Counted state = clickCallback;
        NoteActionListener listener = this.listener;
        if (listener != null && state != null) {
            listener.onUiActionWithState(state.getCount(), ListingCardEvent.RecoCard, model, bundle);
        }
    }

    public CarouselCardBinding4(@NonNull DataBindingComponent bindingComponent,
                                @NonNull View root) {
        // Allocates 12 binding slots, one for each view index used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12,
                sIncludes, sViewsWithIds));
    }

    private CarouselCardBinding4(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // localFieldCount is 0 because no observable fields are tracked. Slot 8 is an included
        // layout: it is bound to its own ItemImageTextBinding only when that view exists, else
        // null is passed.
        super(bindingComponent, root, 0
                , (ImageView) bindings[11]
                // bound
                , bindings[8] != null ? ItemImageTextBinding.bind((View) bindings[8]) : null
                , (ImageView) bindings[4]
                // views
                , (ImageView) bindings[9]
                , (View) bindings[10]
                , (ImageView) bindings[7]
                , (ShapeableImageView) bindings[2]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
        );

        // Clears the tags that mapBindings used to locate each view, so they don't stay on the
        // views.
        this.imageLeft.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.imageBottom.setTag(null);
        this.shapedImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.captionText.setTag(null);
        setRootTag(root);

        // listeners
        mCallback6 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // Sets the full-invalidate bit 0x10, so the first executeBindings fills every view and
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Dirty bits are 0x1 model, 0x2 click callback, 0x4 saved state, 0x8 listener and 0x10
        // full invalidate; 0x20 and 0x40 are derived below. The word is read and cleared under the
        // lock, so a setter called during binding marks a fresh rebind.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        PropertyListItemSealed.CarouselCardModel model = carouselCardModel;

        String price = null;
        String title = null;
        String caption = null;
        String strImage = null;
        boolean shortlisted = false;
        boolean onlyDeposit = false;


        // Views depend only on the model, so mask 0x11 (model or full invalidate) gates them.
        // Changing only the listener, callback or bundle updates no view.
        if ((dirtyFlags & 0x11L) != 0) {
            Boolean lease = null;
            if (model != null) {
                shortlisted = model.getShortlisted();
                lease = model.getLease();
                title = model.getTitle();
                strImage = model.getImageUrl();
            }
            // A null lease unboxes to false, so the caption falls back to the price.
            onlyDeposit = safeUnbox(lease);
            if ((dirtyFlags & 0x11L) != 0) {
                // Picks one derived bit: 0x40 for a deposit-only card, or 0x20 when a price
                // caption must be built.
                if (onlyDeposit) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }

        if ((dirtyFlags & 0x20L) != 0) {
            // Example: a price of 12000 gives the caption ₹12000, with the rupee sign as prefix.
            price = "\u20B9" + (model != null ? model.getPrice() : null);
        }


        // Example: lease true gives "Only Deposit", and lease false uses the price string built
        // above.
        if ((dirtyFlags & 0x11L) != 0) {
            if (onlyDeposit) {
                caption = "Only Deposit";
            } else {
                caption = price;
            }
        }

        if ((dirtyFlags & 0x11L) != 0) {
            ListingBindings.bindCardIcon(this.imageLeft, model);
            ListingBindings.bindStatusIcon(this.imageBottom, shortlisted);
            ListingBindings.loadImage(this.shapedImage, strImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            ListingBindings.bindOccupancy(this.subtitleText, model);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, caption);
        }

        // Only a full invalidate attaches the listener, so it is set once after construction
        // rather than on each model change. The callback reads the current fields at click time,
        // so it needs no rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.cardView.setOnClickListener(mCallback6);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 25, 20, 4 and 2 select a setter; any other id returns false, so the caller
        // knows the variable was not taken.
        if (25 == variableId) {
            setModel((PropertyListItemSealed.CarouselCardModel) variable);
        } else if (20 == variableId) {
            setClickCallback((Counted) variable);
        } else if (4 == variableId) {
            restoreState((Bundle) variable);
        } else if (2 == variableId) {
            setCardActionListener((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable PropertyListItemSealed.CarouselCardModel Model) {
        this.carouselCardModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void restoreState(@Nullable Bundle savedState) {
        this.savedState = savedState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setClickCallback(@Nullable Counted clickCallback) {
        this.clickCallback = clickCallback;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setCardActionListener(@Nullable
                                      NoteActionListener CardActionListener) {
        this.listener = CardActionListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

}
