package com.selrezo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by a screen for connectivity changes: tells its listener to show the no-internet
 * notice when the connection is lost and to hide it when the connection is back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void showNoInternetToast();

        void hideNoInternetToast();
    }

    private ConnectivityListener listener;

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) return;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            listener.hideNoInternetToast();
        } else {
            listener.showNoInternetToast();
        }
    }
}
