/*
 * Handles the header and footer of a property listing card, but binds no data into its views:
 * executeBindings only attaches one click listener to the footer call-to-action. The sealed item,
 * the action source and the action handler are stored by their setters and read only when the
 * footer is tapped. That tap reports a ViewAllClicked event with the source's count and the item.
 * Setting any of the three marks a dirty bit and requests a rebind, yet executeBindings acts only
 * on the full-rebind bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public class PropertyListBindingImpl extends PropertyListItemBinding6 implements com.selrezo.app.generated.callback.OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // Maps each view id to its slot in the bindings array, so mapBindings fills slots 2 to 11
        // by id; slots 0 and 1 are left for views found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleView, 2);
        sViewsWithIds.put(R.id.subtitleView, 3);
        sViewsWithIds.put(R.id.headerImage, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.pagerIndicator, 6);
        sViewsWithIds.put(com.selrezo.app.R.id.actionText, 7);
        sViewsWithIds.put(com.selrezo.app.R.id.extraView, 8);
        sViewsWithIds.put(com.selrezo.app.R.id.viewAllButton, 9);
        sViewsWithIds.put(com.selrezo.app.R.id.carouselRecycler, 10);
        sViewsWithIds.put(com.selrezo.app.R.id.propertiesList, 11);
    }

    
    // 0x1: item, 0x2: action source, 0x4: action handler, 0x8: full rebind
    private long mDirtyFlags = -1L;
    
    private final View.OnClickListener clickListener;

    public PropertyListBindingImpl(DataBindingComponent component, View root) {
        // Twelve slots: the highest slot index in sViewsWithIds is 11, plus one.
        this(component, root, ViewDataBinding.mapBindings(component, root, 12, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setSealedItem((PropertyListItemSealed) variable);
        } else if (20 == variableId) {
            setActionSource((Counted) variable);
        } else if (2 == variableId) {
            setActionHandler((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionHandler(NoteActionListener actionHandler) {
        mActionHandler = (actionHandler);
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        super.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setActionSource(Counted actionSource) {
        mActionSource = (actionSource);
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setSealedItem(PropertyListItemSealed sealedItem) {
        mSealedItem = (sealedItem);
        synchronized(this) {
            // None of the bits 0x1, 0x2 or 0x4 is checked in executeBindings, so these setters
            // change no view and matter only for the next tap.
            mDirtyFlags |= 0x1L;
        }
        super.notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PropertyListItemSealed sealedItem = mSealedItem;
        Counted actionSource = mActionSource;
        NoteActionListener actionHandler = mActionHandler;
        
        
        // The tap is dropped unless both the handler and the source are set. The item may still be
        // null and is passed as it is; all three values are read at tap time, not at bind time.
        if (actionHandler != null && actionSource != null) {
            actionHandler.onUiAction(actionSource.getCount(), ListingCardEvent.ViewAllClicked, sealedItem);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-rebind bit 0x8 leads to any work here; the setter bits are cleared with no
        // view change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.footerCta.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        super.requestRebind();
    }
    /**
     * Slot 0 is the headerLayout root and slot 1 the footer, both located by tag. Slots 2 to 6 come
     * from sViewsWithIds.
     */
    private PropertyListBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Slot 4, the header image, becomes imageView and slot 1 becomes footerCta; the base
        // constructor's parameter order is followed here, not slot order.
        super(component, root, 0, (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]);
        // Only the two views found by tag are cleared here.
        this.headerLayout.setTag(null);
        this.footerCta.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so the first binding pass has a listener to attach.
        this.clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

}
