/*
 * Describes one grid cell in an Epoxy list that shows a HomeGridItem through data binding and
 * carries a click listener. A controller fills it through the chained setters, each of which calls
 * onMutation before storing a value, then adds it with addTo. On bind the library writes model and
 * onItemClick into the layout binding, either all at once or, when it is given an earlier model of
 * this class, only the slots that changed. equals and hashCode decide whether a row counts as
 * changed, and the pre- and post-bind hooks check that the model was not altered after being
 * added.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.selrezo.app.models.HomeGridItem;

public class BottomSheetLargeGridBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {

    /**
     * Optional callback run after each bind with this model, the holder and the adapter position;
     * equals and hashCode only see whether it is set.
     */
    private com.airbnb.epoxy.OnModelBoundListener<BottomSheetLargeGridBindingModel, DataBindingHolder> boundListener;

    private HomeGridItem model;
    private GridItemClickListener onItemClick;

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        // setVariable returns false when the layout has no variable for the id, so a layout that
        // lacks one fails here on the first full bind instead of showing an empty cell.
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
        // A null previous model, or one of another class, gives nothing to compare against, so
        // every variable is written.
        if (!(previousModel instanceof BottomSheetLargeGridBindingModel)) {
            setDataBindingVariables(binding);
            return;
        }

        BottomSheetLargeGridBindingModel that = (BottomSheetLargeGridBindingModel) previousModel;

        // model is compared with equals, but onItemClick only by being null or not, so replacing
        // one set listener with another set listener leaves slot 16 unchanged.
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
        // The listener runs before the state check, so any change it makes to this model is caught
        // by the check that follows.
        if (boundListener != null) {
            boundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DataBindingHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public BottomSheetLargeGridBindingModel id(long id) {
        super.id(id);
        return this;
    }

    public BottomSheetLargeGridBindingModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    public BottomSheetLargeGridBindingModel setModel(HomeGridItem model) {
        // onMutation runs before the assignment, so the base class sees the change while the field
        // still holds its old value.
        onMutation();
        this.model = model;
        return this;
    }

    public BottomSheetLargeGridBindingModel setBoundListener(com.airbnb.epoxy.OnModelBoundListener<BottomSheetLargeGridBindingModel, DataBindingHolder> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    public BottomSheetLargeGridBindingModel setOnItemClick(GridItemClickListener onItemClick) {
        onMutation();
        this.onItemClick = onItemClick;
        return this;
    }

    public BottomSheetLargeGridBindingModel spanSizeOverride(SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BottomSheetLargeGridBindingModel)) return false;
        if (!super.equals(o)) return false;

        BottomSheetLargeGridBindingModel that = (BottomSheetLargeGridBindingModel) o;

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
        super.addTo(holder);
        // The base addTo registers the model with the controller first, and addWithDebugValidation
        // then applies the library's debug checks to that controller.
        addWithDebugValidation(holder);
    }

    /**
     * Example: with super.hashCode() of 0, no bound listener, a model hashing to 5 and a click
     * listener set, the steps give 0, 0, 0, 5, then 31*5+1 = 156.
     */
    @Override
    public int hashCode() {
        int _result = super.hashCode();
        // Counts 1 or 0 rather than the listener's own hash, which matches equals comparing
        // listeners only by presence.
        _result = 31 * _result + (boundListener != null ? 1 : 0);
        // 31^3: three slots that always contribute zero
        _result = 29791 * _result;
        _result = 31 * _result + (model != null ? model.hashCode() : 0);
        _result = 31 * _result + (onItemClick != null ? 1 : 0);
        return _result;
    }

    @Override
    public String toString() {
        // Lists model and onItemClick but not the bound listener, then appends the base class's
        // string.
        return "BottomSheetLargeGridBindingModel_{" +
                "model=" + model +
                ", onItemClick=" + onItemClick +
                "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // The layout inflated for this cell must declare variables for slots 12 and 16, or the
        // full bind above throws.
        return R.layout.epoxy_holder_bottom_sheet_large_grid;    }



}
