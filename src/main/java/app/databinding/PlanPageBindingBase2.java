/*
 * Base binding for the plan summary layout: it exposes the plan name text, the container layout
 * and a divider view. It also keeps the view model and plan-type index variables, which the
 * subclass setters write and its executeBindings reads.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

public abstract class PlanPageBindingBase2 extends ViewDataBinding {
  @NonNull
  public final TextView planName;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  protected PlanPageViewModel viewModel;

  protected int planType;

  protected PlanPageBindingBase2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView planName, ConstraintLayout container, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.planName = planName;
    this.container = container;
    this.divider = divider;
  }
}
