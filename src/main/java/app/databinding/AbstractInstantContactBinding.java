/*
 * Abstract data-binding base that holds one message TextView and three protected variable slots: a
 * note listener, a counted callback and an instant-contact model. This class never assigns the
 * slots, so they start null.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class AbstractInstantContactBinding extends ViewDataBinding {
    
    public final TextView messageText;
    protected NoteActionListener checkCallback;
    protected Counted actionCallback;
    protected PropertyListItemSealed.InstantContactModel contactModel;
    
    protected AbstractInstantContactBinding(final Object bindingComponent, final View view, final int localFieldCount, final TextView messageText) {
        super(bindingComponent, view, localFieldCount);
        this.messageText = messageText;
    }
}
