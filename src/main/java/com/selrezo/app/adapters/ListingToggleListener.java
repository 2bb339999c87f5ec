/*
 * Handles clicks on a property card's let-out area. When the card's switch is checked, it opens a
 * single-choice dialog: OK goes to LetoutConfirmListener and Cancel goes to ToggleRevertListener.
 * When the switch is unchecked, it reports reactivation at once. The adapter, holder and position
 * are captured at bind time, and those dialog listeners read them through this object.
 */
package com.selrezo.app.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.selrezo.app.R;

class ListingToggleListener implements View.OnClickListener {
    final PropertyCardAdapter adapter;
    final PropertyCardAdapter.PropertyCardHolder holder;
    /**
     * The position at bind time, passed unchanged to onItemAction; it is not updated if items move
     * without a rebind.
     */
    final int position;

    ListingToggleListener(PropertyCardAdapter adapter, PropertyCardAdapter.PropertyCardHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final SwitchCompat sw = holder.activeSwitch;
        // A disabled switch makes the whole area ignore taps.
        if (!sw.isEnabled())
            return;

        // onBindViewHolder checks the switch for active items, so this branch asks the reason for
        // letting out before any deactivation is reported.
        if (sw.isChecked()) {
            final AlertDialog.Builder alert =
                    new AlertDialog.Builder(adapter.context);
            alert.setTitle(adapter.context.getString(R.string.letoutDialogTitle));
            alert.setSingleChoiceItems(new String[] {
                            adapter.context.getString(R.string.letoutDialogOption1),
                            adapter.context.getString(R.string.letoutDialogOption2)},
                    0,
                    new NoOpDialogClickListener(this));
            // The view passed in is the tapped let-out area, and LetoutConfirmListener hands it on
            // as the action's view.
            alert.setPositiveButton(adapter.context.getString(android.R.string.ok), new LetoutConfirmListener(this, view));
            alert.setNegativeButton(adapter.context.getString(android.R.string.cancel), new ToggleRevertListener(this));
            alert.create().show();
        } else {
            // true with an empty reason marks reactivation; no dialog is shown.
            adapter.listener.onItemAction(view, position, true, "");
        }
    }
}
