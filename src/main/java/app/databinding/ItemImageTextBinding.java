/*
 * Wraps an item layout whose root is a ConstraintLayout holding an ImageView and an
 * AppCompatTextView. Both are found once in bind and kept in final fields for direct access.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

public final class ItemImageTextBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final ImageView imageView;

  public final AppCompatTextView textView;

  private ItemImageTextBinding(
      ConstraintLayout rootView,
      ImageView imageView,
      AppCompatTextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Views are looked up by id under the given view. The view itself is cast to ConstraintLayout,
   * so a root of any other type throws ClassCastException.
   */
  public static ItemImageTextBinding bind(View view) {
    // Look up each required child; the first one that is missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(view, id);
      if (textView == null) {
        break missingId;
      }

      return new ItemImageTextBinding((ConstraintLayout) view, imageView, textView);
    }
    // Reached only through break, with id holding the first id that was not found.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
