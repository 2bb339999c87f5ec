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

/**
 * Binds a HomeGridItem and a GridItemClickListener into variable slots 12 and 16. There is no
 * setBoundListener here, so boundListener is always null.
 */
public class CarouselDiscoverBindingModel extends k_2 implements y_2<a_2> {

    private com.airbnb.epoxy.I_2<CarouselDiscoverBindingModel, a_2> boundListener;

    private HomeGridItem model;
    private GridItemClickListener onItemClick;

    /**
     * Full bind. A layout without either variable makes M return false, and an
     * IllegalStateException names that attribute.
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
     * A previous model of another class gets a full bind. Otherwise model is compared by value and
     * the listener only by presence.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void U(m_2 binding, v_2 previousModel) {
        if (!(previousModel instanceof CarouselDiscoverBindingModel)) {
            T(binding);
            return;
        }

        CarouselDiscoverBindingModel that = (CarouselDiscoverBindingModel) previousModel;

        if ((model != null ? !model.equals(that.model) : that.model != null)) {
            binding.M(12, model);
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
     * boundListener is always null in this class, so only the check runs.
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
    public CarouselDiscoverBindingModel s(long id) {
        super.s(id);
        return this;
    }

    public CarouselDiscoverBindingModel id(Number... ids) {
        super.u(ids);
        return this;
    }

    public CarouselDiscoverBindingModel setModel(HomeGridItem model) {
        y();
        this.model = model;
        return this;
    }

    public CarouselDiscoverBindingModel setOnItemClick(GridItemClickListener onItemClick) {
        y();
        this.onItemClick = onItemClick;
        return this;
    }

    /**
     * The boundListener test always passes between two models of this class, since both are null.
     * The result rests on model by value and onItemClick by presence.
     */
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
    public void f(q_2 holder) {
        super.f(holder);
        g(holder);
    }

    /**
     * The boundListener term is always 0 here, so after two steps the result is super.hashCode() *
     * 923521 (31 to the fourth power).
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
        return "CarouselDiscoverBindingModel_{" +
                "model=" + model +
                ", onItemClick=" + onItemClick +
                "}" + super.toString();
    }

    @Override
    protected int l() {
        return 2131558756;    }



}
