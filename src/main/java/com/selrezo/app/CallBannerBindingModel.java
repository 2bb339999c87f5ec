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
import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Binds model, modelMain and onItemClick into variable slots 12, 14 and 16. There is no
 * setModelMain here, so modelMain stays null and slot 14 is always written with null.
 */
public class CallBannerBindingModel extends k_2 implements y_2<a_2> {

    private com.airbnb.epoxy.I_2<CallBannerBindingModel, a_2> boundListener;

    private HomeGridItem model;
    private HomeScreenGridItemV2 modelMain;
    private GridItemClickListener onItemClick;

    /**
     * Full bind. Every variable must exist in the layout; otherwise M returns false and an
     * IllegalStateException names the missing attribute.
     */
    @Override
    protected void T(m_2 binding) {
        if (!binding.M(12, model)) {
            throw new IllegalStateException(
                    "The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
        if (!binding.M(14, modelMain)) {
            throw new IllegalStateException(
                    "The attribute modelMain was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
        if (!binding.M(16, onItemClick)) {
            throw new IllegalStateException(
                    "The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
    }

    /**
     * A previous model of another class gets a full bind. Otherwise only the slots that differ are
     * written.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void U(m_2 binding, v_2 previousModel) {
        if (!(previousModel instanceof CallBannerBindingModel)) {
            T(binding);
            return;
        }

        CallBannerBindingModel that = (CallBannerBindingModel) previousModel;

        // Compared by value through HomeGridItem.equals.
        if ((model != null ? !model.equals(that.model) : that.model != null)) {
            binding.M(12, model);
        }
        // modelMain is null on both sides when both models are of this class, so this write never
        // happens in that case.
        if ((modelMain == null) != (that.modelMain == null)) {
            binding.M(14, modelMain);
        }
        if ((onItemClick == null) != (that.onItemClick == null)) {
            binding.M(16, onItemClick);
        }
    }

    @Override
    public void F(a_2 binding) {
        super.F(binding);
    }


    /**
     * The listener runs first, then the check, so any change it makes counts as made during the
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
    public CallBannerBindingModel s(long id) {
        super.s(id);
        return this;
    }

    public CallBannerBindingModel id(Number... ids) {
        super.u(ids);
        return this;
    }

    public CallBannerBindingModel setModel(HomeGridItem model) {
        y();
        this.model = model;
        return this;
    }

    public CallBannerBindingModel setBoundListener(com.airbnb.epoxy.I_2<CallBannerBindingModel, a_2> boundListener) {
        y();
        this.boundListener = boundListener;
        return this;
    }

    public CallBannerBindingModel setOnItemClick(GridItemClickListener onItemClick) {
        y();
        this.onItemClick = onItemClick;
        return this;
    }

    public CallBannerBindingModel spanSizeOverride(b_2 callback) {
        super.E(callback);
        return this;
    }

    /**
     * Uses the same fields and the same tests as hashCode, so equal models always have equal
     * hashes.
     */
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
    public void f(q_2 holder) {
        super.f(holder);
        g(holder);
    }

    /**
     * Example: with super.hashCode() of 0 and only boundListener set, 29791 * 31 * 31 * 31 gives
     * 887503681. Larger values wrap as int.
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
        return "CallBannerBindingModel_{" +
                "model=" + model +
                ", modelMain=" + modelMain +
                ", onItemClick=" + onItemClick +
                "}" + super.toString();
    }

    @Override
    protected int l() {
        return 2131558754;    }



}
