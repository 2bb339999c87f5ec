/*
 * Binds a four-view layout whose root is a ConstraintLayout. The public constructor has
 * mapBindings collect the views into a four-slot array. The private constructor hands slots 1 to 3
 * to the superclass and keeps slot 0 as the container. No variables or observable fields feed the
 * views, so a binding pass only clears the dirty flags that invalidateAll set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActionButtonsBinding extends ImageButtonsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout container;
    private long mDirtyFlags = -1L;

    public ActionButtonsBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View view
    ) {
        this(bindingComponent, view,
                ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds)
        );
    }

    private ActionButtonsBinding(
            DataBindingComponent bindingComponent, View view, Object[] bindings
    ) {
        // Slot 3 is passed before slot 2, so the argument order here, not the slot order, decides
        // which Button fills which superclass parameter.
        super(bindingComponent, view, 0,
                (ImageView) bindings[1],
                (Button) bindings[3],
                (Button) bindings[2]
        );
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(view);
        // Runs after the container's tag is cleared and the root tag is set, so the pass it
        // schedules sees a fully set-up binding.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings return true until executeBindings resets
            // it to 0.
            this.mDirtyFlags = 1L;
        }

        requestRebind();
    }

    static {
        // Each entry pairs a view id with the bindings slot that mapBindings fills. The static
        // block runs at class initialisation, before any constructor can pass this map to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362516, 1);
        sViewsWithIds.put(2131368825, 2);
        sViewsWithIds.put(2131366963, 3);
    }
}
