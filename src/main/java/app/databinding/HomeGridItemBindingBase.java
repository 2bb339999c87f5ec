/*
 * Abstract binding base for a home grid cell. It keeps final references to the barrier, icon,
 * animation, container and label views, which a subclass constructor hands in once, and it holds
 * the item and click listener that subclasses bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;

import callbacks2.GridItemClickListener;

public abstract class HomeGridItemBindingBase extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView label;

  /**
   * This field and viewModel are bindable fields left to subclasses to set; this class never reads
   * either of them.
   */
  @Bindable
  protected HomeGridItem item;

  @Bindable
  protected GridItemClickListener viewModel;

  protected HomeGridItemBindingBase(Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull Barrier barrier, @NonNull ImageView icon,
      @NonNull LottieAnimationView animation, @NonNull ConstraintLayout container,
      @NonNull AppCompatTextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.icon = icon;
    this.animation = animation;
    this.container = container;
    this.label = label;
  }
}
