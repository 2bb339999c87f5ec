/*
 * Epoxy data-binding model for a large banner cell in the epoxy_holder_large_banner_griditem2
 * layout, carrying a HomeGridItem, a HomeScreenGridItemV2, a click listener and an Integer
 * position. Setters go through onMutation. Binding writes four layout variables, either all of
 * them or only those that differ from a previous model of this class. equals and hashCode combine
 * the same fields, so Epoxy's diff and the bind-time mutation checks agree on what counts as a
 * change.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class LargeBannerGridItem2Model extends com.airbnb.epoxy.DataBindingEpoxyModel implements com.airbnb.epoxy.GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  private OnModelBoundListener<LargeBannerGridItem2Model, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  private HomeGridItem model;

  /**
   * Tracked only by null-ness in equals, hashCode and the partial bind, so switching to another
   * non-null HomeScreenGridItemV2 does not count as a change.
   */
  private HomeScreenGridItemV2 mainModel;

  private GridItemClickListener onItemClick;

  /**
   * A boxed Integer, so it may be null. It is compared with equals, so a value change such as 2 to
   * 3 writes binding id 10 again.
   */
  private Integer itemPosition;

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding) {
    // Variables are written in the order 12, 11, 16, 10. The first id missing from the layout
    // stops the bind with an IllegalStateException.
    if (!viewDataBinding.setVariable(12, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!viewDataBinding.setVariable(11, mainModel)) {
      throw new IllegalStateException("The attribute mainModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!viewDataBinding.setVariable(16, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!viewDataBinding.setVariable(10, itemPosition)) {
      throw new IllegalStateException("The attribute itemPosition was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding viewDataBinding, com.airbnb.epoxy.EpoxyModel previousModel) {
    // Any other model type, or null, leaves nothing to diff, so all four variables are written.
    if (!(previousModel instanceof LargeBannerGridItem2Model)) {
      setDataBindingVariables(viewDataBinding);
      return;
    }
    LargeBannerGridItem2Model that = (LargeBannerGridItem2Model) previousModel;
    if (model != null ? !model.equals(that.model) : that.model != null) {
      viewDataBinding.setVariable(12, model);
    }
    if ((mainModel == null) != (that.mainModel == null)) {
      viewDataBinding.setVariable(11, mainModel);
    }
    if ((onItemClick == null) != (that.onItemClick == null)) {
      viewDataBinding.setVariable(16, onItemClick);
    }
    // Integer.equals compares values, so two separately boxed 300s count as equal and no write
    // happens.
    if (itemPosition != null ? !itemPosition.equals(that.itemPosition) : that.itemPosition != null) {
      viewDataBinding.setVariable(10, itemPosition);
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
    // Runs after the optional bound listener, so a change it makes to any of the four fields is
    // reported.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder groupModel, DataBindingHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public LargeBannerGridItem2Model id(long id) {
    super.id(id);
    return this;
  }

  public LargeBannerGridItem2Model ids(Number... ids) {
    super.id(ids);
    return this;
  }

  /**
   * A null position is accepted; partial bind, equals and hashCode all treat null as a distinct
   * value.
   */
  public LargeBannerGridItem2Model setItemPosition(Integer itemPosition) {
    onMutation();
    this.itemPosition = itemPosition;
    return this;
  }

  public LargeBannerGridItem2Model setMainModel(HomeScreenGridItemV2 mainModel) {
    onMutation();
    this.mainModel = mainModel;
    return this;
  }

  public LargeBannerGridItem2Model setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public LargeBannerGridItem2Model setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  public LargeBannerGridItem2Model styleBuilder(
      com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback builderCallback) {
    // Forwards the span-size callback to the base model and returns this so it can be chained with
    // the setters.
    super.spanSizeOverride(builderCallback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LargeBannerGridItem2Model)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    LargeBannerGridItem2Model that = (LargeBannerGridItem2Model) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    if ((mainModel == null) != (that.mainModel == null)) {
      return false;
    }
    if ((onItemClick == null) != (that.onItemClick == null)) {
      return false;
    }
    if (itemPosition != null ? !itemPosition.equals(that.itemPosition) : that.itemPosition != null) {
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
    result = 31 * result + (boundListener != null ? 1 : 0);
    // 923521 is 31^4
    result = 923521 * result + (model != null ? model.hashCode() : 0);
    // Presence flags add 1 or 0. For example, from r after the item term, a set
    // HomeScreenGridItemV2 and a set click listener give 31*(31*r+1)+1. That is then multiplied by
    // 31 and the position is added, since an Integer's hash is its value.
    result = 31 * result + (mainModel != null ? 1 : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    result = 31 * result + (itemPosition != null ? itemPosition.hashCode() : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_large_banner_griditem2;
  }

  @Override
  public String toString() {
    return "LargeBannerGriditem2BindingModel_{"
        + "model=" + model
        + ", mainModel=" + mainModel
        + ", onItemClick=" + onItemClick
        + ", itemPosition=" + itemPosition
        + "}"
        + super.toString();
  }
}
