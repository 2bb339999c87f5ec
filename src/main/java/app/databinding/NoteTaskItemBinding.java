/*
 * Data binding for a note task row with a checkbox, a text input and a delete icon under a
 * ConstraintLayout root. It accepts three variables through setVariable but only stores them. No
 * setter marks a dirty bit or requests a rebind, and executeBindings writes no view, so nothing in
 * this class copies the variables into the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.models.NoteTaskData;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public class NoteTaskItemBinding extends NotesViewItemBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;
    
    static {

        // mapBindings puts the checkbox at slot 1, the input at 2 and the delete icon at 3. The
        // super call reads those slots in a different order: checkbox, icon, input.
        sViewsWithIds.put(R.id.cb_task_done, 1);
        sViewsWithIds.put(R.id.edit_text_note_input, 2);
        sViewsWithIds.put(R.id.iv_delete, 3);

    }
    
    
    public NoteTaskItemBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }
    
    
    private NoteTaskItemBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (AppCompatCheckBox) array[1], (ImageView) array[3], (EditText) array[2]);
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Ids 25, 20 and 2 select the task-data, callback and listener setters. Any other id
        // returns false and stores nothing. A value of the wrong type fails the cast with
        // ClassCastException.
        if (25 == variableId) {
            this.setNoteTaskData((NoteTaskData) variable);
        } else if (20 == variableId) {
            this.setCallback((Counted) variable);
        } else {
            if (2 != variableId) {
                return false;
            }
            this.setNoteViewModel((NoteActionListener) variable);
        }
        return true;
    }
    
    public void setNoteViewModel(final NoteActionListener noteViewModel) {
        // Storing the field alone leaves dirtyFlags unchanged, so hasPendingBindings does not
        // report this change.
        this.noteViewModel = noteViewModel;
    }
    
    
    public void setCallback(final Counted noteActionHandler) {
        this.noteActionHandler = noteActionHandler;
    }
    
    
    public void setNoteTaskData(final NoteTaskData noteTask) {
        this.noteTask = noteTask;
    }
    
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is the only bit this class sets. Any nonzero value keeps hasPendingBindings
            // true until executeBindings clears it.
            this.dirtyFlags = 8L;
        }
        super.requestRebind();
    }
}
