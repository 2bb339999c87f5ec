// The view binding of layout/fragment_payment_status.xml, in the form the view binding generator writes (no generator runs in this build).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.R;

/**
 * Binds the payment result screen. It holds an animation, status, amount and description texts,
 * and payment and transaction IDs, each followed by an image view named as a copy button, plus a
 * trailing image. All nine are plain lookups with no nested binding.
 */
public final class FragmentPaymentStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view under status_animation must be a LottieAnimationView or a subclass of it; otherwise
   * the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView statusAnimation;

  @NonNull
  public final TextView paymentStatus;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView paymentId;

  /**
   * copyPaymentIdButton and copyTransactionIdButton are ImageViews, not Buttons, and this class
   * sets no click handling on them, so the holder of the binding must attach it.
   */
  @NonNull
  public final ImageView copyPaymentIdButton;

  @NonNull
  public final TextView transactionId;

  @NonNull
  public final ImageView copyTransactionIdButton;

  @NonNull
  public final ImageView poweredByUpi;

  /**
   * Stores references only: no text, animation or listener is set, so every value shown comes from
   * whoever holds the binding.
   */
  private FragmentPaymentStatusBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView statusAnimation, @NonNull TextView paymentStatus, @NonNull TextView amount, @NonNull TextView description, @NonNull TextView paymentId, @NonNull ImageView copyPaymentIdButton, @NonNull TextView transactionId, @NonNull ImageView copyTransactionIdButton, @NonNull ImageView poweredByUpi) {
    this.rootView = rootView;
    this.statusAnimation = statusAnimation;
    this.paymentStatus = paymentStatus;
    this.amount = amount;
    this.description = description;
    this.paymentId = paymentId;
    this.copyPaymentIdButton = copyPaymentIdButton;
    this.transactionId = transactionId;
    this.copyTransactionIdButton = copyTransactionIdButton;
    this.poweredByUpi = poweredByUpi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses the parent only for layout params and then calls addView separately. The
   * returned binding's root is therefore the layout's own LinearLayout, whichever way
   * attachToParent is set.
   */
  @NonNull
  public static FragmentPaymentStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentStatusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out, id still names
    // the view that was not found.
    missingId: {
      // Each result is assigned to its declared type, which the compiler enforces with a cast. For
      // example, a plain ImageView found under status_animation throws ClassCastException here
      // rather than being treated as missing.
      id = R.id.status_animation;
      LottieAnimationView statusAnimation = ViewBindings.findChildViewById(rootView, id);
      if (statusAnimation == null) {
        break missingId;
      }

      id = R.id.payment_status;
      TextView paymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (paymentStatus == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Lookup order decides which ID is reported: if payment_id and powered_by_upi are both
      // absent, only payment_id appears in the exception.
      id = R.id.payment_id;
      TextView paymentId = ViewBindings.findChildViewById(rootView, id);
      if (paymentId == null) {
        break missingId;
      }

      id = R.id.copy_payment_id_button;
      ImageView copyPaymentIdButton = ViewBindings.findChildViewById(rootView, id);
      if (copyPaymentIdButton == null) {
        break missingId;
      }

      id = R.id.transaction_id;
      TextView transactionId = ViewBindings.findChildViewById(rootView, id);
      if (transactionId == null) {
        break missingId;
      }

      id = R.id.copy_transaction_id_button;
      ImageView copyTransactionIdButton = ViewBindings.findChildViewById(rootView, id);
      if (copyTransactionIdButton == null) {
        break missingId;
      }

      id = R.id.powered_by_upi;
      ImageView poweredByUpi = ViewBindings.findChildViewById(rootView, id);
      if (poweredByUpi == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes last, after all nine children have been found.
      return new FragmentPaymentStatusBinding((LinearLayout) rootView, statusAnimation, paymentStatus, amount, description, paymentId, copyPaymentIdButton, transactionId, copyTransactionIdButton, poweredByUpi);
    }
    // The message is the fixed prefix followed by the full resource name, so a missing amount view
    // gives a name ending in id/amount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
