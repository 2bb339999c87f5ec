/*
 * Epoxy data-binding model for a footer cell in the epoxy_holder_footer layout with a single bound
 * variable. Setters route through onMutation. setDataBindingVariables writes the item in full, or
 * only when it differs from the previous footer. equals and hashCode let Epoxy's diff detect a
 * change, and styleBuilder passes a span-size callback to the base model so the footer's span
 * count can be set per layout.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Footer row bound to a HomeScreenGridItemV2. The item is compared with equals, so two footers
 * holding different items are not equal.
 */
public class FooterModel extends com.airbnb.epoxy.DataBindingEpoxyModel implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  private OnModelBoundListener<FooterModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  private HomeScreenGridItemV2 model;

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding) {
    // The layout must declare binding id 12. If it does not, setVariable returns false and the
    // bind fails with an IllegalStateException.
    if (!viewDataBinding.setVariable(12, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding, com.airbnb.epoxy.EpoxyModel previousModel) {
    // Any previous model that is not a FooterModel, including null, falls back to the full bind.
    if (!(previousModel instanceof FooterModel)) {
      setDataBindingVariables(viewDataBinding);
      return;
    }
    FooterModel that = (FooterModel) previousModel;
    // A different item rebinds, so its content is pushed to a reused view.
    if (model != null ? !model.equals(that.model) : that.model != null) {
      viewDataBinding.setVariable(12, model);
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
    // The check compares against the state recorded when the model was added, so a bound listener
    // that edits the model is reported here.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder groupModel, DataBindingHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public FooterModel id(long id) {
    super.id(id);
    return this;
  }

  public FooterModel ids(Number... ids) {
    super.id(ids);
    return this;
  }

  public FooterModel setModel(HomeScreenGridItemV2 model) {
    // A null item is allowed; equals, hashCode and the partial bind all treat null as a value of
    // its own.
    onMutation();
    this.model = model;
    return this;
  }

  public FooterModel styleBuilder(
      com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback builderCallback) {
    super.spanSizeOverride(builderCallback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FooterModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    FooterModel that = (FooterModel) o;
    // The bound listener counts only by presence, so two footers with different non-null listeners
    // can still compare equal.
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    // Kept in step with hashCode, which likewise adds the item's hash.
    if (model != null ? !model.equals(that.model) : that.model != null) {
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
    // Example: super hash 2, no listener and an item hashing to 5 give 62, then 923521*62+5 =
    // 57258307.
    result = 31 * result + (boundListener != null ? 1 : 0);
    // 923521 is 31^4
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_footer;
  }

  @Override
  public String toString() {
    return "FooterBindingModel_{"
        + "model=" + model
        + "}"
        + super.toString();
  }
}
