/*
 * Handles the OK button of the let-out dialog that ListingToggleListener builds. It reads which
 * single-choice row is checked, then reports a deactivation to the adapter's ViewActionListener
 * with a reason code taken from that choice, using the anchor view and position captured for the
 * card.
 */
package com.selrezo.app.adapters;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.selrezo.app.R;

class LetoutConfirmListener implements DialogInterface.OnClickListener {
    final ListingToggleListener toggleListener;
    final View anchorView;

    LetoutConfirmListener(ListingToggleListener toggleListener, View anchorView) {
        this.toggleListener = toggleListener;
        this.anchorView = anchorView;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        ListView lw = alertDialog.getListView();
        // The checked row is read from the dialog's list only now, which is why the per-row
        // selection callback can do nothing.
        String dialogOption =
                (String) lw.getAdapter().getItem(lw.getCheckedItemPosition());

        ListingToggleListener toggle = toggleListener;
        PropertyCardAdapter adapter = toggle.adapter;
        // The active flag is false. The first option's text maps to "LETOUT_NOBROKER" and any
        // other choice to "LETOUT"; the match compares displayed strings, so the dialog and this
        // check must use the same resource.
        adapter.listener.onItemAction(
                anchorView,
                toggle.position,
                false,
                adapter.context.getString(R.string.letoutDialogOption1).equals(dialogOption) ? "LETOUT_NOBROKER" : "LETOUT");
    }
}
