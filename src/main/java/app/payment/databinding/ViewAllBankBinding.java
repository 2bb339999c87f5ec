// The view binding of layout/view_all_bank.xml, in the form the view binding generator writes (no generator runs in this build).
package app.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.app.R;

/**
 * Holds the four child views of view_all_bank that the bank list screen works with. Each one is
 * looked up once in bind, so callers read plain fields instead of searching the view tree again.
 */
public final class ViewAllBankBinding implements ViewBinding {
  /**
   * The inflated root itself, which getRoot returns. bind casts the view it is given to
   * LinearLayout, so a layout whose root is another class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final EditText searchBank;

  @NonNull
  public final RecyclerView bankRecycler;

  @NonNull
  public final Button confirmButton;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so all fields are non-null
   * from the start.
   */
  private ViewAllBankBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull EditText searchBank, @NonNull RecyclerView bankRecycler, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.searchBank = searchBank;
    this.bankRecycler = bankRecycler;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAllBankBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAllBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false even when attaching, so the parent supplies layout params. The view is
    // added by hand below, and bind runs on the same root either way.
    View root = inflater.inflate(R.layout.view_all_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAllBankBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first child not
    // found. For example, if close_button is found but search_bank is absent, id holds
    // R.id.search_bank, and the message names that view.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.search_bank;
      EditText searchBank = ViewBindings.findChildViewById(rootView, id);
      if (searchBank == null) {
        break missingId;
      }

      id = R.id.bank_recycler;
      RecyclerView bankRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bankRecycler == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new ViewAllBankBinding((LinearLayout) rootView, closeButton, searchBank, bankRecycler, confirmButton);
    }
    // Turns the stored id into its full resource name, so the exception names the missing view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
