/*
 * Obtains the device location for a caller and reports it through LocationCallback, and also
 * serves as a blank helper activity for turning on location settings. getLocationWithTimeout asks
 * for permission if it is missing. With GPS on it fetches directly; otherwise it parks the
 * callback in static pendingCallback and starts this activity, whose onCreate runs the settings
 * check and, if needed, the system resolution dialog. Fetching tries the last known location first
 * and falls back to one fresh update bounded by the timeout, through LastLocationListener. The
 * static fields are shared by all callers, so only one settings flow can be pending at a time.
 */
package com.selrezo.app.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selrezo.app.R;

public class LocationHelper extends BaseActivity {
    /**
     * Read from the launching intent in onCreate and used when the settings check succeeds.
     */
    private boolean showLoader = false;
    /**
     * Preference value, with 5000 ms passed as the default; onCreate replaces it with the intent's
     * timeout extra.
     */
    private int timeoutMillis = AppPreferences.getInt2("timeout_for_fetching_location", 5000);

    /**
     * Holds the caller's callback while this activity starts. A second call before it finishes
     * replaces it, and onDestroy clears it when the activity finishes.
     */
    private static LocationCallback pendingCallback;
    /**
     * Request code for the settings resolution dialog, matched in onActivityResult.
     */
    private static int LOCATION_REQUEST_CODE = 1001;
    /**
     * Set by each getLocationWithTimeout call and reused by the permission requests in
     * requestLocationUpdates and requestLastLocation; 0 before the first call.
     */
    private static int permissionRequestCode;

    @Override
    protected String getLogTag() {
        return "LocationHelper";
    }

    public interface LocationCallback {
        void onFailure();

        void onSuccess(Location location);

        void onTimeout();
    }

    public static void getLocation(
            Activity activity,
            boolean showLoader,
            LocationCallback callback, int requestCode) {
        int timeoutMillis = AppPreferences.getInt2(
                "timeout_for_fetching_location",
                5000);
        getLocationWithTimeout(activity, showLoader, callback, requestCode, timeoutMillis);
    }

    public static void getLocationWithTimeout(
            Activity activity,
            boolean showLoader,
            LocationCallback callback, int requestCode, int timeoutMillis) {
        permissionRequestCode = requestCode;
        if (hasLocationPermission(activity)) {
            if (isGpsEnabled(activity)) {
                // GPS is already on, so the fetch runs in the caller's activity with
                // finishActivity false, leaving the caller open.
                fetchLocationWithProgress(activity, callback, showLoader, false, timeoutMillis);
            } else {
                // The callback goes into the static field, not the intent; the started activity
                // reads it in onCreate.
                pendingCallback = callback;
                activity.startActivity(new Intent(activity, LocationHelper.class)
                        .putExtra("showLoader", showLoader)
                        .putExtra("timeout", timeoutMillis));
            }
        } else {
            AppUtilities appUtilities = AppUtilities.INSTANCE;
            // Without permission the callback is not called. The grant result arrives in the
            // calling activity's onRequestPermissionsResult with requestCode, and nothing here
            // resumes the fetch.
            if (appUtilities.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(activity, appUtilities.getLocationPermissions(), permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{AppUtilities2.getLocationPermission()}, permissionRequestCode);
            }
        }
    }

    private static boolean hasLocationPermission(Context context) {
        // Only the permission from AppUtilities2.getLocationPermission() decides the result.
        return ContextCompat.checkSelfPermission(
                context,
                AppUtilities2.getLocationPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkSettingsAndFetch(Activity activity, LocationCallback callback, int timeoutMillis) {
        // The settings check uses the same request as the fetch, so it asks for what
        // buildLocationRequest will need.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(buildLocationRequest(timeoutMillis));
        // Marks location as required, which changes how the resolution dialog is worded.
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // Throws ApiException when the current settings do not satisfy the request; a
                    // normal return means the location can be fetched now.
                    task.getResult(ApiException.class);
                    // finishActivity is true, so this helper activity closes once a result or
                    // timeout is reported.
                    fetchLocationWithProgress(activity, callback, showLoader, true, timeoutMillis);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable =
                                        (ResolvableApiException) exception;
                                // Shows the system dialog; its answer comes back through
                                // onActivityResult with LOCATION_REQUEST_CODE.
                                resolvable.startResolutionForResult(activity, LOCATION_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException | ClassCastException ex) {
                            } catch (Exception ex) {
                                if (callback != null) callback.onFailure();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // An unresolvable or unknown status reports failure and closes the helper.
                        default:
                            if (callback != null) callback.onFailure();
                            activity.finish();
                            break;
                    }
                }
            }
        });
    }

    public static void requestLocationUpdates(
            Activity activity,
            FusedLocationProviderClient fusedLocationProviderClient,
            com.google.android.gms.location.LocationCallback locationCallback,
            int timeoutMillis) {
        // Built before the permission check but used only when permission is present.
        LocationRequest locationRequest = buildLocationRequest(timeoutMillis);
        if (ContextCompat.checkSelfPermission(
                activity, AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {
            AppUtilities appUtilities = AppUtilities.INSTANCE;
            if (appUtilities.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(activity, appUtilities.getLocationPermissions(), permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{AppUtilities2.getLocationPermission()}, permissionRequestCode);
            }
        } else {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    public static void requestLastLocation(
            Activity activity,
            FusedLocationProviderClient fusedLocationProviderClient,
            OnCompleteListener<Location> listener) {
        if (ContextCompat.checkSelfPermission(
                activity, AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {
            AppUtilities appUtilities = AppUtilities.INSTANCE;
            if (appUtilities.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(activity, appUtilities.getLocationPermissions(), permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{AppUtilities2.getLocationPermission()}, permissionRequestCode);
            }
        } else {
            // The listener runs when the task completes, whether or not it succeeded;
            // LastLocationListener treats failure like an empty cache.
            fusedLocationProviderClient.getLastLocation().addOnCompleteListener(listener);
        }
    }

    private static void fetchLocationWithProgress(
            final Activity activity,
            final LocationCallback callback,
            boolean showLoader,
            boolean finishActivity,
            int timeoutMillis) {
        try {
            // Built even when showLoader is false, because the listeners call
            // setDialogVisible(false) on it either way.
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.updating_property));
            progressDialog.setCancelable(false);
            setDialogVisible(activity, progressDialog, showLoader);
            FusedLocationProviderClient fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(activity);
            requestLastLocation(activity, fusedLocationProviderClient, new LastLocationListener(callback, activity, progressDialog, finishActivity, fusedLocationProviderClient, timeoutMillis));
        } catch (Exception e) {
            // Exceptions thrown while building the dialog or starting the request are logged and
            // turned into onFailure; asynchronous outcomes are handled by the listeners.
            CrashLogger.logException(e);
            if (callback != null) callback.onFailure();
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone is treated as disabled and sends
        // the caller through the helper activity.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static LocationRequest buildLocationRequest(int timeoutMillis) {
        // Example with 5000: interval 5000 ms, fastest interval and expiration 6000 ms, one
        // update, so the 5000 ms TimeoutRunnable fires before the request expires. Priority 100 is
        // the value of LocationRequest.PRIORITY_HIGH_ACCURACY.
        LocationRequest request = LocationRequest.create();
        request.setFastestInterval(timeoutMillis + 1000);
        request.setExpirationDuration(timeoutMillis + 1000);
        request.setNumUpdates(1);
        request.setInterval(timeoutMillis);
        request.setPriority(100);
        return request;
    }


    static void setDialogVisible(Activity activity, ProgressDialog progressDialog, boolean shouldShow) {
        try {
            // Skips a finishing activity, where showing a dialog can throw, and a null dialog; any
            // remaining error is logged rather than thrown.
            if (activity == null || activity.isFinishing() || progressDialog == null) {
                return;
            }

            if (shouldShow) {
                progressDialog.show();
            } else if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled dialog, another request code or a lost callback closes the helper without
        // calling the callback.
        if (pendingCallback == null ||
                requestCode != LOCATION_REQUEST_CODE ||
                resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }

        // Settings were turned on, so the fetch runs with the loader flag and timeout read in
        // onCreate, and the helper closes afterwards.
        fetchLocationWithProgress(this, pendingCallback, showLoader, true, timeoutMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blank content: the activity only hosts the settings dialog and the progress dialog.
        setContentView(new View(this));

        showLoader = getIntent().getBooleanExtra("showLoader", false);
        timeoutMillis = getIntent().getIntExtra("timeout", AppPreferences.getInt2("timeout_for_fetching_location", 5000));
        checkSettingsAndFetch(this, pendingCallback, timeoutMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when truly finishing, so a recreation on configuration change keeps the
        // pending callback.
        if (isFinishing()) {
            pendingCallback = null;
        }
    }

}
