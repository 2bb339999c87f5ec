/*
 * Binds a get-alerts list card. executeBindings copies the alert item's localities into
 * subtitleText and hides titleText when the item's CTA flag is true. Click listeners on cardView
 * and actionButton forward to a NoteActionListener. Each setter stores its value, sets its bit in
 * mDirtyFlags and requests a rebind; executeBindings takes and clears those bits under the
 * object's lock and redraws only the views they cover. Handler, counter and item are read again
 * when a click arrives, so setting the handler or the counter changes no view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrezo.app.R;
import app.enums.ListingCardEvent;

public class AlertItemBinding extends AlertItemBinding2 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot, 4 to 13, in the 14-element array that mapBindings
        // returns; slots 0 to 3 have no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.get_alert_icon, 4);
        sViewsWithIds.put(R.id.continue_icon, 5);
        sViewsWithIds.put(R.id.title_callout, 6);
        sViewsWithIds.put(R.id.search_callout, 7);
        sViewsWithIds.put(com.selrezo.app.R.id.alertButton, 8);
        sViewsWithIds.put(com.selrezo.app.R.id.alertCard, 9);
        sViewsWithIds.put(com.selrezo.app.R.id.alertIcon, 10);
        sViewsWithIds.put(com.selrezo.app.R.id.bannerImage, 11);
        sViewsWithIds.put(com.selrezo.app.R.id.localitiesText, 12);
        sViewsWithIds.put(com.selrezo.app.R.id.localityText, 13);
    }
    /**
     * Both listeners are built once in the constructor and attached only in a pass where bit 0x8
     * is set, so rebinds caused by the item setters leave them in place.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback101;
    @NonNull
    private final android.view.View.OnClickListener mCallback102;
    /**
     * Bits: 0x1 alert item, 0x2 alerts state, 0x4 click handler, 0x8 full invalidation; 0x10 and
     * 0x20 are set only on the local copy inside executeBindings. The initial -1 is replaced by
     * 0x8 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public AlertItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 14 as the slot count, which matches slots 0 to 13 read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private AlertItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        this.titleText.setTag(null);
        this.cardView.setTag(null);
        this.subtitleText.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // The number given here is the sourceId in _internalCallbackOnClick. Id 2 is attached to
        // actionButton and id 1 to cardView, and both cases run the same action.
        mCallback101 = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
        mCallback102 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // Runs after both callbacks are assigned, so the pass it schedules attaches non-null
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 is enough because both masks tested in executeBindings, 0x9 and
                // 0x8, contain it; for example, 0x8 & 0x9 is 0x8, not zero, so the text and
                // visibility block also runs.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x2 or 0x4, which executeBindings never
            // acts on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 25, 20 and 2 match the ones each setter passes to notifyPropertyChanged; any other
        // id changes nothing and returns false, while a value of the wrong type for a known id
        // fails the cast.
        boolean variableSet = true;
        if (25 == variableId) {
            setAlertItem((com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.GetAlertsItem) variable);
        }
        else if (20 == variableId) {
            setAlertsState((app.listing.handlers.Counted) variable);
        }
        else if (2 == variableId) {
            setClickHandler((app.listing.handlers.NoteActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The handler is only read when a click arrives; no mask in executeBindings includes bit 0x4,
     * so the rebind updates no view.
     */
    public void setClickHandler(@Nullable app.listing.handlers.NoteActionListener ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Same pattern with bit 0x2: getCount() is called on this object at click time, so replacing
     * it never redraws the card.
     */
    public void setAlertsState(@Nullable app.listing.handlers.Counted AlertsState) {
        this.mAlertsState = AlertsState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    /**
     * Bit 0x1 is part of the 0x9 mask, so a new item, including null, refreshes the subtitle text
     * and the title visibility on the next pass.
     */
    public void setAlertItem(@Nullable com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.GetAlertsItem AlertItem) {
        this.mAlertItem = AlertItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passes a local field count of 0, so no observed fields exist to react to.
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        
        // Cases 1 and 2 do the same thing; any other sourceId is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // alertItem
                com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.GetAlertsItem alertItem = mAlertItem;
                // alertsState
                app.listing.handlers.Counted alertsState = mAlertsState;
                // clickHandler
                app.listing.handlers.NoteActionListener clickHandler = mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // alertsState != null
                boolean alertsStateJavaLangObjectNull = false;



                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                alertsStateJavaLangObjectNull = (alertsState) != (null);
                // The call needs both a handler and a counter; with either one null the click is
                // dropped, while a null alertItem is passed on to onUiAction as it is.
                if ((clickHandlerJavaLangObjectNull) && (alertsStateJavaLangObjectNull)) {

                    clickHandler.onUiAction(alertsState.getCount(), ListingCardEvent.GetAlerts, alertItem);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // alertItem
                com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.GetAlertsItem alertItem = mAlertItem;
                // alertsState
                app.listing.handlers.Counted alertsState = mAlertsState;
                // clickHandler
                app.listing.handlers.NoteActionListener clickHandler = mClickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // alertsState != null
                boolean alertsStateJavaLangObjectNull = false;



                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                alertsStateJavaLangObjectNull = (alertsState) != (null);
                if ((clickHandlerJavaLangObjectNull) && (alertsStateJavaLangObjectNull)) {

                    clickHandler.onUiAction(alertsState.getCount(), ListingCardEvent.GetAlerts, alertItem);
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits in one locked step means a setter that runs while the
        // views are updated leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // alertItem
        com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.GetAlertsItem alertItem = mAlertItem;

        if ((dirtyFlags & 0x9L) != 0) {
            // read alertItem.localities
            java.lang.String alertItemLocalities = null;
            // read alertItem.CTAVisibility
            boolean alertItemCTAVisibility = false;
            // read alertItem.CTAVisibility ? View.GONE : View.VISIBLE
            int alertItemCTAVisibilityViewGONEViewVISIBLE = 0;
            // With a null item the localities stay null and the CTA flag stays false, so
            // subtitleText is cleared and titleText is shown.
            if (alertItem != null) {
                // read alertItem.localities
                alertItemLocalities = alertItem.getLocalities();
                // read alertItem.CTAVisibility
                alertItemCTAVisibility = alertItem.getCTAVisibility();
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(alertItemCTAVisibility) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // read alertItem.CTAVisibility ? View.GONE : View.VISIBLE
            alertItemCTAVisibilityViewGONEViewVISIBLE = ((alertItemCTAVisibility) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

            if ((dirtyFlags & 0x9L) != 0) {

                // Example: a CTA flag of true gives View.GONE, so titleText takes no space; false
                // gives View.VISIBLE.
                this.titleText.setVisibility(alertItemCTAVisibilityViewGONEViewVISIBLE);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, alertItemLocalities);
            }
        }
        // Only full invalidation reattaches the listeners: cardView gets the callback with source
        // id 1 and actionButton the one with id 2.
        if ((dirtyFlags & 0x8L) != 0) {

            this.cardView.setOnClickListener(mCallback102);
            this.actionButton.setOnClickListener(mCallback101);
        }
    }

}
