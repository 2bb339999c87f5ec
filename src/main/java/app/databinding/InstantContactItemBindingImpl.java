/*
 * Binds an InstantContactModel to an instant-contact row: it loads the society image through
 * ListingBindings and sets the society name text. Two bits in mDirtyFlags, guarded by the object
 * lock, track pending work: 0x1 from setModel and 0x2 from invalidateAll. executeBindings copies
 * and clears the mask, reads both model fields when either bit is set, and then writes both views.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.InstantContactModel;

import app.enums.ListingBindings;

public class InstantContactItemBindingImpl extends InstantContactItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 3 to 9 are found by these ids. Slots 0 to 2 (the root, the name text and the image) are
   * found from binding tags, and the constructor clears those tags.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.chatbot_title, 3);
    sViewsWithIds.put(R.id.chatbot_subtitle, 4);
    sViewsWithIds.put(R.id.chatbot_icon, 5);
    sViewsWithIds.put(R.id.sub_text, 6);
        sViewsWithIds.put(com.selrezo.app.R.id.spinner, 7);
        sViewsWithIds.put(com.selrezo.app.R.id.checkmark, 8);
        sViewsWithIds.put(com.selrezo.app.R.id.messageText, 9);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags;

  public InstantContactItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 slots, indices 0 to 9.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private InstantContactItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts are positional and follow InstantContactItemBinding's parameter order. For
    // example, bindings[2] becomes societyImage and bindings[1] becomes societyNameText.
    super(bindingComponent, root, 0, (ImageView) bindings[3], (TextView) bindings[4], (ImageView) bindings[6], (TextView) bindings[5], (ShapeableImageView) bindings[2], (TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]);
    // initialize
    mDirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.societyImage.setTag(null);
    this.societyNameText.setTag(null);
    setRootTag(root);
    // Sets the mask to 0x2, so the first bind runs even when no model has been set.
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
        mDirtyFlags = 0x2L;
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
    // Only id 25, the id that setModel also reports, is accepted. Any other id returns false.
    if (25 == variableId) {
        setModel((InstantContactModel) variable);
    }
    else {
        variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable InstantContactModel Model) {
    this.model = Model;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    String societyNameModel = null;
    String societyImageModel = null;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    InstantContactModel model = this.model;

    // 0x3 means a model change or a full refresh. With a null model both strings stay null, so
    // loadImage receives null and the name text is set to null.
    if ((dirtyFlags & 0x3L) != 0) {

        if ((dirtyFlags & 0x3L) != 0) {

                    if (model != null) {
                        // read model.societyName
                        societyNameModel = model.getSocietyName();
                        // read model.societyImage
                        societyImageModel = model.getSocietyImage();
                    }
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        ListingBindings.loadImage(this.societyImage, societyImageModel);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.societyNameText, societyNameModel);
    }
  }
}
