/*
 * Binds the grid item layout to typed fields, including two nested bindings for the left and right
 * panels. inflate creates the view from the layout and hands it to bind. bind looks up each child
 * by ID, passes the two panel views to their own bind methods, and builds the binding only once
 * every lookup has succeeded. An absent view stops the process with a NullPointerException naming
 * that ID, so callers never receive a binding with null fields.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;
import com.selrezo.app.utilities.CustomTextView;

public final class GridItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding produced by the left panel's own bind, so that panel's child views are
   * reached through this object rather than through the root.
   */
  @NonNull
  public final GridCardLeftBinding leftPanel;

  @NonNull
  public final GridCardRightBinding rightPanel;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final Button firstButton;

  /**
   * Found under the divider ID, which differs from this field's name.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView tertiaryText;

  @NonNull
  public final Group groupView;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ImageView imageView;

  private GridItemBinding2(@NonNull ConstraintLayout rootView, @NonNull GridCardLeftBinding leftPanel,
      @NonNull GridCardRightBinding rightPanel, @NonNull CustomTextView titleText,
      @NonNull CardView cardView, @NonNull TextView primaryText, @NonNull Button firstButton,
      @NonNull View dividerView, @NonNull TextView secondaryText, @NonNull TextView tertiaryText,
      @NonNull Group groupView, @NonNull Button secondButton, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.titleText = titleText;
    this.cardView = cardView;
    this.primaryText = primaryText;
    this.firstButton = firstButton;
    this.dividerView = dividerView;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.groupView = groupView;
    this.secondButton = secondButton;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached view: the parent is null and nothing is attached, so the caller must add
   * the root to a hierarchy itself.
   */
  @NonNull
  public static GridItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the grid item's own root instead of the parent,
    // while a non-null parent still supplies layout parameters. Attaching happens separately
    // below, and that step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemBinding2 bind(@NonNull View rootView) {
    // Lookups run in this order, not in the constructor's order, so when several views are absent
    // the exception names the first absent one here, starting with groupView.
    int id;
    missingId: {
      id = R.id.groupView;
      Group groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = R.id.firstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.leftPanel;
      View leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }
      // The panel view is only confirmed present at this point; its children are handled by
      // GridCardLeftBinding.bind, which runs before the remaining lookups below.
      GridCardLeftBinding binding_leftPanel = GridCardLeftBinding.bind(leftPanel);

      id = R.id.rightPanel;
      View rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }
      GridCardRightBinding binding_rightPanel = GridCardRightBinding.bind(rightPanel);

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.primaryText;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.tertiaryText;
      TextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      id = R.id.divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root must be a ConstraintLayout or this
      // cast throws.
      return new GridItemBinding2((ConstraintLayout) rootView, binding_leftPanel,
          binding_rightPanel, titleText, cardView, primaryText, firstButton, dividerView,
          secondaryText, tertiaryText, groupView, secondButton, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
