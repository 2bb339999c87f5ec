/*
 * Binds one card layout that nests three included layouts alongside its own image, text, button,
 * frame and group views. inflate creates the tree and hands its root to bind. bind finds each
 * child by id; for an included layout it finds that layout's root view and passes it to the
 * layout's own bind, so each nested binding object exists before this one. A missing view here
 * ends in an exception, and exceptions from the nested bind calls pass through unchanged.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding3 implements ViewBinding {

  /**
   * The card root, also the object getRoot returns.
   */
  @NonNull
  private final CardView rootCard;

  /**
   * Binding for the included header layout, built by DualImageBinding.bind from the child view
   * found under its id.
   */
  public final DualImageBinding headerBinding;

  /**
   * Binding for the included stats layout, built the same way from its own found view.
   */
  public final ThreeTextViewsBinding statsBinding;

  /**
   * Binding for the included footer layout, built by PlanItemBinding.bind.
   */
  public final PlanItemBinding footerBinding;

  public final ImageView arrowView;

  public final ImageView badgeView;

  public final AppCompatButton actionButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final ImageView overlayView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final Group infoGroup;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView thumbView;

  @NonNull
  public final TextView locationView;

  @NonNull
  public final TextView areaView;

  /**
   * Parameter order differs from field order; bind passes arguments in this order, so both must
   * change together.
   */
  private CardItemBinding3(@NonNull CardView rootCard, @NonNull DualImageBinding headerBinding,
      @NonNull TextView titleView, @NonNull ImageView iconView,
      @NonNull FrameLayout frameContainer, @NonNull TextView subtitleView,
      @NonNull AppCompatButton actionButton, @NonNull ImageView thumbView,
      @NonNull ImageView logoView, @NonNull ImageView arrowView, @NonNull ImageView overlayView,
      @NonNull Group infoGroup, @NonNull TextView priceView, @NonNull TextView locationView,
      @NonNull TextView areaView, @NonNull ThreeTextViewsBinding statsBinding,
      @NonNull PlanItemBinding footerBinding, @NonNull ImageView badgeView) {
    this.rootCard = rootCard;
    this.headerBinding = headerBinding;
    this.titleView = titleView;
    this.iconView = iconView;
    this.frameContainer = frameContainer;
    this.subtitleView = subtitleView;
    this.actionButton = actionButton;
    this.thumbView = thumbView;
    this.logoView = logoView;
    this.arrowView = arrowView;
    this.overlayView = overlayView;
    this.infoGroup = infoGroup;
    this.priceView = priceView;
    this.locationView = locationView;
    this.areaView = areaView;
    this.statsBinding = statsBinding;
    this.footerBinding = footerBinding;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  /**
   * attachToParent true requires a non-null parent; the root is added with addView after inflation
   * so bind receives the card, not the parent.
   */
  @NonNull
  public static CardItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131559417, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a CardView, since the final step casts it; children are searched among the
   * root's descendants.
   */
  @NonNull
  public static CardItemBinding3 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // id tracks the lookup in progress, so a break leaves the failing id for the message below;
    // the lookup order decides which view is reported when several are absent.
    missingId: {
      id = 2131362993;
      // An include is found by its include id, which Android applies to the included root view;
      // that view, not the card, is what the nested bind receives.
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // Bound at once, before the remaining lookups, so a failure inside DualImageBinding.bind
      // surfaces before any later missing view is reported.
      DualImageBinding binding_headerBinding = DualImageBinding.bind(headerBinding);

      id = 2131363040;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131364366;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131365209;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131366282;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131366293;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131366294;
      ImageView thumbView = ViewBindings.findChildViewById(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      id = 2131366314;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = 2131367282;
      ImageView arrowView = ViewBindings.findChildViewById(rootView, id);
      if (arrowView == null) {
        break missingId;
      }

      id = 2131367283;
      ImageView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = 2131367284;
      Group infoGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoGroup == null) {
        break missingId;
      }

      id = 2131367337;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = 2131367752;
      TextView locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = 2131368603;
      TextView areaView = ViewBindings.findChildViewById(rootView, id);
      if (areaView == null) {
        break missingId;
      }

      id = 2131368974;
      View statsBinding = ViewBindings.findChildViewById(rootView, id);
      if (statsBinding == null) {
        break missingId;
      }
      // Same pattern as the header: the found view becomes the root of the nested
      // ThreeTextViewsBinding.
      ThreeTextViewsBinding binding_statsBinding = ThreeTextViewsBinding.bind(statsBinding);

      id = 2131368979;
      View footerBinding = ViewBindings.findChildViewById(rootView, id);
      if (footerBinding == null) {
        break missingId;
      }
      // Same pattern again for the footer include.
      PlanItemBinding binding_footerBinding = PlanItemBinding.bind(footerBinding);

      id = 2131368982;
      ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; nested layouts go in as binding objects, not as
      // raw views.
      return new CardItemBinding3((CardView) rootView, binding_headerBinding, titleView, iconView,
          frameContainer, subtitleView, actionButton, thumbView, logoView, arrowView, overlayView,
          infoGroup, priceView, locationView, areaView, binding_statsBinding, binding_footerBinding,
          badgeView);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
