/*
 * Binds a single parent grid entry into the transparent carousel layout as one Epoxy data-binding
 * row. It is filled through chained setters and then added to a controller. It is written to the
 * binding in full on first bind, and later only when its value switches between null and non-null.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class CarouselTransparentModel extends DataBindingEpoxyModel
    implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  private OnModelBoundListener<CarouselTransparentModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_Epoxy;
  /**
   * Takes part in equals, hashCode and the rebind only through whether it is null.
   */
  private HomeScreenGridItemV2 modelMain_Model;

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // A false return means the layout has no variable for this id, which is reported as an
    // IllegalStateException.
    if (!binding.setVariable(14, modelMain_Model)) {
      throw new IllegalStateException("The attribute modelMain was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel<?> lastModel) {
    // With no earlier model of this class to compare against, the single variable is written in
    // full.
    if (!(lastModel instanceof CarouselTransparentModel)) {
      setDataBindingVariables(binding);
      return;
    }
    CarouselTransparentModel that = (CarouselTransparentModel) lastModel;
    // Two different non-null entries leave the binding untouched, so a value change alone does not
    // reach the view.
    if ((modelMain_Model == null) != (that.modelMain_Model == null)) {
      binding.setVariable(14, modelMain_Model);
    }
  }

  @Override
  public void unbind(DataBindingHolder viewHolder) {
    super.unbind(viewHolder);
  }

  @Override
  public void handlePostBind(DataBindingHolder object, int position) {
    if (onModelBoundListener_Epoxy != null) {
      onModelBoundListener_Epoxy.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder model, DataBindingHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public CarouselTransparentModel id(long id) {
    super.id(id);
    return this;
  }

  public CarouselTransparentModel setIds(Number... ids) {
    super.id(ids);
    return this;
  }

  public CarouselTransparentModel setModelMain(HomeScreenGridItemV2 modelMain) {
    // onMutation precedes the assignment, and returning this lets the call be chained.
    onMutation();this.modelMain_Model = modelMain;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CarouselTransparentModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CarouselTransparentModel that = (CarouselTransparentModel) o;
    if ((onModelBoundListener_Epoxy == null) != (that.onModelBoundListener_Epoxy == null)) {
      return false;
    }
    // With the listener check passed, equality depends only on both entries being null or both
    // being set.
    return (modelMain_Model == null) == (that.modelMain_Model == null);
  }

  @Override
  public void addTo(EpoxyController holder) {
    super.addTo(holder);
    // Once added this way, a later setter call is reported by the pre- and post-bind checks.
    addWithDebugValidation(holder);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_Epoxy != null ? 1 : 0);
    // three further slots that always contribute 0
    result = 31 * 31 * 31 * result;
    // Worked case: base hash h with no listener and a set modelMain_Model gives 31h, then 31^4 h,
    // then 31^5 h + 1.
    result = 31 * result + (modelMain_Model != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_carousel_transparent;
  }

  @Override
  public String toString() {
    return "CarouselTransparentBindingModel_{"
        + "modelMain=" + modelMain_Model
        + "}"
        + super.toString();
  }
}
