/*
 * Holds the data for an Epoxy list item that shows the epoxy_holder_lottie_banner layout: a grid
 * item, banner data and a click callback, all pushed into the layout through Android data binding.
 * Chained setters fill it before addTo gives it to a controller. A full bind writes all three
 * variables, and a bind against a previous model of this class writes only those that changed,
 * using the same per-field rules as equals. After binding, the optional listener runs, and both
 * bind hooks check that nothing changed after the model was added.
 */
package com.selrezo.app;

import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.ImageBannerData;

public class LottieBannerBindingModel
    extends DataBindingEpoxyModel
    implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {

  /**
   * Set only through setOnModelBoundListener. Its presence, not its identity, affects equals and
   * hashCode.
   */
  private com.airbnb.epoxy.OnModelBoundListener<LottieBannerBindingModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private HomeGridItem model;
  /**
   * Compared only by null-ness everywhere in this class, unlike model, which is compared with
   * equals.
   */
  private ImageBannerData modelBannerData;
  private GridItemClickListener onItemClick;

  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding) {
    // Variable ids 12, 13 and 16 must exist in the layout. A missing one makes setVariable return
    // false, which is thrown as an IllegalStateException.
    if (!dataBinding.setVariable(12, this.model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(13, this.modelBannerData)) {
      throw new IllegalStateException("The attribute modelBannerData was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(16, this.onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(androidx.databinding.ViewDataBinding dataBinding,
      com.airbnb.epoxy.EpoxyModel previousModel) {
    // The instanceof test also sends a null previous model into the full bind.
    if (!(previousModel instanceof LottieBannerBindingModel)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    LottieBannerBindingModel that = (LottieBannerBindingModel) previousModel;
    if ((model != null ? !model.equals(that.model) : that.model != null)) {
      dataBinding.setVariable(12, this.model);
    }
    // Banner data is rebound only when it appears or disappears, not when one non-null value
    // replaces another.
    if (((this.modelBannerData == null) != (that.modelBannerData == null))) {
      dataBinding.setVariable(13, this.modelBannerData);
    }
    // The callback follows the same null-only rule as the banner data.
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
    // The listener gets the holder and position after the variables are set. Any setter it calls
    // is then reported by the validation that follows.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder source, DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    // Runs before any variable is written, so a change made after adding fails before the view is
    // touched.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public LottieBannerBindingModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * The numbers are combined by the base id overload into one long id.
   */
  public LottieBannerBindingModel setIds(Number... identifiers) {
    super.id(identifiers);
    return this;
  }

  public LottieBannerBindingModel setModel(HomeGridItem model) {
    // Each setter calls onMutation before the assignment, then returns this so the calls can be
    // chained.
    onMutation();
    this.model = model;
    return this;
  }

  public LottieBannerBindingModel setModelBannerData(ImageBannerData modelBannerData) {
    onMutation();
    this.modelBannerData = modelBannerData;
    return this;
  }

  public LottieBannerBindingModel setOnModelBoundListener(
      com.airbnb.epoxy.OnModelBoundListener<LottieBannerBindingModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener) {
    // The listener goes through onMutation as well, since it takes part in equals.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  public LottieBannerBindingModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // The identity shortcut avoids the field checks when a model is compared with itself.
    if (o == this) return true;
    if (!(o instanceof LottieBannerBindingModel)) return false;
    if (!super.equals(o)) return false;
    LottieBannerBindingModel that = (LottieBannerBindingModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((model != null ? !model.equals(that.model) : that.model != null)) {
      return false;
    }
    // Two models with different non-null banner data still count as equal here.
    if (((modelBannerData == null) != (that.modelBannerData == null))) {
      return false;
    }
    if (((onItemClick == null) != (that.onItemClick == null))) {
      return false;
    }
    return true;
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    // The controller registration comes before the validation bookkeeping, which the bind hooks
    // rely on.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  public LottieBannerBindingModel setSpanSizeOverride(com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 31, or by 31 to the fourth for model, and adds the
    // field's part. Fields compared by null-ness add 1 when set. For example, a set listener on a
    // base hash of 2 gives 63.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // 923521 == 31 * 31 * 31 * 31
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (modelBannerData != null ? 1 : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    // The layout that must declare the three variables bound above.
    return R.layout.epoxy_holder_lottie_banner;
  }

  @Override
  public String toString() {
    // Lists the three values and appends the base description after the brace.
    return "LottieBannerBindingModel_{" +
        "model=" + model +
        ", modelBannerData=" + modelBannerData +
        ", onItemClick=" + onItemClick +
        "}" +
        super.toString();
  }
}
