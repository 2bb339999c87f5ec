/*
 * Declares the abstract base binding for a note item. It holds final view references, set once in
 * the constructor, plus nullable note data, listener and card state that subclasses assign.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.models.NoteData;

public abstract class ViewNotesItemBinding extends ViewDataBinding {
    @NonNull
    public final Group groupContent;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final DateTimePickerBinding noteDetail;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final TextView priceView;
    public final TextView rentView;
    public final TextView locationView;
    /**
     * These are stored variables for subclasses, and all start as null.
     */
    @Nullable
    protected NoteData noteData;
    @Nullable
    protected NoteActionListener listener;
    @Nullable
    protected Counted cardState;

    /**
     * Subclasses pass the views in this exact order; the fields are set only here. noteDetail is
     * the binding of the included detail layout.
     */
    protected ViewNotesItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Group groupContent, ImageView imageView
            , DateTimePickerBinding noteDetail, TextView titleView
            , TextView subtitleView, ImageView iconView
            , TextView priceView, TextView rentView
            , TextView locationView
    ) {
        // _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from
        // it.
        super(_bindingComponent, _root, _localFieldCount);
        this.groupContent = groupContent;
        this.imageView = imageView;
        this.noteDetail = noteDetail;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.priceView = priceView;
        this.rentView = rentView;
        this.locationView = locationView;
    }

}
