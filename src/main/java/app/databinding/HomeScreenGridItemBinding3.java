/*
 * Binding for a grid item layout whose only mapped view is its root ConstraintLayout; setVariable
 * accepts one variable ID and stores the item, and the binding pass only clears the dirty flags
 * without updating any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeScreenGridItemV2;

public class HomeScreenGridItemBinding3 extends HomeScreenGridItemBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * No view IDs are listed, so mapBindings with a count of 1 fills only slot 0, the root layout.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public HomeScreenGridItemBinding3(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private HomeScreenGridItemBinding3(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
      case 14: {
        setItem((HomeScreenGridItemV2) variable);
        return true;
      }
    }
    return false;
  }

  public void setItem(@Nullable HomeScreenGridItemV2 item) {
    // Stores the item in the inherited field without setting a dirty bit, so this call is not
    // followed by a rebind.
    this.item = item;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the one bit used here; hasPendingBindings is true from this call until
      // executeBindings sets the flags to zero.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
