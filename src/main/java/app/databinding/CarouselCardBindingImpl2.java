/*
 * Binds a carousel card: the card model fills the image, title and subtitle, and a click on the
 * card reports the card to a listener. Each setter stores its variable, sets a dirty bit, notifies
 * the property and requests a rebind. executeBindings then snapshots and clears the bits under the
 * object lock and updates only the views whose inputs changed. The click listener is installed on
 * the full-rebind pass, and it reads the current variables when the click happens, not when
 * binding runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import app.enums.ListingBindings;
import app.enums.ListingCardEvent;

public class CarouselCardBindingImpl2 extends CarouselCardBinding5 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final CardView cardView;
    /**
     * Shared click handler built with source id 1; it routes clicks back to
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback5;
    // 0x1: carouselCard, 0x2: actionListener, 0x4: clickListener, 0x8: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CarouselCardBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // Four slots: the CardView root at 0, then the image, title and subtitle at 1, 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CarouselCardBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ShapeableImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        this.cardImage.setTag(null);
        this.cardTitle.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.cardSubtitle.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so that the full-rebind pass it schedules has a listener to
        // install.
        mCallback5 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 25, 20 and 2 select the card, action listener and click listener; any other id
        // changes nothing and returns false.
        boolean variableSet = true;
        if (25 == variableId) {
            setCarouselCard((PropertyListItemSealed.CarouselCardModel) variable);
        } else if (20 == variableId) {
            setActionListener((Counted) variable);
        } else if (2 == variableId) {
            setClickListener((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(NoteActionListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // Sets bit 0x4, but executeBindings tests only the 0x9 and 0x8 masks, so this
            // schedules a pass without rebinding a view; the listener is read at click time
            // instead.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);

        super.requestRebind();
    }

    public void setActionListener(Counted actionListener) {
        this.actionListener = actionListener;
        synchronized (this) {
            // Bit 0x2 is likewise outside every mask in executeBindings; the action listener
            // matters only when a click reads its count.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);

        super.requestRebind();
    }

    public void setCarouselCard(PropertyListItemSealed.CarouselCardModel carouselCard) {
        this.carouselCard = carouselCard;
        synchronized (this) {
            // Bit 0x1 falls inside the 0x9 mask, so the next pass reloads the image, title and
            // subtitle.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);

        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PropertyListItemSealed.CarouselCardModel carouselCard = this.carouselCard;
        Counted actionListener = this.actionListener;
        NoteActionListener clickListener = this.clickListener;

        boolean carouselCardmClickListenerGetActionListenerNull = false;

        // Both listeners must be set for a click to be reported. For example, a set clickListener
        // with a null actionListener drops the click, while a null card is passed on as is.
        carouselCardmClickListenerGetActionListenerNull = (clickListener != null) && (actionListener != null);
        if (carouselCardmClickListenerGetActionListenerNull) {
            // The count is taken from the action listener at the moment of the click.
            clickListener.onUiAction(actionListener.getCount(), ListingCardEvent.TopCard, carouselCard);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during this pass sets bits
        // for the following pass instead of losing them.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PropertyListItemSealed.CarouselCardModel carouselCard = this.carouselCard;
        String carouselCardTitle = null;

        // 0x9 covers a card change (0x1) and a full rebind (0x8); a null card leaves the title
        // null.
        if ((dirtyFlags & 0x9L) != 0) {

            if (carouselCard != null) {
                // read carouselCard.title
                carouselCardTitle = carouselCard.getTitle();
            }
        }
        String carouselCardImageUrl = null;
        if ((dirtyFlags & 0x9L) != 0) {
            if (carouselCard != null) {
                // read carouselCard.imageUrl
                carouselCardImageUrl = carouselCard.getImageUrl();
            }
        }

        // When the card is null the adapters still run, receiving a null title, a null URL and the
        // null card.
        if ((dirtyFlags & 0x9L) != 0) {
            ListingBindings.loadImage(this.cardImage, carouselCardImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cardTitle, carouselCardTitle);
            ListingBindings.bindPriceOrCount(this.cardSubtitle, carouselCard);
        }
        // Only the full-rebind bit installs the click listener, so it is attached after
        // construction or invalidateAll, not on each card change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.cardView.setOnClickListener(mCallback5);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 0x8, which the 0x9 mask also covers, so a full rebind
            // refreshes the views and reattaches the click listener.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
