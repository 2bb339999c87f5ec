// The view binding of layout/payment_mode_item.xml, in the form the view binding generator writes (no generator runs in this build).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.app.R;

/**
 * Binds one payment mode row: a selection row, a radio button, an image, a title, a CVV input, a
 * nested offer tile and a footer text, all of them required.
 */
public final class PaymentModeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout selectionRow;

  /**
   * Shares R.id.checkbox with the ImageView in OfferItemBinding, but here the view must resolve to
   * a RadioButton.
   */
  @NonNull
  public final RadioButton checkbox;

  @NonNull
  public final ImageView walletImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText cvvInput;

  /**
   * Nested binding over offers_tile; its five required children are checked by
   * OfferItemBinding.bind while this row is being bound.
   */
  @NonNull
  public final OfferItemBinding offersTile;

  @NonNull
  public final TextView footerRow;

  private PaymentModeItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout selectionRow, @NonNull RadioButton checkbox, @NonNull ImageView walletImage, @NonNull TextView title, @NonNull EditText cvvInput, @NonNull OfferItemBinding offersTile, @NonNull TextView footerRow) {
    this.rootView = rootView;
    this.selectionRow = selectionRow;
    this.checkbox = checkbox;
    this.walletImage = walletImage;
    this.title = title;
    this.cvvInput = cvvInput;
    this.offersTile = offersTile;
    this.footerRow = footerRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent together with attachToParent true fails at addView. Passing the list as parent
   * with false gives the row layout params from the list without attaching it.
   */
  @NonNull
  public static PaymentModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_mode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentModeItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the view currently being looked up, so the exception after the block can name it.
    missingId: {
      id = R.id.selection_row;
      LinearLayout selectionRow = ViewBindings.findChildViewById(rootView, id);
      if (selectionRow == null) {
        break missingId;
      }

      // Both this RadioButton and the offer tile's ImageView carry R.id.checkbox and both lie
      // under rootView. The lookup returns the first match in child order, so the RadioButton must
      // come before offers_tile, or this assignment throws ClassCastException.
      id = R.id.checkbox;
      RadioButton checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.wallet_image;
      ImageView walletImage = ViewBindings.findChildViewById(rootView, id);
      if (walletImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // bind checks only that cvv_input exists; its visibility and contents are left to the
      // caller.
      id = R.id.cvv_input;
      EditText cvvInput = ViewBindings.findChildViewById(rootView, id);
      if (cvvInput == null) {
        break missingId;
      }

      id = R.id.offers_tile;
      View offersTile = ViewBindings.findChildViewById(rootView, id);
      if (offersTile == null) {
        break missingId;
      }
      // The offer tile is bound as soon as it is found, so a view missing inside it throws from
      // OfferItemBinding.bind before footer_row is checked.
      OfferItemBinding binding_offersTile = OfferItemBinding.bind(offersTile);

      id = R.id.footer_row;
      TextView footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      // All seven children are found before the root is cast to LinearLayout and the binding is
      // built.
      return new PaymentModeItemBinding((LinearLayout) rootView, selectionRow, checkbox, walletImage, title, cvvInput, binding_offersTile, footerRow);
    }
    // Reached only by break, so the message names a lookup made in this method, not one inside the
    // offer tile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
