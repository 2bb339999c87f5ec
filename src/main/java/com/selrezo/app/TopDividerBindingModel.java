/*
 * Describes one Epoxy list item that inflates the top-divider layout and binds no data variables,
 * so neither setDataBindingVariables override changes the binding. Its identity for diffing is the
 * base-class state plus whether an onModelBoundListener is set. The bind-time checks still reject
 * changes made after addTo.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;

public class TopDividerBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
  private OnModelBoundListener<TopDividerBindingModel, DataBindingHolder> onModelBoundListener;


  public TopDividerBindingModel() {
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding dataBinding) {
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding dataBinding, EpoxyModel<?> previousModel) {
    // When the previous model is the same class there is nothing to diff, so the method returns
    // without doing any work.
    if (!(previousModel instanceof TopDividerBindingModel)) {
      setDataBindingVariables(dataBinding);
    }
  }

  @Override
  public void unbind(DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(final DataBindingHolder holder, final int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final DataBindingHolder holder, final int position) {
    // Throws if the state recorded by addTo no longer matches when binding starts.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public TopDividerBindingModel id(long id) {
    super.id(id);
    return this;
  }

  public TopDividerBindingModel setIds(Number... ids) {
    super.id(ids);
    return this;
  }

  public TopDividerBindingModel setSpanSizeOverrideCallback(
      SpanSizeOverrideCallback callback) {
      super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TopDividerBindingModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    TopDividerBindingModel that = (TopDividerBindingModel) o;
    // Apart from base-class state, only whether a bound listener is present decides equality.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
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
    // 29791 is 31 cubed, and adding 0 leaves the step a pure scale. Example: a super hash of 2
    // with a listener gives 2*31+1 = 63, then 63*29791 = 1876833.
    result = 29791 * result + 0;
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_top_divider;
  }

  @Override
  public String toString() {
    return "TopDividerBindingModel_{"
        + "}"
        + super.toString();
  }
}
