/*
 * Gives typed access to the views of the app_bar_screen layout, whose root is a CoordinatorLayout.
 * inflate builds the view tree and passes it to bind. bind looks up each required child by id in a
 * fixed order and either builds the binding from all of them or throws on the first one that is
 * missing. Two children are roots of included layouts, so bind wraps them in PlanDetailsBinding
 * and SearchLayoutBinding instead of holding the raw views. The constructor only stores the
 * references, and nothing is looked up again later.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.R;

public final class AppBarScreenBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Kept private and exposed through getRoot. The other fields are public and final, so they refer
   * to the same views for the binding's whole lifetime.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout actionsLayout;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout bodyLayout;

  @NonNull
  public final FloatingActionButton bottomFab;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout coachMarkLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Holds the binding built over the included row, not the row's view itself, so that layout's own
   * views are reached through this object.
   */
  @NonNull
  public final PlanDetailsBinding includedRow;

  @NonNull
  public final TextView tvPremiumFilter;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final LinearLayout extraLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final SearchLayoutBinding searchLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView secondaryLeftIcon;

  @NonNull
  public final ImageView secondaryRightIcon;

  @NonNull
  public final LinearLayout frameContainer;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView skipText;

  @NonNull
  public final TextView verifyText;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling it.
   */
  private AppBarScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout actionsLayout, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout bodyLayout, @NonNull FloatingActionButton bottomFab,
      @NonNull FrameLayout bottomFrame, @NonNull ImageView topIcon, @NonNull ImageView closeBtn,
      @NonNull LinearLayout coachMarkLayout, @NonNull TextView titleText,
      @NonNull PlanDetailsBinding includedRow, @NonNull TextView tvPremiumFilter,
      @NonNull ImageView infoIcon, @NonNull LinearLayout extraLayout,
      @NonNull LinearLayout footerLayout, @NonNull SearchLayoutBinding searchLayout,
      @NonNull LinearLayout headerLayout, @NonNull ImageView secondaryLeftIcon,
      @NonNull ImageView secondaryRightIcon, @NonNull LinearLayout frameContainer,
      @NonNull View dividerView, @NonNull TextView skipText, @NonNull TextView verifyText) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.appBar = appBar;
    this.bodyLayout = bodyLayout;
    this.bottomFab = bottomFab;
    this.bottomFrame = bottomFrame;
    this.topIcon = topIcon;
    this.closeBtn = closeBtn;
    this.coachMarkLayout = coachMarkLayout;
    this.titleText = titleText;
    this.includedRow = includedRow;
    this.tvPremiumFilter = tvPremiumFilter;
    this.infoIcon = infoIcon;
    this.extraLayout = extraLayout;
    this.footerLayout = footerLayout;
    this.searchLayout = searchLayout;
    this.headerLayout = headerLayout;
    this.secondaryLeftIcon = secondaryLeftIcon;
    this.secondaryRightIcon = secondaryRightIcon;
    this.frameContainer = frameContainer;
    this.dividerView = dividerView;
    this.skipText = skipText;
    this.verifyText = verifyText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below. This way the returned
    // root is the inflated view, not the parent, even when attachToParent is true.
    View root = inflater.inflate(R.layout.app_bar_screen, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. When a check fails and breaks out of this
    // block, id still names the view that was missing.
    missingId: {
      id = R.id.actionsLayout;
      // The cast runs before the null check, so a view with this id but a different type throws
      // ClassCastException rather than the missing-view error.
      FrameLayout actionsLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      CoordinatorLayout bodyLayout = (CoordinatorLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.bottomFab;
      FloatingActionButton bottomFab = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomFab == null) {
        break missingId;
      }

      id = R.id.bottomFrame;
      FrameLayout bottomFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      id = R.id.topIcon;
      ImageView topIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageView closeBtn = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.coachMarkLayout;
      LinearLayout coachMarkLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coachMarkLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.includedRow;
      // Fetched as a plain View because it is the root of an included layout. It is then handed to
      // PlanDetailsBinding.bind to build the nested binding.
      View includedRow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (includedRow == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so its bind has already run even
      // if a later view is missing and the whole call throws.
      PlanDetailsBinding binding_detailsLayout = PlanDetailsBinding.bind(includedRow);

      id = R.id.tvPremiumFilter;
      TextView tvPremiumFilter = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumFilter == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.extraLayout;
      LinearLayout extraLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      View searchLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }
      SearchLayoutBinding binding_searchLayout = SearchLayoutBinding.bind(searchLayout);

      id = R.id.headerLayout;
      LinearLayout headerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.secondaryLeftIcon;
      ImageView secondaryLeftIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryLeftIcon == null) {
        break missingId;
      }

      id = R.id.secondaryRightIcon;
      ImageView secondaryRightIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryRightIcon == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      LinearLayout frameContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.dividerView;
      // Left as a plain View with no cast, so a view of any type with this id is accepted.
      View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.skipText;
      TextView skipText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      id = R.id.verifyText;
      TextView verifyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (verifyText == null) {
        break missingId;
      }

      // Reached only after all 22 lookups succeed. rootView must itself be a CoordinatorLayout, or
      // this cast throws ClassCastException.
      return new AppBarScreenBinding((CoordinatorLayout) rootView, actionsLayout, appBar, bodyLayout,
          bottomFab, bottomFrame, topIcon, closeBtn, coachMarkLayout, titleText,
          binding_detailsLayout, tvPremiumFilter, infoIcon, extraLayout, footerLayout, binding_searchLayout,
          headerLayout, secondaryLeftIcon, secondaryRightIcon, frameContainer,
          dividerView, skipText, verifyText);
    }
    // Only the first missing view is reported. For example, if both appBar and skipText are
    // absent, the checks stop at appBar and the message names only appBar's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so a caller that wants to handle a missing
    // view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
