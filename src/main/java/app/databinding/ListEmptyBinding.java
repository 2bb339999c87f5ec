/*
 * Data binding for a layout with a RecyclerView, a text view and an image view but no bound
 * variables. Its views are gathered by id into a slot array and handed to AbstractRecyclerBinding.
 * Because nothing is bound, the only state is a single dirty bit that the constructor sets and the
 * first pass clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ListEmptyBinding extends AbstractRecyclerBinding {

  @NonNull
  private final ConstraintLayout rootLayout;
  @Nullable
  private static final IncludedLayouts includedLayouts;
  private static final SparseIntArray viewsWithIds;

  private long mDirtyFlags = -1L;

  // Maps child view ids to their slots in the bindings array.
  static {
    includedLayouts = null;
    viewsWithIds = new SparseIntArray();
    // Slot 1 becomes emptyView, slot 2 placeholderView and slot 3 the RecyclerView; slot 0 is the
    // root.
    viewsWithIds.put(2131363235, 1);
    viewsWithIds.put(2131365581, 2);
    viewsWithIds.put(2131363234, 3);
  }

  public ListEmptyBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root plus the three mapped children.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
  }
  private ListEmptyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[3]
        , (TextView) bindings[1]
        , (ImageView) bindings[2]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit marks the single pending pass; hasPendingBindings reports true until
        // executeBindings sets the flags to zero.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags == 0) {
            return false;
        }
    }
    return true;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object component) {
    // Accepts any id and value without storing anything, and reports true for each.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    return false;
  }

  // The layout has no binding expressions, so only the dirty flags are cleared.
  @Override
  protected void executeBindings() {
    synchronized (this) {
        mDirtyFlags = 0;
    }
  }
}
