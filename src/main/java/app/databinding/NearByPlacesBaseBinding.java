/*
 * Abstract data-binding base for a nearby-place row with a title and an icon. It has three
 * bindable values: the place, a Counted handler and a NoteActionListener. Its static inflate
 * methods inflate item_near_by_place through ViewDataBinding.inflateInternal. That call builds the
 * binding class registered for the layout and returns it cast to this base type.
 */
package app.databinding;

import com.selrezo.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.NearByPlaces;

public abstract class NearByPlacesBaseBinding extends ViewDataBinding {
    protected Counted clickHandler;

    public final ImageView icon;

    protected NoteActionListener listener;
    protected NearByPlaces place;
    public final TextView title;

    protected NearByPlacesBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title, ImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.icon = icon;
    }

    public static NearByPlacesBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which is null unless one was set through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NearByPlacesBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the binding registered for the layout does not
        // extend this class.
        return (NearByPlacesBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_near_by_place, root, attachToRoot, component);
    }
}
