/*
 * Binds a nearby-localities card whose only live behavior is its action button. A click reports a
 * PostYourRequirementProp event, with the current count and localities item, to a
 * NoteActionListener. The three setters store their value in an inherited field, set a dirty bit
 * and request a rebind, while executeBindings reacts only to the invalidate bit and attaches the
 * click listener then. The callback reads all three fields at click time, so changes made after
 * binding take effect without any view update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class PropertyNearbyLocalitiesBinding extends PropertyListItemBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Eight of the ten slots are found by id here; slots 0 and 1 are not in this table.
        sViewsWithIds.put( R.id.actionButton, 2 );
        sViewsWithIds.put( R.id.actionHint, 3 );
        sViewsWithIds.put( R.id.bottom_shadow, 4 );
        sViewsWithIds.put( R.id.list_nearby_localities, 5 );
        sViewsWithIds.put( R.id.nested_scroll_view, 6 );
        sViewsWithIds.put( R.id.postRequirement, 7 );
        sViewsWithIds.put( R.id.top_shadow, 8 );
        sViewsWithIds.put( R.id.tvNearbyLocalitiesTip, 9 );
    }

    @Nullable
    private final View.OnClickListener mClickListener;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 8.
     */
    private long mDirtyFlags = -1L;


    public PropertyNearbyLocalitiesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this( bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 10, sIncludes, sViewsWithIds ) );
    }

    private PropertyNearbyLocalitiesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super( bindingComponent, root, 0, (CardView) bindings[ 0 ], (TextView) bindings[ 2 ], (TextView) bindings[ 3 ], (View) bindings[ 4 ], (View) bindings[ 8 ], (RecyclerView) bindings[ 5 ], (RelativeLayout) bindings[ 6 ], (Button) bindings[ 1 ], (TextView) bindings[ 7 ], (TextView) bindings[ 9 ] );
        this.ctaCard.setTag( null );
        this.actionButton.setTag( null );


        setRootTag( root );

        // Source id 1 is ignored by the callback, since this is the only listener created.
        mClickListener = new com.selrezo.app.generated.callback.OnClickListener( this, 1 );

        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 25, 20 and 2 select localities, view model and click handler. Any other id returns
        // false.
        if (25 == variableId) {
            setLocalities( (PropertyListItemSealed.NearByLocalities) variable );
        } else if (20 == variableId) {
            setViewModel( (Counted) variable );
        } else if (2 == variableId) {
            setClickHandler( (NoteActionListener) variable );
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * @param handler Handler for clicks on the action button
     */
    public void setClickHandler(@Nullable NoteActionListener handler) {
        super.mClickHandler = handler;
        synchronized (this) {
            // Sets bit 4. Like bits 1 and 2, it is never tested in executeBindings, so the rebind
            // it requests writes nothing to the views.
            mDirtyFlags |= 1L << 2;
        }
        notifyPropertyChanged( 2 );
        super.requestRebind();
    }

    public void setViewModel(@Nullable Counted viewModel) {
        super.mAlertsState = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1L << 1;
        }
        notifyPropertyChanged( 20 );
        super.requestRebind();
    }

    /**
     * @param localities the nearby localities to populate this view with.
     */
    public void setLocalities(@Nullable PropertyListItemSealed.NearByLocalities localities) {
        super.mNearByLocalities = localities;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged( 25 );
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, @Nullable View view) {
        PropertyListItemSealed.NearByLocalities nearByLocalities = super.mNearByLocalities;
        Counted viewModel = super.mAlertsState;
        NoteActionListener clickHandler = super.mClickHandler;
        if (clickHandler != null) {
            // The click is dropped unless both the handler and the view model are set. Localities
            // may be null and is passed on as is.
            if (viewModel != null) {
                clickHandler.onUiAction( viewModel.getCount(), ListingCardEvent.PostYourRequirementProp, nearByLocalities );
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets hasPendingBindings report false once this pass has
            // taken the bits.
            mDirtyFlags = 0;

        }
        // Bit 8 comes only from invalidateAll, which the constructor calls, so the listener is
        // attached on the first pass.
        if ((dirtyFlags & 8L) != 0) {

            this.actionButton.setOnClickListener( this.mClickListener );
        }
    }

    /**
     * @return true if there are bindings left to execute, false otherwise
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invalidate state.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the other bits. This is harmless, since none of them drives any view
            // write.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }
}
