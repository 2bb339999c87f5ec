/*
 * Binds a reminder suggestion row. It shows the suggestion's content in the inherited text view
 * and uses its enabled flag to set the root's alpha and the icon's rotation. Only setData marks
 * dirtyFlags and requests a rebind; the listener and item provider setters just store their
 * values, and this binding attaches no click listener. executeBindings takes and clears the mask
 * and writes the views on data changes or a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.models.ReminderSuggestionData;

public class ReminderSuggestionBinding2 extends ReminderSuggestionViewItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // bit 0: suggestion, bit 3: full rebind
    private long dirtyFlags = -1L;

    public ReminderSuggestionBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 3 views: index 0 is the root layout, 1 the text view and 2 the icon,
        // as cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (25 == variableId) {
            setData((ReminderSuggestionData) variable);
        } else if (20 == variableId) {
            setItemProvider((Counted) variable);
        } else if (2 == variableId) {
            setListener((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable NoteActionListener Listener) {
        this.listener = Listener;
    }

    /**
     * The provider is stored in the inherited clickHandler field; no dirty bit or rebind follows.
     */
    public void setItemProvider(@Nullable Counted ItemProvider) {
        this.clickHandler = ItemProvider;
    }

    public void setData(@Nullable ReminderSuggestionData Data) {
        this.suggestion = Data;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ReminderSuggestionData suggestion = this.suggestion;
        String suggestionContent = null;
        // enabled ? 0.0f : 45.0f
        float iconRotation = 0.0f;
        boolean enabled = false;
        // enabled ? 1.0f : 0.5f
        float rootAlpha = 0.0f;

        // 0x9 is bit 0 (suggestion) or bit 3 (full rebind). A null suggestion leaves enabled
        // false, so the row is drawn dimmed and rotated with null text.
        if ((dirtyFlags & 0x9L) != 0) {
            if (suggestion != null) {
                suggestionContent = suggestion.getContent();
                enabled = suggestion.getEnabled();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= (enabled) ? 160L : 80L;
            }

            // Example: enabled true gives alpha 1.0 and rotation 0; enabled false gives alpha 0.5
            // and rotation 45 degrees.
            rootAlpha = (enabled) ? 1.0f : 0.5f;
            if (!enabled) {
                iconRotation = 45.0f;
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // setRotation and setAlpha exist only from API level 11, so below that the row keeps
            // its default look and only the text is set.
            if (getBuildSdkInt() >= 11) {
                this.icon.setRotation(iconRotation);
                this.rootLayout.setAlpha(rootAlpha);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, suggestionContent);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private ReminderSuggestionBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            );
        this.icon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
