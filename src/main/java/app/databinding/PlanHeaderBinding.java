/*
 * Abstract data-binding base for a plan page header with an icon, a title and a close icon. Its
 * two abstract setters are implemented by PlanPageBindingImpl to store a view model and the title
 * text and to mark them dirty.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

public abstract class PlanHeaderBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final ImageView closeIcon;

    protected PlanPageViewModel viewModel;

    protected String text;

    protected PlanHeaderBinding(@Nullable Object bindingComponent, @NonNull View root,
                                int localFieldCount, @NonNull ImageView iconView, @NonNull AppCompatTextView titleView,
                                @NonNull ImageView closeIcon) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.closeIcon = closeIcon;
    }

    /**
     * In PlanPageBindingImpl the model is read only when the close icon is clicked, not during
     * binding.
     */
    public abstract void setViewModel(@Nullable PlanPageViewModel viewModel);

    /**
     * In PlanPageBindingImpl the value becomes the title view's text on the next binding pass.
     */
    public abstract void setText(@Nullable String text);

}
