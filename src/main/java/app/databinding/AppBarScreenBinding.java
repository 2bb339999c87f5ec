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

/**
 * View binding for a layout whose root is a CoordinatorLayout. Each public field is a view or
 * included-layout binding found under that root when bind() ran, and none is reassigned
 * afterwards.
 */
public final class AppBarScreenBinding implements androidx.viewbinding.ViewBinding {
  /**
   * This is the same object as bodyLayout, since bind() uses the root itself for both.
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
  public final ImageView btnRetry;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView descriptionText;

  /**
   * This wraps an included layout rather than a single view, so its inner views are reached
   * through this binding and not looked up by id here.
   */
  @NonNull
  public final PlanDetailsBinding detailsLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final LinearLayout infoRowVertical;

  @NonNull
  public final SearchLayoutBinding searchLayout;

  @NonNull
  public final LinearLayout secondaryActionsLayout;

  @NonNull
  public final ImageView secondaryLeftIcon;

  @NonNull
  public final ImageView secondaryRightIcon;

  @NonNull
  public final LinearLayout secondaryRowLayout;

  @NonNull
  public final View separatorLine;

  @NonNull
  public final TextView skipText;

  @NonNull
  public final TextView verifyText;

  private AppBarScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout actionsLayout, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout bodyLayout, @NonNull FloatingActionButton bottomFab,
      @NonNull FrameLayout bottomFrame, @NonNull ImageView btnRetry, @NonNull ImageView closeBtn,
      @NonNull LinearLayout contentLayout, @NonNull TextView descriptionText,
      @NonNull PlanDetailsBinding detailsLayout, @NonNull TextView errorText,
      @NonNull ImageView infoIcon, @NonNull LinearLayout infoRow,
      @NonNull LinearLayout infoRowVertical, @NonNull SearchLayoutBinding searchLayout,
      @NonNull LinearLayout secondaryActionsLayout, @NonNull ImageView secondaryLeftIcon,
      @NonNull ImageView secondaryRightIcon, @NonNull LinearLayout secondaryRowLayout,
      @NonNull View separatorLine, @NonNull TextView skipText, @NonNull TextView verifyText) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.appBar = appBar;
    this.bodyLayout = bodyLayout;
    this.bottomFab = bottomFab;
    this.bottomFrame = bottomFrame;
    this.btnRetry = btnRetry;
    this.closeBtn = closeBtn;
    this.contentLayout = contentLayout;
    this.descriptionText = descriptionText;
    this.detailsLayout = detailsLayout;
    this.errorText = errorText;
    this.infoIcon = infoIcon;
    this.infoRow = infoRow;
    this.infoRowVertical = infoRowVertical;
    this.searchLayout = searchLayout;
    this.secondaryActionsLayout = secondaryActionsLayout;
    this.secondaryLeftIcon = secondaryLeftIcon;
    this.secondaryRightIcon = secondaryRightIcon;
    this.secondaryRowLayout = secondaryRowLayout;
    this.separatorLine = separatorLine;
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are resolved against it, but attach is
    // always false. Attaching happens just below, so the binding is built from the same root
    // either way.
    View root = inflater.inflate(2131558486, parent, false);
    // Setting attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarScreenBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Any break leaves this block and falls through to the throw below; only a complete set of
    // views reaches the return.
    missingId: {
      id = R.id.actionsLayout;
      FrameLayout actionsLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // There is no lookup here: the root serves as bodyLayout, so this cast requires the inflated
      // root to be a CoordinatorLayout.
      CoordinatorLayout bodyLayout = (CoordinatorLayout) rootView;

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

      id = R.id.btnRetry;
      ImageView btnRetry = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageView closeBtn = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.detailsLayout;
      View detailsLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }
      // The nested binding is created only once its container view has been found.
      PlanDetailsBinding binding_detailsLayout = PlanDetailsBinding.bind(detailsLayout);

      id = R.id.errorText;
      TextView errorText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.infoRow;
      LinearLayout infoRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.infoRowVertical;
      LinearLayout infoRowVertical = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoRowVertical == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      View searchLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }
      SearchLayoutBinding binding_searchLayout = SearchLayoutBinding.bind(searchLayout);

      id = R.id.secondaryActionsLayout;
      LinearLayout secondaryActionsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionsLayout == null) {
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

      id = R.id.secondaryRowLayout;
      LinearLayout secondaryRowLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryRowLayout == null) {
        break missingId;
      }

      id = R.id.separatorLine;
      // This is kept as a plain View, so a view of any type with this id is accepted.
      View separatorLine = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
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

      return new AppBarScreenBinding((CoordinatorLayout) rootView, actionsLayout, appBar, bodyLayout,
          bottomFab, bottomFrame, btnRetry, closeBtn, contentLayout, descriptionText,
          binding_detailsLayout, errorText, infoIcon, infoRow, infoRowVertical, binding_searchLayout,
          secondaryActionsLayout, secondaryLeftIcon, secondaryRightIcon, secondaryRowLayout,
          separatorLine, skipText, verifyText);
    }
    // Turns the numeric id into its resource name so the exception message names the missing view
    // readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
