/*
 * Binds an image banner card. It stores an ImageBannerData, an item and a click listener, and on
 * each rebind copies the banner's texts, colors and image URLs into the inherited button, three
 * icons, three labels and the card background. Setters record what changed in a dirtyFlags bit
 * mask under the object's lock and then request a rebind. executeBindings takes and clears that
 * mask, then writes only the view groups whose bits are set. Clicks from the card and from the
 * button both arrive through _internalCallbackOnClick and are forwarded to the listener together
 * with the current item.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callbacks2.GridItemClickListener;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;
import com.selrezo.app.models.ImageBannerData;

public class HomeBannerItemBinding extends HomeGridItemBinding4 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings locates views only through their binding tags; there
     * are no included layouts and no id-only views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ConstraintLayout cardLayout;

    // listeners
    private final View.OnClickListener buttonClickListener;
    /**
     * The constructor gives cardClickListener source id 1 and buttonClickListener source id 2;
     * _internalCallbackOnClick switches on these ids.
     */
    private final View.OnClickListener cardClickListener;
    // bit 0: item, bit 1: callback, bit 2: banner, bit 3: full rebind
    private long dirtyFlags = -1L;

    /**
     * mapBindings gathers 9 views, at indexes 0 to 8, which the private constructor casts.
     * Changing the layout's bound views means updating both this count and those casts.
     */
    public HomeBannerItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * Returns false because no observable fields are bound (the local field count passed up is 0),
     * so there is nothing to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Dispatches a variable by its id: 12 goes to setItem, 16 to setCallback and 13 to
     * setBannerData. Any other id returns false, so the caller knows this layout does not declare
     * it. An object of the wrong type for a matched id throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setItem((HomeGridItem) variable);
        } else if (16 == variableId) {
            setCallback((GridItemClickListener) variable);
        } else if (13 == variableId) {
            setBannerData((ImageBannerData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The item is read only when a click arrives, so a later change is picked up by the next
     * click.
     */
    public void setItem(@Nullable HomeGridItem Item) {
        this.item = Item;
        // The lock guards dirtyFlags against a concurrent executeBindings that is taking and
        // clearing the mask.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Sets bit 2, which is part of the 0xc mask in executeBindings, so the next pass refreshes
     * every banner-driven view.
     */
    public void setBannerData(@Nullable ImageBannerData BannerData) {
        this.banner = BannerData;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * The listener is held in the inherited viewModel field and looked up on each click, not
     * captured at bind time.
     */
    public void setCallback(@Nullable GridItemClickListener Callback) {
        this.viewModel = Callback;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Source id 1 is the card and 2 the action button; both send the clicked view and the current
     * item to onGridItemClick. A null callback makes the click a no-op, and an unknown source id
     * does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                HomeGridItem Item = this.item;
                GridItemClickListener Callback = this.viewModel;
                // callback != null
                boolean callbackJavaLangObjectNull = false;

                callbackJavaLangObjectNull = (Callback) != (null);
                if (callbackJavaLangObjectNull) {
                    Callback.onGridItemClick(callbackArg_0, Item);
                }
                break;
            }
            case 2: {
                HomeGridItem Item = this.item;
                GridItemClickListener Callback = this.viewModel;
                // callback != null
                boolean callbackJavaLangObjectNull = false;

                callbackJavaLangObjectNull = (Callback) != (null);
                if (callbackJavaLangObjectNull) {
                    Callback.onGridItemClick(callbackArg_0, Item);
                }
                break;
            }
        }
    }

    /**
     * Runs on a rebind. It copies and clears dirtyFlags under the lock, so setter calls made
     * during this pass leave bits set for another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Every string below starts null and every visibility starts at 0 (View.VISIBLE). So a
        // null banner leaves all text and image values null and all views visible.
        ImageBannerData banner = this.banner;
        String bannerButtonText = null;
        String bannerBottomTagImageUrl = null;
        int bottomTagIconVisibility = 0;
        String bannerCardBackgroundImage = null;
        String bannerRightTagIcon = null;
        String bannerSubTitle = null;
        int rightTagIconVisibility = 0;
        String bannerRightIcon = null;
        int rightIconVisibility = 0;
        boolean bottomTagImageEmpty = false;
        String bannerBottomTagText = null;
        int bottomTagLabelVisibility = 0;
        boolean subTitleEmpty = false;
        String bannerTitleTextColor = null;
        boolean rightTagIconEmpty = false;
        boolean rightIconEmpty = false;
        String bannerBottomTagTextColor = null;
        boolean bottomTagTextEmpty = false;
        String bannerButtonBgColor = null;
        String bannerTitle = null;
        boolean titleEmpty = false;
        String bannerButtonTextColor = null;
        int subTitleVisibility = 0;
        String bannerSubTitleTextColor = null;
        int titleVisibility = 0;

        // 0xc is bit 2 (banner) or bit 3 (full rebind), so a new banner or invalidateAll
        // recomputes these values. A change to only the item or the callback skips them.
        if ((dirtyFlags & 0xcL) != 0) {
            if (banner != null) {
                bannerButtonText = banner.getButtonText();
                bannerBottomTagImageUrl = banner.getBottomTagImageUrl();
                bannerCardBackgroundImage = banner.getCardBackgroundImage();
                bannerRightTagIcon = banner.getRightTagIcon();
                bannerSubTitle = banner.getSubTitle();
                bannerRightIcon = banner.getRightIcon();
                bannerBottomTagText = banner.getBottomTagText();
                bannerTitleTextColor = banner.getTitleTextColor();
                bannerBottomTagTextColor = banner.getBottomTagTextColor();
                bannerButtonBgColor = banner.getButtonBgColor();
                bannerTitle = banner.getTitle();
                bannerButtonTextColor = banner.getButtonTextColor();
                bannerSubTitleTextColor = banner.getSubTitleTextColor();
            }

            // Example: a URL of "" sets bottomTagImageEmpty to true and so makes iconOne GONE,
            // while a null URL leaves the flag false.
            if (bannerBottomTagImageUrl != null) {
                bottomTagImageEmpty = bannerBottomTagImageUrl.isEmpty();
            } else {
                bottomTagImageEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                // These higher bits land only in the local copy of the mask and record each empty
                // test's outcome; the view writes below check only 0xc and 0x8.
                dirtyFlags |= (bottomTagImageEmpty) ? 32L : 16L;
            }
            // empty hides the view, null keeps it visible
            bottomTagIconVisibility = (bottomTagImageEmpty) ? View.GONE : View.VISIBLE;

            // The title follows the same rule: "" hides labelThree, while null keeps it visible
            // with no text.
            if (bannerTitle != null) {
                titleEmpty = bannerTitle.isEmpty();
            } else {
                titleEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                dirtyFlags |= (titleEmpty) ? 512L : 256L;
            }
            titleVisibility = (titleEmpty) ? View.GONE : View.VISIBLE;

            // The right tag icon controls iconThree, the subtitle labelTwo, the right icon iconTwo
            // and the bottom tag text labelOne, each through the same empty test.
            if (bannerRightTagIcon != null) {
                rightTagIconEmpty = bannerRightTagIcon.isEmpty();
            } else {
                rightTagIconEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                dirtyFlags |= (rightTagIconEmpty) ? 128L : 64L;
            }
            rightTagIconVisibility = (rightTagIconEmpty) ? View.GONE : View.VISIBLE;

            if (bannerSubTitle != null) {
                subTitleEmpty = bannerSubTitle.isEmpty();
            } else {
                subTitleEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                dirtyFlags |= (subTitleEmpty) ? 2048L : 1024L;
            }
            subTitleVisibility = (subTitleEmpty) ? View.GONE : View.VISIBLE;

            if (bannerRightIcon != null) {
                rightIconEmpty = bannerRightIcon.isEmpty();
            } else {
                rightIconEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                dirtyFlags |= (rightIconEmpty) ? 32768L : 16384L;
            }
            rightIconVisibility = (rightIconEmpty) ? View.GONE : View.VISIBLE;

            if (bannerBottomTagText != null) {
                bottomTagTextEmpty = bannerBottomTagText.isEmpty();
            } else {
                bottomTagTextEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                dirtyFlags |= (bottomTagTextEmpty) ? 8192L : 4096L;
            }
            bottomTagLabelVisibility = (bottomTagTextEmpty) ? View.GONE : View.VISIBLE;
        }
        // Runs under the same mask as the computation above, so each value written here was just
        // derived; with a null banner every adapter receives null.
        if ((dirtyFlags & 0xcL) != 0) {
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.actionButton, bannerButtonBgColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, bannerButtonText);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.actionButton, bannerButtonTextColor);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconOne, bannerBottomTagImageUrl);
            this.iconOne.setVisibility(bottomTagIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconTwo, bannerRightIcon);
            this.iconTwo.setVisibility(rightIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconThree, bannerRightTagIcon);
            this.iconThree.setVisibility(rightTagIconVisibility);
            HomeGridItem.IconBindingAdapter.bindImage(this.cardLayout, bannerCardBackgroundImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelOne, bannerBottomTagText);
            this.labelOne.setVisibility(bottomTagLabelVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.labelOne, bannerBottomTagTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTwo, bannerSubTitle);
            this.labelTwo.setVisibility(subTitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.labelTwo, bannerSubTitleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelThree, bannerTitle);
            this.labelThree.setVisibility(titleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.labelThree, bannerTitleTextColor);
        }
        // Listeners are attached only on a full rebind, which the constructor triggers through
        // invalidateAll. Later banner or item changes do not reassign them.
        if ((dirtyFlags & 0x8L) != 0) {
            this.actionButton.setOnClickListener(this.buttonClickListener);
            this.cardLayout.setOnClickListener(this.cardClickListener);
        }
    }

    /**
     * True while any dirty bit remains set, including the 0x8 left by the constructor until the
     * first executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the mask with bit 3 rather than ORing it in. That is enough because 0x8 falls
     * inside both the 0xc and 0x8 checks in executeBindings, so every view is rebound.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Receives the views found by mapBindings: indexes 2 to 8 go to the superclass constructor,
     * and 0 and 1 are kept here as the root and card layouts.
     */
    private HomeBannerItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[4]
            , (ImageView) bindings[6]
            , (ImageView) bindings[8]
            , (ImageView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.actionButton.setTag(null);
        this.iconOne.setTag(null);
        this.iconTwo.setTag(null);
        this.iconThree.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardLayout = (ConstraintLayout) bindings[1];
        this.cardLayout.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        // setRootTag links the root view to this binding so the binding can later be retrieved
        // from the root.
        setRootTag(root);
        this.buttonClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
        this.cardClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // Called after both listeners are created, since the full rebind it schedules attaches
        // them to the views.
        invalidateAll();
    }
}
