/*
 * Describes a discover card in an Epoxy carousel that binds a HomeGridItem and a click listener
 * into its layout through data binding. setModel and setOnItemClick call onMutation before
 * storing, and the card is then added to a controller with addTo. On bind the two values go into
 * slots 12 and 16, either both at once or, when the previous model is of this class, only the slot
 * whose value counts as changed. equals and hashCode compare the item by value and the listeners
 * by presence, which decides whether the card is treated as changed.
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

public class CarouselDiscoverBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {

    /**
     * Called after each bind when non-null; equals and hashCode only see whether it is set.
     */
    private com.airbnb.epoxy.OnModelBoundListener<CarouselDiscoverBindingModel, DataBindingHolder> boundListener;

    private HomeGridItem model;
    private GridItemClickListener onItemClick;

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        // Fails fast when the layout has no variable for slot 12 or 16; a bind that stops at the
        // first failure leaves slot 16 unwritten.
        if (!binding.setVariable(12, model)) {
            throw new IllegalStateException(
                    "The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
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
        // A null or foreign previous model gives no baseline, so both slots are written.
        if (!(previousModel instanceof CarouselDiscoverBindingModel)) {
            setDataBindingVariables(binding);
            return;
        }

        CarouselDiscoverBindingModel that = (CarouselDiscoverBindingModel) previousModel;

        // The item is compared with equals and the listener only as null or not, so a new non-null
        // listener replacing an old non-null one does not rewrite slot 16.
        if ((model != null ? !model.equals(that.model) : that.model != null)) {
            binding.setVariable(12, model);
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
        // The callback runs before the check, so an edit it makes to this card during the bind
        // fails the validation.
        if (boundListener != null) {
            boundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DataBindingHolder object, int position) {
        // Runs before the slots are written, so a card changed after addTo fails before the view
        // is updated.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public CarouselDiscoverBindingModel id(long id) {
        super.id(id);
        return this;
    }

    public CarouselDiscoverBindingModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    public CarouselDiscoverBindingModel setModel(HomeGridItem model) {
        // onMutation precedes the assignment, so the base class sees the change while the old item
        // is still stored.
        onMutation();
        this.model = model;
        return this;
    }

    public CarouselDiscoverBindingModel setOnItemClick(GridItemClickListener onItemClick) {
        onMutation();
        this.onItemClick = onItemClick;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CarouselDiscoverBindingModel)) return false;
        if (!super.equals(o)) return false;

        CarouselDiscoverBindingModel that = (CarouselDiscoverBindingModel) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if (model != null ? !model.equals(that.model) : that.model != null) {
            return false;
        }
        if ((onItemClick == null) != (that.onItemClick == null)) {
            return false;
        }

        return true;
    }

    @Override
    public void addTo(EpoxyController holder) {
        // super.addTo registers the card first, and the library's debug checks are applied to that
        // controller afterwards.
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    /**
     * Example: with super.hashCode() of 0, no bound listener, a model hashing to 7 and a click
     * listener set, the steps give 0, 0, 0, 7, then 31*7+1 = 218.
     */
    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (boundListener != null ? 1 : 0);
        // 31^3: three slots that always contribute zero
        _result = 29791 * _result;
        _result = 31 * _result + (model != null ? model.hashCode() : 0);
        _result = 31 * _result + (onItemClick != null ? 1 : 0);
        return _result;
    }

    @Override
    public String toString() {
        // Prints the item and the listener and appends the base string; the bound listener is left
        // out.
        return "CarouselDiscoverBindingModel_{" +
                "model=" + model +
                ", onItemClick=" + onItemClick +
                "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // The layout must declare variables for slots 12 and 16, or the full bind throws.
        return R.layout.epoxy_holder_carousel_discover;    }



}
