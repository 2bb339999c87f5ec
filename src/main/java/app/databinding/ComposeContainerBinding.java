/*
 * Binds a layout that wraps a Compose view inside a constraint layout and has no data variables.
 * Construction maps the root and the view registered under R.id.composeView into two slots, hands
 * the Compose view to the base class and marks everything dirty. executeBindings has nothing to
 * apply, so it only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.R;

public class ComposeContainerBinding extends AbstractComposeViewBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The view with this id goes into slot 1, which the private constructor casts to
        // ComposeView.
        viewIdMap.put(R.id.composeView, 1);
    }

    private final ConstraintLayout root;
    private long dirtyFlags = -1L;

    public ComposeContainerBinding(DataBindingComponent component, View root0) {
        this(component, root0, ViewDataBinding.mapBindings(component, root0, 2, includes, viewIdMap));
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Reports every variable as accepted, although none is stored.
        return variableSet;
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
            // One bit is enough because there are no variables to track separately.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private ComposeContainerBinding(DataBindingComponent component, View root0, Object[] bindings) {
        super(component, root0, 0, (ComposeView) bindings[1]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root0);
        invalidateAll();
    }

}
