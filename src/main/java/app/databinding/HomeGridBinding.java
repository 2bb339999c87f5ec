/*
 * Binds one home-screen grid card from a HomeGridItem. executeBindings reads the item and its
 * carousel data, works out visibility for the icon, the Lottie animation and the title text, picks
 * a card tint, and pushes all of it to the views through binding adapters. Setting the item or the
 * action listener marks a dirty bit and requests a rebind. A full invalidate, run once by the
 * constructor, also attaches the card's click listener. Taps reach the GridItemClickListener with
 * the tapped view and the current item.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;


import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.R;
import com.selrezo.app.models.Carouseldata;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public class HomeGridBinding extends HomeGridItemBinding8 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the two barrier ids to slots 5 and 6 of the seven-slot bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.labelBarrier, 5);
        sViewsWithIds.put(R.id.subtitleBarrier, 6);
    }

    @NonNull
    private final CardView cardView;
    // click listener of the card
    private final View.OnClickListener mCallback3;
    private long mDirtyFlags = -1L;

    public HomeGridBinding(@NonNull DataBindingComponent bindingComponent,
                           @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7,
                sIncludes, sViewsWithIds));
    }

    private HomeGridBinding(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
        // No observable fields are tracked, so the count is 0. Slot 0 is the card, and slots 1 to
        // 4 are the text, icon and animation views passed to the base.
        super(bindingComponent, root, 0
                , (Barrier) bindings[5]
                , (Barrier) bindings[6]
                , (ImageView) bindings[2]
                , (LottieAnimationView) bindings[3]
                // views
                , (TextView) bindings[4]
                , (TextView) bindings[1]
        );

        this.icon.setTag(null);
        this.lottieView.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);

        // listeners
        mCallback3 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x8, so the first pass binds every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Dirty bits are 0x1 item, 0x2 listener and 0x8 full invalidate. Mask 0x9 gates every view
        // update, and bits 0x10 to 0x800 record the derived empty or non-empty choices.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        HomeGridItem item = this.homeGridItem;

        int lottieVisibility = 0;
        int iconVisibility = 0;
        int titleVisibility = 0;
        int lottieRepeatCount = 0;
        boolean cardBgMissing = false;

        String cardBg = null;
        String title = null;
        String icon = null;
        String subtitle = null;
        String subtitleColor = null;
        String titleColor = null;
        String cardBgColor = null;
        String lottieImageUrl = null;

        if ((dirtyFlags & 0x9L) != 0) {
            Carouseldata data = null;

            if (item != null) {
                data = item.getCarouselData();
                lottieImageUrl = item.getLottieImageUrl();
                lottieRepeatCount = item.getLottieRepeatCount();
            }

            // A null string counts as not empty, so a null Lottie url, icon or title leaves that
            // view visible.
            boolean lottieEmpty = false;
            boolean iconEmpty = false;
            boolean titleEmpty = false;

            if (data != null) {
                icon = data.getImgurl();
                title = data.getTitle();
                subtitle = data.getSubtitleNormal();
                cardBgColor = data.getCardBgColor();
                subtitleColor = data.getSubtitleNormalColor();
                titleColor = data.getTitleTextColor();
            }
            if (lottieImageUrl != null) {
                lottieEmpty = lottieImageUrl.isEmpty();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (lottieEmpty) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if (icon != null) {
                iconEmpty = icon.isEmpty();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (iconEmpty) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if (title != null) {
                titleEmpty = title.isEmpty();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (titleEmpty) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            // Only a null color counts as missing; an empty string is passed to the tint as it is.
            cardBgMissing = cardBgColor == null;
            if ((dirtyFlags & 0x9L) != 0) {
                if (cardBgMissing) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // The icon uses INVISIBLE, so it keeps its space in the layout. An empty Lottie url or
            // an empty title removes its view with GONE.
            lottieVisibility = lottieEmpty ? View.GONE : View.VISIBLE;
            iconVisibility = iconEmpty ? View.INVISIBLE : View.VISIBLE;
            titleVisibility = titleEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Example: a null card background color tints the card #FFFFFF, while a given value
            // such as #FFEEDD is used unchanged.
            cardBg = cardBgMissing ? "#FFFFFF" : cardBgColor;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            HomeGridItem.IconBindingAdapter.loadImage(this.icon, icon);
            this.icon.setVisibility(iconVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieView, lottieRepeatCount);
            this.lottieView.setVisibility(lottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieView, lottieImageUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.cardView, cardBg);
            // titleText receives the data's normal subtitle and its color. subtitleText receives
            // the title, the title color and the visibility derived from the title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, subtitle);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleText, subtitleColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, title);
            this.subtitleText.setVisibility(titleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.subtitleText, titleColor);
        }
        // The click listener depends on no variable, so it is attached only on a full invalidate.
        // Changing the listener later needs no rebind, because the callback reads the field at
        // click time.
        if ((dirtyFlags & 0x8L) != 0) {
            this.cardView.setOnClickListener(mCallback3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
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
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 12, 16 and 14 select a setter; any other id returns false.
        if (12 == variableId) {
            setHomeGridItem((HomeGridItem) variable);
        } else if (16 == variableId) {
            setActionListener((GridItemClickListener) variable);
        } else if (14 == variableId) {
            setItemV2((HomeScreenGridItemV2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHomeGridItem(@Nullable
                                HomeGridItem homeGridItem) {
        this.homeGridItem = homeGridItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Stores the item only, with no dirty bit, no notification and no rebind; executeBindings does
     * not read this field.
     */
    public void setItemV2(@Nullable
                          HomeScreenGridItemV2 itemV2) {
        this.homeGridItemV2 = itemV2;
    }

    public void setActionListener(@Nullable
                                  GridItemClickListener actionListener) {
        this.listener = actionListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * The item passed on may be null when none was set. Nothing happens until a listener is set.
     */
    @Override
    public final void _internalCallbackOnClick(int position, @NonNull View view) {
        HomeGridItem item = this.homeGridItem;
        GridItemClickListener listener = this.listener;

        if (listener != null) {
            listener.onGridItemClick(view, item);
        }
    }

}
