/*
 * Describes a carousel card for an assisted plan in an Epoxy list, binding a HomeGridItem, a
 * HomeScreenGridItemV2 and a click listener into its layout through data binding. Each setter
 * calls onMutation and then stores its value and returns this, so a controller can configure the
 * card in one chain before calling addTo. On bind the values go into slots 12, 14 and 16, all of
 * them on a first bind and only the changed ones when an earlier model of this class is passed.
 * equals and hashCode treat model by value and the other three references by presence alone, and
 * the bind hooks check the state is unchanged since the card was added.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class CarouselAssistedPlanBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {

    /**
     * Run after each bind with this model, its holder and the position when set; it is never
     * written into the layout.
     */
    private com.airbnb.epoxy.OnModelBoundListener<CarouselAssistedPlanBindingModel, DataBindingHolder> boundListener;

    private HomeGridItem model;
    /**
     * Only whether it is null matters for equals, hashCode and the partial bind.
     */
    private HomeScreenGridItemV2 modelMain;
    private GridItemClickListener onItemClick;

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        // Each call returns false when the layout has no matching variable; the exception names
        // the first missing attribute, and the slots after it are not written.
        if (!binding.setVariable(12, model)) {
            throw new IllegalStateException(
                    "The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
        if (!binding.setVariable(14, modelMain)) {
            throw new IllegalStateException(
                    "The attribute modelMain was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
        if (!binding.setVariable(16, onItemClick)) {
            throw new IllegalStateException(
                    "The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
        // Null or a different model class cannot be diffed, so all three slots are written.
        if (!(previousModel instanceof CarouselAssistedPlanBindingModel)) {
            setDataBindingVariables(binding);
            return;
        }

        CarouselAssistedPlanBindingModel that = (CarouselAssistedPlanBindingModel) previousModel;

        // For example, if the old and new cards hold equal items and both have a click listener,
        // nothing is written; if the new card has modelMain set and the old one had null, only
        // slot 14 is rewritten.
        if ((model != null ? !model.equals(that.model) : that.model != null)) {
            binding.setVariable(12, model);
        }
        if ((modelMain == null) != (that.modelMain == null)) {
            binding.setVariable(14, modelMain);
        }
        if ((onItemClick == null) != (that.onItemClick == null)) {
            binding.setVariable(16, onItemClick);
        }
    }

    @Override
    public void unbind(DataBindingHolder binding) {
        super.unbind(binding);
    }


    @Override
    public void handlePostBind(DataBindingHolder holder, int position) {
        // The callback comes before the validation, so a change it makes to this card fails the
        // check on the same bind.
        if (boundListener != null) {
            boundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DataBindingHolder object, int position) {
        // Checks the card before any slot is touched, using the pre-bind message so the two
        // failure points can be told apart.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public CarouselAssistedPlanBindingModel id(long id) {
        super.id(id);
        return this;
    }

    public CarouselAssistedPlanBindingModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    public CarouselAssistedPlanBindingModel setModel(HomeGridItem model) {
        // Calling onMutation before the assignment lets the base class see the change while the
        // old value is still in place.
        onMutation();
        this.model = model;
        return this;
    }

    public CarouselAssistedPlanBindingModel setModelMain(HomeScreenGridItemV2 modelMain) {
        // Same order as the other setters, so modelMain obeys the same rule of no changes after
        // the card is added.
        onMutation();
        this.modelMain = modelMain;
        return this;
    }

    public CarouselAssistedPlanBindingModel setBoundListener(com.airbnb.epoxy.OnModelBoundListener<CarouselAssistedPlanBindingModel, DataBindingHolder> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    public CarouselAssistedPlanBindingModel setOnItemClick(GridItemClickListener onItemClick) {
        onMutation();
        this.onItemClick = onItemClick;
        return this;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CarouselAssistedPlanBindingModel)) return false;
        if (!super.equals(o)) return false;

        CarouselAssistedPlanBindingModel that = (CarouselAssistedPlanBindingModel) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if (model != null ? !model.equals(that.model) : that.model != null) {
            return false;
        }
        if ((modelMain == null) != (that.modelMain == null)) {
            return false;
        }
        if ((onItemClick == null) != (that.onItemClick == null)) {
            return false;
        }

        return true;
    }

    @Override
    public void addTo(EpoxyController holder) {
        // The base addTo registers the card with the controller, and addWithDebugValidation then
        // applies the library's debug checks.
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    /**
     * Example: with super.hashCode() of 0, a bound listener set, a model hashing to 2, modelMain
     * null and a click listener set, the steps give 1, then 29791, then 31*29791+2 = 923523,
     * 31*923523 = 28629213, then 31*28629213+1 = 887505604.
     */
    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (boundListener != null ? 1 : 0);
        // 31^3: three slots that always contribute zero
        _result = 29791 * _result;
        _result = 31 * _result + (model != null ? model.hashCode() : 0);
        _result = 31 * _result + (modelMain != null ? 1 : 0);
        _result = 31 * _result + (onItemClick != null ? 1 : 0);
        return _result;
    }

    @Override
    public String toString() {
        // Prints the three bound values and appends the base string, leaving out the bound
        // listener.
        return "CarouselAssistedPlanBindingModel_{" +
                "model=" + model +
                ", modelMain=" + modelMain +
                ", onItemClick=" + onItemClick +
                "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // The inflated layout must declare variables for slots 12, 14 and 16 or the full bind
        // throws.
        return R.layout.epoxy_holder_carousel_assisted_plan;    }



}
