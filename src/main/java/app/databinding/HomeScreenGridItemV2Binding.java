/*
 * Fills a home grid tile from a HomeScreenGridItemV2: the root's background color, a quick link
 * label with its text color and visibility, and a heading rendered as HTML with its visibility.
 * Dirty bits record what changed: bit 1 for the item, bit 2 for the presenter and bit 4 for a full
 * invalidate. executeBindings redraws the views on bit 1 or 4 and attaches the click listener only
 * on bit 4. A click on the label reads the current item and presenter at that moment and calls
 * onHomeGridItemTap, so swapping the presenter needs no rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callbacks2.HomeScreenGridListener;

import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Binds a {@link HomeScreenGridItemV2} to the heading and quick link views
 * and forwards quick link clicks to the presenter.
 */
public class HomeScreenGridItemV2Binding extends HomeGridItemBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout mRootLayout;

    /**
     * Callback with source id 1 that routes label clicks back to _internalCallbackOnClick on this
     * binding.
     */
    @Nullable
    private final View.OnClickListener mQuickLinkClickListener;

    private long mDirtyFlags = -1L;


    public HomeScreenGridItemV2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this( bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 3, sIncludes, sViewsWithIds ) );
    }

    private HomeScreenGridItemV2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Mapped slots 2 and 1 go to the superclass, which exposes them as labelText and valueText
        // used below. Slot 0 is the root layout.
        super( bindingComponent, root, 0, (TextView) bindings[ 2 ], (TextView) bindings[ 1 ] );

        this.mRootLayout = (ConstraintLayout) bindings[ 0 ];

        this.mRootLayout.setTag( null );

        this.labelText.setTag( null );
        this.valueText.setTag( null );

        setRootTag( root );

        mQuickLinkClickListener = new com.selrezo.app.generated.callback.OnClickListener( this, 1 );

        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 12 takes the grid item and id 16 the presenter. Any other id returns false, so the
        // caller knows the variable was not handled.
        boolean variableSet = true;
        if (12 == variableId) {
            setGridItem( (HomeScreenGridItemV2) variable );
        } else if (16 == variableId) {
            setPresenter( (HomeScreenGridListener) variable );
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * @param grid_item the data to populate this view with.
     */
    public void setGridItem(@Nullable HomeScreenGridItemV2 grid_item) {
        super.mGridItem = grid_item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged( 12 );
        super.requestRebind();
    }


    /**
     * @param presenter Presenter of the home screen grid list.
     */
    public void setPresenter(@Nullable HomeScreenGridListener presenter) {
        super.mGridItemInfo = presenter;
        synchronized (this) {
            // Bit 2 is not tested in executeBindings. The presenter only matters when a click
            // arrives, and the callback reads it fresh at that point.
            mDirtyFlags |= 1L << 1;
        }
        notifyPropertyChanged( 16 );
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, @Nullable View view) {
        HomeScreenGridItemV2 localGridItem = super.mGridItem;
        HomeScreenGridListener localPresenter = super.mGridItemInfo;
        // Without a presenter a click does nothing. The item may still be null and is passed on as
        // is.
        if (localPresenter != null) {
            localPresenter.onHomeGridItemTap( view, localGridItem );
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        // Data items.
        HomeScreenGridItemV2 localGridItem = super.mGridItem;

        // Quick link text shown in labelText.
        String labelString;

        // Heading shown in valueText.
        String valueString;

        // Visibility of labelText, GONE when the quick link text is empty.
        int labelVisibility = 0;

        // Visibility of valueText, GONE when the heading is empty.
        int valueVisibility = 0;

        // True when the quick link text color is empty and the default is used.
        boolean isLabelColorEmpty = false;

        // True when the quick link text is empty.
        boolean isLabelTextEmpty = false;

        // True when the heading is empty.
        boolean isValueTextEmpty = false;

        String labelTextColor;

        String backgroundColor;


        // Mask 5 covers bit 1 (item set) and bit 4 (invalidate).
        if ((dirtyFlags & 5L) != 0) {

            if (localGridItem != null) {
                backgroundColor = localGridItem.getHeading_background_color();
                labelTextColor = localGridItem.getQuickLinkTextColor();
                labelString = localGridItem.getQuickLinkText();
                valueString = localGridItem.getHeading();
            } else {
                valueString = null;
                backgroundColor = null;
                labelTextColor = null;
                labelString = null;
            }

            // A null color counts as not empty, so it is passed on as null rather than replaced by
            // white.
            if (labelTextColor != null) {
                isLabelColorEmpty = labelTextColor.isEmpty();
            } else {
                isLabelColorEmpty = false;
            }

            if ((dirtyFlags & 5L) != 0) {
                if (isLabelColorEmpty) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }

            // Example: quick link text "" gives isLabelTextEmpty true, so the label is hidden with
            // GONE and set to "". A null text counts as not empty and leaves the label VISIBLE
            // with null text.
            if (labelString != null) {
                isLabelTextEmpty = labelString.isEmpty();
            } else {
                isLabelTextEmpty = false;
            }

            if ((dirtyFlags & 5L) != 0) {
                if (isLabelTextEmpty) {
                    dirtyFlags |= 1280L;
                } else {
                    dirtyFlags |= 640L;
                }
            }

            if (valueString != null) {
                isValueTextEmpty = valueString.isEmpty();
            } else {
                isValueTextEmpty = false;
            }

            if ((dirtyFlags & 5L) != 0) {
                if (isValueTextEmpty) {
                    dirtyFlags |= 4112L;
                } else {
                    dirtyFlags |= 2056L;
                }
            }

            labelVisibility = isLabelTextEmpty ? View.GONE : View.VISIBLE;

            valueVisibility = isValueTextEmpty ? View.GONE : View.VISIBLE;


        } else {
            // When neither bit is set, all values stay null and the view-writing block below is
            // skipped as well.
            valueString = null;
            backgroundColor = null;
            labelTextColor = null;
            labelString = null;
        }
        String valueText = null;
        if ((dirtyFlags & 5L) != 0) {

            // An empty heading becomes "" and is hidden. Any other value, null included, goes to
            // setHtmlText unchanged.
            valueText = isValueTextEmpty ? "" : valueString;

            // White is used when no quick link text color is given.
            labelTextColor = isLabelColorEmpty ? "#FFFFFF" : labelTextColor;

            labelString = isLabelTextEmpty ? "" : labelString;

        } else {
            labelTextColor = null;
            labelString = null;
        }

        if ((dirtyFlags & 5L) != 0) {

            // The heading background color is applied to the whole root layout, not only to the
            // heading text.
            HomeGridItem.IconBindingAdapter.bindColor( this.mRootLayout, backgroundColor );

            androidx.databinding.adapters.TextViewBindingAdapter.setText( this.labelText, labelString );
            this.labelText.setVisibility( labelVisibility );
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor( this.labelText, labelTextColor );

            this.valueText.setVisibility( valueVisibility );
            HomeScreenGridItemV2.TextBindingAdapter.setHtmlText( this.valueText, valueText );
        }
        // The listener is set only on a full invalidate, which the constructor triggers. The
        // listener object never changes, so later item updates do not need to set it again.
        if ((dirtyFlags & 4L) != 0) {

            this.labelText.setOnClickListener( this.mQuickLinkClickListener );
        }
    }

    /**
     * @return true if there are bindings left to execute, false otherwise
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invalidate state.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops pending bits 1 and 2. This is harmless, because
            // the pass that bit 4 schedules rereads the item anyway.
            mDirtyFlags = 0x4;
        }
        requestRebind();
    }
}
