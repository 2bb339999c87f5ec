/*
 * Abstract data binding for a carousel card. It keeps final references to the card's image, text
 * and group views, passed in by a subclass after it maps the inflated layout. It also has
 * protected slots for the card model, two handlers and an extras bundle; nothing here assigns
 * them, so they stay null until a subclass stores them, and setExtras is the only setter declared
 * here.
 */
package app.databinding;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public abstract class CarouselCardBaseBinding extends ViewDataBinding {

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView tagView;

  @NonNull
  public final Group infoGroup;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final TextView locationView;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView ratingView;

  /**
   * Card model for this binding; nothing in this class assigns it.
   */
  protected PropertyListItemSealed.CarouselCardModel cardModel;

  protected NoteActionListener primaryHandler;

  protected Counted secondaryHandler;

  /**
   * Bundle stored through setExtras; it may be null, as the setter's parameter allows.
   */
  protected Bundle extras;

  /**
   * Stores each view reference once; the fields are final, so the views cannot be swapped after
   * construction.
   */
  protected CarouselCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull ImageView imageView, @NonNull TextView titleView, @NonNull TextView subtitleView,
      @NonNull TextView priceView, @NonNull ImageView badgeImage, @NonNull TextView tagView,
      @NonNull TextView locationView, @NonNull ImageView favoriteIcon, @NonNull TextView ratingView,
      @NonNull ImageView photoView, @NonNull Group infoGroup,
      @NonNull ShapeableImageView coverImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.priceView = priceView;
    this.badgeImage = badgeImage;
    this.tagView = tagView;
    this.locationView = locationView;
    this.favoriteIcon = favoriteIcon;
    this.ratingView = ratingView;
    this.photoView = photoView;
    this.infoGroup = infoGroup;
    this.coverImage = coverImage;
  }

  /**
   * Abstract, so each concrete subclass supplies the storage and any rebind that follows; null is
   * allowed.
   */
  public abstract void setExtras(@Nullable Bundle extras);
}
