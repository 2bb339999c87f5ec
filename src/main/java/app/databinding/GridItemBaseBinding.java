/*
 * Abstract data binding for a home grid cell with two ConstraintLayouts, two images and four text
 * views; a concrete subclass maps the layout, passes the views in, and fills the item and click
 * handler slots through its setters.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import callbacks2.GridItemClickListener;
import com.selrezo.app.models.HomeGridItem;

public abstract class GridItemBaseBinding extends ViewDataBinding {

  public final ConstraintLayout bottomLayout;

  public final AppCompatImageView leftImage;

  public final AppCompatImageView rightImage;

  public final ConstraintLayout topLayout;

  public final AppCompatTextView captionView;

  public final AppCompatTextView subtitleView;

  public final AppCompatTextView titleView;

  public final AppCompatTextView valueView;

  /**
   * GridItemBinding reads this both while rebinding the views and when forwarding a click.
   */
  protected HomeGridItem item;

  /**
   * GridItemBinding reads this only when a click arrives, so replacing it needs no view update.
   */
  protected GridItemClickListener clickHandler;

  protected GridItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomLayout, ConstraintLayout topLayout, AppCompatImageView leftImage,
      AppCompatImageView rightImage, AppCompatTextView titleView, AppCompatTextView subtitleView,
      AppCompatTextView valueView, AppCompatTextView captionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.topLayout = topLayout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.captionView = captionView;
  }
}
