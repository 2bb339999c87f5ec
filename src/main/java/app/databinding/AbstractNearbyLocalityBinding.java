/*
 * Abstract data-binding base for a nearby-locality row. It fixes the name TextView at construction
 * and keeps the locality, extras bundle, count provider and action listener as protected state. A
 * subclass fills that state through setters and reads it on click.
 */
package app.databinding;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public abstract class AbstractNearbyLocalityBinding extends ViewDataBinding {

    // views
    @NonNull
    public final TextView nameView;

    // variables
    protected PropertyListItemSealed.NearByLocalitiesData nearbyLocality;
    protected Bundle extras;
    protected Counted itemProvider;
    protected NoteActionListener actionHandler;

    /**
     * nameView is final, so the subclass must pass the TextView it has already located here; it
     * cannot be swapped later.
     */
    protected AbstractNearbyLocalityBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull TextView nameView) {
        super(bindingComponent, root, localFieldCount);
        this.nameView = nameView;
    }
}
