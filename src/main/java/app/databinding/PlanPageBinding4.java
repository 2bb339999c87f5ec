/*
 * Abstract base for a plan page binding that holds four views from the layout as final fields,
 * plus a protected view model reference for subclasses. argCount goes to ViewDataBinding
 * unchanged. The concrete subclass decides through setViewModel how the model reaches viewModel
 * and the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

public abstract class PlanPageBinding4 extends ViewDataBinding {

  protected PlanPageViewModel viewModel;
  public final ImageView imageView;
  public final ProgressBar progressBar;
  public final ConstraintLayout containerLayout;
  public final TextView titleText;

  protected PlanPageBinding4(Object component, View root, int argCount,
      ImageView imageView, ProgressBar progressBar, ConstraintLayout containerLayout,
      TextView titleText) {
    super(component, root, argCount);
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.containerLayout = containerLayout;
    this.titleText = titleText;
  }

  public abstract void setViewModel(PlanPageViewModel viewModel);

}
