/*
 * Binds one note item. The constructor maps the root and nine id-mapped views into ten slots and
 * hands them to the base. Setters or setVariable store the listener, card state and note data.
 * executeBindings only clears the dirty flags, so this class fills no view from the stored
 * variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.models.NoteData;

public class NoteBinding extends ViewNotesItemBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each of nine view ids to a slot from 1 to 9; slot 0 holds the root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.contentGroup, 1);
        sViewsWithIds.put(R.id.view, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.rent, 4);
        sViewsWithIds.put(R.id.subtitle, 5);
        sViewsWithIds.put(R.id.price, 6);
        sViewsWithIds.put(R.id.loc, 7);
        sViewsWithIds.put(R.id.icon, 8);
        sViewsWithIds.put(R.id.preppedMessage, 9);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public NoteBinding(@NonNull DataBindingComponent bindingComponent,
                       @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }

    private NoteBinding(DataBindingComponent bindingComponent, View root,
                        Object[] bindings) {
        // Slot 1 is passed to DateTimePickerBinding.bind when its view exists, else null is
        // passed. The other slots are cast straight to their view types.
        super(bindingComponent, root, 0
                , (Group) bindings[6]
                , (ImageView) bindings[7]
                // bound
                , bindings[1] != null ? DateTimePickerBinding.bind((View) bindings[1]) : null
                // views
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (ImageView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
        );

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);

        // Sets bit 0x8 and requests a rebind; the rebind later clears the flags.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock keeps hasPendingBindings false until the next invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * True only between an invalidateAll and the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 2, 20 and 25 select a setter; any other id returns false.
        if (2 == variableId) {
            setActionListener((NoteActionListener) variable);
        } else if (20 == variableId) {
            setCardState((Counted) variable);
        } else if (25 == variableId) {
            setNoteData((NoteData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each setter below only stores its value, with no dirty bit, notification or rebind.
     */
    public void setActionListener(@Nullable
                                  NoteActionListener actionListener) {
        this.listener = actionListener;
    }

    public void setCardState(@Nullable
                             Counted cardState) {
        this.cardState = cardState;
    }

    public void setNoteData(@Nullable
                            NoteData noteData) {
        this.noteData = noteData;
    }

}
