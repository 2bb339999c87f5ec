/*
 * Drives the home grid item layout from a HomeGridItem. It maps the layout's views once, then on
 * each rebind copies the item's text, colours, image and animation URLs, margins and elevation
 * into a left card and a right card, showing only the card that matches the item's span count.
 * Setters and invalidateAll record what changed in dirtyFlags and request a rebind.
 * executeBindings later takes and clears those flags under a lock and updates only the marked
 * parts. Clicks on either tinted card come back through a numbered callback, which forwards the
 * current item to the current click handler.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class HomeGridItemBindingImpl3 extends HomeGridItemBindingBase2 implements com.selrezo.app.generated.callback.OnClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Maps two view IDs to slots of the bindings array; the constructor reads slot 15 as the top
   * barrier and slot 14 as the bottom barrier.
   */
  private static final android.util.SparseIntArray viewIdIndex = new android.util.SparseIntArray();

  static {
  viewIdIndex.put(2131363990, 14);
  viewIdIndex.put(2131363988, 15);
}
  private final android.widget.FrameLayout rootFrame;
  private final android.widget.TextView titleTop;
  private final android.widget.TextView titleBottom;
  /**
   * Bit 0x1 marks a new item, 0x2 a new click handler and 0x4 a full invalidation. Starting at -1
   * sets every bit, so hasPendingBindings reports true even before the constructor's invalidateAll
   * replaces the value with 0x4.
   */
  private long dirtyFlags = -1L;

  /**
   * Both listeners are created once in the constructor, with source IDs 2 and 1, which
   * _internalCallbackOnClick uses to tell a click on the right card from one on the left.
   */
  private final android.view.View.OnClickListener rightClickListener;
  private final android.view.View.OnClickListener leftClickListener;
    public HomeGridItemBindingImpl3(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has sixteen slots, covering indices 0 to 15 read by the constructor: index 0
        // is the root frame, and 14 and 15 are filled through viewIdIndex.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includes, viewIdIndex));
    }
  private HomeGridItemBindingImpl3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 as localFieldCount because the binding observes no fields, which is why
    // onFieldChange always returns false.
    super(bindingComponent, root, 0
      , (androidx.constraintlayout.widget.Barrier) bindings[15]
      , (androidx.constraintlayout.widget.Barrier) bindings[14]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.ImageView) bindings[11]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
      , (com.airbnb.lottie.LottieAnimationView) bindings[4]
      , (com.airbnb.lottie.LottieAnimationView) bindings[12]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
      );
    // Clears each mapped view's tag after mapBindings has located it.
    this.leftIcon.setTag(null);
    this.rightIcon.setTag(null);
    this.leftContainer.setTag(null);
    this.rightContainer.setTag(null);
    this.leftLottie.setTag(null);
    this.rightLottie.setTag(null);
    this.leftTinted.setTag(null);
    this.rightTinted.setTag(null);
    this.rootFrame =  (android.widget.FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.titleTop =  (android.widget.TextView) bindings[13];
    this.titleTop.setTag(null);
    this.titleBottom =  (android.widget.TextView) bindings[6];
    this.titleBottom.setTag(null);
    this.leftTitle.setTag(null);
    this.rightTitle.setTag(null);
    this.subtitleText.setTag(null);
    setRootTag(root);
    // The listeners must exist before invalidateAll, because its 0x4 bit makes the first
    // executeBindings attach them to the tinted cards.
    this.rightClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
    this.leftClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    // Overwrites rather than ORs, so pending 0x1 or 0x2 bits are dropped; 0x4 alone still
    // refreshes every view through the 0x5 mask and also reattaches the listeners.
    synchronized(this) {
        dirtyFlags = 4;
    }
    requestRebind();
  }

    @Override
    protected boolean onFieldChange(int index, Object localFieldObj, int fieldId) {
        return false;
    }

    @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
      if (12 == variableId) {
          setHomeGridItem((com.selrezo.app.models.HomeGridItem) variable);
      }
      else if (16 == variableId) {
          setClickHandler((callbacks2.GridItemClickListener) variable);
      }
      else {
          variableSet = false;
      }
    return variableSet;
  }

  public void setHomeGridItem(@Nullable com.selrezo.app.models.HomeGridItem HomeGridItem) {
    this.homeGridItem = HomeGridItem;
    synchronized(this) {
        // Sets bit 0x1, which the 0x5 mask in executeBindings picks up to refresh every
        // item-driven view. A null item is accepted and binds the default values.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  public void setClickHandler(@Nullable callbacks2.GridItemClickListener ClickHandler) {
    this.clickHandler = ClickHandler;
    synchronized(this) {
        // Bit 0x2 matches no mask in executeBindings, so this change updates no view. The click
        // callbacks read clickHandler when a click arrives, so the new handler takes effect on the
        // next click.
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a setter that runs during the rebind
        // sets its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeGridItem homeGridItem = this.homeGridItem;
        String cardMarginHorizontal = null;
        String newText = null;
        int lottieRepeatCount = 0;
        boolean disableElevation = false;
        String newTextBackground = null;
        int spanCount = 0;
        String subTitle = null;
        String lottieImageUrl = null;
        String iconUrl = null;
        String background = null;
        String title = null;
        String newTextColor = null;
        boolean newTextIsEmpty = false;
        boolean subTitleIsEmpty = false;
        boolean lottieImageUrlIsEmpty = false;
        boolean iconUrlIsEmpty = false;
        boolean spanCountIs512 = false;
        boolean spanCountIs256 = false;
        boolean newTextColorIsNull = false;
        float leftElevation = 0.0F;
        float rightElevation = 0.0F;
        int newTextVisibility = 0;
        int leftContainerVisibility = 0;
        int rightContainerVisibility = 0;
        int subTitleVisibility = 0;
        int iconVisibility = 0;
        int lottieVisibility = 0;
        String newTextColorOrDefault = null;

        // Mask 0x5 is true for a new item (0x1) or a full invalidation (0x4). With a null item,
        // every value keeps the default declared above.
        if ((dirtyFlags & 0x5L) != 0) {
            if (homeGridItem != null) {
                cardMarginHorizontal = homeGridItem.getCardMarginHorizontal();
                newText = homeGridItem.getNewText();
                lottieRepeatCount = homeGridItem.getLottieRepeatCount();
                disableElevation = homeGridItem.getDisableElevation();
                newTextBackground = homeGridItem.getNewTextBackground();
                spanCount = homeGridItem.getSpanCount();
                subTitle = homeGridItem.getSubTitle();
                lottieImageUrl = homeGridItem.getLottieImageUrl();
                iconUrl = homeGridItem.getIconUrl();
                background = homeGridItem.getBackground();
                title = homeGridItem.getTitle();
                newTextColor = homeGridItem.getNewTextColor();
            }

            if ((dirtyFlags & 0x5L) != 0) {
                if (disableElevation) {
                    dirtyFlags |= 0x4040L;
                } else {
                    dirtyFlags |= 0x2020L;
                }
            }

            // A null newText counts as non-empty here, so only an empty string hides the two badge
            // texts; null leaves them visible but blank.
            if (newText != null) {
                newTextIsEmpty = newText.isEmpty();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (newTextIsEmpty) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }

            // both cards use the same elevation dimension
            leftElevation = disableElevation ? 0.0F : this.leftTinted.getResources().getDimension(2131167073);
            // With disableElevation true both values are 0 and the cards sit flat; otherwise each
            // value is read through its own view's resources.
            rightElevation = disableElevation ? 0.0F : this.rightTinted.getResources().getDimension(2131167073);

            // Only exact values select a card: 512 shows the left container, 256 shows the right
            // one, and any other span count, including 0 from a null item, hides both.
            spanCountIs512 = spanCount == 512;
            spanCountIs256 = spanCount == 256;
            newTextColorIsNull = newTextColor == null;
            if ((dirtyFlags & 0x5L) != 0) {
                if (spanCountIs512) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (spanCountIs256) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (newTextColorIsNull) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            if (subTitle != null) {
                subTitleIsEmpty = subTitle.isEmpty();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (subTitleIsEmpty) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }

            if (lottieImageUrl != null) {
                lottieImageUrlIsEmpty = lottieImageUrl.isEmpty();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (lottieImageUrlIsEmpty) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }

            if (iconUrl != null) {
                iconUrlIsEmpty = iconUrl.isEmpty();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (iconUrlIsEmpty) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }

            // Worked through: newText "" gives GONE, while null or "New" gives VISIBLE. iconUrl ""
            // gives INVISIBLE rather than GONE, so the icon's space stays in the layout, whereas
            // an empty Lottie URL removes the animation with GONE.
            newTextVisibility = newTextIsEmpty ? View.GONE : View.VISIBLE;
            leftContainerVisibility = spanCountIs512 ? View.VISIBLE : View.GONE;
            subTitleVisibility = subTitleIsEmpty ? View.GONE : View.VISIBLE;
            iconVisibility = iconUrlIsEmpty ? View.INVISIBLE : View.VISIBLE;
            rightContainerVisibility = spanCountIs256 ? View.VISIBLE : View.GONE;
            lottieVisibility = lottieImageUrlIsEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // A null colour becomes black; an empty colour string is passed through unchanged.
            newTextColorOrDefault = newTextColorIsNull ? "#000000" : newTextColor;
        }
        // Both cards receive the same icon, animation, tint, title and margin; only their
        // container visibility, set from the span count, decides which one shows.
        if ((dirtyFlags & 0x5L) != 0) {
            this.leftIcon.setVisibility(iconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.leftIcon, iconUrl);
            this.rightIcon.setVisibility(iconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.rightIcon, iconUrl);
            HomeGridItem.IconBindingAdapter.bindSetHorizontalMargin(this.leftContainer, cardMarginHorizontal);
            this.leftContainer.setVisibility(leftContainerVisibility);
            HomeGridItem.IconBindingAdapter.bindSetHorizontalMargin(this.rightContainer, cardMarginHorizontal);
            this.rightContainer.setVisibility(rightContainerVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.leftLottie, lottieRepeatCount);
            this.leftLottie.setVisibility(lottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.leftLottie, lottieImageUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.rightLottie, lottieRepeatCount);
            this.rightLottie.setVisibility(lottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.rightLottie, lottieImageUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.leftTinted, background);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.rightTinted, background);
            // titleTop and titleBottom show the same newText in the same colour; titleBottom also
            // takes newTextBackground as its tint.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTop, newText);
            this.titleTop.setVisibility(newTextVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleTop, newTextColorOrDefault);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.titleBottom, newTextBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleBottom, newText);
            this.titleBottom.setVisibility(newTextVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleBottom, newTextColorOrDefault);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftTitle, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightTitle, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subTitle);
            this.subtitleText.setVisibility(subTitleVisibility);
            // setElevation exists only from API 21, so on older builds the elevation computed
            // above is not applied.
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 21) {
                this.leftTinted.setElevation(leftElevation);
                this.rightTinted.setElevation(rightElevation);
            }
        }
        // Runs only on a full invalidation, so the listeners are attached after construction or
        // invalidateAll rather than on every item change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.leftTinted.setOnClickListener(leftClickListener);
            this.rightTinted.setOnClickListener(rightClickListener);
        }
    }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
    // Source ID 1 is the left card and 2 is the right; both forward the clicked view and the
    // currently bound item, and a click with no handler set does nothing.
    switch(sourceId) {
      case 1: {
            com.selrezo.app.models.HomeGridItem homeGridItem = this.homeGridItem;
            callbacks2.GridItemClickListener clickHandler = this.clickHandler;
            if (clickHandler != null) {
                  clickHandler.onGridItemClick(view, homeGridItem);
            }
        break;
      }
      case 2: {
            com.selrezo.app.models.HomeGridItem homeGridItem = this.homeGridItem;
            callbacks2.GridItemClickListener clickHandler = this.clickHandler;
            if (clickHandler != null) {
                  clickHandler.onGridItemClick(view, homeGridItem);
            }
        break;
      }
    }
  }
}
