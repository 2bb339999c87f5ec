/*
 * Binding for a row with a RecyclerView, a title and an icon under a ConstraintLayout root, handed
 * to AbstractRecyclerBinding. The three setters only store the item, click handler and listener;
 * they set no flag and request no rebind. executeBindings clears the pending flags and writes
 * nothing to the views. hasPendingBindings therefore turns false after the first pass and stays
 * false until invalidateAll runs again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class PropertyListItemBinding2 extends AbstractRecyclerBinding {
    private PropertyListItemSealed item;
    private Counted clickHandler;
    private NoteActionListener listener;
    private static final ViewDataBinding.IncludedLayouts emptyIncludes = null;

    private static final SparseIntArray viewIdsToIndex = new SparseIntArray();
    private long pendingFlags = -1;

    private final ConstraintLayout root;

    static {
        // These three ids map to slots 1 to 3 by id. Slot 0, the root, is the only view found
        // through its tag, and mapBindings is told to fill four slots.
        viewIdsToIndex.put(2131363235, 1);
        viewIdsToIndex.put(2131365581, 2);
        viewIdsToIndex.put(2131363234, 3);
    }

    public PropertyListItemBinding2(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 4, emptyIncludes, viewIdsToIndex));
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
            // Sets bit 8 so that hasPendingBindings reports true and requestRebind schedules a
            // pass; executeBindings then resets the flags to 0.
            pendingFlags = 8;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false. A value of the wrong type throws ClassCastException at the
        // cast.
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((PropertyListItemSealed) variable);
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
    }

    public void setClickHandler(Counted clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setItem(PropertyListItemSealed item) {
        this.item = item;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.pendingFlags = 0;
        }
    }

    private PropertyListItemBinding2(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // The base class receives the views in the order RecyclerView (slot 3), TextView (slot 1),
        // ImageView (slot 2), following the id map above. Only the root had a binding tag, so only
        // its tag is cleared.
        super(bindingComponent, rootView, 0, (RecyclerView) bindings[3], (TextView) bindings[1], (ImageView) bindings[2]);
        this.root = (ConstraintLayout) bindings[0];
        root.setTag(null);
        setRootTag(rootView);
        invalidateAll();
    }
}
