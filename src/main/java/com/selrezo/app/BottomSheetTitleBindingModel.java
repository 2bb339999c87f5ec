package com.selrezo.app;

import androidx.databinding.m_2;
import com.airbnb.epoxy.k_2;
import com.airbnb.epoxy.k_2.a_2;
import com.airbnb.epoxy.q_2;
import com.airbnb.epoxy.v_2;
import com.airbnb.epoxy.v_2.b_2;
import com.airbnb.epoxy.x_2;
import com.airbnb.epoxy.y_2;
import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Binds a HomeScreenGridItemV2 into variable slot 12. This class has no setter for boundListener,
 * so that field is always null.
 */
public class BottomSheetTitleBindingModel extends k_2 implements y_2<a_2> {

    private com.airbnb.epoxy.I_2<BottomSheetTitleBindingModel, a_2> boundListener;

    private HomeScreenGridItemV2 model;

    /**
     * Full bind. If the layout has no model variable, M returns false and an IllegalStateException
     * is thrown.
     */
    @Override
    protected void T(m_2 binding) {
        if (!binding.M(12, model)) {
            throw new IllegalStateException(
                    "The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) "
                            + "but a data variable of that name was not found in the layout.");
        }
    }

    /**
     * A previous model of another class gets a full bind.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void U(m_2 binding, v_2 previousModel) {
        if (!(previousModel instanceof BottomSheetTitleBindingModel)) {
            T(binding);
            return;
        }

        BottomSheetTitleBindingModel that = (BottomSheetTitleBindingModel) previousModel;

        // model is compared only by null or non-null, so replacing one non-null item with another
        // does not rewrite slot 12.
        if ((model == null) != (that.model == null)) {
            binding.M(12, model);
        }
    }

    @Override
    public void F(a_2 binding) {
        super.F(binding);
    }


    /**
     * boundListener is always null in this class, so only the check with its message runs.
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
    public BottomSheetTitleBindingModel s(long id) {
        super.s(id);
        return this;
    }

    public BottomSheetTitleBindingModel id(Number... ids) {
        super.u(ids);
        return this;
    }

    public BottomSheetTitleBindingModel setModel(HomeScreenGridItemV2 model) {
        y();
        this.model = model;
        return this;
    }


    public BottomSheetTitleBindingModel spanSizeOverride(b_2 callback) {
        super.E(callback);
        return this;
    }

    /**
     * Matches hashCode: both fields count only as present or absent, so two models holding
     * different non-null items are equal.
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
        if ((model == null) != (that.model == null)) {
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
     * Example: with super.hashCode() of 0 and a model set, the result is 1.
     */
    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (boundListener != null ? 1 : 0);
        // 31^3: three slots that always contribute zero
        _result = 29791 * _result;
        _result = 31 * _result + (model != null ? 1 : 0);
        return _result;
    }

    @Override
    public String toString() {
        return "BottomSheetTitleBindingModel_{" +
                "model=" + model +
                "}" + super.toString();
    }

    @Override
    protected int l() {
        return 2131558753;    }



}
