/*
 * View binding for a ConstraintLayout that holds an image and a title. bind() looks up both
 * children by id and wraps them together with the root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrezo.app.R;

public final class ImageTextItemBinding implements androidx.viewbinding.ViewBinding {
    private final ConstraintLayout root;

    public final ImageView image;

    public final TextView title;

    private ImageTextItemBinding(ConstraintLayout rootView, ImageView image,
                             TextView title) {
    this.root = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ImageTextItemBinding bind(View rootView) {
    int id;
    // The labelled block exits with id set to the first lookup that failed, checking image before
    // title, and the exception names that resource. A root that is not a ConstraintLayout fails
    // the cast with ClassCastException instead.
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ImageTextItemBinding((ConstraintLayout) rootView, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
