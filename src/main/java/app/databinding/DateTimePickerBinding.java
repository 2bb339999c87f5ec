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
 * Typed references to the views of one inflated date and time picker layout. Every field is final
 * and set once by the constructor, so each reference stays tied to the view tree that was passed
 * to bind.
 */
public final class DateTimePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final Group group;

  @NonNull
  public final ImageView iconPrimary;

  @NonNull
  public final ImageView iconSecondary;

  @NonNull
  public final TextView labelPrimary;

  @NonNull
  public final TextView labelSecondary;

  @NonNull
  public final Group groupSecondary;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final ImageView iconFourth;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView listPrimary;

  @NonNull
  public final RecyclerView listSecondary;

  @NonNull
  public final RecyclerView listTertiary;

  @NonNull
  public final TextView labelTertiary;

  @NonNull
  public final SvgRatingBar ratingBar;

  @NonNull
  public final TextView labelFourth;

  @NonNull
  public final TextView labelFifth;

  @NonNull
  public final TextView labelSixth;

  @NonNull
  public final Group groupTertiary;

  @NonNull
  public final SingleDateAndTimePicker dateTimePicker;

  @NonNull
  public final ImageView iconFifth;

  @NonNull
  public final RecyclerView listQuaternary;

  @NonNull
  public final TextView labelSeventh;

  @NonNull
  public final TextView labelEighth;

  @NonNull
  public final TextView labelNinth;

  @NonNull
  public final ImageView iconSixth;

  @NonNull
  public final ImageView iconSeventh;

  /**
   * Only bind calls this, and only after every required view has been found, so no argument is
   * null here.
   */
  private DateTimePickerBinding(@NonNull ConstraintLayout rootLayout, @NonNull EditText editText,
      @NonNull ConstraintLayout containerLayout, @NonNull Group group,
      @NonNull ImageView iconPrimary, @NonNull ImageView iconSecondary,
      @NonNull TextView labelPrimary, @NonNull TextView labelSecondary, @NonNull Group groupSecondary,
      @NonNull ImageView iconThird, @NonNull ImageView iconFourth,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView listPrimary,
      @NonNull RecyclerView listSecondary, @NonNull RecyclerView listTertiary,
      @NonNull TextView labelTertiary, @NonNull SvgRatingBar ratingBar,
      @NonNull TextView labelFourth, @NonNull TextView labelFifth, @NonNull TextView labelSixth,
      @NonNull Group groupTertiary, @NonNull SingleDateAndTimePicker dateTimePicker,
      @NonNull ImageView iconFifth, @NonNull RecyclerView listQuaternary,
      @NonNull TextView labelSeventh, @NonNull TextView labelEighth, @NonNull TextView labelNinth,
      @NonNull ImageView iconSixth, @NonNull ImageView iconSeventh) {
    this.rootLayout = rootLayout;
    this.editText = editText;
    this.containerLayout = containerLayout;
    this.group = group;
    this.iconPrimary = iconPrimary;
    this.iconSecondary = iconSecondary;
    this.labelPrimary = labelPrimary;
    this.labelSecondary = labelSecondary;
    this.groupSecondary = groupSecondary;
    this.iconThird = iconThird;
    this.iconFourth = iconFourth;
    this.contentLayout = contentLayout;
    this.listPrimary = listPrimary;
    this.listSecondary = listSecondary;
    this.listTertiary = listTertiary;
    this.labelTertiary = labelTertiary;
    this.ratingBar = ratingBar;
    this.labelFourth = labelFourth;
    this.labelFifth = labelFifth;
    this.labelSixth = labelSixth;
    this.groupTertiary = groupTertiary;
    this.dateTimePicker = dateTimePicker;
    this.iconFifth = iconFifth;
    this.listQuaternary = listQuaternary;
    this.labelSeventh = labelSeventh;
    this.labelEighth = labelEighth;
    this.labelNinth = labelNinth;
    this.iconSixth = iconSixth;
    this.iconSeventh = iconSeventh;
  }

  /**
   * Returns the same view that was passed to bind, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Binds a view that is already inflated. This class has no inflate method, so the caller handles
   * inflating and attaching. The root must be a ConstraintLayout with every listed id among its
   * descendants; otherwise an exception is thrown and no binding is returned.
   */
  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its id.
    int id;
    // The labelled block lets each failed lookup jump straight to the error report with id still
    // set. The block always ends in a return, so the code after it runs only on a break.
    missingId: {
      id = R.id.edit_text;
      // The result type comes from the variable. A view with this id that is not an EditText fails
      // with a ClassCastException on assignment rather than giving null.
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.container_layout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.icon_primary;
      ImageView iconPrimary = ViewBindings.findChildViewById(rootView, id);
      if (iconPrimary == null) {
        break missingId;
      }

      id = R.id.icon_secondary;
      ImageView iconSecondary = ViewBindings.findChildViewById(rootView, id);
      if (iconSecondary == null) {
        break missingId;
      }

      id = R.id.label_primary;
      TextView labelPrimary = ViewBindings.findChildViewById(rootView, id);
      if (labelPrimary == null) {
        break missingId;
      }

      id = R.id.label_secondary;
      TextView labelSecondary = ViewBindings.findChildViewById(rootView, id);
      if (labelSecondary == null) {
        break missingId;
      }

      id = R.id.group_secondary;
      Group groupSecondary = ViewBindings.findChildViewById(rootView, id);
      if (groupSecondary == null) {
        break missingId;
      }

      id = R.id.icon_third;
      ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
      if (iconThird == null) {
        break missingId;
      }

      id = R.id.icon_fourth;
      ImageView iconFourth = ViewBindings.findChildViewById(rootView, id);
      if (iconFourth == null) {
        break missingId;
      }

      // The content layout is the root view itself, so it is taken by cast instead of being looked
      // up among the children. It and the root field are therefore the same object. A root that is
      // not a ConstraintLayout fails here with a ClassCastException before any later lookup runs.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.list_primary;
      RecyclerView listPrimary = ViewBindings.findChildViewById(rootView, id);
      if (listPrimary == null) {
        break missingId;
      }

      id = R.id.list_secondary;
      RecyclerView listSecondary = ViewBindings.findChildViewById(rootView, id);
      if (listSecondary == null) {
        break missingId;
      }

      id = R.id.list_tertiary;
      RecyclerView listTertiary = ViewBindings.findChildViewById(rootView, id);
      if (listTertiary == null) {
        break missingId;
      }

      id = R.id.label_tertiary;
      TextView labelTertiary = ViewBindings.findChildViewById(rootView, id);
      if (labelTertiary == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      SvgRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.label_fourth;
      TextView labelFourth = ViewBindings.findChildViewById(rootView, id);
      if (labelFourth == null) {
        break missingId;
      }

      id = R.id.label_fifth;
      TextView labelFifth = ViewBindings.findChildViewById(rootView, id);
      if (labelFifth == null) {
        break missingId;
      }

      id = R.id.label_sixth;
      TextView labelSixth = ViewBindings.findChildViewById(rootView, id);
      if (labelSixth == null) {
        break missingId;
      }

      id = R.id.group_tertiary;
      Group groupTertiary = ViewBindings.findChildViewById(rootView, id);
      if (groupTertiary == null) {
        break missingId;
      }

      id = R.id.date_time_picker;
      // The picker comes from an outside library and the rating bar above is an app view type. The
      // ids must resolve to exactly these classes, or the assignment fails.
      SingleDateAndTimePicker dateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (dateTimePicker == null) {
        break missingId;
      }

      id = R.id.icon_fifth;
      ImageView iconFifth = ViewBindings.findChildViewById(rootView, id);
      if (iconFifth == null) {
        break missingId;
      }

      id = R.id.list_quaternary;
      RecyclerView listQuaternary = ViewBindings.findChildViewById(rootView, id);
      if (listQuaternary == null) {
        break missingId;
      }

      id = R.id.label_seventh;
      TextView labelSeventh = ViewBindings.findChildViewById(rootView, id);
      if (labelSeventh == null) {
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
      ImageView iconSixth = ViewBindings.findChildViewById(rootView, id);
      if (iconSixth == null) {
        break missingId;
      }

      id = R.id.icon_seventh;
      ImageView iconSeventh = ViewBindings.findChildViewById(rootView, id);
      if (iconSeventh == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups succeed. The root is cast again here, with the
      // same result as the earlier cast to contentLayout.
      return new DateTimePickerBinding((ConstraintLayout) rootView, editText, containerLayout,
          group, iconPrimary, iconSecondary, labelPrimary, labelSecondary, groupSecondary,
          iconThird, iconFourth, contentLayout, listPrimary, listSecondary, listTertiary,
          labelTertiary, ratingBar, labelFourth, labelFifth, labelSixth, groupTertiary,
          dateTimePicker, iconFifth, listQuaternary, labelSeventh, labelEighth, labelNinth,
          iconSixth, iconSeventh);
    }
    // id holds the first id whose lookup returned null, so the message names that view.
    // getResourceName throws its own not-found exception if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
