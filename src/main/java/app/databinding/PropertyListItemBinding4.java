/*
 * Data binding for a property carousel item. Four child views are found by id and handed to
 * PropertyCarouselBinding. The three setters only store values in inherited fields; they set no
 * dirty bit and request no rebind. executeBindings() clears the flags without reading a variable
 * or writing a view, so this binding never changes what its views show.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class PropertyListItemBinding4 extends PropertyCarouselBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each id maps to the slot that mapBindings() fills with the view found under it. Slot 0 is
    // the root, so these ids use slots 1 to 4 of the five.
    sViewsWithIds.put(R.id.carousel_indicator_2, 1);
    sViewsWithIds.put(R.id.micro_data_view_count_2, 2);
    sViewsWithIds.put(R.id.photos_pager, 3);
    sViewsWithIds.put(R.id.wishlist_2, 4);
  }

  // views
  private final ConstraintLayout mboundView0;

  /**
   * Starts with every bit set, so hasPendingBindings() reports pending work until executeBindings() first clears the flags.
   */
  private long mDirtyFlags = -1L;

  public PropertyListItemBinding4(final DataBindingComponent bindingComponent,
      final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds))
       ;
  }
  private PropertyListItemBinding4(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The casts must follow the superclass parameter order: the indicator from slot 4, then slots
    // 1, 3 and 2.
    super(bindingComponent, root, 0
        , (ScrollingPagerIndicator) bindings[4]
        , (TextView) bindings[1]
        , (RecyclerView) bindings[3]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // variable ids: 25 = property item, 20 = presenter, 2 = listener
  @Override
  public boolean setVariable(int variableId, Object value) {
    boolean variableSet = true;
    if (25 == variableId) {
      // The value for id 25 must be a PropertyListItemSealed, or the cast throws
      // ClassCastException.
      setPropertyItem((PropertyListItemSealed) value);
    } else if (20 == variableId) {
      setPresenter((Counted) value);
    } else if (2 == variableId) {
      setListener((NoteActionListener) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }
    public void setListener(NoteActionListener Listener) {
      this.listener = Listener;
  }
    public void setPresenter(Counted Presenter) {
      this.presenter = Presenter;
  }
    public void setPropertyItem(PropertyListItemSealed PropertyItem) {
      this.item = PropertyItem;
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
        // After this, hasPendingBindings() reports true until the next executeBindings() sets the
        // flags to zero.
        this.mDirtyFlags = 8L;
    }
    requestRebind();
}

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int itemFieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Setting the flags to zero is the entire pass; no variable is read and no view is written.
    synchronized(this) {
      this.mDirtyFlags = 0L;
    }
  }
}
