/*
 * Binds one string variable to a single text view. setText stores the value, marks bit 1 and
 * requests a rebind. executeBindings then pushes the text to textView when bit 1 or the
 * invalidateAll bit 2 is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;


public class TextItemBinding2 extends TextItemBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;

    private final ConstraintLayout rootLayout;
    /**
     * The constructor's invalidateAll replaces the initial -1 with 2; bit 1 tracks text changes.
     */
    private long dirtyFlags = -1L;

    public TextItemBinding2(DataBindingComponent component, View view) {
        // Two slots: 0 is the root layout, 1 the text view; viewsWithIds is null, so no view is
        // located by id.
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, includedLayouts, viewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Id 21 matches the value setText passes to notifyPropertyChanged; any other id returns
        // false.
        if (21 == variableId) {
            setText((String) value);
            return true;
        }
        return false;
    }

    @Override
    public void setText(String value) {
        this.text = value;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Snapshot and clear under the lock, so a concurrent setText bit is kept for the next
        // pass.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0L;
        }
        String text = this.text;
        if ((dirty & 3L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(textView, text);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns bit 2 alone, which the mask 3 in executeBindings covers, so the text is
            // reapplied even if unchanged.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    private TextItemBinding2(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (MaterialTextView) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        textView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

}
