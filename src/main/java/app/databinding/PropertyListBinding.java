/*
 * Binds the property list screen layout by resource id to its five child views: a button text, a
 * reminder container, a label, a loading progress bar and a scroll-aware RecyclerView. Either
 * inflate overload builds the tree and passes it to bind. bind checks each id in turn and throws
 * on the first absent one; getRoot returns the ConstraintLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;

public final class PropertyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView button;

  @NonNull
  public final RelativeLayout clAddReminderLl;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final ProgressBar propertyListLoadingProgress;

  @NonNull
  public final ScrollAwareRecyclerView propertyListRv;

  private PropertyListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView button,
      @NonNull RelativeLayout clAddReminderLl, @NonNull TextView labelTwo,
      @NonNull ProgressBar propertyListLoadingProgress,
      @NonNull ScrollAwareRecyclerView propertyListRv) {
    this.rootView = rootView;
    this.button = button;
    this.clAddReminderLl = clAddReminderLl;
    this.labelTwo = labelTwo;
    this.propertyListLoadingProgress = propertyListLoadingProgress;
    this.propertyListRv = propertyListRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PropertyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PropertyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root. When attachToParent is true the root
    // is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(2131558851, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PropertyListBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when the block is left by break it names the first
    // missing view. The lookup order is button, cl_add_reminder_ll, label_two,
    // propertyListLoadingProgress, propertyListRv.
    missingId: {
      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cl_add_reminder_ll;
      RelativeLayout clAddReminderLl = ViewBindings.findChildViewById(rootView, id);
      if (clAddReminderLl == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.propertyListLoadingProgress;
      ProgressBar propertyListLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (propertyListLoadingProgress == null) {
        break missingId;
      }

      id = R.id.propertyListRv;
      ScrollAwareRecyclerView propertyListRv = ViewBindings.findChildViewById(rootView, id);
      if (propertyListRv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new PropertyListBinding((ConstraintLayout) rootView, button, clAddReminderLl,
          labelTwo, propertyListLoadingProgress, propertyListRv);
    }
    // getResourceName turns the numeric id into its name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
