/*
 * Binds a layout that holds two text views and has no data variables. The id map places firstText
 * and secondText in slots 1 and 2, which the private constructor hands to the base class.
 * executeBindings has nothing to apply and only clears the flag set by invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.R;

public class TextPairBinding extends TextPairBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.firstText, 1);
        viewIdMap.put(R.id.secondText, 2);
    }

    private final ConstraintLayout root;
    private long dirtyFlags = -1L;

    public TextPairBinding(DataBindingComponent component, View root0) {
        // Three slots: the root constraint layout plus the two mapped text views.
        this(component, root0, ViewDataBinding.mapBindings(component, root0, 3, includes, viewIdMap));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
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
            // A single bit is enough because there are no variables to track.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private TextPairBinding(DataBindingComponent component, View root0, Object[] bindings) {
        // Slot 2, the view with id secondText, becomes the base class's undoButton field.
        super(component, root0, 0, (TextView) bindings[1], (TextView) bindings[2]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root0);
        invalidateAll();
    }

}
