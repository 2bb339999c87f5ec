/*
 * Concrete binding for the nearby-place row: it writes the place name to the title, and a click on
 * the root reports an OpenNearBy event with the place. Each of the three setters ORs its own bit
 * (place 1, handler 2, listener 4) and requests a rebind; invalidateAll sets bit 8.
 * executeBindings updates the title only for bit 1 or 8 and attaches the click listener only for
 * bit 8. The handler and listener are read at click time rather than written to views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.views.BindingAdaptersKt;
import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.NearByPlaces;

public class NearByPlacesItemBinding extends NearByPlacesBaseBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts emptyIncludes = null;

    /**
     * The icon is mapped by id into slot 2 instead of by binding tag. Root (slot 0) and title
     * (slot 1) come from tags, so the constructor clears only those two tags.
     */
    private static final SparseIntArray viewIdsToIndex = new SparseIntArray();
    private final View.OnClickListener clickListener;

    /**
     * Starts with every bit set, so the binding reports pending work until the first pass clears
     * the flags.
     */
    private long pendingFlags = -1;

    private final ConstraintLayout root;

    static {
        viewIdsToIndex.put(2131365520, 2);
    }

    public NearByPlacesItemBinding(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 3, emptyIncludes, viewIdsToIndex));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 8;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false. A value of the wrong type throws ClassCastException at the
        // cast.
        if (25 == variableId) {
            setPlaces((NearByPlaces) variable);
        } else if (20 == variableId) {
            setClickHandler((Counted) variable);
        } else if (2 == variableId) {
            setListener((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(NoteActionListener listener) {
        this.listener = listener;
        // ORing keeps other unbound bits. The resulting pass does not change any view for this bit
        // alone.
        synchronized (this) {
            pendingFlags |= 4;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setClickHandler(Counted clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            pendingFlags |= 2;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setPlaces(NearByPlaces places) {
        this.place = places;
        synchronized (this) {
            pendingFlags |= 1;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // com.selrezo.app.generated.callback.OnClickListener.Listener
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Takes a snapshot of the three fields. The event is sent only when both the listener and
        // the handler are set, and the place is passed as is, even if it is null. The handler
        // supplies the count argument through getCount.
        NearByPlaces placeModel = place;
        Counted handler = clickHandler;
        NoteActionListener actionListener = listener;
        if (actionListener != null && handler != null) {
            actionListener.onUiAction(handler.getCount(), ListingCardEvent.OpenNearBy, placeModel);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        String titleText = null;
        // Copies and clears the flags under the lock so a concurrent setter schedules a fresh
        // pass.
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        NearByPlaces places = place;
        // A null place leaves titleText null, and that null is still passed to bindTextOrHide on a
        // place change or full rebind.
        if ((dirtyFlags & 9) != 0 && places != null) {
            titleText = places.getName();
        }

        // Only invalidateAll sets bit 8, so the listener is attached on the first pass rather than
        // on every setter call.
        if ((dirtyFlags & 8) != 0) {
            root.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 9) != 0) {
            BindingAdaptersKt.bindTextOrHide(title, titleText);
        }
    }

    private NearByPlacesItemBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0, (TextView) bindings[1], (ImageView) bindings[2]);
        root = (ConstraintLayout) bindings[0];
        root.setTag(null);
        title.setTag(null);
        setRootTag(rootView);
        // Source id 1 is the only callback, so _internalCallbackOnClick does not check sourceId.
        this.clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }
}
