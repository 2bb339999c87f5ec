/*
 * Abstract base for the society banner card binding. It holds final references to eleven views,
 * set once by the subclass constructor, and two bindable variables, a click handler and the banner
 * model, which the subclass fills; only the model is read in its binding pass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;

public abstract class SocietyBannerBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final ShapeableImageView societyImageView;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button actionButton;

  /**
   * The subclass sets this through setClickHandler; this class never reads it.
   */
  @Bindable
  protected Counted clickHandler;

  /**
   * The subclass reads this field at binding time to fill the banner's address, name, images and
   * visibilities.
   */
  @Bindable
  protected PropertyListItemSealed.SocietyBannerModel model;

  protected SocietyBannerBindingBase(Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ImageView bannerImage, @NonNull TextView titleText,
      @NonNull ImageView logoImage, @NonNull ImageView closeImage, @NonNull TextView addressText,
      @NonNull ShapeableImageView societyImageView, @NonNull ImageView arrowImage,
      @NonNull TextView priceText, @NonNull TextView subtitleText, @NonNull TextView nameText,
      @NonNull Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImage = bannerImage;
    this.titleText = titleText;
    this.logoImage = logoImage;
    this.closeImage = closeImage;
    this.addressText = addressText;
    this.societyImageView = societyImageView;
    this.arrowImage = arrowImage;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
    this.nameText = nameText;
    this.actionButton = actionButton;
  }
}
