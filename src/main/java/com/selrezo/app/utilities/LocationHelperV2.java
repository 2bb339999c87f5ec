/*
 * Gets the device location through the fused location provider, using this transparent activity
 * when permission or GPS has to be resolved first. requestLocationWithMode fetches directly when
 * permission is granted and GPS is on. Otherwise it saves the listener in the static
 * pendingCallback and starts this activity with a mode, a loader flag, a timeout and a dim flag.
 * onCreate then asks for permission (request 2001) or runs a settings check that can start the
 * system resolution dialog (request 1001). onRequestPermissionsResult and onActivityResult
 * continue the flow, ending in fetchLocation, which hands the progress dialog and the callback to
 * LastLocationListenerV2. pendingCallback and timeoutMillis are shared by all requests, so a new
 * request through the activity replaces the earlier listener.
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
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selrezo.app.R;

public class LocationHelperV2 extends BaseActivity {

    /**
     * Starts from the saved preference, or 5000 when none is stored. onCreate overwrites it with
     * the intent's timeout, so after an activity is started with 8000,
     * requestLocationWithDefaultTimeout also uses 8000.
     */
    private static int timeoutMillis;
    /**
     * Stays false until onCreate reads the showLoader extra. It decides whether fetchLocation
     * shows its dialog after the settings check or resolution.
     */
    private boolean showLoader;
    /**
     * Static so the activity started by startLocationActivity can reach the caller's listener. The
     * direct fetch path in requestLocationWithMode neither sets nor clears it.
     */
    private static LocationResultListener pendingCallback;
    private LocationMode mode;

    static {
        timeoutMillis = AppPreferences.getInt2("timeout_for_fetching_location", 5000);
    }

    public LocationHelperV2() {
        this.showLoader = false;
    }

    private static boolean hasLocationPermission(Context context) {
        // The permission string comes from AppUtilities2.getLocationPermission.
        return ContextCompat.checkSelfPermission(context, AppUtilities2.getLocationPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkLocationSettings2(final Activity context, final LocationResultListener callback, final int timeout) {
        // Uses the same request settings as the real updates, so the check covers the interval and
        // priority that will be asked for.
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(LocationHelperV2.createLocationRequest(timeout));
        builder.setAlwaysShow(true);
        final Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(final Task<LocationSettingsResponse> task) {
                try {
                    final LocationSettingsResponse result = task.getResult(ApiException.class);
                    // Passes finishAfter as true here, while the direct path in
                    // requestLocationWithMode passes false because no helper activity is open
                    // there.
                    LocationHelperV2.fetchLocation(context, callback, LocationHelperV2.this.showLoader, true, timeout);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // The resolution dialog reports back to onActivityResult with request code
                        // 1001. A SendIntentException or ClassCastException ends here with no
                        // callback, and any other exception reports onFailure.
                        case CommonStatusCodes.RESOLUTION_REQUIRED: {
                            try {
                                final ResolvableApiException rae = (ResolvableApiException) exception;
                                rae.startResolutionForResult(context, 1001);
                            } catch (IntentSender.SendIntentException ises) {
                            } catch (ClassCastException ext) {
                            } catch (Exception e) {
                                if (callback != null) callback.onFailure();
                            }
                            break;
                        }
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        default: {
                            // The settings cannot be changed from here, or the check itself failed,
                            // so the caller is told the request failed and the helper closes.
                            if (callback != null) callback.onFailure();
                            finish();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * A SecurityException is logged, not thrown. The timeout that LastLocationListenerV2 posts
     * before this call still ends the request.
     */
    private static void requestLocationUpdates(final Context context, final FusedLocationProviderClient fusedLocationProviderClient, final LocationCallback locationCallback, final int timeout) {
        try {
            fusedLocationProviderClient.requestLocationUpdates(createLocationRequest(timeout), locationCallback, null);
        } catch (SecurityException ex) {
            CrashLogger.logException(ex);
        }
    }

    // Gives the listener classes of this package access to the location updates request.
    static void startLocationUpdates(final Context context, final FusedLocationProviderClient fusedLocationProviderClient, final LocationCallback locationCallback, final int timeout) {
        requestLocationUpdates(context, fusedLocationProviderClient, locationCallback, timeout);
    }

    /**
     * Only completion matters: LastLocationListenerV2 ignores the returned location and always
     * starts fresh updates.
     */
    private static void requestLastLocation(final Context context, final FusedLocationProviderClient fusedLocationProviderClient, final OnCompleteListener<Location> listener) {
        try {
            fusedLocationProviderClient.getLastLocation().addOnCompleteListener(listener);
        } catch (SecurityException ex) {
            CrashLogger.logException(ex);
        }
    }

    /**
     * The dialog is always built but shown only when showProgress is true. It goes to
     * LastLocationListenerV2 together with the callback. Any exception during setup is logged and
     * reported as onFailure.
     */
    private static void fetchLocation(final Context context, final LocationResultListener callback, final boolean showProgress, final boolean finishAfter, final int timeout) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Fetching Current Location");
            progressDialog.setCancelable(false);
            // When showProgress is false, nothing happens, because a newly created dialog is not
            // showing yet.
            toggleProgressDialog(context, progressDialog, showProgress);
            final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            requestLastLocation(context, fusedLocationProviderClient, new LastLocationListenerV2(context, progressDialog, callback, fusedLocationProviderClient, finishAfter, timeout));
        } catch (Exception ex) {
            CrashLogger.logException(ex);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Same as requestLocationWithMode, but without the dimmed theme.
     */
    public static void requestLocation(final Context context, final boolean showProgress, final LocationResultListener callback, final int timeout) {
        requestLocationWithMode(context, showProgress, callback, timeout, false);
    }

    public static void requestLocationWithMode(final Context context, final boolean showProgress, final LocationResultListener callback, final int timeout, final boolean isDialog) {
        // Permission and GPS on leads to a direct fetch. Permission with GPS off goes to
        // FETCH_LOCATION. No permission goes to ASK_LOCATION_PERMISSION whatever the GPS state is.
        if (hasLocationPermission(context)) {
            if (isGpsEnabled(context)) {
                fetchLocation(context, callback, showProgress, false, timeout);
            } else {
                pendingCallback = callback;
                startLocationActivity(LocationMode.FETCH_LOCATION, context, showProgress, timeout, isDialog);
            }
        } else {
            pendingCallback = callback;
            startLocationActivity(LocationMode.ASK_LOCATION_PERMISSION, context, showProgress, timeout, isDialog);
        }
    }

    public static void requestLocationWithDefaultTimeout(final Context context, final boolean showProgress, final LocationResultListener callback, final boolean isDialog) {
        requestLocationWithMode(context, showProgress, callback, LocationHelperV2.timeoutMillis, isDialog);
    }

    /**
     * Checks only the GPS provider, and returns false when the location service is unavailable.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * With a timeout of 5000 this gives an interval of 5000, a fastest interval and expiration of
     * 6000, and a single update, so the request ends one second after the timeout.
     */
    private static LocationRequest createLocationRequest(int timeout) {
        LocationRequest locationRequest = com.google.android.gms.location.LocationRequest.create();

        locationRequest.setFastestInterval(timeout + 1000);
        locationRequest.setExpirationDuration(timeout + 1000);
        locationRequest.setNumUpdates(1);
        locationRequest.setInterval(timeout);
        locationRequest.setPriority(100);
        return locationRequest;
    }

    private static void toggleProgressDialog(final Context context, final ProgressDialog progressDialog, final boolean show) {
        try {
            // Skips an Activity that is finishing so no dialog is shown on a closing window.
            // Contexts that are not Activities pass this check. Errors are logged rather than
            // thrown.
            if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing()) && progressDialog != null) {
                if (show) {
                    progressDialog.show();
                } else if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    // Gives the listener classes of this package access to the progress dialog toggle.
    static void setProgressDialogVisible(final Context context, final ProgressDialog progressDialog, final boolean show) {
        toggleProgressDialog(context, progressDialog, show);
    }

    @Override
    protected String getScreenName() {
        return "LocationHelperV2";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LocationHelperV2.pendingCallback != null) {
            if (requestCode == 1001 && resultCode == -1) {
                fetchLocation(this, pendingCallback, showLoader, true, timeoutMillis);
            } else {
                pendingCallback.onPermissionResult(false);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The withDim extra, set from isDialog, selects the WithDim style.
        if (getIntent().getBooleanExtra("withDim", false)) {
            setTheme(R.style.WithDim);
        }
        this.setContentView(new View(this));
        // 1024 lays the content out behind the status bar, and Integer.MIN_VALUE lets the window
        // draw the system bar backgrounds. Together with color 0 this makes the status bar
        // transparent.
        this.getWindow().getDecorView().setSystemUiVisibility(1024);
        this.getWindow().addFlags(Integer.MIN_VALUE);
        this.getWindow().setStatusBarColor(0);
        this.mode = (LocationMode) this.getIntent().getSerializableExtra("mode");
        this.showLoader = this.getIntent().getBooleanExtra("showLoader", false);
        // Writes the intent's timeout into the shared static, so it becomes the new default for
        // later calls.
        LocationHelperV2.timeoutMillis = this.getIntent().getIntExtra("timeout", LocationHelperV2.timeoutMillis);
        // Ordinals follow the declaration order of LocationMode: 0 is ASK_LOCATION_PERMISSION and
        // 1 is FETCH_LOCATION. Reordering the enum would swap these branches.
        switch (this.mode.ordinal()) {
            case 0: {
                if (!hasLocationPermission(this)) {
                    // On Android 13 and later, the set from AppUtilities.instance is requested;
                    // otherwise only the single permission is. Both report with request code 2001.
                    if (AppUtilities.instance.isAndroid13PlusFlag()) {
                        ActivityCompat.requestPermissions(this, AppUtilities.instance.getLocationPermissions(), 2001);
                    } else
                        ActivityCompat.requestPermissions(this, new String[]{AppUtilities2.getLocationPermission()}, 2001);
                    return;
                }
                // Permission was granted by the time the activity opened, so this reports true and
                // does not run the settings check.
                pendingCallback.onPermissionResult(true);
                return;
            }
            case 1: {
                // FETCH_LOCATION mode goes straight to the settings check, since permission is
                // already held.
                this.checkLocationSettings2(this, pendingCallback, LocationHelperV2.timeoutMillis);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 2001) {
            // Only the first result is checked. An empty array, as when the request is cancelled,
            // counts as denied, and 0 is PERMISSION_GRANTED.
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                pendingCallback.onPermissionResult(false);
                this.finish();
            } else {
                // Once permission is granted, the flow continues as FETCH_LOCATION mode does, with
                // the settings check.
                this.checkLocationSettings2(this, pendingCallback, LocationHelperV2.timeoutMillis);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static void startLocationActivity(final LocationMode mode, final Context context, final boolean showProgress, final int timeout, final boolean isDialog) {
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets the activity start even when the context
        // is not an Activity. The mode is sent as a Serializable extra.
        context.startActivity(new Intent(context, LocationHelperV2.class).putExtra("mode", mode).putExtra("showLoader", showProgress).putExtra("timeout", timeout).putExtra("withDim", isDialog).addFlags(268435456));
    }

    /**
     * The declaration order matters because onCreate switches on ordinal().
     */
    private enum LocationMode {
        ASK_LOCATION_PERMISSION,
        FETCH_LOCATION
    }

    /**
     * This class calls onFailure and onPermissionResult. The results from the location request
     * itself go through LastLocationListenerV2.
     */
    public interface LocationResultListener {
        void onLocation(Location location);

        void onFailure();

        void onPermissionResult(boolean permissionGranted);

        void onTimeout();
    }
}
