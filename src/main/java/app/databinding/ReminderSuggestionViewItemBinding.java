/*
 * Abstract data-binding base for a reminder suggestion row with an icon and a text. It has three
 * bindable values, the suggestion data, a Counted click handler and a NoteActionListener, which a
 * subclass sets. The constructor only stores the two views that the subclass maps from the layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.models.ReminderSuggestionData;

public abstract class ReminderSuggestionViewItemBinding extends ViewDataBinding {

    protected Counted clickHandler;

    public final ImageView icon;

    protected NoteActionListener listener;

    protected ReminderSuggestionData suggestion;

    public final TextView text;

    protected ReminderSuggestionViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.text = text;
    }
}
