/*
 * Binds a HomeGridView in an Epoxy list: the list of grid items, a default span count and a click
 * listener, with the card always spanning the full row. The chainable with* setters call
 * onMutation, and the two required setters also set bits in assignedAttributes, which addTo checks
 * before the model is accepted. A bind against a previous model of this class pushes only the
 * values that differ, while a plain bind pushes all three. equals and hashCode cover the same four
 * fields, the list, span count, click listener and whether a bound listener exists, so model
 * diffing matches the bind diff.
 */
package com.selrezo.app.utilities;

import android.view.ViewGroup;

import callbacks2.GridItemClickListener;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.selrezo.app.models.HomeGridItem;

import java.util.BitSet;
import java.util.List;

public class HomeGridCardModel extends EpoxyModel<HomeGridView> implements GeneratedModel<HomeGridView> {
    /**
     * Bit 0 records gridListData and bit 2 records gridItemClickListener. addTo requires both.
     */
    private final BitSet assignedAttributes = new BitSet(3);
    /**
     * Null until withGridListData runs. It is compared with List.equals in both the diffing bind
     * and equals.
     */
    private List<HomeGridItem> gridListData;
    private int defaultSpanCount = 0;
    private GridItemClickListener gridItemClickListener;
    /**
     * equals and hashCode look only at whether it is set, not which listener it is. When it is
     * set, handlePostBind calls it after every bind.
     */
    private OnModelBoundListener<HomeGridCardModel, HomeGridView> onBoundListener;
    
    @Override
    public void bind(final HomeGridView homeGridView) {
        super.bind(homeGridView);
        homeGridView.bindGridItemClickListener(this.gridItemClickListener);
        homeGridView.updateDefaultSpanCount(this.defaultSpanCount);
        homeGridView.bindListItem(this.gridListData);
    }
    
    @Override
    public void bind(final HomeGridView homeGridView, final EpoxyModel previousModel) {
        // Fields cannot be compared against a model of another class, so the full bind runs
        // instead.
        if (!(previousModel instanceof HomeGridCardModel)) {
            this.bind(homeGridView);
            return;
        }
        final HomeGridCardModel homeGridCardModel = (HomeGridCardModel)previousModel;
        super.bind(homeGridView);
        final GridItemClickListener gridItemClickListener = this.gridItemClickListener;
        // Rebinds only when the listeners differ by equals. Two nulls count as unchanged, and
        // going from a listener to null passes null to the view.
        if (gridItemClickListener != null) {
            if (!gridItemClickListener.equals(homeGridCardModel.gridItemClickListener)) {
                homeGridView.bindGridItemClickListener(this.gridItemClickListener);
            }
        }
        else if (homeGridCardModel.gridItemClickListener != null) {
            homeGridView.bindGridItemClickListener(this.gridItemClickListener);
        }
        // Compared by value: a previous model with 2 and a new one with 3 leads to
        // updateDefaultSpanCount(3), while 3 and 3 skips the call.
        if (this.defaultSpanCount != homeGridCardModel.defaultSpanCount) {
            homeGridView.updateDefaultSpanCount(this.defaultSpanCount);
        }
        final List<HomeGridItem> gridListData = this.gridListData;
        final List<HomeGridItem> gridListData2 = homeGridCardModel.gridListData;
        // Because this uses List.equals, a new list instance holding equal items in the same order
        // does not trigger bindListItem.
        if (gridListData != null) {
            if (!gridListData.equals(gridListData2)) {
                homeGridView.bindListItem(this.gridListData);
            }
        }
        else if (gridListData2 != null) {
            homeGridView.bindListItem(this.gridListData);
        }
    }
    
    @Override
    public int getSpanSize(final int totalSpanCount, final int position, final int itemCount) {
        return totalSpanCount;
    }
    
    @Override
    protected int getViewType() {
        return 0;
    }
    
    /**
     * Not tracked in assignedAttributes, so when never called the span count stays 0 and addTo does
     * not complain.
     */
    public HomeGridCardModel withDefaultSpanCount(final int defaultSpanCount) {
        this.onMutation();
        this.defaultSpanCount = defaultSpanCount;
        return this;
    }
    
    /**
     * Null is rejected here, and addTo rejects a model on which this was never called.
     */
    public HomeGridCardModel withGridItemClickListener(final GridItemClickListener gridItemClickListener) {
        if (gridItemClickListener == null) {
            throw new IllegalArgumentException("gridItemClickListener cannot be null");
        }
        this.assignedAttributes.set(2);
        this.onMutation();
        this.gridItemClickListener = gridItemClickListener;
        return this;
    }

    @Override
    public HomeGridView buildView(final ViewGroup viewGroup) {
        // The view is built in code, which is why getDefaultLayout throws.
        final HomeGridView homeGridView = new HomeGridView(viewGroup.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view fills the parent's width and
        // sizes its height to its content.
        homeGridView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return homeGridView;
    }
    
    /**
     * Stores the caller's list reference as it is, so later changes to that list also change this
     * model's equals and hashCode.
     */
    public HomeGridCardModel withGridListData(List<HomeGridItem> mainListDataModelList) {
        if (mainListDataModelList == null) {
            throw new IllegalArgumentException("gridListData cannot be null");
        }
        this.assignedAttributes.set(0);
        this.onMutation();
        this.gridListData = mainListDataModelList;
        return this;
    }
    
    @Override
    public HomeGridCardModel id(final long id) {
        super.id(id);
        return this;
    }
    
    /**
     * Chainable wrapper around the base class's varargs id overload.
     */
    public HomeGridCardModel withIds(final Number... ids) {
        super.id(ids);
        return this;
    }
    /**
     * Chainable wrapper that hands the callback to the base class's spanSizeOverride.
     */
    public HomeGridCardModel withSpanSizeOverride(final EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }
    @Override
    public void unbind(final HomeGridView homeGridView) {
        super.unbind(homeGridView);
    }
    
    @Override
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeGridCardModel)) {
            return false;
        }
        // Base-model state such as the id is compared before this class's own fields.
        if (!super.equals(o)) {
            return false;
        }
        final HomeGridCardModel homeGridCardModel = (HomeGridCardModel)o;
        // Only whether each bound listener is null is compared, which matches how hashCode treats
        // it.
        if ((this.onBoundListener == null) != (homeGridCardModel.onBoundListener == null)) {
            return false;
        }
        final List<HomeGridItem> gridListData = this.gridListData;
        if (gridListData == null ? homeGridCardModel.gridListData != null : !gridListData.equals(homeGridCardModel.gridListData)) {
            return false;
        }
        if (this.defaultSpanCount != homeGridCardModel.defaultSpanCount) {
            return false;
        }
        final GridItemClickListener gridItemClickListener = this.gridItemClickListener;
        if (gridItemClickListener == null ? homeGridCardModel.gridItemClickListener != null : !gridItemClickListener.equals(homeGridCardModel.gridItemClickListener)) {
            return false;
        }
        return true;
    }
    
    @Override
    public void addTo(final EpoxyController controller) {
        // The base addTo and debug validation run first. The listener bit is checked before the
        // list bit, so a model missing both reports gridItemClickListener.
        super.addTo(controller);
        this.addWithDebugValidation(controller);
        if (!this.assignedAttributes.get(2)) {
            throw new IllegalStateException("A value is required for gridItemClickListener");
        }
        if (!this.assignedAttributes.get(0)) {
            throw new IllegalStateException("A value is required for gridListData");
        }
    }
    
    @Override
    public int hashCode() {
        // 923521 is 31^4
        int result = (super.hashCode() * 31 + ((this.onBoundListener != null) ? 1 : 0)) * 923521;
        final List<HomeGridItem> gridListData = this.gridListData;
        // The fields are folded in the same order equals checks them, so models that are equal
        // always produce the same hash.
        result = ((result + (gridListData != null ? gridListData.hashCode() : 0)) * 31 + this.defaultSpanCount) * 31;
        final GridItemClickListener gridItemClickListener = this.gridItemClickListener;
        return result + (gridItemClickListener != null ? gridItemClickListener.hashCode() : 0);
    }
    
    @Override
    public String toString() {
        // The label is printed as MainCardModel_, followed by the three properties and then the
        // base model's description.
        return "MainCardModel_{gridListData_List=" + this.gridListData +
                ", defaultSpanCount_Int=" + this.defaultSpanCount +
                ", gridItemClickListener_GridItemClickListener=" + this.gridItemClickListener +
                "}" + super.toString();
    }
    @Override
    public void handlePostBind(final HomeGridView homeGridView, final int position) {
        // The bound listener runs before super.validateStateHasNotChangedSinceAdded is called with the bind-time message.
        final OnModelBoundListener<HomeGridCardModel, HomeGridView> onBoundListener = this.onBoundListener;
        if (onBoundListener != null) {
            onBoundListener.onModelBound(this, homeGridView, position);
        }
        super.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final HomeGridView homeGridView, final int position) {
        // Fails if the model's state changed after it was added to the controller but before this
        // bind, and the message names that window.
        super.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }
}
