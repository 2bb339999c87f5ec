/*
 * Binds one HomeGridItem to a grid cell: title, icon, Lottie animation, the new-text label and the
 * container's elevation. It also routes container clicks to a GridItemClickListener. Setters and
 * invalidateAll OR bits into mDirtyFlags under the object lock (0x1 item, 0x2 click handler, 0x4
 * full refresh) and then request a rebind. executeBindings copies and clears the mask, derives
 * every view value from the item, and writes the views only when 0x1 or 0x4 was set. The click
 * listener is attached only on a full refresh, and clicks pass through _internalCallbackOnClick,
 * which reads the handler and item at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.R;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public class HomeGridItemBindingImpl2 extends HomeGridItemBinding9 implements com.selrezo.app.generated.callback.OnClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Only the barrier is found by id, into slot 6. Slots 0 to 5 come from binding tags.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.barrier, 6);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final TextView newTextLabel;

  /**
   * Built once with source id 1 and pointing back at this binding, so container clicks arrive in
   * _internalCallbackOnClick.
   */
  private final View.OnClickListener clickListener;

  /**
   * Bits: 0x1 grid item, 0x2 click handler, 0x4 set by invalidateAll. hasPendingBindings reports
   * true while any bit is set.
   */
  private long mDirtyFlags;

  public HomeGridItemBindingImpl2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 slots, indices 0 to 6.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private HomeGridItemBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (Barrier) bindings[6], (ImageView) bindings[2], (LottieAnimationView) bindings[4], (ConstraintLayout) bindings[1], (AppCompatTextView) bindings[3]
        );
    // initialize
    mDirtyFlags = -1L;
    // Clears the binding tags that located the tagged views. The barrier was found by id and keeps
    // its own tag.
    this.iconImage.setTag(null);
    this.lottieIcon.setTag(null);
    this.containerLayout.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.newTextLabel = (TextView) bindings[5];
    this.newTextLabel.setTag(null);
    this.badgeText.setTag(null);
    setRootTag(root);
    clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
    // Sets the mask to 0x4, so the first bind writes every view and attaches the click listener.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
        return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int bindingComponentIndex) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 12 and 16 are the same ids the setters pass to notifyPropertyChanged. Any other id returns
    // false.
    if (12 == variableId) {
        setGridItem((HomeGridItem) variable);
    }
    else if (16 == variableId) {
        setClickHandler((GridItemClickListener) variable);
    }
    else {
        variableSet = false;
    }
    return variableSet;
  }

  public void setGridItem(@Nullable HomeGridItem GridItem) {
    this.homeGridItem = GridItem;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  /**
   * This setter marks 0x2, but executeBindings has no step for that bit alone. The new handler
   * still takes effect because the click callback reads this field when the click happens.
   */
  public void setClickHandler(@Nullable GridItemClickListener ClickHandler) {
    this.clickHandler = ClickHandler;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    String titleHomeGridItem = null;
    String newTextHomeGridItem = null;
    boolean disableElevationHomeGridItem = false;
    String lottieImageUrlHomeGridItem = null;
    String iconUrlHomeGridItem = null;
    String newTextColorHomeGridItem = null;
    float containerLayoutGetResourcesGetDimension = 0;
    boolean isNewTextColorNull = false;
    boolean newTextIsEmpty = false;
    int newTextVisibility = 0;
    boolean iconUrlHomeGridItemIsEmpty = false;
    String leTextTextColor = null;
    int lottieIconGoneValue = 0;
    boolean lottieImageUrlHomeGridItemIsEmpty = false;
    int iconImageVisibility = 0;
    String newTextBackgroundHomeGridItem = null;
    int lottieRepeatCountHomeGridItem = 0;
    HomeGridItem homeGridItem = this.homeGridItem;

    // 0x5 means an item change (0x1) or a full refresh (0x4). With a null item every string stays
    // null, every boolean stays false and the repeat count stays 0.
    if ((dirtyFlags & 0x5L) != 0) {

        if (homeGridItem != null) {
            // read homeGridItem.title
            titleHomeGridItem = homeGridItem.getTitle();
            // read homeGridItem.newText
            newTextHomeGridItem = homeGridItem.getNewText();
            // read homeGridItem.disableElevation
            disableElevationHomeGridItem = homeGridItem.getDisableElevation();
            // read homeGridItem.lottieImageUrl
            lottieImageUrlHomeGridItem = homeGridItem.getLottieImageUrl();
            // read homeGridItem.iconUrl
            iconUrlHomeGridItem = homeGridItem.getIconUrl();
            // read homeGridItem.newTextColor
            newTextColorHomeGridItem = homeGridItem.getNewTextColor();
            // read homeGridItem.newTextBackground
            newTextBackgroundHomeGridItem = homeGridItem.getNewTextBackground();
            // read homeGridItem.lottieRepeatCount
            lottieRepeatCountHomeGridItem = homeGridItem.getLottieRepeatCount();
        }
        if ((dirtyFlags & 0x5L) != 0) {
            if (disableElevationHomeGridItem) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        // read homeGridItem.newText.isEmpty()
        newTextIsEmpty = ((newTextHomeGridItem) != null) ? newTextHomeGridItem.isEmpty() : false;
        if ((dirtyFlags & 0x5L) != 0) {
            if (newTextIsEmpty) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        // read homeGridItem.lottieImageUrl.isEmpty()
        lottieImageUrlHomeGridItemIsEmpty = ((lottieImageUrlHomeGridItem) != null) ? lottieImageUrlHomeGridItem.isEmpty() : false;
        if ((dirtyFlags & 0x5L) != 0) {
            if (lottieImageUrlHomeGridItemIsEmpty) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        // read homeGridItem.iconUrl.isEmpty()
        iconUrlHomeGridItemIsEmpty = ((iconUrlHomeGridItem) != null) ? iconUrlHomeGridItem.isEmpty() : false;
        if ((dirtyFlags & 0x5L) != 0) {
            if (iconUrlHomeGridItemIsEmpty) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
        // read homeGridItem.newTextColor == null
        isNewTextColorNull = (newTextColorHomeGridItem) == (null);
        // read containerLayout.getResources().getDimension(R.dimen.grid_elevation)
        containerLayoutGetResourcesGetDimension = this.containerLayout.getResources().getDimension(R.dimen.grid_elevation);
        if ((dirtyFlags & 0x5L) != 0) {
            if (isNewTextColorNull) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
        // read homeGridItem.newText.isEmpty() ? View.GONE : View.VISIBLE
        newTextVisibility = (newTextIsEmpty) ? View.GONE : View.VISIBLE;
        // read homeGridItem.iconUrl.isEmpty() ? View.INVISIBLE : View.VISIBLE
        iconImageVisibility = (iconUrlHomeGridItemIsEmpty) ? View.INVISIBLE : View.VISIBLE;
        // read homeGridItem.lottieImageUrl.isEmpty() ? View.GONE : View.VISIBLE
        lottieIconGoneValue = (lottieImageUrlHomeGridItemIsEmpty) ? View.GONE : View.VISIBLE;
    }

    // For example, a null newTextColor gives the string #4B4B4B, while #FF0000 passes through
    // unchanged.
    if ((dirtyFlags & 0x5L) != 0) {

            // read isNewTextColorNull ? #4B4B4B : newTextColorHomeGridItem
            leTextTextColor = ((isNewTextColorNull) ? ("#4B4B4B") : (newTextColorHomeGridItem));
    }
    if ((dirtyFlags & 0x5L) != 0) {
        // An empty iconUrl makes the icon INVISIBLE, which keeps its layout space, while an empty
        // lottieImageUrl or newText makes that view GONE. For example, iconUrl "" gives INVISIBLE
        // and iconUrl null gives VISIBLE.
        this.iconImage.setVisibility(iconImageVisibility);
        HomeGridItem.IconBindingAdapter.loadImage(this.iconImage, iconUrlHomeGridItem);
        // Receives the whole item, which may be null, rather than a single field.
        HomeGridItem.IconBindingAdapter.loadCircularBackground(this.iconImage, homeGridItem);
        HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieIcon, lottieRepeatCountHomeGridItem);
        this.lottieIcon.setVisibility(lottieIconGoneValue);
        HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieIcon, lottieImageUrlHomeGridItem);
        HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.newTextLabel, newTextBackgroundHomeGridItem);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newTextLabel, newTextHomeGridItem);
        this.newTextLabel.setVisibility(newTextVisibility);
        HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.newTextLabel, leTextTextColor);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeText, titleHomeGridItem);
        // View.setElevation exists only from API 21, so older builds skip this step. For example,
        // disableElevation true gives 0f, and false gives the grid_elevation dimension in pixels.
        if(ViewDataBinding.getBuildSdkInt() >= 21) {
            this.containerLayout.setElevation(disableElevationHomeGridItem ? 0f : containerLayoutGetResourcesGetDimension);
        }
    }
    // Only a full refresh (0x4) attaches the listener. Item or handler changes leave the existing
    // listener in place.
    if ((dirtyFlags & 0x4L) != 0) {
        this.containerLayout.setOnClickListener(clickListener);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // Reads both fields at click time, and sourceId is not checked; the only listener built here
    // uses 1. A null handler makes the click a no-op, while a null item is still passed to a
    // non-null handler.
    HomeGridItem homeGridItem = this.homeGridItem;
    boolean clickHandlerJavaLangObjectNull = false;
    GridItemClickListener clickHandler = this.clickHandler;

    clickHandlerJavaLangObjectNull = (clickHandler) != (null);
    if (clickHandlerJavaLangObjectNull) {
        clickHandler.onGridItemClick(callbackArg_0, homeGridItem);
    }
  }
}
