// The view binding of layout/action_bar_layout.xml, in the form the view binding generator writes (no generator runs in this build).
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
import com.selrezo.app.R;

/**
 * Typed fields for the views of action_bar_layout in place of findViewById calls. The constructor
 * is private, so instances come only from inflate or bind.
 */
public final class ActionBarLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView headerMerchant;

  @NonNull
  public final TextView headerConvFee;

  private ActionBarLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView headerMerchant, @NonNull TextView headerConvFee) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerMerchant = headerMerchant;
    this.headerConvFee = headerConvFee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent's layout parameters are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The view is added below instead, so that root stays the layout's
    // own view, which is what bind needs.
    View root = inflater.inflate(R.layout.action_bar_layout, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A labelled block: when a lookup finds nothing it breaks out with id still holding that
    // view's id, so one throw below covers all three views.
    missingId: {
      id = R.id.back_button;
      // findChildViewById searches the views under the root, not the root itself.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.header_merchant;
      TextView headerMerchant = ViewBindings.findChildViewById(rootView, id);
      if (headerMerchant == null) {
        break missingId;
      }

      id = R.id.header_conv_fee;
      TextView headerConvFee = ViewBindings.findChildViewById(rootView, id);
      if (headerConvFee == null) {
        break missingId;
      }

      // The cast holds only while the layout's root is a LinearLayout; any other root throws
      // ClassCastException.
      return new ActionBarLayoutBinding((LinearLayout) rootView, backButton, headerMerchant, headerConvFee);
    }
    // getResourceName gives the full package:id/name form, so the message names exactly which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
