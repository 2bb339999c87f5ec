/*
 * Binds a home-grid button card. A HomeGridItem's carousel data supplies an image, three text
 * lines with their colours, a tinted action button and the card background. Taps on either the
 * card or the button go to one GridItemClickListener. Setters mark bits in mDirtyFlags and request
 * a rebind, and executeBindings applies the views when the item bit or the full-rebind bit is set.
 * Both click listeners are attached only on a full rebind and read the current item and handler
 * when tapped, so replacing the handler needs no rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selrezo.app.models.Carouseldata;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public class HomeButtonBindingImpl extends HomeButtonBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = null;
    }

    
    // 0x1: item, 0x2: click handler, 0x4: full rebind
    private long mDirtyFlags = -1L;
    
    /**
     * Slot 0; it gets the card click listener and the background tint.
     */
    private final CardView cardView;
    /**
     * Slot 1; it is tinted with the same background colour as the card.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Source id 2, attached to the action button.
     */
    private final View.OnClickListener buttonListener;
    /**
     * Source id 1, attached to the card.
     */
    private final View.OnClickListener cardListener;

    public HomeButtonBindingImpl(DataBindingComponent component, View root) {
        // Seven slots: 0 card, 1 root layout, 2 footer, 3 title, 4 subtitle, 5 button, 6 icon.
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only ids 12 and 16 are accepted; any other id returns false.
        if (12 == variableId) {
            setItem((HomeGridItem) variable);
        } else if (16 == variableId) {
            setClickHandler((GridItemClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(HomeGridItem item) {
        mItem = (item);
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setClickHandler(GridItemClickListener clickHandler) {
        mClickHandler = clickHandler;
        synchronized(this) {
            // Bit 0x2 is not in the 0x5 mask, so a new handler rebinds no view; taps read
            // mClickHandler directly.
            mDirtyFlags |= 0x2L;
        }
        super.notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Case 1 is the card and case 2 the button. Both report the tapped view and the current
        // item, and any other source id is ignored.
        switch(sourceId) {
            case 1: {
                HomeGridItem homeGridItem = mItem;
                GridItemClickListener homeGridItemBiConsumer = mClickHandler;
                
                // A tap with no handler set does nothing.
                if (homeGridItemBiConsumer != null) {
                    homeGridItemBiConsumer.onGridItemClick(callbackArg_0, homeGridItem);
                }
                return;
            }
            case 2: {
                HomeGridItem homeGridItem = mItem;
                GridItemClickListener homeGridItemBiConsumer = mClickHandler;
                
                if (homeGridItemBiConsumer != null) {
                    homeGridItemBiConsumer.onGridItemClick(callbackArg_0, homeGridItem);
                }
                return;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeGridItem item = mItem;
        // 0x5 joins the item bit 0x1 and the full-rebind bit 0x4.
        long itemDirty = dirtyFlags & 0x5L;
        boolean cardBgNull = false;
        java.lang.String imgUrl;
        java.lang.String subtitleNormal;
        java.lang.String subtitleBold;
        java.lang.String btnBGColor;
        java.lang.String cardBgColor;
        java.lang.String titleTextColor;
        java.lang.String subtitleBoldColor;
        java.lang.String btnText;
        java.lang.String title;
        java.lang.String subtitleNormalColor;

        if (itemDirty != 0) {
            Carouseldata carouselData;
            // A null item or null carousel data leaves every string null, so the texts, the
            // colours and the image are all bound with null.
            if (item != null) {
                carouselData = item.getCarouselData();
            } else {
                carouselData = null;
            }
            if (carouselData != null) {
                imgUrl = carouselData.getImgurl();
                title = carouselData.getTitle();
                subtitleNormal = carouselData.getSubtitleNormal();
                subtitleBold = carouselData.getSubtitleBold();
                btnBGColor = carouselData.getBtnBGColor();
                subtitleBoldColor = carouselData.getSubtitleBoldColor();
                cardBgColor = carouselData.getCardBgColor();
                btnText = carouselData.getBtnText();
                subtitleNormalColor = carouselData.getSubtitleNormalColor();
                titleTextColor = carouselData.getTitleTextColor();
            } else {
                titleTextColor = null;
                imgUrl = null;
                title = null;
                subtitleNormal = null;
                subtitleBold = null;
                btnBGColor = null;
                subtitleBoldColor = null;
                cardBgColor = null;
                btnText = null;
                subtitleNormalColor = null;
            }
            // Only a null card colour triggers the fallback; a non-null value is used as given.
            if (cardBgColor == null) {
                cardBgNull = true;
            }
            if (itemDirty != 0) {
                dirtyFlags |= cardBgNull ? 0x10L : 0x8L;
            }
        } else {
            titleTextColor = null;
            subtitleBoldColor = null;
            btnText = null;
            imgUrl = null;
            subtitleNormalColor = null;
            subtitleNormal = null;
            subtitleBold = null;
            btnBGColor = null;
            cardBgColor = null;
            title = null;
        }
        long bindDirty = 0x5L & dirtyFlags;
        java.lang.String cardBg;
        if (bindDirty != 0) {
            // Fallback card colour when the data has none. For example, right after construction
            // mItem is null, so the card and the root layout are both tinted #EEF5E5.
            cardBg = cardBgNull ? "#EEF5E5" : cardBgColor;
        } else {
            cardBg = null;
        }

        if (bindDirty != 0) {
            // The button is tinted with btnBGColor, separately from the card colour.
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.actionButton, btnBGColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, btnText);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconView, imgUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.cardView, cardBg);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.rootLayout, cardBg);
            // The view names differ from the data fields: titleView shows subtitleBold,
            // subtitleView shows subtitleNormal and footerView shows title, each with its matching
            // colour.
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleView, subtitleBoldColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, subtitleBold);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.subtitleView, subtitleNormalColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitleNormal);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.footerView, titleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerView, title);
        }
        // Only a full rebind reaches this, so the listeners are attached once after construction
        // and again after each invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.actionButton.setOnClickListener(this.buttonListener);
            this.cardView.setOnClickListener(this.cardListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits; 0x4 alone satisfies both the view mask and the
                // listener check.
                mDirtyFlags = 0x4L;
        }
        super.requestRebind();
    }
    private HomeButtonBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The base constructor takes the views in its own parameter order, not in slot order.
        super(component, root, 0, (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]);
        this.actionButton.setTag(null);
        this.iconView.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.footerView.setTag(null);
        setRootTag(root);
        // Both listeners must exist before invalidateAll schedules the first executeBindings,
        // which attaches them.
        this.buttonListener = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
        this.cardListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

}
