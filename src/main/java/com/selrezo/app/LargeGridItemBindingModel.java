/*
 * Binds one HomeGridItem and a click callback into the epoxy_holder_large_griditem layout for an
 * Epoxy list. Setters fill the model, and addTo then hands it to a controller. On bind,
 * setDataBindingVariables writes both values, or only the changed ones when the view last showed
 * another model of this class. The optional listener from setOnModelBoundListener runs after each
 * bind, and both bind hooks check that the state has not changed since the model was added.
 */
package com.selrezo.app;

import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.selrezo.app.models.HomeGridItem;

public class LargeGridItemBindingModel
    extends DataBindingEpoxyModel
    implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {

  /**
   * Optional. equals and hashCode count it only as present or absent, so swapping one listener for
   * another does not make two models differ.
   */
  private com.airbnb.epoxy.OnModelBoundListener<LargeGridItemBindingModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private HomeGridItem model;
  private GridItemClickListener onItemClick;

  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding) {
    // A false return means the layout has no variable with this id, and that is raised as an
    // IllegalStateException at bind time.
    if (!dataBinding.setVariable(12, this.model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(16, this.onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding,
      com.airbnb.epoxy.EpoxyModel previousModel) {
    // With no previous model, or one of a different class, both variables are bound from scratch.
    if (!(previousModel instanceof LargeGridItemBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    LargeGridItemBindingModel that = (LargeGridItemBindingModel) previousModel;
    // model is compared with equals, so an equal but separate item skips the rebind.
    if ((model != null ? !model.equals(that.model) : that.model != null)) {
      dataBinding.setVariable(12, this.model);
    }
    // onItemClick is rebound only when it goes from null to non-null or back.
    if (((onItemClick == null) != (that.onItemClick == null))) {
      dataBinding.setVariable(16, onItemClick);
    }
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    // Listener first, validation second, so a change made inside the listener is caught for this
    // position.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder source, DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    // Catches setter calls made between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public LargeGridItemBindingModel id(long id) {
    // Returns this class instead of the base type, so chained calls keep access to the setters
    // below.
    super.id(id);
    return this;
  }

  public LargeGridItemBindingModel setIds(Number... identifiers) {
    super.id(identifiers);
    return this;
  }

  public LargeGridItemBindingModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public LargeGridItemBindingModel setOnModelBoundListener(
      com.airbnb.epoxy.OnModelBoundListener<LargeGridItemBindingModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener) {
    // Goes through onMutation like the data setters, because whether a listener is present is part
    // of equals and hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  public LargeGridItemBindingModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LargeGridItemBindingModel)) return false;
    // The base-class comparison runs before any field here, so models with different base state
    // never reach the field checks.
    if (!super.equals(o)) return false;
    LargeGridItemBindingModel that = (LargeGridItemBindingModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((model != null ? !model.equals(that.model) : that.model != null)) {
      return false;
    }
    if (((onItemClick == null) != (that.onItemClick == null))) {
      return false;
    }
    return true;
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    // Adding comes before addWithDebugValidation, so the recorded state is the state at the moment
    // of adding.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  public LargeGridItemBindingModel setSpanSizeOverride(com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public int hashCode() {
    // Example: with a base hash of 5 and a listener set, result is 31*5+1 = 156. A null model then
    // gives 923521*156 = 144069276, and a set onItemClick gives 31*144069276+1, which exceeds int
    // range and wraps.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // 923521 == 31 * 31 * 31 * 31
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    // The layout bound to ids 12 and 16 above.
    return R.layout.epoxy_holder_large_griditem;
  }

  @Override
  public String toString() {
    // Prints both fields and then the base description.
    return "LargeGriditemBindingModel_{" +
        "model=" + model +
        ", onItemClick=" + onItemClick +
        "}" +
        super.toString();
  }
}
