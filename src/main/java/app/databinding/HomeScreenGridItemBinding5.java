/*
 * Binds one row of a home grid group. It shows a title, a subtitle, an icon, an animation view, a
 * quick-link text with its colour, a "new" badge icon and a divider, and a click on the content
 * layout goes to the handler. Four setters store the item, its group, its position and a click
 * handler; each sets one dirty bit and requests a rebind. executeBindings snapshots and clears the
 * bits, derives visibilities and fallback values from the item, and decides the divider from the
 * position against the group's item count. It then applies only the groups of views whose inputs
 * changed, and clicks read the current item and handler when they happen.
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

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

import java.util.List;

public class HomeScreenGridItemBinding5 extends AbstractHomeGridItemBinding4 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The view with this id goes into slot 9 and is passed to the base class as the Barrier.
        viewIdMap.put(2131363988, 9);
    }

    private final FrameLayout root;
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 is the item, 0x2 the group, 0x4 the handler, 0x8 the position and 0x10 a full
     * invalidation. The constructor's invalidateAll replaces the initial all-ones value.
     */
    private long dirtyFlags = -1L;

    public HomeScreenGridItemBinding5(DataBindingComponent component, View root0) {
        // Ten slots, 0 to 9, matching the indices the private constructor casts.
        this(component, root0, ViewDataBinding.mapBindings(component, root0, 10, includes, viewIdMap));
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
        } else if (11 == variableId) {
            setGroup((HomeScreenGridItemV2) variable);
        } else if (16 == variableId) {
            setHandler((GridItemClickListener) variable);
        } else if (10 == variableId) {
            // Position is boxed, so null can be stored; executeBindings unboxes a null position to
            // 0.
            setPosition((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    public void setPosition(Integer Position) {
        this.position = Position;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setGroup(HomeScreenGridItemV2 Group) {
        this.gridItemV2 = Group;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setItem(HomeGridItem Item) {
        this.gridItem = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setHandler(GridItemClickListener Handler) {
        this.clickHandler = Handler;
        synchronized (this) {
            // executeBindings never tests this bit, so the rebind changes no views; clicks read
            // the handler field directly.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    // safe dispatch click handler
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        HomeGridItem item = gridItem;
        GridItemClickListener handler = clickHandler;
        // A tap with no handler is dropped. The item may be null and is passed on as it is.
        if (handler != null) {
            handler.onGridItemClick(view, item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeGridItem item = gridItem;
        HomeScreenGridItemV2 group = gridItemV2;
        Integer position = this.position;
        // Declare values used in multiple bindings
        String quickLinkTextColor = null;
        String title = null;
        boolean newTextEmpty = false;
        int lottieRepeatCount = 0;
        int quickLinkVisibility = 0;
        String newTextIconUrl = null;
        boolean quickLinkTextColorMissing = false;
        String subTitle = null;
        String lottieUrl = null;
        boolean iconEmpty = false;
        String iconUrl = null;
        boolean lottieEmpty = false;
        int lottieVisibility = 0;
        String quickLinkText = null;
        boolean quickLinkTextEmpty = false;
        int iconVisibility = 0;
        int newTextIconVisibility = 0;

        // Extract HomeGridItem fields if item is not null
        if ((dirtyFlags & 0x11L) != 0) {
            if (item != null) {
                newTextIconUrl = item.getNewText();
                lottieRepeatCount = item.getLottieRepeatCount();
                quickLinkTextColor = item.getQuickLinkTextColor();
                subTitle = item.getSubTitle();
                lottieUrl = item.getLottieImageUrl();
                iconUrl = item.getIconUrl();
                quickLinkText = item.getQuickLinkText();
                title = item.getTitle();
            }

            // Compute boolean flags
            if (newTextIconUrl != null) {
                // A null badge URL counts as not empty, so the badge stays visible; only an empty
                // string hides it and triggers the fallback below.
                newTextEmpty = newTextIconUrl.isEmpty();
            }
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= newTextEmpty ? 0x40100L : 0x20080L;
            }
            // This check tests for null rather than empty, so an empty colour string is kept as it
            // is.
            quickLinkTextColorMissing = quickLinkTextColor == null;
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= quickLinkTextColorMissing ? 0x400L : 0x200L;
            }
            if (lottieUrl != null) {
                lottieEmpty = lottieUrl.isEmpty();
            }
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= lottieEmpty ? 0x40L : 0x20L;
            }
            if (iconUrl != null) {
                iconEmpty = iconUrl.isEmpty();
            }
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= iconEmpty ? 0x4000L : 0x2000L;
            }
            if (quickLinkText != null) {
                quickLinkTextEmpty = quickLinkText.isEmpty();
            }
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= quickLinkTextEmpty ? 0x1000L : 0x800L;
            }

            // Compute visibility fields
            lottieVisibility = lottieEmpty ? View.GONE : View.VISIBLE;
            // The icon becomes INVISIBLE rather than GONE, so it keeps its space in the layout,
            // while the animation, quick link and badge collapse when empty.
            iconVisibility = iconEmpty ? View.INVISIBLE : View.VISIBLE;
            quickLinkVisibility = quickLinkTextEmpty ? View.GONE : View.VISIBLE;
            newTextIconVisibility = newTextEmpty ? View.GONE : View.VISIBLE;
        }

        // Declare values used in HomeScreenGridItemV2 binding
        int dividerVisibility = 0;
        List<HomeGridItem> items = null;

        // Hide the divider below the last item of the group
        if ((dirtyFlags & 0x1aL) != 0) {
            if (group != null) {
                items = group.getItem();
            }
            // Example: position 2 in a group of 3 items gives 2 + 1 == 3, so this is the last row
            // and the divider is GONE. A null position unboxes to 0 and a null group or list
            // counts as 0 items, so 0 + 1 == 0 is false and the divider stays visible.
            boolean isLastPosition = ViewDataBinding.safeUnbox(position) + 1 == (items != null ? items.size() : 0);

            if ((dirtyFlags & 0x1aL) != 0) {
                dirtyFlags |= isLastPosition ? 0x10000L : 0x8000L;
            }

            dividerVisibility = isLastPosition ? View.GONE : View.VISIBLE;
        }

        // Fall back to defaults for a missing colour or an empty new-text icon
        if ((dirtyFlags & 0x11L) != 0) {
            // The defaults are applied after the visibility flags are computed, so visibility
            // still follows the real values. The badge is hidden when its URL is empty even though
            // the fallback name is loaded into it.
            if (quickLinkTextColorMissing) {
                quickLinkTextColor = "#FFFFFF";
            }
            if (newTextEmpty) {
                newTextIconUrl = "ic_runtime_lowest_price";
            }
        }

        // Apply bindings
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.quickLinkText, quickLinkText);
            this.quickLinkText.setVisibility(quickLinkVisibility);
            // The same colour value tints the drawable and colours the text, so both turn white
            // when the item gives no colour.
            HomeGridItem.IconBindingAdapter.setDrawableTint(this.quickLinkText, quickLinkTextColor);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.quickLinkText, quickLinkTextColor);

            this.iconImage.setVisibility(iconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconImage, iconUrl);

            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieView, lottieRepeatCount);
            this.lottieView.setVisibility(lottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieView, lottieUrl);

            HomeGridItem.IconBindingAdapter.loadImage(this.newTextIcon, newTextIconUrl);
            this.newTextIcon.setVisibility(newTextIconVisibility);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subTitle);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener object never changes, so it is attached only on a full invalidation.
            this.contentLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.dividerView.setVisibility(dividerVisibility);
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
            // 0x10 falls inside every mask that executeBindings tests (0x11, 0x10 and 0x1a), so
            // all views are reapplied.
            dirtyFlags = 0x10;
        }
        requestRebind();
    }

    private HomeScreenGridItemBinding5(DataBindingComponent component, View root0, Object[] bindings) {
        // Each cast index must match the slot that mapBindings filled for that view, and the
        // argument order must match the base constructor; a mismatch throws a ClassCastException
        // here.
        super(component, root0, 0, (AppCompatTextView) bindings[7], (Barrier) bindings[9], (ImageView) bindings[6],
                (LottieAnimationView) bindings[5], (ConstraintLayout) bindings[1], (ImageView) bindings[4],
                (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3], (View) bindings[8]);
        this.quickLinkText.setTag(null);
        this.iconImage.setTag(null);
        this.lottieView.setTag(null);
        this.contentLayout.setTag(null);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.newTextIcon.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.dividerView.setTag(null);
        setRootTag(root0);
        clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

}
