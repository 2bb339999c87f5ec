/*
 * Binds a grid item from HomeScreenGridItemV2: an icon, a Lottie heading animation, a gradient on
 * the root layout and an HTML heading text. setItem stores the item, sets bit 0x1 and requests a
 * rebind. executeBindings copies and clears the bits under the lock and, when the item or
 * full-rebind bit is set, reads the item's fields, turns empty strings into hidden views and
 * pushes everything through binding adapters. There is no click handling, and setVariable accepts
 * only the item id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class HomeScreenGridItemBindingImpl extends HomeScreenGridItemBinding4 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // The barrier reaches slot 4 by this id; slots 1 to 3 hold the icon, the Lottie view and
        // the heading.
        sViewsWithIds.put(2131363988, 4);
    }

    private final ConstraintLayout rootLayout;
    // 0x1: item, 0x2: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeScreenGridItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0, then the four child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private HomeScreenGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Barrier) bindings[4]
                , (AppCompatImageView) bindings[1]
                , (LottieAnimationView) bindings[2]
                , (TextView) bindings[3]
        );
        this.iconImage.setTag(null);
        this.lottieView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headingText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setItem(HomeScreenGridItemV2 Item) {
        // Bit 0x1 falls inside the 0x3 mask, so the next pass rebinds every view from the new
        // item.
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted; any other id returns false and leaves the item unchanged.
        if (12 == variableId) {
            setItem((HomeScreenGridItemV2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        HomeScreenGridItemV2 item = this.item;
        // 0x3 is the item bit plus the full-rebind bit.
        long itemDirtyFlags = dirtyFlags & 0x3L;
        boolean headingEmpty = false;
        String headingLottie;
        int headingLottieRepeatCount;
        String headingGradient;
        String heading;
        int iconVisibility;
        int headingVisibility;
        int lottieVisibility;
        String iconUrl;
        if (itemDirtyFlags != 0L) {
            Integer repeatCount;
            if (item != null) {
                // The repeat count is a boxed Integer and may be null.
                repeatCount = item.getHeadingLottieRepeatCount();
                heading = item.getHeading();
                iconUrl = item.getIconUrl();
                headingGradient = item.getHeadingGradient();
                headingLottie = item.getHeadingLottie();
            } else {
                headingLottie = null;
                repeatCount = null;
                heading = null;
                iconUrl = null;
                headingGradient = null;
            }
            // safeUnbox turns a null count, or the null from a null item, into 0.
            headingLottieRepeatCount = ViewDataBinding.safeUnbox(repeatCount);
            // A null heading leaves headingEmpty false, so the heading stays VISIBLE.
            if (heading != null) {
                headingEmpty = heading.isEmpty();
            }
            if (itemDirtyFlags != 0L) {
                // Bits 0x4 and above only record branch choices in the local copy; no later mask
                // reads them.
                dirtyFlags |= headingEmpty ? 0x28L : 0x14L;
            }
            boolean iconUrlEmpty;
            if (iconUrl != null) {
                iconUrlEmpty = iconUrl.isEmpty();
            } else {
                iconUrlEmpty = false;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= iconUrlEmpty ? 0x80L : 0x40L;
            }
            boolean headingLottieEmpty;
            if (headingLottie != null) {
                headingLottieEmpty = headingLottie.isEmpty();
            } else {
                headingLottieEmpty = false;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= headingLottieEmpty ? 0x200L : 0x100L;
            }
            headingVisibility = headingEmpty ? View.GONE : View.VISIBLE;
            // An empty icon URL makes the icon INVISIBLE rather than GONE, so it keeps its space,
            // while an empty heading or Lottie URL collapses its view. For example, iconUrl ""
            // gives INVISIBLE and null gives VISIBLE.
            iconVisibility = iconUrlEmpty ? View.INVISIBLE : View.VISIBLE;
            lottieVisibility = headingLottieEmpty ? View.GONE : View.VISIBLE;
        } else {
            // These defaults apply only when no bit is set, and then the view block below is
            // skipped.
            headingVisibility = 0;
            headingLottieRepeatCount = 0;
            iconVisibility = 0;
            lottieVisibility = 0;
            headingLottie = null;
            headingGradient = null;
            heading = null;
            iconUrl = null;
        }
        long boundFlags = dirtyFlags & 0x3L;
        // item.heading is empty ? "" : item.heading
        String htmlHeading = boundFlags != 0L ? headingEmpty ? "" : heading : null;
        if (boundFlags != 0L) {
            // Every view is updated on each pass, whether or not its own field changed.
            HomeGridItem.IconBindingAdapter.loadImage(this.iconImage, iconUrl);
            iconImage.setVisibility(iconVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieView, headingLottie);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieView, headingLottieRepeatCount);
            lottieView.setVisibility(lottieVisibility);
            // The gradient is applied to the root layout, not to a child view.
            HomeScreenGridItemV2.TextBindingAdapter.setGradientInView(this.rootLayout, headingGradient);
            headingText.setVisibility(headingVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.headingText, htmlHeading);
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
            // Replaces all bits with 0x2, which the 0x3 mask covers, so the views are rebound from
            // the current item.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
