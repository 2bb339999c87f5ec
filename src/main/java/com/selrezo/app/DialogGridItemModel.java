/*
 * Epoxy data-binding model for a dialog grid cell in the epoxy_holder_dialog_griditem layout,
 * carrying a HomeGridItem and a click listener. Chained setters record each change through
 * onMutation. The two setDataBindingVariables overloads write the fields into the binding, either
 * in full or only where they differ from the previous model. equals and hashCode decide when Epoxy
 * sees the cell as changed, and the pre- and post-bind hooks check that the model was not edited
 * after it was added to a controller.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeGridItem;

public class DialogGridItemModel extends com.airbnb.epoxy.DataBindingEpoxyModel implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  private OnModelBoundListener<DialogGridItemModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  private HomeGridItem model;

  private GridItemClickListener onItemClick;

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding) {
    // Full bind: setVariable returns false when the layout has no variable with that id, and that
    // is turned into an IllegalStateException naming the attribute.
    if (!viewDataBinding.setVariable(12, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!viewDataBinding.setVariable(16, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding, com.airbnb.epoxy.EpoxyModel previousModel) {
    // A previous model of another class, or null, gives no baseline to diff against, so every
    // variable is written.
    if (!(previousModel instanceof DialogGridItemModel)) {
      setDataBindingVariables(viewDataBinding);
      return;
    }
    DialogGridItemModel that = (DialogGridItemModel) previousModel;
    if (model != null ? !model.equals(that.model) : that.model != null) {
      viewDataBinding.setVariable(12, model);
    }
    // The listener is compared only by null-ness, so replacing one non-null listener with another
    // does not write binding id 16 again.
    if ((onItemClick == null) != (that.onItemClick == null)) {
      viewDataBinding.setVariable(16, onItemClick);
    }
  }

  @Override
  public void unbind(DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(DataBindingHolder holder, int position) {
    if (boundListener != null)  {
      boundListener.onModelBound(this, holder, position);
    }
    // Checked after binding and the bound listener, so a change made during either is reported for
    // this position.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder groupModel, DataBindingHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public DialogGridItemModel id(long id) {
    super.id(id);
    return this;
  }

  public DialogGridItemModel ids(Number... ids) {
    super.id(ids);
    return this;
  }

  public DialogGridItemModel setModel(HomeGridItem model) {
    // onMutation comes before the assignment so the base class can reject edits to a model already
    // added to a controller.
    onMutation();
    this.model = model;
    return this;
  }

  public DialogGridItemModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DialogGridItemModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    DialogGridItemModel that = (DialogGridItemModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    if ((onItemClick == null) != (that.onItemClick == null)) {
      return false;
    }
    return true;
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Example: super hash 1, no bound listener, null item and a set click listener give 31, then
    // 923521*31 = 28629151, then 28629151*31+1 = 887503682.
    result = 31 * result + (boundListener != null ? 1 : 0);
    // 923521 is 31^4
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_dialog_griditem;
  }

  @Override
  public String toString() {
    return "DialogGriditemBindingModel_{"
        + "model=" + model
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }
}
