package com.selrezo.app;

import androidx.databinding.m_2;
import callbacks2.GridItemClickListener;
import com.airbnb.epoxy.k_2;
import com.airbnb.epoxy.k_2.a_2;
import com.airbnb.epoxy.q_2;
import com.airbnb.epoxy.v_2;
import com.airbnb.epoxy.x_2;
import com.airbnb.epoxy.y_2;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Binds model, modelMain and onItemClick into variable slots 12, 14 and 16. Each setter returns
 * this, so calls can be chained.
 */
public class CarouselAssistedPlanBindingModel extends k_2 implements y_2<a_2> {

    private com.airbnb.epoxy.I_2<CarouselAssistedPlanBindingModel, a_2> boundListener;

    private HomeGridItem model;
    private HomeScreenGridItemV2 modelMain;
    private GridItemClickListener onItemClick;

    /**
     * Full bind of all three slots. If a variable is missing from the layout, M returns false and
     * an IllegalStateException is thrown.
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
     * A previous model of another class gets a full bind.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void U(m_2 binding, v_2 previousModel) {
        if (!(previousModel instanceof CarouselAssistedPlanBindingModel)) {
            T(binding);
            return;
        }

        CarouselAssistedPlanBindingModel that = (CarouselAssistedPlanBindingModel) previousModel;

        // Only model is compared by value. modelMain and onItemClick below are rewritten only when
        // they switch between null and non-null.
        if ((model != null ? !model.equals(that.model) : that.model != null)) {
            binding.M(12, model);
        }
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
    public CarouselAssistedPlanBindingModel s(long id) {
        super.s(id);
        return this;
    }

    public CarouselAssistedPlanBindingModel id(Number... ids) {
        super.u(ids);
        return this;
    }

    public CarouselAssistedPlanBindingModel setModel(HomeGridItem model) {
        y();
        this.model = model;
        return this;
    }

    /**
     * As in every setter here, y() is called before the field changes.
     */
    public CarouselAssistedPlanBindingModel setModelMain(HomeScreenGridItemV2 modelMain) {
        y();
        this.modelMain = modelMain;
        return this;
    }

    public CarouselAssistedPlanBindingModel setBoundListener(com.airbnb.epoxy.I_2<CarouselAssistedPlanBindingModel, a_2> boundListener) {
        y();
        this.boundListener = boundListener;
        return this;
    }

    public CarouselAssistedPlanBindingModel setOnItemClick(GridItemClickListener onItemClick) {
        y();
        this.onItemClick = onItemClick;
        return this;
    }


    /**
     * Mirrors hashCode: model by value, while boundListener, modelMain and onItemClick count only
     * as present or absent.
     */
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
    public void f(q_2 holder) {
        super.f(holder);
        g(holder);
    }

    /**
     * Example: with super.hashCode() of 0, setting only modelMain gives 31, and setting only
     * onItemClick gives 1.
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
        return "CarouselAssistedPlanBindingModel_{" +
                "model=" + model +
                ", modelMain=" + modelMain +
                ", onItemClick=" + onItemClick +
                "}" + super.toString();
    }

    @Override
    protected int l() {
        return 2131558755;    }



}
