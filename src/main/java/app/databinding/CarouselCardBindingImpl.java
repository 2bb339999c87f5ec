/*
 * Concrete binding for the carousel card that turns a card model into text, an image and
 * visibility states on the card's views, and forwards card clicks to a listener. Each setter
 * stores its value, ORs one bit into mDirtyFlags under the instance lock, notifies observers and
 * requests a rebind. executeBindings later snapshots and clears those bits, derives display values
 * and pushes them to the views. Only a model change (0x2) or a full invalidation (0x10) updates
 * views; listener (0x1), presenter (0x4) and saved-state (0x8) changes are read only when the
 * click callback fires.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.enums.ListingBindings;
import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

@SuppressWarnings({"generated"})
public class CarouselCardBindingImpl extends CarouselCardBinding2 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    // Views that carry an id but no binding expression, mapped to bindings-array slots 13 to 18.
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image, 13);
        sViewsWithIds.put(R.id.depositText, 14);
        sViewsWithIds.put(R.id.tagText, 15);
        sViewsWithIds.put(R.id.image_overlay, 16);
        sViewsWithIds.put(R.id.details_row, 17);
        sViewsWithIds.put(com.selrezo.app.R.id.propertyTitle, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    // All bits are set until the constructor's invalidateAll replaces the value with 0x10.
    private long mDirtyFlags = -1L;
    // mapBindings walks the view tree once and returns a 19-slot array, indices 0 to 18, which the
    // private constructor casts into fields.
    public CarouselCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CarouselCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the superclass constructor's parameters. The included layout
        // binding is created only when its slot holds a view; otherwise null is passed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[17]
            , (bindings[13] != null) ? ItemImageTextBinding.bind((View) bindings[13]) : null
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[18]
            );
        // Clears the tags that mapBindings used to locate views, so those tags are free for other
        // code.
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.shortlistDivider.setTag(null);
        this.imageOverlay.setTag(null);
        this.detailsRow.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.tagText.setTag(null);
        this.infoText.setTag(null);
        this.favoriteIcon.setTag(null);
        this.thumbnail.setTag(null);
        this.contentLayout.setTag(null);
        this.labelText.setTag(null);
        this.cardView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // Makes the first executeBindings pass update every view and attach the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops earlier per-variable bits. 0x10 alone is
                // enough because every view update tests the 0x12 mask.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    // Ids 2, 25, 20 and 4 match the ids the setters pass to notifyPropertyChanged. Any other id
    // returns false, which tells the caller that this layout does not declare that variable.
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setListener((app.listing.handlers.NoteActionListener) variable);
        }
        else if (25 == variableId) {
            setModel((com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel) variable);
        }
        else if (20 == variableId) {
            setPresenter((app.listing.handlers.Counted) variable);
        }
        else if (4 == variableId) {
            setSavedState((android.os.Bundle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSavedState(@Nullable android.os.Bundle SavedState) {
        this.mSavedState = SavedState;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setListener(@Nullable app.listing.handlers.NoteActionListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setPresenter(@Nullable app.listing.handlers.Counted Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setModel(@Nullable com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int __sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        PropertyListItemSealed.CarouselCardModel model = mModel;
        android.os.Bundle savedState = mSavedState;
        Counted presenter = mPresenter;
        NoteActionListener listener = mListener;
        // The click is dropped while the listener or presenter is null. The model and saved state
        // may be null and are passed through as they are; __sourceId is not checked because only
        // callback 1 exists.
        if (listener != null && presenter != null) {
            listener.onUiActionWithState(presenter.getCount(), ListingCardEvent.RecoCard, model, savedState);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under the lock, so a setter running during this pass
            // re-marks its bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PropertyListItemSealed.CarouselCardModel model = mModel;
        boolean contentVisible = true;
        boolean maintenanceShown = false;
        boolean hasDeposit = false;
        boolean hasMaintenance = false;
        boolean leaseBooleanUnbox = false;
        boolean shortlisted = false;
        java.lang.String maintenance = null;
        java.lang.String imageUrl = null;
        java.lang.String title = null;

        // The model is read only when it or everything is dirty. With a null model every local
        // keeps its default, so deposit and maintenance count as missing and lease counts as
        // false.
        if ((dirtyFlags & 0x12L) != 0) {
                java.lang.String deposit = null;
                java.lang.Boolean leaseBoolean = null;
                if (model != null) {
                    deposit = model.getDeposit();
                    shortlisted = model.getShortlisted();
                    maintenance = model.getMaintenance();
                    imageUrl = model.getImageUrl();
                    leaseBoolean = model.getLease();
                    title = model.getTitle();
                }

                hasDeposit = deposit != null;
                hasMaintenance = maintenance != null;
                // safeUnbox turns a null Boolean into false, so a missing lease flag leads to the
                // price branch.
                leaseBooleanUnbox = androidx.databinding.ViewDataBinding.safeUnbox(leaseBoolean);
            if((dirtyFlags & 0x12L) != 0) {
                // Bit pairs 0x4000/0x2000, 0x1000/0x800 and 0x400/0x200 record the deposit,
                // maintenance and lease outcomes that the derived values below test.
                if(hasDeposit) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(hasMaintenance) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(leaseBooleanUnbox) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        java.lang.String priceText = ((dirtyFlags & 0x200L) != 0) ? "\u20b9" + (model != null ? model.getPrice() : null) : null;
        // Bit 0x1000 is set only for non-null maintenance, so this value is true exactly when
        // maintenance is a non-empty string.
        boolean maintenanceNotEmpty = (dirtyFlags & 0x1000L) != 0 && (maintenance != null ? !maintenance.isEmpty() : true);
        // The property size is consulted only when the deposit is missing (bit 0x2000).
        boolean hasPropertySize = (dirtyFlags & 0x2000L) != 0 && (model != null ? model.getPropertySize() : null) != null;
        int shortlistDividerVisibility = 0;
        int imageOverlayVisibility = 0;
        int contentLayoutVisibility = 0;
        if ((dirtyFlags & 0x12L) != 0) {
            if (leaseBooleanUnbox) {
                // A lease card shows this fixed text in place of a price.
                priceText = "Only Deposit";
            }
            if (!hasMaintenance) {
                maintenanceNotEmpty = false;
            }
            // without a deposit the content row is shown only when a property size is present
            if (!hasDeposit) {
                contentVisible = hasPropertySize;
            }
            if((dirtyFlags & 0x12L) != 0) {
                // 0x50040 includes 0x40, which enables the maintenance text below; 0x28020 does
                // not include it.
                dirtyFlags |= maintenanceNotEmpty ? 0x50040L : 0x28020L;
            }
            if((dirtyFlags & 0x12L) != 0) {
                dirtyFlags |= contentVisible ? 0x100L : 0x80L;
            }
            // When maintenance text is shown, the overlay is hidden and the divider is shown;
            // otherwise the reverse.
            imageOverlayVisibility = maintenanceNotEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            shortlistDividerVisibility = maintenanceNotEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
            contentLayoutVisibility = contentVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            maintenanceShown = maintenanceNotEmpty;
        }
        else {
            // The model is not dirty, so tagText is not touched this pass.
            priceText = null;
        }
        java.lang.String maintenanceText = ((dirtyFlags & 0x40L) != 0) ? "+\u20b9" + maintenance : null;
        // Worked case: deposit "5000", maintenance "", lease false and price "12000" set bits
        // 0x4000, 0x1000 and 0x200. The empty maintenance makes maintenanceNotEmpty false, so
        // labelText shows "Included", the divider is GONE and the overlay is VISIBLE.
        // contentLayout stays VISIBLE because a deposit exists.
        java.lang.String labelValue = ((dirtyFlags & 0x12L) != 0) ? (!maintenanceShown ? "Included" : maintenanceText) : null;

        if ((dirtyFlags & 0x12L) != 0) {
            // The ListingBindings helpers receive the whole model and choose the content
            // themselves; the other views get the values derived above.
            ListingBindings.bindMealOrSize(this.title, model);
            ListingBindings.bindDeposit(this.subtitle, model);
            this.shortlistDivider.setVisibility(shortlistDividerVisibility);
            this.imageOverlay.setVisibility(imageOverlayVisibility);
            ListingBindings.bindVisibilityByCategory(this.detailsRow, model);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tagText, priceText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.infoText, title);
            ListingBindings.bindStatusIcon(this.favoriteIcon, shortlisted);
            ListingBindings.loadImage(this.thumbnail, imageUrl);
            this.contentLayout.setVisibility(contentLayoutVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, labelValue);
        }
        // Only a full invalidation attaches the listener, so it is set once after construction.
        // The callback reads the current listener, presenter, model and bundle at click time, so
        // later setter calls reach it without a rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.cardView.setOnClickListener(mCallback1);
        }
    }
}
