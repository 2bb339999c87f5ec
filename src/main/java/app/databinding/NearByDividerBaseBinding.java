/*
 * Abstract data-binding base for a divider card that holds a title. It has three bindable values:
 * the divider item, a Counted click handler and a NoteActionListener. The constructor stores the
 * card and title views that the concrete subclass maps from the layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public abstract class NearByDividerBaseBinding extends ViewDataBinding {

    public final CardView card;

    protected PropertyListItemSealed.NearByDivider divider;

    public final TextView title;

    protected Counted clickHandler;

    protected NoteActionListener listener;

    protected NearByDividerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView card, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.title = title;
    }

}
