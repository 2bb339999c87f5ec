/*
 * Binds a home grid cell that shows one image. It loads the item's full image URL into an
 * AppCompatImageView and forwards taps on the root layout to a GridItemClickListener along with
 * the current item. Setters mark bits in dirtyFlags under the object's lock and request a rebind.
 * executeBindings takes and clears the mask, writes the image on item changes or a full rebind,
 * and attaches the click listener only on a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callbacks2.GridItemClickListener;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class HomeGridImageItemBinding extends AbstractHomeGridItemBinding2 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final AppCompatImageView imageView;

    // listeners
    private final View.OnClickListener clickListener;
    // bit 0: item, bit 1: callback, bit 3: full rebind
    private long dirtyFlags = -1L;

    public HomeGridImageItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 2 views: index 0 is the root layout and index 1 the image view,
        // matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setItem((HomeGridItem) variable);
        } else if (14 == variableId) {
            setGridItem((HomeScreenGridItemV2) variable);
        } else if (16 == variableId) {
            setCallback((GridItemClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable HomeGridItem Item) {
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Only stores the value: no dirty bit is set, and executeBindings does not read gridItem.
     */
    public void setGridItem(@Nullable HomeScreenGridItemV2 GridItem) {
        this.gridItem = GridItem;
    }

    /**
     * Sets bit 1. The handler takes effect on the next click without any view write, since
     * _internalCallbackOnClick reads the field each time.
     */
    public void setCallback(@Nullable GridItemClickListener Callback) {
        this.clickHandler = Callback;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Only source id 1 exists here, so sourceId is not checked. With a null handler the tap does
     * nothing, and a null item is passed through as is.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        HomeGridItem item = this.item;
        GridItemClickListener clickHandler = this.clickHandler;
        // clickHandler != null
        boolean clickHandlerJavaLangObjectNull = false;

        clickHandlerJavaLangObjectNull = (clickHandler) != (null);
        if (clickHandlerJavaLangObjectNull) {
            clickHandler.onGridItemClick(callbackArg_0, item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeGridItem item = this.item;
        String itemFullImageUrl = null;

        // 0x9 is bit 0 (item) or bit 3 (full rebind). A null item leaves the URL null, and
        // loadImage is still called with null.
        if ((dirtyFlags & 0x9L) != 0) {
            if (item != null) {
                itemFullImageUrl = item.getFullImageUrl();
            }
        }
        // Attached once per full rebind, which the constructor triggers through invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            HomeGridItem.IconBindingAdapter.loadImage(this.imageView, itemFullImageUrl);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private HomeGridImageItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (AppCompatImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        this.clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }
}
