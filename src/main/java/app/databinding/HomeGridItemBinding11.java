/*
 * Binds one home grid tile. An icon, a title, a subtitle, a background and an outer stroke colour
 * all come from a HomeGridItem, and a tap on the container goes to a GridItemClickListener.
 * setItem and setHandler store their value, set a dirty bit and request a rebind. executeBindings
 * snapshots and clears the bits under the lock and reapplies all the item-driven views together.
 * The click path reads the current item and handler when the tap happens.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public class HomeGridItemBinding11 extends HomeGridItemBindingBase3 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = null;
    }

    private final ConstraintLayout container2;
    private final FrameLayout root;
    private final View.OnClickListener clickListener;
    /**
     * Bit 0x1 marks the item, 0x2 the handler and 0x4 a full invalidation.
     */
    private long dirtyFlags = -1L;

    public HomeGridItemBinding11(DataBindingComponent component, View root0) {
        // Six slots, in the order the private constructor reads them: root frame, container, icon,
        // stroke container, title and subtitle.
        this(component, root0, ViewDataBinding.mapBindings(component, root0, 6, includes, viewIdMap));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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


    public void setItem(HomeGridItem Item) {
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }


    public void setHandler(GridItemClickListener Handler) {
        this.handler = Handler;
        synchronized (this) {
            // No binding reads the handler, so this bit on its own updates no views; the click
            // path picks up the new handler directly.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }


    // safe dispatch click handler
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        HomeGridItem data = item;
        GridItemClickListener handler = this.handler;
        // Without a handler the tap is ignored. A null item is still passed through.
        if (handler != null) {
            handler.onGridItemClick(view, data);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String strokeColor = null;
        String title = null;
        String subTitle = null;
        String iconUrl = null;
        HomeGridItem data = item;
        int iconVisibility = 0;
        // Mask 0x5 means the item changed or everything was invalidated. Each getter is skipped
        // when the item is null, so every value stays null.
        if ((dirtyFlags & 0x5L) != 0) {
            if (data != null) {
                strokeColor = data.getIconBackOuterStrokeColor();
            }
            if (data != null) {
                title = data.getTitle();
            }
            if (data != null) {
                subTitle = data.getSubTitle();
            }
            if (data != null) {
                iconUrl = data.getIconUrl();
            }
            // Only a non-null empty URL hides the icon; a null URL keeps it visible. Example: ""
            // gives GONE, while null gives VISIBLE with nothing to load.
            boolean isIconEmpty = iconUrl != null && (iconUrl).isEmpty();
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= (isIconEmpty ? 0x10L : 0x8L);
            }
            iconVisibility = (isIconEmpty ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.iconView.setVisibility(iconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconView, iconUrl);
            // The background adapter receives the whole item, which may be null, rather than a
            // single field.
            HomeScreenGridItemV2.TextBindingAdapter.loadBackground(this.container, data);
            HomeGridItem.IconBindingAdapter.bindColor(this.container2, strokeColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener object never changes, so it is attached only on a full invalidation.
            this.container.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside both masks tested in executeBindings, 0x5 and 0x4, so everything is
            // reapplied.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private HomeGridItemBinding11(DataBindingComponent component, View root0, Object[] bindings) {
        // Each cast index must match the slot that mapBindings filled for that view; if they do
        // not match, a ClassCastException is thrown here.
        super(component, root0, 0, (ImageView) bindings[2], (ConstraintLayout) bindings[1],
                (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[5]);
        this.iconView.setTag(null);
        this.container.setTag(null);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.container2 = (ConstraintLayout) bindings[3];
        this.container2.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root0);
        clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

}
