/*
 * Turns a tapped row of the SIM dialog into a subscription id and sends the SMS through
 * BaseHybridWebActivity.sendSmsFor with the task's number and message.
 */
package com.selrezo.app.activities;

import android.content.DialogInterface;
import android.telephony.SubscriptionInfo;

class SimSelectionListener implements DialogInterface.OnClickListener {
    final SimChooserTask chooserTask;

    SimSelectionListener(SimChooserTask chooserTask) {
        this.chooserTask = chooserTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index, and it matches the list position because the adapter was
        // built from this same list.
        int subscriptionId = ((SubscriptionInfo) this.chooserTask.subscriptions.get(which)).getSubscriptionId();
        SimChooserTask simChooserTask = this.chooserTask;
        BaseHybridWebActivity.sendSmsFor(simChooserTask.activity, simChooserTask.phoneNumber, simChooserTask.message, subscriptionId);
    }
}
