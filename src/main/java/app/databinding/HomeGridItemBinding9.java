/*
 * Abstract base for a home grid cell binding. It holds public view references that the constructor
 * sets once, plus the current item and click handler, which a subclass assigns and reads while
 * binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;

import callbacks2.GridItemClickListener;

public abstract class HomeGridItemBinding9 extends ViewDataBinding {
  public final Barrier barrier;

  public final AppCompatTextView badgeText;

  public final ImageView iconImage;

  public final ConstraintLayout containerLayout;

  public final LottieAnimationView lottieIcon;

  /**
   * The subclass reads this only when a click happens; it is never written into a view.
   */
  protected GridItemClickListener clickHandler;

  protected HomeGridItem homeGridItem;

  /**
   * Subclasses pass the views by position, and this parameter order differs from the order the
   * fields are declared in.
   */
  protected HomeGridItemBinding9(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, ImageView iconImage, LottieAnimationView lottieIcon,
      ConstraintLayout containerLayout, AppCompatTextView badgeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.iconImage = iconImage;
    this.lottieIcon = lottieIcon;
    this.containerLayout = containerLayout;
    this.badgeText = badgeText;
  }
}
