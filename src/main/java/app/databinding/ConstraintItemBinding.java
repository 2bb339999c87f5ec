/*
 * Data binding for a layout with a ConstraintLayout root and no bound variables. One dirty-flag
 * word records whether a rebind is pending, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ConstraintItemBinding extends SimpleBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;

    private final ConstraintLayout rootLayout;

    /**
     * The value -1 marks every bit dirty until the first executeBindings; invalidateAll later sets
     * just 1L, and any nonzero value counts as pending.
     */
    private long dirtyFlags = -1L;

    public ConstraintItemBinding(DataBindingComponent component, View root) {
        // mapBindings walks root and fills an array of 1 slot; with no includes and no id map,
        // slot 0 is the root layout that the private constructor reads.
        this(component, root, ViewDataBinding.mapBindings(component, root, 1, includes, viewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object variable, int setVariableId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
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
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private ConstraintItemBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }
}
