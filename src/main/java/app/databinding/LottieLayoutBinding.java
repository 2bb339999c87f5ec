/*
 * Inflates or wraps a layout that holds a Lottie animation and exposes that view; both inflate
 * overloads end in bind, which checks the required child before building the object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieLayoutBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  private LottieLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animation) {
    this.rootView = rootView;
    this.animation = animation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and then added by hand when asked, so passing
    // attachToParent as true needs a non-null parent, or addView fails.
    View root = inflater.inflate(2131558560, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump to one shared error path; id keeps the ID last
    // tried, so the message names the missing view.
    missingId: {
      id = 2131365175;
      LottieAnimationView animation = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new LottieLayoutBinding((ConstraintLayout) rootView, animation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
