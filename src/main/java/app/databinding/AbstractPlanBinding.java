/*
 * Holds the six text views of a plan layout and the PlanModel they show, and leaves it to
 * subclasses to map the views and to make setPlanModel trigger a rebind. A subclass constructor
 * passes its mapped views up here, and setPlanModel stores the model in planModel for the
 * subclass's binding pass to read.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.planPageModels.PlanModel;

public abstract class AbstractPlanBinding extends ViewDataBinding {

    public final TextView actualAmountView;

    public final TextView priceView;

    public final TextView planNameView;

    public final TextView strikeAmountView;

    public final AppCompatTextView tagView;

    public final TextView tagLineView;

    /**
     * @param component The binding component.
     * @param root      The root view.
     */
    protected AbstractPlanBinding(Object component, View root, int localFieldCount, TextView actualAmountView, TextView priceView, TextView planNameView, TextView strikeAmountView, AppCompatTextView tagView, TextView tagLineView) {
        super( component, root, localFieldCount );
        // Subclasses pass in the views they mapped from the layout. The fields are final, so these
        // references are fixed for the life of the binding.
        this.actualAmountView = actualAmountView;
        this.priceView = priceView;
        this.planNameView = planNameView;
        this.strikeAmountView = strikeAmountView;
        this.tagView = tagView;
        this.tagLineView = tagLineView;
    }

    /**
     * The data for this view.
     */
    protected PlanModel planModel;

    /**
     * @param planModel the data to populate this view with.
     */
    public abstract void setPlanModel(@Nullable PlanModel planModel);
}
