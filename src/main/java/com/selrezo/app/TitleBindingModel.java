package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.HomeScreenGridListener;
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
 * Epoxy data-binding model holding a HomeScreenGridItemV2 and a HomeScreenGridListener. equals,
 * hashCode and the partial rebind compare the item with equals and the listener only by whether it
 * is null.
 */
public class TitleBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
  private OnModelBoundListener<TitleBindingModel, DataBindingHolder> onModelBoundListener;

  private HomeScreenGridItemV2 model;

  private HomeScreenGridListener onItemClick;

  public TitleBindingModel() {
  }

  /**
   * Full bind. Each variable must exist in the inflated binding. If setVariable returns false,
   * binding stops at once with IllegalStateException.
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
    // A previous model of another type shares no state with this one, so every variable is bound
    // from scratch.
    if (!(previousModel instanceof TitleBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    TitleBindingModel that = (TitleBindingModel) previousModel;
    // model is re-set when equals reports a difference; onItemClick only when exactly one side is
    // null, the same as in equals. setVariable's return value is not checked on this path.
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
    // The check below runs after the listener, so a listener that changes this model makes the
    // validation fail.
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
  public TitleBindingModel id(long id) {
    super.id(id);
    return this;
  }

  public TitleBindingModel setIds(Number... ids) {
    super.id(ids);
    return this;
  }

  public TitleBindingModel setModel(HomeScreenGridItemV2 model) {
    onMutation();
    this.model = model;
    return this;
  }

  public TitleBindingModel setOnItemClick(HomeScreenGridListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  public TitleBindingModel setSpanSizeOverrideCallback(
      SpanSizeOverrideCallback callback) {
      super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TitleBindingModel)) {
      return false;
    }
    // Base-class state such as the id is compared first. model is then compared with equals, and
    // the other fields match on null-ness alone.
    if (!super.equals(o)) {
      return false;
    }
    TitleBindingModel that = (TitleBindingModel) o;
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
    // 923521 is 31^4, so this step scales the running hash by 31 four times. With super hash 1 and
    // no listener the result so far is 31, and 31 * 923521 = 28629151, plus model's hash.
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_title;
  }

  @Override
  public String toString() {
    // The base-class text follows the closing brace, as in "TitleBindingModel_{model=...,
    // onItemClick=...}" plus super's output.
    return "TitleBindingModel_{"
        + "model=" + model
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }
}
