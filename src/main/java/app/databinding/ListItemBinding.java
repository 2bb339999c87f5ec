/*
 * Binds the list_item layout. inflate loads it, attaches it to a parent only on request, and
 * passes the root to bind. bind finds 13 children by id and builds the binding through a private
 * constructor. A returned binding always has every child set, and any missing id makes bind throw.
 * There is only the three-argument inflate, so a caller with no parent passes null and false.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

public final class ListItemBinding implements ViewBinding {
  /**
   * The root passed to bind, returned by getRoot; this is a different view from contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final Button actionButton;

  /**
   * A nested ConstraintLayout found by content_layout, not the root itself.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final ImageView imageFive;

  @NonNull
  public final ImageView imageSix;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  private ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull ImageView imageFour,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull Button actionButton,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView labelThree,
      @NonNull ImageView imageFive, @NonNull ImageView imageSix, @NonNull TextView labelFour,
      @NonNull TextView labelFive) {
    this.rootLayout = rootLayout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.labelThree = labelThree;
    this.imageFive = imageFive;
    this.imageSix = imageSix;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it; otherwise
   * it may be null.
   */
  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the list_item root, which bind needs; with true it would
    // return parent instead.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child makes bind throw NullPointerException here, after any attach above has
    // already happened.
    return bind(root);
  }

  /**
   * rootView must be non-null and a ConstraintLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its id.
    int id;
    // For example, if image_one through action_button all resolve but content_layout does not, id
    // is R.id.content_layout when the break runs. The error then names content_layout, and the
    // later labels and images are never looked up.
    missingId: {
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.image_four;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.image_five;
      ImageView imageFive = ViewBindings.findChildViewById(rootView, id);
      if (imageFive == null) {
        break missingId;
      }

      id = R.id.image_six;
      ImageView imageSix = ViewBindings.findChildViewById(rootView, id);
      if (imageSix == null) {
        break missingId;
      }

      id = R.id.label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.label_five;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      // Reached only once all 13 lookups succeed; the cast of rootView is the last check.
      return new ListItemBinding((ConstraintLayout) rootView, imageOne, imageTwo, imageThree,
          imageFour, labelOne, labelTwo, actionButton, contentLayout, labelThree, imageFive,
          imageSix, labelFour, labelFive);
    }
    // getResourceName turns the failed id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
