// The view binding of layout/upi.xml, in the form the view binding generator writes (no generator runs in this build).
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.app.R;
import databinding.UpiItemBinding;

/**
 * Holds direct references to the views of the upi layout, all looked up once in bind. The root is
 * a LinearLayout. Two children, enterYourVpa and verifyUpiButton, are nested layouts, so they are
 * exposed as their own bindings rather than as bare views.
 */
public final class UpiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView upiRecyclerView;

  @NonNull
  public final UpiItemBinding enterYourVpa;

  @NonNull
  public final EditText enterVpaEditText;

  @NonNull
  public final TextView upiInvalid;

  @NonNull
  public final ProgressButtonBinding verifyUpiButton;

  /**
   * Private, so instances come only from bind, which calls this only after every required view was
   * found. No field is therefore null.
   */
  private UpiBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull RecyclerView upiRecyclerView, @NonNull UpiItemBinding enterYourVpa, @NonNull EditText enterVpaEditText, @NonNull TextView upiInvalid, @NonNull ProgressButtonBinding verifyUpiButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.upiRecyclerView = upiRecyclerView;
    this.enterYourVpa = enterYourVpa;
    this.enterVpaEditText = enterVpaEditText;
    this.upiInvalid = upiInvalid;
    this.verifyUpiButton = verifyUpiButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The XML root's layout params are then not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view itself afterwards. Inflating
    // with true would return the parent instead of the layout root, which bind needs. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.upi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching. A break out of this labelled block therefore
    // leaves id naming the first view that was missing, and the error message is built only on
    // that path.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.upi_recycler_view;
      RecyclerView upiRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (upiRecyclerView == null) {
        break missingId;
      }

      id = R.id.enter_your_vpa;
      View enterYourVpa = ViewBindings.findChildViewById(rootView, id);
      if (enterYourVpa == null) {
        break missingId;
      }
      // The included layout's root is bound by its own binding, which must find that layout's
      // children in turn.
      UpiItemBinding binding_enterYourVpa = UpiItemBinding.bind(enterYourVpa);

      id = R.id.enter_vpa_edit_text;
      EditText enterVpaEditText = ViewBindings.findChildViewById(rootView, id);
      if (enterVpaEditText == null) {
        break missingId;
      }

      id = R.id.upi_invalid;
      TextView upiInvalid = ViewBindings.findChildViewById(rootView, id);
      if (upiInvalid == null) {
        break missingId;
      }

      id = R.id.verify_upi_button;
      View verifyUpiButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyUpiButton == null) {
        break missingId;
      }
      ProgressButtonBinding binding_verifyUpiButton = ProgressButtonBinding.bind(verifyUpiButton);

      // The cast requires the layout root to be a LinearLayout; binding any other view type throws
      // ClassCastException.
      return new UpiBinding((LinearLayout) rootView, closeButton, upiRecyclerView, binding_enterYourVpa, enterVpaEditText, upiInvalid, binding_verifyUpiButton);
    }
    // For example, if upi_invalid is absent, the four lookups before it succeeded, id still holds
    // R.id.upi_invalid, and the exception names its full resource name in the
    // package:id/upi_invalid form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
