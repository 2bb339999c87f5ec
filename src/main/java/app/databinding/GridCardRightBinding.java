/*
 * Gives typed access to the second grid card panel once the caller has inflated it. bind looks up
 * the fifteen required children in a fixed order. It wraps the two choice sections in
 * GridCardOptionBinding so their icon and label can be reached, then hands everything to the
 * private constructor. Lookup stops at the first absent view and throws naming it, so a binding
 * exists only when every field is set.
 */
package app.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

/**
 * Holds the views of R.layout.grid_card_right, the grid item's second panel: two choices, ten
 * option labels, a spinner and the group of details that can be hidden together.
 */
public final class GridCardRightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GridCardOptionBinding firstSection;

  @NonNull
  public final GridCardOptionBinding secondSection;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView labelOneText;

  @NonNull
  public final TextView labelTwoText;

  @NonNull
  public final TextView labelThreeText;

  @NonNull
  public final TextView labelFourText;

  @NonNull
  public final TextView labelFiveText;

  @NonNull
  public final TextView labelSixText;

  @NonNull
  public final TextView labelSevenText;

  @NonNull
  public final TextView labelEightText;

  @NonNull
  public final TextView labelNineText;

  @NonNull
  public final TextView labelTenText;

  @NonNull
  public final Spinner typeSpinner;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility changes the visibility
   * of every view it references.
   */
  @NonNull
  public final Group detailsGroup;

  /**
   * Stores each view as given and checks nothing; bind has already found every one.
   */
  private GridCardRightBinding(@NonNull ConstraintLayout rootView, @NonNull GridCardOptionBinding
      firstSection, @NonNull GridCardOptionBinding secondSection, @NonNull TextView titleText,
      @NonNull TextView labelOneText, @NonNull TextView labelTwoText, @NonNull TextView
      labelThreeText, @NonNull TextView labelFourText, @NonNull TextView labelFiveText, @NonNull
      TextView labelSixText, @NonNull TextView labelSevenText, @NonNull TextView labelEightText,
      @NonNull TextView labelNineText, @NonNull TextView labelTenText, @NonNull Spinner typeSpinner,
      @NonNull Group detailsGroup) {
    this.rootView = rootView;
    this.firstSection = firstSection;
    this.secondSection = secondSection;
    this.titleText = titleText;
    this.labelOneText = labelOneText;
    this.labelTwoText = labelTwoText;
    this.labelThreeText = labelThreeText;
    this.labelFourText = labelFourText;
    this.labelFiveText = labelFiveText;
    this.labelSixText = labelSixText;
    this.labelSevenText = labelSevenText;
    this.labelEightText = labelEightText;
    this.labelNineText = labelNineText;
    this.labelTenText = labelTenText;
    this.typeSpinner = typeSpinner;
    this.detailsGroup = detailsGroup;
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
  public static GridCardRightBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the child that was being sought, so the code after this block
    // can name it.
    missingId: {
      id = R.id.firstSection;
      View firstSection = ViewBindings.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }
      // The section's own icon and label are checked here, so a section lacking either throws from
      // GridCardOptionBinding.bind with that inner id, before titleText or any later view is
      // looked up.
      GridCardOptionBinding binding_firstSection = GridCardOptionBinding.bind(firstSection);

      id = R.id.secondSection;
      View secondSection = ViewBindings.findChildViewById(rootView, id);
      if (secondSection == null) {
        break missingId;
      }
      GridCardOptionBinding binding_secondSection = GridCardOptionBinding.bind(secondSection);

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The ten labels are checked in numeric order, so only the first absent one is reported; for
      // example, with labelFourText and labelSevenText both missing, the message names
      // labelFourText.
      id = R.id.labelOneText;
      TextView labelOneText = ViewBindings.findChildViewById(rootView, id);
      if (labelOneText == null) {
        break missingId;
      }

      id = R.id.labelTwoText;
      TextView labelTwoText = ViewBindings.findChildViewById(rootView, id);
      if (labelTwoText == null) {
        break missingId;
      }

      id = R.id.labelThreeText;
      TextView labelThreeText = ViewBindings.findChildViewById(rootView, id);
      if (labelThreeText == null) {
        break missingId;
      }

      id = R.id.labelFourText;
      TextView labelFourText = ViewBindings.findChildViewById(rootView, id);
      if (labelFourText == null) {
        break missingId;
      }

      id = R.id.labelFiveText;
      TextView labelFiveText = ViewBindings.findChildViewById(rootView, id);
      if (labelFiveText == null) {
        break missingId;
      }

      id = R.id.labelSixText;
      TextView labelSixText = ViewBindings.findChildViewById(rootView, id);
      if (labelSixText == null) {
        break missingId;
      }

      id = R.id.labelSevenText;
      TextView labelSevenText = ViewBindings.findChildViewById(rootView, id);
      if (labelSevenText == null) {
        break missingId;
      }

      id = R.id.labelEightText;
      TextView labelEightText = ViewBindings.findChildViewById(rootView, id);
      if (labelEightText == null) {
        break missingId;
      }

      id = R.id.labelNineText;
      TextView labelNineText = ViewBindings.findChildViewById(rootView, id);
      if (labelNineText == null) {
        break missingId;
      }

      id = R.id.labelTenText;
      TextView labelTenText = ViewBindings.findChildViewById(rootView, id);
      if (labelTenText == null) {
        break missingId;
      }

      id = R.id.typeSpinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      id = R.id.detailsGroup;
      // The Group is found like any other child, so it must sit below the root rather than be the
      // root.
      Group detailsGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailsGroup == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; another type throws
      // ClassCastException after all lookups have succeeded.
      return new GridCardRightBinding((ConstraintLayout) rootView, binding_firstSection,
          binding_secondSection, titleText, labelOneText, labelTwoText, labelThreeText,
          labelFourText, labelFiveText, labelSixText, labelSevenText, labelEightText, labelNineText,
          labelTenText, typeSpinner, detailsGroup);
    }
    // getResourceName gives the id's resource name, so the message names the missing view instead
    // of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
