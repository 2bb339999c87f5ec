// The view binding of layout/card_expandable.xml, in the form the view binding generator writes (no generator runs in this build).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.app.R;

/**
 * Holds direct references to the views of one card_expandable layout, and the private constructor
 * means an instance exists only after bind has found all five of them.
 */
public final class CardExpandableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * cardNumber and cardExpiry are the two text inputs, and the invalid-card row with its icon and
   * text are separate fields, so callers can show or fill that row without looking it up again.
   */
  @NonNull
  public final EditText cardNumber;

  @NonNull
  public final EditText cardExpiry;

  @NonNull
  public final LinearLayout invalidCardView;

  @NonNull
  public final ImageView invalidCardIcon;

  @NonNull
  public final TextView invalidCardText;

  /**
   * Stores the views bind has already found and does no checks of its own; bind is the only caller
   * and passes only non-null views.
   */
  private CardExpandableBinding(@NonNull LinearLayout rootView, @NonNull EditText cardNumber, @NonNull EditText cardExpiry, @NonNull LinearLayout invalidCardView, @NonNull ImageView invalidCardIcon, @NonNull TextView invalidCardText) {
    this.rootView = rootView;
    this.cardNumber = cardNumber;
    this.cardExpiry = cardExpiry;
    this.invalidCardView = invalidCardView;
    this.invalidCardIcon = invalidCardIcon;
    this.invalidCardText = invalidCardText;
  }

  /**
   * Narrows the View that ViewBinding promises to LinearLayout, which bind has already cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardExpandableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   * Inflating with attachToRoot false and then adding the view keeps the parent's layout params
   * but returns the layout root rather than the parent.
   */
  @NonNull
  public static CardExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardExpandableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID of the view that
    // was not found.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if card_expiry and
      // invalid_card_text are both absent, only card_expiry is reported.
      id = R.id.card_number;
      EditText cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.card_expiry;
      EditText cardExpiry = ViewBindings.findChildViewById(rootView, id);
      if (cardExpiry == null) {
        break missingId;
      }

      id = R.id.invalid_card_view;
      LinearLayout invalidCardView = ViewBindings.findChildViewById(rootView, id);
      if (invalidCardView == null) {
        break missingId;
      }

      id = R.id.invalid_card_icon;
      ImageView invalidCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (invalidCardIcon == null) {
        break missingId;
      }

      id = R.id.invalid_card_text;
      TextView invalidCardText = ViewBindings.findChildViewById(rootView, id);
      if (invalidCardText == null) {
        break missingId;
      }

      // The cast runs only after every lookup has passed, and it throws ClassCastException if the
      // given root is not a LinearLayout.
      return new CardExpandableBinding((LinearLayout) rootView, cardNumber, cardExpiry, invalidCardView, invalidCardIcon, invalidCardText);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // reads as a resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
