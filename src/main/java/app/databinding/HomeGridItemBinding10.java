/*
 * Data binding for one home grid cell. It holds four variables (a grid item, a grid-item list
 * holder, a click handler and a span count) and turns them into view state. Each setter stores its
 * value, sets a bit in dirtyFlags and requests a rebind. executeBindings then takes and clears the
 * bits under the lock and writes only the views whose inputs changed: item text, icon, animation
 * and badge follow the item bit, and the divider follows the list and span-count bits. The click
 * listener is attached only on a full rebind, and clicks go to the handler with the current item.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.R;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

import java.util.List;

public class HomeGridItemBinding10 extends HomeGridBinding2 implements com.selrezo.app.generated.callback.OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Supplies index 9 for divider_view in the array that mapBindings fills for the private
     * constructor.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    
    private final FrameLayout rootLayout;
    /**
     * Created once in the constructor and reused; this same instance is the one set on
     * contentLayout.
     */
    private final View.OnClickListener clickListener;
    // Bits 0x1..0x8 mark changed variables, 0x10 requests a full rebind.
    private long dirtyFlags = -1L;
    
    static {

        viewIndexMap.put(R.id.divider_view, 9);

    }
    
    
    public HomeGridItemBinding10(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, viewIndexMap));
    }
    
    
    private HomeGridItemBinding10(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (AppCompatTextView) array[8], (Barrier) array[9], (ImageView)
                array[7], (LottieAnimationView) array[6], (ConstraintLayout) array[1], (ImageView) array[5],
                (AppCompatTextView) array[3], (AppCompatTextView) array[4], (View) array[2]);
        // The tags on each bound view and on the root are cleared, and setRootTag then records
        // this binding on the root view.
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.animationView.setTag(null);
        this.contentLayout.setTag(null);
        this.rootLayout = (FrameLayout) array[0];
        this.rootLayout.setTag(null);
        this.badgeImage.setTag(null);
        this.labelPrimary.setTag(null);
        this.labelSecondary.setTag(null);
        this.dividerView.setTag(null);
        this.setRootTag(view);
        this.clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // invalidateAll replaces the initial -1 with only the full-rebind bit 0x10 and schedules
        // the first executeBindings. Because 0x10 is part of every mask tested there, that first
        // pass writes every view group.
        this.invalidateAll();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Always returns false, so no observed field change triggers a rebind; updates come only
        // through the setters.
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Each known id goes to its setter through an unchecked cast, which throws
        // ClassCastException for a value of the wrong type. Any other id returns false and changes
        // nothing.
        if (12 == variableId) {
            this.setGridItem((HomeGridItem) variable);
        } else if (11 == variableId) {
            this.setGridItemV2((HomeScreenGridItemV2) variable);
        } else if (16 == variableId) {
            this.setListener((GridItemClickListener) variable);
        } else {
            if (10 != variableId) {
                return false;
            }
            this.setSpanCount((Integer) variable);
        }
        return true;
    }
    
    /**
     * The span count uses bit 0x8, which only the divider mask 0x1a tests, so changing it
     * recomputes divider visibility and nothing else.
     */
    public void setSpanCount(final Integer spanCount) {
        this.spanCount = spanCount;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }
    
    
    /**
     * Bit 0x2 is also in the divider mask. The list from this model is read only for its size.
     */
    public void setGridItemV2(final HomeScreenGridItemV2 gridItemV2) {
        this.gridItemV2 = gridItemV2;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    
    /**
     * Bit 0x1 is in the item mask 0x11, so a new item rewrites the quick-link text, title,
     * subtitle, icon, animation and badge, but not the divider.
     */
    public void setGridItem(final HomeGridItem gridItem) {
        this.gridItem = gridItem;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }
    
    
    /**
     * Bit 0x4 is in neither mask, so setting the handler changes no view; the click path reads the
     * field when a click happens.
     */
    public void setListener(final GridItemClickListener gridHandler) {
        this.gridHandler = gridHandler;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(16);
        super.requestRebind();
    }
    
    @Override
    public final void _internalCallbackOnClick(final int sourceId, final View view) {
        final HomeGridItem mGridItem = this.gridItem;
        final GridItemClickListener mListener = this.gridHandler;
        if (mListener != null) {
            mListener.onGridItemClick(view, mGridItem);
        }
    }
    
    
    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Because the flags are copied and zeroed under the lock, a setter that runs during
            // this method sets a fresh bit and requests another pass, so its change is not lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final HomeGridItem mGridItem = this.gridItem;
        final HomeScreenGridItemV2 mGridItemV2 = this.gridItemV2;
        final Integer mSpanCount = this.spanCount;
        // Nonzero when the item changed (0x1) or a full rebind is pending (0x10).
        final long itemFlags = flags & 0x11L;
        int isLastItem = 1;
        String newText;
        String title;
        boolean newTextEmpty;
        int textColorMissing;
        int lottieRepeatCount;
        String subTitle;
        int lottieVisibility;
        String iconUrl;
        String quickLinkText;
        int iconVisibility;
        int quickLinkVisibility;
        int newTextVisibility;
        String quickLinkTextColor;
        String lottieImageUrl = null;
        if (itemFlags != 0L) {
            if (mGridItem != null) {
                newText = mGridItem.getNewText();
                lottieRepeatCount = mGridItem.getLottieRepeatCount();
                quickLinkTextColor = mGridItem.getQuickLinkTextColor();
                subTitle = mGridItem.getSubTitle();
                lottieImageUrl = mGridItem.getLottieImageUrl();
                iconUrl = mGridItem.getIconUrl();
                quickLinkText = mGridItem.getQuickLinkText();
                title = mGridItem.getTitle();
            } else {
                title = null;
                newText = null;
                lottieRepeatCount = 0;
                quickLinkTextColor = null;
                subTitle = null;
                lottieImageUrl = null;
                iconUrl = null;
                quickLinkText = null;
            }
            // A null string counts as non-empty, so only an empty string hides its view. For
            // example, newText "" makes the badge GONE, while newText null, which is also what a
            // missing item gives, keeps the badge VISIBLE with a null image.
            if (newText != null) {
                newTextEmpty = newText.isEmpty();
            } else {
                newTextEmpty = false;
            }
            if (itemFlags != 0L) {
                flags |= newTextEmpty ? 262400L : 131200L;
            }
            if (quickLinkTextColor == null) {
                textColorMissing = 1;
            } else {
                textColorMissing = 0;
            }
            if ((flags & 0x11L) != 0L) {
                flags |= textColorMissing != 0 ? 1024L : 512L;
            }
            boolean lottieImageUrlEmpty;
            if (lottieImageUrl != null) {
                lottieImageUrlEmpty = lottieImageUrl.isEmpty();
            } else {
                lottieImageUrlEmpty = false;
            }
            if ((flags & 0x11L) != 0L) {
                flags |= lottieImageUrlEmpty ? 64L : 32L;
            }
            boolean iconUrlEmpty;
            if (iconUrl != null) {
                iconUrlEmpty = iconUrl.isEmpty();
            } else {
                iconUrlEmpty = false;
            }
            if ((flags & 0x11L) != 0L) {
                flags |= iconUrlEmpty ? 16384L : 8192L;
            }
            boolean quickLinkTextEmpty;
            if (quickLinkText != null) {
                quickLinkTextEmpty = quickLinkText.isEmpty();
            } else {
                quickLinkTextEmpty = false;
            }
            if ((flags & 0x11L) != 0L) {
                flags |= quickLinkTextEmpty ? 4096L : 2048L;
            }
            // The icon uses INVISIBLE so it keeps its space, while the other views collapse.
            lottieVisibility = lottieImageUrlEmpty ? View.GONE : View.VISIBLE;
            iconVisibility = iconUrlEmpty ? View.INVISIBLE : View.VISIBLE;
            quickLinkVisibility = quickLinkTextEmpty ? View.GONE : View.VISIBLE;
            newTextVisibility = newTextEmpty ? View.GONE : View.VISIBLE;
        } else {
            title = null;
            textColorMissing = 0;
            lottieRepeatCount = 0;
            subTitle = null;
            lottieVisibility = 0;
            newText = null;
            quickLinkTextColor = null;
            newTextEmpty = false;
            iconUrl = null;
            quickLinkText = null;
            iconVisibility = 0;
            quickLinkVisibility = 0;
            newTextVisibility = 0;
        }
        // 0x1a covers the list model (0x2), the span count (0x8) and a full rebind (0x10).
        final long listFlags = flags & 0x1aL;
        int dividerVisibility;
        if (listFlags != 0L) {
            List<HomeGridItem> items;
            if (mGridItemV2 != null) {
                items = mGridItemV2.getItem();
            } else {
                items = null;
            }
            // The divider is hidden for the last item of the grid.
            if (ViewDataBinding.safeUnbox(mSpanCount) + 1 != (items != null ? items.size() : 0)) {
                isLastItem = 0;
            }
            if (listFlags != 0L) {
                flags |= isLastItem != 0 ? 65536L : 32768L;
            }
            dividerVisibility = isLastItem != 0 ? View.GONE : View.VISIBLE;
        } else {
            dividerVisibility = 0;
        }
        final long boundItemFlags = flags & 0x11L;
        if (boundItemFlags != 0L) {
            if (textColorMissing != 0) {
                // When the item has no text color, "#FFFFFF" is used instead, for both the
                // drawable tint and the text color of titleText.
                quickLinkTextColor = "#FFFFFF";
            }
            if (newTextEmpty) {
                // An empty new-text value is swapped for this fixed name just before loadImage.
                // The badge is still GONE in that case, because newTextVisibility was computed
                // from the empty check earlier.
                newText = "ic_runtime_lowest_price";
            }
        } else {
            quickLinkTextColor = null;
            newText = null;
        }
        if (boundItemFlags != 0L) {
            // titleText shows the quick-link text, not the title; the title and subtitle go to
            // labelPrimary and labelSecondary below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, quickLinkText);
            this.titleText.setVisibility(quickLinkVisibility);
            HomeGridItem.IconBindingAdapter.setDrawableTint(this.titleText, quickLinkTextColor);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleText, quickLinkTextColor);
            this.iconImage.setVisibility(iconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconImage, iconUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.animationView, lottieRepeatCount);
            this.animationView.setVisibility(lottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.animationView, lottieImageUrl);
            HomeGridItem.IconBindingAdapter.loadImage(this.badgeImage, newText);
            this.badgeImage.setVisibility(newTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelPrimary, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelSecondary, subTitle);
        }
        if ((0x10L & flags) != 0x0L) {
            // The listener is attached only on a full rebind; the instance never changes, so later
            // passes do not need to set it again.
            this.contentLayout.setOnClickListener(this.clickListener);
        }
        if ((flags & 0x1aL) != 0x0L) {
            this.dividerView.setVisibility(dividerVisibility);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings, and again after any
            // setter until the next pass.
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing discards any pending single bits. Nothing is lost,
            // because 0x10 alone makes every mask in executeBindings nonzero.
            this.dirtyFlags = 16L;
        }
        super.requestRebind();
    }
}
