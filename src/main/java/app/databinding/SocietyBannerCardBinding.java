/*
 * Binds a society banner model to a card. setModel stores the model, sets dirty bit 0x1, notifies
 * observers and requests a rebind, while invalidateAll sets bit 0x4. executeBindings tests both
 * bits with mask 0x5, reads the address, image URL and name, and derives visibilities from whether
 * the URL is empty, so the images and the arrow are never visible together. The click handler is
 * only stored.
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
import app.listing.handlers.Counted;

public class SocietyBannerCardBinding extends SocietyBannerBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * IDs cover slots 6–11. Slots 0–5 are filled by mapBindings from the layout's binding tags, and
   * the constructor clears each of those tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(2131366168, 6);
    sViewsWithIds.put(2131362510, 7);
    sViewsWithIds.put(2131366228, 8);
    sViewsWithIds.put(2131362322, 9);
    sViewsWithIds.put(2131362321, 10);
    sViewsWithIds.put(2131368977, 11);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public SocietyBannerCardBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private SocietyBannerCardBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[10]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (com.google.android.material.imageview.ShapeableImageView) bindings[5]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (android.widget.Button) bindings[11]
        );
    this.bannerImage.setTag(null);
    this.addressText.setTag(null);
    this.societyImageView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.arrowImage.setTag(null);
    this.nameText.setTag(null);
    setRootTag(root);
    // Last step: moves the flags from all ones to 0x4 and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
      case 25: {
        setModel((PropertyListItemSealed.SocietyBannerModel) variable);
        return true;
      }
      case 20: {
        setClickHandler((Counted) variable);
        return true;
      }
    }
    return false;
  }

  public void setClickHandler(@Nullable Counted clickHandler) {
    this.clickHandler = clickHandler;
  }

  public void setModel(@Nullable PropertyListItemSealed.SocietyBannerModel model) {
    this.model = model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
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
    synchronized(this) {
      // The snapshot and the clear happen under the lock, so a setModel that arrives during a pass
      // sets its bit again and triggers another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int imageVisibility = 0;
    int arrowVisibility = 0;
    boolean modelImageUrlIsEmpty = false;
    java.lang.String modelAddress = null;
    java.lang.String modelName = null;
    com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.SocietyBannerModel model = this.model;
    java.lang.String modelImageUrl = null;

    if ((dirtyFlags & 0x5L) != 0) {
        // A null model leaves the address, URL and name null; "".equals(null) is false, so that
        // case is treated as a non-empty URL.
        if (model != null) {
          // read model.address
          modelAddress = model.getCompleteAddress();
          // read model.imageUrl
          modelImageUrl = model.getImageUrl();
          // read model.name
          modelName = model.getName();
        }

        // read model.imageUrl == ""
        modelImageUrlIsEmpty = "".equals(modelImageUrl);
        if((dirtyFlags & 0x5L) != 0) {
          if(modelImageUrlIsEmpty) {
                dirtyFlags |= 0x40L;
                dirtyFlags |= 0x10L;
          }
          else {
                dirtyFlags |= 0x20L;
                dirtyFlags |= 0x8L;
          }
        }
        // the arrow shows only when there is no image
        arrowVisibility = ((modelImageUrlIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // imageVisibility starts at 0, which is View.VISIBLE, and only an empty URL changes it to
        // GONE. Example: "" gives images GONE and arrow VISIBLE, while any other URL, or null,
        // gives images VISIBLE and arrow GONE.
        if (modelImageUrlIsEmpty) {
          imageVisibility = android.view.View.GONE;
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        // Both image views receive the same URL and the same visibility, so they load and hide
        // together; loadImage still runs when the URL is empty or null.
        ListingBindings.loadImage(this.bannerImage, modelImageUrl);
        this.bannerImage.setVisibility(imageVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressText, modelAddress);
        this.societyImageView.setVisibility(imageVisibility);
        ListingBindings.loadImage(this.societyImageView, modelImageUrl);
        this.arrowImage.setVisibility(arrowVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, modelName);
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
      // 0x4 is inside the 0x5 mask, so a full invalidation refreshes every bound view even if
      // setModel was never called.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
