/*
 * View-binding wrapper for a search layout whose root is a RelativeLayout. bind finds five
 * required children and builds the wrapper, and getRoot returns the root it was given. The
 * constructor is private, so bind is the only way to get an instance.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.FlowLayout;

public final class SearchLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final FlowLayout chipsLayout;

  @NonNull
  public final AutoCompleteTextViewWithRecentSearch searchInput;

  private SearchLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backIcon,
      @NonNull ProgressBar progressBar, @NonNull ImageView clearIcon,
      @NonNull FlowLayout chipsLayout,
      @NonNull AutoCompleteTextViewWithRecentSearch searchInput) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.progressBar = progressBar;
    this.clearIcon = clearIcon;
    this.chipsLayout = chipsLayout;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order: back icon, progress bar, clear icon, chips layout, search input. The
    // first lookup that returns null leaves the block while id still holds the id it was looking
    // for.
    missingId: {
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.clear_icon;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.chips_layout;
      FlowLayout chipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (chipsLayout == null) {
        break missingId;
      }

      id = R.id.search_input;
      AutoCompleteTextViewWithRecentSearch searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException; this is reached
      // only after all five children were found.
      return new SearchLayoutBinding((RelativeLayout) rootView, backIcon, progressBar, clearIcon,
          chipsLayout, searchInput);
    }
    // Turns the missing id into its resource name, so the NullPointerException names the absent
    // view; the lookups after the missing one never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
