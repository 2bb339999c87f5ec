/*
 * Selection callback for the let-out dialog's option rows; it does nothing, because the chosen row
 * is read only when OK is pressed.
 */
package com.selrezo.app.adapters;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final ListingToggleListener toggleListener;

    NoOpDialogClickListener(ListingToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
