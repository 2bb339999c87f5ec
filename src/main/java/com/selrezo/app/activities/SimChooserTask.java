/*
 * Shows a non-cancelable dialog listing the given SIM subscriptions through SimInfoAdapter.
 * SimSelectionListener handles the tap, and the run method must be called on the UI thread since
 * it builds a dialog.
 */
package com.selrezo.app.activities;

import androidx.appcompat.app.AlertDialog;

import com.selrezo.app.adapters.SimInfoAdapter;
import com.selrezo.app.utilities.AppPreferences;

import java.util.List;

class SimChooserTask implements Runnable {
    final BaseHybridWebActivity activity;
    final String message;
    final String phoneNumber;
    /**
     * A raw list whose elements the listener casts to SubscriptionInfo by tapped position.
     */
    final List subscriptions;

    SimChooserTask(BaseHybridWebActivity activity, List subscriptions, String phoneNumber, String message) {
        this.activity = activity;
        this.subscriptions = subscriptions;
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    @Override
    public void run() {
        SimInfoAdapter adapter = new SimInfoAdapter(AppPreferences.appContext, this.subscriptions);
        // Because the dialog cannot be cancelled, the user must pick a SIM before the SMS can be
        // sent.
        new AlertDialog.Builder(this.activity).setTitle("Choose SIM to send SMS").setAdapter(adapter, new SimSelectionListener(this)).setCancelable(false).show();
    }
}
