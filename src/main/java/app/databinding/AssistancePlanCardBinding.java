/*
 * Data-binding class for an assistance plan card. The public constructor fills thirteen view slots
 * with mapBindings and passes them to the base class, and setVariable routes variables by numeric
 * ID to setters that store them in inherited fields. executeBindings pushes nothing to the views
 * and only clears the dirty bits, so hasPendingBindings reports true only between invalidateAll
 * and the next binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public class AssistancePlanCardBinding extends AssistancePlanBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view IDs to slots 1–12 of the array built by mapBindings; slot 0 is not listed and is
   * taken as the card root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(2131362861, 1);
    sViewsWithIds.put(2131364008, 2);
    sViewsWithIds.put(2131368061, 3);
    sViewsWithIds.put(2131368246, 4);
    sViewsWithIds.put(2131364306, 5);
    sViewsWithIds.put(2131364288, 6);
    sViewsWithIds.put(2131368134, 7);
    sViewsWithIds.put(2131364289, 8);
    sViewsWithIds.put(2131368135, 9);
    sViewsWithIds.put(2131364290, 10);
    sViewsWithIds.put(2131362389, 11);
    sViewsWithIds.put(2131365543, 12);
  }

  public AssistancePlanCardBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 13 has to stay one above the highest index in sViewsWithIds, or slot 12 would have
    // no place in the array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private AssistancePlanCardBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[0]
        , (android.widget.Button) bindings[11]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[4]
        );
    this.rootCard.setTag(null);
    setRootTag(root);
    // Runs last, once every field is assigned, so the flags leave their all-ones start value and
    // one rebind is requested.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Unknown IDs fall through to false, telling the caller that this layout does not use the
    // variable; the Bundle goes to restoreState rather than to a setter.
    switch(variableId) {
      case 25: {
        setAssistancePlanData((PropertyListItemSealed.AssistancePlanAdData) variable);
        return true;
      }
      case 4: {
        restoreState((android.os.Bundle) variable);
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

  @Override
  public void restoreState(@Nullable android.os.Bundle extras) {
    this.savedState = extras;
  }

  /**
   * Each setter here only stores the value in the inherited field; none of them sets a dirty bit
   * or requests a rebind.
   */
  public void setItemHandler(@Nullable NoteActionListener itemHandler) {
    this.actionListener = itemHandler;
  }

  public void setClickHandler(@Nullable Counted clickHandler) {
    this.cardState = clickHandler;
  }

  public void setAssistancePlanData(@Nullable PropertyListItemSealed.AssistancePlanAdData assistancePlanData) {
    this.assistancePlanAdData = assistancePlanData;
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
      // 0x10 is the only bit this class sets, so after this call hasPendingBindings returns true
      // until executeBindings resets the flags to zero.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
