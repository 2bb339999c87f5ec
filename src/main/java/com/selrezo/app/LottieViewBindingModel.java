/*
 * Feeds one HomeGridItem and a click callback into the epoxy_holder_lottie_view layout for an
 * Epoxy list through Android data binding. Callers chain setters and then call addTo. On bind,
 * either both variables are written or only those that differ from the previous model of this
 * class. equals and hashCode follow the same comparison rules, and the bind hooks run the optional
 * listener and check that the model was not changed after it was added.
 */
package com.selrezo.app;

import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.selrezo.app.models.HomeGridItem;

public class LottieViewBindingModel
    extends DataBindingEpoxyModel
    implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {

  /**
   * Optional listener. It is compared only by whether it is set.
   */
  private com.airbnb.epoxy.OnModelBoundListener<LottieViewBindingModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private HomeGridItem model;
  private GridItemClickListener onItemClick;

  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding) {
    // setVariable returns false if the layout has no such variable id, and this is reported as an
    // IllegalStateException on the first bind.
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
    // Falls back to binding both values when there is no previous model of this class to compare
    // with.
    if (!(previousModel instanceof LottieViewBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    LottieViewBindingModel that = (LottieViewBindingModel) previousModel;
    // The item is rewritten only when equals reports a difference or exactly one side is null.
    if ((model != null ? !model.equals(that.model) : that.model != null)) {
      dataBinding.setVariable(12, this.model);
    }
    // The callback is rewritten only on a change between null and non-null.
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
    // Runs the listener, then validates, so listener-made changes are caught with this position.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder source, DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    // Rejects a model that was changed between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public LottieViewBindingModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Multiple numbers are merged into the single id by the base overload.
   */
  public LottieViewBindingModel setIds(Number... identifiers) {
    super.id(identifiers);
    return this;
  }

  public LottieViewBindingModel setModel(HomeGridItem model) {
    // onMutation runs before the field changes, and the setter returns this for chaining.
    onMutation();
    this.model = model;
    return this;
  }

  public LottieViewBindingModel setOnModelBoundListener(
      com.airbnb.epoxy.OnModelBoundListener<LottieViewBindingModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener) {
    // The listener is set through onMutation because its presence counts in equals and hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  public LottieViewBindingModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  public LottieViewBindingModel setSpanSizeOverride(com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    // Passes the span callback to the base class unchanged and returns this for chaining.
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LottieViewBindingModel)) return false;
    // The base state must match before the two fields and the listener presence are compared.
    if (!super.equals(o)) return false;
    LottieViewBindingModel that = (LottieViewBindingModel) o;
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
    // Registration first, then the debug record that the bind hooks validate against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public int hashCode() {
    // Example: with a base hash of 3 and no listener, result is 93. A null model gives 923521*93 =
    // 85887453, and a set onItemClick then adds 1 after the next multiplication by 31, which wraps
    // past int range.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // 923521 == 31 * 31 * 31 * 31
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    // The layout whose variables 12 and 16 are set above.
    return R.layout.epoxy_holder_lottie_view;
  }

  @Override
  public String toString() {
    // Prints the item and callback, then the base description.
    return "LottieViewBindingModel_{" +
        "model=" + model +
        ", onItemClick=" + onItemClick +
        "}" +
        super.toString();
  }
}
