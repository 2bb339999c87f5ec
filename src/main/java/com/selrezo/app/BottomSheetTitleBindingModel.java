/*
 * Describes a bottom-sheet title row in an Epoxy list that binds a single HomeScreenGridItemV2
 * into its layout through data binding. Callers set the item with setModel, which calls onMutation
 * first, give the row an id and add it with addTo. On bind the item goes into slot 12, either
 * unconditionally or, when the previous model is also this class, only if it differs by equals.
 * The pre- and post-bind hooks check that the state has not changed since the model was added to a
 * controller.
 */
package com.selrezo.app;

import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class BottomSheetTitleBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {

    /**
     * Called after each bind when set; only whether it is set takes part in equals and hashCode.
     */
    private com.airbnb.epoxy.OnModelBoundListener<BottomSheetTitleBindingModel, DataBindingHolder> boundListener;

    private HomeScreenGridItemV2 model;

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        // A false result means the layout has no variable for slot 12, so a mismatch between
        // layout and model shows up on the first full bind.
        if (!binding.setVariable(12, model)) {
            throw new IllegalStateException(
                    "The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
        // Null or any other class leaves nothing to diff against, so the full bind runs instead.
        if (!(previousModel instanceof BottomSheetTitleBindingModel)) {
            setDataBindingVariables(binding);
            return;
        }

        BottomSheetTitleBindingModel that = (BottomSheetTitleBindingModel) previousModel;

        // model is compared with equals, so replacing one item with a different one rewrites slot 12.
        if ((model != null ? !model.equals(that.model) : that.model != null)) {
            binding.setVariable(12, model);
        }
    }

    @Override
    public void unbind(DataBindingHolder binding) {
        super.unbind(binding);
    }


    @Override
    public void handlePostBind(DataBindingHolder holder, int position) {
        // The listener is called before the check, so a change it makes to this model during the
        // bind is caught by the check that follows.
        if (boundListener != null) {
            boundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DataBindingHolder object, int position) {
        // This check runs before any variable is written, so a model changed after addTo fails
        // before the view is touched.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public BottomSheetTitleBindingModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * The numbers go to the base id method; returning this keeps the chain typed as this class.
     */
    public BottomSheetTitleBindingModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    public BottomSheetTitleBindingModel setModel(HomeScreenGridItemV2 model) {
        // onMutation is called before the field changes, so the base class sees the change while
        // the old item is still stored.
        onMutation();
        this.model = model;
        return this;
    }


    public BottomSheetTitleBindingModel spanSizeOverride(SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    /**
     * Matches hashCode: boundListener counts only as present or absent, and model is compared
     * with equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BottomSheetTitleBindingModel)) return false;
        if (!super.equals(o)) return false;

        BottomSheetTitleBindingModel that = (BottomSheetTitleBindingModel) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((model != null ? !model.equals(that.model) : that.model != null)) {
            return false;
        }

        return true;
    }

    @Override
    public void addTo(EpoxyController holder) {
        super.addTo(holder);
        // super.addTo registers the model with the controller first; addWithDebugValidation then
        // applies the library's debug checks to it.
        addWithDebugValidation(holder);
    }

    /**
     * Example: with super.hashCode() of 0 and a model set, the result is the model's hashCode.
     */
    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (boundListener != null ? 1 : 0);
        // 31^3: three slots that always contribute zero
        _result = 29791 * _result;
        _result = 31 * _result + (model != null ? model.hashCode() : 0);
        return _result;
    }

    @Override
    public String toString() {
        // Shows only model, then appends the base class's string; the bound listener is left out.
        return "BottomSheetTitleBindingModel_{" +
                "model=" + model +
                "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // The inflated layout must declare a variable for slot 12, or setDataBindingVariables
        // throws on the first full bind.
        return R.layout.epoxy_holder_bottom_sheet_title;    }



}
