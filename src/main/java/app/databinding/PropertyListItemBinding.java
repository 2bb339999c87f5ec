/*
 * Abstract data-binding base for a property list card. It holds ten view references and three
 * protected values: a Counted, a NoteActionListener and a nearby-localities model. The constructor
 * only stores the views; subclasses supply any setters and binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class PropertyListItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView ctaCard;

  @NonNull
  public final TextView ctaText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View dividerTop;

  /**
   * Typed as a plain View, so callers must cast it before using any text methods.
   */
  @NonNull
  public final View localitiesText;

  @NonNull
  public final RecyclerView photoList;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView countText;

  /**
   * These are the same handler and counter types that AlertItemBinding reads when a click arrives,
   * where the handler receives the counter's getCount() value.
   */
  protected Counted mAlertsState;

  protected NoteActionListener mClickHandler;

  protected PropertyListItemSealed.NearByLocalities mNearByLocalities;

  protected PropertyListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView ctaCard, TextView ctaText, TextView titleText, View dividerTop, View localitiesText,
      RecyclerView photoList, RelativeLayout headerLayout, Button actionButton, TextView priceText,
      TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctaCard = ctaCard;
    this.ctaText = ctaText;
    this.titleText = titleText;
    this.dividerTop = dividerTop;
    this.localitiesText = localitiesText;
    this.photoList = photoList;
    this.headerLayout = headerLayout;
    this.actionButton = actionButton;
    this.priceText = priceText;
    this.countText = countText;
  }
}
