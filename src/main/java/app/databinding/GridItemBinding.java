/*
 * Writes a HomeGridItem into a grid cell and forwards taps on its two layouts to a click listener.
 * Setters store a variable, mark a dirty bit and request a rebind. executeBindings later takes and
 * clears the dirty bits under the lock, reads the item, derives text, colors and visibilities, and
 * pushes them to the views through the binding adapters. The click listeners are attached only on
 * a full rebind; they call _internalCallbackOnClick, which reads the current item and handler when
 * the tap happens.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callbacks2.GridItemClickListener;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class GridItemBinding extends GridItemBaseBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

  @NonNull
  private final ConstraintLayout rootLayout;
  /**
   * Both are null: there are no included layouts and no id-to-slot map, so mapBindings fills the
   * nine slots from the views' binding tags.
   */
  @Nullable
  private static final IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  private final View.OnClickListener firstClickListener;
  private final View.OnClickListener secondClickListener;

  // Bits: 0x1 item changed, 0x2 click handler changed, 0x4 full rebind.
  private long mDirtyFlags = -1L;
  static {
    includedLayouts = null;
    viewsWithIds = null;
  }

  public GridItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // Collects nine views into slots 0 to 8 before the private constructor casts them.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
  }
  private GridItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order matters: slot 1 is bottomLayout, 5 topLayout, 4 and 8 the two images, and 3, 7, 2
    // and 6 the text views in the base constructor's order.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[1]
        , (ConstraintLayout) bindings[5]
        , (AppCompatImageView) bindings[4]
        , (AppCompatImageView) bindings[8]
        , (AppCompatTextView) bindings[3]
        , (AppCompatTextView) bindings[7]
        , (AppCompatTextView) bindings[2]
        , (AppCompatTextView) bindings[6]
        );
    this.topLayout.setTag(null);
    this.bottomLayout.setTag(null);
    this.leftImage.setTag(null);
    this.rightImage.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    this.valueView.setTag(null);
    this.captionView.setTag(null);

    // Marks the root with this binding so the binding can be looked up from the view later.
    setRootTag(root);
    // The number passed here is the source id that selects the case in _internalCallbackOnClick.
    firstClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
    secondClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
    // Schedules the first pass with the full-rebind bit, which also attaches the two click
    // listeners.
    invalidateAll();
  }

  /**
   * Replaces the flags instead of ORing into them: 0x4 alone makes executeBindings refresh every
   * view, since its mask 0x5 includes that bit, and reattach the listeners.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags == 0) {
            return false;
        }
    }
    return true;
  }

  /**
   * No observable fields are tracked, so no change event ever marks anything dirty.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    return false;
  }

  /**
   * Sets the item variable.
   * @param item The variable value to be set.
   */
  public void setItem(@Nullable HomeGridItem item) {

    this.item = item;
    synchronized(this) {
        // Bit 0x1 is enough for executeBindings to rerun the item-driven part of the pass.
        mDirtyFlags |= 0x1L;
    }
        notifyPropertyChanged(12);

        super.requestRebind();
  }

  /**
   * Sets the clickHandler variable.
   * @param clickHandler The variable value to be set.
   */
  public void setClickHandler(@Nullable GridItemClickListener clickHandler) {

    this.clickHandler = clickHandler;
    synchronized(this) {
        // Bit 0x2 triggers a pass, but no view update tests it; the handler is read only when a
        // click arrives.
        mDirtyFlags |= 0x2L;
    }
        notifyPropertyChanged(16);

        super.requestRebind();
  }

  // Both click sources forward the current item to the click handler, if one is set.
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Copied into locals so the null check and the call see the same values; a null item is
        // passed on to the listener as it is.
        HomeGridItem item = this.item;
        GridItemClickListener clickHandler = this.clickHandler;

        switch(sourceId) {
            case 1: {
                if (clickHandler != null) {
                    clickHandler.onGridItemClick(callbackArg_0, item);
                }
                break;
            }
            case 2: {
                if (clickHandler != null) {
                    clickHandler.onGridItemClick(callbackArg_0, item);
                }
                break;
            }
        }
  }

  /**
   * Sets the binding variable.
   * @param variableId The id of the variable to set
   * @param value The variable value
   * @return {@code true} if the variable is set, {@code false} if the variable is not in the layout
   * file.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    // Ids 12 and 16 match the ones setItem and setClickHandler notify; a value of the wrong type
    // makes the cast throw ClassCastException.
    boolean variableSet = true;
    if (12 == variableId) {
      setItem((HomeGridItem) value);
    }
    else if (16 == variableId) {
      setClickHandler((GridItemClickListener) value);
    }
    else {
      // Unknown ids leave the binding untouched and report false.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    // Taking and zeroing the flags under the lock means a setter called during this pass marks a
    // fresh bit and requests another pass, so the change is not lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    final HomeGridItem item = this.item;
    String itemCardBackground = null;
    String itemSubTitle = null;
    String itemSubTitleTextColor = null;
    String itemIconUrl = null;
    String itemTitle = null;
    String itemTitleTextColor = null;
    int subTitleVisibility = 0;
    int iconVisibility = 0;
    int titleVisibility = 0;
    int bottomLayoutVisibility = 0;
    int topLayoutVisibility = 0;

    // Runs on an item change or a full rebind; a click-handler change alone skips all view work.
    if ((dirtyFlags & 0x5L) != 0) {
            int itemSpanCount = 0;

            // With a null item every string stays null and the span count stays 0, so texts and
            // icons remain visible and both layouts are hidden.
            if (item != null) {
                itemCardBackground = item.getCardBackground();
                itemSubTitle = item.getSubTitle();
                itemSubTitleTextColor = item.getSubTitleTextColor();
                itemIconUrl = item.getIconUrl();
                itemTitle = item.getTitle();
                itemTitleTextColor = item.getTitleTextColor();
                itemSpanCount = item.getSpanCount();
            }

            // A null subtitle counts as not empty, so only an empty string hides the views that
            // show it.
            boolean itemSubTitleIsEmpty = false;
            if (itemSubTitle != null) {
                itemSubTitleIsEmpty = itemSubTitle.isEmpty();
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemSubTitleIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            boolean itemIconUrlIsEmpty = false;
            if (itemIconUrl != null) {
                itemIconUrlIsEmpty = itemIconUrl.isEmpty();
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemIconUrlIsEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

            boolean itemTitleIsEmpty = false;
            if (itemTitle != null) {
                itemTitleIsEmpty = itemTitle.isEmpty();
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemTitleIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            boolean itemSpanCountEquals570 = (itemSpanCount) == (570);
            if((dirtyFlags & 0x5L) != 0) {
                if(itemSpanCountEquals570) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            boolean itemSpanCountEquals454 = (itemSpanCount) == (454);
            if((dirtyFlags & 0x5L) != 0) {
                if(itemSpanCountEquals454) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            // A span count of 570 shows only the bottom layout, 454 shows only the top one, and
            // any other value hides both.
            subTitleVisibility = itemSubTitleIsEmpty ? View.GONE : View.VISIBLE;
            iconVisibility = itemIconUrlIsEmpty ? View.GONE : View.VISIBLE;
            bottomLayoutVisibility = itemSpanCountEquals570 ? View.VISIBLE : View.GONE;
            titleVisibility = itemTitleIsEmpty ? View.GONE : View.VISIBLE;
            topLayoutVisibility = itemSpanCountEquals454 ? View.VISIBLE : View.GONE;
    }
    if ((dirtyFlags & 0x5L) != 0) {
        // Both layouts get the same background tint; which one is shown depends only on the span
        // count.
        HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.bottomLayout, itemCardBackground);
        this.bottomLayout.setVisibility(bottomLayoutVisibility);
        HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.topLayout, itemCardBackground);
        this.topLayout.setVisibility(topLayoutVisibility);
        // Both images load the same icon URL and share one visibility.
        HomeGridItem.IconBindingAdapter.loadImage(this.leftImage, itemIconUrl);
        this.leftImage.setVisibility(iconVisibility);
        HomeGridItem.IconBindingAdapter.loadImage(this.rightImage, itemIconUrl);
        this.rightImage.setVisibility(iconVisibility);
        // The subtitle goes into titleView and subtitleView and the title into valueView and
        // captionView, each with its matching text color.
        HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.titleView, itemSubTitle);
        this.titleView.setVisibility(subTitleVisibility);
        HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleView, itemSubTitleTextColor);
        HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.subtitleView, itemSubTitle);
        this.subtitleView.setVisibility(subTitleVisibility);
        HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.subtitleView, itemSubTitleTextColor);
        HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.valueView, itemTitle);
        this.valueView.setVisibility(titleVisibility);
        HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.valueView, itemTitleTextColor);
        HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.captionView, itemTitle);
        this.captionView.setVisibility(titleVisibility);
        HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.captionView, itemTitleTextColor);
    }
    // Listeners are attached only on a full rebind, such as after construction or invalidateAll;
    // setItem and setClickHandler never reattach them.
    if ((dirtyFlags & 0x4L) != 0) {
        this.bottomLayout.setOnClickListener(firstClickListener);
        this.topLayout.setOnClickListener(secondClickListener);
    }
  }
}
