/*
 * Shows a HomeScreenGridItemV2's heading text, background color and text color on one text view
 * inside a constraint layout. setGridItem (or setVariable with id 12) stores the item in the
 * inherited field and sets dirty bit 1, and invalidateAll sets bit 2; each then requests a rebind.
 * executeBindings takes and clears the flags under the lock and copies the three values onto the
 * view when either bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Binds the heading of a {@link HomeScreenGridItemV2}.
 */
public class HomeScreenGridItemHeadingBinding extends AbstractHomeScreenGridItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final AppCompatTextView headingView;

    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x2 before
     * any binding pass runs.
     */
    private long mDirtyFlags = -1L;

    public HomeScreenGridItemHeadingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: the root layout at 0 and the heading view at 1. sViewsWithIds is
        // null, so neither is looked up by id.
        this( bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 2, sIncludes, sViewsWithIds ) );
    }

    private HomeScreenGridItemHeadingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super( bindingComponent, root, 0 );

        this.rootLayout = (ConstraintLayout) bindings[ 0 ];
        this.rootLayout.setTag( null );

        this.headingView = (AppCompatTextView) bindings[ 1 ];
        this.headingView.setTag( null );

        setRootTag( root );

        // Marks the binding dirty so the first pass fills the heading even if setGridItem is never
        // called.
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = false;
        if (12 == variableId) {
            setGridItem( (HomeScreenGridItemV2) variable );
            variableSet = true;
        }
        return variableSet;
    }

    public void setGridItem(@Nullable HomeScreenGridItemV2 homeItem) {
        super.homeScreenGridItem = homeItem;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged( 12 );
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            // Copying and clearing under the same lock as the setters means a change that lands
            // during this pass sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;

        }
        String headingText = null;
        String headingBackgroundColor = null;
        String headingTextColor = null;
        HomeScreenGridItemV2 homeItem = super.homeScreenGridItem;
        // With a null item the three values stay null and are still written below, so the view's
        // text, background and text color are cleared rather than left over from an earlier item.
        if ((dirtyFlags & 3L) != 0 && homeItem != null) {
            headingBackgroundColor = homeItem.getHeading_background_color();
            headingTextColor = homeItem.getHeading_title_color();
            headingText = homeItem.getHeading();
        }
        if ((dirtyFlags & 3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText( this.headingView, headingText );

            HomeGridItem.IconBindingAdapter.bindColor( this.headingView, headingBackgroundColor );
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor( this.headingView, headingTextColor );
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
            mDirtyFlags = 0x2;
        }
        requestRebind();
    }
}
