/*
 * Binds a grid cell to an ImageBannerData: each text, icon and animation field drives one view's
 * content and visibility, the card background string tints the card, and a card click is forwarded
 * to a GridItemClickListener with the current HomeGridItem. Each of the three setters sets its own
 * dirty bit (item 1, handler 2, banner 4), and invalidateAll sets bit 8. executeBindings reapplies
 * banner-derived values when bit 4 or 8 is set, and installs the click listener only when bit 8 is
 * set. The handler and item are read at click time; executeBindings does not read them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;
import com.selrezo.app.models.ImageBannerData;

import callbacks2.GridItemClickListener;

public class HomeGridItemBindingImpl4 extends HomeGridItemBinding12 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ConstraintLayout cardLayout;
    /**
     * Created once in the constructor with source id 1, and attached to the card during a full
     * binding pass.
     */
    @NonNull
    private final View.OnClickListener callback;

    private long dirtyFlags = -1L;

    public HomeGridItemBindingImpl4(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, as the private constructor casts them: root 0, card 1, title 2, subtitle 3,
        // icon 4, Lottie 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 12, 16 and 13 select the item, the handler and the banner; any other id returns
        // false.
        if (12 == variableId) {
            setHomeGridItem((HomeGridItem) variable);
        } else if (16 == variableId) {
            setItemHandler((GridItemClickListener) variable);
        } else if (13 == variableId) {
            setImageBannerData((ImageBannerData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHomeGridItem(@Nullable HomeGridItem homeGridItem) {
        this.homeGridItem = homeGridItem;
        synchronized (this) {
            // Bit 1 is not tested in executeBindings; the new item matters only when the card is
            // clicked.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setImageBannerData(@Nullable ImageBannerData imageBannerData) {
        this.imageBannerData = imageBannerData;
        synchronized (this) {
            // Bit 4 falls inside mask 12, so a new banner rebinds every banner-derived view on the
            // next pass.
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public void setItemHandler(@Nullable GridItemClickListener itemHandler) {
        this.itemHandler = itemHandler;
        synchronized (this) {
            // Like bit 1, bit 2 is not tested during binding; the handler is read when a click
            // arrives.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Reached through callback when the card is clicked. sourceId is not consulted, since callback
     * is the only click source. Both fields are read at click time, so the latest setter values
     * apply; a null handler drops the click, while a null item is passed on as it is.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // itemHandler
        GridItemClickListener itemHandler = this.itemHandler;
        // itemHandler != null
        boolean itemHandlerJavaLangObjectNull = false;
        // itemHandlerHomeGridItem
        HomeGridItem itemHandlerHomeGridItem = null;
        // itemHandler != null
        itemHandlerJavaLangObjectNull = (itemHandler) != (null);
        // itemHandlerHomeGridItem
        itemHandlerHomeGridItem = homeGridItem;


        if (itemHandlerJavaLangObjectNull) {


            itemHandler.onGridItemClick(view, itemHandlerHomeGridItem);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Snapshot-and-clear under the lock: a setter arriving during the pass sets a fresh bit
        // and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once into a local, so the whole pass works from a single banner object.
        ImageBannerData imageBannerData = this.imageBannerData;
        String iconUrl = null;
        java.lang.String cardBackground = null;
        int titleVisibility = 0;
        java.lang.String subTitle = null;
        int subTitleVisibility = 0;
        java.lang.String animation = null;
        int repeatCount = 0;
        java.lang.String titleTextColor = null;
        int iconVisibility = 0;
        java.lang.String title = null;
        int lottieVisibility = 0;
        java.lang.String subTitleTextColor = null;

        // Mask 12 is banner bit 4 plus full-invalidate bit 8. With a null banner every string
        // stays null and repeatCount stays 0, so all four views end up VISIBLE.
        if ((dirtyFlags & 12L) != 0) {


            if (imageBannerData != null) {
                // read imageBannerData.rightTagIcon
                iconUrl = imageBannerData.getRightTagIcon();
                // read imageBannerData.cardBackground
                cardBackground = imageBannerData.getCardBackground();
                // read imageBannerData.subTitle
                subTitle = imageBannerData.getSubTitle();
                // read imageBannerData.lottieRepeatCount
                repeatCount = imageBannerData.getLottieRepeatCount();
                // read imageBannerData.titleTextColor
                titleTextColor = imageBannerData.getTitleTextColor();
                // read imageBannerData.lottieImageUrl
                animation = imageBannerData.getLottieImageUrl();
                // read imageBannerData.title
                title = imageBannerData.getTitle();
                // read imageBannerData.subTitleTextColor
                subTitleTextColor = imageBannerData.getSubTitleTextColor();
            }


            // only an empty text hides its view; a missing one leaves it visible
            boolean iconUrlEmpty = (iconUrl) != null ? iconUrl.isEmpty() : false;
            boolean subTitleEmpty = (subTitle) != null ? subTitle.isEmpty() : false;
            boolean animationEmpty = (animation) != null ? animation.isEmpty() : false;
            boolean titleEmpty = (title) != null ? title.isEmpty() : false;
            if ((dirtyFlags & 12L) != 0) {
                if (iconUrlEmpty) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }
            if ((dirtyFlags & 12L) != 0) {
                if (subTitleEmpty) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }
            if ((dirtyFlags & 12L) != 0) {
                if (animationEmpty) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            if ((dirtyFlags & 12L) != 0) {
                if (titleEmpty) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }


            // Example: title "" makes titleEmpty true and gives GONE; title null or a non-empty
            // title gives VISIBLE. The same rule applies to the icon URL, subtitle and animation.
            iconVisibility = (iconUrlEmpty) ? View.GONE : View.VISIBLE;
            subTitleVisibility = (subTitleEmpty) ? View.GONE : View.VISIBLE;
            lottieVisibility = (animationEmpty) ? View.GONE : View.VISIBLE;
            titleVisibility = (titleEmpty) ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 12L) != 0) {

            HomeGridItem.IconBindingAdapter.loadImage(this.iconView, iconUrl);
            this.iconView.setVisibility(iconVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieView, repeatCount);
            this.lottieView.setVisibility(lottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieView, animation);
            // The background colour string tints cardLayout, the same container that receives the
            // click listener below.
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.cardLayout, cardBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subTitleView, subTitle);
            this.subTitleView.setVisibility(subTitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.subTitleView, subTitleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
            this.titleView.setVisibility(titleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleView, titleTextColor);
        }
        // Only a full invalidation sets bit 8. So the listener is attached after construction and
        // on any later invalidateAll, not on each banner change.
        if ((dirtyFlags & 8L) != 0) {

            this.cardLayout.setOnClickListener(callback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the whole mask with 8. Since 8 also lies inside mask 12, one full pass both
            // rebinds the banner views and attaches the click listener.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    private HomeGridItemBindingImpl4(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (LottieAnimationView) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[2]);
        // Clears the tags on the mapped views. rootLayout and cardLayout are cast here from slots
        // 0 and 1 because the superclass does not hold them.
        this.iconView.setTag(null);
        this.lottieView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardLayout = (ConstraintLayout) bindings[1];
        this.cardLayout.setTag(null);
        this.subTitleView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        callback = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // callback is assigned before invalidateAll requests the first pass, which attaches it to
        // the card.
        invalidateAll();
    }

}
