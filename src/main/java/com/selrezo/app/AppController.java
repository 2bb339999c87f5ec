/*
 * The application object. On start it sets up preferences, the local database, analytics, Places,
 * device and version strings, a media cache for ExoPlayer and two runtime receivers; after that,
 * getInstance serves it process-wide. It creates one Volley queue lazily over an Apache HTTP
 * client whose cookie store carries the session. clearSessionData empties that store together with
 * the signed-in user's fields and chat state. dispatch turns a LoginEvent into either marking the
 * user logged in and replaying one pending callback, or starting a worker or a service by class
 * name. Everything else is public static and instance fields that screens read and write directly,
 * with several method names leading to the same field or call.
 */
package com.selrezo.app;

import app.contacts.LocalDatabase;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.places.api.Places;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.selrezo.app.calleriddata.CallerIDDataSyncServiceWorker;
import com.selrezo.app.receivers.CallingCardPhoneStateReceiver;
import com.selrezo.app.receivers.SimpleNetworkStateReceiver;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.CommercialOwnerPlan;
import com.selrezo.app.models.Conversation;
import com.selrezo.app.models.FloatingBannerItem;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAmenityItem;
import com.selrezo.app.models.NBDashboardSuperClassItem;
import com.selrezo.app.models.NBRecentViewsItem;
import com.selrezo.app.models.NBSummaryContactedItem;
import com.selrezo.app.models.NBSummarySearchedItem;
import com.selrezo.app.models.NBSummaryShortlistItem;
import com.selrezo.app.models.NBSummarySubscribedItem;
import com.selrezo.app.models.NbOwnerPlanItems;
import com.selrezo.app.models.NbPlanItems;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.AppPreferences;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import callbacks2.PropertyTransformerType;
import chat.ChatEvent;
import chat.LoginEvent;

/**
 * The application. BaseApplication builds the component; this class keeps the one Volley queue,
 * the state that the screens hand to each other (search, filters, posting, plans, session) and
 * passes login and sync events on.
 */
import org.json.JSONException;

/**
 * BaseApplication's onCreate runs inside this class's onCreate, after mInstance has been set.
 */
public class AppController extends BaseApplication {

    /**
     * The simple class name. It is the log tag and also the tag of every request added through
     * addToRequestQueue, so Volley's cancelAll(TAG) would reach all of them together.
     */
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Stays null until Application.onCreate runs and is never cleared afterwards.
     */
    private static AppController mInstance;

    /**
     * Created on the first getRequestQueue call rather than in onCreate, so httpClient also stays
     * null until the first request.
     */
    private RequestQueue mRequestQueue;

    /** Lines kept for the crash report of a failed request (see ApiRequestHandler). */
    private static final ArrayList<String> pendingSearches = new ArrayList<>();
    /**
     * A cap of 50. From then on, each new line drops the oldest, so the list always holds the
     * latest 50.
     */
    private static final int MAX_PENDING_SEARCHES = 50;

    /** Media cache of the story player; 100 MB, least recently used out first. */
    public static Cache mediaCache;

    /** The analytics tracker that screens report their views to. */
    public static Tracker gaTracker;

    // The localities of the current search, keyed by place id, in the order chosen.
    private Map<String, LocalityObjForSearch> localityMap = new LinkedHashMap<>();

    // Unread chat message counts, keyed by the relationship manager's user id.
    private final HashMap<String, Integer> unreadCounts = new HashMap<>();

    /**
     * Keyed by the relationship manager's user id through putRmConversation. This map,
     * conversationList and tenantConversation are all emptied by clearSessionData.
     */
    private final HashMap<String, Conversation> rmConversations = new HashMap<>();
    /**
     * Replaced wholesale by setOwnerConversations; getConversationList hands out this same list.
     */
    private final ArrayList<Conversation> conversationList = new ArrayList<>();
    private Conversation tenantConversation;

    // Properties already counted once as a contact attempt in this session.
    private final HashSet<String> trackedContacts = new HashSet<>();

    /**
     * Emptied by both clearDeletedVideoIds and saveState.
     */
    public ArrayList<String> deletedVideoIds = new ArrayList<>();

    @Override
    public void onCreate() {
        // Set before super.onCreate, so getInstance already returns this object while
        // BaseApplication's onCreate runs.
        mInstance = this;
        super.onCreate();
        // Must come before the next line, which reads the login state and user id from
        // AppPreferences.
        AppPreferences.init(getApplicationContext());
        // When the last run ended logged out, userId keeps its "" default.
        if (AppPreferences.isLoggedIn()) userId = AppPreferences.getUserId(); // the signed-in user of the last run
        LocalDatabase.initDatabase(this);
        // Kept in the static gaTracker so screens can report without the instance.
        gaTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        // the place search (PlaceAutocompleteAdapter) asks Places on any screen, not only after the map has started it
        Places.initialize(this, getString(R.string.map_api_key));

        // appName and sectionF get the same string; androidVersion, deviceInfo and sectionH all
        // get Build.VERSION.RELEASE.
        appName = getString(R.string.app_name);
        sectionF = appName;
        androidVersion = Build.VERSION.RELEASE;
        deviceInfo = androidVersion;
        sectionH = androidVersion;
        deviceModel = Build.MODEL;
        deviceManufacturer = Build.MANUFACTURER;
        // Any failure of the package lookup leaves appVersion as "" instead of stopping startup.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes; beyond it, the least recently used
        // media is evicted first. ExoPlayer lets only one SimpleCache at a time own a folder, so
        // cache/media must not be opened by a second SimpleCache in this process.
        mediaCache = new SimpleCache(new File(getCacheDir(), "media"),
                new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024), new ExoDatabaseProvider(this));
        // from API 24 a receiver in the manifest gets no CONNECTIVITY_ACTION: the network-change syncs need this registration
        ContextCompat.registerReceiver(this, new SimpleNetworkStateReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        // the calling card after a call (CallingCardReceiver's subclass) hears the phone-state broadcast
        ContextCompat.registerReceiver(this, new CallingCardPhoneStateReceiver(),
                new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Synchronized on the class. It returns whatever onCreate stored, or null before that.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    // ---- Requests ----

    public RequestQueue getRequestQueue() {
        // The first call creates both the client and the queue; later calls return the same queue.
        // httpClient is assigned only here.
        if (mRequestQueue == null) {
            // requests go through httpClient, whose cookie store keeps the session (the web screens copy it from there)
            httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), null);
            // HttpClientStack routes Volley through httpClient instead of its default stack.
            // Response cookies therefore land in httpClient's cookie store and are sent again on
            // later requests.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HttpClientStack(httpClient));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request is tagged TAG, which overwrites any tag the caller had set.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public static void addToPendingSearches(String line) {
        synchronized (pendingSearches) {
            if (pendingSearches.size() >= MAX_PENDING_SEARCHES) {
                pendingSearches.remove(0);
            }
            pendingSearches.add(line);
        }
        // Logged outside the lock, so across threads the log order can differ from the list order.
        Log.d(TAG, line);
    }

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }

    // ---- Login and sync events ----

    /**
     * After a login the action the user started while logged out is replayed; a sync event starts
     * the service or worker it names.
     */
    public void dispatch(LoginEvent event) {
        // Both login events take the same branch. Each sync event maps to one start call, and the
        // rest only log.
        switch (event) {
            case AFTER_LOGIN:
            case AFTER_PUBLIC_LOGIN:
                // These three flags rise together here and fall together in clearSessionData.
                // userLoggedIn and loginCompleted are separate fields that this method leaves
                // alone.
                loggedIn = true;
                isLoggedIn = true;
                isUserLoggedIn = true;
                if (pendingCallback != null) {
                    // The slot is emptied before the callback runs. A callback that stores a new
                    // pending action keeps it, and the old action cannot run twice.
                    PropertyTransformerType callback = pendingCallback;
                    pendingCallback = null;
                    callback.onLoginCompleted();
                }
                break;
            case RUN_CALLER_ID_INFO_SYNC_SERVICE:
                // A one-time request with no constraints. Each such event enqueues one more run;
                // the runs are not merged, because this is plain enqueue rather than unique work.
                WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(CallerIDDataSyncServiceWorker.class));
                break;
            case RUN_UNKNOWN_CALLER_ID_INFO_SYNC_SERVICE:
                startSyncService("com.selrezo.app.services.UnknownCallerIDDataSyncService");
                break;
            case RUN_GEO_DATA_SYNC_SERVICE:
            // The owner and non-owner geo events start the same service.
            case OWNER_RUN_GEO_DATA_SYNC_SERVICE:
                startSyncService("app.geofence.GeofenceDataSyncService");
                break;
            case PROPERTY_FEEDBACK_DATA_SYNC_SERVICE:
                startSyncService("com.selrezo.app.services.PropertyFeedbackDataSyncService");
                break;
            // RUN_SMS_DATA_SYNC_SERVICE and NOTIFICATION_DATA_SYNC_SERVICE end here, logged and
            // nothing else.
            default:
                Log.d(TAG, "no sync service for " + event);
                break;
        }
    }

    // The services are started by name, as the manifest registers them.
    private void startSyncService(String className) {
        // On Android 8 and later, startService throws IllegalStateException while the app is in
        // the background. The catch then logs it and that sync does not start. A class name with
        // no matching service makes startService return null rather than throw.
        try {
            startService(new Intent().setClassName(getPackageName(), className));
        } catch (Exception e) {
            Log.e(TAG, "could not start " + className, e);
        }
    }

    /**
     * dispatchLoginEvent, notifyLoginEvent and postEvent are three names for dispatch.
     */
    public void dispatchLoginEvent(LoginEvent event) {
        dispatch(event);
    }

    public void notifyLoginEvent(LoginEvent event) {
        dispatch(event);
    }

    public void postEvent(LoginEvent event) {
        dispatch(event);
    }

    /**
     * onUserLoggedIn, refreshLoginState and onSignUpResponse all send AFTER_LOGIN. Each of them
     * therefore also replays any pending callback.
     */
    public void onUserLoggedIn() {
        dispatch(LoginEvent.AFTER_LOGIN);
    }

    public void refreshLoginState() {
        dispatch(LoginEvent.AFTER_LOGIN);
    }

    public void onSignUpResponse() {
        dispatch(LoginEvent.AFTER_LOGIN);
    }

    /**
     * authToken is static, so the value stays with the class and clearSessionData resets it to "".
     */
    public void setAuthToken(String token) {
        authToken = token;
    }

    /** Forgets the signed-in user and what was shared about them (logout). */
    public void clearSessionData() {
        // Resets the same three flags that dispatch sets on login.
        loggedIn = false;
        isLoggedIn = false;
        isUserLoggedIn = false;
        userId = "";
        userName = "";
        userEmail = "";
        userPhone = "";
        authToken = "";
        // A new object is assigned rather than the old one cleared. Anyone still holding the old
        // object from getUserDetails keeps the old data.
        userData = new JSONObject();
        // Still null when no request has been made yet. Clearing the cookie store drops the
        // session cookies the queue would otherwise send.
        if (httpClient != null) {
            httpClient.getCookieStore().clear();
        }
        // An action started before logout will not be replayed by the next login.
        pendingCallback = null;
        unreadCounts.clear();
        rmConversations.clear();
        conversationList.clear();
        tenantConversation = null;
        // After this, every property counts as a first contact attempt again.
        trackedContacts.clear();
    }

    public JSONObject getUserDetails() {
        // Returns the live object, so changes made by the caller show up here.
        return userData;
    }

    // ---- Localities of the current search ----

    public Map<String, LocalityObjForSearch> getLocalityMap() {
        // getLocalityMap and getLocationMap return the same live map, and callers that change it
        // change the stored search.
        return localityMap;
    }

    public Map<String, LocalityObjForSearch> getLocationMap() {
        return localityMap;
    }

    public void setLocalityMap(Map<String, LocalityObjForSearch> localities) {
        // null becomes a new empty LinkedHashMap, so the getters never return null. A non-null map
        // is stored as given, not copied, and the caller keeps sharing it.
        localityMap = localities == null ? new LinkedHashMap<>() : localities;
    }

    /**
     * This and the five setters after it only forward to setLocalityMap.
     */
    public void setLocalities(Map<String, LocalityObjForSearch> localities) {
        setLocalityMap(localities);
    }

    public void setLocalityIds(Map<String, LocalityObjForSearch> localities) {
        setLocalityMap(localities);
    }

    public void setSelectedLocalities(Map<String, LocalityObjForSearch> localities) {
        setLocalityMap(localities);
    }

    public void setSearchLocalities(Map<String, LocalityObjForSearch> localities) {
        setLocalityMap(localities);
    }

    public void setLocationMap(Map<String, LocalityObjForSearch> localities) {
        setLocalityMap(localities);
    }

    public void updateLocalityMap(Map<String, LocalityObjForSearch> localities) {
        setLocalityMap(localities);
    }

    public void setFilterMap(HashMap<String, Boolean> map) {
        // Stored as given, with no null check, unlike setLocalityMap.
        filterMap = map;
    }

    // ---- What the current listing shows ----

    /** 201 rent, 202 buy, 203 PG, 204 flatmate, 205 commercial rent, 206 commercial buy, 207 plot. */
    public static PropertyItem.ProductType productTypeOf(int code) {
        // Any code not listed falls back to RENT. For example, listingType's int default of 0
        // gives RENT, exactly as 201 does.
        switch (code) {
            case 202:
                return PropertyItem.ProductType.BUY;
            case 203:
                return PropertyItem.ProductType.PG;
            case 204:
                return PropertyItem.ProductType.FLATMATE;
            case 205:
                return PropertyItem.ProductType.COMMERCIAL_RENT;
            case 206:
                return PropertyItem.ProductType.COMMERCIAL_BUY;
            case 207:
                return PropertyItem.ProductType.PLOT;
            default:
                return PropertyItem.ProductType.RENT;
        }
    }

    public PropertyItem.ProductType getProductType() {
        // getListingMode and the five getters after it all map the same listingType field.
        return productTypeOf(listingType);
    }

    public PropertyItem.ProductType getListingMode() {
        return productTypeOf(listingType);
    }

    public PropertyItem.ProductType getCurrentMode() {
        return productTypeOf(listingType);
    }

    public PropertyItem.ProductType getCurrentScreen() {
        return productTypeOf(listingType);
    }

    public PropertyItem.ProductType getUserSegment() {
        return productTypeOf(listingType);
    }

    public PropertyItem.ProductType getSession() {
        return productTypeOf(listingType);
    }

    public PropertyItem.ProductType getCurrentSearchType() {
        return productTypeOf(listingType);
    }

    public PropertyItem.ProductType getSelectedProductType() {
        // Reads selectedProductType, a field separate from listingType, through the same mapping.
        return productTypeOf(selectedProductType);
    }

    public String getBhkFilter() {
        // getBhkFilter, getBhkType, getPropertyType and getSelectedType all return the static
        // bhkTypeFilter.
        return bhkTypeFilter;
    }

    public String getBhkType() {
        return bhkTypeFilter;
    }

    public String getPropertyType() {
        return bhkTypeFilter;
    }

    public String getSelectedType() {
        return bhkTypeFilter;
    }

    public String getFurnishing() {
        return furnishing;
    }

    public String getTenantType() {
        return tenantType;
    }

    public String getAccommodationType() {
        return accommodationType;
    }

    /** A property counts as a contact attempt only the first time in a session. */
    public boolean isFirstContactAttempt(String propertyId) {
        // HashSet.add returns true only when the id was absent. The first call for an id is true
        // and later ones are false, until clearSessionData empties the set.
        return trackedContacts.add(propertyId);
    }

    public boolean shouldTrackContact(String propertyId) {
        // Shares trackedContacts with isFirstContactAttempt and shouldTrackContactAttempt, so a
        // call through any of the three uses up the first attempt for all of them.
        return isFirstContactAttempt(propertyId);
    }

    public boolean shouldTrackContactAttempt(String propertyId) {
        return isFirstContactAttempt(propertyId);
    }

    // ---- Photos and videos removed on another screen ----

    public void clearDeletedVideoIds() {
        deletedVideoIds.clear();
    }

    public void saveState() {
        // saveState only clears the deleted video ids.
        clearDeletedVideoIds();
    }

    public void clearRemovedPhotos() {
        // Empties removedPhotoUrls; removedImageUrls and deletedPhotoUrls are other lists and are
        // left alone.
        removedPhotoUrls.clear();
    }

    public void resetDeletedPhotos() {
        // Empties deletedPhotos; deletedPhotoIds is a separate list.
        deletedPhotos.clear();
    }

    public void handlePendingDeletes() {
        pendingDeletes.clear();
    }

    // ---- Chat with the relationship managers ----

    public void putRmConversation(String rmUserId, Conversation conversation) {
        // put replaces any earlier conversation stored for the same id.
        rmConversations.put(rmUserId, conversation);
    }

    public void setOwnerConversations(ArrayList<Conversation> conversations) {
        // Clears, then copies the elements, so later changes to the caller's list do not reach
        // conversationList. A null argument makes addAll throw, after the old entries are already
        // gone.
        conversationList.clear();
        conversationList.addAll(conversations);
    }

    public void setTenantConversation(Conversation conversation) {
        tenantConversation = conversation;
    }

    public ArrayList<Conversation> getConversationList() {
        return conversationList;
    }

    public HashMap<String, Integer> getUnreadCountMap() {
        // getUnreadCountMap, getUnreadCounts and getUnreadMessageCounts return the same live map.
        return unreadCounts;
    }

    public HashMap<String, Integer> getUnreadCounts() {
        return unreadCounts;
    }

    public HashMap<String, Integer> getUnreadMessageCounts() {
        return unreadCounts;
    }

    // ---- Misc ----

    /** A plan-payment answer succeeded when its status is 200. */
    public boolean isSuccess(String response) {
        // Input that is not JSON, including null, gives false. A missing status reads as 0 and
        // gives false. optInt also converts a string "200" to 200, which gives true.
        try {
            return new JSONObject(response).optInt("status") == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** The first address line the geocoder knows for the point, or "" when it knows none. */
    public String getStringFromLocation(double latitude, double longitude) throws IOException, JSONException {
        try {
            // Geocoder looks the point up over the network and blocks until it answers, so this
            // should run off the main thread. Only the best single match is requested.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // Every exception is caught here, including the IOException of a failed lookup.
            // Despite the throws clause, callers get "" rather than an exception.
            Log.e(TAG, "geocoder", e);
        }
        return "";
    }

    /** Whether the phone book holds the number. */
    public boolean contactExists(String phoneNumber) {
        // Null or empty numbers return false without a query.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Uri.encode escapes characters such as '+' in the number so the whole number stays one
        // path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        // try-with-resources closes the cursor. A null cursor, or a SecurityException when the
        // contacts permission is missing, both give false.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            Log.e(TAG, "contact lookup", e);
            return false;
        }
    }

    /** Saves a phone-book contact with the name and mobile number; true when it was written. */
    public boolean addContact(String name, String phoneNumber) {
        // Three inserts are applied as one batch: a raw contact first, then a name row and a phone
        // row. The back-reference to index 0 gives both rows the raw contact's new id, so the
        // order must stay as it is.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name make a local contact that belongs to no sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        // A failure of the batch, for example without the write permission, is logged and returns
        // false. true means the batch went through.
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "add contact", e);
            return false;
        }
    }

    // Kotlin reads these static fields through the instance, as properties.

    public void setFurnishing(String value) {
        // Where both a getter and a setter exist, as for furnishing, lastSource, leaseType and
        // userPhone, Kotlin sees a read-write property. userName has only a getter, so through an
        // instance it is read-only.
        furnishing = value;
    }

    public String getLastSource() {
        return lastSource;
    }

    public void setLastSource(String value) {
        lastSource = value;
    }

    public String getLeaseType() {
        return leaseType;
    }

    public void setLeaseType(String value) {
        leaseType = value;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String value) {
        userPhone = value;
    }

    // ======== State the screens share ========


    // ---- Session, user and device ----
    public static long appStartTime;
    /**
     * Set once in onCreate from the package version name, or "" when that lookup fails.
     */
    public static String appVersion = "";
    public static String authError = "";
    /**
     * Written by setAuthToken and reset to "" by clearSessionData.
     */
    public static String authToken = "";
    public static String deviceToken = "";
    public static boolean isFirstLaunch;
    public static boolean isSyncing;
    public static String lastSyncError = "";
    public static String syncError = "";
    /**
     * userName and userPhone are static and reset to "" by clearSessionData. getUserName,
     * getUserPhone and setUserPhone give instance access to them.
     */
    public static String userName = "";
    public static String userPhone = "";
    /**
     * Build.VERSION.RELEASE, copied into deviceInfo and sectionH in onCreate.
     */
    public String androidVersion = "";
    /**
     * The app_name string, also copied into sectionF.
     */
    public String appName = "";
    public String appState = "";
    public String cookieFromWeb = "";
    public boolean cookieFromWebAvailable;
    public boolean corporateVerified;
    public String country = "";
    public String countryCode = "";
    public int countryFlagRes;
    /**
     * Holds the Android release string, the same value as androidVersion.
     */
    public String deviceInfo = "";
    /**
     * Build.MANUFACTURER; deviceModel below holds Build.MODEL.
     */
    public String deviceManufacturer = "";
    public String deviceModel = "";
    public String emailButton = "";
    /**
     * Null until the first getRequestQueue call. The queue keeps the client it was built with, so
     * assigning this field later does not change what requests use.
     */
    public DefaultHttpClient httpClient;
    public boolean isServerDown;
    /**
     * loggedIn, isLoggedIn and isUserLoggedIn change together in dispatch and clearSessionData.
     * userLoggedIn, a few lines below, is not touched by either.
     */
    public boolean loggedIn;
    public boolean loginCompleted;
    public boolean loginRefreshPending;
    public boolean loginStateChanged;
    public String newUserId = "";
    public String profileEmail = "";
    public String profileImageUrl = "";
    public String profileName = "";
    public String profilePhone = "";
    public String rememberMeCookie = "";
    public boolean rememberMeEnabled;
    public String search_token = "";
    public String secondaryAuthId = "";
    /**
     * sectionF holds appName, and sectionH below holds the Android release, both set in onCreate.
     */
    public String sectionF = "";
    public String sectionH = "";
    public boolean sessionReady;
    public boolean signupFlowEnabled;
    /**
     * Returned by getUserDetails and replaced with a new empty object by clearSessionData.
     */
    public JSONObject userData = new JSONObject();
    public String userDisplayName = "";
    /**
     * Reset by clearSessionData. userEmailCache, profileEmail and savedEmail are separate fields
     * that it does not reset.
     */
    public String userEmail = "";
    public String userEmailCache = "";
    /**
     * Restored from AppPreferences in onCreate when the last run was logged in, and reset to "" on
     * logout. newUserId and currentUserId are separate fields.
     */
    public String userId = "";
    public boolean userInfoLoaded;
    public double userLatitude;
    public boolean userLoggedIn;
    public boolean userLoggedOut;
    public double userLongitude;
    public String userMobile = "";
    public String userPassword = "";
    public int userStatus;
    public int userStatusCode;
    public boolean userTrackingEnabled;

    // ---- Deep links and launch ----
    public static String deeplinkAccomodationType = "";
    /**
     * The deeplink* static strings start as "" and are not reset by clearSessionData.
     */
    public static String deeplinkAvailability = "";
    public static String deeplinkFArea = "";
    public static String deeplinkGFloor = "";
    public static String deeplinkHideAlreadySeen = "";
    public static String deeplinkPrice = "";
    public static String deeplinkPropertyAge = "";
    public static String deeplinkPropertyAgeFilter = "";
    public static String deeplinkPropType = "";
    public static String deeplinkSecurity = "";
    public static String deeplinkSharedAccomodation = "";
    public static String deeplinkTenantType = "";
    public static String deeplinkTopPropertyId = "";
    public static String deeplinkType = "";
    public String chatUrl = "";
    public String currentUrl = "";
    public String currentWebViewUrl = "";
    public String customTabUrl = "";
    public String deepLink = "";
    public String deepLinkActivity = "";
    public String deepLinkArray = "";
    public String deeplinkArrayWebView = "";
    public String deeplinkArrayWebViewActivity = "";
    /**
     * Starts as null, not "" like the string fields around it.
     */
    public String deeplinkPropertyId;
    public String deepLinkPropertyUrl = "";
    public String deeplinkScreen = "";
    public String deepLinkSource = "";
    /**
     * Differs from deepLinkSource above only in case and type: this one is an int, that one a
     * String.
     */
    public int deeplinkSource;
    public int deepLinkTarget;
    public String deepLinkUrl = "";
    public boolean feedbackOpened;
    public boolean formOpened;
    public boolean fromPostPropertyLink;
    public boolean generalWebViewOpened;
    public String generalWebViewUrl = "";
    public boolean hybridActionBar;
    public String hybridUrl = "";
    public String imageUrl = "";
    public boolean isEditPropertyDeeplink;
    public boolean isFromDeeplinkPrimarySearch;
    public boolean isOpenedFromDeeplink;
    public String lastRedirectUrl = "";
    public String launchSource = "";
    public String manageUrlSuffix = "";
    public String newProjectsUrl = "";
    public boolean openedFromDeepLink;
    public boolean openedFromManageLink;
    public boolean openedFromTimeline;
    public String pageUrl = "";
    public String paymentRedirectUri = "";
    public String paymentRedirectUrl = "";
    public String paymentUrl = "";
    public String payRentRedirectUri = "";
    /**
     * pendingDeepLink and pendingDeeplink below are two separate fields that differ only in letter
     * case.
     */
    public String pendingDeepLink = "";
    public String pendingDeeplink = "";
    public String pendingRedirectLink = "";
    public String pendingRedirectUrl = "";
    public String pendingUrl = "";
    public String propertyUrlId = "";
    public String redirectUri = "";
    public String sourceDeepLink = "";
    public String termsUrl = "";
    public boolean videoPageOpened;
    public String webUrl = "";
    public boolean webViewOpened;
    public String webViewUrl = "";

    // ---- Chat and relationship managers ----
    public boolean chatEnabled;
    /**
     * chatHead, chatHeadService and chatNotifier are three independent references, each null until
     * assigned.
     */
    public ChatHeadService chatHead;
    public ChatHeadService chatHeadService;
    public ChatHeadService chatNotifier;
    public HashMap<String, Boolean> chatOwnerMap = new HashMap<>();
    public String chatOwnerPhone = "";
    public String chatPropertyId = "";
    public String chatPropertyTitle = "";
    /**
     * Holding a ChatEvent here does not subscribe it; it is delivered to only after
     * EventBus.register.
     */
    public ChatEvent chatSession;
    public String chatTitle = "";
    public String chatUserType = "";
    public String rmChatId = "";
    public String rmContact = "";
    public String rmEmail = "";
    public String rmId = "";
    public String rmPhone = "";
    public String rmUserId = "";
    public boolean showChatBanner;
    public int unreadChatCount;
    public int unreadCountTrm;
    public String unreadCountTrmText = "";

    // ---- Plans, payments and wallet ----
    public boolean applyGst;
    /**
     * Keyed by string; commercialTenantPlanMap, planItems and planItemsMap are three separate maps
     * of the same item type.
     */
    public HashMap<String, NbPlanItems> commercialTenantPlanMap = new HashMap<>();
    public String currentOwnerPlanId = "";
    public int currentOwnerPlanSortOrder;
    public int currentPlanAmount;
    public ArrayList<String> currentPlanData = new ArrayList<>();
    public ArrayList<String> currentPlanDetails = new ArrayList<>();
    public String currentPlanId = "";
    public boolean currentPlanInactive;
    public ArrayList<String> currentPlanInfo = new ArrayList<>();
    public int currentPlanSortOrder;
    public String discountText = "";
    public boolean gstApplicable;
    public String gstInfoText = "";
    public String gstMessage = "";
    public String gstNoteText = "";
    public boolean hasPlanNote;
    public boolean isGstApplicable;
    public boolean isOwnerPlanExpired;
    public boolean isOwnerPlanInactive;
    public boolean isPaymentFailed;
    public boolean isPaymentPending;
    public boolean isPaymentPrefRequested;
    public boolean isPaymentSuccessful;
    public boolean isPlanExpired;
    public boolean isPlanPaymentDone;
    public boolean isUpiFlowActive;
    public boolean isWalletEnabled;
    public String lastPaymentPlanId = "";
    public String lastPlanId = "";
    public String lastPlanKey = "";
    public ArrayList<String> ownerPlanDetails = new ArrayList<>();
    public String ownerPlanInactiveReason = "";
    public HashMap<String, NbOwnerPlanItems> ownerPlanMap = new HashMap<>();
    public HashMap<String, CommercialOwnerPlan> ownerPlans = new HashMap<>();
    /**
     * paymentFailed, paymentFailure and isPaymentFailed, like the several success flags below, are
     * independent booleans. Setting one changes none of the others.
     */
    public boolean paymentFailed;
    public boolean paymentFailure;
    public boolean paymentFailurePending;
    public String paymentId = "";
    public boolean paymentPending;
    public String paymentPlanType = "";
    public boolean paymentPreferenceUpdated;
    public boolean paymentResultPending;
    public boolean paymentSucceeded;
    public boolean paymentSuccess;
    public boolean paymentSuccessful;
    public boolean paymentSuccessPending;
    public String pendingPaymentId = "";
    /**
     * planBenefits, planFeatures and planFeaturesAlt start as empty arrays, not null, so their
     * length can be read before anything is assigned.
     */
    public String[] planBenefits = new String[0];
    public String planButton = "";
    public ArrayList<String> planDetailLines = new ArrayList<>();
    public ArrayList<String> planDisplayOrder = new ArrayList<>();
    public boolean planExpired;
    public String planExpiryDate = "";
    public String[] planFeatures = new String[0];
    public String[] planFeaturesAlt = new String[0];
    public String planHeaderMessage = "";
    public boolean planInactive;
    public String planInactiveReason = "";
    /**
     * planItems and planItemsMap are different map objects; an entry put in one is absent from the
     * other.
     */
    public HashMap<String, NbPlanItems> planItems = new HashMap<>();
    public HashMap<String, NbPlanItems> planItemsMap = new HashMap<>();
    public ArrayList<String> planKeys = new ArrayList<>();
    public String planNote = "";
    public boolean planPaymentStarted;
    public boolean planPurchasePending;
    public boolean planRefreshRequired;
    public ArrayList<String> planSummary = new ArrayList<>();
    public String planType = "";
    public ArrayList<String> planViewTypes = new ArrayList<>();
    public int premiumStatusCode;
    public String purchasedPlanKey = "";
    public boolean refreshOwnerPlanOnResume;
    public boolean refreshOwnerPlans;
    public boolean refreshPlanOnResume;
    public boolean returnedFromPlanSuccess;
    public String selectedPlanId = "";
    public String selectedPlanKey = "";
    public String selectedPlanType = "";
    public boolean showAddPaymentLayout;
    public boolean showDiscountText;
    public boolean showGstInfo;
    public boolean showPaymentFailureOnResume;
    public boolean showPaymentLayout;
    public boolean showPaymentSuccessOnResume;
    public boolean subscriptionRefreshRequired;
    public boolean upiVerifyInProgress;
    public String walletText = "";
    public boolean walletVisible;

    // ---- Posting and editing a property ----
    public static String amenities = "";
    /**
     * The static strings of this group are not reset by clearSessionData.
     */
    public static String bathroomCount = "";
    public static String lastStep = "";
    public static String roomTypeFilter = "";
    public static String withPhotos = "";
    public ArrayList<String> accommodationOptions = new ArrayList<>();
    public ArrayList<String> accomodationOptions = new ArrayList<>();
    public ArrayList<String> activeStatusOptions = new ArrayList<>();
    public HashMap<String, String> additionalInfoAnswers = new HashMap<>();
    public ArrayList<String> additionalInfoConversionCertificate = new ArrayList<>();
    public ArrayList<String> additionalInfoListOptions = new ArrayList<>();
    public ArrayList<String> additionalInfoListOptionsForKhata = new ArrayList<>();
    public boolean allPhotosRemoved;
    public String amenitiesFilter = "";
    public String amenitiesJson = "";
    public boolean amenitiesLoaded;
    public String amenityFilter = "";
    public ArrayList<NBAmenityItem> amenityItems = new ArrayList<>();
    public String attachBathroomFilter = "";
    public String attachedBathroom = "";
    public ArrayList<String> availableForOptions = new ArrayList<>();
    public String bathroom = "";
    /**
     * Starts null, unlike the "" of bathroom and bathroomFilter.
     */
    public String bathroomCountText;
    public String bathroomFilter = "";
    /**
     * Index 0 is the "Select" entry, so the six real choices, from "1 RK" to "4+ BHK", sit at
     * indexes 1 to 6.
     */
    public ArrayList<String> bhkOptions = new ArrayList<>(Arrays.asList("Select", "1 RK", "1 BHK", "2 BHK", "3 BHK", "4 BHK", "4+ BHK"));
    /**
     * "Select" plus three building types, at indexes 1 to 3.
     */
    public ArrayList<String> buildingTypeOptions = new ArrayList<>(Arrays.asList("Select", "Apartment", "Independent House/Villa", "Gated Community Villa"));
    public ArrayList<String> buyOptions = new ArrayList<>();
    public ArrayList<String> cachedPhotos = new ArrayList<>();
    public String currentImagePath = "";
    public int currentRoomIndex;
    public ArrayList<String> deletedPhotoIds = new ArrayList<>();
    public ArrayList<String> deletedPhotos = new ArrayList<>();
    public ArrayList<String> deletedPhotoUrls = new ArrayList<>();
    /**
     * Three answers and no "Select" entry, so index 0 is already a real answer.
     */
    public ArrayList<String> documentStatusOptions = new ArrayList<>(Arrays.asList("Yes", "No", "Don't Know"));
    public ArrayList<String> dropDownOptionsFour = new ArrayList<>();
    public ArrayList<String> dropDownOptionsOne = new ArrayList<>();
    public ArrayList<String> dropDownOptionsThree = new ArrayList<>();
    public ArrayList<String> dropDownOptionsTwo = new ArrayList<>();
    public JSONObject editedPropertyJson;
    public JSONObject editingProperty;
    public boolean editMode;
    public JSONObject editPropertyData;
    public String editPropertyId = "";
    public JSONObject editPropertyJson;
    public int editPropertyType;
    public ArrayList<String> electricityConnectionPlot = new ArrayList<>();
    public ArrayList<String> essentialsBanks = new ArrayList<>();
    public ArrayList<String> essentialsClinics = new ArrayList<>();
    public ArrayList<String> essentialsHospitals = new ArrayList<>();
    public ArrayList<String> essentialsSchools = new ArrayList<>();
    /**
     * Nine entries, starting with "Don't Know" rather than "Select".
     */
    public ArrayList<String> facingOptions = new ArrayList<>(Arrays.asList("Don't Know", "East", "West", "North", "South", "North-East", "South-East", "North-West", "South-West"));
    public String firstRoomKey = "";
    /**
     * "Select" plus five flooring types.
     */
    public ArrayList<String> flooringOptions = new ArrayList<>(Arrays.asList("Select", "Vitrified Tiles", "Cement", "Mosaic", "Marble/Granite", "Wooden"));
    /**
     * formDataMap is assigned this same map when the object is built. Writes through either name
     * are seen by both, but assigning a new map to one of the fields leaves the other pointing at
     * the old map.
     */
    public HashMap<String, String> formData = new HashMap<>();
    /** The amenities step's name for formData: it reads the type and floor the property details step stored there. */
    public HashMap<String, String> formDataMap = formData;
    /**
     * "Select" plus three furnishing states.
     */
    public ArrayList<String> furnishingOptions = new ArrayList<>(Arrays.asList("Select", "Fully Furnished", "Semi Furnished", "Unfurnished"));
    public boolean imageAvailable;
    public boolean imageDeleted;
    public ArrayList<String> inactiveStatusOptions = new ArrayList<>();
    public boolean isManagedProperty;
    public boolean isPgEnabled;
    public boolean isPostingProperty;
    /**
     * Four answers with no "Select" entry.
     */
    public ArrayList<String> khataStatusOptions = new ArrayList<>(Arrays.asList("Yes, A-Khata", "Yes, B-Khata", "No", "Don't Know"));
    public ArrayList<String> kitchenOptions = new ArrayList<>();
    public String listingId = "";
    public ArrayList<String> nearbyCustomPlaces = new ArrayList<>();
    public boolean noMediaAvailable;
    public ArrayList<String> orderByOptions = new ArrayList<>();
    /**
     * Field initializers run when the Application object is constructed, before onCreate calls
     * AppPreferences.init. The list is copied into a new ArrayList, so changes here do not affect
     * the source list.
     */
    public ArrayList<String> ownershipOptions = new ArrayList<>(AppPreferences.OwnershipType.getList());
    /**
     * "Select" plus four parking kinds.
     */
    public ArrayList<String> parkingOptions = new ArrayList<>(Arrays.asList("Select", "None", "Public Reserved", "Public", "Reserved"));
    public ArrayList<String> pendingImagePaths = new ArrayList<>();
    public ArrayList<String> pendingPhotos = new ArrayList<>();
    public boolean pendingRoomReset;
    public ArrayList<String> pendingUploadImages = new ArrayList<>();
    public ArrayList<String> pendingUploadPaths = new ArrayList<>();
    public String pgAvailableForFilter = "";
    /**
     * pgDeposits, pgRents, roomDeposits and roomRents are null until assigned.
     */
    public String[] pgDeposits;
    public boolean pgDetailsDone;
    public String pgFor = "";
    public String pgForFilter = "";
    public String pgGenderFilter = "";
    public String pgOccupancyFilter = "";
    public String pgPropertyId = "";
    public String[] pgRents;
    public ArrayList<Fragment> pgRoomFragments = new ArrayList<>();
    public FragmentStatePagerAdapter pgRoomsPagerAdapter;
    public String pgRoomType = "";
    public String pgRoomTypeFilter = "";
    public ArrayList<String> pgRoomTypeList = new ArrayList<>();
    public HashMap<String, Boolean> pgRoomTypeMap = new HashMap<>();
    public ArrayList<PropertyItem> photoAdapter = new ArrayList<>();
    public boolean photosChanged;
    public boolean photoUpdatePending;
    public ArrayList<String> photoUrls = new ArrayList<>();
    public HashMap<String, String> postData = new HashMap<>();
    public String postDate = "";
    public int postedDateText;
    public ArrayList<PropertyItem> postedPropertiesByMe = new ArrayList<>();
    public boolean postedPropertyAdded;
    public String postedPropertyId = "";
    public JSONObject postedPropertyJson;
    public int postingMode;
    public int postingPropertyFor;
    public int postingType;
    public ArrayList<String> postNames = new ArrayList<>();
    public HashMap<String, String> postPropertyAnalyticsData = new HashMap<>();
    public ArrayList<String> postPropertyCache = new ArrayList<>();
    public HashMap<String, Object> postPropertyData = new HashMap<>();
    public HashMap<String, String> postPropertyDetailMap = new HashMap<>();
    public String postPropertyDraft = "";
    public HashMap<String, String> postPropertyEventAttributes = new HashMap<>();
    public HashMap<String, String> postPropertyEventData = new HashMap<>();
    public HashMap<String, String> postPropertyEventParams = new HashMap<>();
    public HashMap<String, String> postPropertyEventProps = new HashMap<>();
    public String postPropertyEventSuffix = "";
    public boolean postPropertyExited;
    public HashMap<String, String> postPropertyFields = new HashMap<>();
    public ArrayList<String> postPropertyFormData = new ArrayList<>();
    public String postPropertyId = "";
    public boolean postPropertyInProgress;
    public String postPropertyLabel = "";
    public double postPropertyLatitude;
    /**
     * Separate from postPropertyLatitude just above; the two differ by one letter and are not kept
     * in step.
     */
    public double postPropertyLattitude;
    public double postPropertyLongitude;
    public ArrayList<String> postPropertyMediaData = new ArrayList<>();
    public HashMap<String, String> postPropertyParams = new HashMap<>();
    public String postPropertyPlaceName = "";
    public String postPropertySource = "";
    public String postPropertyState = "";
    public int postPropertyType;
    public HashMap<String, String> postPropertyValues = new HashMap<>();
    public ArrayList<String> powerBackupOptions = new ArrayList<>();
    public JSONObject propertyAmenities;
    public HashMap<String, String> propertyFormData = new HashMap<>();
    public String pypEventSource = "";
    public String pypPropertyId = "";
    public boolean refreshPostedProperties;
    public ArrayList<String> removedImageUrls = new ArrayList<>();
    /**
     * Emptied by clearRemovedPhotos.
     */
    public ArrayList<String> removedPhotoUrls = new ArrayList<>();
    public ArrayList<String> rentOptions = new ArrayList<>();
    public String[] roomDeposits;
    public RecyclerView.Adapter<?> roomDetailsAdapter;
    public boolean roomDetailsDone;
    public ArrayList<Fragment> roomFragmentList = new ArrayList<>();
    public HashMap<Integer, Fragment> roomFragmentMap = new HashMap<>();
    public String[] roomRents;
    public String roomTypeId = "";
    public ArrayList<String> roomTypeOptions = new ArrayList<>();
    public HashMap<String, Boolean> roomTypeSelections = new HashMap<>();
    public String savedAmenitiesJson = "";
    public String selectedPgRoomType = "";
    public int selectedRoomPosition;
    public ArrayList<String> sewageConnectionPlot = new ArrayList<>();
    public ArrayList<String> sortOptions = new ArrayList<>();
    public ArrayList<String> spinnerOptions = new ArrayList<>();
    public ArrayList<String> tenantOptions = new ArrayList<>();
    public HashMap<String, Boolean> trackedSteps = new HashMap<>();
    public ArrayList<String> transitHubs = new ArrayList<>();
    public ArrayList<String> transitStations = new ArrayList<>();
    public ArrayList<String> transitStops = new ArrayList<>();
    public ArrayList<String> uploadedImageNames = new ArrayList<>();
    public ArrayList<String> uploadedImageUrls = new ArrayList<>();
    public ArrayList<String> uploadedPhotos = new ArrayList<>();
    public String uploadImagePath = "";
    public ArrayList<String> utilityGasStations = new ArrayList<>();
    public ArrayList<String> utilityPostOffices = new ArrayList<>();
    public ArrayList<String> utilityPowerStations = new ArrayList<>();
    public ArrayList<String> utilityWaterStations = new ArrayList<>();
    public ArrayList<String> waterSupplyOptions = new ArrayList<>();
    public ArrayList<String> waterSupplyPlot = new ArrayList<>();
    public ArrayList<String> whoShowOptions = new ArrayList<>();

    // ---- Property details, contacts and shortlists ----
    public static String accomodationType_property = "";
    /**
     * The static fields of this group are not reset by clearSessionData.
     */
    public static boolean builderProjectsOnly;
    public static boolean contactTrackingEnabled;
    public static boolean exclusiveProperty;
    public static boolean exclusivePropertyFilter;
    public static boolean exclusivePropertySelected;
    public static String hideAlreadySeen = "";
    public static String hideAlreadySeenFilter = "";
    public static boolean localityOnPropertyPage;
    public static String ownershipType = "";
    public static String propertyAge = "";
    public static String propertyAgeFilter = "";
    public static String propertyAgeParam = "";
    public static String propertyStatus = "";
    public static String propertyStatusFilter = "";
    public static String propertyTypeFilter = "";
    public static boolean scheduleVisitFilter;
    public static String tenantType_property = "";
    /**
     * topPropertyId and topPropertyID are two separate fields that differ only in case.
     */
    public static String topPropertyId = "";
    public static String topPropertyID = "";
    /**
     * type_property and typeProperty are separate fields.
     */
    public static String type_property = "";
    public static String typeProperty = "";
    public HashMap<String, String> analyticsProperties = new HashMap<>();
    public boolean askDetailsEnabled;
    public ArrayList<BuilderItem> builderList = new ArrayList<>();
    public boolean closedDetailOnBack;
    public boolean contactButton;
    public boolean contactCacheEnabled;
    public String contactCard = "";
    /**
     * isFirstContactAttempt keeps its own private set and does not read these contacted maps.
     */
    public HashMap<String, Boolean> contactedIds = new HashMap<>();
    public ArrayList<NBDashboardSuperClassItem> contactedLabelText = new ArrayList<>();
    public HashMap<String, Boolean> contactedOwnerMap = new HashMap<>();
    public HashMap<String, Boolean> contactedOwners = new HashMap<>();
    public String contactedPersonType = "";
    public HashMap<String, Boolean> contactedProperties = new HashMap<>();
    public String contactedPropertyId = "";
    public HashMap<String, Boolean> contactedPropertyIds = new HashMap<>();
    public HashMap<String, Boolean> contactedPropertyMap = new HashMap<>();
    public String contactedPropertyTitle = "";
    public String contactedUserType = "";
    public boolean contactFlowEnabled;
    /** A step of the contact flow left to run when the listing is shown again (run once, then cleared). */
    public PendingAction pendingAction;

    /**
     * It has a single method, so it can be supplied as a Java lambda or through Kotlin SAM
     * conversion.
     */
    public interface PendingAction {
        void execute();
    }

    public boolean contactOwnerSignupEnabled;
    public String contactRole = "";
    public PropertyItem currentProperty;
    public String currentPropertyId = "";
    public boolean detailFlag;
    /**
     * A boxed Boolean that starts as null. Unboxing it directly throws NullPointerException,
     * whereas BooleanUtils2.isTrue reads null as false.
     */
    public Boolean detailShortlisted;
    public boolean detailsShown;
    public boolean detailVisible;
    public JSONObject existingPropertyJson;
    public boolean feedbackEnabled;
    public boolean hasLoadedProperties;
    public String inactiveReason = "";
    public String inactiveReasonDisplay = "";
    public boolean insightsContactsLabel;
    public ArrayList<String> insightsData = new ArrayList<>();
    public boolean isContactButton;
    public ArrayList<String> isContactLoading = new ArrayList<>();
    public boolean isOwnerSignup;
    public boolean isShortlistEnabled;
    public boolean isSummaryMode;
    public String lastPropertyId = "";
    public JSONObject listingDetails;
    public boolean localityDetailsDone;
    public ArrayList<NBSummaryContactedItem> nbSummaryContactedItems = new ArrayList<>();
    public ArrayList<NBSummaryShortlistItem> nbSummaryShortListedItem = new ArrayList<>();
    public ArrayList<NBSummarySubscribedItem> nbsummarySubscribedItem = new ArrayList<>();
    public ArrayList<String> noReasons = new ArrayList<>();
    public ArrayList<String> ownerCardPref = new ArrayList<>();
    public boolean ownerContactFlag;
    public boolean ownerContactFlowEnabled;
    public boolean ownerContactSignupEnabled;
    public JSONObject ownerData;
    public boolean ownerFlowEnabled;
    public ArrayList<String> ownerListings = new ArrayList<>();
    public HashMap<String, Boolean> ownerPhoneText = new HashMap<>();
    public String ownerRow = "";
    public String ownerType = "";
    public int propertyAction;
    public int propertyCode;
    public HashMap<String, Boolean> propertyContactMap = new HashMap<>();
    public JSONObject propertyData;
    public JSONObject propertyDetail;
    public JSONObject propertyDetails;
    public HashMap<String, String> propertyDetailsMap = new HashMap<>();
    public int propertyFormType;
    /**
     * Starts as null, unlike currentPropertyId and selectedPropertyId.
     */
    public String propertyId;
    public JSONObject propertyJson;
    public double propertyLatitude;
    public ArrayList<String> propertyList = new ArrayList<>();
    public String propertyListingId = "";
    public double propertyLongitude;
    public String propertyNumber = "";
    public HashMap<String, String> propertyParams = new HashMap<>();
    public int propertySearchType;
    public boolean propertyShortlisted;
    public int propertyType;
    public int propertyTypeCode;
    public String propertyUpdateSource = "";
    public HashMap<String, String> reasonCodes = new HashMap<>();
    public boolean recentSearchesChanged;
    public boolean recentSearchesUpdated;
    public boolean recentSearchSaved;
    public String recentViewsList = "";
    public boolean refreshProperties;
    public boolean refreshPropertyList;
    public ArrayList<String> rentedOutReasons = new ArrayList<>();
    public int searchPropertyType;
    /**
     * selectedProperty and selectedPropertyItem are two separate references.
     */
    public PropertyItem selectedProperty;
    public JSONObject selectedPropertyData;
    public String selectedPropertyId = "";
    public PropertyItem selectedPropertyItem;
    public String selectedPropertyTitle = "";
    public String selectedPropertyTypeCodes = "";
    public Object shortlistActionTarget;
    public boolean shortlisted;
    public boolean shortlistFlag;
    public ArrayList<NBDashboardSuperClassItem> shortlistsLabelText = new ArrayList<>();
    public boolean showingFilteredProperties;
    public boolean showNearByProperties;
    public boolean showNearbyProperties;
    public boolean showOwnerCheck;
    public ArrayList<String> similarAdapter = new ArrayList<>();
    public ArrayList<String> similarList = new ArrayList<>();
    public ArrayList<String> soldOutReasons = new ArrayList<>();
    public ArrayList<Object> timelineItems = new ArrayList<>();
    public String trackingPropertyId = "";
    public String trackingPropertyLabel = "";
    public String updatedPropertyId = "";
    public String visitCard = "";
    public ArrayList<String> yesReasons = new ArrayList<>();

    // ---- Search and filters ----
    public static String accommodationType = "";
    /**
     * accommodationType is what getAccommodationType returns; accomodationType, spelled without
     * the second m, is another field.
     */
    public static String accommodationTypeFilter = "";
    public static String accomodationType = "";
    public static String apartmentType = "";
    public static String areaRange = "";
    public static String availability = "";
    public static String availabilityFilter = "";
    /**
     * Read by the four bhk getters. selectedBhkFilter and bhkFilter are different fields.
     */
    public static String bhkTypeFilter = "";
    public static String buildingTypeFilter = "";
    public static String carpetArea = "";
    public static String extraSearchParams = "";
    public static String farea = "";
    public static String foodPreference = "";
    public static String frFilter = "";
    /**
     * Read by getFurnishing and written by setFurnishing. furnishingFilter and furnishingParam are
     * separate.
     */
    public static String furnishing = "";
    /**
     * gFloor and gfloor are two fields that differ only in case.
     */
    public static String gFloor = "";
    public static String gfloor = "";
    public static String groundFloorFilter = "";
    public static String higherBudgetRange = "";
    public static String lastStage = "";
    public static String leaseOnly = "";
    public static String leaseOnlyFilter = "";
    /**
     * Read and written through getLeaseType and setLeaseType; leaseTypeFilter is separate.
     */
    public static String leaseType = "";
    public static boolean localityFlowEnabled;
    public static String parkingType = "";
    public static String plotArea = "";
    public static String plotAreaRange = "";
    public static boolean plotFiltersApplied;
    public static String priceFilter = "";
    public static String propType = "";
    public static String propTypeRentFilter = "";
    public static String propTypeSaleFilter = "";
    public static String rentBuildingTypeFilter = "";
    public static String rentFilter = "";
    public static String rentRange = "";
    public static String rentRangeFilter = "";
    /**
     * sale_price and salePrice are two separate fields.
     */
    public static String sale_price = "";
    public static String salePrice = "";
    public static String salePriceFilter = "";
    public static String salePriceRange = "";
    public static String salePriceRangeFilter = "";
    public static String security = "";
    public static String securityFilter = "";
    public static String selectedBhkFilter = "";
    public static String selectedBudgetRange = "";
    public static String sharedAccommodationFilter = "";
    public static String sharedAccomodationFilter = "";
    /**
     * Returned by getTenantType; tenantTypeFilter is separate.
     */
    public static String tenantType = "";
    public static String tenantTypeFilter = "";
    public static String travelTime = "";
    public static String travelTimeMinutes = "";
    public static String typeFilter = "";
    public String accountType = "";
    public String ageFilter = "";
    public HashMap<String, String> analyticsMap = new HashMap<>();
    public String apartmentTypeFilter = "";
    public int areaRangeMax;
    public int areaRangeMin;
    public String areaText = "";
    public String availableFor = "";
    public String availableForFilter = "";
    public String bhkFilter = "";
    /**
     * Boxed Numbers starting at Integer 0. Reading them as an int or double needs intValue() or
     * doubleValue().
     */
    public Number budgetMaxValue = 0;
    public Number budgetMinValue = 0;
    public boolean buildingTypeTouched;
    public String buyPriceRange;
    public String cityForTracking;
    public String cityName = "";
    public String currentHeaderText = "";
    public String currentId = "";
    public double currentLatitude;
    public double currentLongitude;
    public String currentPage = "";
    public String currentUserId = "";
    public int deactivationListingType;
    public HashMap<String, String> debugMap = new HashMap<>();
    public String debugMessage;
    public int defaultRequirementType;
    public String detectedCity = "";
    public String extraFilter = "";
    public String extraFilterQuery = "";
    public boolean filterApplied;
    public long filterDelay;
    /**
     * Replaced by setFilterMap, which may leave it null.
     */
    public HashMap<String, Boolean> filterMap = new HashMap<>();
    public int filterMaxValue;
    public int filterMinValue;
    public String filterQueryString = "";
    public boolean filterResumed;
    public String filterString = "";
    public String floor = "";
    public String floorFilter = "";
    public String floors = "";
    public String floorsFilter = "";
    public PropertyItem floorText;
    public String food = "";
    public String foodFilter = "";
    public String furnishingFilter = "";
    public String furnishingParam = "";
    public String gender = "";
    public String genderFilter = "";
    public boolean gymAvailable;
    public boolean hasActiveFilters;
    public boolean hasMultipleLocalities;
    public boolean hasSavedLocality;
    public boolean hasSavedSearch;
    public boolean hasSearch;
    public boolean highRentSelected;
    public boolean includeParent;
    public boolean isCurrentLocationSearch;
    public boolean isFilterApplied;
    public boolean isLocalityRestored;
    public boolean isMergedSearch;
    public boolean isMidSearch;
    public boolean isMultiLocalitySearch;
    public boolean isMultipleLocalities;
    public boolean isMultiSearch;
    public boolean isNearMeSearch;
    public boolean isOnListingPage;
    public double lastLatitude;
    public double lastLongitude;
    public String lastOrderBy = "";
    public String lastProductType = "";
    public boolean lastSearchSaved;
    public String lastSelectedPlaceId = "";
    public double latForLongLatSearch;
    public double latitude;
    public String leaseTypeFilter = "";
    public int listingCategory;
    public JSONObject listingData;
    public int listingFormType;
    public JSONObject listingJson;
    public int listingMode;
    public int listingPageIndex;
    public HashMap<String, String> listingSource = new HashMap<>();
    /**
     * Mapped by productTypeOf in the seven listing getters; its default of 0 reads as RENT.
     */
    public int listingType;
    public int listingTypeCode;
    public boolean listPageOpen;
    public int listType;
    public boolean localityAdded;
    public String localityFilter = "";
    public String localityId = "";
    public String localityLabel = "";
    public double localityLatitude;
    public boolean localityListMode;
    public double localityLongitude;
    public String localityName = "";
    public boolean localityPageShown;
    public String localityParams;
    public boolean localityPicked;
    public boolean localityPinned;
    public String localityPlaceId = "";
    public String localityTextForLocalitySearch;
    public boolean locationAddedOnMap;
    public double longForLongLatSearch;
    public double longitude;
    public double mapCenterLatitude;
    public double mapCenterLongitude;
    public ArrayList<String> mapContainer = new ArrayList<>();
    public boolean mapIcon;
    public int maxArea;
    public int maxAreaComm;
    public int maxAreaIndex;
    /**
     * Starts null, unlike budgetMaxValue and selectedBudgetMax, which start at 0.
     */
    public Number maxBudget;
    public int maxPrice;
    public int maxPriceRange;
    public int maxRangeValue;
    /**
     * minRentIndex and maxRentIndex start null.
     */
    public Number maxRentIndex;
    public ArrayList<String> metroStations = new ArrayList<>();
    public int minArea;
    public int minAreaIndex;
    public int minBudget;
    public int minPrice;
    public int minPriceRange;
    public int minRangeValue;
    public Number minRentIndex;
    public boolean multiLocality;
    public boolean multipleLocalities;
    public String nbFrFilter = "";
    public String nbPlace = "";
    public boolean nearby;
    public boolean nearbyDisabled;
    public boolean nearbyEnabled;
    public boolean needsFilterReset;
    public String occupancy = "";
    public String occupancyFilter = "";
    public String orderBy = "";
    public String orderByFilter = "";
    public String orderByParam = "";
    public int orderByPosition;
    public int orderBySelection;
    public String otherFilterQuery = "";
    public int pageLoadIndex;
    public int pageOffset;
    public int pageSize;
    public HashMap<String, Boolean> pageStatusMap = new HashMap<>();
    public String parking = "";
    public String parkingFilter = "";
    public int parkingText;
    public double pickedLatitude;
    public double pickedLongitude;
    public String picPrefFilter = "";
    public String placeId;
    public String placeIdForNearByLocality;
    public int plotMaxArea;
    public int plotMinArea;
    public boolean premiumFilterApplied;
    public String premiumFloors = "";
    public ArrayList<BuilderItem> priceContainer = new ArrayList<>();
    public String priceRange;
    public String priceRangeMax = "";
    public String priceRangeMin = "";
    public String priceRow = "";
    public int productType;
    public int productTypeCode;
    public int productTypeId;
    public String productTypeName = "";
    public String promoMessage = "";
    public String recommendationCity;
    public boolean refreshListing;
    public boolean refreshListings;
    public ArrayList<String> rentContainer = new ArrayList<>();
    public String rentText = "";
    public int reqType;
    public boolean restoreLocalityFields;
    public double savedLatitude;
    public double savedLongitude;
    /**
     * Starts at 201, the code productTypeOf maps to rent.
     */
    public int screenType = 201;
    public boolean searchActive;
    public int searchCategory;
    public int searchCriteria;
    public String searchDisplayName = "";
    public String searchedStartRentRange = "";
    public double searchLatitude;
    public String searchLocalityName = "";
    public String searchLocalityToken = "";
    public String searchLocationId = "";
    public String searchLocationName = "";
    public String searchLocationNames = "";
    public double searchLongitude;
    public int searchPage;
    public String searchParam = "";
    public String searchParams = "";
    public String searchPlaceId;
    public boolean searchScreenVisible;
    public String searchSource = "";
    public String searchSubType = "";
    public String searchToken = "";
    public String searchTypeId = "";
    /**
     * Starts at Integer 0, like the budget values above.
     */
    public Number selectedBudgetMax = 0;
    public Number selectedBudgetMin = 0;
    public String selectedBuildingTypeCodes = "";
    public String selectedCityName = "";
    /**
     * selectedLat and selectedLatitude are separate fields, as are selectedLng and
     * selectedLongitude.
     */
    public double selectedLat;
    public double selectedLatitude;
    public double selectedLng;
    public ArrayList<String> selectedLocalities = new ArrayList<>();
    public String selectedLocality = "";
    public String selectedLocalityId = "";
    public String selectedLocalityName = "";
    public String selectedLocalityText = "";
    public double selectedLongitude;
    public int selectedMaxPrice;
    public int selectedMinPrice;
    public String selectedOrderBy = "";
    public String selectedPlaceId = "";
    public String selectedPlaceName = "";
    /**
     * Read by getSelectedProductType through productTypeOf, so 0 or any unlisted code reads as
     * RENT.
     */
    public int selectedProductType;
    public int selectedProductTypeCode;
    public int selectedRequirementType;
    public NBSummarySearchedItem selectedSearchedItem;
    public boolean shouldRefreshListing;
    public boolean showBannerPager;
    public boolean showNearby;
    public boolean showNearbyFromFilter;
    public boolean showUsageBanner;
    public boolean singleLocality;
    public String sizeFilter = "";
    public boolean skipLocality;
    public int sortPosition;
    public boolean sponsoredHint;
    public boolean switchedToLocalityTheme;
    public double tempLatitude;
    public double tempLongitude;
    public boolean trafficEnabled;
    public boolean trafficSearch;
    public boolean travelApiSuccess;
    public String travelTimeFilter = "";
    public String withPics = "";
    public String withPicsFilter = "";
    public String withPicsStr = "";

    // ---- Screen state ----
    public static String boundaryOnly = "";
    public static String cacheKey = "";
    public static boolean isOnline;
    public static String lastAction = "";
    public static String lastEvent = "";
    public static String lastMode = "";
    public static String lastOrigin = "";
    public static String lastPhase = "";
    public static String lastResult = "";
    /**
     * Read and written through getLastSource and setLastSource.
     */
    public static String lastSource = "";
    public static String lastState = "";
    public static String lastStatus = "";
    public static String lastTarget = "";
    public static String nbFrParam = "";
    public static String pushToken = "";
    public static String refreshToken = "";
    public static String sharedAccommodation = "";
    public static String sharedAccomodation = "";
    public boolean activityCardsEnabled;
    public boolean addToCartTrackingEnabled;
    public JSONObject aeaJson;
    public boolean alreadyVerified;
    public HashMap<String, String> analyticsData = new HashMap<>();
    public HashMap<String, String> analyticsExtras = new HashMap<>();
    public HashMap<String, String> analyticsLabel = new HashMap<>();
    public HashMap<String, String> analyticsParams = new HashMap<>();
    public ArrayList<NBRecentViewsItem> appData = new ArrayList<>();
    public String assureHeaderText = "";
    public boolean autoRefreshEnabled;
    public int badgeCount;
    public String badgeText = "";
    public HashMap<String, Boolean> bannerShowStatus = new HashMap<>();
    public String bannerState = "";
    public String bannerTitle = "";
    public ArrayList<String> bottomSpacer = new ArrayList<>();
    public boolean callbackRequested;
    public boolean callSupportEnabled;
    public int categoryId;
    public ArrayList<String> contentFrame = new ArrayList<>();
    public ArrayList<String> coordinator = new ArrayList<>();
    public boolean cpmsPm;
    public String ctaContainer = "";
    public HashMap<String, String> customParamForGA = new HashMap<>();
    public JSONObject data;
    public String depositText = "";
    public HashMap<String, String> descriptionText = new HashMap<>();
    public boolean endOfListOnSingleResult;
    public boolean establishmentFlag;
    public HashMap<String, String> eventAttributes = new HashMap<>();
    public HashMap<String, String> eventParams = new HashMap<>();
    public String extraParam = "";
    public int flagScreenPath;
    public ArrayList<FloatingBannerItem> floatingBanners = new ArrayList<>();
    public boolean formActive;
    public HashMap<String, String> formParams = new HashMap<>();
    public String frag1Answer = "";
    public boolean hasCookieFromWeb;
    public boolean hasSubtitle;
    public ArrayList<String> headers = new ArrayList<>();
    public boolean homeActive;
    public String homeTitle = "";
    public boolean impressionApiEnabled;
    public long impressionDelayMillis;
    public boolean impressionTrackingEnabled;
    public boolean isEstablishment;
    public boolean isGuest;
    public boolean isHomeServicesRequest;
    public boolean isIndependentHouse;
    public String isInitialized = "";
    /**
     * Set true by dispatch on login and false by clearSessionData, together with loggedIn and
     * isUserLoggedIn.
     */
    public boolean isLoggedIn;
    public boolean isMyRewardsOpen;
    public boolean isNewLogin;
    public boolean isRazorpayEnabled;
    public ArrayList<String> isShareEnabled = new ArrayList<>();
    public boolean isSignedUp;
    public boolean isSignupFlow;
    public boolean isUserLoggedIn;
    public int lastPreferenceTab;
    public boolean leaveIntentEnabled;
    public boolean locationAdded;
    public boolean locationChanged;
    public String locationId = "";
    public HashMap<String, String> locationParams = new HashMap<>();
    public ArrayList<String> lottieView = new ArrayList<>();
    public int maxValue;
    public int minValue;
    public int navigationCount;
    public boolean needsRefresh;
    public boolean needsReset;
    public boolean newSignupFlowEnabled;
    public boolean paytmEnabled;
    public boolean paytmSuccess;
    /**
     * A single slot. Storing a second action replaces the first, so the next login replays only
     * the last one. Logout empties it.
     */
    public PropertyTransformerType pendingCallback;
    /**
     * Emptied by handlePendingDeletes.
     */
    public ArrayList<String> pendingDeletes = new ArrayList<>();
    public boolean pendingNotice;
    public int pendingPosition;
    public Runnable pendingResumeAction;
    public Object pendingRetry;
    public int pendingSelection;
    public ArrayList<String> plotIds = new ArrayList<>();
    public long popupIntervalMillis;
    public int preferredTab;
    public boolean prefilled;
    public String prefilledEmail = "";
    public String prefilledName = "";
    public String prefilledPhone = "";
    public boolean premiumActivated;
    public int productCategory;
    public int productCode;
    public boolean publicLoginDone;
    public boolean razorpayEnabled;
    public boolean recommendationsEnabled;
    public String referer = "";
    public boolean refreshDashboard;
    public boolean refreshRequired;
    /** Place suggestions come from the app's own place search; the Places SDK answers only when this is off or that search fails. */
    public boolean remoteAutocompleteEnabled = true;
    public boolean resetPending;
    public int resumeCount;
    public boolean returnedFromConfirmation;
    public boolean returningFromSignup;
    public JSONObject savedData;
    public String savedEmail = "";
    public String savedName = "";
    public String savedPhone = "";
    public int screenCode;
    public String sdkVersion = "";
    public boolean sectionA;
    public String sectionB = "";
    public boolean sectionD;
    public String selectedAddress = "";
    public String selectedBestClaims = "";
    public String selectedCountryCode = "";
    public String selectedCountryName = "";
    public String selectedHeaderText = "";
    public int selectedIndex;
    public ArrayList<String> selectedItems = new ArrayList<>();
    public int selectedTab;
    public String selectedTitle = "";
    /**
     * Each send flag is an independent boolean, false until a screen sets it.
     */
    public boolean sendAuthorizationHeader;
    public boolean sendRememberMeCookie;
    public boolean sendSecondaryAuthKey;
    public boolean sendSuAuthKey;
    public boolean sendUserAuthKey;
    public ArrayList<String> separatorView = new ArrayList<>();
    public String shareAltIcon = "";
    public boolean shortListedAll;
    public boolean shouldRefreshList;
    public boolean shouldResetSelection;
    public boolean showAssureHeader;
    public boolean showBadge;
    public boolean showInfoDialog;
    public boolean showPromoText;
    public boolean showSubtitle;
    public boolean showSuccessPopup;
    public boolean smartAlertEnabled;
    public String soldOutBanner = "";
    public boolean spotlightEnabled;
    public int statusCode;
    public String subtitleText = "";
    public ArrayList<String> subwayList = new ArrayList<>();
    public String supportEmail = "";
    public String supportPhone = "";
    public int switchStatus;
    public boolean tagScroll;
    public String titleText = "";
    public boolean trackingEnabled;
    public HashMap<String, String> trackingParams = new HashMap<>();
    public String trackingSource = "";
    public String trustIcon = "";
    public int typeCode;
    public String updateEventSuffix = "";
    public String urlSuffix = "";
    public ArrayList<NBDashboardSuperClassItem> viewsLabelText = new ArrayList<>();
    /**
     * Like every boolean field here without an initializer, it is false until assigned.
     */
    public boolean whatsappAlertEnabled;
}
