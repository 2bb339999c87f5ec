/*
 * Binds a grid card whose root is a CardView holding an image, a Lottie animation and a label.
 * setGridItem marks the binding dirty and requests a rebind. executeBindings then reads the item's
 * carousel data and Lottie settings and pushes URL, visibility, repeat count, tint and text
 * through binding adapters. Clicks go through one generated OnClickListener that calls back into
 * _internalCallbackOnClick, which reads the current item and listener at click time. Dirty bits
 * are read and cleared under the object's lock, and the view work runs after the lock is released.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.Carouseldata;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public class CarouselCardItemBinding extends HomeGridItemBinding7 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final CardView cardView;
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Starts with every bit set, and the constructor's invalidateAll() call then replaces it with 8. Bit 1
     * marks a new grid item and bit 2 a new listener.
     */
    private long mDirtyFlags = -1L;

    public CarouselCardItemBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View view
    ) {
        this(bindingComponent, view,
                ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds)
        );
    }

    private CarouselCardItemBinding(
            DataBindingComponent bindingComponent, View view, Object[] bindings
    ) {
        // Slots 1 to 3 go to the superclass as an ImageView, a LottieAnimationView and a TextView.
        // Slot 0, the root, is kept here as cardView.
        super(bindingComponent, view, 0,
                (ImageView) bindings[1],
                (LottieAnimationView) bindings[2],
                (TextView) bindings[3]
        );
        this.icon.setTag(null);
        this.animation.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.label.setTag(null);
        setRootTag(view);
        // Source id 1 is passed in, but _internalCallbackOnClick ignores the id, so this single
        // listener serves the whole card.
        this.clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // Runs last, after clickListener exists, because the pass it starts attaches that listener
        // when bit 8 is set.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than 12, 16 and 14, telling the caller that this binding
        // does not take that variable.
        if (12 == variableId) {
            setGridItem((HomeGridItem) variable);
        } else if (16 == variableId) {
            setListener((GridItemClickListener) variable);
        } else if (14 == variableId) {
            setGridItemV2((HomeScreenGridItemV2) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets bit 1, which is part of the mask 9 checked in executeBindings(), so the views are refreshed on the
     * next pass.
     */
    public void setGridItem(@Nullable HomeGridItem gridItem) {
        this.mGridItem = gridItem;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Only stores the value. It sets no dirty bit, requests no rebind, and executeBindings reads
     * mGridItem, not mGridItemV2.
     */
    public void setGridItemV2(@Nullable HomeScreenGridItemV2 gridItemV2) {
        this.mGridItemV2 = gridItemV2;
    }

    /**
     * Sets bit 2 only, which executeBindings() never checks. That is enough because onBindingClick reads the
     * listener at click time.
     */
    public void setListener(@Nullable GridItemClickListener gridActions) {
        this.mGridActions = gridActions;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg0) {
        // Both fields are read when the click happens, so a listener or item set after binding is
        // still used. With no listener the click does nothing, and a null item is passed through
        // unchanged.
        HomeGridItem gridItem1 = this.mGridItem;
        GridItemClickListener listener = this.mGridActions;
        if (listener != null) {
            listener.onGridItemClick(callbackArg0, gridItem1);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String checkedCardBgColor = null;
        int animationVisibility;
        String checkedTitle;
        int imageVisibility;
        String checkedTitleTextColor;
        String cardBgColor;
        String imgurl;
        int repeatCount;
        boolean cardBgColorNull = false;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Local variables initialization
        HomeGridItem gridItem = this.mGridItem;
        String lottieImageUrl = null;
        Carouseldata carouselData = null;
        int repeatCount1 = 0;
        
        // Data extraction
        if ((dirtyFlags & 9L) != 0) {
            if (gridItem != null) {
                carouselData = gridItem.getCarouselData();
                lottieImageUrl = gridItem.getLottieImageUrl();
                repeatCount1 = gridItem.getLottieRepeatCount();
            }
            
            if (carouselData != null) {
                imgurl = carouselData.getImgurl();
                checkedTitle = carouselData.getTitle();
                cardBgColor = carouselData.getCardBgColor();
                checkedTitleTextColor = carouselData.getTitleTextColor();
            } else {
                imgurl = null;
                checkedTitle = null;
                cardBgColor = null;
                checkedTitleTextColor = null;
            }
            
            // Null checks and transformations
            boolean lottieEmpty = (lottieImageUrl != null) ? lottieImageUrl.isEmpty() : false;
            
            if ((dirtyFlags & 9L) != 0) {
                dirtyFlags |= lottieEmpty ? 128L : 64L;
            }
            
            // The same rule applies to the image, except that an empty URL gives INVISIBLE, which
            // keeps the view's layout space, while the GONE above does not.
            boolean imgurlEmpty = (imgurl != null) ? imgurl.isEmpty() : false;
            
            if ((dirtyFlags & 9L) != 0) {
                dirtyFlags |= imgurlEmpty ? 32L : 16L;
            }
            
            // When gridItem or its carousel data is null, cardBgColor is still null here, so the
            // white fallback below applies.
            cardBgColorNull = cardBgColor == null;
            
            animationVisibility = lottieEmpty ? View.GONE : View.VISIBLE;
            
            if ((dirtyFlags & 9L) != 0) {
                dirtyFlags |= cardBgColorNull ? 512L : 256L;
            }
            
            imageVisibility = imgurlEmpty ? View.INVISIBLE : View.VISIBLE;
            repeatCount = repeatCount1;
        } else {
            // These placeholders are never applied, because every view update below is guarded by
            // the same mask 9. This branch runs when only bit 2 is set, for example after
            // setListener alone.
            animationVisibility = 0;
            imageVisibility = 0;
            cardBgColor = null;
            imgurl = null;
            checkedTitle = null;
            checkedTitleTextColor = null;
            repeatCount = 0;
        }

        // A missing card colour falls back to white
        if ((dirtyFlags & 9L) != 0) {
            checkedCardBgColor = cardBgColorNull ? "#FFFFFF" : cardBgColor;
        }

        // View binding updates
        if ((dirtyFlags & 9L) != 0) {
            // Image loading
            HomeGridItem.IconBindingAdapter.loadImage(this.icon, imgurl);
            // Example: carousel data with imgurl "" is passed to loadImage and then gets
            // INVISIBLE. A null imgurl is passed on too, and the icon is set VISIBLE.
            this.icon.setVisibility(imageVisibility);
            
            // Animation
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.animation, repeatCount);
            this.animation.setVisibility(animationVisibility);
            // lottieImageUrl is passed on even when it is empty, after the view has been set to
            // GONE.
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.animation, lottieImageUrl);
            
            // Card styling
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.cardView, checkedCardBgColor);
            
            // Text content
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, checkedTitle);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.label, checkedTitleTextColor);
        }
        
        // Click listener update
        if ((dirtyFlags & 8L) != 0) {
            // Bit 8 is set only by invalidateAll(), so the listener is attached on the full refresh started
            // from the constructor, not on every data change.
            this.cardView.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 8 instead of OR-ing, which drops any pending bits 1 and 2. Nothing is lost,
            // because bit 8 alone passes mask 9 and the click check, so the next pass redoes every
            // view.
            this.mDirtyFlags = 8L;
        }

        requestRebind();
    }
}
