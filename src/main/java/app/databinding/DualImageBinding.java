/*
 * Wraps an already inflated ConstraintLayout root and looks up two ImageView children by id,
 * exposing them as final fields. Only bind creates an instance, and it stops with a
 * NullPointerException that names the first absent id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

public final class DualImageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView callButton;

  public final ImageView moreButton;

  private DualImageBinding(ConstraintLayout rootView, ImageView callButton,
      ImageView moreButton) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.moreButton = moreButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DualImageBinding bind(View rootView) {
    int id;
    // Each step writes id before searching, so after a break id still holds the lookup that
    // failed, and that id's resource name goes into the message below.
    missingId: {
      id = R.id.first_Image;
      ImageView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.second_Image;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      return new DualImageBinding((ConstraintLayout) rootView, callButton, moreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
