/*
 * Builds a typed holder for a grid card panel from a view that is already inflated; there is no
 * inflate method, so callers inflate the layout and pass its root to bind. bind finds the panel's
 * children by id, and for each of the four choice slots it wraps the found view in a
 * GridCardOptionBinding, so a choice's icon and label are reached through firstItem to fourthItem.
 * A missing view at either level makes bind throw rather than return a partial binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

/**
 * Holds the views of R.layout.grid_card_left, the grid item's first panel: four choices, a list and
 * the two footer toggles.
 */
public final class GridCardLeftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding whose root is the view found under R.id.firstItem; the other three choices
   * follow the same pattern.
   */
  @NonNull
  public final GridCardOptionBinding firstItem;

  @NonNull
  public final GridCardOptionBinding secondItem;

  @NonNull
  public final GridCardOptionBinding thirdItem;

  @NonNull
  public final GridCardOptionBinding fourthItem;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView footerTitle;

  @NonNull
  public final TextView footerStart;

  @NonNull
  public final TextView footerEnd;

  /**
   * Private and check-free; bind passes views it has already found.
   */
  private GridCardLeftBinding(@NonNull ConstraintLayout rootView, @NonNull GridCardOptionBinding
      firstItem, @NonNull GridCardOptionBinding secondItem, @NonNull GridCardOptionBinding
      thirdItem, @NonNull GridCardOptionBinding fourthItem, @NonNull RecyclerView recyclerView,
      @NonNull TextView headerText, @NonNull TextView footerTitle, @NonNull TextView footerStart,
      @NonNull TextView footerEnd) {
    this.rootView = rootView;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.thirdItem = thirdItem;
    this.fourthItem = fourthItem;
    this.recyclerView = recyclerView;
    this.headerText = headerText;
    this.footerTitle = footerTitle;
    this.footerStart = footerStart;
    this.footerEnd = footerEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up every required child in a fixed order and stops at the first one that is absent.
   */
  @NonNull
  public static GridCardLeftBinding bind(@NonNull View rootView) {
    int id;
    // Every break out of this block leaves id holding the first child that could not be found, and
    // the code after the block names that child in the exception.
    missingId: {
      id = R.id.firstItem;
      // findChildViewById searches the views below the root but not the root itself.
      View firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }
      // The nested choice is bound as soon as it is found, so a choice missing its icon or label
      // throws from GridCardOptionBinding.bind before any later child of this panel is checked.
      GridCardOptionBinding binding_firstItem = GridCardOptionBinding.bind(firstItem);

      id = R.id.secondItem;
      View secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) {
        break missingId;
      }
      GridCardOptionBinding binding_secondItem = GridCardOptionBinding.bind(secondItem);

      id = R.id.thirdItem;
      View thirdItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdItem == null) {
        break missingId;
      }
      GridCardOptionBinding binding_thirdItem = GridCardOptionBinding.bind(thirdItem);

      id = R.id.fourthItem;
      View fourthItem = ViewBindings.findChildViewById(rootView, id);
      if (fourthItem == null) {
        break missingId;
      }
      GridCardOptionBinding binding_fourthItem = GridCardOptionBinding.bind(fourthItem);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.footerTitle;
      TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = R.id.footerStart;
      TextView footerStart = ViewBindings.findChildViewById(rootView, id);
      if (footerStart == null) {
        break missingId;
      }

      id = R.id.footerEnd;
      TextView footerEnd = ViewBindings.findChildViewById(rootView, id);
      if (footerEnd == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; another type throws
      // ClassCastException even though every child was found.
      return new GridCardLeftBinding((ConstraintLayout) rootView, binding_firstItem,
          binding_secondItem, binding_thirdItem, binding_fourthItem, recyclerView, headerText,
          footerTitle, footerStart, footerEnd);
    }
    // Example: a panel lacking only footerEnd passes every other check, so id is left at
    // R.id.footerEnd and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
