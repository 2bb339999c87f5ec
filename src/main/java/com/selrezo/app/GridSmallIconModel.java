/*
 * Epoxy data-binding model for a small-icon grid cell in the epoxy_holder_grid_small_icon layout,
 * bound to a HomeGridItem and a click listener. Each setter calls onMutation before storing its
 * value and returns this for chaining. The two setDataBindingVariables overloads push the fields
 * into the layout, either fully or as a diff against the prior model. equals and hashCode treat
 * listeners only as present or absent and decide whether Epoxy rebinds the cell.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeGridItem;

public class GridSmallIconModel extends com.airbnb.epoxy.DataBindingEpoxyModel implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  private OnModelBoundListener<GridSmallIconModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  private GridItemClickListener onItemClick;

  private HomeGridItem model;

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding) {
    // setVariable reports false when the layout defines no variable with the given id, and that
    // ends the bind here with an IllegalStateException naming the attribute.
    if (!viewDataBinding.setVariable(12, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!viewDataBinding.setVariable(16, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding, com.airbnb.epoxy.EpoxyModel previousModel) {
    // Without a previous GridSmallIconModel, including when previousModel is null, nothing can be
    // diffed, so the full bind runs.
    if (!(previousModel instanceof GridSmallIconModel)) {
      setDataBindingVariables(viewDataBinding);
      return;
    }
    GridSmallIconModel that = (GridSmallIconModel) previousModel;
    if (model != null ? !model.equals(that.model) : that.model != null) {
      viewDataBinding.setVariable(12, model);
    }
    // Only a change between null and non-null writes the listener; a different non-null listener
    // is not written again.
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
      // Called with this model, the holder and the position before the state check, so it may read
      // the bound view but must not change the model.
      boundListener.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder groupModel, DataBindingHolder holder, int position) {
    // Runs before binding to catch edits made between addTo and the bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public GridSmallIconModel id(long id) {
    super.id(id);
    return this;
  }

  public GridSmallIconModel ids(Number... ids) {
    super.id(ids);
    return this;
  }

  public GridSmallIconModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public GridSmallIconModel setBoundListener(
      OnModelBoundListener<GridSmallIconModel, DataBindingEpoxyModel.DataBindingHolder> boundListener) {
    onMutation();
    this.boundListener = boundListener;
    return this;
  }

  public GridSmallIconModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  public GridSmallIconModel styleBuilder(
      com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback builderCallback) {
    super.spanSizeOverride(builderCallback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GridSmallIconModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    GridSmallIconModel that = (GridSmallIconModel) o;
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
    // Called after super.addTo; the validate calls in the bind hooks compare against what this
    // step records.
    addWithDebugValidation(controller);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    // 923521 is 31^4
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_grid_small_icon;
  }

  @Override
  public String toString() {
    return "GridSmallIconBindingModel_{"
        + "model=" + model
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }
}
