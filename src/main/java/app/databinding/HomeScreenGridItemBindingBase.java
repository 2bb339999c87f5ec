/*
 * Base binding for the grid-item layout: it holds the heading TextView passed in by the subclass
 * constructor, and the item variable that the subclass's setItem writes and its executeBindings
 * reads.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeScreenGridItemV2;

public abstract class HomeScreenGridItemBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView heading;

  protected HomeScreenGridItemV2 item;

  protected HomeScreenGridItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView heading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heading = heading;
  }
}
