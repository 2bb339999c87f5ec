/*
 * Eager singleton that requests a single location fix from the GPS provider and hands it to a
 * caller's callback. Nothing happens, and the callback is never called, unless fine or coarse
 * location permission is already granted. A lifecycle callback on the application removes the
 * pending request when the requesting activity is destroyed. When GPS is off, a dialog either
 * sends the user to the location settings or finishes the activity.
 */
package com.selrezo.app.newnobroker.map_pkg;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;

public class LocationFinder {
    /**
     * Uses the fully qualified class name as the log tag.
     */
    private final String tag = LocationFinder.class.getName();
    private static final LocationFinder INSTANCE = new LocationFinder();


    private LocationFinder() {
    }

    public static LocationFinder getInstance() {
        return INSTANCE;
    }


    /**
     * Permission is checked against the application instance, not the activity passed in; with
     * neither permission granted the method returns silently.
     */
    public void requestSingleLocation(Activity context, final LocationCallback callback) {
        if (ContextCompat.checkSelfPermission(AppController.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(AppController.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked, so a device with just network location enabled
            // still gets the disabled dialog.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Criteria criteria = new Criteria();
                // Fine accuracy lets requestSingleUpdate pick the best provider that meets these
                // criteria.
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                // Only onLocationChanged forwards data; the status and provider callbacks just
                // log.
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Log.i(tag, "onLocationChanged: " + location);
                        callback.onLocationReceived(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        Log.i(tag, "onStatusChanged: provider "+provider+" "+status);
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        Log.i(tag, "onProviderEnabled: provider "+provider);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        Log.i(tag, "onProviderDisabled: provider "+provider);
                    }
                };
                // Ties cleanup to the activity's lifetime: if it is destroyed before a fix
                // arrives, the pending update is cancelled so the listener does not outlive it.
                // This callback stays registered after a fix arrives, until that activity is
                // destroyed.
                context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Compares by identity, so the destruction of any other activity is
                        // ignored.
                        if (activity == context) {
                            locationManager.removeUpdates(listener);
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
                // A null looper delivers the fix on the calling thread's looper, so this method
                // must be called from a thread that has one, such as the main thread.
                locationManager.requestSingleUpdate(criteria, listener, null);
            } else {
                showGpsDisabledDialog(context);
            }
        }
    }

    private void showGpsDisabledDialog(final Activity context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the user must press Yes or No.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> onEnableGpsClicked(context, dialog, id))
                .setNegativeButton("No", (dialog, id) ->
                        onGpsSettingsDeclined(context, dialog, id));



        final AlertDialog alert = builder.create();
        alert.show();
    }

    private static void onEnableGpsClicked(Activity context, DialogInterface dialog, int id) {
        dialog.dismiss();
        // Opens the system location settings with request code 1234; the result goes to the
        // activity's onActivityResult, and no new fix is requested here.
        context.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1234);
    }

    private static void onGpsSettingsDeclined(Activity context, DialogInterface dialog, int id) {
        // Declining shows a toast, closes the dialog and finishes the calling activity.
        AppUtilities2.getInstance().showToast(context.getString(R.string.gps_permission_refused), context);
        dialog.cancel();
        context.finish();
    }


    /**
     * Receives the single fix; it is called at most once per request.
     */
    public interface LocationCallback {
        void onLocationReceived(Location location);
    }
}
