/*
 * Binds a HomeGridItem to an icon and two text views inside a ConstraintLayout row, and forwards
 * icon clicks to a GridItemClickListener. Each setter stores its variable, sets a bit in
 * mDirtyFlags under the object lock and requests a rebind. executeBindings() later copies and
 * clears those bits, reads the item's strings, swaps in fixed fallbacks for empty ones and writes
 * the views through static binding adapters. The click path reads mItem and mHandler at the moment
 * of the click, not from the last binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callbacks2.GridItemClickListener;

import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Implements the callback OnClickListener.Listener interface so the single click listener built in
 * the constructor calls back into _internalCallbackOnClick.
 */
public class HomeGridItemViewBinding extends AbstractHomeGridItemBinding3 implements com.selrezo.app.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ConstraintLayout mRoot;
    private final View.OnClickListener mClickListener;

    /**
     * Every read and write of this field happens inside synchronized(this), so a setter's bit is
     * either caught by the current executeBindings() snapshot or kept for the next pass. The
     * constructor's invalidateAll() replaces the initial all-ones value with 0x8.
     */
    private long mDirtyFlags = -1L;

    public HomeGridItemViewBinding(DataBindingComponent bindingComponent,
            View root) {
        // mapBindings fills a four-slot array. Slot 0 is the root ConstraintLayout and slots 1 to
        // 3 are the icon and text views; both lookup tables are null, so nothing else is mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HomeGridItemViewBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // These casts must follow the superclass parameter order of icon, title, subtitle, so slot
        // 3 becomes titleView and slot 2 becomes subtitleView.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.iconView.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    // variable ids: 12 = item, 16 = handler, 14 = second item
    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for an id this layout does not use. A value of the wrong type for a known
        // id throws ClassCastException at the cast.
        boolean variableSet = true;
        if (12 == variableId) {
            setItem((HomeGridItem) value);
        } else if (16 == variableId) {
            setHandler((GridItemClickListener) value);
        } else if (14 == variableId) {
            setSecondaryItem((HomeScreenGridItemV2) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * notifyPropertyChanged(12) informs registered property-change callbacks, and requestRebind()
     * then schedules executeBindings().
     */
    public void setItem(HomeGridItem Item) {
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x1 marks the item. executeBindings() writes views only under mask 0x9, which is this bit plus
            // the 0x8 bit that invalidateAll() sets.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setSecondaryItem(HomeScreenGridItemV2 ItemV2) {
        // Stored without marking a dirty bit, and executeBindings() reads nothing from mItemV2.
        this.mItemV2 = ItemV2;
    }

    public void setHandler(GridItemClickListener Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // Bit 0x2 marks the handler, but no mask in executeBindings() includes it. onClick reads mHandler
            // when the click happens, so a new handler applies without a rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set, including the handler bit 0x2, which
        // executeBindings() clears without writing any view.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending item or handler bits are dropped. 0x8 alone
            // still makes executeBindings() write every view and reattach the listener.
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int itemFieldId) {
        // The local field count is 0, so no observable field is ever registered that could report
        // a change.
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // With a null handler the click does nothing. The item passed on is whatever mItem holds
        // at that moment, and it may be null.
        boolean handlerJavaLangObjectNull = false;
        HomeGridItem item = mItem;
        GridItemClickListener handler = mHandler;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onGridItemClick(view, item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // sets bits for a later pass instead of losing them.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        HomeGridItem item = mItem;
        long itemDirtyFlags = dirtyFlags & 0x9L;
        String subtitleViewText = null;
        String itemTitleTextColor;
        boolean itemSubTitleIsEmpty;
        boolean itemSubTitleTextColorIsEmpty;
        boolean itemTitleTextColorIsEmpty;
        boolean itemTitleIsEmpty;
        String itemTitle;
        String itemIconUrl;
        String itemSubTitleTextColor;
        String itemSubTitle;
        int iconViewVisibility;

        if (itemDirtyFlags != 0) {
            // With a null item all five strings stay null.
            if (item != null) {
                itemSubTitle = item.getSubTitle();
                itemSubTitleTextColor = item.getSubTitleTextColor();
                itemIconUrl = item.getIconUrl();
                itemTitle = item.getTitle();
                itemTitleTextColor = item.getTitleTextColor();
            } else {
                itemTitleTextColor = null;
                itemSubTitle = null;
                itemSubTitleTextColor = null;
                itemIconUrl = null;
                itemTitle = null;
            }

            // The emptiness tests treat null as not empty. An empty subtitle "" gives
            // itemSubTitleIsEmpty true and later gets the fallback, but a null subtitle passes
            // through as null.
            itemSubTitleIsEmpty = itemSubTitle != null ? itemSubTitle.isEmpty() : false;
            if (itemDirtyFlags != 0) {
                // The 0x40 to 0x2000 bits set here only record which branch was taken. Later
                // checks mask with 0x9 and 0x8, so these bits never change which views are
                // written.
                dirtyFlags |= itemSubTitleIsEmpty ? 0x800L : 0x400L;
            }

            itemSubTitleTextColorIsEmpty = itemSubTitleTextColor != null ? itemSubTitleTextColor.isEmpty() : false;
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= itemSubTitleTextColorIsEmpty ? 0x80L : 0x40L;
            }

            boolean itemIconUrlIsEmpty = itemIconUrl != null ? itemIconUrl.isEmpty() : false;
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= itemIconUrlIsEmpty ? 0x200L : 0x100L;
            }

            itemTitleIsEmpty = itemTitle != null ? itemTitle.isEmpty() : false;
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= itemTitleIsEmpty ? 0x20L : 0x10L;
            }

            itemTitleTextColorIsEmpty = itemTitleTextColor != null ? itemTitleTextColor.isEmpty() : false;
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= itemTitleTextColorIsEmpty ? 0x2000L : 0x1000L;
            }

            // an empty icon url hides the icon
            iconViewVisibility = itemIconUrlIsEmpty ? View.GONE : View.VISIBLE;
        } else {
            itemSubTitleTextColorIsEmpty = false;
            iconViewVisibility = 0;
            itemSubTitleIsEmpty = false;
            itemTitleTextColorIsEmpty = false;
            itemTitleIsEmpty = false;
            itemTitleTextColor = null;
            itemSubTitle = null;
            itemSubTitleTextColor = null;
            itemIconUrl = null;
            itemTitle = null;
        }

        long itemBindingFlags = 0x9L & dirtyFlags;
        String titleViewTextColor;
        String subtitleViewTextColor;
        String subtitleViewTitle;
        // titleView receives the item's subtitle and subtitle colour, and subtitleView receives
        // the item's title and title colour. Each empty value is replaced by its fixed fallback.
        if (itemBindingFlags != 0) {
            // empty values fall back to the support defaults
            titleViewTextColor = itemSubTitleTextColorIsEmpty ? "#9B9B9B" : itemSubTitleTextColor;
            subtitleViewTextColor = itemTitleTextColorIsEmpty ? "#464646" : itemTitleTextColor;
            subtitleViewTitle = itemTitleIsEmpty ? "Need Assistance?" : itemTitle;
            subtitleViewText = itemSubTitleIsEmpty ? "We are a just a call away!  (55500 01234)" : itemSubTitle;
        } else {
            subtitleViewTitle = null;
            titleViewTextColor = null;
            subtitleViewTextColor = null;
        }

        if (itemBindingFlags != 0) {
            // This runs only after setItem or invalidateAll(), because a handler change alone skips it.
            HomeGridItem.IconBindingAdapter.loadImage(this.iconView, itemIconUrl);
            // A null url is not empty, so with a null item the icon stays VISIBLE and loadImage
            // gets null.
            this.iconView.setVisibility(iconViewVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.titleView, subtitleViewText);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleView, titleViewTextColor);
            HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.subtitleView, subtitleViewTitle);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.subtitleView, subtitleViewTextColor);
        }
        // Bit 0x8 comes only from invalidateAll() and the initial all-ones flags, so the listener is attached
        // on a full rebind and not on every item change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.iconView.setOnClickListener(mClickListener);
        }
    }
}
