/*
 * bind looks up the title and icon children by id under a root view and builds the binding from
 * them; getRoot returns that root as a ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrezo.app.R;

/**
 * View binding for a row with a title and an icon.
 */
public final class SimpleItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind, after both views have been found.
   */
  private SimpleItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds a SimpleItemBinding to an existing view; throws if a required child view is missing.
   */
  @NonNull
  public static SimpleItemBinding bind(@NonNull View rootView) {
    // Each lookup is checked before the next one, and the NullPointerException message carries the
    // resource name of the first missing id.
    TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.title_text);
    if (titleText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title_text)));
    }
    ImageView iconImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.icon_image);
    if (iconImage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.icon_image)));
    }
    // The cast assumes the root is a ConstraintLayout; any other root type throws
    // ClassCastException.
    return new SimpleItemBinding((ConstraintLayout) rootView, titleText, iconImage);
  }
}
