/*
 * Cancel handler for the let-out dialog: it sets the card's switch back to checked, the state in
 * which the dialog was opened, and reports no action to the listener.
 */
package com.selrezo.app.adapters;

import android.content.DialogInterface;

class ToggleRevertListener implements DialogInterface.OnClickListener {
    final ListingToggleListener toggleListener;

    ToggleRevertListener(ListingToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        toggleListener.holder.activeSwitch.setChecked(true);
    }
}
