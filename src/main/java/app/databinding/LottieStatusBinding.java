/*
 * Holds the two views of a data-binding layout that pairs a Lottie animation with a message text.
 * The abstract class only stores them and passes the binding component, root and field count to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieStatusBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView successAnimation;

  @NonNull
  public final TextView messageText;

  protected LottieStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView successAnimation, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.successAnimation = successAnimation;
    this.messageText = messageText;
  }
}
