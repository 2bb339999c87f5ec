/*
 * Binds one step of a how-it-works list. It copies the HowItWorksModel's title, subtitle and image
 * url into the views, and shows or hides four divider views from the step's position and the list
 * count. Each setter sets its own dirty bit and requests a rebind. executeBindings() then uses
 * masks so that a position or count change rewrites only the dividers, and a model change rewrites
 * only the text and image. A full rebind rewrites everything.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.views.BindingAdaptersKt;

import com.selrezo.app.models.planPageModels.HowItWorksModel;

public class HowItWorksItemBinding2 extends HowItWorksItem2Binding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  // views
  private final ConstraintLayout mRoot;

  private long mDirtyFlags = -1L;

  public HowItWorksItemBinding2(final DataBindingComponent bindingComponent,
      final View root) {
    // The array has eight slots: slot 0 is the root ConstraintLayout and slots 1 to 7 hold the
    // dividers, image and text views. The casts below must follow the superclass parameter order.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds))
       ;
  }
  private HowItWorksItemBinding2(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[6]
        , (TextView) bindings[3]
        , (ImageView) bindings[2]
        , (TextView) bindings[4]
        , (View) bindings[1]
        , (View) bindings[5]
        , (View) bindings[7]
        );
    this.bottomDivider.setTag(null);
    this.titleView.setTag(null);
    this.imageView.setTag(null);
    this.mRoot = (ConstraintLayout) bindings[0];
    this.mRoot.setTag(null);
    this.subtitleView.setTag(null);
    this.startDivider.setTag(null);
    this.topDivider.setTag(null);
    this.endDivider.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // variable ids: 19 = position, 7 = model, 22 = count
  @Override
  public boolean setVariable(int variableId, Object value) {
    boolean variableSet = true;
    if (19 == variableId) {
      // The Integer is unboxed, so a null value for position or count throws NullPointerException.
      setPosition((Integer) value);
    } else if (7 == variableId) {
      setModel((HowItWorksModel) value);
    } else if (22 == variableId) {
      setCount((Integer) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }
    @Override
    public void setCount(int Count) {
      this.mCount = Count;
      synchronized(this) {
        // The bits are 0x1 for position, 0x2 for model, 0x4 for count and 0x8 for the full rebind
        // from invalidateAll().
        mDirtyFlags |= 0x4L;
      }
      notifyPropertyChanged(22);
      super.requestRebind();
  }
    @Override
    public void setModel(HowItWorksModel Model) {
      this.mModel = Model;
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      notifyPropertyChanged(7);
      super.requestRebind();
  }
    @Override
    public void setPosition(int Position) {
      this.mPosition = Position;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(19);
      super.requestRebind();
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
        // Assigning 8 rather than ORing is enough, because the 0x8 bit is part of every mask in
        // executeBindings().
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
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    int position = this.mPosition;
    HowItWorksModel model = this.mModel;
    int count = this.mCount;
    int lastItemDividerVisibility = 0;
    int startDividerVisibility;

    // Mask 0xd covers position, count and full rebind, because the last-item test depends on both
    // position and count. A model change alone skips this block.
    if ((dirtyFlags & 0xdL) != 0) {
      long positionDirtyFlags = dirtyFlags & 0x9L;
      // Example: with count 3, position 2 is the last item, so the bottom, top and end dividers
      // become GONE and the other positions keep them VISIBLE. If count stays at its default 0,
      // the test compares against -1, so no position of 0 or more counts as last.
      boolean notLastItem = true;
      if (positionDirtyFlags != 0) {
        // the start divider is hidden on the first item
        boolean notFirstItem = position != 0;
        if (positionDirtyFlags != 0) {
          dirtyFlags |= notFirstItem ? 0x20L : 0x10L;
        }
        // Example: position 0 gives startDivider GONE and any other position gives VISIBLE. A
        // count change alone leaves startDivider as it was, because it is written only under mask
        // 0x9.
        startDividerVisibility = notFirstItem ? View.VISIBLE : View.GONE;
      } else {
        startDividerVisibility = 0;
      }
      // the remaining dividers are hidden on the last item
      if (position == count - 1) {
        notLastItem = false;
      }
      if ((dirtyFlags & 0xdL) != 0) {
        dirtyFlags |= notLastItem ? 0x80L : 0x40L;
      }
      if (!notLastItem) {
        lastItemDividerVisibility = View.GONE;
      }
    } else {
      startDividerVisibility = 0;
    }

    long modelDirtyFlags = 0xaL & dirtyFlags;
    String modelSub_title;
    String modelImage;
    String modelTitle;
    // Mask 0xa covers model and full rebind. A null model leaves title, subtitle and image url
    // null, and those nulls are still written to the views.
    if (modelDirtyFlags != 0 && model != null) {
      modelSub_title = model.getSub_title();
      modelImage = model.getImage();
      modelTitle = model.getTitle();
    } else {
      modelSub_title = null;
      modelTitle = null;
      modelImage = null;
    }

    if ((0xdL & dirtyFlags) != 0) {
      this.bottomDivider.setVisibility(lastItemDividerVisibility);
      this.topDivider.setVisibility(lastItemDividerVisibility);
      this.endDivider.setVisibility(lastItemDividerVisibility);
    }
    if (modelDirtyFlags != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
      BindingAdaptersKt.loadImageUrl(this.imageView, modelImage);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, modelSub_title);
    }
    if ((dirtyFlags & 0x9L) != 0) {
      this.startDivider.setVisibility(startDividerVisibility);
    }
  }
}
