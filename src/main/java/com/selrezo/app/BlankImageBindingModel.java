/*
 * Describes one Epoxy list item that inflates the blank-image layout and binds a HomeGridItem, a
 * HomeScreenGridItemV2 and a GridItemClickListener to data-binding variables 12, 14 and 16.
 * Setters guard writes with onMutation, and addTo records the state that the bind-time checks
 * compare against. model is compared with equals, while modelMain, onItemClick and the bound
 * listener count only by whether they are null. This applies in equals, in hashCode and in the
 * partial rebind.
 */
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
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class BlankImageBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
  /**
   * Runs after each bind. It affects equals and hashCode only by being null or not.
   */
  private OnModelBoundListener<BlankImageBindingModel, DataBindingHolder> onModelBoundListener;

  private HomeGridItem model;

  private HomeScreenGridItemV2 modelMain;

  private GridItemClickListener onItemClick;

  public BlankImageBindingModel() {
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding dataBinding) {
    // A false return means the layout lacks the variable, and the bind then throws instead of
    // continuing.
    if (!dataBinding.setVariable(12, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(14, modelMain)) {
      throw new IllegalStateException("The attribute modelMain was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(16, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding dataBinding, EpoxyModel<?> previousModel) {
    // A previous model of another class gives nothing to diff against, so all variables are bound.
    if (!(previousModel instanceof BlankImageBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    BlankImageBindingModel that = (BlankImageBindingModel) previousModel;
    // Only differences are pushed to the binding. A change of modelMain or onItemClick between two
    // non-null values is not a difference here, so the old value stays bound.
    if (model != null ? !model.equals(that.model) : that.model != null) {
      dataBinding.setVariable(12, model);
    }
    if ((modelMain == null) != (that.modelMain == null)) {
      dataBinding.setVariable(14, modelMain);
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
    // Calling the listener before validating catches any change the listener makes to the model.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final DataBindingHolder holder, final int position) {
    // Throws if the model changed between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public BlankImageBindingModel id(long id) {
    super.id(id);
    return this;
  }

  public BlankImageBindingModel setIds(Number... ids) {
    super.id(ids);
    return this;
  }

  public BlankImageBindingModel setModel(HomeGridItem model) {
    // onMutation comes before the assignment so Epoxy can refuse the change once the model is
    // added to a controller.
    onMutation();
    this.model = model;
    return this;
  }

  public BlankImageBindingModel setOnModelBoundListener(
      OnModelBoundListener<BlankImageBindingModel, DataBindingHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener = onModelBoundListener;
    return this;
  }

  public BlankImageBindingModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  public BlankImageBindingModel setSpanSizeOverrideCallback(
      SpanSizeOverrideCallback callback) {
      // Hands the callback to the base class, which uses it to choose this item's span size in a
      // grid. The method returns this for chaining.
      super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BlankImageBindingModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    BlankImageBindingModel that = (BlankImageBindingModel) o;
    // The checks follow hashCode's field order and rules, which keeps equal models' hashes equal.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    if ((modelMain == null) != (that.modelMain == null)) {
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
    // Records the state that handlePreBind and handlePostBind later check against.
    addWithDebugValidation(controller);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    // 923521 is 31 to the fourth power. Example: a super hash of 3 with a listener gives 3*31+1 =
    // 94, and a null model gives 94*923521 = 86810974. Multiplying by 31 for a null modelMain
    // gives 2691140194, which is beyond int range and wraps to -1603827102.
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (modelMain != null ? 1 : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_blank_image;
  }

  @Override
  public String toString() {
    return "BlankImageBindingModel_{"
        + "model=" + model
        + ", modelMain=" + modelMain
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }
}
