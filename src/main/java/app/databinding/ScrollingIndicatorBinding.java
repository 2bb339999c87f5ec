/*
 * Binding for a carousel card with a pager indicator, a text view and two recycler views. The
 * constructor maps five view slots and passes four to the base class, and setVariable routes three
 * variable IDs to setters that store the item and the two handlers in inherited fields. The
 * binding pass pushes nothing to the views; it only clears the dirty flags set by invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class ScrollingIndicatorBinding extends CarouselPagerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * IDs map to slots 1–4 and slot 0 is the root layout, so the count passed to mapBindings is 5.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(2131365215, 1);
    sViewsWithIds.put(2131366213, 2);
    sViewsWithIds.put(2131363190, 3);
        sViewsWithIds.put(com.selrezo.app.R.id.carouselRecycler, 4);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public ScrollingIndicatorBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ScrollingIndicatorBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots 2 and 4 are both cast to RecyclerView and go to separate base-class parameters, so
    // swapping their table entries would swap the two lists.
    super(bindingComponent, root, 0
        , (ScrollingPagerIndicator) bindings[3]
        , (TextView) bindings[1]
        , (RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        );
    // Slot 0 is kept here as the root, and its tag is cleared before setRootTag links this binding
    // to root.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
      case 25: {
        setPropertyItem((PropertyListItemSealed) variable);
        return true;
      }
      case 20: {
        setClickHandler((Counted) variable);
        return true;
      }
      case 2: {
        setItemHandler((NoteActionListener) variable);
        return true;
      }
    }
    return false;
  }

  /**
   * None of the three setters sets a dirty bit or requests a rebind; each one only replaces the
   * stored reference.
   */
  public void setItemHandler(@Nullable NoteActionListener itemHandler) {
    this.actionListener = itemHandler;
  }

  public void setClickHandler(@Nullable Counted clickHandler) {
    this.cardState = clickHandler;
  }

  public void setPropertyItem(@Nullable PropertyListItemSealed propertyItem) {
    this.carouselItem = propertyItem;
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
      // 0x8 is the only bit set here; hasPendingBindings stays true until executeBindings resets
      // the field to zero.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
