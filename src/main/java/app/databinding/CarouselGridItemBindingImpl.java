/*
 * Binds one home-grid carousel card. A HomeGridItem's carousel data fills an image, a Lottie
 * animation, a title and the card tint, and a tap on the card is passed to a
 * GridItemClickListener. Each setter stores its variable, sets its bit in mDirtyFlags under the
 * object lock and calls requestRebind. executeBindings later takes and clears those bits and
 * pushes only the affected values into the views. The card's click listener is attached only on a
 * full rebind, and it reads mItem and mClickHandler when the tap happens, so a new handler takes
 * effect without any rebinding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selrezo.app.models.Carouseldata;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public class CarouselGridItemBindingImpl extends HomeGridItemBinding6 implements com.selrezo.app.generated.callback.OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Both are null, so this layout has no included layouts and no views looked up by id;
        // mapBindings must locate every view in the bindings array by its tag.
        sIncludes = null;

        sViewsWithIds = null;
    }

    
    // 0x1: item, 0x2: click handler, 0x8: full rebind
    private long mDirtyFlags = -1L;
    
    /**
     * Slot 0 of the bindings array; it is tinted from the item and is the only view that gets the
     * click listener.
     */
    private final CardView cardView;
    /**
     * Created with source id 1, which routes taps back to _internalCallbackOnClick; it is kept in
     * a field so the same instance is reattached on each full rebind.
     */
    private final View.OnClickListener clickListener;

    public CarouselGridItemBindingImpl(DataBindingComponent component, View root) {
        // Maps the inflated tree into four slots: 0 card, 1 image, 2 Lottie view, 3 title. The
        // private constructor then casts each slot to its view type.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the private constructor passes 0 local
        // fields, so there is nothing to react to here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any variable id other than the three handled below, which tells the
        // caller this layout does not declare that variable. A value of the wrong type fails with
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (12 == variableId) {
            setItem((HomeGridItem) variable);
        } else if (16 == variableId) {
            setClickHandler((GridItemClickListener) variable);
        } else if (14 == variableId) {
            setItemV2((HomeScreenGridItemV2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(HomeGridItem item) {
        mItem = (item);
        // The lock guards mDirtyFlags against executeBindings, which swaps the flags out under the
        // same monitor.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.notifyPropertyChanged(12);
        // Schedules executeBindings instead of binding now, so several setter calls in a row are
        // applied in one pass.
        super.requestRebind();
    }

    public void setItemV2(HomeScreenGridItemV2 item) {
        mItemV2 = item;
    }

    public void setClickHandler(GridItemClickListener clickHandler) {
        mClickHandler = clickHandler;
        synchronized(this) {
            // Bit 0x2 lies outside the 0x9 mask used in executeBindings, so changing the handler
            // updates no view; the tap path reads mClickHandler directly.
            mDirtyFlags |= 0x2L;
        }
        super.notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Both values are read when the tap happens, not when the listener was attached. sourceId
        // is not checked because only one listener exists.
        HomeGridItem homeGridItem = mItem;
        GridItemClickListener homeGridItemBiConsumer = mClickHandler;
        
        // Without a handler the tap is dropped; a null mItem is still passed through as null.
        if (homeGridItemBiConsumer != null) {
            homeGridItemBiConsumer.onGridItemClick(callbackArg_0, homeGridItem);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so that any bits a setter sets while binding runs
        // stay in mDirtyFlags and trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeGridItem item = mItem;
        // 0x9 joins the item bit 0x1 and the full-rebind bit 0x8, so invalidateAll also recomputes
        // every view value.
        long itemDirty = dirtyFlags & 0x9L;
        java.lang.String backgroundColor = null;
        boolean cardBgColorIsNull = false;
        java.lang.String imgUrl;
        java.lang.String title;
        java.lang.String cardBgColor;
        java.lang.String textColor;
        int lottieVisibility;
        int lottieRepeatCount;
        int imageVisibility;
        java.lang.String lottieImageUrl = null;

        if (itemDirty != 0) {
            Carouseldata carouselData;
            // A null item gives null carousel data, a null Lottie URL and a repeat count of 0.
            if (item != null) {
                carouselData = item.getCarouselData();
                lottieImageUrl = item.getLottieImageUrl();
                lottieRepeatCount = item.getLottieRepeatCount();
            } else {
                carouselData = null;
                lottieImageUrl = null;
                lottieRepeatCount = 0;
            }
            if (carouselData != null) {
                imgUrl = carouselData.getImgurl();
                title = carouselData.getTitle();
                cardBgColor = carouselData.getCardBgColor();
                textColor = carouselData.getTitleTextColor();
            } else {
                textColor = null;
                imgUrl = null;
                title = null;
                cardBgColor = null;
            }
            boolean lottieImageUrlIsEmpty;
            // A null Lottie URL counts as not empty, so the animation stays VISIBLE; only a
            // non-null URL with zero length makes it GONE.
            if (lottieImageUrl != null) {
                lottieImageUrlIsEmpty = lottieImageUrl.isEmpty();
            } else {
                lottieImageUrlIsEmpty = false;
            }
            if (itemDirty != 0) {
                dirtyFlags |= lottieImageUrlIsEmpty ? 0x80L : 0x40L;
            }
            boolean imgUrlIsEmpty;
            // The image uses the same null rule, but an empty URL gives INVISIBLE, which keeps the
            // image's layout space, whereas the Lottie view is removed with GONE.
            if (imgUrl != null) {
                imgUrlIsEmpty = imgUrl.isEmpty();
            } else {
                imgUrlIsEmpty = false;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= imgUrlIsEmpty ? 0x20L : 0x10L;
            }
            cardBgColorIsNull = cardBgColor == null;
            lottieVisibility = lottieImageUrlIsEmpty ? View.GONE : View.VISIBLE;
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= cardBgColorIsNull ? 0x200L : 0x100L;
            }
            imageVisibility = imgUrlIsEmpty ? View.INVISIBLE : View.VISIBLE;
        } else {
            textColor = null;
            imgUrl = null;
            title = null;
            cardBgColor = null;
            imageVisibility = 0;
            lottieRepeatCount = 0;
            lottieVisibility = 0;
        }
        long bindDirty = 0x9L & dirtyFlags;
        if (bindDirty != 0) {
            // A missing card colour falls back to white. For example, right after construction
            // mItem is null, so the card is tinted #FFFFFF, the image and Lottie view are VISIBLE,
            // the repeat count is 0 and the title is null.
            backgroundColor = cardBgColorIsNull ? "#FFFFFF" : cardBgColor;
        }
        if (bindDirty != 0) {
            HomeGridItem.IconBindingAdapter.loadImage(this.imageView, imgUrl);
            this.imageView.setVisibility(imageVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieView, lottieRepeatCount);
            this.lottieView.setVisibility(lottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieView, lottieImageUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.cardView, backgroundColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleView, textColor);
        }
        // Reached after construction, since invalidateAll leaves exactly 0x8, and on any later
        // invalidateAll; the ordinary setters never reattach the listener.
        if ((dirtyFlags & 0x8L) != 0) {
            this.cardView.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-rebind bit left by construction, means
            // executeBindings has not yet consumed it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them; 0x8 on its own already selects every
                // binding in executeBindings.
                mDirtyFlags = 0x8L;
        }
        super.requestRebind();
    }
    private CarouselGridItemBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Slots 1 to 3 become the base class's image, Lottie and title views, and 0 is passed as
        // the local field count.
        super(component, root, 0, (android.widget.ImageView) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (android.widget.TextView) bindings[3]);
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.imageView.setTag(null);
        this.lottieView.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        this.clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // Must come after clickListener is assigned, because the first executeBindings attaches
        // that listener.
        invalidateAll();
    }

}
