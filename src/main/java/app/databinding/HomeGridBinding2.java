/*
 * Declares the views and variables of a data-binding layout for a home grid cell. It has nine view
 * fields set once through the constructor, plus four mutable protected variables: two item models,
 * a span count and a click listener. The class is abstract and has no setters or binding logic, so
 * a subclass must fill the variables and apply them to the views. The constructor passes the
 * binding component, root and local field count straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public abstract class HomeGridBinding2 extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final AppCompatTextView labelPrimary;

  @NonNull
  public final AppCompatTextView labelSecondary;

  @NonNull
  public final View dividerView;

  protected HomeScreenGridItemV2 gridItemV2;

  protected HomeGridItem gridItem;

  /**
   * A boxed Integer, so it stays null until set, unlike an int, and code reading it must allow for
   * that.
   */
  protected Integer spanCount;

  protected GridItemClickListener gridHandler;

  protected HomeGridBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, Barrier barrier, ImageView iconImage,
      LottieAnimationView animationView, ConstraintLayout contentLayout, ImageView badgeImage,
      AppCompatTextView labelPrimary, AppCompatTextView labelSecondary, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.barrier = barrier;
    this.iconImage = iconImage;
    this.animationView = animationView;
    this.contentLayout = contentLayout;
    this.badgeImage = badgeImage;
    this.labelPrimary = labelPrimary;
    this.labelSecondary = labelSecondary;
    this.dividerView = dividerView;
  }
}
