/*
 * Collects the app's shared helpers in one class, used both through static calls and through the
 * lazily built singleton. Both paths share one application context, map, loading dialog and click
 * clock. Network calls are anonymous ApiRequestHandler subclasses that override getUrl,
 * buildParams and the callbacks, then send with postFormForString and a method number (0 GET, 1
 * POST, 3 DELETE, as getRequestMethod maps them). A search's localities travel as searchParams, a
 * Base64 JSON list, and most lookups read AppController and AppPreferences at call time rather
 * than take arguments. The many analytics entry points all end in record, which merges their maps
 * into one log line.
 */
package com.selrezo.app.utilities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.model.Furnishing;
import com.android.volley.VolleyError;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.AdDetail;
import com.selrezo.app.models.ChatMember;
import com.selrezo.app.models.ChatMessage;
import com.selrezo.app.models.City;
import com.selrezo.app.models.Configuration;
import com.selrezo.app.models.Conversation;
import com.selrezo.app.models.DynamicAdServiceViewData;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.Highlights;
import com.selrezo.app.models.HybridApp;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.NBRecentViewsItem;
import com.selrezo.app.models.NBSummaryShortlistItem;
import com.selrezo.app.models.NobrokerServices;
import com.selrezo.app.models.PlanPageConfig;
import com.selrezo.app.models.PlanPageConfigItem;
import com.selrezo.app.models.PlanUrl;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyNudgeData;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.models.RecPropertyItem;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.models.SocietyItem;
import com.selrezo.app.models.SpinnerKeyValueItem;
import com.selrezo.app.models.Tenant;
import com.selrezo.app.models.User;
import com.selrezo.app.models.Visit;
import com.selrezo.app.models.metro.MetroDrawingObject;
import com.selrezo.app.models.metro.StationObject;
import com.zopim.android.sdk.data.observers.AccountObserver;
import com.zopim.android.sdk.data.observers.ChatLogObserver;
import com.zopim.android.sdk.model.ChatLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import base.BaseActivity;
import callbacks2.ActionListener2;
import callbacks2.EventListener;
import callbacks2.FlowListener;
import callbacks2.PrimarySecondaryListener;
import callbacks2.VideoListener;
import chat.EventBus;
import chat.EventType;

/**
 * The app-wide helper: formatting, network state, toasts and dialogs, keyboard, URL building,
 * property-type labels, navigation to the web and native screens, session and feature flags, and
 * the analytics events. Called both statically and through getInstance(); the instance keeps the
 * screen that is in front (for the server-down banner) and a context for receivers.
 */
public class AppUtilities2 {

    /**
     * Tag for the CrashLogger lines written from this class, including those from the anonymous
     * request handlers and from GeocodeCallback.onFailure.
     */
    private static final String TAG = "AppUtilities2";

    /**
     * Created by the first getInstance call and assigned nowhere else, so the instance fields
     * below last as long as the process does.
     */
    private static AppUtilities2 instance;

    /** Read in ApiRequestHandler; set from setHostActivity. */
    public BaseActivity currentActivity;

    /** Set while a screen is saving, so a second back press does not discard it. */
    public boolean isBusy;

    /** The support chat's pre-filled message for the screen that opened it. */
    public static String cachedUrl = "";

    /**
     * Always an application context, because setAppContext converts whatever it is given, so the
     * singleton does not hold on to a screen; null until setAppContext runs, and getContext then
     * uses AppController instead.
     */
    private Context appContext;
    /**
     * The map given to setGoogleMap; addNearbyPlace draws its marker only while this is non-null.
     */
    private GoogleMap googleMap;
    /**
     * Static, so there is at most one loading dialog across all callers: showLoading dismisses the
     * previous one before it replaces it.
     */
    private static ProgressDialog loadingDialog;
    private Handler pollHandler;
    private Runnable pollRunnable;
    /**
     * Shared by every caller of isMultipleClick, so a tap on one button within 600 ms of a tap on
     * a different button also counts as a repeat.
     */
    private static long lastClickTime;

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance
     * and end up holding different singletons.
     */
    public static synchronized AppUtilities2 getInstance() {
        if (instance == null) {
            instance = new AppUtilities2();
        }
        return instance;
    }

    public static void setAppContext(Context context) {
        // Converting here lets a caller pass an activity without the singleton keeping that
        // activity; passing null clears the stored context, and getContext then falls back to
        // AppController.
        getInstance().appContext = context == null ? null : context.getApplicationContext();
    }

    private static Context getContext() {
        // Used by the static helpers that take no context; it works even before setAppContext is
        // called because AppController.getInstance() stands in for the missing context.
        Context context = getInstance().appContext;
        return context != null ? context : AppController.getInstance();
    }

    public void setHostActivity(Activity activity) {
        // Any activity that is not a BaseActivity clears the field, so a screen of another type
        // never leaves a previous screen behind for ApiRequestHandler to use.
        currentActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /** A name with a drawable, shown as one cell of a feature list (rules, amenities). */
    public static class NamedInt {
        private final String name;
        /**
         * Holds a drawable resource id; getRuleItem always fills it with the tick icon.
         */
        private final int value;

        public NamedInt(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /** Coordinates of a picked place; exactly one of the two methods is called. */
    public abstract static class GeocodeCallback {
        public void onCoordinates(double latitude, double longitude) {
            // The default stores the point on AppController, where isWithinSelectedCity later
            // reads it; a subclass that overrides this without calling super leaves the previous
            // point in place.
            AppController.getInstance().latitude = latitude;
            AppController.getInstance().longitude = longitude;
        }

        public void onFailure() {
            // The default only logs; callers that need to react to a failed lookup override this.
            CrashLogger.logInfo(TAG, "geocode failed");
        }
    }

    /** The raw reply of a nearby-localities lookup, or onError when it failed. */
    public interface NearbyLocalitiesCallback {
        void onComplete(String response);

        void onError();
    }

    /** The user's WhatsApp alerts opt-in, kept on the server. */
    public static class UserStatusHelper {

        public interface BooleanCallback {
            void onResult(Boolean result);
        }

        public static void updateToggle(final boolean optedIn, final String source) {
            // The choice is stored locally before the request goes out, so the screen and
            // checkStatus's fallback already show it even if the POST fails; the server's reply is
            // only logged.
            AppPreferences.setWhatsappAlert(optedIn);
            // A form POST (method 1) to whatsappOptUrl; the JSON callback stays empty because
            // postFormForString answers through onStringResponse.
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                }

                @Override
                public void onStringResponse(String string) {
                    CrashLogger.logInfo(TAG, "whatsapp opt " + optedIn + ": " + string);
                }

                @Override
                public String getUrl() {
                    return ApiUrls.whatsappOptUrl;
                }

                @Override
                public Map<String, String> buildParams() {
                    // Starts from the base class's parameters and adds optIn ("true" or "false")
                    // and the source tag, so whatever ApiRequestHandler puts in by default is
                    // kept.
                    Map<String, String> params = super.buildParams();
                    params.put("optIn", String.valueOf(optedIn));
                    params.put("source", source);
                    return params;
                }
            }.postFormForString(1);
        }

        public static void checkStatus(final BooleanCallback callback) {
            // A GET (method 0) of whatsappOptStatusUrl with no extra parameters.
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                }

                @Override
                public void onStringResponse(String string) {
                    // Starts from the stored opt-in, so a reply without data.optIn, or one that
                    // fails to parse, still answers with the last known value.
                    Boolean optedIn = AppPreferences.getWhatsappAlert();
                    try {
                        JSONObject data = new JSONObject(string).optJSONObject("data");
                        if (data != null && data.has("optIn")) {
                            // Only a reply that carries optIn updates the stored value; otherwise
                            // preferences are left alone.
                            optedIn = data.optBoolean("optIn");
                            AppPreferences.setWhatsappAlert(optedIn);
                        }
                    } catch (JSONException e) {
                        CrashLogger.logException(e);
                    }
                    // A null stored value counts as not opted in, so the callback always receives
                    // a plain true or false, never null.
                    callback.onResult(optedIn != null && optedIn);
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    // On a network error the stored value answers instead, again with null read as
                    // false.
                    callback.onResult(Boolean.TRUE.equals(AppPreferences.getWhatsappAlert()));
                }

                @Override
                public String getUrl() {
                    return ApiUrls.whatsappOptStatusUrl;
                }
            }.postFormForString(0);
        }

        /** The WhatsApp alert card was closed; shouldShowWhatsappAlert keeps it hidden a day. */
        public static void markTimestamp() {
            AppPreferences.setWhatsappAlertCancelledTime(System.currentTimeMillis());
        }
    }

    // ---- network and device ----

    public static boolean isNetworkConnected(Context context) {
        // Without a context there is no way to ask the system, so the device is treated as
        // offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both read as offline; a network that
        // exists but is still connecting also gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** Shows the no-internet toast when offline; true means the caller should stop. */
    public static boolean showNoInternetIfOffline() {
        // Uses AppController instead of a passed context, so it can be called from code without a
        // screen; the toast sits 112 px above the bottom, the offset the other default toasts use.
        Context context = AppController.getInstance();
        if (isNetworkConnected(context)) {
            return false;
        }
        getInstance().showToastAtOffset(context.getString(R.string.no_internet), context, 112);
        return true;
    }

    public static boolean isSimReady(Context context) {
        // Any state other than SIM_STATE_READY (absent, locked, unknown) gives false, as does a
        // device that has no telephony service.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The secure setting can be null, so callers always get a string; an empty result sends
        // getDeviceId2 on to its stored UUID.
        return id == null ? "" : id;
    }

    /** A per-install device id: the Android id, or a random id kept in preferences without one. */
    public static String getDeviceId2(Context context) {
        // Order: the Android id when non-empty, else the UUID saved under "device_uuid", else a
        // new UUID that is saved there, so every later call returns that same value.
        String id = getAndroidId(context);
        if (TextUtils.isEmpty(id)) {
            id = AppPreferences.getString2("device_uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                AppPreferences.putString2("device_uuid", id);
            }
        }
        return id;
    }

    public static long getFirstInstallTime() {
        try {
            Context context = getContext();
            // Epoch milliseconds of this package's first install; a failed package lookup is
            // logged and gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            CrashLogger.logException(e);
            return 0;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the next
        // line means it is installed; from Android 11 on, package visibility rules can also hide
        // installed packages the manifest does not declare.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled2(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** The launchable apps on the device, as a JSON array of {name, package}. */
    public String getInstalledAppsJson() {
        // Each activity that answers MAIN/LAUNCHER is one entry, so an app with two launcher icons
        // appears twice; a JSONException while filling an entry still adds that entry, possibly
        // with only some of its fields.
        JSONArray apps = new JSONArray();
        PackageManager pm = getContext().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            JSONObject app = new JSONObject();
            try {
                app.put("name", String.valueOf(info.loadLabel(pm)));
                app.put("package", info.activityInfo.packageName);
            } catch (JSONException e) {
                CrashLogger.logException(e);
            }
            apps.put(app);
        }
        return apps.toString();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasStoragePermission(Activity activity) {
        // From Android 13 (TIRAMISU) storage access is granted per media type, so image access is
        // checked there; earlier versions check WRITE_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        }
        return hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static String getLocationPermission() {
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    /** The referrer that opened the activity (another app or a web page), or null. */
    public static Uri getReferrerUri(Context context) {
        // Only an activity has a launching intent to read, so any other context gives null.
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        // Tried in order: the EXTRA_REFERRER Uri, then EXTRA_REFERRER_NAME parsed as a Uri, then
        // Activity.getReferrer, which can itself return null.
        Uri referrer = activity.getIntent().getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        String name = activity.getIntent().getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (name != null) {
            return Uri.parse(name);
        }
        return activity.getReferrer();
    }

    public static void setCrashKey(String key, String value) {
        // A null value is stored as an empty string, so the key still appears in the crash report
        // with no value.
        FirebaseCrashlytics.getInstance().setCustomKey(key, value == null ? "" : value);
    }

    // ---- encoding and time ----

    public static String base64Encode(String value) {
        // Encodes the UTF-8 bytes with NO_WRAP, so even long values give a single line without
        // newlines; null gives "" rather than the encoding of the text "null".
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decode(String value) {
        // Empty input, or text that Base64.decode rejects with IllegalArgumentException, gives "";
        // parseLocalityList then reads that as no localities.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            CrashLogger.logException(e);
            return "";
        }
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getUtcTimeMillis() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }

    /** True for a second click within 600 ms of the last one. */
    public static boolean isMultipleClick() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes; e.g. taps
        // at 1000 and 1400 ms give true for the second, taps at 1000 and 1700 ms give false, and
        // because the time is updated on every call a steady stream of taps 500 ms apart stays
        // true.
        long now = SystemClock.elapsedRealtime();
        boolean multiple = now - lastClickTime < 600;
        lastClickTime = now;
        return multiple;
    }

    public static String readAssetFile(String fileName) {
        // try-with-resources closes the asset stream on every path; a missing asset or a read
        // error is logged and gives "".
        try (InputStream in = AppController.getInstance().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KiB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The collected bytes are decoded as UTF-8 in one go, so a multi-byte character split
            // across two chunks is rebuilt correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            CrashLogger.logException(e);
            return "";
        }
    }

    public static int randomColor() {
        Random random = new Random();
        // Each channel is 64 plus 0 to 159, so 64 to 223, which keeps the colour away from both
        // black and white.
        return Color.rgb(64 + random.nextInt(160), 64 + random.nextInt(160), 64 + random.nextInt(160));
    }

    // ---- toasts ----

    private static void toast(String message, Context context, int gravity, int yOffset, int duration) {
        // A null context or an empty message shows nothing, so every toast helper below does
        // nothing for them.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Showing through the application context keeps the toast from holding a reference to the
        // calling activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
        // The x offset is always 0; the y offset is in pixels from the edge the gravity names.
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }

    public void showToastAtOffset(String message, Context context, int yOffset) {
        // Bottom-centre and short: most helpers below end here and differ only in their offset.
        toast(message, context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, yOffset, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, Context context, int yOffset) {
        showToastAtOffset(message, context, yOffset);
    }

    public void showToast(String message, Context context) {
        // 112 px is the default offset shared by the helpers that take none.
        showToastAtOffset(message, context, 112);
    }

    public void showToastMessage(String message, Context context) {
        showToastAtOffset(message, context, 112);
    }

    public static void showToastWithGravity(String message, Context context, int gravity) {
        // With a zero y offset the toast sits right against the edge, or exactly in the centre,
        // that the gravity names.
        toast(message, context, gravity, 0, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(String message, Context context, int duration) {
        toast(message, context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 112, duration);
    }

    public void showCenteredToast(String message) {
        // Uses getContext, so it works from code that has no screen at hand.
        toast(message, getContext(), Gravity.CENTER, 0, Toast.LENGTH_SHORT);
    }

    public static void showCenterToast(String message, Context context, int yOffset) {
        toast(message, context, Gravity.CENTER, yOffset, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(String message, Context context, int yOffset) {
        // The same position as the default helpers but LENGTH_LONG.
        toast(message, context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, yOffset, Toast.LENGTH_LONG);
    }

    public static void showAlert(String message, Context context, int yOffset) {
        getInstance().showToastAtOffset(message, context, yOffset);
    }

    public void showMessage(String message, Context context, int yOffset) {
        showToastAtOffset(message, context, yOffset);
    }

    public static void showMessage(String message, Context context) {
        getInstance().showToastAtOffset(message, context, 112);
    }

    public static void showInfoMessage(String message, Context context, int yOffset) {
        getInstance().showToastAtOffset(message, context, yOffset);
    }

    public static void showInfoToast(String message, Context context, int yOffset) {
        getInstance().showToastAtOffset(message, context, yOffset);
    }

    public static void showSuccessMessage(String message, Context context, int yOffset) {
        getInstance().showToastAtOffset(message, context, yOffset);
    }

    public void showSuccessToast(String message, Context context, int yOffset) {
        showToastAtOffset(message, context, yOffset);
    }

    public static void showPositiveToast(String message, Context context, int yOffset) {
        getInstance().showToastAtOffset(message, context, yOffset);
    }

    public static void showNegativeToast(String message, Context context, int yOffset) {
        // The error helpers below all end here and stay on screen for LENGTH_LONG, while the
        // success, info and alert helpers use LENGTH_SHORT.
        toast(message, context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, yOffset, Toast.LENGTH_LONG);
    }

    public static void showErrorMessage(String message, Context context, int yOffset) {
        showNegativeToast(message, context, yOffset);
    }

    public static void showErrorMessage(String message, Context context) {
        showNegativeToast(message, context, 112);
    }

    public static void showErrorToast(String message, Context context, int yOffset) {
        showNegativeToast(message, context, yOffset);
    }

    public static void showErrorToast(String message, Context context) {
        showNegativeToast(message, context, 112);
    }

    // ---- dialogs ----

    private static boolean canShowDialog(Context context) {
        // A dialog needs the window of a live activity; an application context or a finishing
        // activity would make show() fail, so callers in those states get no dialog.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private static void showOkDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        if (!canShowDialog(context)) {
            return;
        }
        // A null onOk just closes the dialog when OK is pressed; a null title leaves the title
        // area empty.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    public static void showErrorDialog(String message, Context context, int yOffset) {
        // Falls back to a long error toast when no dialog can be shown, so the message still
        // reaches the user; the offset applies only to that toast.
        if (canShowDialog(context)) {
            showOkDialog(context, null, message, null);
        } else {
            showErrorMessage(message, context, yOffset);
        }
    }

    /** The plan amount with the GST that is added on top of it at checkout. */
    public static void showGstDialog(String amount, Context context) {
        // The amount text is shown as given; nothing is computed, and the 18% is part of the fixed
        // wording.
        showOkDialog(context, "Price details", "The plan price " + amount + " is exclusive of 18% GST, which is added at payment.", null);
    }

    /** The rent or price with the monthly maintenance on top of it. */
    public static void showInfoDialog(Activity activity, String maintenance, String price) {
        // e.g. maintenance "₹2,000" and price "₹25,000" give "₹25,000 + ₹2,000 maintenance per
        // month."; an empty maintenance gives the included wording instead.
        String message = TextUtils.isEmpty(maintenance) ? "Maintenance is included in " + price + "."
                : price + " + " + maintenance + " maintenance per month.";
        showOkDialog(activity, "Maintenance", message, null);
    }

    public static void showMaintenanceInfo(Activity activity, String maintenance, String price) {
        showInfoDialog(activity, maintenance, price);
    }

    /** The price per square foot of a commercial listing, from its cost and built-up area. */
    public static void showPerSqFtDialog(Activity activity, PropertyItem property) {
        // Reads the carpet-area field through parseIntSafe, so "1,000" gives 1000 and missing or
        // unparseable text gives 0, which then shows the unknown-area message.
        int area = parseIntSafe(property.getCarpetArea());
        String message;
        if (area > 0 && property.getCost() > 0) {
            // e.g. cost 5000000 over area 1000 gives "₹5,000 per sq.ft. for 1,000 sq.ft."; the
            // division is in double, so 4500000 over 1100 (4090.9) rounds to ₹4,091.
            message = formatRupeesRounded((double) property.getCost() / area) + " per sq.ft. for " + formatNumberWithCommas(String.valueOf(area)) + " sq.ft.";
        } else {
            message = "The area of this property is not known.";
        }
        // The listing's price string is the dialog's title.
        showOkDialog(activity, property.getPrice(), message, null);
    }

    public static void showPaymentSuccess(Activity activity) {
        showOkDialog(activity, "Payment successful", "Your payment has been received. Your plan is now active.", null);
    }

    public static void showPaymentFailure(Activity activity) {
        showOkDialog(activity, "Payment failed", "Your payment could not be completed. Any amount deducted will be refunded. Please try again.", null);
    }

    public static void showSuccessDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        // Not cancelable, so neither back nor a tap outside can dismiss it; OK, with its onOk, is
        // the only way out.
        if (!canShowDialog(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Payment successful")
                .setMessage("Your plan has been activated.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * Leaving the post-property flow before the property has its details: the half-made listing is
     * rejected on the server so it does not show in My Listings.
     */
    public static void showNullPropertyDialog(final Activity activity, boolean lastStep, final String propertyId) {
        if (!canShowDialog(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Posting Your Property!")
                .setMessage(lastStep ? "You are one step away from posting your property. Exit anyway?"
                        : "You have not completed listing, want to exit in mid of posting?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both AppController flags change before the request, so screens that read
                        // them on return see the posting flow as left whatever the server answers.
                        AppController.getInstance().postPropertyExited = true;
                        AppController.getInstance().postPropertyInProgress = false;
                        // A property that was never created has no id and nothing to reject;
                        // otherwise a POST with no fields goes to nullRejectUrl with @propertyId
                        // filled in, and its reply is only logged.
                        if (!TextUtils.isEmpty(propertyId)) {
                            postForm(ApiUrls.nullRejectUrl.replace("@propertyId", propertyId), new HashMap<String, String>());
                        }
                        // The screen finishes without waiting for the reject request, which
                        // carries on in the background.
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.fire_dialog_ok, null)
                .show();
    }

    /** "Discard changes?" on back; Discard calls the screen's onEvent3, which leaves it. */
    public static void confirmDiscardChanges(Activity activity, final EventListener listener) {
        if (!canShowDialog(activity)) {
            // With no dialog possible the entered details are dropped at once, so back still
            // leaves the screen.
            listener.onEvent3();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Discard the details you have entered?")
                .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onEvent3();
                    }
                })
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dismiss listener runs after either button and after a cancel, so
                        // isBusy clears whichever way the dialog closes.
                        getInstance().isBusy = false;
                    }
                })
                .show();
    }

    /** Asks before deleting a photo or video of a property; the listener hears when it is gone. */
    public static void showConfirmDialog(final Context context, final String propertyId, final String mediaId, final ActionListener2 listener) {
        if (!canShowDialog(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("Delete this video?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request starts only from Delete; Cancel or dismissing sends
                        // nothing, and the listener hears only a delete the server accepted (see
                        // deletePropertyVideo).
                        deletePropertyVideo(context, propertyId, mediaId, listener);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void showLoginPrompt(String message, Context context, int yOffset) {
        getInstance().showToastAtOffset(message, context, yOffset);
        // The toast shows for any context, but starting the login screen for a result needs an
        // activity, so other contexts get only the toast.
        if (context instanceof Activity) {
            // for result under the splash's sign-up code 28, on which the splash goes on with its link
            startOwnerSignupForResult((Activity) context, 28);
        }
    }

    public static void showLoginPrompt(Activity activity) {
        showLoginPrompt(activity.getString(R.string.login_to_continue_message1), activity, 112);
    }

    /** A blocking "please wait" over the screen while a contact request is under way. */
    public static void showLoading(Activity activity, String message) {
        // Dismissing first keeps a single dialog: otherwise a second call would orphan the first,
        // which setCancelable(false) leaves the user no way to close.
        dismissLoading();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        // With nothing showing this only clears the field; clearing it either way means a later
        // dismiss never touches an old dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    // ---- keyboard, sizes and views ----

    public void hideKeyboard(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view the decor view's token is used, because hideSoftInputFromWindow
            // needs the token of some window of the activity.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 is 44 px; the density comes from the
        // application context's display metrics.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    /** A height given as a percent of the screen height, in pixels. */
    public int heightPercentToPixels(float percent) {
        // e.g. 25 on a 2000 px tall screen gives 500 px; the percent may be fractional.
        return Math.round(getContext().getResources().getDisplayMetrics().heightPixels * percent / 100f);
    }

    /** The side of a home grid icon: wider cells get smaller icons. */
    public static int getSizeDp(int spanCount) {
        // One column gives 64 dp, two 56, three 48, and any other count, zero and negatives
        // included, 40.
        switch (spanCount) {
            case 1:
                return 64;
            case 2:
                return 56;
            case 3:
                return 48;
            default:
                return 40;
        }
    }

    private static int parseColor(String color, int fallback) {
        // Empty text, or text Color.parseColor rejects, gives the fallback instead of throwing.
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** A rounded square of sizeDp filled with the centre colour, with a stroke of the outer one. */
    public static GradientDrawable createBadgeDrawable(String centerColor, String strokeColor, int sizeDp) {
        // e.g. 40 dp at density 2 gives an 80 px square with 20 px corners (a quarter of the
        // side); the fill is white and the 1 dp stroke transparent when their colours do not
        // parse.
        int px = getInstance().dpToPx(sizeDp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(px / 4f);
        drawable.setColor(parseColor(centerColor, Color.WHITE));
        drawable.setStroke(getInstance().dpToPx(1), parseColor(strokeColor, Color.TRANSPARENT));
        drawable.setSize(px, px);
        return drawable;
    }

    /** The round variant of createBadgeDrawable. */
    public static GradientDrawable createMarkerDrawable(String centerColor, String strokeColor, int sizeDp) {
        GradientDrawable drawable = createBadgeDrawable(centerColor, strokeColor, sizeDp);
        // Changing only the shape keeps the fill, stroke and size, so the square becomes a circle
        // of the same diameter.
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    public static GradientDrawable createRoundedBorder(Context context, int radiusRes, int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        // getDimension converts the dimension resource to pixels; the stroke is always 1 dp and
        // the fill white.
        drawable.setCornerRadius(context.getResources().getDimension(radiusRes));
        drawable.setStroke(getInstance().dpToPx(1), ContextCompat.getColor(context, colorRes));
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    public Bitmap loadResourceBitmap(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        // A bitmap drawable already holds pixels, so its bitmap is returned directly without
        // drawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Vectors and shapes are drawn into a new ARGB bitmap of their intrinsic size; a drawable
        // without one reports -1, and the size is held to at least 1 px because createBitmap
        // rejects zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Sizes a bottom-sheet card: heightFactor of the screen height, corners rounded by the given
     * radii (dp) at the top and bottom.
     */
    public static void setCardHeight(View card, Activity activity, float heightFactor, int topRadiusDp, int bottomRadiusDp) {
        // A null card or activity leaves everything unchanged.
        if (card == null || activity == null) {
            return;
        }
        ViewGroup.LayoutParams params = card.getLayoutParams();
        // heightFactor is a fraction, not a percent: 0.6 on a 2000 px tall screen makes the card
        // 1200 px.
        params.height = Math.round(activity.getResources().getDisplayMetrics().heightPixels * heightFactor);
        card.setLayoutParams(params);
        float top = getInstance().dpToPx(topRadiusDp);
        float bottom = getInstance().dpToPx(bottomRadiusDp);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Radii go in x/y pairs clockwise from the top-left corner: top-left and top-right take
        // the top radius, bottom-right and bottom-left the bottom one.
        background.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        card.setBackground(background);
        // Clipping to the background's outline keeps child views inside the rounded corners.
        card.setClipToOutline(true);
    }

    /** Shows a typed price in words below the field, e.g. "25000" as "₹25 K". */
    public static void setFormattedText(TextView textView, CharSequence value) {
        // Everything but digits is dropped first, so "25,000" and "₹25000" both read as 25000;
        // with no digits left the field is emptied and hidden.
        String digits = value == null ? "" : value.toString().replaceAll("[^0-9]", "");
        textView.setText(digits.isEmpty() ? "" : PriceFormatter.formatNumericString(digits));
        textView.setVisibility(digits.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The photo strip's counter and its call to action: request photos when there are none. */
    public static void updatePhotoButton(PropertyItem property, TextView actionView, TextView counterView) {
        // getPhotos() is a JSON array here; null and an empty array both count as no photos, and
        // then only the request action shows.
        int count = property.getPhotos() == null ? 0 : property.getPhotos().length();
        if (count == 0) {
            actionView.setText("Request Photos");
            actionView.setVisibility(View.VISIBLE);
            counterView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.GONE);
            counterView.setText(String.valueOf(count));
            counterView.setVisibility(View.VISIBLE);
        }
    }

    public static void expandView(final View view, int durationMs, final Runnable onEnd) {
        // Measured at the parent's exact width with unbounded height to learn the full content
        // height; the parent must already be laid out, or its width reads 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int target = view.getMeasuredHeight();
        // Height 0 is set before VISIBLE, so the view first appears collapsed and grows, instead
        // of flashing open at full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, durationMs, target, onEnd);
    }

    public static void expand(View view, int durationMs, Runnable onEnd) {
        expandView(view, durationMs, onEnd);
    }

    /** Animates the view's height to targetHeight; a target of 0 hides it at the end. */
    public static void animateHeight(final View view, int durationMs, final int targetHeight, final Runnable onEnd) {
        // Starts from the view's current laid-out height, so a collapse from any height and an
        // expand from 0 both animate from where the view is.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout params and asks for a
                // layout, since changing the params alone does not trigger one.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A collapse to 0 ends with the view removed from layout; any other target ends at
                // WRAP_CONTENT, so later content changes can resize it instead of it staying at
                // the animated pixel height.
                if (targetHeight == 0) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.requestLayout();
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    public static void collapse(View view, int durationMs, int targetHeight, Runnable onEnd) {
        // A non-zero target still ends at WRAP_CONTENT, because animateHeight hides the view only
        // for a target of 0.
        animateHeight(view, durationMs, targetHeight, onEnd);
    }

    /** Keeps the screen on and lets it draw under the status bar, for the video screens. */
    public static void prepareScreen(Activity activity) {
        // Only FLAG_KEEP_SCREEN_ON is added; it applies while this window is visible.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setupScreen(Activity activity) {
        prepareScreen(activity);
    }

    // ---- numbers and prices ----

    public static DecimalFormatSymbols getEnglishFormatSymbols() {
        // English symbols always give '.' for decimals and ',' for grouping, whatever the device's
        // locale.
        return DecimalFormatSymbols.getInstance(Locale.ENGLISH);
    }

    private static int parseIntSafe(String value) {
        try {
            // Drops everything but digits, '.' and '-', parses as a double and truncates: "1,200"
            // gives 1200, "12.9" gives 12, null or "" gives 0, and text left with two dots, such
            // as "1200..", fails to parse and gives 0.
            return TextUtils.isEmpty(value) ? 0 : (int) Double.parseDouble(value.replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDoubleSafe(String value) {
        try {
            // The same cleaning without truncation: "₹12,500.50" gives 12500.5; unparseable text
            // gives 0.
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value.replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A format whose pattern groups the digits Indian style ("##,##,###": threes, then twos). On a
     * device java.text.DecimalFormat is ICU's and keeps both group sizes; the JVM's keeps only the
     * last, so ICU's is used here directly.
     */
    private static android.icu.text.DecimalFormat groupedFormat(String pattern) {
        // A new format on each call, so no format instance is shared between threads.
        return new android.icu.text.DecimalFormat(pattern, android.icu.text.DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    /** Indian digit grouping: 1234567 as "12,34,567". */
    public static String formatNumberWithCommas(String value) {
        // Empty or null text gives "" before any parsing.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Parsed with parseDoubleSafe first, so "1234567" and "12,34,567" both give "12,34,567",
        // "1500.256" gives "1,500.26", and text with no digits gives "0".
        return groupedFormat("##,##,##,###.##").format(parseDoubleSafe(value));
    }

    /** "₹12,34,567.5": the rupee sign, Indian grouping, up to two decimals. */
    public static String formatRupeesWithDecimal(double amount) {
        // Trailing zero decimals are dropped: 500.0 gives "₹500" and 1234567.5 gives
        // "₹12,34,567.5".
        return "₹" + groupedFormat("##,##,##,###.##").format(amount);
    }

    public static String formatRupeesWithDecimal(String amount) {
        return formatRupeesWithDecimal(parseDoubleSafe(amount));
    }

    /** "₹12,34,568": rounded to the rupee. */
    public static String formatRupeesRounded(double amount) {
        // Math.round goes to the nearest rupee with halves up before formatting, so no decimals
        // ever appear.
        return "₹" + groupedFormat("##,##,##,###").format(Math.round(amount));
    }

    public static String formatAmount(double amount) {
        return formatRupeesRounded(amount);
    }

    public static String formatAmountWithCommaSeparatorAndSymbol(double amount) {
        return formatRupeesWithDecimal(amount);
    }

    public static String formatAmountWithCommaSeparatorAndSymbol(String amount) {
        return formatRupeesWithDecimal(amount);
    }

    public static String formatFileSize(long bytes) {
        // Steps of 1024: 1023 gives "1023 B", 1536 gives "1.5 KB", 5242880 gives "5.0 MB"; MB is
        // the largest unit used.
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.ENGLISH, "%.1f MB", bytes / (1024.0 * 1024));
    }

    /** Milliseconds as whole minutes. */
    public static String formatMinutes(long durationMs) {
        // Truncates: 119999 ms gives "1".
        return String.valueOf(TimeUnit.MILLISECONDS.toMinutes(durationMs));
    }

    /** Seconds as "mm:ss". */
    public static String formatDuration2(int seconds) {
        // 125 gives "02:05"; minutes are not capped at 59, so 3725 gives "62:05".
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- dates and times ----

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat on each call, because the class keeps parsing state and is not
        // thread-safe; English month names and the device's time zone.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        // "hh" with "a" is the 12-hour clock with AM/PM.
        return format("dd MMM yyyy, hh:mm a", millis);
    }

    public static String formatTimestamp(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatDateDdMmYyyy(long millis) {
        return format("dd/MM/yyyy", millis);
    }

    public static String formatDateDmy(long millis) {
        return format("dd-MM-yyyy", millis);
    }

    public static String formatDate(long millis) {
        return format("dd MMM yyyy", millis);
    }

    public static String formatDate(Calendar calendar) {
        return formatDate(calendar.getTimeInMillis());
    }

    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month is 0-based as Calendar uses it, and the time is set to local midnight;
        // milliseconds keep their current value but never show in this format.
        calendar.set(year, month, day, 0, 0, 0);
        return formatDate(calendar);
    }

    public static String formatDate2(long millis) {
        return format("d MMMM yyyy", millis);
    }

    public String formatDateAndTime(Long millis) {
        // A null value gives "" instead of throwing on unboxing.
        return millis == null ? "" : formatDateTime(millis);
    }

    /** The picked day for the request body, "yyyy-MM-dd"; month is 0-based as DatePicker gives it. */
    public String formatDateForRequest(int year, int month, int day) {
        // Month 0 becomes "01"; %04d pads the year to four digits and %02d the month and day to
        // two.
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day);
    }

    public String formatDateForDisplay(int year, int month, int day) {
        return formatDate(year, month, day);
    }

    /** Epoch milliseconds held in a string, as "dd MMM yyyy"; text that is no number comes back as it is. */
    public String formatEpochString(String millis) {
        try {
            // Surrounding spaces are trimmed before parsing; a null input is caught and gives "".
            return formatDate(Long.parseLong(millis.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return millis == null ? "" : millis;
        }
    }

    /** "dd MMM yyyy" (as formatEpochString writes it) back to epoch milliseconds. */
    public String parseDateToMillis(String date) {
        try {
            // The result is local midnight of that day, as a decimal string; unparseable or null
            // input is logged and gives "".
            return String.valueOf(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(date).getTime());
        } catch (ParseException | NullPointerException e) {
            CrashLogger.logException(e);
            return "";
        }
    }

    /** "HH:mm" (24 h) as "hh:mm a". */
    public static String formatTime(String time24) {
        try {
            // e.g. "14:30" gives "02:30 PM" and "9:05" gives "09:05 AM"; null or unparseable text
            // gives "".
            Date date = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time24);
            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    public static String formatTime(int hours, int minutes) {
        // Builds "HH:mm" and reuses the string version, so 9 and 5 give "09:05 AM".
        return formatTime(String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes));
    }

    /** "hh:mm a" as "HH:mm". */
    public static String convertTime12To24(String time12) {
        try {
            // "02:30 PM" gives "14:30"; unlike formatTime, unparseable input comes back unchanged
            // rather than as "".
            Date date = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time12);
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
        } catch (ParseException | NullPointerException e) {
            return time12;
        }
    }

    public static String getTimeAgo(long millis) {
        // The milliseconds elapsed since the given time are handed to RelativeTimeFormatter, with
        // false as its second argument.
        return new RelativeTimeFormatter().formatRelativeTime(System.currentTimeMillis() - millis, false);
    }

    public static long daysBetween(Date from, Date to) {
        // Whole days truncated toward zero: 36 hours gives 1, and a to before from gives a
        // negative count.
        return TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }

    /** "today", "tomorrow" (as the visit screen names its day tabs) or the weekday of a slot given in epoch milliseconds. */
    public String getRelativeDayLabel(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Compares calendar days in the device's zone, not 24-hour spans, so late tonight is
        // "today" even if the slot is only an hour away from tomorrow's.
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "today";
        }
        // Adding a day rolls over the year end, so the first day of a new year still matches as
        // "tomorrow" on the last day of the old one.
        today.add(Calendar.DAY_OF_YEAR, 1);
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "tomorrow";
        }
        // Any other day, past or later, gets the full English weekday name, such as "Friday".
        return format("EEEE", millis);
    }

    // ---- text ----

    /** The server codes of the post-property spinners' labels (AppController's bhk, building type, flooring, furnishing, parking and ownership options). */
    private static final Map<String, String> OPTION_CODES = new HashMap<>();

    static {
        // Label and code alternate in the array; a label put again later, by the enum loops below,
        // overwrites the code stored here.
        String[] pairs = {"1 RK", "RK1", "1 BHK", "BHK1", "2 BHK", "BHK2", "3 BHK", "BHK3", "4 BHK", "BHK4", "4+ BHK", "BHK4PLUS",
                "Apartment", "AP", "Independent House/Villa", "IH", "Gated Community Villa", "GC", "Standalone Building", "SB",
                "Vitrified Tiles", "VITRIFIED_TILES", "Cement", "CEMENT", "Mosaic", "MOSAIC", "Marble/Granite", "MARBLE_GRANITE", "Wooden", "WOODEN"};
        // Steps by two: pairs[i] is the spinner label and pairs[i + 1] its code, so the array must
        // keep an even length.
        for (int i = 0; i < pairs.length; i += 2) {
            OPTION_CODES.put(pairs[i], pairs[i + 1]);
        }
        // The enum loops run after the array, so their display values win over an identical label
        // in it.
        for (Furnishing furnishing : Furnishing.values()) {
            OPTION_CODES.put(furnishing.getValue(), furnishing.name());
        }
        for (AppPreferences.ParkingType parking : AppPreferences.ParkingType.values()) {
            OPTION_CODES.put(parking.displayValue, parking.key);
        }
        for (AppPreferences.OwnershipType ownership : AppPreferences.OwnershipType.values()) {
            OPTION_CODES.put(ownership.displayValue, ownership.key);
        }
    }

    /** JSON's optString gives "null" for a null value; both that and null read as "". A spinner label gives its server code ("2 BHK" → "BHK2"). */
    public String normalizeValue(String value) {
        // Lookup is exact and case-sensitive: "2 BHK" gives "BHK2" but "2 bhk" comes back
        // unchanged; " null " with spaces also reads as "" because of the trim.
        return value == null || "null".equalsIgnoreCase(value.trim()) ? "" : OPTION_CODES.containsKey(value) ? OPTION_CODES.get(value) : value;
    }

    public static String cleanText(String value) {
        return getInstance().normalizeValue(value);
    }

    public String getFormattedString(String value) {
        return normalizeValue(value);
    }

    public static boolean isEmpty(String value) {
        // null, "", "null" and "NULL" all count as empty; a known label is mapped first, which
        // never empties it.
        return TextUtils.isEmpty(getInstance().normalizeValue(value));
    }

    public static String capitalize(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Only the first character is upper-cased and all the rest lower-cased, so "hELLO wORLD"
        // becomes "Hello world".
        return value.substring(0, 1).toUpperCase(Locale.ENGLISH) + value.substring(1).toLowerCase(Locale.ENGLISH);
    }

    /** A locality name cut to 12 characters for the "A + 2" header of a multi-locality search. */
    public static String shortenText(String text) {
        if (text == null) {
            return "";
        }
        // Only the text before the first comma counts; e.g. "Electronic City Phase 1, South" gives
        // "Electronic C…" (12 characters plus an ellipsis), and shorter parts come back whole.
        String first = text.split(",")[0].trim();
        return first.length() > 12 ? first.substring(0, 12) + "…" : first;
    }

    public static String formatLocationName(String text) {
        return shortenText(text);
    }

    public static boolean isShortText(String text) {
        // null counts as short, as does anything under 10 characters.
        return text == null || text.length() < 10;
    }

    public static String removeSubstrings(String value, String... parts) {
        // null becomes "" so the loop always has a string; each part is removed everywhere it
        // occurs, in the order given.
        String result = value == null ? "" : value;
        for (String part : parts) {
            result = result.replace(part, "");
        }
        return result;
    }

    public static boolean containsIgnoreCase(String text, String part) {
        // Locale.ROOT lower-casing avoids locale-specific case rules such as the Turkish dotless
        // i; either argument null gives false.
        return text != null && part != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    public static boolean containsText(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean isEqual(String a, String b) {
        // Case-insensitive; a null first argument gives false even against null, and a null second
        // argument gives false from equalsIgnoreCase.
        return a != null && a.equalsIgnoreCase(b);
    }

    public static boolean stringsMatch(String a, String b) {
        return isEqual(a, b);
    }

    /**
     * Digits only once spaces are removed: "90000 00077" passes, "+91 9000000077" and "1,200" do
     * not, and null or empty gives false.
     */
    public static boolean isNumeric(String value) {
        // phone fields hold the number as the country picker formats it while typing, e.g. "90000 00077"
        return !TextUtils.isEmpty(value) && value.replace(" ", "").matches("[0-9]+");
    }

    public static boolean isNonEmptyList(List<?> list) {
        // null and an empty list both give false.
        return list != null && !list.isEmpty();
    }

    public static String joinKeyParts(String name, String distance, String duration, String latitude, String longitude, String vicinity) {
        // Joins the six values with "_" in this fixed order; a null part is written as "null".
        return name + "_" + distance + "_" + duration + "_" + latitude + "_" + longitude + "_" + vicinity;
    }

    public static String getUserInitials() {
        // No stored name gives "".
        String name = AppPreferences.getUserName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        // First letters of the first two words: "first second third" gives "FS", a one-word name
        // one letter; runs of whitespace are treated as one separator.
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return initials.toString();
    }

    // ---- validation ----

    public boolean isValidMobileNumber(String number) {
        // Ten digits beginning with 6 to 9 once spaces are removed: "98765 43210" passes; a
        // country-code prefix, dashes or nine digits fail, and null gives false.
        return number != null && number.replace(" ", "").matches("[6-9][0-9]{9}");
    }

    public static boolean isValidEmail(String email) {
        // Trimmed first, then checked against the platform's e-mail pattern; null or empty gives
        // false.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** An optional e-mail: empty passes, anything else must be a valid address. */
    public static boolean isValidContact(String email) {
        return TextUtils.isEmpty(email) || isValidEmail(email);
    }

    // ---- URLs and query strings ----

    /** Adds (or replaces) one query parameter; null when the URL cannot be parsed. */
    public String addQueryParameter(String url, String key, String value) {
        // An empty or null url is returned as it came.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            // The query is cleared and rebuilt, so every earlier value of key goes and the new
            // value is appended last; other names keep all their values, repeats included, e.g.
            // "a?x=1&k=2" with k=3 gives "a?x=1&k=3".
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (!name.equals(key)) {
                    for (String old : uri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, old);
                    }
                }
            }
            // A null value is written as an empty one, giving "key=" rather than dropping the key.
            builder.appendQueryParameter(key, value == null ? "" : value);
            return builder.build().toString();
        } catch (UnsupportedOperationException e) {
            CrashLogger.logException(e);
            return null;
        }
    }

    public String addQueryParam(String url, String key, String value) {
        return addQueryParameter(url, key, value);
    }

    public static String appendQueryParam(String url, String key, String value) {
        return getInstance().addQueryParameter(url, key, value);
    }

    /** The named query parameters of a URL that it has, by name. */
    public Map<String, String> extractQueryParams(String url, String... keys) {
        // Keys absent from the URL are left out of the map rather than mapped to null; a key
        // repeated in the URL contributes its first value.
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        for (String key : keys) {
            String value = uri.getQueryParameter(key);
            if (value != null) {
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Empty or null url gives an empty map.
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        // An opaque URI has no query to read, so it gives an empty map instead of an exception.
        if (uri.isOpaque()) {
            return params;
        }
        // For a repeated name getQueryParameter returns the first value, so later ones are lost.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** The city and property type of a metro search link; null when the link lacks either. */
    public Map<String, String> getMetroParams(String url) {
        Map<String, String> params = extractQueryParams(url, "city", "propertyType", "searchParam");
        // searchParam is optional and kept when present; a missing city or propertyType gives
        // null.
        return params.containsKey("city") && params.containsKey("propertyType") ? params : null;
    }

    /** "?a=1&b=2" from a map, values URL-encoded; "" for an empty map. */
    public static String buildQueryString(Map<String, String> params) {
        // Only values are encoded; keys are written as given. Order follows the map's iteration,
        // so a HashMap gives no fixed order; e.g. {bhk: "BHK2,BHK3"} gives "?bhk=BHK2%2CBHK3".
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&").append(entry.getKey()).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return query.toString();
    }

    public static String buildQueryString2(Map<String, String> params) {
        return buildQueryString(params);
    }

    public String encodeValue(String value) {
        // null becomes "" before encoding, so the result is never null.
        return Uri.encode(value == null ? "" : value);
    }

    public static int getRequestMethod(String method) {
        // The numbers are the ones this class passes to postFormForString, Volley's Request.Method
        // codes (GET 0, POST 1, PUT 2, DELETE 3); case is ignored, and anything else, null
        // included, becomes POST.
        if ("GET".equalsIgnoreCase(method)) {
            return 0;
        }
        if ("PUT".equalsIgnoreCase(method)) {
            return 2;
        }
        if ("DELETE".equalsIgnoreCase(method)) {
            return 3;
        }
        return 1;
    }

    /** A link of the app's own web site (the server the app talks to, or the production site). */
    public static boolean isAppUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A plain prefix of baseUrl is enough.
        if (url.startsWith(ApiUrls.baseUrl)) {
            return true;
        }
        for (String pattern : ApiUrls.urlPatterns) {
            // String.matches must match the whole URL, not a part, so a pattern needs a trailing
            // ".*" to accept any path or query after the host.
            if (url.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppHostUrl(String url) {
        return isAppUrl(url);
    }

    public boolean isNobrokerUrl(String url) {
        return isAppUrl(url);
    }

    public boolean isInternalUrl(String url) {
        return isAppUrl(url);
    }

    public boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A page the site built for the app's web view: it asks for it with isHybrid=true. */
    public boolean isHybridUrl(String url) {
        // A missing isHybrid, or any value other than "true" in any case, gives false;
        // "isHybrid=1" does not count.
        return url != null && "true".equalsIgnoreCase(Uri.parse(url).getQueryParameter("isHybrid"));
    }

    /** A hybrid link that names a home tab to open (launcherTab=...). */
    public static boolean isLauncherUrl(String url) {
        // Present with any value counts, even "launcherTab=" with an empty value, since
        // getQueryParameter then returns "".
        return url != null && Uri.parse(url).getQueryParameter("launcherTab") != null;
    }

    public static String getGeocodeUrl(String address) {
        return buildGeocodeUrl(address);
    }

    /** The place search of the app's server for an address (its callers pass it encoded), in the selected city. */
    public static String buildGeocodeUrl(String address) {
        // @hint takes the address exactly as passed, without encoding; @city takes the selected
        // city's name lower-cased and encoded, or "" when no city is selected.
        City city = AppPreferences.getSelectedCity();
        return ApiUrls.placesAutocompleteUrl.replace("@hint", address == null ? "" : address)
                .replace("@city", city == null ? "" : Uri.encode(city.getName().toLowerCase(Locale.ROOT)));
    }

    // ---- property and listing types ----
    // listingType is what the user browses (201 rent, 202 buy, 203 PG, 204 flatmate, 205 commercial
    // rent, 206 commercial buy, 207 plot); postPropertyType is what the user is posting.

    private static PropertyItem.ProductType searchedType() {
        // Maps AppController.listingType through productTypeOf; every browsing-side label and key
        // below reads it at call time, so changing listingType changes their answers.
        return AppController.productTypeOf(AppController.getInstance().listingType);
    }

    private static PropertyItem.ProductType postedType() {
        // The posting side reads postPropertyType the same way.
        return AppController.productTypeOf(AppController.getInstance().postPropertyType);
    }

    /** "Rent", "Buy", "PG", "Flatmate", "Plot", "Commercial Rent", "Commercial Buy". */
    private static String labelOf(PropertyItem.ProductType type) {
        // PG and the two commercial types have fixed labels; the rest come from capitalize on the
        // enum name, so RENT gives "Rent" and FLATMATE "Flatmate".
        switch (type) {
            case PG:
                return "PG";
            case COMMERCIAL_RENT:
                return "Commercial Rent";
            case COMMERCIAL_BUY:
                return "Commercial Buy";
            default:
                return capitalize(type.name());
        }
    }

    /** The key the server uses: RENT, BUY, PG, FLATMATE, PLOT, COMMERCIAL_RENT, COMMERCIAL_BUY. */
    public static String getPropertyTypeKey() {
        // name() is the enum constant name exactly as declared.
        return searchedType().name();
    }

    public static String getListingTypeKey() {
        return getPropertyTypeKey();
    }

    public String getListingTypeString() {
        return getPropertyTypeKey();
    }

    public static String getPropertyTypeParam() {
        return getPropertyTypeKey();
    }

    public String getPropertyTypeString() {
        return getPropertyTypeKey();
    }

    /** The lower-case slug: rent, buy, pg, flatmate, plot, commercial_rent, commercial_buy. */
    public static String getPropertyTypeSlug() {
        // toString rather than name(), so the text is whatever the enum's toString returns.
        return searchedType().toString();
    }

    public static String getPropertyType() {
        return getPropertyTypeSlug();
    }

    public static String getPropertyTypeForGa() {
        return getPropertyTypeSlug();
    }

    public static String getSearchSource() {
        return getPropertyTypeSlug();
    }

    public static String getListingSource() {
        return getPropertyTypeSlug();
    }

    public static String getListingTypeLabel() {
        return labelOf(searchedType());
    }

    public static String getListingType() {
        return getListingTypeLabel();
    }

    public static String getListingCategory() {
        return getListingTypeLabel();
    }

    public static String getSearchTypeName() {
        return getListingTypeLabel();
    }

    public static String getPropertyTypeForHomeGa() {
        return getListingTypeLabel();
    }

    /** "Rent", "CommercialRent": the label without spaces. */
    public static String getPropertyTypeForGaCamelCase() {
        // Only spaces are removed: "Commercial Rent" gives "CommercialRent", "Rent" stays "Rent".
        return getListingTypeLabel().replace(" ", "");
    }

    // The posting side.

    public static String getListingTypeKeyK() {
        // The posting counterpart of getPropertyTypeKey, read from postPropertyType.
        return postedType().name();
    }

    public static String getPropertyTypeForEvent() {
        return postedType().toString();
    }

    public static String getPropertyTypeLabel() {
        return labelOf(postedType());
    }

    public static String getListingTypeName() {
        return labelOf(postedType());
    }

    public static String getCurrentSelectedScreen() {
        return postedType().toString();
    }

    /** The chat department tag of the posting screen, e.g. "CommercialRent". */
    public static String getListingTemplateName() {
        return labelOf(postedType()).replace(" ", "");
    }

    /** A server property type ("RENT", "buy", "Commercial Rent") as its key, e.g. "COMMERCIAL_RENT". */
    public static String getListingTypeCode(String propertyType) {
        // Trimmed and spaces turned into underscores before the lookup, so "Commercial Rent" is
        // looked up as "Commercial_Rent"; a null type becomes "", and whenever getPropertyType
        // finds no type the key is RENT.
        PropertyItem.ProductType type = PropertyItem.getPropertyType(propertyType == null ? "" : propertyType.trim().replace(' ', '_'));
        return type == null ? PropertyItem.ProductType.RENT.name() : type.name();
    }

    /** The placeholder picture of a listing by its type: a key for commercial, a plot, else a building. */
    public static int getPropertyIconRes(String propertyType) {
        // Goes through getListingTypeCode, so a type it does not know ends as RENT and shows the
        // building icon.
        String type = getListingTypeCode(propertyType);
        // Both commercial keys start with "COMMERCIAL" and share the key icon.
        if (type.startsWith("COMMERCIAL")) {
            return R.drawable.ic_key;
        }
        return "PLOT".equals(type) ? R.drawable.ic_plot : R.drawable.ic_building;
    }

    /** The BHK filter of the current search ("BHK2,BHK3"). */
    public static String getSelectedBhkString() {
        String bhk = AppController.getInstance().getBhkFilter();
        // A null filter becomes "", so callers can concatenate it directly.
        return bhk == null ? "" : bhk;
    }

    /** "2" → "BHK2", "1RK" → "RK1": the key the server uses for a BHK count. */
    public static String getBhkType(String bhk) {
        if (TextUtils.isEmpty(bhk)) {
            return "";
        }
        // Only the digits are kept: "2" gives "BHK2", "1RK" and "1 rk" give "RK1", "4+ BHK" gives
        // "BHK4"; text without digits gives "BHK" or "RK" alone.
        String digits = bhk.replaceAll("[^0-9]", "");
        return bhk.toUpperCase(Locale.ROOT).contains("RK") ? "RK" + digits : "BHK" + digits;
    }

    /** "BHK2" → "2 BHK", "RK1" → "1 RK". */
    public static String formatBhkLabel(String bhk) {
        if (TextUtils.isEmpty(bhk)) {
            return "";
        }
        // "BHK2" gives "2 BHK" and "RK1" "1 RK"; "BHK4PLUS" keeps only its 4 and gives "4 BHK",
        // and digitless text gives just the unit.
        String digits = bhk.replaceAll("[^0-9]", "");
        String unit = bhk.toUpperCase(Locale.ROOT).contains("RK") ? "RK" : "BHK";
        return digits.isEmpty() ? unit : digits + " " + unit;
    }

    public static String getCurrentCityName() {
        City city = AppPreferences.getSelectedCity();
        // No selected city gives "".
        return city == null ? "" : city.getName();
    }

    /** The support number of the server's app settings (the launcher stores them by name). */
    public String getCustomerSupportPhone() {
        // The stored "supportPhone" preference wins; AppController.supportPhone is only the
        // default when none is stored.
        return AppPreferences.getString2("supportPhone", AppController.getInstance().supportPhone);
    }

    public String getCustomerSupportNumber() {
        return getCustomerSupportPhone();
    }

    /** Where a request was made from: the screen of the current search. */
    public String getRequestSource() {
        // e.g. "list-rent" while browsing rentals.
        return "list-" + getPropertyTypeSlug();
    }

    /** The payment gateway of the plans: the server's choice in the configuration, else Paytm. */
    public static String getPaymentGateway() {
        // The configuration's "paymentGateway" string when present; the literal given here
        // otherwise.
        return getConfigString("paymentGateway", "PAYTM");
    }

    // ---- configuration flags ----

    /** The "configuration" JSON the server sends at start, as stored in preferences. */
    private static JSONObject configJson() {
        // Parsed fresh from preferences on every call, so each flag read sees the latest stored
        // configuration; an empty or malformed string acts as an empty object and every flag takes
        // its default.
        String json = AppPreferences.getString2(Configuration.KEY, "");
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            CrashLogger.logException(e);
            return new JSONObject();
        }
    }

    private static boolean getConfigFlag(String key, boolean defaultValue) {
        // optBoolean also accepts the strings "true" and "false"; any other value gives the
        // default.
        return configJson().optBoolean(key, defaultValue);
    }

    private static String getConfigString(String key, String defaultValue) {
        return configJson().optString(key, defaultValue);
    }

    /**
     * True when a developer server override ("server" preference) is stored: ApiUrls then talks to
     * that server, and deep links of that server are accepted.
     */
    public static boolean isFeatureDisabled() {
        // Reads preferences, not the configuration: any non-empty "server" value counts.
        return !TextUtils.isEmpty(AppPreferences.getString2("server", ""));
    }

    public static boolean isFacebookDeeplinkEnabled() {
        // Defaults decide what happens when the server sends nothing: Facebook deep links and
        // short links stay on, and hybrid-URL blocking (next flags) stays off.
        return getConfigFlag("facebookDeeplinkEnabled", true);
    }

    public static boolean isShortLinkEnabled() {
        return getConfigFlag("shortLinkEnabled", true);
    }

    public static boolean isHybridUrlBlocked() {
        return getConfigFlag("blockHybridUrl", false);
    }

    /** Shortlisting from the map is switched off by the server (or while logged out). */
    public static boolean isRequestBlocked() {
        // A logged-out user is always blocked, whatever the server flag says.
        return getConfigFlag("blockMapShortlist", false) || !AppPreferences.isLoggedIn();
    }

    public static boolean shouldSkipRequest() {
        return isRequestBlocked();
    }

    public static boolean shouldSkipFeedbackCheck() {
        // The check runs only when the user is logged in and the server has not turned feedback
        // off.
        return !AppPreferences.isLoggedIn() || !getConfigFlag("propertyFeedbackEnabled", true);
    }

    /** The services card of the home screen when the server sends none. */
    public static String getDefaultServicesJson() {
        // The asset is read on every call, since it is the default argument evaluated before the
        // lookup; the configuration's string wins whenever the key exists.
        return getConfigString("nobrokerServicesCard_V2", readAssetFile("default_services.json"));
    }

    public static PlanPageConfig loadPlanPageConfig() {
        String json = getConfigString("planPageConfig", "");
        PlanPageConfig config = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Gson parses the configuration's "planPageConfig" string straight into
                // PlanPageConfig.
                config = new Gson().fromJson(json, PlanPageConfig.class);
            } catch (JsonSyntaxException e) {
                CrashLogger.logException(e);
            }
        }
        // A missing key, malformed JSON or a null parse result falls through to the stored plan
        // URLs.
        if (config != null) {
            return config;
        }
        PlanUrl urls = AppPreferences.getPlanUrls();
        // Commercial buyer, owner, seller and tenant pages first, residential ones second, with 0
        // and two nulls for the remaining fields.
        return new PlanPageConfig(0,
                new PlanPageConfigItem(urls.getNb_commercial_buyer_url(), urls.getNb_commercial_owner_url(), urls.getNb_commercial_seller_url(), urls.getNb_commercial_tenant_url()),
                new PlanPageConfigItem(urls.getNb_residential_buyer_url(), urls.getNb_residential_owner_url(), urls.getNb_residential_seller_url(), urls.getNb_residential_tenant_url()),
                null, null);
    }

    /** Survey answer id → the label sent with the feedback event, from the server's map. */
    public static Map<String, String> getSurveyAnswerLabels() {
        Map<String, String> labels = new HashMap<>();
        // Every value is read as a string, so a number in the server's map becomes its text; no
        // map gives an empty one.
        JSONObject map = configJson().optJSONObject("surveyAnswerLabels");
        if (map != null) {
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                labels.put(key, map.optString(key));
            }
        }
        return labels;
    }

    /** Places the server says not to list (outside the served areas). */
    public boolean isBlackListedLocation(String placeId) {
        // An empty place id is never blocked; otherwise the id must appear exactly in the
        // configuration's blacklist.
        return !TextUtils.isEmpty(placeId) && AppPreferences.getConfiguration().getBlackListedLocations().contains(placeId);
    }

    public static boolean isLocalityRestricted(String placeId) {
        return getInstance().isBlackListedLocation(placeId);
    }

    public static boolean isPlaceRestricted(String placeId) {
        return getInstance().isBlackListedLocation(placeId);
    }

    // ---- session ----

    private static Map<String, String> identityParams() {
        // A new map on each call, so callers may add their own fields to it.
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppPreferences.getUserId());
        params.put("phone", AppPreferences.getUserMobile());
        params.put("email", AppPreferences.getUserEmail());
        return params;
    }

    /** Applies a login reply: the user is stored and the screens hear that the login happened. */
    private static boolean applyLogin(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Needs both "status": 200 and a "data" object; any other reply, or text that is not
            // JSON, changes nothing and gives false.
            if (json.optInt("status") == 200 && json.optJSONObject("data") != null) {
                // The user is decoded and marked logged in before AuthApi.refreshAfterLogin runs,
                // so whatever it refreshes already sees the new user.
                User.decodeUserInfo(json.getJSONObject("data"));
                AppPreferences.setLoginStatus(true);
                AuthApi.refreshAfterLogin();
                return true;
            }
        } catch (JSONException e) {
            CrashLogger.logException(e);
        }
        return false;
    }

    /** Renews the server session of the stored user when the app starts. */
    public static void loginAtStartup(Activity activity) {
        // Nothing to renew without a stored login.
        if (!AppPreferences.isLoggedIn()) {
            return;
        }
        final Map<String, String> params = identityParams();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                applyLogin(response);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a 401 logs the user out; timeouts, other status codes and a missing network
                // keep the stored login for the next start.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppPreferences.setLoginStatus(false);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.publicLoginUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = super.buildParams();
                // userId, phone and email go on top of the base parameters.
                map.putAll(params);
                return map;
            }
        }.postFormForString(1);
    }

    /** Logs in with the token that came with the install referrer (ptk=...). */
    public static void loginAtStartupWithReferrer(Context context) {
        final String token = AppPreferences.getReferrerToken();
        // No stored referrer token means no referrer login.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                applyLogin(response);
            }

            @Override
            public String getUrl() {
                // Only the part after the first "::" is sent, e.g. "src::abc" sends "abc",
                // URL-encoded and appended straight after autoLoginUrl.
                return ApiUrls.autoLoginUrl + "ptk=" + Uri.encode(token.substring(token.indexOf("::") + 2));
            }
        }.postFormForString(0);
    }

    /** Reloads the user's profile (after login or a change); the listener hears when it is done. */
    public void loadUserProfile(final FlowListener listener) {
        // A GET of userInfoV3Url; the reply goes through applyLogin, so a successful profile also
        // marks the user logged in.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                applyLogin(response);
                // The listener hears onFlowDismissed after success and after error alike, so a
                // waiting screen always moves on; whether the profile loaded is not passed to it.
                if (listener != null) {
                    listener.onFlowDismissed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (listener != null) {
                    listener.onFlowDismissed();
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.userInfoV3Url;
            }
        }.postFormForString(0);
    }

    public static void refreshSession() {
        getInstance().loadUserProfile(null);
    }

    public static void onPhoneVerified() {
        getInstance().loadUserProfile(null);
    }

    /** The server answered 401: the session is gone, so the user is logged out locally. */
    public static void onAuthFailure() {
        // Clears the login flag and the remember-me cookie; the other stored user details stay.
        AppPreferences.setLoginStatus(false);
        AppController.getInstance().rememberMeCookie = "";
    }

    /** An upload met 401: the session is renewed with the stored user, if there is one. */
    public static void reLoginAfterAuthFailure() {
        // Does nothing unless the user is still stored as logged in, since loginAtStartup checks
        // that first.
        loginAtStartup(null);
    }

    /** The web page asked the app to log in as the given user. */
    public static void requestUserLogin(Context context, String userId, String email, String phone) {
        // Empty values leave what is stored; only non-empty ones replace it.
        if (!TextUtils.isEmpty(userId)) {
            AppPreferences.setUserId(userId);
        }
        if (!TextUtils.isEmpty(email)) {
            AppPreferences.setUserEmail(email);
        }
        if (!TextUtils.isEmpty(phone)) {
            AppPreferences.setUserMobile(phone);
        }
        // The flag is set before the profile request, so screens read the user as logged in even
        // if the profile then fails to load.
        AppPreferences.setLoginStatus(true);
        getInstance().loadUserProfile(null);
    }

    /** Sends the device (push token, app version, last known location) to the server. */
    public static void sendDeviceInfoToServer() {
        final Map<String, String> params = identityParams();
        // The device id and track id join the identity fields; the coordinates are AppController's
        // userLatitude and userLongitude as they stand, and the reply is only logged.
        params.put("deviceId", getDeviceId2(getContext()));
        params.put("trackId", AppPreferences.getOrCreateTrackId());
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", Build.MODEL);
        params.put("latitude", String.valueOf(AppController.getInstance().userLatitude));
        params.put("longitude", String.valueOf(AppController.getInstance().userLongitude));
        postForm(ApiUrls.deviceRegisterUrl, params);
    }

    public static void sendUserLocation() {
        sendDeviceInfoToServer();
    }

    public static void requestLocationTracking() {
        sendDeviceInfoToServer();
    }

    public static void refreshOwnerInbox() {
        sendDeviceInfoToServer();
    }

    /** A fire-and-forget form POST whose reply only gets logged. */
    private static void postForm(final String url, final Map<String, String> params) {
        // Method 1 is a form POST; the caller's map is merged over the base parameters, so its
        // values win on a shared key.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(TAG, url + " → " + response);
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = super.buildParams();
                map.putAll(params);
                return map;
            }
        }.postFormForString(1);
    }

    /** The campaign (utm) values of a deep link are sent once, then cleared. */
    public static void flushCampaignValues() {
        Map<String, String> params = new HashMap<>();
        // Sends the three stored campaign values as one "campaign"/"deeplink_opened" event through
        // logEvent.
        params.put("utm_source", AppPreferences.getNbSource());
        params.put("utm_medium", AppPreferences.getNbMedium());
        params.put("utm_campaign", AppPreferences.getNbCampaign());
        getInstance().logEvent("campaign", "deeplink_opened", params);
    }

    public static void prepareForDeepLink() {
        flushCampaignValues();
    }

    // ---- web pages and screens ----

    /** The page of a named web app that the server lists (hybrid_urls), else the given path of the site. */
    private static String hybridAppUrl(String name, String defaultPath) {
        // The first server entry whose name matches ignoring case and has a URL wins; with none,
        // e.g. "homeloans" with default "home-loans", the page is baseUrl + "home-loans".
        for (HybridApp app : AppPreferences.getHybridApps()) {
            if (name.equalsIgnoreCase(app.getName()) && !TextUtils.isEmpty(app.getUrl())) {
                return app.getUrl();
            }
        }
        return ApiUrls.baseUrl + defaultPath;
    }

    /** A page of the site for the app's web view, tagged with where it was opened from. */
    private static String pageUrl(String path, String nbFr, String source, String zone, String userInfo) {
        // A path starting with "http" is used whole, anything else is put after baseUrl; the tags
        // are appended after any query the page already has, values encoded by
        // appendQueryParameter.
        Uri.Builder builder = Uri.parse(path.startsWith("http") ? path : ApiUrls.baseUrl + path).buildUpon()
                .appendQueryParameter("nbFr", nbFr)
                .appendQueryParameter("utm_source", source)
                .appendQueryParameter("utm_medium", "app")
                .appendQueryParameter("utm_campaign", zone);
        // userInfo is left out when empty, so pages built without it carry no empty userInfo=
        // parameter.
        if (!TextUtils.isEmpty(userInfo)) {
            builder.appendQueryParameter("userInfo", userInfo);
        }
        // isHybrid=true is always appended, which makes isHybridUrl true for every page built
        // here.
        return builder.appendQueryParameter("isHybrid", "true")
                .appendQueryParameter("hybridActionBar", "false")
                .build().toString();
    }

    /** An intent for one of the app's screens, receivers or services, named as the manifest names it. */
    private static Intent intentFor(Context context, String className) {
        // An explicit component of this package under the "com.selrezo.app." prefix, e.g.
        // "activities.ChatActivity"; a wrong name fails only when the intent is started.
        return new Intent().setClassName(context.getPackageName(), "com.selrezo.app." + className);
    }

    /** A page of the site in the app's web view (HybridGenericActivity). */
    private static void openWebPage(Activity activity, String url) {
        // A null activity or an empty URL does nothing.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Every page goes to HybridGenericActivity with the same fixed title.
        activity.startActivity(intentFor(activity, "activities.HybridGenericActivity").putExtra("url", url).putExtra("title", "Acme Homes"));
    }

    /** The user's name, e-mail and phone for a partner page, Base64-encoded. */
    public static String buildUserInfoQuery() {
        // The three values are joined raw, without URL encoding, as
        // "name=...&email=...&phone=...", then Base64 of the UTF-8 bytes.
        return base64Encode("name=" + AppPreferences.getUserName() + "&email=" + AppPreferences.getUserEmail()
                + "&phone=" + AppPreferences.getUserMobile());
    }

    public static String buildHomeLoanUrl(String nbFr, String source, String zone, String userInfo, String page) {
        // page names the server's web app; its URL, or the "home-loans" path, is then tagged by
        // pageUrl.
        return pageUrl(hybridAppUrl(page, "home-loans"), nbFr, source, zone, userInfo);
    }

    public static String buildHomeLoanParams(String nbFr, String source, String zone, String userInfo) {
        // Always the "homeloans" web app.
        return buildHomeLoanUrl(nbFr, source, zone, userInfo, "homeloans");
    }

    public static String buildRedirectUrl(String nbFr, String source, String zone, String userInfo) {
        return buildHomeLoanUrl(nbFr, source, zone, userInfo, "homeloans");
    }

    public static String buildLegalUrlWithType(String page, String nbFr, String zone, String userInfo, String source) {
        // The page argument picks the web app and "legal-services" is the default path; zone
        // becomes utm_campaign.
        return pageUrl(hybridAppUrl(page, "legal-services"), nbFr, source, zone, userInfo);
    }

    public static String buildLegalUrl(String page, String nbFr, String zone, String userInfo) {
        // source is fixed to "legalDoc".
        return buildLegalUrlWithType(page, nbFr, zone, userInfo, "legalDoc");
    }

    public static String buildLegalParams(String page, String nbFr, String zone, String userInfo, String source) {
        return buildLegalUrlWithType(page, nbFr, zone, userInfo, source);
    }

    public static String buildHomeInteriorsUrl(String nbFr, String page, String zone, String source) {
        // These partner pages always carry the Base64 user info from buildUserInfoQuery.
        return pageUrl(hybridAppUrl(page, "interiors"), nbFr, source, zone, buildUserInfoQuery());
    }

    public static String buildInteriorParams(String nbFr, String page, String zone, String source) {
        return buildHomeInteriorsUrl(nbFr, page, zone, source);
    }

    public static String buildSaleAgreementUrl(String nbFr, String page, String zone, String source) {
        return pageUrl(hybridAppUrl(page, "sale-agreement"), nbFr, source, zone, buildUserInfoQuery());
    }

    public static String buildVastuUrl(String page, String nbFr, String zone, String source) {
        return pageUrl(hybridAppUrl(page, "vastu-consultation"), nbFr, source, zone, buildUserInfoQuery());
    }

    /** The property-management (assist) page; empty parts are left out. */
    public static String buildAssistUrl(String nbFr, String source, String zone, String userInfo) {
        // Always the "pms" web app; userInfo is added only when non-empty.
        return pageUrl(hybridAppUrl("pms", "property-management"), nbFr, source, zone, userInfo);
    }

    public static String buildBuilderProjectUrl(String nbFr, String source, String zone, String card, String placement) {
        City city = AppPreferences.getSelectedCity();
        // No user info is sent for builder projects.
        String url = pageUrl(hybridAppUrl("builderProjects", "builder-projects"), nbFr, source, zone, "");
        // card, placement and the lower-cased city follow the page's other tags; no selected city
        // gives "city=" empty.
        return Uri.parse(url).buildUpon().appendQueryParameter("card", card).appendQueryParameter("placement", placement)
                .appendQueryParameter("city", city == null ? "" : city.getName().toLowerCase(Locale.ROOT)).build().toString();
    }

    /** The pay-rent dashboard, or the page the server set for it. */
    public static String getUrlForPayRent(String source, String type, String nbFr) {
        // The stored "pay_rent_url" preference replaces the default page; type lands in
        // utm_campaign and nbFr in nbFr.
        return pageUrl(AppPreferences.getString2("pay_rent_url", ApiUrls.baseUrl + "pay-property-rent-online"), nbFr, source, type, "");
    }

    /** The packers-and-movers page (HybridPackersMoversActivity loads it). */
    public static String openPackersMoversPage(String nbFr, String source) {
        // Returns the URL only; source is both utm_source and utm_campaign.
        return pageUrl(hybridAppUrl("PNM", "packers-and-movers"), nbFr, source, source, "");
    }

    public static void openHomeLoan(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openLegalDocs(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openLegalAssistance(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openHomeInteriors(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openHomeInterior(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openSaleAgreement(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openVastuPage(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openBuilderProjects(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openBlogPage(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openBlog(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openPostPropertyPage(Activity activity, String url) {
        openWebPage(activity, url);
    }

    /** The know-your-rent page in its own screen (KnowYourRentActivity), which loads its default page when url is empty. */
    public static void openKnowYourRentUrl(Activity activity, String url) {
        if (activity != null) {
            activity.startActivity(intentFor(activity, "activities.KnowYourRentActivity").putExtra("url", url));
        }
    }

    public static void openKnowYourRent(Activity activity, String url) {
        openKnowYourRentUrl(activity, url);
    }

    public static void openKnowYourRent(Activity activity) {
        openKnowYourRent(activity, null);
    }

    public static void openManageProperty(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openManageProperty(Activity activity) {
        // The default page uses "deeplink" as nbFr and source and "HOME" as zone.
        openManageProperty(activity, buildAssistUrl("deeplink", "deeplink", "HOME", ""));
    }

    public static void openCommercialPlans(Activity activity, String source) {
        // listingType 206 (commercial buy) picks the buyer plans, any other type the tenant plans.
        String url = AppController.getInstance().listingType == 206 ? ApiUrls.commercialBuyerPlansUrl : ApiUrls.commercialTenantPlansUrl;
        // The source is joined with "&", so the plan URL is expected to already hold a query.
        openWebPage(activity, TextUtils.isEmpty(source) ? url : url + "&nbFr=" + Uri.encode(source));
    }

    /** The NRI home page; a deep link's own URL wins over the default page. */
    public static void openNriHome(Activity activity, String zone, String url) {
        // A given URL opens as it is; otherwise zone is both nbFr and utm_campaign with
        // "androidApp" as utm_source.
        openWebPage(activity, !TextUtils.isEmpty(url) ? url : pageUrl(hybridAppUrl("nri", "nri"), zone, "androidApp", zone, ""));
    }

    public static void openNriHome(Activity activity, String url) {
        openNriHome(activity, "deeplink", url);
    }

    public static void openNri(Activity activity, String url) {
        openNriHome(activity, "deeplink", url);
    }

    /** The rental agreement page for the zone (screen) and source it was opened from. */
    public static void openRentalAgreement(Activity activity, String source, String zone) {
        // @nbfr takes the zone and @source the source, both URL-encoded.
        openWebPage(activity, ApiUrls.rentalAgreementUrl.replace("@nbfr", Uri.encode(zone)).replace("@source", Uri.encode(source)));
    }

    public static void openRentalAgreement(Activity activity, String source, String zone, String extra, String url) {
        // A given URL opens as it is, without source or zone added.
        if (TextUtils.isEmpty(url)) {
            openRentalAgreement(activity, source, zone);
        } else {
            openWebPage(activity, url);
        }
    }

    public static void openAgreement(Activity activity, String source, String zone, String extra, String url) {
        openRentalAgreement(activity, source, zone, extra, url);
    }

    /** Only where the server offers rental agreements in the user's city. */
    public static void openRentalAgreementIfAvailable(Activity activity, String source, String zone) {
        // Defaults to on when the configuration has no flag; when off nothing opens and the caller
        // is not told.
        if (getConfigFlag("rentalAgreementEnabled", true)) {
            openRentalAgreement(activity, source, zone);
        }
    }

    public static void openPayRent(Activity activity, String zone, String page, String source) {
        // zone becomes getUrlForPayRent's nbFr and page its type (utm_campaign): the argument
        // order differs between the two methods.
        openWebPage(activity, getUrlForPayRent(source, page, zone));
    }

    public static void openPayRent(Activity activity, String zone, String page, String source, String url) {
        // A given URL opens as it is; otherwise the default pay-rent page is built.
        if (TextUtils.isEmpty(url)) {
            openPayRent(activity, zone, page, source);
        } else {
            openWebPage(activity, url);
        }
    }

    public static void openPayRentPage(Activity activity, String zone, String page, String source, String url) {
        openPayRent(activity, zone, page, source, url);
    }

    /** A home-services page (painting, cleaning, all services) for the zone it was opened from. */
    public static void openHomeService(Activity activity, String zone, String service, String source) {
        // service names the web app, "home-services" is the default path, and zone is both nbFr
        // and utm_campaign.
        openWebPage(activity, pageUrl(hybridAppUrl(service, "home-services"), zone, source, zone, ""));
    }

    public static void openHomeServices(Activity activity, String zone, String service, String source, String url) {
        // A given URL wins over building one.
        if (TextUtils.isEmpty(url)) {
            openHomeService(activity, zone, service, source);
        } else {
            openWebPage(activity, url);
        }
    }

    public static void openServiceUrl(Activity activity, String zone, String service, String source, String url) {
        openHomeServices(activity, zone, service, source, url);
    }

    public static void openServices(Activity activity, String zone, String service, String source) {
        // An empty service name becomes "HomeServices".
        openHomeService(activity, zone, TextUtils.isEmpty(service) ? "HomeServices" : service, source);
    }

    public static void openHomePainting(Activity activity, String zone, String service, String source) {
        openHomeService(activity, zone, service, source);
    }

    public static void openPaintingServices(Activity activity, String zone, String service, String source) {
        openHomeService(activity, zone, service, source);
    }

    public static void openHomeCleaning(Activity activity, String zone, String service, String source) {
        openHomeService(activity, zone, service, source);
    }

    /** A named web app of the server's list (e.g. "PNM") opened from a screen. */
    public void openHybridActivity(Activity activity, String source) {
        // Always the packers-and-movers web app, with source as nbFr and utm_campaign and
        // "androidApp" as utm_source.
        openWebPage(activity, pageUrl(hybridAppUrl("PNM", "packers-and-movers"), source, "androidApp", source, ""));
    }

    public void openUrlActivity(Activity activity, String appName, String nbFr, String source) {
        // The default path depends only on whether appName is "PackersMovers" in any case; every
        // other name falls back to the home-services page.
        openWebPage(activity, pageUrl(hybridAppUrl(appName, "PackersMovers".equalsIgnoreCase(appName) ? "packers-and-movers" : "home-services"), nbFr, "androidApp", source, ""));
    }

    public void openHomePackersMovers(Activity activity, String url) {
        // Without a URL the screen gets no "url" extra at all.
        if (TextUtils.isEmpty(url)) {
            activity.startActivity(intentFor(activity, "activities.HybridPackersMoversActivity"));
        } else {
            activity.startActivity(intentFor(activity, "activities.HybridPackersMoversActivity").putExtra("url", url));
        }
    }

    public static void openPackersMovers(Activity activity, String url) {
        getInstance().openHomePackersMovers(activity, url);
    }

    public static void openPackersAndMovers(Activity activity, String url) {
        getInstance().openHomePackersMovers(activity, url);
    }

    /** A screen named by an onboarding link: the home tabs, else the site's page of that name. */
    public static void openScreen(Activity activity, String screen, String nbFr) {
        // Only "homeScreen", in any case, opens a native screen; any other name is treated as a
        // path of the site.
        if ("homeScreen".equalsIgnoreCase(screen)) {
            activity.startActivity(intentFor(activity, "activities.NBLauncherActivity").putExtra("nbFr", nbFr));
        } else {
            openWebPage(activity, pageUrl(screen, nbFr, "androidApp", nbFr, ""));
        }
    }

    public static void openPostYourProperty(Activity activity) {
        activity.startActivity(intentFor(activity, "activities.NewPostYourPropertyActivity"));
    }

    // Pages whose URL the caller put on AppController first; a non-zero code starts them for a result.

    private static void startWebView(Activity activity, String url, int requestCode) {
        // The URL goes through AppController.pendingUrl rather than an extra, so it must be set
        // before the activity starts, which this order ensures.
        AppController.getInstance().pendingUrl = url;
        Intent intent = intentFor(activity, "activities.NBWebViewActivity");
        // Any non-zero code starts the screen for a result with that code.
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public void displayChromeCustomTab(Activity activity, int requestCode) {
        // Each of the methods below reads its URL from a different AppController field:
        // pendingUrl, hybridUrl, newProjectsUrl, termsUrl and webViewUrl.
        startWebView(activity, AppController.getInstance().pendingUrl, requestCode);
    }

    public void openHybridScreen(Activity activity, int requestCode) {
        startWebView(activity, AppController.getInstance().hybridUrl, requestCode);
    }

    public static void openNewProjects(Activity activity, int requestCode) {
        startWebView(activity, AppController.getInstance().newProjectsUrl, requestCode);
    }

    public static void openChromeOrWebView(Activity activity, int requestCode, String title) {
        startWebView(activity, AppController.getInstance().termsUrl, requestCode);
    }

    public static void openWebPage(Activity activity, int requestCode, String title) {
        startWebView(activity, AppController.getInstance().webViewUrl, requestCode);
    }

    public static void openPage(Activity activity, String url, String event) {
        // The CTA event is recorded before the page opens.
        trackCtaAction(event);
        startWebView(activity, url, 0);
    }

    /** The home screen on the tab that AppController.pendingDeepLink names. */
    public static void openLauncherTab(Activity activity, int tab) {
        // The tab number and AppController.pendingDeepLink both travel as extras.
        activity.startActivity(intentFor(activity, "activities.NBLauncherActivity")
                .putExtra("tab", tab)
                .putExtra("deeplink", AppController.getInstance().pendingDeepLink));
    }

    public static void openCheckoutWebPage(Activity activity, String planKey, String bestClaims) {
        // claims is added only when given.
        Uri.Builder url = Uri.parse(ApiUrls.baseUrl + "checkout").buildUpon().appendQueryParameter("plan", planKey);
        if (!TextUtils.isEmpty(bestClaims)) {
            url.appendQueryParameter("claims", bestClaims);
        }
        // Set just before the start, as NBWebViewActivity's URL travels through pendingUrl; the
        // screen also gets "plans" as its source.
        AppController.getInstance().pendingUrl = url.build().toString();
        activity.startActivity(intentFor(activity, "activities.NBWebViewActivity").putExtra("source", "plans"));
    }

    public static void openZefoBanner(Activity activity) {
        // The furniture web app opened from a detail-page banner, with fixed tags.
        openWebPage(activity, pageUrl(hybridAppUrl("zefo", "furniture"), "detailBanner", "androidApp", "DETAIL", ""));
    }

    public static void openDialer(Activity activity, String phone) {
        // ACTION_DIAL only fills the number into the dialer, so no call permission is needed and
        // the user places the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void dialNumber(Activity activity, String phone) {
        openDialer(activity, phone);
    }

    public static void shareToWhatsapp(Activity activity, String phone) {
        // Keeps digits only, so "+91 98765 43210" becomes wa.me/919876543210.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + phone.replaceAll("[^0-9]", "")));
        intent.setPackage("com.whatsapp");
        // When the app is not installed the package is cleared and the link opens in whatever
        // handles it, such as a browser.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        activity.startActivity(intent);
    }

    public static void sendFeedbackEmail(String subject, String body, Activity activity) {
        // SENDTO with a mailto: URI limits the choice to e-mail apps; the address is
        // AppController.supportEmail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppController.getInstance().supportEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    // ---- login screens ----

    private static Intent loginIntent(Activity activity, Bundle extras, LoginSignupEnum flow) {
        // The sign-up flag picks between the two login screens.
        Intent intent = intentFor(activity, AppPreferences.isSignupV2() ? "activities.NBSingleSignUpFlowActivity" : "activities.NBLoginSignupActivityNewFlow");
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The flow goes in after the extras, so a "NBLoginSignupEnum" key already in extras is
        // overwritten when flow is given.
        if (flow != null) {
            intent.putExtra("NBLoginSignupEnum", flow);
        }
        return intent;
    }

    public void openOwnerSignup(Activity activity) {
        activity.startActivity(loginIntent(activity, null, LoginSignupEnum.DEFAULT));
    }

    public static void openLogin(Activity activity) {
        getInstance().openOwnerSignup(activity);
    }

    public static void openLoginScreen(Activity activity) {
        getInstance().openOwnerSignup(activity);
    }

    public static void startLogin(Activity activity) {
        getInstance().openOwnerSignup(activity);
    }

    public static void startOwnerSignupForResult(Activity activity, int requestCode) {
        // The result comes back to the activity under the caller's request code.
        activity.startActivityForResult(loginIntent(activity, null, LoginSignupEnum.DEFAULT), requestCode);
    }

    public static void openSignupForResult(Activity activity, int requestCode, Bundle extras) {
        activity.startActivityForResult(loginIntent(activity, extras, LoginSignupEnum.DEFAULT), requestCode);
    }

    public static void openLoginForResult(Activity activity, int requestCode, Bundle extras, LoginSignupEnum flow) {
        activity.startActivityForResult(loginIntent(activity, extras, flow), requestCode);
    }

    public static void startLoginFlow(Activity activity, int requestCode, Bundle extras, LoginSignupEnum flow) {
        openLoginForResult(activity, requestCode, extras, flow);
    }

    public static void startLoginForResult(Activity activity, int requestCode, Bundle extras, LoginSignupEnum flow) {
        openLoginForResult(activity, requestCode, extras, flow);
    }

    public static void startOwnerSignupFromFragment(Fragment fragment, int requestCode) {
        // Started through the fragment, so the fragment's own onActivityResult receives the
        // result.
        fragment.startActivityForResult(loginIntent(fragment.requireActivity(), null, LoginSignupEnum.DEFAULT), requestCode);
    }

    public static void startLoginForResult(Fragment fragment, int requestCode) {
        startOwnerSignupFromFragment(fragment, requestCode);
    }

    public static void openLoginForResult(Fragment fragment, int requestCode) {
        startOwnerSignupFromFragment(fragment, requestCode);
    }

    // ---- chat and owner contact ----

    /** The group chat page of a property, from a chat URL with @userId and @groupId in it. */
    public static void openGroupChat(String propertyId, Activity activity, String chatUrl) {
        if (TextUtils.isEmpty(chatUrl)) {
            // An empty chatUrl falls back to the configured hybrid chat URL.
            chatUrl = AppPreferences.getConfiguration().getHybridChatUrl();
        }
        // @userId gets the stored user id and @groupId the property id, or "" when it is null.
        openWebPage(activity, chatUrl.replace("@userId", AppPreferences.getUserId()).replace("@groupId", propertyId == null ? "" : propertyId));
    }

    public static void openHybridChat(Activity activity, String nbFr, String propertyId) {
        // Placeholders are filled before nbfr is added, so openGroupChat's own replacements find
        // none left.
        String chatUrl = AppPreferences.getConfiguration().getHybridChatUrl().replace("@userId", AppPreferences.getUserId())
                .replace("@groupId", propertyId == null ? "" : propertyId);
        // If addQueryParameter returns null, openGroupChat treats the URL as empty and opens the
        // configured chat URL without nbfr.
        openGroupChat(propertyId, activity, getInstance().addQueryParameter(chatUrl, "nbfr", nbFr));
    }

    public void openHybridChat(Activity activity, String nbFr, String propertyId, String userPlan) {
        openHybridChat(activity, nbFr, propertyId);
    }

    public static void openChat(Activity activity, String nbFr, String propertyId) {
        openHybridChat(activity, nbFr, propertyId);
    }

    public static void startOwnerChat(String propertyId, Activity activity, String source) {
        openHybridChat(activity, source, propertyId);
    }

    /** The contact-owner reply: the success screen tells the user what happened (sent, limit, plan). */
    public static void handleContactOwnerResponse(JSONObject response, Activity activity, boolean fromListing, String source) {
        // data may arrive as an object or as a JSON string; a missing one parses "{}".
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            try {
                data = new JSONObject(response.optString("data", "{}"));
            } catch (JSONException e) {
                CrashLogger.logException(e);
                // Text that is not JSON ends here: nothing opens and nothing is tracked.
                return;
            }
        }
        // contactedPropertyId when set, else currentPropertyId.
        String propertyId = TextUtils.isEmpty(AppController.getInstance().contactedPropertyId)
                ? AppController.getInstance().currentPropertyId : AppController.getInstance().contactedPropertyId;
        // Marked as contacted in chatOwnerMap before the success screen opens.
        AppController.getInstance().chatOwnerMap.put(propertyId, true);
        // Started for result with code 1; "message" shows displayMessage when present and "type"
        // carries the raw message; userPlan defaults to "NA".
        activity.startActivityForResult(intentFor(activity, "activities.ContactOwnerSuccessActivity")
                .putExtra("message", data.optString("displayMessage", data.optString("message")))
                .putExtra("type", data.optString("message"))
                .putExtra("alreadyContacted", false)
                .putExtra("propertyId", propertyId)
                .putExtra("baseType", getPropertyTypeKey())
                .putExtra("userPlan", data.optString("userPlan", "NA"))
                .putExtra("FromListing", fromListing), 1);
        // trackEventWithSource appends the source to the action, so message "SUCCESS" from source
        // "list" is recorded as action "contact_SUCCESSlist".
        getInstance().trackEventWithSource(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "contact_" + data.optString("message"), source);
    }

    public static void handleOwnerContactResponse(JSONObject response, Activity activity, boolean fromListing, String source) {
        handleContactOwnerResponse(response, activity, fromListing, source);
    }

    public static void showOwnerDetails(JSONObject response, Activity activity, boolean fromListing, String source) {
        handleContactOwnerResponse(response, activity, fromListing, source);
    }

    public static void showOwnerContactDetails(JSONObject response, Activity activity, boolean fromListing, String source) {
        handleContactOwnerResponse(response, activity, fromListing, source);
    }

    public static void showContactDetails(JSONObject response, Activity activity, boolean fromListing, String source) {
        handleContactOwnerResponse(response, activity, fromListing, source);
    }

    public static void openOwnerDetails(JSONObject response, Activity activity, boolean fromListing, String source) {
        handleContactOwnerResponse(response, activity, fromListing, source);
    }

    public static void openOwnerContactFlow(JSONObject response, Activity activity, boolean fromListing, String source) {
        handleContactOwnerResponse(response, activity, fromListing, source);
    }

    /** The properties the user has contacted, into AppController.chatOwnerMap. */
    public void fetchOwnerListForChat(final String url) {
        // A GET of the given URL; this method only adds entries, so a property stays marked for as
        // long as the maps live.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONArray data = new JSONObject(response).optJSONArray("data");
                    // A reply without a "data" array marks nothing; an entry that is not an object
                    // throws, ending the loop but keeping the entries before it.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // Each entry's "propertyId", else its "id", is marked in both chatOwnerMap
                        // and contactedPropertyMap.
                        String id = item.optString("propertyId", item.optString("id"));
                        AppController.getInstance().chatOwnerMap.put(id, true);
                        AppController.getInstance().contactedPropertyMap.put(id, true);
                    }
                } catch (JSONException e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                return url;
            }
        }.postFormForString(0);
    }

    public static void refreshContactedProperties(String url) {
        // The cached reply is dropped first, so the GET goes to the server instead of returning an
        // older list.
        getInstance().invalidateCache(url);
        getInstance().fetchOwnerListForChat(url);
    }

    /** Drops the cached reply of a URL, so its next request goes to the server. */
    public void invalidateCache(String url) {
        // Three forms of the key are removed: the "0:" and "1:" method-prefixed ones and the plain
        // URL, so the entry goes whichever form it was stored under.
        AppController.getInstance().getRequestQueue().getCache().remove("0:" + url);
        AppController.getInstance().getRequestQueue().getCache().remove("1:" + url);
        AppController.getInstance().getRequestQueue().getCache().remove(url);
    }

    public static void clearRequestCache(String url) {
        getInstance().invalidateCache(url);
    }

    /** Tells the server the user showed interest in a property (shortlisted, contacted...). */
    public void sendChatLeadWithSource(String propertyId, String propertyType, String action) {
        // The property id goes both in the path after propertyLeadUrl and in the form; the reply
        // is only logged.
        Map<String, String> params = new HashMap<>();
        params.put("propertyId", propertyId);
        params.put("propertyType", propertyType);
        params.put("action", action);
        postForm(ApiUrls.propertyLeadUrl + propertyId, params);
    }

    public static void createChatLead2(String propertyId, String propertyType) {
        // The action is fixed to "CHAT_INITIATED".
        getInstance().sendChatLeadWithSource(propertyId, propertyType, "CHAT_INITIATED");
    }

    public static void updatePropertyAction(String propertyId, String propertyType, String action) {
        getInstance().sendChatLeadWithSource(propertyId, propertyType, action);
    }

    public static void sendContactedPropertyIds(List<String> ids) {
        Map<String, String> params = new HashMap<>();
        // Joined with commas in list order; an empty list sends an empty propertyIds.
        params.put("propertyIds", TextUtils.join(",", ids));
        postForm(ApiUrls.contactProcessUrl, params);
    }

    /** A home-services or post-property lead, tagged with the page it came from. */
    public void submitLeadWithSource(Map<String, String> params, String source) {
        // Works on a copy, so the caller's map is left as it was; source, city and phone overwrite
        // any values it had under those keys.
        Map<String, String> lead = new HashMap<>(params);
        lead.put("source", source);
        lead.put("city", getCurrentCityName());
        lead.put("phone", AppPreferences.getUserMobile());
        postForm(ApiUrls.hsCreateServicesLeadUrl, lead);
    }

    public static void submitLeadWithSource(Map<String, String> params, String label, String source) {
        // label goes into another copy before the instance method adds source, city and phone.
        Map<String, String> lead = new HashMap<>(params);
        lead.put("label", label);
        getInstance().submitLeadWithSource(lead, source);
    }

    /** A lead for a builder project, from a share of it. */
    public static void submitLead(String projectId, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        // @buildingProjectId is filled in unencoded; only the source is sent as a field.
        postForm(ApiUrls.buildingLeadUrl.replace("@buildingProjectId", projectId), params);
    }

    /** What the user typed, what the fuzzy search suggested and whether the user took it. */
    public static void sendSuggestionFeedback(String userText, String response, String suggestion, String propertyId, String locality) {
        // Each value is URL-encoded into its placeholder of fuzzySearchLogUrl; null userText,
        // propertyId and locality become empty.
        final String url = ApiUrls.fuzzySearchLogUrl.replace("@userText", Uri.encode(userText == null ? "" : userText))
                .replace("@response", Uri.encode(response)).replace("@suggestion", Uri.encode(suggestion))
                .replace("@propertyId", Uri.encode(propertyId == null ? "" : propertyId))
                .replace("@locality", Uri.encode(locality == null ? "" : locality));
        // A GET whose reply is only logged.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String string) {
                CrashLogger.logVerbose(TAG, "suggestion feedback: " + string);
            }

            @Override
            public String getUrl() {
                return url;
            }
        }.postFormForString(0);
    }

    // ---- localities of a search ----
    // A search's localities travel as searchParams: the JSON list of LocalityObjForSearch (lat, lon,
    // placeId, placeName, showMap), Base64-encoded.

    public static String serializeLocalityMap(Map<String, LocalityObjForSearch> localities) {
        // null or an empty map gives "" rather than the encoding of an empty list.
        if (localities == null || localities.isEmpty()) {
            return "";
        }
        // Only the values are written, in the map's iteration order, so a LinkedHashMap keeps the
        // order the user picked them in.
        return base64Encode(new Gson().toJson(new ArrayList<>(localities.values())));
    }

    public static String buildLocalityParams(Map<String, LocalityObjForSearch> localities) {
        return serializeLocalityMap(localities);
    }

    public static String buildSearchParams(Map<String, LocalityObjForSearch> localities) {
        return serializeLocalityMap(localities);
    }

    public static String prepareSearchParams(Map<String, LocalityObjForSearch> localities) {
        return serializeLocalityMap(localities);
    }

    public static List<LocalityObjForSearch> parseLocalityList(String searchParams) {
        List<LocalityObjForSearch> list = null;
        if (!TextUtils.isEmpty(searchParams)) {
            try {
                // base64Decode turns bad Base64 into "", which Gson reads as null; JSON of the
                // wrong shape is logged here. Both end as an empty list.
                list = new Gson().fromJson(base64Decode(searchParams), new TypeToken<List<LocalityObjForSearch>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                CrashLogger.logException(e);
            }
        }
        // Never null, so callers can iterate without a check.
        return list == null ? new ArrayList<LocalityObjForSearch>() : list;
    }

    /** The localities of searchParams by place id, in their order. */
    public static LinkedHashMap<String, LocalityObjForSearch> getLocalitiesByPlaceId(String searchParams) {
        LinkedHashMap<String, LocalityObjForSearch> map = new LinkedHashMap<>();
        // A place id seen twice keeps its first position in the map but the later locality as its
        // value.
        for (LocalityObjForSearch locality : parseLocalityList(searchParams)) {
            map.put(locality.getPlaceId(), locality);
        }
        return map;
    }

    public static LinkedHashMap<String, LocalityObjForSearch> parseLocalityMap(String searchParams) {
        return getLocalitiesByPlaceId(searchParams);
    }

    /** "Koramangala" or "Koramangala + 2". */
    public static String getLocalityLabel(String searchParams) {
        // Empty or undecodable searchParams gives "".
        List<LocalityObjForSearch> list = parseLocalityList(searchParams);
        if (list.isEmpty()) {
            return "";
        }
        String first = list.get(0).getText();
        // One locality gives its full text; three give the first shortened by shortenText plus " +
        // 2".
        return list.size() == 1 ? first : shortenText(first) + " + " + (list.size() - 1);
    }

    public static String parseSearchLocationNames(String searchParams) {
        return getLocalityLabel(searchParams);
    }

    /** Several localities picked: the search goes by searchParams from now on. */
    public static void prepareMultiLocalitySearch(Map<String, LocalityObjForSearch> localities) {
        // searchParams and the locality map are set together so both describe the same picks.
        AppController.getInstance().searchParams = serializeLocalityMap(localities);
        // The map is copied, so later changes to the caller's map do not reach AppController.
        AppController.getInstance().setLocalityMap(new LinkedHashMap<>(localities));
    }

    public static void persistLocalities(Map<String, LocalityObjForSearch> localities) {
        prepareMultiLocalitySearch(localities);
    }

    /** The map markers of the localities are turned off (the list is shown without the map). */
    public static void hideLocalityMaps(Map<String, ?> localities) {
        // Entries of other types are skipped; the localities are changed in place, so every map
        // holding them sees showMap false.
        for (Object locality : localities.values()) {
            if (locality instanceof LocalityObjForSearch) {
                ((LocalityObjForSearch) locality).setShowMap(false);
            }
        }
    }

    /** searchParams of the current search for a URL; encode for use inside a query. */
    public static String getLocalityQueryString(boolean encode) {
        // null searchParams gives "".
        String params = AppController.getInstance().searchParams;
        // encode=true URL-encodes the Base64 text, whose '+', '/' and '=' would otherwise change
        // meaning inside a query.
        return params == null ? "" : encode ? Uri.encode(params) : params;
    }

    public static String buildLocalityQueryString(boolean encode, PropertySearchData searchData) {
        // No search data falls back to the current search on AppController.
        if (searchData == null) {
            return getLocalityQueryString(encode);
        }
        // The stored searchParams win; only when empty is the locality map serialized.
        String params = TextUtils.isEmpty(searchData.getSearchParams()) ? serializeLocalityMap(searchData.getLocalityMap()) : searchData.getSearchParams();
        return encode ? Uri.encode(params) : params;
    }

    public static String buildSearchParam(boolean encode, PropertySearchData searchData) {
        return buildLocalityQueryString(encode, searchData);
    }

    /** The query of a search: its place, localities and filters. */
    public static String buildSearchQuery(PropertySearchData searchData) {
        // placeId is written unencoded and searchParam encoded; no selected city gives "city="
        // empty.
        return "?placeId=" + searchData.getPlaceId() + "&searchParam=" + buildLocalityQueryString(true, searchData)
                + "&city=" + (searchData.getSelectedCity() == null ? "" : searchData.getSelectedCity().getName().toLowerCase(Locale.ROOT));
    }

    public static String buildLocalityQuery(PropertySearchData searchData) {
        // @propertyType takes the browsing key, e.g. "RENT", and the search query follows.
        return ApiUrls.multiFilterUrl.replace("@propertyType", getPropertyTypeKey()) + buildSearchQuery(searchData);
    }

    /** The web page of a search, to share: the listing page of the city with the given query. */
    public static String buildMultiSearchUrl(String query, City city) {
        String cityName = city == null ? "" : city.getName().toLowerCase(Locale.ROOT);
        // e.g. slug "rent" and city "Pune" give baseUrl + "property/rent/pune/multiple"; no city
        // leaves an empty segment.
        String path = ApiUrls.baseUrl + "property/" + getPropertyTypeSlug() + "/" + cityName + "/multiple";
        if (TextUtils.isEmpty(query)) {
            return path;
        }
        // The query gets exactly one leading '?', whether or not the caller included it.
        return path + (query.startsWith("?") ? query : "?" + query);
    }

    public static void sharePropertyDetails(Activity activity, PropertySearchData searchData, String url) {
        // The search's location names, or the city name when there are none, go into the message
        // with the lower-cased listing label.
        String text = "Check out properties for " + getListingTypeLabel().toLowerCase(Locale.ROOT) + " in "
                + (TextUtils.isEmpty(searchData.getSearchLocationNames()) ? getCurrentCityName() : searchData.getSearchLocationNames())
                + ": " + url;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A plain-text share; the chooser lets the user pick the app each time.
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    // ---- filters from a link ----

    private static final Set<String> SEARCH_KEYS = new HashSet<>(Arrays.asList(
            "searchParam", "placeId", "city", "lat_lng", "pageNo", "nbFr", "_nbfr", "utm_source", "utm_medium", "utm_campaign"));

    private static Uri filterUri(String url, boolean fullUrl) {
        // Empty or null text gives Uri.EMPTY, which has no query parameters.
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY;
        }
        // A bare query such as "withPics=1" is put behind "filter?" so Uri parses it as a query;
        // text with a '?', or fullUrl=true, is parsed as given.
        return Uri.parse(fullUrl || url.contains("?") ? url : "filter?" + url);
    }

    /** The on/off filters of a search link: "withPics=1" gives withPics, "type=BHK2,BHK3" BHK2 and BHK3. */
    public HashMap<String, Boolean> parseFilterParams(String url, boolean fullUrl) {
        HashMap<String, Boolean> filters = new HashMap<>();
        Uri uri = filterUri(url, fullUrl);
        // An opaque URI has no readable query, so it gives no filters.
        if (uri.isOpaque()) {
            return filters;
        }
        for (String name : uri.getQueryParameterNames()) {
            // Place, city, paging and tracking parameters are not filters and are skipped.
            if (SEARCH_KEYS.contains(name)) {
                continue;
            }
            String value = uri.getQueryParameter(name);
            // e.g. "type=BHK2,BHK3&withPics=1&city=pune" gives BHK2, BHK3 and withPics, each true.
            if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
                filters.put(name, true);
            } else if (value != null) {
                // For any value other than "1" or "true" the parameter name itself is not stored,
                // only its non-blank comma-separated parts.
                for (String part : value.split(",")) {
                    if (!part.trim().isEmpty()) {
                        filters.put(part.trim(), true);
                    }
                }
            }
        }
        return filters;
    }

    public static HashMap<String, Boolean> getResidentPropertyMap(String url, boolean fullUrl) {
        return getInstance().parseFilterParams(url, fullUrl);
    }

    public HashMap<String, Boolean> buildResidentPropertyMap(String url, boolean fullUrl) {
        return parseFilterParams(url, fullUrl);
    }

    /** The valued filters of a search link (price=a,b; propertyType=...), by name. */
    public HashMap<String, String> parseSearchFilters(String url, boolean fullUrl) {
        // The same keys are skipped, but each other parameter is kept with its raw value, the
        // first one for a repeated name.
        HashMap<String, String> filters = new HashMap<>();
        Uri uri = filterUri(url, fullUrl);
        if (uri.isOpaque()) {
            return filters;
        }
        for (String name : uri.getQueryParameterNames()) {
            if (!SEARCH_KEYS.contains(name)) {
                filters.put(name, uri.getQueryParameter(name));
            }
        }
        return filters;
    }

    public static HashMap<String, String> getCommercialPropertyMap(String url, boolean fullUrl) {
        return getInstance().parseSearchFilters(url, fullUrl);
    }

    public HashMap<String, String> buildCommercialPropertyMap(String url, boolean fullUrl) {
        return parseSearchFilters(url, fullUrl);
    }

    /** The commercial filter query of a search, from its commercial filter map. */
    public static PropertySearchData buildCommercialSearchParams(PropertySearchData searchData) {
        // Copied into a LinkedHashMap, keeping the filter map's order for the query string.
        Map<String, String> filters = new LinkedHashMap<>(searchData.getCommercialPropertyMap());
        // The query string is set on searchData itself, and that same object is returned.
        searchData.setCommercialFilterString(buildQueryString(filters));
        return searchData;
    }

    public static PropertySearchData prepareCommercialSearch(PropertySearchData searchData) {
        return buildCommercialSearchParams(searchData);
    }

    public PropertySearchData getCommercialQueryParams(PropertySearchData searchData) {
        return buildCommercialSearchParams(searchData);
    }

    /** A search of the listings the server recommended for this search text (smart search). */
    public static JSONObject getSmartSearchRecommenderJson(PropertySearchData searchData) {
        // searchParam is written unencoded here, since it travels inside JSON, not a URL.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", AppPreferences.getUserId());
            json.put("city", searchData.getSelectedCity() == null ? "" : searchData.getSelectedCity().getName());
            json.put("propertyType", getPropertyTypeKey());
            json.put("searchParam", buildLocalityQueryString(false, searchData));
            json.put("placeId", searchData.getPlaceId());
        } catch (JSONException e) {
            CrashLogger.logException(e);
        }
        return json;
    }

    public static String getSmartSearchUrl(PropertySearchData searchData) {
        return ApiUrls.smartRecommenderUrl;
    }

    public static String toSearchJsonString(PropertySearchData searchData) {
        return getSmartSearchRecommenderJson(searchData).toString();
    }

    /** A search from a link object of the server (placeId, localities, type, city). */
    public static PropertySearchData toSearchDataFromJson(JSONObject json) {
        PropertySearchData searchData = new PropertySearchData();
        // A missing placeId or searchParam becomes "", which decodes to no localities.
        searchData.setPlaceId(json.optString("placeId"));
        searchData.setSearchParams(json.optString("searchParam"));
        searchData.setLocalityMap(getLocalitiesByPlaceId(json.optString("searchParam")));
        // The server's "locality" text wins over the label built from the localities.
        searchData.setSearchLocationNames(json.optString("locality", getLocalityLabel(json.optString("searchParam"))));
        // Coordinates default to 0 when absent.
        searchData.setLatitude(json.optDouble("latitude", 0));
        searchData.setLongitude(json.optDouble("longitude", 0));
        String city = json.optString("city");
        // A city missing from the supported list leaves the selection unset.
        if (!TextUtils.isEmpty(city)) {
            City selected = AppPreferences.getSupportedCityByName(city);
            if (selected != null) {
                searchData.setSelectedCity(selected);
            }
        }
        return searchData;
    }

    /** A search of one society: the localities it stands on, under its name. */
    public static PropertySearchData toSearchDataFromSociety(SocietyItem society) {
        PropertySearchData searchData = new PropertySearchData();
        // The society's searchParam decodes into its localities, and its building name stands in
        // for their label.
        LinkedHashMap<String, LocalityObjForSearch> localities = getLocalitiesByPlaceId(society.getSearchParam());
        searchData.setSearchParams(society.getSearchParam());
        searchData.setLocalityMap(localities);
        searchData.setSearchLocationNames(society.getBuildingName());
        searchData.setBuildingId(society.getBuildingId());
        // The first locality supplies the place id and coordinates; with none they stay unset.
        if (!localities.isEmpty()) {
            LocalityObjForSearch first = localities.values().iterator().next();
            searchData.setPlaceId(first.getPlaceId());
            searchData.setLatitude(first.getLatitude());
            searchData.setLongitude(first.getLongitude());
        }
        return searchData;
    }

    private static List<String> stringList(JSONArray array) {
        // optString turns each element into text, so numbers come back as strings; a null array
        // gives an empty list.
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static SocietyItem parseSocietyItem(JSONObject json) {
        // No buildingId means no item; the caller gets null.
        if (TextUtils.isEmpty(json.optString("buildingId"))) {
            return null;
        }
        // Missing strings become "" and a missing propertyCount 0.
        SocietyItem item = new SocietyItem(json.optString("buildingId"), json.optString("buildingName"), json.optString("buildingPageUrl"),
                json.optString("searchParam"), stringList(json.optJSONArray("projectImages")), stringList(json.optJSONArray("googlePlaceImages")),
                json.optInt("propertyCount"));
        item.setMinPrice(json.optString("minPrice"));
        item.setMaxPrice(json.optString("maxPrice"));
        return item;
    }

    // ---- analytics ----
    // Every event goes to one recorder: a category, an action and the merged parameters, written to
    // the analytics log (Crashlytics keeps the recent ones with a report). The many names below are
    // the ones the screens use for the same thing.

    @SafeVarargs
    private static void record(String category, String action, Map<String, ?>... params) {
        // Maps are merged in argument order, so a key in a later map overwrites the same key from
        // an earlier one; null maps are skipped.
        Map<String, Object> merged = new LinkedHashMap<>();
        for (Map<String, ?> map : params) {
            if (map != null) {
                merged.putAll(map);
            }
        }
        // One log line: "category/action" followed by the merged map in braces, e.g.
        // "cta/open_plans {source=home}"; a null category or action prints as empty.
        CrashLogger.logInfo("analytics", (category == null ? "" : category) + "/" + (action == null ? "" : action)
                + (merged.isEmpty() ? "" : " " + merged));
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        // Values are copied by key; a null bundle gives an empty map.
        Map<String, Object> map = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    private static Map<String, String> propertyParams(PropertyItem property) {
        Map<String, String> map = new LinkedHashMap<>();
        // A null property gives an empty map.
        if (property != null) {
            map.put("property_id", property.getPropertyID());
            // A missing product type is written as "".
            map.put("property_type", property.getProductType() == null ? "" : property.getProductType().toString());
            map.put("property_bhk", property.getType());
            map.put("property_locality", property.getLocality());
            map.put("property_city", property.getCity());
            map.put("property_price", property.getPrice());
        }
        return map;
    }

    private static Map<String, String> itemParams(String id, String type, String locality, String city, String price) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("property_id", id);
        map.put("property_type", type);
        map.put("property_locality", locality);
        map.put("property_city", city);
        map.put("property_price", price);
        return map;
    }

    /** An impression or click of a listing or an ad, with its screen and position on the page. */
    private static Map<String, String> positionParams(AppPreferences.InteractionEventType type, String screen, String id, String position, String page, String slot) {
        Map<String, String> map = new LinkedHashMap<>();
        // A null type gives an empty event name.
        map.put("event", type == null ? "" : type.name());
        map.put("screen", screen);
        map.put("entity_id", id);
        map.put("position", position);
        map.put("page", page);
        map.put("slot", slot);
        return map;
    }

    public void trackEvent(String event) {
        // The event name serves as both category and action.
        record(event, event);
    }

    public void trackEvent(String category, String action) {
        record(category, action);
    }

    public void trackEvent(String category, Map<String, ?> params) {
        record(category, category, params);
    }

    public void trackEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    /** From the web pages: a GA event with a label. */
    public static void trackEvent(String category, String action, String label) {
        // The label travels as the only parameter.
        Map<String, String> map = new HashMap<>();
        map.put("label", label);
        record(category, action, map);
    }

    public void trackEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void trackEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras, Map<String, ?> more) {
        record(category, action, params, extras, more);
    }

    public void trackEventWithParams(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void trackEventWithParams(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    /** With the screen that sent the event (the map pages pass their tag). */
    public void trackEventWithParams(String category, String action, Map<String, ?> params, String screen) {
        // Copied into a new map, so the caller's map does not gain the "screen" key; a "screen"
        // already in params is overwritten.
        Map<String, Object> map = new HashMap<>(params);
        map.put("screen", screen);
        record(category, action, map);
    }

    public static void trackEventWithParams(String category, String action, Map<String, ?> params, Map<String, ?> extras, Map<String, ?> more) {
        record(category, action, params, extras, more);
    }

    public static void trackEventWithParamsAndLabel(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void trackEventWithAttributes(String category, String action, Map<String, ?> params, Map<String, ?> extras, Map<String, ?> more) {
        record(category, action, params, extras, more);
    }

    public static void trackEventWithAttributes(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void trackEventWithAttributes(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void trackEventWithExtras(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void trackEventWithExtras(String category, String action, Map<String, ?> params, Map<String, ?> extras, Map<String, ?> more) {
        record(category, action, params, extras, more);
    }

    public void trackEventWithSource(String category, String action, String source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        // The action is action + source with nothing between them, and the source is also sent as
        // a parameter.
        record(category, action + source, map);
    }

    public static void trackEventWithMap(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void trackEventWithMaps(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void trackEventMap(String event, Map<String, ?> params) {
        record(event, event, params);
    }

    public static void trackEventWithData(String event, Map<String, ?> params) {
        record(event, event, params);
    }

    public static void trackEventWithData(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void trackEventWithDetails(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }


    /**
     * The dimensions map is written like any other parameter map.
     */
    public static void trackEventWithDimensions(String category, String action, Map<String, ?> dimensions) {
        record(category, action, dimensions);
    }

    public static void trackEventWithProperties(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void trackEventWithProperties(String category, String action, Map<String, ?> params, Map<String, ?> properties) {
        record(category, action, params, properties);
    }

    public static void trackEventFull(String category, String action, String label, Map<String, ?> params, Map<String, ?> extras, String source) {
        Map<String, String> map = new HashMap<>();
        map.put("label", label);
        map.put("source", source);
        // label and source go in the last map, so they overwrite same-named keys from params or
        // extras.
        record(category, action, params, extras, map);
    }

    public void trackAnalyticsEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void trackAnalyticsEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void trackAnalyticsEvent(String category, String action, Bundle params) {
        // Bundle values are turned into a map first.
        record(category, action, toMap(params));
    }

    public static void trackAnalyticsEvent(String event, Map<String, ?> params) {
        record(event, event, params);
    }

    public static void trackAnalytics(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void trackAnalytics(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void trackGaEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void trackGaEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void trackGoogleAnalyticsEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void trackCustomEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void trackCustomEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void trackCategoryEvent(String category, String action) {
        record(category, action);
    }

    public static void trackGeofenceEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void trackPageEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void trackPageView(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void trackScreenEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void trackScreen(String screen) {
        // The screen name is the action under the page-open category.
        record(GoogleAnalyticsEventCategory.EC_PageOpen, screen);
    }

    public static void trackScreenView(String screen) {
        trackScreen(screen);
    }

    public static void trackCtaAction(String action) {
        // Every CTA shares the "cta" category and differs by action.
        record("cta", action);
    }

    public static void trackAction(String action) {
        record("action", action);
    }

    public static void trackScheduleVisitClick() {
        // e.g. "schedule_visit_click_rent" while browsing rentals.
        record(GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT, "schedule_visit_click_" + getPropertyTypeSlug());
    }

    public static void trackRegistration(String method) {
        record("registration", method);
    }

    public void sendFirebaseContentEvent(String contentType) {
        record("select_content", contentType);
    }

    public static void logEvent(String event) {
        record(event, event);
    }

    public static void logEvent(String event, Map<String, ?> params) {
        record(event, event, params);
    }

    public void logEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void logEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void logEventWithParams(String event, Bundle params) {
        record(event, event, toMap(params));
    }

    public static void logEventWithParams(String event, Map<String, ?> params) {
        record(event, event, params);
    }

    public static void logEventWithParams(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void logEventWithParams(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void logEventWithMap(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void logEventWithAttributes(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void logEventWithExtras(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void logEventWithTwoMaps(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void logAnalyticsEvent(String event, Bundle params) {
        record(event, event, toMap(params));
    }

    public static void logAnalyticsEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void logAnalyticsEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void logAnalyticsEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras, Map<String, ?> more) {
        record(category, action, params, extras, more);
    }

    public static void logGaEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void logGaEventWithParams(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void logCustomEvent(String event, Map<String, ?> params) {
        record(event, event, params);
    }

    public void logCustomEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void logCustomEvent(String category, String action, JSONObject data) {
        Map<String, String> map = new HashMap<>();
        // The whole object is written as one "data" string; a null object writes "null".
        map.put("data", String.valueOf(data));
        record(category, action, map);
    }

    public static void logNotificationEvent(String messageType, String action, Map<String, ?> params) {
        record(messageType, action, params);
    }

    public static void logAppEvent(String event, Bundle params) {
        record(event, event, toMap(params));
    }

    public static void logLead(String event, Bundle params) {
        record(event, event, toMap(params));
    }

    public static void logPageView(String page) {
        // The same category as trackScreen, so both names record the same event.
        record(GoogleAnalyticsEventCategory.EC_PageOpen, page);
    }

    public static void logScreenVisit(String screen) {
        logPageView(screen);
    }

    public static void logRegistrationEvent(String method) {
        record("registration", method);
    }

    public static void logWishlistEvent() {
        record("wishlist", "add_to_wishlist");
    }

    public static void logScheduleVisit() {
        record(GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT, "schedule");
    }

    public static void logCheckoutEvent(String item) {
        record("checkout", item);
    }

    public static void staticMixpanelEvent(String item) {
        logCheckoutEvent(item);
    }

    public static void sendPremiumFilterPayment(String type) {
        record("premium_filter", type);
    }

    public static void logPackersMoversSource(String category, String source) {
        // e.g. source "home" gives action "source_home".
        record(category, "source_" + source);
    }

    public static void logPropertyEvent(String propertyId, String listingType) {
        Map<String, String> map = new HashMap<>();
        map.put("property_id", propertyId);
        map.put("listing_type", listingType);
        // Recorded as category "property", action "posted".
        record("property", "posted", map);
    }

    /** An e-commerce style event: what kind of content, its group, a title and the ids in it. */
    private static void recordContent(String event, String contentType, String group, String title, String ids) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("content_type", contentType);
        map.put("group", group);
        map.put("title", title);
        map.put("content_ids", ids);
        // The event name is the category and the content type the action; an empty title is still
        // written.
        record(event, contentType, map);
    }

    public static void logAddToCartEvent(String contentType, String group, String title, String ids) {
        recordContent("add_to_cart", contentType, group, title, ids);
    }

    public static void logProductView(String contentType, String group, String title, String ids) {
        recordContent("view_item", contentType, group, title, ids);
    }

    public static void logDetailContentEvent(String contentType, String group, String title, String ids) {
        recordContent("view_item", contentType, group, title, ids);
    }

    public static void logContentView(String contentType, String group, String ids) {
        recordContent("view_item", contentType, group, "", ids);
    }

    public static void logContentViewEvent(String contentType, String group, String ids) {
        logContentView(contentType, group, ids);
    }

    public static void logSearchEvent(String contentType, String group, String title, String ids) {
        recordContent("search", contentType, group, title, ids);
    }

    /** The title of a search: the localities searched and the property type. */
    public static String buildSearchTitle() {
        String localities = AppController.getInstance().searchLocationNames;
        // e.g. localities "Koramangala + 2" while browsing rentals give "Koramangala + 2 - Rent";
        // with no localities the city name is used.
        return (TextUtils.isEmpty(localities) ? getCurrentCityName() : localities) + " - " + getListingTypeLabel();
    }

    public static void logLoadTimeEvent(String page, String url, long loadTimeMs) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("load_time_ms", String.valueOf(loadTimeMs));
        // The page is the action, and the load time is sent as a string of milliseconds.
        record("load_time", page, map);
    }

    public static void sendAnalyticsEvent(String category, String action) {
        record(category, action);
    }

    public void sendAnalyticsEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void sendAnalyticsEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void sendAnalyticsEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras, Map<String, ?> more) {
        record(category, action, params, extras, more);
    }

    public static void sendAnalyticsEventWithAttributes(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void sendAnalyticsEventWithExtras(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void sendAnalyticsEventWithParams(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void sendGoogleAnalyticsEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void sendGoogleAnalyticsEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void sendGaEvent(String category, String action) {
        record(category, action);
    }

    public static void sendGaEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void sendGaEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void sendGaEventWithData(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void sendGaEventWithParams(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void sendGaEventWithParams(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void sendEvent(String category, String action) {
        record(category, action);
    }

    public static void sendEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void sendEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void sendEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras, Map<String, ?> more) {
        record(category, action, params, extras, more);
    }

    /** The same event, tagged with the screen that sent it. */
    public void sendEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras, String screen) {
        // screen is merged last, so it overwrites a "screen" key in params or extras; record only
        // reads the immutable map.
        record(category, action, params, extras, java.util.Collections.singletonMap("screen", screen));
    }

    /** A listing or ad shown or tapped: which one, on which screen, at which position. */
    public void sendEvent(AppPreferences.InteractionEventType type, String screen, String id, String position, String page, String slot) {
        // The type's name is the action under "listing" and also the "event" parameter.
        record("listing", type.name(), positionParams(type, screen, id, position, page, slot));
    }

    public static void sendEventWithAttributes(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public static void sendEventWithAttributes(String category, String action, Map<String, ?> params, Map<String, ?> extras, Map<String, ?> more) {
        record(category, action, params, extras, more);
    }

    public static void sendEventWithExtras(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void sendEventWithParams(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void sendEventWithParams(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void sendEventWithParams(AppPreferences.InteractionEventType type, String screen, String id, String position, String page, String slot) {
        sendEvent(type, screen, id, position, page, slot);
    }

    public static void sendEventWithProperties(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void sendEventWithProperties(String category, String action, Map<String, ?> params, Map<String, ?> properties) {
        record(category, action, params, properties);
    }

    public void sendCustomEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void sendCustomEvent(String category, String action, Map<String, ?> params, Map<String, ?> extras) {
        record(category, action, params, extras);
    }

    public void sendLocalyticsEvent(String event, Map<String, ?> params) {
        record(event, event, params);
    }

    public void sendLocalyticsEvent(String event, Bundle params) {
        record(event, event, toMap(params));
    }

    public static void sendPageEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void sendPropertyEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void sendPushActivity(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public void sendTrackingEvent(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    public static void sendLabeledEvent(String category, String action, String label, Map<String, ?> params, Map<String, ?> extras, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("label", label);
        map.put("value", value);
        // label and value are merged last and so win over the same keys in params or extras.
        record(category, action, params, extras, map);
    }

    public static void analytics(String category, String action, Map<String, ?> params) {
        record(category, action, params);
    }

    /** The nbFr (where-from) tag of a click, e.g. ("packersMovers", "HOME-GRID"). */
    public static void sendNbFrEvent(String type, String nbFr) {
        Map<String, String> map = new HashMap<>();
        map.put("nbFr", nbFr);
        // type is the action under the "nbFr" category.
        record("nbFr", type, map);
    }

    public void trackPropertyView(PropertyItem property, String category, String action) {
        record(category, action, propertyParams(property));
    }

    public static void trackPropertyEvent(PropertyItem property, String category, String action) {
        record(category, action, propertyParams(property));
    }

    public void trackPropertyItemEvent(PropertyItem property, String category, String action, String source) {
        Map<String, String> map = propertyParams(property);
        // The source is added after the property's fields.
        map.put("source", source);
        record(category, action, map);
    }

    public static void trackContactOwnerEvent(PropertyItem property, String category, String action, String source) {
        getInstance().trackPropertyItemEvent(property, category, action, source);
    }

    public static void trackContactOwnerClick(PropertyItem property, String category, String action) {
        record(category, action, propertyParams(property));
    }

    public static void sendContactGaEvent(PropertyItem property, String category, String action, String source) {
        getInstance().trackPropertyItemEvent(property, category, action, source);
    }

    public static void sendRecContactGaEvent(RecPropertyItem item, String category, String action, String source) {
        // The same parameter names as a PropertyItem event, taken from the recommended item's
        // getters.
        Map<String, String> map = itemParams(item.getId(), item.getPropertyType(), item.getLocality(), item.getCity(), item.getPrice());
        map.put("source", source);
        record(category, action, map);
    }

    public static void trackRecentViewEvent(NBRecentViewsItem item, String category, String action, String source) {
        Map<String, String> map = itemParams(item.getPropertyId(), item.getPropertyType(), item.getLocality(), item.getCity(), item.getPrice());
        map.put("source", source);
        record(category, action, map);
    }

    public static void trackShortlistEvent(NBSummaryShortlistItem item, String category, String action, String source) {
        Map<String, String> map = itemParams(item.getPropertyId(), item.getPropertyType(), item.getLocality(), item.getCity(), item.getPrice());
        map.put("source", source);
        record(category, action, map);
    }

    public static void trackPropertyAction(String propertyId, String propertyType, String action) {
        // Locality, city and price are written empty.
        record("property_action", action, itemParams(propertyId, propertyType, "", "", ""));
    }

    public static void trackPropertyCreated(String city, String propertyId, String propertyType) {
        // Only the price and locality are empty here; the city is passed through.
        record(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property_created", itemParams(propertyId, propertyType, "", city, ""));
    }

    public static void trackPropertyEvent(AppPreferences.InteractionEventType type, String screen, String id, String position, String page, String slot) {
        getInstance().sendEvent(type, screen, id, position, page, slot);
    }

    public static void trackPropertyImpression(AppPreferences.InteractionEventType type, String screen, String id, String position, String page, String slot) {
        getInstance().sendEvent(type, screen, id, position, page, slot);
    }

    /** A card of the new listing page: where it was shown and what it is. */
    public void trackPropertyEvent(String category, String action, String propertyId, String propertyType, String locality,
                                   String city, String price, String commercialType, String buildingType, String furnishing, String source) {
        Map<String, String> map = itemParams(propertyId, propertyType, locality, city, price);
        // The commercial type, building type, furnishing and source are added after the common
        // fields.
        map.put("property_commercial_type", commercialType);
        map.put("property_building_type", buildingType);
        map.put("property_furnishing", furnishing);
        map.put("source", source);
        record(category, action, map);
    }

    private static void recordAd(AppPreferences.InteractionEventType type, String screen, String adId, String position, String page, String slot, String adName, AdDetail detail) {
        // Builds on positionParams with the ad's name.
        Map<String, String> map = positionParams(type, screen, adId, position, page, slot);
        map.put("ad_name", adName);
        // The ad space id and name are added only when detail is given.
        if (detail != null) {
            map.put("ad_space_id", detail.getAdSpaceId());
            map.put("ad_space_name", detail.getAdSpaceName());
        }
        // Category "ad", action the type's name.
        record("ad", type.name(), map);
    }

    public static void trackAdEvent(AppPreferences.InteractionEventType type, String screen, String adId, String position, String page, String slot, String adName, AdDetail detail) {
        recordAd(type, screen, adId, position, page, slot, adName, detail);
    }

    public static void trackAdImpression(AppPreferences.InteractionEventType type, String screen, String adId, String position, Object page, String slot, String adName, AdDetail detail) {
        // page may be any object; String.valueOf writes a number as its digits and null as "null".
        recordAd(type, screen, adId, position, String.valueOf(page), slot, adName, detail);
    }

    public static void sendAdDetailEvent(AppPreferences.InteractionEventType type, String screen, String adId, String position, Object page, String slot, String adName, AdDetail detail) {
        recordAd(type, screen, adId, position, String.valueOf(page), slot, adName, detail);
    }

    /** An activity card of the home screen shown: which card, where and of what kind. */
    public void trackImpressionEvent(String category, String activityId, String activityName, String position, String activityType, String screen, String source) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("activity_id", activityId);
        map.put("activity_name", activityName);
        map.put("position", position);
        map.put("activity_type", activityType);
        map.put("screen", screen);
        map.put("source", source);
        // Always the action "impression" under the caller's category.
        record(category, "impression", map);
    }

    // ---- properties from the server ----

    private static long money(JSONObject json, String... keys) {
        for (String key : keys) {
            // The first key present and not JSON null wins, even if its text parses to 0; e.g.
            // {"rent": "12,500"} gives 12500. Decimals are truncated, and no key gives 0.
            if (json.has(key) && !json.isNull(key)) {
                return (long) parseDoubleSafe(json.optString(key));
            }
        }
        return 0;
    }

    private static String text(JSONObject json, String... keys) {
        for (String key : keys) {
            String value = json.optString(key, "");
            // The first key whose value is non-empty and not the string "null" wins, so an empty
            // first key falls through to the second.
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }

    /** A listing of the server (its flat fields) as a PropertyItem; null when it has no id. */
    public static PropertyItem parsePropertyItem(JSONObject json) {
        // Either "id" or "propertyId" must be present; otherwise nothing is built.
        if (json == null || TextUtils.isEmpty(text(json, "id", "propertyId"))) {
            return null;
        }
        String id = text(json, "id", "propertyId");
        String productTypeName = text(json, "productType", "propertyType");
        boolean flatmate = "FLATMATE".equalsIgnoreCase(productTypeName);   // a shared RENT, as PropertyItem reads a flatmate
        PropertyItem.ProductType type = flatmate ? PropertyItem.ProductType.RENT : PropertyItem.getPropertyType(productTypeName);
        // An unknown or missing type is read as RENT rather than failing.
        if (type == null) {
            type = PropertyItem.ProductType.RENT;
        }
        // Sale types read "price" then "expectedPrice", the rest "rent" then "expectedRent".
        boolean sale = type == PropertyItem.ProductType.BUY || type == PropertyItem.ProductType.PLOT || type == PropertyItem.ProductType.COMMERCIAL_BUY;
        long price = sale ? money(json, "price", "expectedPrice") : money(json, "rent", "expectedRent");
        String formattedCost = PriceFormatter.formatNumericString(String.valueOf(price)).replace("₹", "");   // getFormattedCost puts the rupee sign before it
        // photos is kept as JSON text, "[]" when missing.
        String photos = json.optJSONArray("photos") == null ? "[]" : json.optJSONArray("photos").toString();
        String title = text(json, "propertyTitle", "title");
        // null when the key is absent; the constructors get maintenance != null as the
        // has-maintenance flag, so a present 0 still counts as given.
        Double maintenance = json.has("maintenanceAmount") ? json.optDouble("maintenanceAmount", 0) : null;
        // shortlistedByLoggedInUser wins; "shortlisted" is only its fallback.
        boolean shortlisted = json.optBoolean("shortlistedByLoggedInUser", json.optBoolean("shortlisted"));
        PropertyItem item;
        // Three constructor shapes: PG, commercial rent or buy, and the residential one for every
        // other type, flatmates included.
        if (type == PropertyItem.ProductType.PG) {
            item = new PropertyItem(id, title, text(json, "description"), json.optDouble("latitude"), json.optDouble("longitude"),
                    json.optInt("pinCode"), json.optBoolean("active", true), text(json, "accommodation", "accomodationType"), text(json, "city"),
                    text(json, "locality"), text(json, "street"), text(json, "society"), text(json, "gender"), text(json, "availableFor"),
                    json.optLong("availableFrom"), json.optBoolean("foodIncluded"), json.optBoolean("breakfast"), json.optBoolean("lunch"),
                    json.optBoolean("dinner"), text(json, "gateClosingTime"), text(json, "rules"), text(json, "customRules"), text(json, "roomTypes"),
                    json.optBoolean("laundry"), json.optBoolean("warden"), json.optBoolean("roomCleaning"), text(json, "parking"),
                    text(json, "amenities", "amenitiesMap"), photos, json.optLong("creationDate", json.optLong("postedOn")), json.optBoolean("managed"),
                    text(json, "inactiveReason"), title, text(json, "secondaryTitle"), text(json, "shortUrl"), text(json, "detailUrl"),
                    text(json, "localityId"), json.optBoolean("sponsored"), json.optBoolean("premium"), text(json, "ownerId"),
                    maintenance != null, maintenance, json.optBoolean("promoted_b"), text(json, "combineDescription"),
                    text(json, "ownerDescription"), text(json, "seoDescription"), json.optBoolean("gymVisibility"),
                    json.optLong("lastActivationDate"), json.optLong("activationDate"), json.optLong("lastUpdateDate"),
                    text(json, "plotArea"), money(json, "minRent", "rent"), money(json, "minDeposit", "deposit"), parseIntSafe(text(json, "carpetArea", "propertySize")),
                    json.optBoolean("negotiable"), text(json, "state"), null, json.optInt("activeViewCount"), shortlisted, text(json, "nbLocalityId", "localityId"));
        } else if (type == PropertyItem.ProductType.COMMERCIAL_RENT || type == PropertyItem.ProductType.COMMERCIAL_BUY) {
            // Rent, deposit and price are read here from their own keys, separately from the price
            // chosen above; bathroom stays null when absent.
            item = new PropertyItem(id, title, text(json, "description"), json.optInt("floor"), json.optInt("totalFloor"),
                    json.optDouble("latitude"), json.optDouble("longitude"), json.optBoolean("active", true), text(json, "city"),
                    text(json, "locality"), text(json, "street"), productTypeName, text(json, "furnishing"), json.optLong("availableFrom"),
                    text(json, "localityId"), text(json, "commercialPropertyType"), text(json, "commercialPropertyTypeDesc"),
                    text(json, "localityType"), text(json, "localityTypeDesc"), text(json, "ageOfProperty"), text(json, "ageOfPropertyDesc"),
                    text(json, "powerBackup"), text(json, "powerBackupDesc"), text(json, "lift"), text(json, "liftDesc"),
                    text(json, "parking"), text(json, "parkingDesc"), text(json, "previousOccupancy"), text(json, "previousOccupancyDesc"),
                    parseIntSafe(text(json, "carpetArea", "propertySize")), json.optInt("noOfAvailableSlots"), text(json, "otherFeatures"),
                    text(json, "idealFor"), text(json, "landmark"), money(json, "rent"), money(json, "deposit"), json.optDouble("maintenanceAmount", 0),
                    json.optBoolean("rentNegotiable"), json.optBoolean("depositNegotiable"), json.optBoolean("maintenanceExtra"),
                    json.optInt("leaseDuration"), json.optInt("lockInPeriod"), text(json, "detailUrl"), title, photos, money(json, "price"),
                    json.optBoolean("priceNegotiable"), text(json, "ownershipType"), type, json.optLong("creationDate", json.optLong("postedOn")),
                    json.optBoolean("active", true), shortlisted, text(json, "defaultEmi"), text(json, "ownerId"), json.optBoolean("sponsored"),
                    json.optBoolean("premium"), json.optBoolean("promoted_b"), json.optLong("activationDate"), json.optLong("lastUpdateDate"),
                    text(json, "combineDescription"), text(json, "ownerDescription"), text(json, "secondaryTitle"), text(json, "seoDescription"),
                    json.optBoolean("gymVisibility"), json.optLong("lastActivationDate"), text(json, "inactiveReason"), text(json, "plotArea"),
                    text(json, "buildingType"), text(json, "buildingTypeDesc"), text(json, "amenities", "amenitiesMap"),
                    json.has("bathroom") ? json.optInt("bathroom") : null, text(json, "propertySize"), json.optBoolean("negotiable"),
                    text(json, "state"), text(json, "shortUrl"), null, json.optInt("activeViewCount"), shortlisted, text(json, "nbLocalityId", "localityId"));
        } else {
            // Gets the price chosen above and its formatted cost; sharedAccomodation defaults to
            // true for a flatmate.
            item = new PropertyItem(id, title, text(json, "society"), text(json, "locality"), text(json, "street"), text(json, "city"),
                    text(json, "description"), formattedCost, price, text(json, "defaultEmi", "emi"), text(json, "propertySize", "plotArea"), shortlisted,
                    photos, json.optLong("creationDate", json.optLong("postedOn")), json.optLong("availableFrom"), json.optInt("bathroom"),
                    json.optInt("balconies"), text(json, "amenities", "amenitiesMap"), productTypeName, json.optDouble("latitude"),
                    json.optDouble("longitude"), text(json, "type"), json.optBoolean("propertyVerified"), json.optBoolean("loanVerified"),
                    parseIntSafe(text(json, "carpetArea", "propertySize")), text(json, "furnishing"), text(json, "facing"), json.optInt("floor"),
                    json.optInt("totalFloor"), json.optInt("propertyAge"), text(json, "ownershipType"), json.optDouble("maintenanceAmount", 0),
                    text(json, "flooring"), json.optInt("flats"), text(json, "parking"), text(json, "powerBackup"), text(json, "waterSupply"), type,
                    money(json, "rent"), money(json, "deposit"), text(json, "preferredTenant"), text(json, "leaseType"), text(json, "shortUrl"),
                    text(json, "detailUrl"), json.optBoolean("sharedAccomodation", flatmate),
                    text(json, "tenantType"), text(json, "accomodationType"), text(json, "scores"), json.optBoolean("active", true),
                    text(json, "inactiveReason"), json.optBoolean("managed"), title, json.optBoolean("loanAvailable"), text(json, "secondaryTitle"),
                    json.optBoolean("forLease"), text(json, "localityId"), json.optBoolean("sponsored"), json.optBoolean("premium"),
                    text(json, "ownerId"), maintenance != null, maintenance, json.optInt("servantRoom"), text(json, "kitchen"),
                    json.optInt("cupboard"), text(json, "buildingType"), json.optBoolean("promoted_b"), text(json, "combineDescription"),
                    text(json, "ownerDescription"), text(json, "seoDescription"), json.optBoolean("gymVisibility"),
                    json.optLong("lastActivationDate"), json.optLong("activationDate"), json.optLong("lastUpdateDate"), text(json, "plotArea"),
                    json.optBoolean("negotiable"), text(json, "state"), json.optBoolean("spotLight"), text(json, "spt_impressions"),
                    text(json, "leaseTypeNew", "leaseType"), null, json.optInt("activeViewCount"), shortlisted, text(json, "nbLocalityId", "localityId"));
        }
        // A missing thumbnail is set as "".
        item.setThumbnailImage(text(json, "thumbnailImage"));
        Gson gson = new Gson();
        // visits, and only the first highlights object, are parsed with Gson; missing keys leave
        // them unset.
        if (json.optJSONObject("visits") != null) {
            item.setVisit(gson.fromJson(json.optJSONObject("visits").toString(), Visit.class));
        }
        JSONArray highlights = json.optJSONArray("highlights");
        if (highlights != null && highlights.length() > 0) {
            item.setHighlights(gson.fromJson(highlights.optJSONObject(0).toString(), Highlights.class));
        }
        return item;
    }

    public static PropertyItem parsePropertyItem(Object json) {
        // Anything that is not a JSONObject, JSONObject.NULL included, gives null.
        return json instanceof JSONObject ? parsePropertyItem((JSONObject) json) : null;
    }

    /** A lead's tenant as the ORM lead list shows it. */
    public static Tenant parseTenant(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Gson maps the JSON fields by name onto Tenant; null JSON gives null.
        return new Gson().fromJson(json.toString(), Tenant.class);
    }

    public Bundle buildPropertyBundle(PropertyItem property) {
        if (property == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // The whole item goes in as Serializable, plus its id and its type's constant name for
        // readers that need only those.
        bundle.putSerializable("propertyItem", property);
        bundle.putString("propertyId", property.getPropertyID());
        bundle.putString("propertyType", property.getProductType() == null ? "" : property.getProductType().name());
        return bundle;
    }

    public static Bundle getPropertyBundle(PropertyItem property) {
        return getInstance().buildPropertyBundle(property);
    }

    public static void openPropertyDetail(PropertyItem property, Context context) {
        // A detail screen for the given item.
        Intent intent = intentFor(context, "activities.PropertyInDetailActivity");
        intent.putExtras(getInstance().buildPropertyBundle(property));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The value of an additional attribute (aea__ block) of a listing's JSON. */
    public static String getAttributeValue(JSONObject listing, String key) {
        if (listing == null) {
            return "";
        }
        JSONObject attributes = listing.optJSONObject("aea__");
        // Reads listing.aea__.<key>.value; any missing level gives "".
        JSONObject attribute = attributes == null ? null : attributes.optJSONObject(key);
        return attribute == null ? "" : attribute.optString("value");
    }

    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as a string: numbers as their digits, nested objects and
                // arrays as their JSON text.
                bundle.putString(key, json.optString(key));
            }
        }
        return bundle;
    }

    public static String locationToJson(Location location) {
        JSONObject json = new JSONObject();
        try {
            // Latitude, longitude and accuracy only.
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
        } catch (JSONException e) {
            CrashLogger.logException(e);
        }
        return json.toString();
    }

    /** A list kept as JSON in preferences, else the same list from the app's assets. */
    public static <T> List<T> loadCachedList(Context context, String prefKey, String assetName, Class<T> type) {
        String json = AppPreferences.getString2(prefKey, "");
        // Stored JSON wins; the asset "<assetName>.json" is read only when nothing is stored.
        if (TextUtils.isEmpty(json)) {
            json = readAssetFile(assetName + ".json");
        }
        List<T> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                // Parsing stops at the first bad element, keeping those before it.
                list.add(gson.fromJson(array.get(i).toString(), type));
            }
        } catch (JSONException | JsonSyntaxException e) {
            CrashLogger.logException(e);
        }
        return list;
    }

    // ---- ads and cards in a list ----

    public static AdDetail getAdDetail(Object entry) {
        return getAdDetailFromEntry(entry);
    }

    /** The ad behind a list entry (a dynamic ad), or null for a listing. */
    public static AdDetail getAdDetailFromEntry(Object entry) {
        // A wrapper with an empty list counts as no ad.
        if (entry instanceof DynamicAdServiceViewDataWrapper && !((DynamicAdServiceViewDataWrapper) entry).getDynamicAdServiceViewDataList().isEmpty()) {
            DynamicAdServiceViewData ad = ((DynamicAdServiceViewDataWrapper) entry).getDynamicAdServiceViewDataList().get(0);
            // Only the first ad of the wrapper is described.
            return new AdDetail(ad.getAdId(), ad.getAdSpaceId(), ad.getAdSpaceName());
        }
        return null;
    }

    /** The list index of the nth listing (1-based), counting only PropertyItems. */
    public static int indexOfNthProperty(int n, List<?> items) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            // e.g. [P, Ad, P, P] with n=2 gives index 2.
            if (items.get(i) instanceof PropertyItem && ++count == n) {
                return i;
            }
        }
        // With fewer than n listings the last index is returned, so an insert there lands at the
        // end; an empty list gives -1.
        return items.size() - 1;
    }

    public static int findInsertIndex(int n, List<?> items) {
        return indexOfNthProperty(n, items);
    }

    public static int getAdInsertIndex(int n, List<?> items) {
        return indexOfNthProperty(n, items);
    }

    /** An ad that promotes posting a property. */
    public boolean isPypProperty(String adName) {
        // Matched anywhere in the name ignoring case, so any ad name containing "post" counts.
        return containsIgnoreCase(adName, "pyp") || containsIgnoreCase(adName, "post");
    }

    public boolean isMetroProperty(String adName) {
        return containsIgnoreCase(adName, "metro");
    }

    /** The search a top-societies card opens: the society's localities under its name. */
    public static PropertySearchData mapTopSocietiesCard(String searchParam, String title) {
        PropertySearchData searchData = new PropertySearchData();
        LinkedHashMap<String, LocalityObjForSearch> localities = getLocalitiesByPlaceId(searchParam);
        // A null searchParam becomes "", which leaves no localities, place or coordinates.
        searchData.setSearchParams(searchParam == null ? "" : searchParam);
        searchData.setLocalityMap(localities);
        searchData.setSearchLocationNames(title);
        if (!localities.isEmpty()) {
            // The first locality supplies the place id and coordinates.
            LocalityObjForSearch first = localities.values().iterator().next();
            searchData.setPlaceId(first.getPlaceId());
            searchData.setLatitude(first.getLatitude());
            searchData.setLongitude(first.getLongitude());
        }
        return searchData;
    }

    /** The look of a listing's nudge (icon, colours), from the server's list of nudges by tag. */
    public static PropertyNudgeData findNudgeByTag(String tag) {
        // The first nudge whose tag matches ignoring case; no configured list or no match gives
        // null.
        JSONArray nudges = configJson().optJSONArray("listingNudges");
        for (int i = 0; nudges != null && i < nudges.length(); i++) {
            JSONObject nudge = nudges.optJSONObject(i);
            if (nudge != null && tag.equalsIgnoreCase(nudge.optString("tag"))) {
                return new PropertyNudgeData(nudge.optString("tag"), nudge.optString("icon"), nudge.optString("startColor"), nudge.optString("endColor"));
            }
        }
        return null;
    }

    public static List<NobrokerServices> getNobrokerServices() {
        List<NobrokerServices> services = new ArrayList<>();
        try {
            // The services card JSON from the stored configuration.
            services = new Gson().fromJson(AppPreferences.getConfiguration().getNobrokerServicesCard_V2(), new TypeToken<List<NobrokerServices>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            CrashLogger.logException(e);
        }
        // Malformed JSON is logged and gives an empty list, as does Gson's null for empty input.
        return services == null ? new ArrayList<NobrokerServices>() : services;
    }

    /** The label and icon of a house rule of a PG ("nonVegAllowed" → "Non-veg allowed"). */
    public static NamedInt getRuleItem(String key) {
        // Inserts "_" at each lower-to-upper boundary, then toLabel: "nonVegAllowed" becomes
        // "non_Veg_Allowed" and then "Non Veg Allowed". The icon is always the tick.
        return new NamedInt(toLabel(key.replaceAll("([a-z])([A-Z])", "$1_$2")), R.drawable.ic_tick);
    }

    // ---- form options: server keys and the labels of the spinners ----

    /** "Fully Furnished" → "FULLY_FURNISHED". */
    private static String toConstant(String label) {
        // Trims, upper-cases, turns each run of other characters into one "_" and strips "_" at
        // the ends: "Marble/Granite" gives "MARBLE_GRANITE", " Don't know " gives "DON_T_KNOW".
        return label == null ? "" : label.trim().toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]+", "_").replaceAll("^_|_$", "");
    }

    /** "FULLY_FURNISHED" → "Fully Furnished". */
    private static String toLabel(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        StringBuilder label = new StringBuilder();
        // Each "_"-separated word gets a capital first letter and a lower-case rest; empty words
        // from "__" are skipped, so "SEMI__FURNISHED" gives "Semi Furnished".
        for (String word : key.toLowerCase(Locale.ROOT).split("_")) {
            if (!word.isEmpty()) {
                label.append(label.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return label.toString();
    }

    /** The spinner position of a server key among labels, after the "Select" at 0; 0 when unknown. */
    private static int positionOf(List<String> labels, String key) {
        // Both sides go through toConstant, so the key "SEMI_FURNISHED" matches the label "Semi
        // Furnished".
        String constant = toConstant(key);
        for (int i = 0; labels != null && i < labels.size(); i++) {
            if (toConstant(labels.get(i)).equals(constant)) {
                // List index 2 is spinner position 3, because "Select" sits at 0.
                return i + 1;
            }
        }
        // No match, or a null list, gives 0, the "Select" entry.
        return 0;
    }

    public String getFormattedStringWater(String label) {
        return toConstant(label);
    }

    public static String toWaterSourceConstant(String label) {
        return toConstant(label);
    }

    public int getWaterSourceIndex(String key) {
        // Looked up in AppController.waterSupplyPlot.
        return positionOf(AppController.getInstance().waterSupplyPlot, key);
    }

    public static int getWaterSourceCode(String key) {
        // Looked up in AppController.waterSupplyOptions.
        return positionOf(AppController.getInstance().waterSupplyOptions, key);
    }

    public String getFormattedStringElectricityConnection(String label) {
        return toConstant(label);
    }

    public String getFormattedStringSewageConnection(String label) {
        return toConstant(label);
    }

    public int getPowerBackupType(String key) {
        return positionOf(AppController.getInstance().electricityConnectionPlot, key);
    }

    public int getParkingType(String key) {
        return positionOf(AppController.getInstance().sewageConnectionPlot, key);
    }

    public static String formatUtilityType(String key) {
        return toLabel(key);
    }

    public static String formatKitchenType(String key) {
        return toLabel(key);
    }

    public static String formatFurnishing(String key) {
        return toLabel(key);
    }

    public static String normalizeFurnishing(String label) {
        return AppPreferences.PowerBackupType.find(label).key;
    }

    public static int parseFurnishingStatus(String powerBackupKey) {
        return AppPreferences.PowerBackupType.getPosition(powerBackupKey, true);
    }

    public static int parkingTypeCode(String key) {
        return AppPreferences.ParkingType.getPosition(key, true);
    }

    public static int getFurnishingCode(String kitchenKey) {
        return positionOf(AppController.getInstance().kitchenOptions, kitchenKey);
    }

    public static int getFlooringIndex(String key) {
        return positionOf(AppController.getInstance().flooringOptions, key);
    }

    public static int getPropertyTypeId(String key) {
        return positionOf(AppController.getInstance().buildingTypeOptions, key);
    }

    public static int parseRoomType(String key) {
        return positionOf(AppController.getInstance().accomodationOptions, key);
    }

    public static int getAvailableForIndex(String key) {
        return positionOf(AppController.getInstance().availableForOptions, key);
    }

    public static String toAvailableForValue(String label) {
        return toConstant(label);
    }

    public static String getPgForValue(String label) {
        return toConstant(label);
    }

    public static int getPropertyOwnershipType(String key) {
        return AppPreferences.OwnershipType.getPosition(key, true);
    }

    public static String getOwnershipLabel(String key) {
        return AppPreferences.OwnershipType.findByKey(key).displayValue;
    }

    public int getKeyHandoverReasonCode(String key) {
        return AppPreferences.KeyHolderType.getPosition(key, false);
    }

    public String getFormattedStringWhoShow(String label) {
        return AppPreferences.KeyHolderType.find(label).key;
    }

    /** Yes / No spinners: "Select", "Yes", "No". */
    public int getYesNoCode(String key) {
        // Case-insensitive; anything else, null included, is 0.
        return "YES".equalsIgnoreCase(key) ? 1 : "NO".equalsIgnoreCase(key) ? 2 : 0;
    }

    /** Yes / No / Don't know spinners. */
    public int parseYesNoDk(String key) {
        // "DONT_KNOW" is position 3; the rest follow getYesNoCode.
        return "DONT_KNOW".equalsIgnoreCase(key) ? 3 : getYesNoCode(key);
    }

    public String getFormattedStringCertificate(String label) {
        // Apostrophes are removed first, so "Don't know" gives "DONT_KNOW" rather than
        // "DON_T_KNOW".
        return toConstant(label.replace("'", ""));
    }

    /** Khata: "Yes (A Khata)" gives YES with type A_KHATA; "No" gives NO with no type. */
    public String getFormattedStringKhata(RadioButton selected) {
        return getFormattedStringKhata(selected.getText().toString());
    }

    public String getFormattedStringKhata(String label) {
        // Any label whose constant starts with "NO" gives NO; every other label gives YES.
        return toConstant(label).startsWith("NO") ? "NO" : "YES";
    }

    public String getFormattedStringKhataType(RadioButton selected) {
        return getFormattedStringKhataType(selected.getText().toString());
    }

    public String getFormattedStringKhataType(String label) {
        // The text after the first '(' with ')' removed becomes the type: "Yes (A Khata)" gives
        // "A_KHATA"; no '(' gives "".
        int open = label.indexOf('(');
        return open < 0 ? "" : toConstant(label.substring(open + 1).replace(")", ""));
    }

    /** The khata spinner: 0 select, then NO, then one entry per khata type in the options list. */
    public int getKhataType(String khata, String khataType) {
        if ("NO".equalsIgnoreCase(khata)) {
            // NO is position 1.
            return 1;
        }
        int position = positionOf(AppController.getInstance().khataStatusOptions, khataType);
        // Types follow NO, so a type at list index 0 gets 1 from positionOf and then 2; an unknown
        // type stays at 0, "Select".
        return position == 0 ? 0 : position + 1;
    }

    public static int getCityIndex(String city) {
        return getCityPosition(city);
    }

    /** The position of a city in the post-property city spinner (the supported cities). */
    public static int getCityPosition(String city) {
        List<City> cities = AppPreferences.getSupportedCities();
        for (int i = 0; i < cities.size(); i++) {
            // Matches the name or key ignoring case.
            if (cities.get(i).getName().equalsIgnoreCase(city) || cities.get(i).getKey().equalsIgnoreCase(city)) {
                return i;
            }
        }
        // No "Select" offset here, so no match returns 0, the same as the first city.
        return 0;
    }

    /** Floors for filters: Ground, 1..N, as key/label pairs. */
    public static List<SpinnerKeyValueItem> getFloorOptions() {
        List<SpinnerKeyValueItem> items = new ArrayList<>();
        // 21 entries: "0"/"Ground", then "1" to "20" with key and label equal.
        items.add(new SpinnerKeyValueItem("0", "Ground"));
        for (int floor = 1; floor <= 20; floor++) {
            items.add(new SpinnerKeyValueItem(String.valueOf(floor), String.valueOf(floor)));
        }
        return items;
    }

    public static List<SpinnerKeyValueItem> getFloorMinOptions() {
        return getFloorOptions();
    }

    /** Floors for a "to" filter: the same, then "20+". */
    public static List<SpinnerKeyValueItem> getClassLevelItems() {
        List<SpinnerKeyValueItem> items = getFloorOptions();
        // 22 entries; the "20+" key is "99". getFloorOptions builds a new list each call, so this
        // addition does not reach other callers.
        items.add(new SpinnerKeyValueItem("99", "20+"));
        return items;
    }

    public static List<SpinnerKeyValueItem> getFloorMaxOptions() {
        return getClassLevelItems();
    }

    // ---- the user's location ----

    private static boolean inCity(City city, double latitude, double longitude) {
        // A null city or one without origin bounds contains no point.
        return city != null && city.getOriginBounds() != null && city.getOriginBounds().contains(new LatLng(latitude, longitude));
    }

    /** The picked point lies inside the selected city. */
    public boolean isWithinSelectedCity() {
        AppController app = AppController.getInstance();
        // Uses the picked point in AppController.latitude and longitude, which GeocodeCallback's
        // default stores.
        return inCity(AppPreferences.getSelectedCity(), app.latitude, app.longitude);
    }

    public static boolean isWithinCurrentCity(double latitude, double longitude) {
        return inCity(AppPreferences.getSelectedCity(), latitude, longitude);
    }

    public static boolean isServiceableLocation(double latitude, double longitude) {
        // Goes through selectCityAt, so checking also changes the selected city when a match is
        // found.
        return selectCityAt(latitude, longitude);
    }

    /** Selects the supported city that contains the point; false when none does. */
    public static boolean selectCityAt(double latitude, double longitude) {
        // Supported cities are tried in order and the first containing the point is saved as the
        // selection; overlapping bounds resolve to the earlier city.
        for (City city : AppPreferences.getSupportedCities()) {
            if (inCity(city, latitude, longitude)) {
                AppPreferences.saveSelectedCity(city);
                return true;
            }
        }
        return false;
    }

    /** The place picked in a search box, as coordinates from the app's place service. */
    public static void geocodePlacePrediction(NBAutoCompletePrediction prediction, GeocodeCallback callback) {
        // Only the prediction's place id is used.
        geocodePlace(prediction.getPlaceId(), callback);
    }

    public static void geocodePlacePrediction(RecentSearchItem item, GeocodeCallback callback) {
        geocodePlace(item.getPlaceID(), callback);
    }

    private static void geocodePlace(final String placeId, final GeocodeCallback callback) {
        // An empty place id fails at once, with no request.
        if (TextUtils.isEmpty(placeId)) {
            callback.onFailure();
            return;
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // Two reply shapes are accepted: data.geometry.location with lat/lng, or data
                    // itself with latitude/longitude.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    JSONObject location = data.optJSONObject("geometry") == null ? null : data.getJSONObject("geometry").optJSONObject("location");
                    if (location != null) {
                        callback.onCoordinates(location.getDouble("lat"), location.getDouble("lng"));
                    } else {
                        callback.onCoordinates(data.getDouble("latitude"), data.getDouble("longitude"));
                    }
                } catch (JSONException e) {
                    // A missing data object or coordinate throws JSONException and ends in
                    // onFailure, so exactly one callback runs.
                    CrashLogger.logException(e);
                    callback.onFailure();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Network errors also end in onFailure after the base class's handling.
                callback.onFailure();
            }

            @Override
            public String getUrl() {
                // The place id is URL-encoded into @placeId.
                return ApiUrls.placeDetailUrl.replace("@placeId", Uri.encode(placeId));
            }
        }.postFormForString(0);
    }

    /** The localities near the given place ids (comma-separated). */
    public static void fetchNearbyLocalities(final String placeIds, final NearbyLocalitiesCallback callback) {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                // The raw reply text is passed through unparsed.
                callback.onComplete(response);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                callback.onError();
            }

            @Override
            public String getUrl() {
                // All ids go into the single @placeId slot as one encoded string, so the commas
                // become %2C.
                return ApiUrls.nearbyLocalitiesUrl.replace("@placeId", Uri.encode(placeIds));
            }
        }.postFormForString(0);
    }

    // ---- map ----

    public static void setGoogleMap(GoogleMap map) {
        // The singleton holds this map until another call replaces it.
        getInstance().googleMap = map;
    }

    public static void setContainerView(Context context, View container) {
        // Only the context is kept, through setAppContext.
        setAppContext(context);
    }

    public static void moveMapTo(GoogleMap map, double latitude, double longitude) {
        // Moves without animation to street-level zoom 14.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14));
    }

    public static void addPropertyMarker(GoogleMap map, double latitude, double longitude) {
        // The camera then centres on the new marker.
        map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
        moveMapTo(map, latitude, longitude);
    }

    public static void addStationMarkers(MetroDrawingObject metro, GoogleMap map) {
        // No station list means no markers.
        if (metro.getStationCentres() == null) {
            return;
        }
        for (StationObject station : metro.getStationCentres()) {
            // Stations get the default marker in azure.
            map.addMarker(new MarkerOptions().position(new LatLng(station.getLat(), station.getLng()))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        }
    }

    public static void drawMetroLine(MetroDrawingObject metro, GoogleMap map) {
        // A 4 dp blue line through the points; stations are marked even when there are no points.
        if (metro.getPoints() != null && !metro.getPoints().isEmpty()) {
            map.addPolyline(new PolylineOptions().addAll(metro.getPoints()).width(getInstance().dpToPx(4)).color(Color.BLUE));
        }
        addStationMarkers(metro, map);
    }

    /** Straight-line distance ("2.4 km") and a driving time at city speed ("7 mins") between two points. */
    public static String[] getDistanceAndDuration(LatLng from, LatLng to) {
        float[] meters = new float[1];
        // Straight-line metres between the two points, written into meters[0].
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, meters);
        // Assumes 20 km/h: 2400 m gives round(2.4 / 20 × 60) = 7 minutes; anything rounding to 0
        // shows as 1.
        long minutes = Math.max(1, Math.round(meters[0] / 1000.0 / 20.0 * 60));
        // e.g. 2400 m gives "2.4 km" and "7 mins".
        return new String[]{String.format(Locale.ENGLISH, "%.1f km", meters[0] / 1000f), minutes + " mins"};
    }

    /** A place the user added on the map: marked there and saved as the user's point of interest. */
    public static void addNearbyPlace(String distance, String duration, String category, String name, String latitude, String longitude, String vicinity) {
        // The marker needs a map set through setGoogleMap; coordinates arrive as text and
        // unparseable ones give 0.
        if (getInstance().googleMap != null) {
            getInstance().googleMap.addMarker(new MarkerOptions().position(new LatLng(parseDoubleSafe(latitude), parseDoubleSafe(longitude)))
                    .title(name).snippet(distance + ", " + duration));
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("category", category);
        params.put("distance", distance);
        params.put("duration", duration);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("vicinity", vicinity);
        // The save request goes out whether or not a marker was drawn; its reply is only logged.
        postForm(ApiUrls.poiSaveUrl, params);
    }

    // ---- geofences ----

    private static PendingIntent broadcast(Context context, String receiver) {
        // Request code 0 with an explicit receiver: the same receiver name yields the same
        // PendingIntent, so dismissPolling cancels exactly the alarm startPolling set;
        // FLAG_MUTABLE lets the system add its data, such as geofence events, to the intent.
        return PendingIntent.getBroadcast(context, 0, intentFor(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /** Watches a contacted property: entering and leaving its area is reported to the server. */
    @SuppressLint("MissingPermission")
    public static void addGeofence(String propertyId, String latitude, String longitude) {
        Context context = getContext();
        // Without fine-location permission, or without a property id, nothing is registered and
        // the caller is not told.
        if (!hasPermission(context, getLocationPermission()) || TextUtils.isEmpty(propertyId)) {
            return;
        }
        // The property id is the geofence id, so adding the same property again replaces its
        // fence; the radius is the stored one and the fence never expires.
        Geofence geofence = new Geofence.Builder().setRequestId(propertyId)
                .setCircularRegion(parseDoubleSafe(latitude), parseDoubleSafe(longitude), AppPreferences.getGeofenceRadiusInMetres())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
        GeofencingRequest request = new GeofencingRequest.Builder().addGeofence(geofence).build();
        // Enter and exit events arrive at GeofenceBroadcastReceiver through the broadcast
        // PendingIntent.
        LocationServices.getGeofencingClient(context).addGeofences(request, broadcast(context, "receivers.GeofenceBroadcastReceiver"));
    }

    /** Sends one stay at a watched property (enter and exit times) to the server. */
    public void startGeofenceService(final String propertyId, final String latitude, final String longitude, final String enterTime,
                                     final String exitTime, final boolean switchHappened, final String switchReason) {
        // A form POST to geofencingSaveUrl; enter and exit times are passed through as the caller
        // gave them.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logInfo(TAG, "geofence stay " + propertyId + ": " + response);
            }

            @Override
            public String getUrl() {
                return ApiUrls.geofencingSaveUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                JSONObject stay = new JSONObject();
                try {
                    // JSONObject.put returns the object, so the calls chain; userType is always
                    // TENANT and feedback the string "false".
                    stay.put("userId", AppPreferences.getUserId()).put("propertyId", propertyId).put("inTime", enterTime)
                            .put("outTime", exitTime).put("latitude", latitude).put("longitude", longitude)
                            .put("switchHappened", switchHappened).put("switchReason", switchReason)
                            .put("userType", "TENANT").put("feedback", "false");
                } catch (JSONException e) {
                    CrashLogger.logException(e);
                }
                // the same form as the owners' stays (GeofenceDataSyncService): one field holding a JSON array
                params.put("geo_data", new JSONArray().put(stay).toString());
                return params;
            }
        }.postFormForString(1);
    }

    /** While inside a watched area the location is checked every 15 minutes. */
    public static void startPolling() {
        Context context = getContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact and based on elapsed time: the first alarm about 15 minutes from now, then about
        // every 15, waking the device; calling again replaces the earlier alarm because the
        // PendingIntent matches.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, broadcast(context, "receivers.PollLocationReceiver"));
    }

    public static void dismissPolling() {
        Context context = getContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm that matches the same PendingIntent.
        alarms.cancel(broadcast(context, "receivers.PollLocationReceiver"));
    }

    // ---- photos, videos and uploads ----

    /** A multipart upload of one file with form fields; the reply body, or the status code on failure. */
    public static String uploadFile(int method, String url, String filePath, String partName, Map<String, String> params) {
        // The upload carries AppController's userLatitude and userLongitude; a null params map is
        // sent as an empty one.
        MultipartUploader.UploadResponse response = MultipartUploader.performUpload(method, url, filePath, partName,
                AppController.getInstance().userLatitude, AppController.getInstance().userLongitude,
                params == null ? new HashMap<String, String>() : params, true);
        // A 200 returns the body, any other status its number as text, e.g. "401", so callers tell
        // failure by that text.
        return response.statusCode == 200 ? response.body : String.valueOf(response.statusCode);
    }

    /** Uploads AppController.uploadImagePath as a photo of AppController.propertyId. */
    public static String uploadImages() {
        AppController app = AppController.getInstance();
        // The URL is v2ImagesUrl + propertyId + "/upload", and the file part is named "images".
        return uploadFile(1, ApiUrls.v2ImagesUrl + app.propertyId + "/upload", app.uploadImagePath, "images", new HashMap<String, String>());
    }

    /** Uploads a video of a property; the HTTP status. */
    public static int uploadPypVideo(String propertyId, String videoPath) {
        // The part is named "video"; the reply body is dropped and only the status returned.
        MultipartUploader.UploadResponse response = MultipartUploader.performUpload(1, ApiUrls.videoUploadUrl.replace("@propertyId", propertyId),
                videoPath, "video", AppController.getInstance().userLatitude, AppController.getInstance().userLongitude,
                new HashMap<String, String>(), false);
        return response.statusCode;
    }

    /** Writes the video to the destination for upload; onPrimary when done, onSecondary on failure. */
    public static void transcodeVideo(String sourcePath, String destinationPath, PrimarySecondaryListener listener) {
        // Copies the source byte for byte in 64 KiB chunks.
        try (InputStream in = new FileInputStream(sourcePath); FileOutputStream out = new FileOutputStream(destinationPath)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failure to open, read, write or close reports onSecondary and stops there.
            CrashLogger.logException(e);
            listener.onSecondary();
            return;
        }
        // onPrimary runs only after both streams are closed.
        listener.onPrimary();
    }

    /** A copy of the photo at most 1280 px on its longer side, JPEG 80 %; the copy's path. */
    public static String compressImage(String filePath) {
        // A file that cannot be decoded returns the original path.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return filePath;
        }
        bitmap = scaleDown(bitmap, 1280);
        // A new cache file named by the current time on each call, so repeated calls leave
        // separate copies.
        File out = new File(getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            CrashLogger.logException(e);
            // A write failure also returns the original path.
            return filePath;
        }
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        // Keeps the aspect ratio: 4000×3000 with 1280 scales by 0.32 to 1280×960; an image already
        // within the limit is returned as it is.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /** A camera photo turned upright (by its EXIF orientation) and scaled; the new file's Uri. */
    public static Uri rotateAndSaveImage(Uri photo, int maxSide, Activity activity) {
        try {
            int orientation;
            // The content stream is opened twice, once for EXIF and once for the pixels, because
            // reading the EXIF data consumes the first stream.
            try (InputStream in = activity.getContentResolver().openInputStream(photo)) {
                orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(photo)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return photo;
            }
            Matrix matrix = new Matrix();
            // Only the three rotations are handled; mirrored orientations are kept as stored.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Rotated first, then scaled to maxSide on the longer side.
            bitmap = scaleDown(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), maxSide);
            File out = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // Saved as a JPEG at quality 85 in the activity's cache folder.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            }
            return Uri.fromFile(out);
        } catch (IOException e) {
            CrashLogger.logException(e);
            // Any I/O failure returns the original Uri, so the caller can still use the photo.
            return photo;
        }
    }

    /** A new file in the app's pictures folder for the camera to write into (type 1: a photo). */
    public Uri getFileUri(int type, Activity activity) {
        // App-specific external storage needs no storage permission; type 1 goes to Pictures, any
        // other type to Movies.
        File dir = activity.getExternalFilesDir(type == 1 ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            // null when external storage is not available.
            return null;
        }
        // IMG_<millis>.jpg for a photo, VID_<millis>.mp4 otherwise.
        return Uri.fromFile(new File(dir, (type == 1 ? "IMG_" : "VID_") + System.currentTimeMillis() + (type == 1 ? ".jpg" : ".mp4")));
    }

    /** The length of a video in milliseconds. */
    public static long getVideoDuration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds; missing metadata gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            // An unreadable file makes setDataSource throw a RuntimeException, which gives 0.
            CrashLogger.logException(e);
            return 0;
        } finally {
            try {
                // release runs on every path and declares IOException, hence the inner catch.
                retriever.release();
            } catch (IOException e) {
                CrashLogger.logException(e);
            }
        }
    }

    /** The videos of a property (AppController.propertyId when none is given). */
    public void fetchPropertyVideos(final VideoListener listener, String propertyId) {
        // An empty propertyId falls back to AppController.propertyId.
        final String id = TextUtils.isEmpty(propertyId) ? AppController.getInstance().propertyId : propertyId;
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                ArrayList<PropertyVideoData> videos = new ArrayList<>();
                try {
                    // Entries parsed before a bad one are kept.
                    JSONArray data = new JSONObject(response).optJSONArray("data");
                    Gson gson = new Gson();
                    for (int i = 0; data != null && i < data.length(); i++) {
                        videos.add(gson.fromJson(data.get(i).toString(), PropertyVideoData.class));
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    CrashLogger.logException(e);
                }
                // The listener always gets a list, possibly empty.
                listener.onVideosLoaded(videos);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // An error gives an empty list, so the listener hears back either way.
                listener.onVideosLoaded(new ArrayList<PropertyVideoData>());
            }

            @Override
            public String getUrl() {
                return ApiUrls.videoUrl.replace("@propertyId", id);
            }
        }.postFormForString(0);
    }

    /** Deletes a video of a property; the screens hear PROPERTY_VIDEO_DELETED, the caller onAction. */
    public static void deletePropertyVideo(final Context context, final String propertyId, final String videoId, final ActionListener2 listener) {
        // Method 3 is DELETE; @propertyId and @videoId are filled in unencoded.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                Bundle data = new Bundle();
                data.putString("videoId", videoId);
                // Both events carry the deleted video's id, then the caller's listener runs.
                EventBus.post(EventType.PROPERTY_VIDEO_DELETED, data);
                EventBus.post(EventType.PROPERTY_VIDEO_DELETED_VIDEOVIEW, data);
                listener.onAction();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // On error only a long toast shows, and the listener is not called.
                showErrorMessage(context.getString(R.string.something_went_wrong), context);
            }

            @Override
            public String getUrl() {
                return ApiUrls.videoByIdUrl.replace("@propertyId", propertyId).replace("@videoId", videoId);
            }
        }.postFormForString(3);
    }

    // ---- sharing ----

    /** The share sheet for a text and link; the pick is reported through ShareDialogChooserReceiver. */
    public static void startShareChooser(Activity activity, String text, String subject, String title, boolean withLink, String url,
                                         String action, String source, String projectId, String extra) {
        // The link is appended after a space only when withLink is set, the URL is non-empty and
        // the text does not already contain it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, withLink && !TextUtils.isEmpty(url) && !text.contains(url) ? text + " " + url : text);
        // The receiver gets the action as "type", the source as both "nbfr" and "source", and the
        // project id as "builderProjectId".
        Intent picked = intentFor(activity, "receivers.ShareDialogChooserReceiver")
                .putExtra("type", action).putExtra("nbfr", source).putExtra("source", source).putExtra("builderProjectId", projectId);
        // Request code 0 with FLAG_UPDATE_CURRENT: a later share replaces the extras of the
        // earlier pending intent; FLAG_MUTABLE lets the system add the chosen app to it.
        PendingIntent callback = PendingIntent.getBroadcast(activity, 0, picked, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The chooser's IntentSender fires when the user picks an app, so the receiver learns the
        // choice.
        activity.startActivity(Intent.createChooser(share, title, callback.getIntentSender()));
    }

    public static void shareStartChooser(Activity activity, String text, String subject, String title, boolean withLink, String url,
                                         String action, String source, String projectId, String extra) {
        startShareChooser(activity, text, subject, title, withLink, url, action, source, projectId, extra);
    }

    public static void shareProperty(Activity activity, String text, String subject, String title, boolean withLink, String url,
                                     String action, String source, String projectId, String extra) {
        startShareChooser(activity, text, subject, title, withLink, url, action, source, projectId, extra);
    }

    /** A share of a listing in a building: the building's lead is recorded with the pick. */
    public static void openServicePage(Activity activity, String text, String subject, String title, String buildingId, String action) {
        // No link is appended; the source is "building" and the building id travels as
        // builderProjectId.
        startShareChooser(activity, text, subject, title, false, "", action, "building", buildingId, null);
    }

    public static void shareBuildingProperty(Activity activity, String text, String subject, String title, String buildingId, String action) {
        openServicePage(activity, text, subject, title, buildingId, action);
    }

    public static void sharePlan(String amount, Context context) {
        // Shares the commercial tenant plans link with the amount in the text.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Check out this plan for " + amount + ": " + ApiUrls.commercialTenantPlansUrl);
        Intent chooser = Intent.createChooser(share, "Share plan");
        // Outside an activity the chooser needs FLAG_ACTIVITY_NEW_TASK to start.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // ---- the rest of the screens' helpers ----

    /** Marks or unmarks a shortlisted property on the server. */
    public static void toggleShortlist(String propertyId, String action) {
        // The action is the last path segment, after the property id, with an empty form; the
        // reply is only logged.
        postForm(ApiUrls.shortlistUrl + propertyId + "/" + action, new HashMap<String, String>());
    }

    /** The login for the between-city packers-and-movers quote; the screen gets the result. */
    public static void launchActivity(Activity activity, int requestCode) {
        // The same login screens as elsewhere, with the PNM_INTER_CITY flow.
        activity.startActivityForResult(loginIntent(activity, null, LoginSignupEnum.PNM_INTER_CITY), requestCode);
    }

    /** The filter screen is done; the result it set (code 1 with the new search, on apply) stays for the list behind it. */
    public static void onFilterClosed(Activity filterScreen) {
        // Only sets AppController.filterApplied; the screen's own result is left as it set it.
        AppController.getInstance().filterApplied = true;
    }

    public static void onTabViewSelected(View tabView) {
        tabView.setSelected(true);
    }

    /** The empty locality box takes the focus and the keyboard, ready for the first locality. */
    public static void setupLocalityInput(Activity activity, AutoCompleteTextView input) {
        // Focusable in touch mode is needed for requestFocus to succeed on a touch screen.
        input.setFocusableInTouchMode(true);
        input.setFocusable(true);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        input.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Offers a WhatsApp chat with support (commercial plans are sold over chat). */
    public static void showWhatsappBottomSheet(final Activity activity, String message) {
        if (!canShowDialog(activity)) {
            return;
        }
        // The support phone is read when the dialog is built, not when Chat is tapped.
        final String phone = getInstance().getCustomerSupportPhone();
        new AlertDialog.Builder(activity)
                .setTitle("Chat with us on WhatsApp")
                .setMessage(TextUtils.isEmpty(message) ? "Our team will help you choose a plan." : message)
                .setPositiveButton("Chat", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareToWhatsapp(activity, phone);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Looks up the user's relationship manager for chat and keeps it in preferences. */
    public static void startRmCheck() {
        // A GET of rmDetailsChatUrl.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    // Saved only when the reply has a non-empty rmId, together with the current
                    // user id; any other reply leaves the stored manager as it was.
                    if (data != null && !TextUtils.isEmpty(data.optString("rmId"))) {
                        AppPreferences.saveRelationshipManager(data.optString("rmId"), data.optString("rmName"), data.optString("rmEmail"),
                                data.optString("rmPhone"), AppPreferences.getUserId());
                    }
                } catch (JSONException e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.rmDetailsChatUrl;
            }
        }.postFormForString(0);
    }

    /** The owner-contact push: the detail page of the property the link names. */
    public static void openOwnerContact(Activity activity, String url) {
        // Without a propertyId in the link, the link opens as a web page.
        String propertyId = Uri.parse(url).getQueryParameter("propertyId");
        if (TextUtils.isEmpty(propertyId)) {
            openWebPage(activity, url);
            return;
        }
        // With one, the detail screen gets only the id.
        activity.startActivity(intentFor(activity, "activities.PropertyInDetailActivity").putExtra("propertyId", propertyId));
    }

    /** A chat link: the chat with the person it names (its receiverId, about its propertyId), with the message to send filled in. */
    public static void startChatFromDeepLink(String deeplink, String partnerName, String partnerType, String message, String nbFr, Activity activity) {
        Uri link = Uri.parse(deeplink);
        // A missing receiverId gives a null partner_id extra, while a missing propertyId becomes
        // "".
        activity.startActivity(intentFor(activity, "activities.ChatActivity").putExtra("partner_id", link.getQueryParameter("receiverId"))
                .putExtra("property_id", Objects.toString(link.getQueryParameter("propertyId"), ""))
                .putExtra("partner_name", partnerName).putExtra("partner_type", partnerType).putExtra("message", message).putExtra("nbfr", nbFr));
    }

    public static void handleDeepLink(String deeplink, String partnerName, String partnerType, String message, String nbFr, Activity activity) {
        startChatFromDeepLink(deeplink, partnerName, partnerType, message, nbFr, activity);
    }

    /** The quick filters of the listing page for each kind of search. */
    private static ArrayList<String> filters(String... names) {
        // A new mutable list on each call, so callers may change it.
        return new ArrayList<>(Arrays.asList(names));
    }

    public static ArrayList<String> residentialFilterList() {
        return filters("BHK", "Budget", "Furnishing", "Availability", "Parking");
    }

    public static ArrayList<String> pgFilterList() {
        return filters("Gender", "Room Type", "Budget", "Food");
    }

    public static ArrayList<String> flatMateFilterList() {
        return filters("Gender", "Room Type", "Budget", "Furnishing");
    }

    public static ArrayList<String> commercialFilterList() {
        return filters("Property Type", "Budget", "Area", "Furnishing");
    }

    public static ArrayList<String> plotFilterList() {
        return filters("Budget", "Area", "Ownership");
    }

    public static ArrayList<String> genericFilterList() {
        return filters("Budget");
    }

    // ---- conversations ----

    /** A conversation with a partner about a property; reference names the thread when it exists. */
    public static Conversation createConversation(String partnerId, String partnerName, String partnerType, String propertyId,
                                                  String propertyLink, String propertyTitle, String propertyType, String reference) {
        // The same member serves as both partner and property holder of the conversation.
        ChatMember partner = new ChatMember(partnerId, partnerName, partnerType, propertyId, propertyLink, propertyTitle, propertyType);
        // The latest message is a stub carrying only reference, sender, receiver and property id.
        ChatMessage latest = new ChatMessage();
        latest.setReference(reference);
        latest.setReceiver(partnerId);
        latest.setSender(AppPreferences.getUserId());
        latest.setPropertyId(propertyId);
        return new Conversation(partner, partner, latest);
    }

    /** A new conversation; its reference is ChatActivity's: both user ids, the smaller one first, joined by "_". */
    public static Conversation createConversation(String partnerId, String partnerName, String partnerType, String propertyId,
                                                  String propertyLink, String propertyTitle, String propertyType) {
        // compareTo is lexicographic: ids "u2" and "u1" give "u1_u2", and "10" sorts before "9",
        // giving "10_9"; either user building it gets the same reference.
        String userId = AppPreferences.getUserId();
        return createConversation(partnerId, partnerName, partnerType, propertyId, propertyLink, propertyTitle, propertyType,
                userId.compareTo(partnerId) < 0 ? userId + "_" + partnerId : partnerId + "_" + userId);
    }

    /** The stored conversation with this partner about this property, else a new one. */
    public static Conversation getOrCreateConversation(String partnerId, String partnerName, String partnerType, String propertyId,
                                                       String propertyLink, String propertyTitle, String propertyType) {
        // A match needs the same partner id and property id; TextUtils.equals treats two nulls as
        // equal.
        for (Conversation conversation : AppPreferences.getOrmConversations()) {
            if (conversation.getPartner() != null && partnerId.equals(conversation.getPartner().getId())
                    && conversation.getProperty() != null && TextUtils.equals(propertyId, conversation.getProperty().getPropertyId())) {
                // The first stored match is returned.
                return conversation;
            }
        }
        // No match gives a new conversation, which this method does not store.
        return createConversation(partnerId, partnerName, partnerType, propertyId, propertyLink, propertyTitle, propertyType);
    }

    // ---- support chat ----

    /**
     * Counts the agent's messages that arrive after the support chat screen was last in front and
     * shows the count on the chat head; CustomZopimChatActivity resets it when it comes back.
     */
    public final ChatLogObserver chatLogObserver = new ChatLogObserver() {
        // Agent messages counted at the last update; the difference to the new count is what
        // arrived since, e.g. 3 then 5 adds 2.
        private int agentMessagesSeen;

        @Override
        public void update(LinkedHashMap<String, ChatLog> chatLog) {
            // Counts only CHAT_MSG_AGENT entries across the whole log.
            int agentMessages = 0;
            for (ChatLog entry : chatLog.values()) {
                if (entry.getType() == ChatLog.Type.CHAT_MSG_AGENT) {
                    agentMessages++;
                }
            }
            final int added = agentMessages - agentMessagesSeen;
            agentMessagesSeen = agentMessages;
            // A log that shrinks gives a negative difference, which adds nothing but lowers the
            // baseline for the next update.
            if (added <= 0) {
                return;
            }
            // The count and the chat head are updated on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                AppController controller = AppController.getInstance();
                controller.unreadChatCount += added;
                if (controller.chatNotifier != null) {
                    controller.chatNotifier.setCount(controller.unreadChatCount);
                }
            });
        }
    };

    /** With no agent online the chat head is hidden; it shows again when the chat is opened. */
    public final AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void update(final boolean online) {
            // Coming online changes nothing here; only going offline hides the chat head.
            if (online) {
                return;
            }
            // Hidden on the main thread, since the chat head is a view.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (AppController.getInstance().chatNotifier != null) {
                    AppController.getInstance().chatNotifier.setVisible(false);
                }
            });
        }
    };
}
