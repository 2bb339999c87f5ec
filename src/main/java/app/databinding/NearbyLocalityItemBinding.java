/*
 * Binds a nearby-locality row. It shows the locality's name in the inherited nameView, and when
 * the root LinearLayout is tapped it reports the tap to a NoteActionListener together with a count
 * from the item provider, the locality and an extras bundle. Setters store values and mark
 * dirtyFlags bits under the lock before requesting a rebind. executeBindings reads only the
 * locality, so extras, provider and listener matter only at click time, when they are read fresh
 * from the fields.
 */
package app.databinding;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import app.enums.ListingCardEvent;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class NearbyLocalityItemBinding extends AbstractNearbyLocalityBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    // listeners
    private final View.OnClickListener rootClickListener;
    // bit 0: nearbyLocality, bit 1: extras, bit 2: itemProvider, bit 3: listener, bit 4: full rebind
    private long dirtyFlags = -1L;

    public NearbyLocalityItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 2 views: index 0 becomes rootLayout here and index 1 is passed up as
        // nameView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (25 == variableId) {
            setNearbyLocality((PropertyListItemSealed.NearByLocalitiesData) variable);
        } else if (4 == variableId) {
            setExtras((Bundle) variable);
        } else if (20 == variableId) {
            setItemProvider((Counted) variable);
        } else if (2 == variableId) {
            setListener((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores into the inherited actionHandler field and sets bit 3. No view depends on it, so the
     * change shows only on the next tap.
     */
    public void setListener(@Nullable NoteActionListener Listener) {
        this.actionHandler = Listener;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setExtras(@Nullable Bundle Extras) {
        this.extras = Extras;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setItemProvider(@Nullable Counted ItemProvider) {
        this.itemProvider = ItemProvider;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setNearbyLocality(@Nullable PropertyListItemSealed.NearByLocalitiesData NearbyLocality) {
        this.nearbyLocality = NearbyLocality;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    /**
     * Values are read from the fields at tap time. Both actionHandler and itemProvider must be
     * non-null or the tap is ignored; the locality and extras may be null and are passed through.
     * Example: with a provider whose getCount returns 5, the listener receives 5, the
     * NearByLocality event, the locality and the bundle.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PropertyListItemSealed.NearByLocalitiesData nearbyLocality = this.nearbyLocality;
        Bundle extras = this.extras;
        Counted itemProvider = this.itemProvider;
        NoteActionListener actionHandler = this.actionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;
        // actionHandler != null && itemProvider != null
        boolean actionHandlerJavaLangObjectNullItemProviderJavaLangObjectNull = false;
        // itemProvider != null
        boolean itemProviderJavaLangObjectNull = false;

        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        itemProviderJavaLangObjectNull = (itemProvider) != (null);
        actionHandlerJavaLangObjectNullItemProviderJavaLangObjectNull = (actionHandlerJavaLangObjectNull) && (itemProviderJavaLangObjectNull);
        if (actionHandlerJavaLangObjectNullItemProviderJavaLangObjectNull) {
            actionHandler.onUiActionWithState(itemProvider.getCount(), ListingCardEvent.NearByLocality, nearbyLocality, extras);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PropertyListItemSealed.NearByLocalitiesData nearbyLocality = this.nearbyLocality;
        String nearbyLocalityName = null;

        // 0x11 is bit 0 (locality) or bit 4 (full rebind); a null locality sets the name text to
        // null.
        if ((dirtyFlags & 0x11L) != 0) {
            if (nearbyLocality != null) {
                nearbyLocalityName = nearbyLocality.getName();
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, nearbyLocalityName);
        }
        // The listener is attached only on a full rebind, which the constructor's invalidateAll
        // triggers.
        if ((dirtyFlags & 0x10L) != 0) {
            this.rootLayout.setOnClickListener(this.rootClickListener);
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
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * The single child view goes to the superclass as nameView. Tags are cleared and the root tag
     * is set before invalidateAll schedules the first full bind.
     */
    private NearbyLocalityItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.nameView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.rootClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }
}
