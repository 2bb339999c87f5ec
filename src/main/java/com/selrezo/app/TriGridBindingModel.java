package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Epoxy data-binding model holding a HomeScreenGridItemV2 and a GridItemClickListener. The item is
 * compared with equals, the listener only by whether it is null.
 */
public class TriGridBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
  private OnModelBoundListener<TriGridBindingModel, DataBindingHolder> onModelBoundListener;

  private HomeScreenGridItemV2 model;

  private GridItemClickListener onItemClick;

  public TriGridBindingModel() {
  }

  /**
   * Full bind. A variable the layout does not declare makes setVariable return false, and binding
   * fails with IllegalStateException instead of leaving the view partly bound.
   */
  @Override
  protected void setDataBindingVariables(ViewDataBinding dataBinding) {
    if (!dataBinding.setVariable(12, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(16, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding dataBinding, EpoxyModel<?> previousModel) {
    // A previous model of a different type gives nothing to diff against, so all variables are
    // set.
    if (!(previousModel instanceof TriGridBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    TriGridBindingModel that = (TriGridBindingModel) previousModel;
    // model is re-set when equals reports a difference; onItemClick only when one side is null and
    // the other is not, consistent with equals. Return values are ignored here.
    if (model != null ? !model.equals(that.model) : that.model != null) {
      dataBinding.setVariable(12, model);
    }
    if ((onItemClick == null) != (that.onItemClick == null)) {
      dataBinding.setVariable(16, onItemClick);
    }
  }

  @Override
  public void unbind(DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(final DataBindingHolder holder, final int position) {
    // The listener is called before the validation, so a change it makes to this model is reported
    // as a change during bind.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final DataBindingHolder holder, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public TriGridBindingModel id(long id) {
    super.id(id);
    return this;
  }

  public TriGridBindingModel setIds(Number... ids) {
    super.id(ids);
    return this;
  }

  public TriGridBindingModel setModel(HomeScreenGridItemV2 model) {
    onMutation();
    this.model = model;
    return this;
  }

  public TriGridBindingModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  public TriGridBindingModel setSpanSizeOverrideCallback(
      SpanSizeOverrideCallback callback) {
      super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TriGridBindingModel)) {
      return false;
    }
    // The base class compares its own state first. model is then compared with equals and the other
    // fields on null-ness alone, which keeps this method in step with hashCode.
    if (!super.equals(o)) {
      return false;
    }
    TriGridBindingModel that = (TriGridBindingModel) o;
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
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
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    // 923521 equals 31^4. For example, super hash 2 with no listener gives 62, and 62 * 923521 =
    // 57258302, plus model's hash, before the final *31 step.
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_tri_grid;
  }

  @Override
  public String toString() {
    // Base-class text is appended after the closing brace, e.g. "TriGridBindingModel_{model=...,
    // onItemClick=...}" followed by super's output.
    return "TriGridBindingModel_{"
        + "model=" + model
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }
}
