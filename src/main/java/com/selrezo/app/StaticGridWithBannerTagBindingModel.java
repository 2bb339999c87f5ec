/*
 * Describes an Epoxy list item that shows the epoxy_holder_static_grid_with_banner_tag layout,
 * binding screen details, a grid item and a click callback through Android data binding. Setters
 * fill it before addTo registers it with a controller. A full bind writes all three variables, and
 * a bind against a previous model of this class writes only those that differ. Screen details and
 * the grid item are compared by value, and the callback only by null-ness, in the partial rebind,
 * equals and hashCode alike. The bind hooks run the optional listener and check that the state was
 * not changed after adding.
 */
package com.selrezo.app;

import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.ScreenDetails;

public class StaticGridWithBannerTagBindingModel
    extends DataBindingEpoxyModel
    implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {

  /**
   * Invoked after each bind when set. Only its presence counts in equals and hashCode.
   */
  private com.airbnb.epoxy.OnModelBoundListener<StaticGridWithBannerTagBindingModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Bound under variable id 12, the same id the other models in this package use for their
   * HomeGridItem.
   */
  private ScreenDetails screenDetails;
  /**
   * Bound under id 11 and compared with equals, not just by null-ness.
   */
  private HomeGridItem mainModel;
  private GridItemClickListener onItemClick;

  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding) {
    // Any id the layout does not declare makes setVariable return false, and the bind then stops
    // with an IllegalStateException.
    if (!dataBinding.setVariable(12, this.screenDetails)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(11, this.mainModel)) {
      throw new IllegalStateException("The attribute mainModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(16, this.onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding,
      com.airbnb.epoxy.EpoxyModel previousModel) {
    // No previous model, or one of another class, leads to a full bind of all three variables.
    if (!(previousModel instanceof StaticGridWithBannerTagBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    StaticGridWithBannerTagBindingModel that = (StaticGridWithBannerTagBindingModel) previousModel;
    // Screen details are rebound when equals reports a difference or exactly one side is null.
    if ((screenDetails != null ? !screenDetails.equals(that.screenDetails) : that.screenDetails != null)) {
      dataBinding.setVariable(12, this.screenDetails);
    }
    // mainModel follows the same value comparison as screenDetails.
    if ((mainModel != null ? !mainModel.equals(that.mainModel) : that.mainModel != null)) {
      dataBinding.setVariable(11, this.mainModel);
    }
    // The callback is rebound only when it switches between null and non-null.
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
    // The listener runs before validation, so any setter it calls is caught with this position.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder source, DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    // Checks, before binding, that no setter ran after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public StaticGridWithBannerTagBindingModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Combines several numbers into one id through the base overload.
   */
  public StaticGridWithBannerTagBindingModel setIds(Number... identifiers) {
    super.id(identifiers);
    return this;
  }

  public StaticGridWithBannerTagBindingModel setMainModel(HomeGridItem mainModel) {
    // Each setter calls onMutation before assigning, and returns this for chaining.
    onMutation();
    this.mainModel = mainModel;
    return this;
  }

  public StaticGridWithBannerTagBindingModel setScreenDetails(ScreenDetails screenDetails) {
    onMutation();
    this.screenDetails = screenDetails;
    return this;
  }

  public StaticGridWithBannerTagBindingModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  public StaticGridWithBannerTagBindingModel setSpanSizeOverride(
      com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    // Passes the span callback to the base class and returns this so chaining continues.
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof StaticGridWithBannerTagBindingModel)) return false;
    // Base state is compared before the listener and the three fields.
    if (!super.equals(o)) return false;
    StaticGridWithBannerTagBindingModel that = (StaticGridWithBannerTagBindingModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((screenDetails != null ? !screenDetails.equals(that.screenDetails) : that.screenDetails != null)) {
      return false;
    }
    if ((mainModel != null ? !mainModel.equals(that.mainModel) : that.mainModel != null)) {
      return false;
    }
    if (((onItemClick == null) != (that.onItemClick == null))) {
      return false;
    }
    return true;
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    // Adds to the controller, then records the state that the bind hooks validate.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public int hashCode() {
    // Example: with a base hash of 4 and no listener, result is 124. With null screenDetails this
    // becomes 923521*124 = 114516604, then 31 times that plus the mainModel hash, which wraps past
    // int range.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // 923521 == 31 * 31 * 31 * 31
    result = 923521 * result + (screenDetails != null ? screenDetails.hashCode() : 0);
    result = 31 * result + (mainModel != null ? mainModel.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    // This layout must declare variables 11, 12 and 16.
    return R.layout.epoxy_holder_static_grid_with_banner_tag;
  }

  @Override
  public String toString() {
    // Prints the three values, then appends the base description.
    return "StaticGridWithBannerTagBindingModel_{" +
        "model=" + screenDetails +
        ", mainModel=" + mainModel +
        ", onItemClick=" + onItemClick +
        "}" +
        super.toString();
  }
}
