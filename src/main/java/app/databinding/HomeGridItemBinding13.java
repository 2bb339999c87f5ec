/*
 * Binds a grid cell that shows a Lottie animation inside a FrameLayout. Two variables, the item
 * and a click handler, are set through setters that mark bits in mDirtyFlags and request a rebind.
 * executeBindings later clears those bits and pushes the item's repeat count and animation url to
 * the view. On a full rebind it also attaches a single click callback. A click reads the current
 * item and handler at that moment, so changing only the handler needs no view update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public class HomeGridItemBinding13 extends LottieGridItemBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  private final FrameLayout container;
  private final View.OnClickListener clickCallback;
  /**
   * Bits: 0x1 item changed, 0x2 handler changed, 0x4 full rebind. It starts at -1 so every bit is
   * set until the constructor's invalidateAll narrows it to 4.
   */
  private long mDirtyFlags = -1L;

  public HomeGridItemBinding13(DataBindingComponent bindingComponent, View root) {
    // mapBindings gathers the layout's two views into an array, with index 0 the FrameLayout root
    // and index 1 the animation view, as the private constructor reads them.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private HomeGridItemBinding13(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LottieAnimationView) bindings[1]);
    this.lottieView.setTag(null);
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    setRootTag(root);
    // Source id 1 comes back as sourceId on click; with one callback, _internalCallbackOnClick
    // does not check it.
    this.clickCallback = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 4;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // 12 and 16 are the variable ids also passed to notifyPropertyChanged by the two setters; any
    // other id is left unset and reported with false.
    if (12 == variableId)  {
        setHomeGridItem((HomeGridItem) variable);
    }
    else if (16 == variableId)  {
        setItemHandler((GridItemClickListener) variable);
    }
    else  {
      variableSet = false;
    }
    return variableSet;
  }

  public void setHomeGridItem(HomeGridItem homeGridItem) {
    this.homeGridItem = homeGridItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  public void setItemHandler(GridItemClickListener itemHandler) {
    this.itemHandler = itemHandler;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    final HomeGridItem homeGridItem = this.homeGridItem;
    final GridItemClickListener itemHandler = this.itemHandler;
    // With no handler a click does nothing; the item is passed as is, even when null.
    if (itemHandler != null) {
        itemHandler.onGridItemClick(callbackArg_0, homeGridItem);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int lottieViewRepeatCount = 0;
    String homeGridItemLottieImageUrl = null;
    HomeGridItem homeGridItem = this.homeGridItem;

    // 0x5 means the item changed or a full rebind is due. For example, after only setHomeGridItem
    // the flags are 0x1, so 0x1 & 0x5 is nonzero and both adapters run. A null item still pushes
    // repeat count 0 and a null url.
    if ((dirtyFlags & 0x5L) != 0) {
        if (homeGridItem != null) {
            // read homeGridItem.lottieRepeatCount
            lottieViewRepeatCount = homeGridItem.getLottieRepeatCount();
            // read homeGridItem.lottieImageUrl
            homeGridItemLottieImageUrl = homeGridItem.getLottieImageUrl();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieView, lottieViewRepeatCount);
        HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieView, homeGridItemLottieImageUrl);
    }
    // Only a full rebind sets the listener, because clickCallback never changes; after a
    // handler-only change (0x2) neither branch runs.
    if ((dirtyFlags & 0x4L) != 0) {
        this.lottieView.setOnClickListener(this.clickCallback);
    }
  }
}
