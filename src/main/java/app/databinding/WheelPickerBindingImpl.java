/*
 * Binds a wheel picker layout with no data expressions: five child views are found by id and
 * passed to the base class, and the binding cycle only sets and clears a dirty flag. The
 * constructor maps six slots, with the root in slot 0, then calls invalidateAll. executeBindings
 * resets the flag, so hasPendingBindings reports false until the next invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.wheelpicker.view.WheelPicker;

public class WheelPickerBindingImpl extends WheelPickerBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Each id maps a child to a slot from 1 to 5; the constructor then passes the slots to the
        // base class in the order 3, 1, 2, 4, 5.
        sViewsWithIds.put(2131362319, 1);
        sViewsWithIds.put(2131362731, 2);
        sViewsWithIds.put(2131362318, 3);
        sViewsWithIds.put(2131365303, 4);
        sViewsWithIds.put(2131365304, 5);
    }

    private final ConstraintLayout rootLayout;
    /**
     * All bits are set at the start, so a pending binding is reported from construction.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WheelPickerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private WheelPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two WheelPicker arguments come from slots 3 and 4; since they share a type, swapping
        // them would still compile.
        super(bindingComponent, root, 0
                , (WheelPicker) bindings[3]
                , (TextView) bindings[1]
                , (ImageView) bindings[2]
                , (WheelPicker) bindings[4]
                , (TextView) bindings[5]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root's tag is cleared; the children are located through the id table.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so the pass only clears the flag.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used; any nonzero value makes hasPendingBindings true.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
