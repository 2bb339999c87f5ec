/*
 * Binds a card layout holding a switch and an image, and takes a listing item, a callback and a
 * listener as variables. The setters only store their values in superclass fields; they set no
 * dirty bit and request no rebind. executeBindings only clears the flags, so these variables
 * update no view here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public class WhatsAppItemBinding2 extends WhatsAppItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        // Two ids map to slots 1 and 2. Slot 0 is the root, which the constructor casts to
        // CardView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131367441, 1);
        sViewsWithIds.put(2131364375, 2);
    }

    public WhatsAppItemBinding2(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds)
        );
    }

    private WhatsAppItemBinding2(
            DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Slot 0 is passed first as the card, then slot 2 as the ImageView and slot 1 as the
        // SwitchCompat. This follows the superclass parameter order, not the slot order.
        super(bindingComponent, root, 0,
                (CardView) bindings[0],
                (ImageView) bindings[2],
                (SwitchCompat) bindings[1]
        );
        // Clearing the card's tag is done before setRootTag, which then tags the root for this
        // binding.
        this.card.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for ids 25, 20 and 2. Any other id returns false without storing
        // anything.
        if (25 == variableId) {
            setItem((PropertyListItemSealed.WhatsAppItem) variable);
        } else if (20 == variableId) {
            setCallback((Counted) variable);
        } else if (2 == variableId) {
            setListener((NoteActionListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setListener(@Nullable NoteActionListener listener) {
        this.mListener = listener;
    }

    public void setCallback(@Nullable Counted callback) {
        // The callback is stored in the superclass field mPresenter.
        this.mPresenter = callback;
    }

    public void setItem(@Nullable PropertyListItemSealed.WhatsAppItem item) {
        this.mWhatsAppItem = item;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Stays 8 until executeBindings clears it, so hasPendingBindings reports true between
            // construction and the first pass.
            this.mDirtyFlags = 8L;
        }

        requestRebind();
    }
}
