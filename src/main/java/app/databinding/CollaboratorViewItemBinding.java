/*
 * Base holder for the collaborator row: it keeps the single name text view and the three variables
 * that the subclass setters store and that its binding and click code read.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.models.CollaboratorData;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class CollaboratorViewItemBinding extends ViewDataBinding {

    protected NoteActionListener actionHandler;
    protected Counted contactSource;
    protected CollaboratorData collaborator;
    public final TextView nameView;

    protected CollaboratorViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      TextView nameView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameView = nameView;
    }

}
