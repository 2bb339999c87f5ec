/*
 * Describes one Epoxy list item that shows the epoxy_holder_large_banner_griditem layout through
 * Android data binding, carrying a grid item, a screen-level item, a click callback and a
 * position. Callers fill it through chained setters, and addTo then registers it with a
 * controller. On bind, setDataBindingVariables pushes the four values into the layout: all of
 * them, or only the ones that differ when a previous model of this class is given. equals and
 * hashCode decide what counts as a difference, and the pre-bind and post-bind hooks check that the
 * state has not changed since the model was added.
 */
package com.selrezo.app;

import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class LargeBannerGridItemBindingModel
    extends DataBindingEpoxyModel
    implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {

  /**
   * Invoked from handlePostBind after each bind. equals and hashCode only look at whether it is
   * set, not at which listener it is.
   */
  private com.airbnb.epoxy.OnModelBoundListener<LargeBannerGridItemBindingModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * model and itemPosition are compared by value in equals and in the partial rebind, while
   * mainModel and onItemClick are compared only by whether they are null.
   */
  private HomeGridItem model;
  private HomeScreenGridItemV2 mainModel;
  private GridItemClickListener onItemClick;
  private Integer itemPosition;

  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding) {
    // setVariable returns false when the layout declares no variable with that id. Each such
    // failure becomes an IllegalStateException, so a mismatch between layout and model fails at
    // the first bind instead of leaving a view half filled.
    if (!dataBinding.setVariable(12, this.model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(11, this.mainModel)) {
      throw new IllegalStateException("The attribute mainModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(16, this.onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(10, this.itemPosition)) {
      throw new IllegalStateException("The attribute itemPosition was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  /**
   * Rebinds only the values that differ from the model this view showed before, which avoids
   * rewriting every variable on each update.
   */
  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding,
      com.airbnb.epoxy.EpoxyModel previousModel) {
    // A null previous model fails instanceof just like a model of another class, so both cases
    // fall back to a full bind.
    if (!(previousModel instanceof LargeBannerGridItemBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    LargeBannerGridItemBindingModel that = (LargeBannerGridItemBindingModel) previousModel;
    if ((model != null ? !model.equals(that.model) : that.model != null)) {
      dataBinding.setVariable(12, this.model);
    }
    // mainModel is rebound only when it switches between null and non-null, so replacing one
    // non-null value with another does not reach the layout here.
    if (((this.mainModel == null) != (that.mainModel == null))) {
      dataBinding.setVariable(11, this.mainModel);
    }
    if (((onItemClick == null) != (that.onItemClick == null))) {
      dataBinding.setVariable(16, onItemClick);
    }
    // Integer.equals compares values, so an old and a new position of 3 skip the rebind, while 3
    // followed by 4 rebinds.
    if ((itemPosition != null ? !itemPosition.equals(that.itemPosition) : that.itemPosition != null)) {
      dataBinding.setVariable(10, this.itemPosition);
    }
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    super.unbind(holder);
  }

  /**
   * The listener runs before the check, so a listener that changes the model during the bind trips
   * the validation, with the position in the message.
   */
  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder source, DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    // Fails if a setter ran after the model was added to the controller but before this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public LargeBannerGridItemBindingModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Hands several numbers to the base id overload, which folds them into this model's single id.
   */
  public LargeBannerGridItemBindingModel setIds(Number... identifiers) {
    super.id(identifiers);
    return this;
  }

  public LargeBannerGridItemBindingModel setItemPosition(Integer itemPosition) {
    // Each setter calls onMutation before writing, so the base class can check the change against
    // a model already added, and each returns this for chaining.
    onMutation();
    this.itemPosition = itemPosition;
    return this;
  }

  public LargeBannerGridItemBindingModel setMainModel(HomeScreenGridItemV2 mainModel) {
    onMutation();
    this.mainModel = mainModel;
    return this;
  }

  public LargeBannerGridItemBindingModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public LargeBannerGridItemBindingModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Checks the base-class state first, then the fields in the same way the partial rebind does,
    // plus whether a bound listener is set.
    if (o == this) return true;
    if (!(o instanceof LargeBannerGridItemBindingModel)) return false;
    if (!super.equals(o)) return false;
    LargeBannerGridItemBindingModel that = (LargeBannerGridItemBindingModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((model != null ? !model.equals(that.model) : that.model != null)) {
      return false;
    }
    if (((mainModel == null) != (that.mainModel == null))) {
      return false;
    }
    if (((onItemClick == null) != (that.onItemClick == null))) {
      return false;
    }
    if ((itemPosition != null ? !itemPosition.equals(that.itemPosition) : that.itemPosition != null)) {
      return false;
    }
    return true;
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    // Registers the model with the controller first, then records it for the debug validation that
    // both bind hooks later check against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  public LargeBannerGridItemBindingModel setSpanSizeOverride(com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public int hashCode() {
    // Follows equals: fields compared by null-ness add 1 or 0. With a base hash of 7, no listener
    // and a null model, result becomes 31*7 = 217, then 923521*217 = 200404057, and the next
    // multiplication by 31 exceeds int range and wraps.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // 923521 == 31 * 31 * 31 * 31
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (mainModel != null ? 1 : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    result = 31 * result + (itemPosition != null ? itemPosition.hashCode() : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    // This layout must declare variables for every id set in setDataBindingVariables, or the first
    // bind throws.
    return R.layout.epoxy_holder_large_banner_griditem;
  }

  @Override
  public String toString() {
    // Lists the four values and appends the base description after the closing brace.
    return "LargeBannerGriditemBindingModel_{" +
        "model=" + model +
        ", mainModel=" + mainModel +
        ", onItemClick=" + onItemClick +
        ", itemPosition=" + itemPosition +
        "}" +
        super.toString();
  }
}
