/*
 * Abstract binding base for a picker sheet with two WheelPicker views, a title, a unit label and a
 * close button; it only stores these view references, which the subclass constructor sets once,
 * and it declares no bindable variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.selrezo.wheelpicker.view.WheelPicker;

public abstract class WheelPickerBindingBase extends ViewDataBinding {
  @NonNull
  public final WheelPicker rentPicker;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final WheelPicker bhkPicker;

  @NonNull
  public final TextView unitText;

  protected WheelPickerBindingBase(Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull WheelPicker rentPicker, @NonNull TextView titleText,
      @NonNull ImageView closeButton, @NonNull WheelPicker bhkPicker,
      @NonNull TextView unitText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rentPicker = rentPicker;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.bhkPicker = bhkPicker;
    this.unitText = unitText;
  }
}
