package com.selrezo.app;

import androidx.databinding.m_2;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.k_2;
import com.airbnb.epoxy.k_2.a_2;
import com.airbnb.epoxy.q_2;
import com.airbnb.epoxy.v_2;
import com.airbnb.epoxy.v_2.b_2;
import com.airbnb.epoxy.x_2;
import com.airbnb.epoxy.y_2;
import com.selrezo.app.models.HomeGridItem;

/**
 * Binds a HomeGridItem and a GridItemClickListener into variable slots 12 and 16. The error
 * messages below tie those slots to the layout's model and onItemClick variables.
 */
public class BottomSheetLargeGridBindingModel extends k_2 implements y_2<a_2> {

    private com.airbnb.epoxy.I_2<BottomSheetLargeGridBindingModel, a_2> boundListener;

    private HomeGridItem model;
    private GridItemClickListener onItemClick;

    /**
     * Full bind. Every variable is written, and if M returns false for a slot, an
     * IllegalStateException names the missing attribute.
     */
    @Override
    protected void T(m_2 binding) {
        if (!binding.M(12, model)) {
            throw new IllegalStateException(
                    "The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
        if (!binding.M(16, onItemClick)) {
            throw new IllegalStateException(
                    "The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
    }

    /**
     * Rebinds against the model last shown in this view. A previous model of any other class gets
     * a full bind instead.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void U(m_2 binding, v_2 previousModel) {
        if (!(previousModel instanceof BottomSheetLargeGridBindingModel)) {
            T(binding);
            return;
        }

        BottomSheetLargeGridBindingModel that = (BottomSheetLargeGridBindingModel) previousModel;

        // model is compared with equals, so an equal but distinct item is not written again.
        if ((model != null ? !model.equals(that.model) : that.model != null)) {
            binding.M(12, model);
        }
        // The listener is compared only by null or non-null, the same test that equals and
        // hashCode use.
        if ((onItemClick == null) != (that.onItemClick == null)) {
            binding.M(16, onItemClick);
        }
    }

    @Override
    public void F(a_2 binding) {
        super.F(binding);
    }


    /**
     * The bound listener runs before the check, so any change it makes counts as made during the
     * bind call.
     */
    @Override
    public void a(a_2 holder, int position) {
        if (boundListener != null) {
            boundListener.a(this, holder, position);
        }
        G("The model was changed during the bind call.", position);
    }

    @Override
    public void b(x_2 holder, a_2 object, int position) {
        G("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public BottomSheetLargeGridBindingModel s(long id) {
        super.s(id);
        return this;
    }

    public BottomSheetLargeGridBindingModel id(Number... ids) {
        super.u(ids);
        return this;
    }

    public BottomSheetLargeGridBindingModel setModel(HomeGridItem model) {
        y();
        this.model = model;
        return this;
    }

    public BottomSheetLargeGridBindingModel setBoundListener(com.airbnb.epoxy.I_2<BottomSheetLargeGridBindingModel, a_2> boundListener) {
        y();
        this.boundListener = boundListener;
        return this;
    }

    public BottomSheetLargeGridBindingModel setOnItemClick(GridItemClickListener onItemClick) {
        y();
        this.onItemClick = onItemClick;
        return this;
    }

    public BottomSheetLargeGridBindingModel spanSizeOverride(b_2 callback) {
        super.E(callback);
        return this;
    }

    /**
     * Tests exactly what hashCode hashes, so equal models always hash alike: model by value, both
     * listeners by presence only.
     */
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
    public void f(q_2 holder) {
        super.f(holder);
        g(holder);
    }

    /**
     * Example: with super.hashCode() of 0 and only boundListener set, 1 * 29791 * 31 * 31 gives
     * 28629151. The int arithmetic wraps on overflow.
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
        return "BottomSheetLargeGridBindingModel_{" +
                "model=" + model +
                ", onItemClick=" + onItemClick +
                "}" + super.toString();
    }

    @Override
    protected int l() {
        return 2131558752;    }



}
