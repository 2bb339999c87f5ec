/*
 * Binds an already inflated view tree to 28 typed fields, with no inflate method, so the caller
 * must inflate the layout and pass its root to bind. bind checks 27 child ids in a fixed order and
 * reuses the root itself as contentLayout. It then passes every reference to the private
 * constructor, which only assigns them. A built binding holds non-null references to every
 * required view, and a missing one makes bind throw instead. The children include a date-and-time
 * picker, four RecyclerViews, three constraint Groups and a rating bar.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.selrezo.app.R;
import com.selrezo.app.utilities.SvgRatingBar;

/**
 * Fields are assigned only in the private constructor, so bind is the only way to get an instance.
 */
public final class DateTimePickerBinding implements ViewBinding {
  /**
   * The same object as contentLayout, kept private and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final EditText addReminderText;

  @NonNull
  public final ConstraintLayout reminderSection;

  /**
   * A ConstraintLayout Group draws nothing itself; it lists the ids of other views so that a
   * visibility change applies to all of them.
   */
  @NonNull
  public final Group ratingRow;

  @NonNull
  public final ImageView reminderSaveButton;

  @NonNull
  public final ImageView addRatingButton;

  @NonNull
  public final TextView followUpDateText;

  @NonNull
  public final TextView reminderSummary;

  @NonNull
  public final Group ownerControls;

  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final ImageView ratingSeparator;

  /**
   * Not found by id: bind assigns the root view here, so this field and getRoot() are the same
   * object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView collaboratorList;

  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final RecyclerView listTertiary;

  @NonNull
  public final TextView noReminderText;

  @NonNull
  public final SvgRatingBar ratingBar;

  @NonNull
  public final TextView ratingTitle;

  @NonNull
  public final TextView ratingSubtitle;

  @NonNull
  public final TextView ratingHint;

  @NonNull
  public final Group groupTertiary;

  @NonNull
  public final SingleDateAndTimePicker datePicker;

  @NonNull
  public final ImageView ratingDivider;

  @NonNull
  public final RecyclerView listQuaternary;

  @NonNull
  public final TextView tasksHeader;

  @NonNull
  public final TextView labelEighth;

  @NonNull
  public final TextView labelNinth;

  @NonNull
  public final ImageView reminderDivider;

  @NonNull
  public final ImageView iconSeventh;

  /**
   * Stores the references as given; rootLayout and contentLayout receive the same view from bind.
   */
  private DateTimePickerBinding(@NonNull ConstraintLayout rootLayout, @NonNull EditText addReminderText,
      @NonNull ConstraintLayout reminderSection, @NonNull Group ratingRow,
      @NonNull ImageView reminderSaveButton, @NonNull ImageView addRatingButton,
      @NonNull TextView followUpDateText, @NonNull TextView reminderSummary, @NonNull Group ownerControls,
      @NonNull ImageView actionButton, @NonNull ImageView ratingSeparator,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView collaboratorList,
      @NonNull RecyclerView taskList, @NonNull RecyclerView listTertiary,
      @NonNull TextView noReminderText, @NonNull SvgRatingBar ratingBar,
      @NonNull TextView ratingTitle, @NonNull TextView ratingSubtitle, @NonNull TextView ratingHint,
      @NonNull Group groupTertiary, @NonNull SingleDateAndTimePicker datePicker,
      @NonNull ImageView ratingDivider, @NonNull RecyclerView listQuaternary,
      @NonNull TextView tasksHeader, @NonNull TextView labelEighth, @NonNull TextView labelNinth,
      @NonNull ImageView reminderDivider, @NonNull ImageView iconSeventh) {
    this.rootLayout = rootLayout;
    this.addReminderText = addReminderText;
    this.reminderSection = reminderSection;
    this.ratingRow = ratingRow;
    this.reminderSaveButton = reminderSaveButton;
    this.addRatingButton = addRatingButton;
    this.followUpDateText = followUpDateText;
    this.reminderSummary = reminderSummary;
    this.ownerControls = ownerControls;
    this.actionButton = actionButton;
    this.ratingSeparator = ratingSeparator;
    this.contentLayout = contentLayout;
    this.collaboratorList = collaboratorList;
    this.taskList = taskList;
    this.listTertiary = listTertiary;
    this.noReminderText = noReminderText;
    this.ratingBar = ratingBar;
    this.ratingTitle = ratingTitle;
    this.ratingSubtitle = ratingSubtitle;
    this.ratingHint = ratingHint;
    this.groupTertiary = groupTertiary;
    this.datePicker = datePicker;
    this.ratingDivider = ratingDivider;
    this.listQuaternary = listQuaternary;
    this.tasksHeader = tasksHeader;
    this.labelEighth = labelEighth;
    this.labelNinth = labelNinth;
    this.reminderDivider = reminderDivider;
    this.iconSeventh = iconSeventh;
  }

  /**
   * Returns the root view bind received, which is also exposed as contentLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * rootView must be non-null and a ConstraintLayout; it is cast twice, once for contentLayout and
   * once for the constructor's root argument.
   */
  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its id.
    int id;
    // A break leaves id at the failed lookup, so the error names the first missing child. For
    // example, if list_primary is absent, id still holds R.id.list_primary at the throw, and no
    // later id is checked.
    missingId: {
      id = R.id.edit_text;
      EditText addReminderText = ViewBindings.findChildViewById(rootView, id);
      if (addReminderText == null) {
        break missingId;
      }

      id = R.id.container_layout;
      ConstraintLayout reminderSection = ViewBindings.findChildViewById(rootView, id);
      if (reminderSection == null) {
        break missingId;
      }

      id = R.id.group;
      Group ratingRow = ViewBindings.findChildViewById(rootView, id);
      if (ratingRow == null) {
        break missingId;
      }

      id = R.id.icon_primary;
      ImageView reminderSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (reminderSaveButton == null) {
        break missingId;
      }

      id = R.id.icon_secondary;
      ImageView addRatingButton = ViewBindings.findChildViewById(rootView, id);
      if (addRatingButton == null) {
        break missingId;
      }

      id = R.id.label_primary;
      TextView followUpDateText = ViewBindings.findChildViewById(rootView, id);
      if (followUpDateText == null) {
        break missingId;
      }

      id = R.id.label_secondary;
      TextView reminderSummary = ViewBindings.findChildViewById(rootView, id);
      if (reminderSummary == null) {
        break missingId;
      }

      id = R.id.group_secondary;
      Group ownerControls = ViewBindings.findChildViewById(rootView, id);
      if (ownerControls == null) {
        break missingId;
      }

      id = R.id.icon_third;
      ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.icon_fourth;
      ImageView ratingSeparator = ViewBindings.findChildViewById(rootView, id);
      if (ratingSeparator == null) {
        break missingId;
      }

      // This cast sits between the lookups. A root that is not a ConstraintLayout fails here with
      // ClassCastException, after the first ten children are found and before list_primary is
      // checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.list_primary;
      RecyclerView collaboratorList = ViewBindings.findChildViewById(rootView, id);
      if (collaboratorList == null) {
        break missingId;
      }

      id = R.id.list_secondary;
      RecyclerView taskList = ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      id = R.id.list_tertiary;
      RecyclerView listTertiary = ViewBindings.findChildViewById(rootView, id);
      if (listTertiary == null) {
        break missingId;
      }

      id = R.id.label_tertiary;
      TextView noReminderText = ViewBindings.findChildViewById(rootView, id);
      if (noReminderText == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      // The assignment requires the view under rating_bar to be an SvgRatingBar; any other view
      // type throws ClassCastException instead of taking the break.
      SvgRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.label_fourth;
      TextView ratingTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingTitle == null) {
        break missingId;
      }

      id = R.id.label_fifth;
      TextView ratingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingSubtitle == null) {
        break missingId;
      }

      id = R.id.label_sixth;
      TextView ratingHint = ViewBindings.findChildViewById(rootView, id);
      if (ratingHint == null) {
        break missingId;
      }

      id = R.id.group_tertiary;
      Group groupTertiary = ViewBindings.findChildViewById(rootView, id);
      if (groupTertiary == null) {
        break missingId;
      }

      id = R.id.date_time_picker;
      SingleDateAndTimePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.icon_fifth;
      ImageView ratingDivider = ViewBindings.findChildViewById(rootView, id);
      if (ratingDivider == null) {
        break missingId;
      }

      id = R.id.list_quaternary;
      RecyclerView listQuaternary = ViewBindings.findChildViewById(rootView, id);
      if (listQuaternary == null) {
        break missingId;
      }

      id = R.id.label_seventh;
      TextView tasksHeader = ViewBindings.findChildViewById(rootView, id);
      if (tasksHeader == null) {
        break missingId;
      }

      id = R.id.label_eighth;
      TextView labelEighth = ViewBindings.findChildViewById(rootView, id);
      if (labelEighth == null) {
        break missingId;
      }

      id = R.id.label_ninth;
      TextView labelNinth = ViewBindings.findChildViewById(rootView, id);
      if (labelNinth == null) {
        break missingId;
      }

      id = R.id.icon_sixth;
      ImageView reminderDivider = ViewBindings.findChildViewById(rootView, id);
      if (reminderDivider == null) {
        break missingId;
      }

      id = R.id.icon_seventh;
      ImageView iconSeventh = ViewBindings.findChildViewById(rootView, id);
      if (iconSeventh == null) {
        break missingId;
      }

      // All 27 lookups succeeded, and the cast of rootView here cannot fail after the one above.
      return new DateTimePickerBinding((ConstraintLayout) rootView, addReminderText, reminderSection,
          ratingRow, reminderSaveButton, addRatingButton, followUpDateText, reminderSummary, ownerControls,
          actionButton, ratingSeparator, contentLayout, collaboratorList, taskList, listTertiary,
          noReminderText, ratingBar, ratingTitle, ratingSubtitle, ratingHint, groupTertiary,
          datePicker, ratingDivider, listQuaternary, tasksHeader, labelEighth, labelNinth,
          reminderDivider, iconSeventh);
    }
    // Reached only through a break; getResourceName gives the failed id's package:type/entry name,
    // or throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked and thrown before any binding exists, so the caller gets either a complete binding
    // or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
