/*
 * Shows a HomeScreenGridItemV2's heading in a TextView and hides the view when the heading is
 * empty. setItem stores the item, sets dirty bit 0x1 and schedules a rebind, while invalidateAll
 * sets bit 0x2. executeBindings takes and clears the flags under the lock. If either bit is set,
 * it derives the text and visibility and applies both to the heading view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeScreenGridItemV2;


public class HomeScreenGridItemBinding extends HomeScreenGridItemBindingBase {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = null;
  private final ConstraintLayout rootLayout;
  private long dirtyFlags = ((long)-1);
  public HomeScreenGridItemBinding(DataBindingComponent bindingComponent, View root) {
    // Two slots are mapped: the root layout at 0 and the heading TextView at 1, which is handed to
    // the base constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
  }
  private HomeScreenGridItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Clears the tags that were used to locate these views during mapping.
    this.heading.setTag(null);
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
    if (12 == variableId) {
      setItem((HomeScreenGridItemV2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable HomeScreenGridItemV2 Item) {
    this.item = Item;
    synchronized(this) {
      // The lock guards dirtyFlags, which executeBindings reads and resets under the same monitor.
      dirtyFlags |= 0x1L;
    }
    // 12 is the same id that setVariable routes here, so observers of that property are told it
    // changed.
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        // Copying and zeroing the flags in one locked step means a setItem arriving during the
        // bind sets a fresh bit and triggers another pass.
        this.dirtyFlags = 0;
    }
    HomeScreenGridItemV2 item = this.item;
    String headingText = null;
    String itemHeading = null;
    boolean headingEmpty = false;
    int headingVisibility = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        if (item != null) {
            itemHeading = item.getHeading();
        }
        // A null item or a null heading counts as not empty, so the view stays visible with null
        // text. For example, heading "" gives GONE with text "", and heading "Sale" gives VISIBLE
        // with text "Sale".
        headingEmpty = itemHeading != null ? itemHeading.isEmpty() : false;
        if ((dirtyFlags & 0x3L) != 0) {
            if (headingEmpty) {
                    // The bits from 0x4 up record which branch was taken; only 0x1 and 0x2 are
                    // tested below.
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
            }
        }
        // an empty heading hides the text view
        headingVisibility = headingEmpty ? View.GONE : View.VISIBLE;
    }
    if ((dirtyFlags & 0x3L) != 0) {
        headingText = headingEmpty ? "" : itemHeading;
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // Text and visibility are always written together, so a heading that becomes non-empty is
        // made visible again.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.heading, headingText);
        this.heading.setVisibility(headingVisibility);
    }
  }
}
