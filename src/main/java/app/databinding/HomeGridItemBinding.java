/*
 * Abstract data-binding base that holds the two text views of a grid item layout, plus protected
 * slots for a listener and an item model. The constructor only stores the views it is given.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeScreenGridItemV2;
import callbacks2.HomeScreenGridListener;

public abstract class HomeGridItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  protected HomeScreenGridListener mGridItemInfo;

  protected HomeScreenGridItemV2 mGridItem;

  protected HomeGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelText, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelText = labelText;
    this.valueText = valueText;
  }
}
