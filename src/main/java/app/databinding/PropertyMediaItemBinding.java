/*
 * Declares the image, card, title and thumbnail views, plus the media item, action handler and
 * action source variables, for a property media item binding. A subclass supplies the views
 * through the constructor and fills the variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class PropertyMediaItemBinding extends ViewDataBinding {

    protected PropertyMediaItemBinding(Object component, View root, int localFieldCount
        , ImageView imageView, CardView cardView, TextView titleView, ImageView thumbnailView) {
        // Views are stored as passed; no lookup happens here.
        super(component, root, localFieldCount);
        this.imageView = imageView;
        this.cardView = cardView;
        this.titleView = titleView;
        this.thumbnailView = thumbnailView;
    }

    public final ImageView imageView;

    public final CardView cardView;

    public final TextView titleView;

    public final ImageView thumbnailView;

    protected PropertyMediaItemNew mMediaItem;

    protected NoteActionListener mActionHandler;

    protected Counted mActionSource;

}
