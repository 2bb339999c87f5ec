/*
 * Describes one Epoxy list item that inflates the big-banner layout and binds a HomeGridItem, an
 * ImageBannerData and a GridItemClickListener to data-binding variables 12, 13 and 16. Setters
 * call onMutation before storing a value, and addTo records the model's state so that
 * handlePreBind and handlePostBind can reject later changes. equals, hashCode and the partial
 * rebind compare model by value but compare the other fields only by whether they are null.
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
import com.selrezo.app.models.ImageBannerData;

public class BigBannerBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
  /**
   * Optional callback that runs after each bind. It counts in equals and hashCode only by being
   * null or not, and it is never written to the layout.
   */
  private OnModelBoundListener<BigBannerBindingModel, DataBindingHolder> onModelBoundListener;

  private HomeGridItem model;

  private ImageBannerData modelBannerData;

  private GridItemClickListener onItemClick;

  public BigBannerBindingModel() {
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding dataBinding) {
    // setVariable returns false when the layout has no such variable, and the exception makes that
    // mismatch fail at once instead of leaving an empty view.
    if (!dataBinding.setVariable(12, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(13, modelBannerData)) {
      throw new IllegalStateException("The attribute modelBannerData was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(16, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding dataBinding, EpoxyModel<?> previousModel) {
    // With no earlier model of this class to diff against, every variable is bound.
    if (!(previousModel instanceof BigBannerBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    BigBannerBindingModel that = (BigBannerBindingModel) previousModel;
    // model is re-set when equals reports a difference, including null against non-null.
    // modelBannerData and onItemClick below are re-set only when exactly one side is null, so
    // replacing one non-null value with another leaves the old value bound.
    if (model != null ? !model.equals(that.model) : that.model != null) {
      dataBinding.setVariable(12, model);
    }
    if ((modelBannerData == null) != (that.modelBannerData == null)) {
      dataBinding.setVariable(13, modelBannerData);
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
    // The listener runs before the check, so a listener that changes the model is caught as a
    // change made during the bind.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final DataBindingHolder holder, final int position) {
    // Fails if a setter ran after addTo recorded the state and before this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public BigBannerBindingModel id(long id) {
    super.id(id);
    return this;
  }

  public BigBannerBindingModel setIds(Number... ids) {
    super.id(ids);
    return this;
  }

  public BigBannerBindingModel setModel(HomeGridItem model) {
    // onMutation runs before the write so that Epoxy can reject the change if the model has
    // already been added to a controller.
    onMutation();
    this.model = model;
    return this;
  }

  public BigBannerBindingModel setModelBannerData(ImageBannerData modelBannerData) {
    onMutation();
    this.modelBannerData = modelBannerData;
    return this;
  }

  public BigBannerBindingModel setOnModelBoundListener(
      OnModelBoundListener<BigBannerBindingModel, DataBindingHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener = onModelBoundListener;
    return this;
  }

  public BigBannerBindingModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BigBannerBindingModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    BigBannerBindingModel that = (BigBannerBindingModel) o;
    // Fields compared here only by null-ness add only 0 or 1 to hashCode, so equal models still
    // get equal hashes.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    if ((modelBannerData == null) != (that.modelBannerData == null)) {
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
    // addWithDebugValidation records the state that the pre-bind and post-bind checks compare
    // against.
    addWithDebugValidation(controller);
  }

  public BigBannerBindingModel setSpanSizeOverrideCallback(
      SpanSizeOverrideCallback paramSpanSizeOverrideCallback) {
    super.spanSizeOverride(paramSpanSizeOverrideCallback);
     return this;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    // 923521 is 31 to the fourth power. Example: a super hash of 0 with no listener gives 0, and a
    // model hash of 5 gives 5. A non-null banner then gives 5*31+1 = 156, and a non-null
    // onItemClick gives 156*31+1 = 4837.
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (modelBannerData != null ? 1 : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_big_banner;
  }

  @Override
  public String toString() {
    return "BigBannerBindingModel_{"
        + "model=" + model
        + ", modelBannerData=" + modelBannerData
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }
}
