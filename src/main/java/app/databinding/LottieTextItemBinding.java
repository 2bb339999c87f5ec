/*
 * Data binding for a ConstraintLayout root with a Lottie animation view and a text label, with no
 * variables and no binding expressions. setVariable accepts every id, executeBindings only clears
 * the dirty flag, and the two views are handed to the superclass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.R;

public class LottieTextItemBinding extends LottieStatusBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Puts the animation view at slot 1 and the label at slot 2 of the array that mapBindings
     * fills; slot 0 holds the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;
    
    static {

        sViewsWithIds.put(R.id.lottie_view, 1);
        sViewsWithIds.put(R.id.primary_label, 2);

    }
    
    
    public LottieTextItemBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }
    
    
    private LottieTextItemBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (LottieAnimationView) array[1], (TextView) array[2]);
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Returns true for every id and discards the value.
        return true;
    }
    
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view is written here. The only effect of a pass is that hasPendingBindings turns
            // false.
            this.dirtyFlags = 0L;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        super.requestRebind();
    }
}
