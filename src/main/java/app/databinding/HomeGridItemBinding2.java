/*
 * Binds a layout that has only a root ConstraintLayout to a HomeGridItem variable, using the
 * ViewDataBinding dirty-flag cycle. invalidateAll marks the binding dirty and schedules a rebind,
 * hasPendingBindings reports whether any flag is set, and executeBindings clears the flags. No
 * view property is set from the item, so a rebind only resets the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeGridItem;

public class HomeGridItemBinding2 extends AbstractHomeGridItemBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = null;
  private final ConstraintLayout rootLayout;
  /**
   * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2.
   */
  private long dirtyFlags = ((long)-1);
  public HomeGridItemBinding2(DataBindingComponent bindingComponent, View root) {
    // mapBindings collects one view, the root, into slot 0, with no included layouts and no extra
    // ids mapped.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
  }
  private HomeGridItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // 12 is the only variable id this layout accepts; any other id returns false so the caller
    // knows the variable was not applied.
    if (12 == variableId) {
      setHomeGridItem((HomeGridItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the item in the base-class field; executeBindings reads nothing from it.
   */
  public void setHomeGridItem(@Nullable HomeGridItem HomeGridItem) {
    this.homeGridItem = HomeGridItem;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }
}
