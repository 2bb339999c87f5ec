/*
 * Describes one data-binding list row for an Epoxy controller that carries a grid item, its parent
 * grid entry and a click listener into the explore-more carousel layout. Callers fill it with
 * chained setters and then add it to a controller. The first bind writes every field into the
 * binding, and later binds against an earlier model of this class write only the fields that
 * differ. equals and hashCode follow the same per-field rules.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class CarouselExploreMoreModel extends DataBindingEpoxyModel
    implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  private OnModelBoundListener<CarouselExploreMoreModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_Epoxy;
  /**
   * The only field compared by value, in equals, hashCode and the partial rebind; the other two
   * fields are compared only on whether they are null.
   */
  private HomeGridItem model_Model;
  private HomeScreenGridItemV2 modelMain_Model;
  private GridItemClickListener onItemClick_Model;

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // setVariable returns false when the inflated layout declares no variable for the id, so a
    // field the layout lacks fails here with IllegalStateException instead of being dropped
    // silently.
    if (!binding.setVariable(12, model_Model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(14, modelMain_Model)) {
      throw new IllegalStateException("The attribute modelMain was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(16, onItemClick_Model)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel<?> lastModel) {
    // A null lastModel, or an earlier model of any other class, gets a full write of all three
    // variables.
    if (!(lastModel instanceof CarouselExploreMoreModel)) {
      setDataBindingVariables(binding);
      return;
    }
    CarouselExploreMoreModel that = (CarouselExploreMoreModel) lastModel;
    if (model_Model != null ? !model_Model.equals(that.model_Model) : that.model_Model != null) {
      binding.setVariable(12, model_Model);
    }
    // Only a switch between null and non-null reaches the binding: replacing entry A with a
    // different non-null entry B sends nothing.
    if ((modelMain_Model == null) != (that.modelMain_Model == null)) {
      binding.setVariable(14, modelMain_Model);
    }
    if ((onItemClick_Model == null) != (that.onItemClick_Model == null)) {
      binding.setVariable(16, onItemClick_Model);
    }
  }

  @Override
  public void unbind(DataBindingHolder viewHolder) {
    super.unbind(viewHolder);
  }

  @Override
  public void handlePostBind(DataBindingHolder object, int position) {
    // The listener, when one is set, runs before the check below, so a listener that changes the
    // model is reported with the during-bind message.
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
  public CarouselExploreMoreModel id(long id) {
    super.id(id);
    return this;
  }

  public CarouselExploreMoreModel setIds(Number... ids) {
    super.id(ids);
    return this;
  }

  public CarouselExploreMoreModel setModel(HomeGridItem model) {
    // Each setter calls onMutation before storing its value and returns this so calls can be
    // chained.
    onMutation();
    this.model_Model = model;
    return this;
  }

  public CarouselExploreMoreModel setModelMain(HomeScreenGridItemV2 modelMain) {
    onMutation();
    this.modelMain_Model = modelMain;
    return this;
  }

  public CarouselExploreMoreModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick_Model = onItemClick;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CarouselExploreMoreModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CarouselExploreMoreModel that = (CarouselExploreMoreModel) o;
    if ((onModelBoundListener_Epoxy == null) != (that.onModelBoundListener_Epoxy == null)) {
      return false;
    }
    if (model_Model != null ? !model_Model.equals(that.model_Model) : that.model_Model != null) {
      return false;
    }
    if ((modelMain_Model == null) != (that.modelMain_Model == null)) {
      return false;
    }
    if ((onItemClick_Model == null) != (that.onItemClick_Model == null)) {
      return false;
    }
    return true;
  }

  @Override
  public void addTo(EpoxyController holder) {
    super.addTo(holder);
    // super.addTo runs first and addWithDebugValidation second; the pre- and post-bind checks
    // report any change made after this point.
    addWithDebugValidation(holder);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_Epoxy != null ? 1 : 0);
    // three further slots that always contribute 0
    result = 31 * 31 * 31 * result;
    // Worked case: with base hash h, a null listener and model_Model, a set modelMain_Model and a
    // null onItemClick_Model, the steps give 31h, 31^4 h, 31^5 h, 31^6 h + 1 and finally 31^7 h +
    // 31, with int overflow wrapping.
    result = 31 * result + (model_Model != null ? model_Model.hashCode() : 0);
    result = 31 * result + (modelMain_Model != null ? 1 : 0);
    result = 31 * result + (onItemClick_Model != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_carousel_explore_more;
  }

  @Override
  public String toString() {
    return "CarouselExploreMoreBindingModel_{"
        + "model=" + model_Model
        + ", modelMain=" + modelMain_Model
        + ", onItemClick=" + onItemClick_Model
        + "}"
        + super.toString();
  }
}
