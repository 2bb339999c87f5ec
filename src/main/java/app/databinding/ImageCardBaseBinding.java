/*
 * Abstract data binding for a card holding one image; it keeps the card and image views passed in
 * by a subclass, plus protected slots for a list item and two handlers that stay null until a
 * subclass stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public abstract class ImageCardBaseBinding extends ViewDataBinding {

  public final CardView cardView;

  public final ImageView imageView;

  protected PropertyListItemSealed item;

  protected Counted secondaryHandler;

  protected NoteActionListener primaryHandler;

  protected ImageCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.imageView = imageView;
  }
}
