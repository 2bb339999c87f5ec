/*
 * Wraps an already inflated app bar so callers can reach its icon without repeated lookups; bind
 * is the only way to build it, and it checks the required child before construction.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppBarLayout appBar;

  private AppBarBinding(@NonNull AppBarLayout rootView, @NonNull ImageView icon,
      @NonNull AppBarLayout appBar) {
    this.rootView = rootView;
    this.icon = icon;
    this.appBar = appBar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    // The icon is required: if the child is missing, binding stops with a NullPointerException
    // naming the resource, instead of leaving a null field.
    ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131362247);
    if (icon == null) {
      String missingId = rootView.getResources().getResourceName(2131362247);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must itself be an AppBarLayout, or this cast throws; the same object is stored both
    // as the root and as appBar.
    AppBarLayout appBar = (AppBarLayout) rootView;
    return new AppBarBinding(appBar, icon, appBar);
  }
}
