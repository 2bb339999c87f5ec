/*
 * Binds a card layout holding a label and a RecyclerView. inflate creates the card and hands it to
 * bind, which finds the two children by id and returns a binding, or throws an exception naming
 * the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListCardBinding implements ViewBinding {

  @NonNull
  private final CardView rootCard;

  /**
   * Same object as the root: bind fills it by casting the root view, not by a child lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final RecyclerView listView;

  private ListCardBinding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull TextView labelView, @NonNull RecyclerView listView) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.labelView = labelView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  /**
   * attachToParent true needs a non-null parent; the card is added with addView after inflation so
   * bind receives the card itself.
   */
  @NonNull
  public static ListCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131559422, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A failed lookup breaks out with id set to that view's id, which the lines after the block
    // turn into a resource name for the message.
    missingId: {
      CardView cardView = (CardView) rootView;

      id = 2131365367;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = 2131367141;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new ListCardBinding((CardView) rootView, cardView, labelView, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
