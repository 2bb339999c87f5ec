/*
 * Binds one collaborator row. A single text view shows the collaborator's name, or the phone
 * number when the name is null, and a tap on it reports a collaborator-selected event. Three
 * setters store the collaborator, contact source and action handler in the base-class fields, mark
 * a dirty bit and request a rebind. executeBindings then reads and clears those bits under the
 * object lock and updates only the views whose inputs changed. The click path reads the current
 * fields when the tap happens, so the handler and source need no rebinding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.models.CollaboratorData;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import app.listing.handlers.NoteEvent;

public class CollaboratorBinding extends CollaboratorViewItemBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;


    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = null;
    }

    private final ConstraintLayout root;

    private final View.OnClickListener clickListener;

    /**
     * Bit 0x1 marks the collaborator, 0x2 the contact source, 0x4 the action handler and 0x8 a
     * full invalidation. The constructor's invalidateAll replaces the initial all-ones value with
     * 0x8.
     */
    private long dirtyFlags = -1L;

    public CollaboratorBinding(DataBindingComponent component, View root0) {
        // mapBindings fills two slots: slot 0 is the root and slot 1 is the name text view, which
        // the private constructor casts.
        this(component, root0, ViewDataBinding.mapBindings(component, root0, 2, includes, viewIdMap));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller that the variable does not belong to
        // this layout.
        if (25 == variableId) {
            setCollaborator((CollaboratorData) variable);
        } else if (20 == variableId) {
            setContactSource((Counted) variable);
        } else if (2 == variableId) {
            setActionHandler((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionHandler(NoteActionListener ActionHandler) {
        this.actionHandler = ActionHandler;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setContactSource(Counted ContactSource) {
        this.contactSource = ContactSource;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setCollaborator(CollaboratorData Collaborator) {
        this.collaborator = Collaborator;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    // safe dispatch click handler
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        CollaboratorData data = collaborator;
        Counted source = contactSource;
        NoteActionListener handler = actionHandler;
        // A tap with no handler or no contact source is dropped. The collaborator itself may be
        // null and is passed on as it is, together with the source's current count.
        if (handler != null && source != null) {
            handler.onUiAction(source.getCount(), NoteEvent.COLLABORATOR_SELECTED, data);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the bits under the lock means a setter that runs during binding
            // marks new work instead of losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String name = null;
        String contactValue = null;
        boolean hasName = false;
        CollaboratorData data = collaborator;
        // Mask 0x9 means the collaborator changed or everything was invalidated.
        if ((dirtyFlags & 0x9L) != 0) {
            if (data != null) {
                name = data.getName();
            }
            if (name != null) {
                // An empty but non-null name still counts as present, so only a null name falls
                // back to the phone number.
                hasName = true;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= hasName ? 0x20L : 0x10L;
            }
        }
        // Fall back to the phone number when there is no name
        if ((dirtyFlags & 0x10L) != 0) {
            if (data != null) {
                contactValue = data.getPhone();
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Example: a null name with a phone set shows the phone number, and any non-null name
            // shows that name.
            name = (hasName ? name : contactValue);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, name);
        }
        // The listener object never changes during the binding's lifetime, so it is attached only
        // on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {
            this.nameView.setOnClickListener(clickListener);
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
            // The value is assigned rather than OR-ed in, which is enough because 0x8 matches both
            // masks that executeBindings tests, 0x9 and 0x8.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private CollaboratorBinding(DataBindingComponent component, View root0, Object[] bindings) {
        super(component, root0, 0, (TextView) bindings[1]);
        // Clears the view tag that mapBindings used to find this view.
        this.nameView.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root0);
        // Source id 1 comes back to _internalCallbackOnClick, which ignores it because there is
        // only one clickable view.
        clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

}
