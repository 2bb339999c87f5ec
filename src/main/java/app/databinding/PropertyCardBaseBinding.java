/*
 * Abstract data binding for a property card. It stores a button, the card, three images, an
 * animation view, a content layout and five text views, all passed in by a subclass, plus
 * protected slots for a list item and two handlers. The view fields are final and set once; the
 * slots stay null until a subclass stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public abstract class PropertyCardBaseBinding extends ViewDataBinding {

  public final Button ctaButton;

  public final CardView cardView;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final ImageView logoView;

  public final LottieAnimationView animationView;

  public final ConstraintLayout contentLayout;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView priceView;

  public final TextView detailView;

  public final TextView footerView;

  protected PropertyListItemSealed item;

  protected Counted secondaryHandler;

  protected NoteActionListener primaryHandler;

  /**
   * A subclass must pass the mapped views in exactly this parameter order; swapping two views of
   * the same type would still compile but put each view in the other's field.
   */
  protected PropertyCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button ctaButton, CardView cardView, ImageView leftIcon, ImageView rightIcon,
      ImageView logoView, LottieAnimationView animationView, ConstraintLayout contentLayout,
      TextView titleView, TextView subtitleView, TextView priceView, TextView detailView,
      TextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctaButton = ctaButton;
    this.cardView = cardView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.logoView = logoView;
    this.animationView = animationView;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.priceView = priceView;
    this.detailView = detailView;
    this.footerView = footerView;
  }
}
