/*
 * Binds a card layout to its seven child views by resource id and exposes them as public final
 * fields. inflate builds the view tree and hands it to bind. bind checks every id in a fixed order
 * and either returns a fully populated binding or fails on the first id it cannot find. getRoot
 * returns the top-level ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

public final class CardItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View flCardDivider;

  @NonNull
  public final ImageView ivLocality;

  @NonNull
  public final ImageView ivLocalityEdit;

  @NonNull
  public final TextView tvLocality;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView leftImageView;

  /**
   * Private, so instances only come from bind, which has already checked that every argument is
   * non-null.
   */
  private CardItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLocality,
      @NonNull ImageView ivLocalityEdit, @NonNull View flCardDivider, @NonNull TextView tvLocality,
      @NonNull TextView tvLocation, @NonNull TextView titleView, @NonNull ImageView leftImageView) {
    this.rootView = rootView;
    this.ivLocality = ivLocality;
    this.ivLocalityEdit = ivLocalityEdit;
    this.flCardDivider = flCardDivider;
    this.tvLocality = tvLocality;
    this.tvLocation = tvLocation;
    this.titleView = titleView;
    this.leftImageView = leftImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout root itself rather
    // than the parent, which is what bind needs. When attachToParent is true the root is added
    // afterwards, so parent must then be non-null or addView throws.
    View root = inflater.inflate(2131559384, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding2 bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labeled block leaves id
    // naming the first missing view. All seven views must be present for the constructor call to
    // be reached.
    missingId: {
      id = R.id.ivLocality;
      ImageView ivLocality = ViewBindings.findChildViewById(rootView, id);
      if (ivLocality == null) {
        break missingId;
      }

      id = R.id.ivLocalityEdit;
      ImageView ivLocalityEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalityEdit == null) {
        break missingId;
      }

      id = R.id.flCardDivider;
      View flCardDivider = ViewBindings.findChildViewById(rootView, id);
      if (flCardDivider == null) {
        break missingId;
      }

      id = R.id.tvLocality;
      TextView tvLocality = ViewBindings.findChildViewById(rootView, id);
      if (tvLocality == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.leftImageView;
      ImageView leftImageView = ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new CardItemBinding2((ConstraintLayout) rootView, ivLocality, ivLocalityEdit,
          flCardDivider, tvLocality, tvLocation, titleView, leftImageView);
    }
    // Resolves the numeric id to its resource name so the exception message shows which view was
    // absent. For example, if only tvLocation is missing, the message names tvLocation's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
