// The view binding of layout/cancel_dialog.xml, in the form the view binding generator writes (no generator runs in this build).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.app.R;

public final class CancelDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelCancel;

  @NonNull
  public final TextView cancelConfirm;

  private CancelDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelCancel, @NonNull TextView cancelConfirm) {
    this.rootView = rootView;
    this.cancelCancel = cancelCancel;
    this.cancelConfirm = cancelConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cancel_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.cancel_cancel;
      TextView cancelCancel = ViewBindings.findChildViewById(rootView, id);
      if (cancelCancel == null) {
        break missingId;
      }

      id = R.id.cancel_confirm;
      TextView cancelConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cancelConfirm == null) {
        break missingId;
      }

      return new CancelDialogBinding((LinearLayout) rootView, cancelCancel, cancelConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
