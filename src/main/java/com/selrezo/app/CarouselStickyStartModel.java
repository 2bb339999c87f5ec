/*
 * Builds a sticky-start carousel row for an Epoxy controller, carrying a grid item, its parent
 * grid entry and a click listener into the layout's data-binding variables. Chained setters fill
 * it before it is added to a controller. The library then binds it in full once, and afterwards
 * pushes only the fields that changed from the previous model of this class.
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

public class CarouselStickyStartModel extends DataBindingEpoxyModel
    implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  private OnModelBoundListener<CarouselStickyStartModel, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_Epoxy;
  /**
   * Compared with equals everywhere in this class, unlike modelMain_Model and onItemClick_Model,
   * whose values matter only as null or non-null.
   */
  private HomeGridItem model_Model;
  private HomeScreenGridItemV2 modelMain_Model;
  private GridItemClickListener onItemClick_Model;

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // Each missing layout variable makes setVariable return false, and that is turned into an
    // IllegalStateException naming the attribute.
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
    // The field-by-field comparison below needs a previous model of this exact class; otherwise
    // the method falls back to writing every variable.
    if (!(lastModel instanceof CarouselStickyStartModel)) {
      setDataBindingVariables(binding);
      return;
    }
    CarouselStickyStartModel that = (CarouselStickyStartModel) lastModel;
    if (model_Model != null ? !model_Model.equals(that.model_Model) : that.model_Model != null) {
      binding.setVariable(12, model_Model);
    }
    // A new non-null modelMain_Model replacing an old non-null one is not written, because only
    // the nullness of the two values is compared.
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
    // A listener, if set, sees the bound holder and position before the check below confirms the
    // model still matches its state when added.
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
  public CarouselStickyStartModel id(long id) {
    super.id(id);
    return this;
  }

  public CarouselStickyStartModel setIds(Number... ids) {
    super.id(ids);
    return this;
  }

  public CarouselStickyStartModel setModel(HomeGridItem model) {
    // onMutation is called ahead of the assignment so that the library is told of the change
    // before the field moves.
    onMutation();
    this.model_Model = model;
    return this;
  }

  public CarouselStickyStartModel setModelMain(HomeScreenGridItemV2 modelMain) {
    onMutation();
    this.modelMain_Model = modelMain;
    return this;
  }

  public CarouselStickyStartModel setOnItemClick(GridItemClickListener onItemClick) {
    onMutation();
    this.onItemClick_Model = onItemClick;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CarouselStickyStartModel)) {
      return false;
    }
    // Base-class state is compared first, so two models that differ in that state are unequal even
    // when every field here matches.
    if (!super.equals(o)) {
      return false;
    }
    CarouselStickyStartModel that = (CarouselStickyStartModel) o;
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
    // The model is handed to the controller through the validating path that the bind-time checks
    // depend on.
    addWithDebugValidation(holder);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_Epoxy != null ? 1 : 0);
    // three further slots that always contribute 0
    result = 31 * 31 * 31 * result;
    result = 31 * result + (model_Model != null ? model_Model.hashCode() : 0);
    result = 31 * result + (modelMain_Model != null ? 1 : 0);
    // Worked case: base hash h, a set listener and all three fields null give 31h + 1, then 31^4 h
    // + 29791, then three more multiplications by 31, ending at 31^7 h + 923521 before int wrap.
    result = 31 * result + (onItemClick_Model != null ? 1 : 0);
    return result;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_carousel_sticky_start;
  }

  @Override
  public String toString() {
    return "CarouselStickyStartBindingModel_{"
        + "model=" + model_Model
        + ", modelMain=" + modelMain_Model
        + ", onItemClick=" + onItemClick_Model
        + "}"
        + super.toString();
  }
}
