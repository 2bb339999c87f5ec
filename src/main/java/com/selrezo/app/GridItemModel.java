/*
 * Epoxy data-binding model for a grid cell in the epoxy_holder_griditem layout, carrying a
 * HomeGridItem, a click listener and an optional bound listener. Setters record each change
 * through onMutation. Binding writes the item and listener either in full or only where they
 * differ from the previous GridItemModel, and equals and hashCode drive Epoxy's diff. After each
 * bind the bound listener, if set, is called, and then the model is checked for changes made since
 * it was added.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeGridItem;

public class GridItemModel extends com.airbnb.epoxy.DataBindingEpoxyModel implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  private OnModelBoundListener<GridItemModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  private GridItemClickListener onItemClick;

  private HomeGridItem model;

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding) {
    // Binding ids 12 and 16 are written in that order. A layout lacking either id stops the bind
    // with an IllegalStateException, and any variable written before that stays set.
    if (!viewDataBinding.setVariable(12, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!viewDataBinding.setVariable(16, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding, com.airbnb.epoxy.EpoxyModel previousModel) {
    if (!(previousModel instanceof GridItemModel)) {
      setDataBindingVariables(viewDataBinding);
      return;
    }
    GridItemModel that = (GridItemModel) previousModel;
    // The item is diffed with equals, so an equal but distinct instance is not written again.
    if (model != null ? !model.equals(that.model) : that.model != null) {
      viewDataBinding.setVariable(12, model);
    }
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
    // The listener receives this model, the holder and the bound position. The field stays null
    // when no listener was set.
    if (boundListener != null)  {
      boundListener.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder groupModel, DataBindingHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public GridItemModel id(long id) {
    super.id(id);
    return this;
  }

  public GridItemModel ids(Number... ids) {
    super.id(ids);
    return this;
  }

  public GridItemModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public GridItemModel setBoundListener(
      OnModelBoundListener<GridItemModel, DataBindingEpoxyModel.DataBindingHolder> boundListener) {
    // Setting the listener also goes through onMutation, and its presence enters equals and
    // hashCode. Adding or clearing it after the model has joined a controller is therefore
    // reported by the bind checks.
    onMutation();
    this.boundListener = boundListener;
    return this;
  }

  public GridItemModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  public GridItemModel styleBuilder(
      com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback builderCallback) {
    // Forwards the callback to the base model's span-size override and returns this so calls can
    // chain.
    super.spanSizeOverride(builderCallback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GridItemModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    GridItemModel that = (GridItemModel) o;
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
    // Listeners add only 1 or 0. For example, super hash 3 with a bound listener set gives 31*3+1
    // = 94 before the item term.
    result = 31 * result + (boundListener != null ? 1 : 0);
    // 923521 is 31^4
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_griditem;
  }

  @Override
  public String toString() {
    return "GriditemBindingModel_{"
        + "model=" + model
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }
}
