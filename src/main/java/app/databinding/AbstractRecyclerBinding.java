/*
 * Base for data bindings of a layout holding a RecyclerView, a text view and an image view; a
 * subclass such as ListEmptyBinding gathers the inflated views and hands them to this constructor,
 * which stores them once in final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractRecyclerBinding extends ViewDataBinding {

  public final RecyclerView dynamicServiceAdRv;

  public final TextView emptyView;
  public final ImageView placeholderView;

  protected AbstractRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView dynamicServiceAdRv, TextView emptyView, ImageView placeholderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dynamicServiceAdRv = dynamicServiceAdRv;
    this.emptyView = emptyView;
    this.placeholderView = placeholderView;
  }
}
