/*
 * Binds a card layout holding a title text, a list container and an Epoxy recycler view to one
 * String title variable. setTitle stores the title, sets dirty bit 0x1 and schedules a rebind, and
 * invalidateAll sets bit 0x2. executeBindings clears the flags and writes the title into the text
 * view. Only the title is data-bound; the recycler view and the container are just exposed to
 * callers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.R;


public class ListSectionBinding extends ListSectionBindingBase {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // Views found by id go into fixed slots of the bindings array: recycler_view at 2 and
    // list_container at 3. Slots 0 and 1, the card and the title, are not in this map.
    viewsWithIds.put(R.id.recycler_view, 2);
    viewsWithIds.put(R.id.list_container, 3);
  }
  private final CardView card;
  private long dirtyFlags = ((long)-1);
  public ListSectionBinding(DataBindingComponent bindingComponent, View root) {
    // 4 is the size of the bindings array: one slot for each of the four views, the root card
    // included.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  private ListSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base constructor takes the recycler view, title view and container in that order, from
    // slots 2, 1 and 3.
    super(bindingComponent, root, 0
        , (com.airbnb.epoxy.EpoxyRecyclerView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (android.widget.FrameLayout) bindings[3]
        );
    this.card = (CardView) bindings[0];
    this.card.setTag(null);
    this.titleView.setTag(null);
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
    // 23 is the title variable id; a value that is not a String fails this cast with
    // ClassCastException.
    if (23 == variableId) {
      setTitle((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTitle(@Nullable String Title) {
    this.title = Title;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(23);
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
        this.dirtyFlags = 0;
    }
    String title = this.title;
    // Either the title bit 0x1 or the full-invalidate bit 0x2 rewrites the text; a null title is
    // passed on as it is.
    if ((dirtyFlags & 0x3L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
    }
  }
}
