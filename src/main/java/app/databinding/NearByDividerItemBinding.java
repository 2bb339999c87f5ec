/*
 * Concrete binding for the divider card. Only the divider value affects the views: it writes a
 * title built from a fixed prefix and the divider's title. setDivider records bit 1 and requests a
 * rebind, the constructor's invalidateAll sets bit 8, and executeBindings writes the title when
 * either bit is set. The listener and click handler are stored without marking anything dirty,
 * because no view reads them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class NearByDividerItemBinding extends NearByDividerBaseBinding {
    private static final ViewDataBinding.IncludedLayouts emptyIncludes = null;

    private static final SparseIntArray viewIdsToIndex = null;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the first executeBindings
     * clears the flags.
     */
    private long pendingFlags = -1;

    public NearByDividerItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots are filled: the card at 0 and the title at 1, both found through binding tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, emptyIncludes, viewIdsToIndex));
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
        // Unknown ids return false so the caller knows the variable was not consumed.
        if (25 == variableId) {
            setDivider((PropertyListItemSealed.NearByDivider) variable);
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
        // Only stores the value; there is no flag and no rebind, because executeBindings never
        // reads this field.
        this.listener = listener;
    }

    public void setClickHandler(Counted clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setDivider(PropertyListItemSealed.NearByDivider divider) {
        this.divider = divider;
        // ORing bit 1 keeps any other pending bit until the next pass runs.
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

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock, so a setDivider that lands mid-pass schedules
            // another pass.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        PropertyListItemSealed.NearByDivider businessDivider = divider;
        String titleText = null;
        // Bits 1 and 8: the divider changed, or a full rebind was requested.
        long dividerFlags = dirtyFlags & 9;
        if (dividerFlags != 0) {
            if (businessDivider != null) {
                titleText = businessDivider.getTitle();
            }

            // For a divider titled Downtown, for example, the text becomes the fixed prefix
            // followed by Downtown.
            titleText = "Showing properties near by " + titleText;
        }
        if ((dirtyFlags & 9) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(title, titleText);
        }
    }

    private NearByDividerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CardView) bindings[0], (TextView) bindings[1]);
        // Clears the tags that mapBindings used to locate these views.
        card.setTag(null);
        title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
