/*
 * Binds an instant contact model to a card. setModel stores the model, sets dirty bit 0x1,
 * notifies observers and requests a rebind, and executeBindings later copies the society name and
 * image URL from the model into two views. invalidateAll sets bit 0x2, and one mask tests both
 * bits, so either a new model or a full invalidation refreshes those views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.enums.ListingBindings;

public class InstantContactCardBinding extends InstantContactBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Lists IDs for slots 3–7. Slots 0–2 are not in the table, so mapBindings fills them from the
   * layout's binding tags, which is why the constructor resets those three tags to null.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(2131362034, 3);
    sViewsWithIds.put(2131367187, 4);
    sViewsWithIds.put(2131368823, 5);
    sViewsWithIds.put(2131366214, 6);
        sViewsWithIds.put(com.selrezo.app.R.id.descriptionText, 7);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public InstantContactCardBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private InstantContactCardBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (com.google.android.material.imageview.ShapeableImageView) bindings[4]
        , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.societyImage.setTag(null);
    this.societyName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
      case 25: {
        setModel((PropertyListItemSealed.InstantContactModel) variable);
        return true;
      }
    }
    return false;
  }

  @Override
  public void setModel(@Nullable PropertyListItemSealed.InstantContactModel model) {
    this.model = model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // This is the same ID 25 that setVariable routes to setModel.
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The snapshot and the clear happen under one lock, so a setModel that runs after this block
    // sets its bit again and schedules another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String modelSocietyName = null;
    com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.InstantContactModel model = this.model;
    java.lang.String modelSocietyImage = null;

    // Example: after construction the flags are 0x2, and setModel makes them 0x3; here 0x3 & 0x3
    // is non-zero, so both views are refreshed. A null model leaves both strings null, and those
    // nulls are still passed to the views.
    if ((dirtyFlags & 0x3L) != 0) {
        if (model != null) {
          // read model.societyName
          modelSocietyName = model.getSocietyName();
          // read model.societyImage
          modelSocietyImage = model.getSocietyImage();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        ListingBindings.loadImage(this.societyImage, modelSocietyImage);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.societyName, modelSocietyName);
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
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
