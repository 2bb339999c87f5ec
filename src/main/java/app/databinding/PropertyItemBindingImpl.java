/*
 * Attaches one click listener to the root layout; on click it reports an OpenWeb event with the
 * current count and item. Setters only store a variable and mark a dirty bit. executeBindings
 * reacts solely to the invalidateAll bit, and the click path reads fields at click time, so later
 * setter calls take effect without view work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public class PropertyItemBindingImpl extends PropertyItemBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    // Maps the image view id to its slot in the bindings array
    static {
        viewsWithIds.put(2131361989, 1);
    }

    private final View.OnClickListener clickListener;
    /**
     * The constructor's invalidateAll replaces the initial -1 with 8. Bits: 1 item, 2 viewData, 4
     * listener, 8 full invalidation.
     */
    private long dirtyFlags = -1L;

    public PropertyItemBindingImpl(DataBindingComponent component, View view) {
        // mapBindings fills a two-slot array: slot 0 is the root layout, slot 1 the view listed in
        // viewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, includedLayouts, viewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for any id other than the three handled here.
        if (25 == variableId) {
            setItem((PropertyListItemSealed) value);
            return true;
        }
        if (20 == variableId) {
            setViewData((Counted) value);
            return true;
        }
        if (2 == variableId) {
            setListener((NoteActionListener) value);
            return true;
        }
        return false;
    }

    public void setListener(NoteActionListener value) {

        this.listener = value;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(2);

        // Schedules executeBindings; with only bit 4 set, that pass changes no view.
        super.requestRebind();
    }

    public void setViewData(Counted value) {

        this.viewData = value;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(20);

        super.requestRebind();
    }

    public void setItem(PropertyListItemSealed value) {

        this.item = value;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        PropertyListItemSealed item = this.item;
        Counted viewData = this.viewData;
        NoteActionListener listener = this.listener;

        // Both listener and viewData are required, since the count comes from viewData; item is
        // passed as is and may be null.
        if (listener != null && viewData != null) {
            listener.onUiAction(viewData.getCount(), ListingCardEvent.OpenWeb, item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Copies and clears the bits under the lock, so bits a setter adds meanwhile are kept for
        // the next pass.
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Only the invalidateAll bit attaches the listener; item, viewData and listener changes
        // need no view work because the click callback reads them live.
        if ((dirty & 8L) != 0) {

            this.rootLayout.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending setter bits with the single
            // full-rebind bit.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    private PropertyItemBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (ConstraintLayout) bindings[0], (ShapeableImageView) bindings[1]);
        rootLayout.setTag(null);
        setRootTag(view);
        // Source id 1 arrives as sourceId in _internalCallbackOnClick; this is the only click
        // source created here.
        clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

}
