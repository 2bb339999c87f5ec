/*
 * Binds a home grid tile from a HomeGridItem: an icon, a Lottie animation, a label, a "new" badge
 * with its own text and colours, the container's elevation, and a click that goes to a
 * GridItemClickListener. setItem and setHandler store their variable, set a dirty bit and request
 * a rebind. executeBindings snapshots and clears the bits, derives visibilities and values from
 * the item when the item or full-rebind bit is set, then pushes them to the views through binding
 * adapters. The click listener is installed on full rebind and reads the item and handler when the
 * click happens.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public class HomeGridItemBindingImpl extends HomeGridItemBindingBase implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Only slot 6, the barrier, is mapped by id here; the constructor casts slots 0 to 5 as
        // root, container, icon, label, animation and badge text.
        sViewsWithIds.put(2131363990, 6);
    }

    private final ConstraintLayout mboundView0;
    private final TextView newTextView;
    /**
     * Click handler with source id 1 that forwards clicks to _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback4;
    // 0x1: item, 0x2: handler, 0x4: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeGridItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots, 0 to 6, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private HomeGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Barrier) bindings[6]
                , (ImageView) bindings[2]
                , (LottieAnimationView) bindings[4]
                , (ConstraintLayout) bindings[1]
                , (AppCompatTextView) bindings[3]
        );
        this.icon.setTag(null);
        this.animation.setTag(null);
        this.container.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.newTextView = (TextView) bindings[5];
        this.newTextView.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // Built before invalidateAll so the full-rebind pass it schedules has a listener to
        // attach.
        mCallback4 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setItem(HomeGridItem Item) {
        // Stored in the base-class field item; bit 0x1 falls inside the 0x5 mask, so the next pass
        // rebinds every item-driven view.
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setHandler(GridItemClickListener Handler) {
        // The handler goes into the base-class field viewModel; bit 0x2 is outside every mask in
        // executeBindings, because the handler is read only at click time.
        this.viewModel = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 12 selects the item and 16 the handler; any other id changes nothing and returns
        // false.
        boolean variableSet = true;
        if (12 == variableId) {
            setItem((HomeGridItem) variable);
        } else if (16 == variableId) {
            setHandler((GridItemClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        HomeGridItem item = this.item;
        GridItemClickListener handler = this.viewModel;

        boolean handlerJavaLangObjectNull = false;
        // handler != null
        handlerJavaLangObjectNull = (handler) != (null);
        // A null handler drops the click; a null item is still handed to the handler along with
        // the clicked view.
        if (handlerJavaLangObjectNull) {
            handler.onGridItemClick(callbackArg_0, item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        HomeGridItem item = this.item;
        // 0x5 is the item bit plus the full-rebind bit, so invalidateAll also recomputes every
        // item-derived value.
        long itemDirtyFlags = dirtyFlags & 0x5L;
        int lottieRepeatCount;
        String newTextBackground;
        int animationVisibility;
        String newTextColor;
        float elevation;
        String title;
        String iconUrl;
        String newText;
        int newTextVisibility;
        int iconVisibility;
        boolean newTextColorNull;
        String lottieImageUrl = null;
        if (itemDirtyFlags != 0L) {
            boolean disableElevation;
            // With a null item every string is null, the repeat count is 0 and elevation stays
            // enabled.
            if (item != null) {
                newText = item.getNewText();
                lottieImageUrl = item.getLottieImageUrl();
                iconUrl = item.getIconUrl();
                lottieRepeatCount = item.getLottieRepeatCount();
                title = item.getTitle();
                newTextColor = item.getNewTextColor();
                disableElevation = item.getDisableElevation();
                newTextBackground = item.getNewTextBackground();
            } else {
                newTextBackground = null;
                newText = null;
                lottieImageUrl = null;
                iconUrl = null;
                lottieRepeatCount = 0;
                title = null;
                newTextColor = null;
                disableElevation = false;
            }
            if (itemDirtyFlags != 0L) {
                // Bits 0x8 and above record which side of each conditional was taken; they go into
                // the local copy only, and no later mask reads them.
                dirtyFlags |= disableElevation ? 0x40L : 0x20L;
            }
            boolean newTextEmpty;
            // A null badge text counts as not empty, so the badge stays VISIBLE with null text;
            // only "" hides it.
            if (newText != null) {
                newTextEmpty = newText.isEmpty();
            } else {
                newTextEmpty = false;
            }
            if ((dirtyFlags & 0x5L) != 0L) {
                dirtyFlags |= newTextEmpty ? 0x1000L : 0x800L;
            }
            boolean lottieImageUrlEmpty;
            // Same rule for the Lottie URL: null keeps the animation VISIBLE, and "" makes it
            // GONE.
            if (lottieImageUrl != null) {
                lottieImageUrlEmpty = lottieImageUrl.isEmpty();
            } else {
                lottieImageUrlEmpty = false;
            }
            if ((dirtyFlags & 0x5L) != 0L) {
                dirtyFlags |= lottieImageUrlEmpty ? 0x100L : 0x80L;
            }
            boolean iconUrlEmpty;
            // Same rule for the icon URL: "" hides the icon, and null leaves it VISIBLE.
            if (iconUrl != null) {
                iconUrlEmpty = iconUrl.isEmpty();
            } else {
                iconUrlEmpty = false;
            }
            if ((dirtyFlags & 0x5L) != 0L) {
                dirtyFlags |= iconUrlEmpty ? 0x400L : 0x200L;
            }
            newTextColorNull = newTextColor == null;
            // Elevation is 0 when disabled; otherwise it is a dimension resource read from the
            // container's resources at bind time.
            elevation = disableElevation ? 0.0F : container.getResources().getDimension(2131167073);
            if ((dirtyFlags & 0x5L) != 0L) {
                dirtyFlags |= newTextColorNull ? 0x10L : 0x8L;
            }
            animationVisibility = lottieImageUrlEmpty ? View.GONE : View.VISIBLE;
            newTextVisibility = newTextEmpty ? View.GONE : View.VISIBLE;
            iconVisibility = !iconUrlEmpty ? View.VISIBLE : View.GONE;
        } else {
            // These defaults are only reached when neither bit is set, and then the view block
            // below is skipped anyway.
            elevation = 0.0F;
            newTextBackground = null;
            iconVisibility = 0;
            title = null;
            newTextColorNull = false;
            newTextVisibility = 0;
            animationVisibility = 0;
            newText = null;
            lottieRepeatCount = 0;
            iconUrl = null;
            newTextColor = null;
        }
        long boundFlags = 0x5L & dirtyFlags;
        // item.newTextColor == null ? "#000000" : item.newTextColor
        String textColor = boundFlags != 0L ? newTextColorNull ? "#000000" : newTextColor : null;
        if (boundFlags != 0L) {
            // Every item-driven view is set on each pass, whichever field of the item changed.
            icon.setVisibility(iconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.icon, iconUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.animation, lottieRepeatCount);
            animation.setVisibility(animationVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.animation, lottieImageUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.newTextView, newTextBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newTextView, newText);
            newTextView.setVisibility(newTextVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.newTextView, textColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, title);
            // View.setElevation exists only from API 21, so builds below that skip it.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                container.setElevation(elevation);
            }
        }
        if ((dirtyFlags & 0x4L) != 0L) {
            // Attached only on full rebind, so changing the item or handler does not reattach it.
            this.container.setOnClickListener(mCallback4);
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
            // 0x4 alone also satisfies the 0x5 mask, so this pass recomputes the item values and
            // reattaches the click.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
