/*
 * Binds a CarouselMapModel to a list item by passing the views that mapBindings finds to
 * CarouselMapBinding and writing the title and subtitle text through ListingBindings adapters. A
 * 64-bit dirty mask, read and written under the object's lock, records pending work: bit 0x1 when
 * the model is set and bit 0x8 from invalidateAll. Setters mark a bit and request a rebind.
 * executeBindings later copies and clears the mask, then rebinds both texts if either bit was set.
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

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel;

import app.enums.ListingBindings;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class CarouselMapBinding2 extends CarouselMapBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Assigns view ids to fixed slots in the array that mapBindings returns. Slots 3 to 11 are found
   * by these ids. Slots 0 to 2 have no entry here, so mapBindings finds them from their binding
   * tags.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.property_count_text, 3);
    sViewsWithIds.put(R.id.view_all_text, 4);
    sViewsWithIds.put(R.id.property_recycler, 5);
    sViewsWithIds.put(R.id.page_indicator, 6);
        sViewsWithIds.put(com.selrezo.app.R.id.carouselRecycler, 7);
        sViewsWithIds.put(com.selrezo.app.R.id.headerIcon, 8);
        sViewsWithIds.put(com.selrezo.app.R.id.subtitleText, 9);
        sViewsWithIds.put(com.selrezo.app.R.id.titleText, 10);
        sViewsWithIds.put(com.selrezo.app.R.id.viewAllButton, 11);
  }

  private long mDirtyFlags;

  public CarouselMapBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the slot count, one more than the highest index used, 11.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private CarouselMapBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts are positional and must match the parameter order of CarouselMapBinding's
    // constructor. A slot that holds a different view type throws ClassCastException here.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ScrollingPagerIndicator) bindings[6], (TextView) bindings[1], (RecyclerView) bindings[5], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
        );
    // initialize
    mDirtyFlags = -1L;
    // Drops the binding tags that mapBindings used to locate these three views.
    this.rootLayout.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    setRootTag(root);
    // Replaces the -1 mask with 0x8 and requests a rebind, so the first executeBindings writes
    // both texts even before any model is set.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
        return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int bindingComponentIndex) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any other id leaves variableSet false, which tells the caller this binding has no such
    // variable.
    if (25 == variableId) {
        setModel((CarouselMapModel) variable);
    }
    else if (20 == variableId) {
        setCallbacks((Counted) variable);
    }
    else if (2 == variableId) {
        setHandler((NoteActionListener) variable);
    }
    else {
        variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the listener. It marks no dirty bit and requests no rebind, and executeBindings
   * never reads it.
   */
  public void setHandler(@Nullable NoteActionListener Handler) {
    this.clickListener = Handler;
  }

  public void setCallbacks(@Nullable Counted Callbacks) {
    this.actionListener = Callbacks;
  }

  /**
   * A null model still marks 0x1, so the next bind passes null to both adapters.
   */
  public void setModel(@Nullable CarouselMapModel Model) {
    this.carouselMap = Model;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    CarouselMapModel carouselMapModel = carouselMap;

    // 0x9 covers the model bit 0x1 and the full-refresh bit 0x8. For example, a mask of 0x1 gives
    // 0x1 & 0x9 = 0x1, so both texts are rebound.
    if ((dirtyFlags & 0x9L) != 0) {
        ListingBindings.bindSocietyTitle(this.titleView, carouselMapModel);
        ListingBindings.bindNeighbourhoodLabel(this.subtitleView, carouselMapModel);
    }
  }
}
