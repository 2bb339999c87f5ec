/*
 * Binds a filter sheet layout that has already been inflated, since no inflate method is offered
 * here. bind searches the root's descendants for eighteen ids in a fixed order and wraps the two
 * section containers in nested ImageTextItemBinding objects. It then builds one immutable holder
 * whose public fields give callers direct access to each view. The first absent id stops the
 * search, and bind throws a NullPointerException that names it, so a returned instance never has a
 * null view field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

public final class FilterSheetBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and returned by getRoot; it is the layout
   * root, not one of the children looked up.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout contentLayout;

  public final ConstraintLayout headerLayout;

  public final Button submitButton;

  /**
   * A ConstraintLayout Group helper, which sets the visibility of the views it references, so
   * changing it affects several views at once.
   */
  public final androidx.constraintlayout.widget.Group detailsGroup;

  public final Spinner typeSpinner;

  public final TextView titleText;

  /**
   * Held as a nested binding rather than a raw View, so callers reach the section's own children
   * through its fields.
   */
  public final ImageTextItemBinding firstSection;

  public final ImageTextItemBinding secondSection;

  public final TextView labelOneText;

  public final TextView labelTwoText;

  public final TextView labelThreeText;

  public final TextView labelFourText;

  public final TextView labelFiveText;

  public final TextView labelSixText;

  public final TextView labelSevenText;

  public final TextView labelEightText;

  public final TextView labelNineText;

  public final TextView labelTenText;

  /**
   * Private, so instances come only from bind after every argument has passed its null check; the
   * parameter order matches the return in bind.
   */
  private FilterSheetBinding(ConstraintLayout rootView,
      ConstraintLayout contentLayout, ConstraintLayout headerLayout,
      Button submitButton, androidx.constraintlayout.widget.Group detailsGroup,
      Spinner typeSpinner, TextView titleText,
      ImageTextItemBinding firstSection, ImageTextItemBinding secondSection,
      TextView labelOneText, TextView labelTwoText,
      TextView labelThreeText, TextView labelFourText,
      TextView labelFiveText, TextView labelSixText,
      TextView labelSevenText, TextView labelEightText,
      TextView labelNineText, TextView labelTenText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.submitButton = submitButton;
    this.detailsGroup = detailsGroup;
    this.typeSpinner = typeSpinner;
    this.titleText = titleText;
    this.firstSection = firstSection;
    this.secondSection = secondSection;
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
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FilterSheetBinding bind(View rootView) {
    // Declared outside the labeled block so that after any break it still names the id whose
    // lookup failed.
    int id;
    // Every null lookup breaks to the error path after this block; only a run where all eighteen
    // succeed reaches the return.
    missingId: {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.details_group;
      androidx.constraintlayout.widget.Group detailsGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailsGroup == null) {
        break missingId;
      }

      id = R.id.typeSpinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.firstSection;
      // The section containers are looked up as plain View and handed to
      // ImageTextItemBinding.bind. Any exception from that call propagates straight out of this
      // method and skips the missing-view path below.
      View firstSection = ViewBindings.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }
      ImageTextItemBinding binding_firstSection = ImageTextItemBinding.bind(firstSection);

      id = R.id.secondSection;
      View secondSection = ViewBindings.findChildViewById(rootView, id);
      if (secondSection == null) {
        break missingId;
      }
      ImageTextItemBinding binding_secondSection = ImageTextItemBinding.bind(secondSection);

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

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new FilterSheetBinding((ConstraintLayout) rootView, contentLayout, headerLayout,
          submitButton, detailsGroup, typeSpinner, titleText, binding_firstSection, binding_secondSection, labelOneText,
          labelTwoText, labelThreeText, labelFourText, labelFiveText, labelSixText, labelSevenText,
          labelEightText, labelNineText, labelTenText);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if
    // labelFiveText is absent, twelve lookups succeed, the thirteenth breaks with id set to
    // R.id.labelFiveText, and the message ends in id/labelFiveText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
