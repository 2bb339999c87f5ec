// The view binding of layout/bank_item.xml, in the form the view binding generator writes (no generator runs in this build).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.app.R;

/**
 * Typed access to bank_item's root FrameLayout and its container, appBankImage and title. It is
 * built only through inflate or bind.
 */
public final class BankItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView appBankImage;

  @NonNull
  public final TextView title;

  private BankItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull ImageView appBankImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.appBankImage = appBankImage;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BankItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is not attached and its root gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate. The view is added to parent below, so root is the
    // FrameLayout itself and not the parent.
    View root = inflater.inflate(R.layout.bank_item, parent, false);
    // When this is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BankItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each missing view breaks out of this block with id set to the view that was not found, and
    // the lookups stop at the first one missing.
    missingId: {
      id = R.id.container;
      // The lookup covers views below rootView, so a root carrying one of these ids would not
      // count.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.app_bank_image;
      ImageView appBankImage = ViewBindings.findChildViewById(rootView, id);
      if (appBankImage == null) {
        break missingId;
      }

      // title is checked last, so its id appears in the error only when container and appBankImage
      // were both found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new BankItemBinding((FrameLayout) rootView, container, appBankImage, title);
    }
    // The numeric id is turned into its full resource name so that the exception message can be
    // read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
