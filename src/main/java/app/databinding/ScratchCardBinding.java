/*
 * Binds the scratch card layout, exposing its background and overlay images, Lottie animation,
 * scratch view and card as typed fields. inflate creates the view without attaching it during
 * inflation, adds it to the parent if asked, and passes it to bind. bind looks up each child by ID
 * and either returns a full binding or throws, naming the first absent view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.R;
import com.selrezo.app.generic_nudge.utils.ScratchCardView;

public final class ScratchCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView overlayImage;

  @NonNull
  public final ScratchCardView scratchView;

  @NonNull
  public final CardView cardView;

  /**
   * The parameter order puts overlayImage before animationView, unlike the field order; bind
   * passes its lookups in this order.
   */
  private ScratchCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView overlayImage,
      @NonNull LottieAnimationView animationView, @NonNull ScratchCardView scratchView,
      @NonNull CardView cardView) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.overlayImage = overlayImage;
    this.animationView = animationView;
    this.scratchView = scratchView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScratchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the card's own root instead of the parent, which is what
    // bind needs. A true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.scratch_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScratchCardBinding bind(@NonNull View rootView) {
    // On a failed lookup, id still holds that view's ID, so the message below carries its resource
    // name. For example, when only the scratch view is absent, the message names scratchView.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.overlayImage;
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.scratchView;
      ScratchCardView scratchView = ViewBindings.findChildViewById(rootView, id);
      if (scratchView == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other root type makes this cast throw.
      return new ScratchCardBinding((ConstraintLayout) rootView, backgroundImage, overlayImage,
          animationView, scratchView, cardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
