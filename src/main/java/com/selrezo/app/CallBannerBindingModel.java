/*
 * Describes a call banner row in an Epoxy list that binds a HomeGridItem, a HomeScreenGridItemV2
 * and a click listener into its layout through data binding. Callers configure it with the chained
 * setters, each of which calls onMutation before storing, and then add it with addTo. On bind the
 * three values go to slots 12, 14 and 16: all of them for a first or cross-type bind, or only the
 * changed ones when an earlier model of this class is given. equals and hashCode compare model by
 * value and the other references only by presence, and this decides whether the row counts as
 * changed.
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
import com.selrezo.app.models.HomeScreenGridItemV2;

public class CallBannerBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {

    /**
     * Optional callback run after each bind; only its presence affects equals and hashCode.
     */
    private com.airbnb.epoxy.OnModelBoundListener<CallBannerBindingModel, DataBindingHolder> boundListener;

    private HomeGridItem model;
    /**
     * Compared only as null or not null in equals, hashCode and the partial bind, never by its
     * contents.
     */
    private HomeScreenGridItemV2 modelMain;
    private GridItemClickListener onItemClick;

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        // All three setVariable calls must succeed; a false result means the layout lacks that
        // variable, and the bind stops with an exception at the first slot that is missing.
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
        // Without an earlier model of the same class there is no baseline, so the full three-slot
        // bind runs.
        if (!(previousModel instanceof CallBannerBindingModel)) {
            setDataBindingVariables(binding);
            return;
        }

        CallBannerBindingModel that = (CallBannerBindingModel) previousModel;

        // Only model is compared with equals; slots 14 and 16 are rewritten only when their value
        // switches between null and set, so swapping one non-null object for another leaves those
        // slots untouched.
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
        // The listener runs first, so any change it makes to this model is covered by the state
        // check that follows.
        if (boundListener != null) {
            boundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DataBindingHolder object, int position) {
        // Runs before any slot is written, so a model changed after addTo fails before the view is
        // updated.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public CallBannerBindingModel id(long id) {
        super.id(id);
        return this;
    }

    public CallBannerBindingModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    public CallBannerBindingModel setModel(HomeGridItem model) {
        // onMutation is called before the assignment, so the base class can react while the field
        // still holds its previous value.
        onMutation();
        this.model = model;
        return this;
    }

    public CallBannerBindingModel setBoundListener(com.airbnb.epoxy.OnModelBoundListener<CallBannerBindingModel, DataBindingHolder> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    public CallBannerBindingModel setOnItemClick(GridItemClickListener onItemClick) {
        onMutation();
        this.onItemClick = onItemClick;
        return this;
    }

    public CallBannerBindingModel spanSizeOverride(SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CallBannerBindingModel)) return false;
        if (!super.equals(o)) return false;

        CallBannerBindingModel that = (CallBannerBindingModel) o;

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
        // The base class registers the model with the controller before addWithDebugValidation
        // applies the library's debug checks.
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    /**
     * Example: with super.hashCode() of 0, no bound listener, a model hashing to 5, modelMain set
     * and a click listener set, the steps give 0, 0, 0, 5, 31*5+1 = 156, then 31*156+1 = 4837.
     */
    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (boundListener != null ? 1 : 0);
        // 31^3: three slots that always contribute zero
        _result = 29791 * _result;
        _result = 31 * _result + (model != null ? model.hashCode() : 0);
        // Presence only, in line with equals, so two banners whose modelMain values differ hash
        // alike.
        _result = 31 * _result + (modelMain != null ? 1 : 0);
        _result = 31 * _result + (onItemClick != null ? 1 : 0);
        return _result;
    }

    @Override
    public String toString() {
        // Prints the three bound values and appends the base string; the bound listener is not
        // shown.
        return "CallBannerBindingModel_{" +
                "model=" + model +
                ", modelMain=" + modelMain +
                ", onItemClick=" + onItemClick +
                "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // This layout must declare variables for slots 12, 14 and 16, or the full bind throws.
        return R.layout.epoxy_holder_call_banner;    }



}
