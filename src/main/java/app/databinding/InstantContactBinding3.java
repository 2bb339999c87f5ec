/*
 * Binding for an instant-contact row whose only mapped child is a text view. Its three setters
 * store the model, contact source and callback in base-class fields without marking dirty bits or
 * requesting a rebind. executeBindings writes no views and only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public class InstantContactBinding3 extends AbstractInstantContactBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The view with this id fills slot 1, which is cast to TextView and passed to the base
        // class.
        viewIdMap.put(2131365203, 1);
    }

    private final ConstraintLayout root;
    private long dirtyFlags = -1L;

    public InstantContactBinding3(DataBindingComponent component, View root0) {
        this(component, root0, ViewDataBinding.mapBindings(component, root0, 2, includes, viewIdMap));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 25, 20 and 2 go to the model, source and callback setters, the same ids the
        // collaborator row uses; any other id returns false.
        if (25 == variableId) {
            setModel((PropertyListItemSealed.InstantContactModel) variable);
        } else if (20 == variableId) {
            setContactSource((Counted) variable);
        } else if (2 == variableId) {
            setCheckCallback((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    public void setCheckCallback(NoteActionListener CheckCallback) {
        // A plain assignment, so the new value is held without any rebind.
        this.checkCallback = CheckCallback;
    }

    public void setContactSource(Counted ContactSource) {
        actionCallback = ContactSource;
    }

    public void setModel(PropertyListItemSealed.InstantContactModel Model) {
        contactModel = Model;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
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
            // Any non-zero value makes hasPendingBindings return true until executeBindings runs.
            dirtyFlags = 0x8;
        }
        requestRebind();
    }

    private InstantContactBinding3(DataBindingComponent component, View root0, Object[] bindings) {
        super(component, root0, 0, (TextView) bindings[1]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root0);
        invalidateAll();
    }

}
