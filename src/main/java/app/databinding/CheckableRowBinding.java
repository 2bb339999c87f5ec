/*
 * Wraps an already-inflated row whose root is a LinearLayout and exposes its name text, checkbox,
 * value text and icon as typed fields. bind finds each child by ID in a fixed order. If any child
 * is absent, bind throws rather than returning a partial binding. The constructor only stores what
 * bind found.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

public final class CheckableRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  private CheckableRowBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
      @NonNull AppCompatCheckBox selectCheckBox, @NonNull TextView valueText,
      @NonNull AppCompatImageView iconImage) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.selectCheckBox = selectCheckBox;
    this.valueText = valueText;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableRowBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so when a break leaves the labeled block the exception
    // names exactly the view that was absent. For example, a row without the checkbox reports the
    // selectCheckBox resource name, and the later lookups never run.
    int id;
    missingId: {
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.selectCheckBox;
      AppCompatCheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails here with
      // ClassCastException, after every child was already found.
      return new CheckableRowBinding((LinearLayout) rootView, nameText, selectCheckBox, valueText,
          iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public final TextView nameText;
  public final AppCompatCheckBox selectCheckBox;

  public final TextView valueText;
}
