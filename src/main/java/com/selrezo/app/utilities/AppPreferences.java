/*
 * Persists the app's settings in one private SharedPreferences file, "no_broker_pref", through
 * static getters and setters, alongside fixed tables and key-to-label enums. Most accessors first
 * set appContext from AppController when it is null, then reassign the static prefs or prefsEditor
 * field. Those fields therefore hold whatever lookup ran last, not state that init must prepare.
 * Lists, maps and models are stored as Gson JSON and decoded on read. User name, email, id and
 * mobile use encoded keys with a fallback to older plain keys. The decoded Configuration is cached
 * in memory after its first successful read.
 */
package com.selrezo.app.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selrezo.app.AppController;
import com.selrezo.app.models.City;
import com.selrezo.app.models.Configuration;
import com.selrezo.app.models.Conversation;
import com.selrezo.app.models.GenericAlert;
import com.selrezo.app.models.GeofencingAdded;
import com.selrezo.app.models.GeofencingUserData;
import com.selrezo.app.models.HybridApp;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBMenuItem;
import com.selrezo.app.models.PlanUrl;
import com.selrezo.app.models.PropertyFeedbackByUserItem;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RelationshipManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import chat.EventBus;
import chat.EventType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AppPreferences {

    /**
     * Tag for most of the log lines written by this class; a few calls pass a different literal
     * tag instead.
     */
    private static final String logTag = "b0";

    /**
     * Set by init and, when still null, filled from AppController by most accessors. Once set it
     * is kept, so later lazy lookups reuse the same context.
     */
    public static Context appContext;
    /**
     * Reassigned by many getters and setters with a fresh lookup of the same file. It caches the
     * last lookup rather than holding state that init must prepare first.
     */
    public static SharedPreferences prefs;
    /**
     * Each writer that uses this field replaces it with a new Editor. Edits staged on one Editor
     * are not seen through another until committed or applied, so a reference kept across calls
     * may point at an editor whose staged changes were never written.
     */
    public static SharedPreferences.Editor prefsEditor;

    public static String pendingText = "";

    public static Boolean chatViaReqId;

    /**
     * Base of the alias chain below. aliasZero, aliasZeroTwo, aliasZeroThree and aliasZeroFour
     * each point back to it in declaration order, so all four equal 0.
     */
    public static final Integer defaultZero = 0;

    /**
     * Raw step values that the named maximums below pick from; aliasThirtyEight repeats
     * threshold38.
     */
    public static final Integer threshold70 = 70;
    public static final Integer threshold87 = 87;
    public static final Integer aliasZero = defaultZero;
    public static final Integer threshold38 = 38;
    public static final Integer aliasZeroTwo = aliasZero;
    public static final Integer aliasThirtyEight = threshold38;
    public static final Integer aliasZeroThree = aliasZeroTwo;
    public static final Integer threshold75 = 75;
    public static final Integer threshold59 = 59;
    public static final Integer thousandValue = 1000;
    public static final Integer aliasZeroFour = aliasZeroThree;
    public static final Integer threshold62 = 62;
    public static final Integer threshold71 = 71;
    // Upper ends of the filter ranges, in the range bars' steps (RangeSeekBar.getFormattedRangeValues
    // maps a step to its figure): rent (500000), sale price (10 Cr), carpet area, plot area (100000).
    public static final Integer maxRentPrice = threshold70;
    public static final Integer maxSalePrice = threshold62;
    public static final Integer maxCarpetArea = threshold59;
    public static final Integer maxPlotArea = threshold75;
    // PG and flatmate rent (100000), commercial rent (1 Cr) and sale price (100 Cr), commercial built-up area (100000).
    public static final Integer maxPgRent = threshold38;
    public static final Integer maxFlatmateRent = threshold38;
    public static final Integer maxCommercialRent = threshold87;
    public static final Integer maxCommercialBuy = threshold71;
    /**
     * Uses the same step as maxCarpetArea (threshold59), so a bar bounded by either field reaches
     * the same top step.
     */
    public static final Integer areaSeekMax = threshold59;


    /**
     * Host and path of a URL without scheme or query, e.g. "www.example.com/app/".
     */
    public static String getUrlHostPath(String url) {
        // The url must not be null, because Uri.parse rejects it. Uri.getHost() is null for text
        // without an authority, and string concatenation then writes the word "null" in front of
        // the path.
        Uri uri = Uri.parse(url);
        return uri.getHost() + uri.getPath();
    }

    public static void init(Context context) {
        // Most accessors below set appContext themselves when it is null, so later calls do not
        // depend on this method running first.
        appContext = context;
        // Both calls name the same file. Android hands back one shared SharedPreferences instance
        // per file name within a process, so this editor writes into the store that prefs reads.
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();

    }

    /**
     * These are concatenated once when the class initialises, so they embed whatever
     * ApiUrls.baseUrl holds at that moment.
     */
    public static final String feedbackNotDefinedUrl = ApiUrls.baseUrl + "property_feedback/?action=not_defined";
    public static final String feedbackYesUrl = ApiUrls.baseUrl + "property_feedback/?action=yes";
    public static final String feedbackNoUrl = ApiUrls.baseUrl + "property_feedback/?action=no";
    public static final String listPropertyUrl = ApiUrls.baseUrl + "list-your-property-for-rent-sale";

    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass filled in this order.
     * The list stays mutable, so a caller's add or remove changes it for the whole process.
     */
    public static final ArrayList<String> serviceCategories = new ArrayList<String>() {{
        add("plumbing-services");
        add("home-services");
        add("painting-services");
        add("cleaning-services");
        add("ac-repair-services");
        add("electrician-services");
        add("carpentry-services");
        add("legal-services");
        add("rental-agreement");
        add("tenant-verification");
        add("packers-and-movers");
        add("police-intimation");
    }};

    /**
     * Separate from the saved supported-city list. It holds five fixed lower-case keys, each of
     * which also appears as a key field in the built-in city JSON.
     */
    public static final ArrayList<String> supportedCityKeys = new ArrayList<String>() {{
        add("pune");
        add("bangalore");
        add("mumbai");
        add("chennai");
        add("hyderabad");
    }};


    /**
     * In-memory copy of the decoded Configuration. getConfiguration fills it on its first
     * successful read and putConfigurationString replaces it. A write to the same key through
     * putString2 or a raw editor leaves this copy as it was.
     */
    static Configuration cachedConfiguration = null;

    public static SharedPreferences getPreferences() {
        // Resolves the context lazily but, unlike most accessors, leaves the static prefs field
        // untouched and returns a fresh lookup.
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        return appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
    }

    /**
     * Decodes the saved city list, or the built-in list below when nothing is saved, into a
     * LinkedList of City through Gson. On a JsonSyntaxException the empty list created at the
     * start is returned, so malformed saved text gives an empty list rather than the built-in one.
     * saveSupportedCities only stores text that parses as a non-empty JSON array.
     */
    public static LinkedList<City> getSupportedCities() {
        LinkedList<City> supportedCities = new LinkedList<>();
        SharedPreferences pref = getPreferences();
        Gson gson = new Gson();
        String json = pref.getString("supported_cities", "");
        if (TextUtils.isEmpty(json)){
            // Built-in city list used until a city array has been saved. It holds two entries with
            // key "noida": first "Noida", and later "Noida " with a trailing space and only
            // PACKERS_MOVERS. A lookup that stops at the first key match reaches the first one.
            json = "[{\"category\":[\"POST_PROPERTY_RENT\",\"POST_PROPERTY_BUY\",\"SEARCH_RENT\",\"SEARCH_BUY\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Gurgaon\",\"key\":\"gurgaon\",\"rental_agreement\":false,\"latitude\":28.459497,\"longitude\":77.026638,\"swLatitude\":28.251919,\"swLongitude\":76.820855,\"neLatitude\":28.577433,\"neLongitude\":77.143579},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Chennai\",\"key\":\"chennai\",\"rental_agreement\":false,\"latitude\":13.083059,\"longitude\":80.269006,\"swLatitude\":12.748558,\"swLongitude\":79.995415,\"neLatitude\":13.286248,\"neLongitude\":80.419067},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":80000,\"name\":\"Mumbai\",\"key\":\"mumbai\",\"rental_agreement\":true,\"latitude\":19.074602,\"longitude\":72.876773,\"swLatitude\":18.845553,\"swLongitude\":72.743188,\"neLatitude\":19.816451,\"neLongitude\":73.348531},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Bangalore\",\"key\":\"bangalore\",\"rental_agreement\":false,\"latitude\":12.971658,\"longitude\":77.594108,\"swLatitude\":12.5706,\"swLongitude\":77.1075,\"neLatitude\":13.4457,\"neLongitude\":78.143},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Pune\",\"key\":\"pune\",\"rental_agreement\":true,\"latitude\":18.533273,\"longitude\":73.862826,\"swLatitude\":18.221437,\"swLongitude\":73.503848,\"neLatitude\":18.763871,\"neLongitude\":74.156848},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"PACKERS_MOVERS\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Hyderabad\",\"key\":\"hyderabad\",\"rental_agreement\":true,\"latitude\":17.417501,\"longitude\":78.395001,\"neLatitude\":17.622781,\"neLongitude\":78.665509,\"swLatitude\":17.2185971,\"swLongitude\":78.1656773},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Delhi\",\"key\":\"delhi\",\"rental_agreement\":true,\"latitude\":28.691076,\"longitude\":77.089286,\"swLatitude\":28.408206,\"swLongitude\":76.838763,\"neLatitude\":28.88173,\"neLongitude\":77.345306},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Noida\",\"key\":\"noida\",\"rental_agreement\":true,\"latitude\":28.520521,\"longitude\":77.397992,\"swLatitude\":28.397072,\"swLongitude\":77.298814,\"neLatitude\":28.636495,\"neLongitude\":77.487029},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Greater Noida\",\"key\":\"greater_noida\",\"rental_agreement\":true,\"latitude\":28.503636,\"longitude\":77.513265,\"swLatitude\":28.377965,\"swLongitude\":77.410935,\"neLatitude\":28.616361,\"neLongitude\":77.621172},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":80000,\"name\":\"Ghaziabad\",\"key\":\"ghaziabad\",\"rental_agreement\":true,\"latitude\":28.681553,\"longitude\":77.415037,\"swLatitude\":28.606072,\"swLongitude\":77.238662,\"neLatitude\":28.810016,\"neLongitude\":77.521202},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Faridabad\",\"key\":\"faridabad\",\"rental_agreement\":true,\"latitude\":28.397665,\"longitude\":77.323191,\"swLatitude\":28.294998,\"swLongitude\":77.237029,\"neLatitude\":28.514824,\"neLongitude\":77.371064},{\"category\":[\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Noida \",\"key\":\"noida\",\"rental_agreement\":false,\"latitude\":28.520521,\"longitude\":77.397992,\"swLatitude\":28.377965,\"swLongitude\":77.298814,\"neLatitude\":28.636495,\"neLongitude\":77.621172}]";
        }

        // The anonymous TypeToken subclass keeps the generic LinkedList<City> type at runtime, so
        // Gson builds City elements rather than plain maps.
        Type type = new TypeToken<LinkedList<City>>() {
        }.getType();
        try {
            supportedCities = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // The failure is logged at debug level and its stack trace printed; the method then
            // carries on and returns the empty list.
            CrashLogger.logDebug(logTag, "error while decoding saved json. Fallback");
            e.printStackTrace();
        }

        CrashLogger.logVerbose("jdoe", "getting cities: " + supportedCities);
        return supportedCities;
    }

    /**
     * Repeats the decode of getSupportedCities and keeps only the names, in a HashSet. Order is
     * lost and equal names collapse, but "Noida" and "Noida " stay distinct because of the
     * trailing space.
     */
    public static Set<String> getSupportedCityNames() {
        LinkedList<City> supportedCities = new LinkedList<>();
        SharedPreferences pref = getPreferences();
        Gson gson = new Gson();
        String json = pref.getString("supported_cities", "");
        if (TextUtils.isEmpty(json)){
            json = "[{\"category\":[\"POST_PROPERTY_RENT\",\"POST_PROPERTY_BUY\",\"SEARCH_RENT\",\"SEARCH_BUY\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Gurgaon\",\"key\":\"gurgaon\",\"rental_agreement\":false,\"latitude\":28.459497,\"longitude\":77.026638,\"swLatitude\":28.251919,\"swLongitude\":76.820855,\"neLatitude\":28.577433,\"neLongitude\":77.143579},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Chennai\",\"key\":\"chennai\",\"rental_agreement\":false,\"latitude\":13.083059,\"longitude\":80.269006,\"swLatitude\":12.748558,\"swLongitude\":79.995415,\"neLatitude\":13.286248,\"neLongitude\":80.419067},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":80000,\"name\":\"Mumbai\",\"key\":\"mumbai\",\"rental_agreement\":true,\"latitude\":19.074602,\"longitude\":72.876773,\"swLatitude\":18.845553,\"swLongitude\":72.743188,\"neLatitude\":19.816451,\"neLongitude\":73.348531},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Bangalore\",\"key\":\"bangalore\",\"rental_agreement\":false,\"latitude\":12.971658,\"longitude\":77.594108,\"swLatitude\":12.5706,\"swLongitude\":77.1075,\"neLatitude\":13.4457,\"neLongitude\":78.143},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Pune\",\"key\":\"pune\",\"rental_agreement\":true,\"latitude\":18.533273,\"longitude\":73.862826,\"swLatitude\":18.221437,\"swLongitude\":73.503848,\"neLatitude\":18.763871,\"neLongitude\":74.156848},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"PACKERS_MOVERS\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Hyderabad\",\"key\":\"hyderabad\",\"rental_agreement\":true,\"latitude\":17.417501,\"longitude\":78.395001,\"neLatitude\":17.622781,\"neLongitude\":78.665509,\"swLatitude\":17.2185971,\"swLongitude\":78.1656773},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Delhi\",\"key\":\"delhi\",\"rental_agreement\":true,\"latitude\":28.691076,\"longitude\":77.089286,\"swLatitude\":28.408206,\"swLongitude\":76.838763,\"neLatitude\":28.88173,\"neLongitude\":77.345306},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Noida\",\"key\":\"noida\",\"rental_agreement\":true,\"latitude\":28.520521,\"longitude\":77.397992,\"swLatitude\":28.397072,\"swLongitude\":77.298814,\"neLatitude\":28.636495,\"neLongitude\":77.487029},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Greater Noida\",\"key\":\"greater_noida\",\"rental_agreement\":true,\"latitude\":28.503636,\"longitude\":77.513265,\"swLatitude\":28.377965,\"swLongitude\":77.410935,\"neLatitude\":28.616361,\"neLongitude\":77.621172},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":80000,\"name\":\"Ghaziabad\",\"key\":\"ghaziabad\",\"rental_agreement\":true,\"latitude\":28.681553,\"longitude\":77.415037,\"swLatitude\":28.606072,\"swLongitude\":77.238662,\"neLatitude\":28.810016,\"neLongitude\":77.521202},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Faridabad\",\"key\":\"faridabad\",\"rental_agreement\":true,\"latitude\":28.397665,\"longitude\":77.323191,\"swLatitude\":28.294998,\"swLongitude\":77.237029,\"neLatitude\":28.514824,\"neLongitude\":77.371064},{\"category\":[\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Noida \",\"key\":\"noida\",\"rental_agreement\":false,\"latitude\":28.520521,\"longitude\":77.397992,\"swLatitude\":28.377965,\"swLongitude\":77.298814,\"neLatitude\":28.636495,\"neLongitude\":77.621172}]";
        }

        Type type = new TypeToken<LinkedList<City>>() {
        }.getType();
        try {
            supportedCities = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            CrashLogger.logDebug(logTag, "error while decoding saved json. Fallback");
            e.printStackTrace();
        }
        Set<String> citiesNames = new HashSet<>();
        // Guards against Gson returning null, which it does when the JSON text is the literal
        // null.
        if (supportedCities != null) {
            CrashLogger.logVerbose(logTag, "getting cities: " + supportedCities.toString());
            for (City city : supportedCities) {
                citiesNames.add(city.getName());
            }
        }

        return citiesNames;
    }

    /**
     * Keeps the order of getCitiesByCategory, including that method's fallback to the whole list
     * when no city has the category.
     */
    public static LinkedList<String> getCityNamesByCategory(City.Category category) {
        LinkedList<City> citiesByCategory = getCitiesByCategory(category);
        LinkedList<String> names = new LinkedList<>();
        for (City city : citiesByCategory) {
            names.add(city.getName());
        }

        return names;

    }

    /**
     * Last-resort city for getSelectedCity when neither the saved selection nor the supported list
     * yields one. Its coordinates repeat the Bangalore entry of the built-in JSON, and its
     * category set holds eleven values.
     */
    private static City createFallbackCity() {
        Set<City.Category> categories = new HashSet<>();
        categories.add(City.Category.SEARCH_RENT);
        categories.add(City.Category.SEARCH_BUY);
        categories.add(City.Category.POST_PROPERTY_RENT);
        categories.add(City.Category.POST_PROPERTY_BUY);
        categories.add(City.Category.PACKERS_MOVERS);
        categories.add(City.Category.COMMERCIAL);
        categories.add(City.Category.CLICK_EARN);
        categories.add(City.Category.POST_PROPERTY_COMMERCIAL_RENT);
        categories.add(City.Category.POST_PROPERTY_COMMERCIAL_BUY);
        categories.add(City.Category.SEARCH_COMMERCIAL_RENT);
        categories.add(City.Category.SEARCH_COMMERCIAL_BUY);
        return new City("Bangalore", 12.971658, 77.594108, 40000.0, categories, false, 12.5706, 77.1075, 13.4457, 78.143, "bangalore");
    }

    /**
     * Resolves the selected city in three ways. Saved JSON is decoded directly. If decoding
     * throws, the saved text is treated as a city name or key, so a plain "pune" fails as JSON and
     * is then matched by key. With nothing saved, "Bangalore" is looked up in the supported list.
     * Any path that ends in null is replaced by createFallbackCity, so the method does not return
     * null.
     */
    public static City getSelectedCity() {
        SharedPreferences pref = getPreferences();
        Gson gson = new Gson();
        Type type = new TypeToken<City>() {
        }.getType();
        City selected = null;

        String selectedJson = pref.getString("selected_city", "");
        if (!TextUtils.isEmpty(selectedJson)) {
            try {
                selected = gson.fromJson(selectedJson, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                //trying to fetch city name instead of full json
                selected = getSupportedCityByName(selectedJson);
            }
        }else{
            selected = getSupportedCityByName("Bangalore");
        }
        if (selected == null) {
            return createFallbackCity();
        }
        return selected;
    }


    /**
     * Stores the text only when it parses as a JSON array with at least one element. "[]", an
     * object or malformed text leaves the previous list in place. commit still runs in every case,
     * and with nothing staged it writes nothing new.
     */
    public static void saveSupportedCities(String json) {
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                if (array.length() > 0) {
                    editor.putString("supported_cities", json);
                    CrashLogger.logInfo(logTag, "saved cities: " + json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CrashLogger.logDebug(logTag, "not a json array. stopping preference write. Fall back");
            }
        }
        editor.commit();
    }


    /**
     * Serialises the city with Gson. A null city becomes the text "null", which getSelectedCity
     * later decodes to null and replaces with the fallback city.
     */
    public static void saveSelectedCity(City city) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(gson.toJson(city))) {
            editor.putString("selected_city", gson.toJson(city));
            CrashLogger.logInfo(logTag, "selected city: " + city);
            editor.commit();
        }
    }

    /**
     * Walks the supported list in order and returns the first city whose name or key equals
     * cityName ignoring case. Cities whose category is null are skipped, and a null cityName
     * matches nothing and yields null. For example "NOIDA" matches the entry named "Noida" and the
     * loop stops there, before the later "Noida " entry whose key would also match.
     */
    public static City getSupportedCityByName(String cityName) {
        CrashLogger.logError("jdoe","getSupportedCityByName name "+cityName);
        LinkedList<City> supportedCities = getSupportedCities();
        CrashLogger.logError("jdoe","getSupportedCityByName getSupportedCities "+ AppPreferences.getSupportedCities());
        City selectedCity = null;
        for (City city : supportedCities) {
            if ((null != city.getCategory()) && null != cityName && (cityName.equalsIgnoreCase(city.getName()) || cityName.equalsIgnoreCase(city.getKeyWithNullCheck()))) {
                selectedCity = city;
                break;
            }
        }
        CrashLogger.logVerbose(logTag, "getting city: " + selectedCity);
        return selectedCity;
    }


    /**
     * Filters the supported list by category, keeping its order. When no city carries the
     * category, the whole supported list is returned instead, so outside an exception the result
     * is empty only when the supported list itself is. An exception is logged and whatever was
     * collected so far is returned.
     */
    public static LinkedList<City> getCitiesByCategory(City.Category category) {
        LinkedList<City> supportedCities = getSupportedCities();
        LinkedList<City> categoryCities = new LinkedList<>();
        try {
            for (City city : supportedCities) {
                // A city without a category set is skipped rather than treated as matching every
                // category.
                if (city.getCategory() != null && city.getCategory().contains(category)) {
                    categoryCities.add(city);
                }
            }
            CrashLogger.logVerbose(logTag, "grouped Cities by category: " + category);
            CrashLogger.logVerbose(logTag, "are: " + categoryCities);
            if (categoryCities.isEmpty()) {
                String json = "[{\"category\":[\"POST_PROPERTY_RENT\",\"POST_PROPERTY_BUY\",\"SEARCH_RENT\",\"SEARCH_BUY\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Gurgaon\",\"key\":\"gurgaon\",\"rental_agreement\":false,\"latitude\":28.459497,\"longitude\":77.026638,\"swLatitude\":28.251919,\"swLongitude\":76.820855,\"neLatitude\":28.577433,\"neLongitude\":77.143579},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Chennai\",\"key\":\"chennai\",\"rental_agreement\":false,\"latitude\":13.083059,\"longitude\":80.269006,\"swLatitude\":12.748558,\"swLongitude\":79.995415,\"neLatitude\":13.286248,\"neLongitude\":80.419067},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":80000,\"name\":\"Mumbai\",\"key\":\"mumbai\",\"rental_agreement\":true,\"latitude\":19.074602,\"longitude\":72.876773,\"swLatitude\":18.845553,\"swLongitude\":72.743188,\"neLatitude\":19.816451,\"neLongitude\":73.348531},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Bangalore\",\"key\":\"bangalore\",\"rental_agreement\":false,\"latitude\":12.971658,\"longitude\":77.594108,\"swLatitude\":12.5706,\"swLongitude\":77.1075,\"neLatitude\":13.4457,\"neLongitude\":78.143},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"PACKERS_MOVERS\",\"COMMERCIAL\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Pune\",\"key\":\"pune\",\"rental_agreement\":true,\"latitude\":18.533273,\"longitude\":73.862826,\"swLatitude\":18.221437,\"swLongitude\":73.503848,\"neLatitude\":18.763871,\"neLongitude\":74.156848},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"PACKERS_MOVERS\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Hyderabad\",\"key\":\"hyderabad\",\"rental_agreement\":true,\"latitude\":17.417501,\"longitude\":78.395001,\"neLatitude\":17.622781,\"neLongitude\":78.665509,\"swLatitude\":17.2185971,\"swLongitude\":78.1656773},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Delhi\",\"key\":\"delhi\",\"rental_agreement\":true,\"latitude\":28.691076,\"longitude\":77.089286,\"swLatitude\":28.408206,\"swLongitude\":76.838763,\"neLatitude\":28.88173,\"neLongitude\":77.345306},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Noida\",\"key\":\"noida\",\"rental_agreement\":true,\"latitude\":28.520521,\"longitude\":77.397992,\"swLatitude\":28.397072,\"swLongitude\":77.298814,\"neLatitude\":28.636495,\"neLongitude\":77.487029},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\"],\"distance\":40000,\"name\":\"Greater Noida\",\"key\":\"greater_noida\",\"rental_agreement\":true,\"latitude\":28.503636,\"longitude\":77.513265,\"swLatitude\":28.377965,\"swLongitude\":77.410935,\"neLatitude\":28.616361,\"neLongitude\":77.621172},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":80000,\"name\":\"Ghaziabad\",\"key\":\"ghaziabad\",\"rental_agreement\":true,\"latitude\":28.681553,\"longitude\":77.415037,\"swLatitude\":28.606072,\"swLongitude\":77.238662,\"neLatitude\":28.810016,\"neLongitude\":77.521202},{\"category\":[\"POST_PROPERTY_BUY\",\"POST_PROPERTY_RENT\",\"POST_PROPERTY_COMMERCIAL_RENT\",\"POST_PROPERTY_COMMERCIAL_BUY\",\"POST_PROPERTY_FOR_RESIDENTIAL_PLOT\",\"SEARCH_BUY\",\"SEARCH_RENT\",\"SEARCH_COMMERCIAL_RENT\",\"SEARCH_COMMERCIAL_BUY\",\"CLICK_EARN\",\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Faridabad\",\"key\":\"faridabad\",\"rental_agreement\":true,\"latitude\":28.397665,\"longitude\":77.323191,\"swLatitude\":28.294998,\"swLongitude\":77.237029,\"neLatitude\":28.514824,\"neLongitude\":77.371064},{\"category\":[\"PACKERS_MOVERS\"],\"distance\":40000,\"name\":\"Noida \",\"key\":\"noida\",\"rental_agreement\":false,\"latitude\":28.520521,\"longitude\":77.397992,\"swLatitude\":28.377965,\"swLongitude\":77.298814,\"neLatitude\":28.636495,\"neLongitude\":77.621172}]";
                CrashLogger.logDebug("fallback cities", json);
            }
            // This second emptiness check performs the fallback. getSupportedCities decodes again,
            // so the returned list is a new object, not the one filtered above.
            if (categoryCities.isEmpty()) { // if fall back is involved
                categoryCities = getSupportedCities();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        return categoryCities;
    }

    /**
     * Both key and value pass through AppUtilities2.base64Encode, matching what
     * getUserNameFromContext looks up. apply writes to disk asynchronously, while reads in this
     * process see the new value at once.
     */
    public static void setUserName(String username) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(AppUtilities2.base64Encode("user_name"), AppUtilities2.base64Encode(username));
        prefsEditor.apply();
    }

    public static String getUserName() {
        return getUserNameFromContext(appContext);
    }

    /**
     * Reads the encoded key first. When it is empty, the older plain "user_name" key is read as
     * stored text, so a value saved before the encoded scheme is still returned. A null context
     * falls back to the application context, and the lookup also replaces the static prefs field.
     */
    public static String getUserNameFromContext(Context context) {
        prefs = (context == null ? AppController.getInstance().getApplicationContext() : context)
                .getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        String userName = prefs.getString(AppUtilities2.base64Encode("user_name"), "");
        return TextUtils.isEmpty(userName) ? prefs.getString("user_name", "") : AppUtilities2.base64Decode(userName);
    }

    /**
     * Removes the older plain key in the same edit, so after this call getUserEmail reads only the
     * encoded value.
     */
    public static void setUserEmail(String email) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.remove("user_email");
        prefsEditor.putString(AppUtilities2.base64Encode("user_email"), AppUtilities2.base64Encode(email));
        prefsEditor.apply();
    }

    public static String getUserEmail() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        String userEmail = prefs.getString(AppUtilities2.base64Encode("user_email"), "");
        if (TextUtils.isEmpty(userEmail)) {
            userEmail = prefs.getString("user_email", "");
        } else {
            userEmail = AppUtilities2.base64Decode(userEmail);
        }
        // A stored text "null" in any letter case comes back as empty, so callers can test the
        // result with TextUtils.isEmpty alone.
        if("null".equalsIgnoreCase(userEmail))
            userEmail ="";
        return userEmail;
    }

    /**
     * Same scheme as the email setter: the plain key is removed and the encoded pair stored, both
     * in one apply.
     */
    public static void setUserId(String userid) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.remove("user_id");
        prefsEditor.putString(AppUtilities2.base64Encode("user_id"), AppUtilities2.base64Encode(userid));
        prefsEditor.apply();
    }

    public static String getUserId() {
        return getUserIdFromContext(appContext);
    }

    /**
     * Encoded key first, then the older plain "user_id" key. A null context uses the application
     * context.
     */
    public static String getUserIdFromContext(Context context) {
        prefs = (context == null ? AppController.getInstance().getApplicationContext() : context)
                .getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        String userId = prefs.getString(AppUtilities2.base64Encode("user_id"), "");
        return TextUtils.isEmpty(userId) ? prefs.getString("user_id", "") : AppUtilities2.base64Decode(userId);
    }

    public static void setUserMobile(String usermobile) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.remove("user_mobile");
        prefsEditor.putString(AppUtilities2.base64Encode("user_mobile"), AppUtilities2.base64Encode(usermobile));
        prefsEditor.apply();
    }

    /**
     * Encoded value first, then the older plain key. The result is empty when neither key holds
     * anything.
     */
    public static String getUserMobile() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        String userMobile = prefs.getString(AppUtilities2.base64Encode("user_mobile"), "");
        if (TextUtils.isEmpty(userMobile)) {
            userMobile = prefs.getString("user_mobile", "");
        } else {
            userMobile = AppUtilities2.base64Decode(userMobile);
        }
        return userMobile;
    }

    /**
     * Shows the characters at 1-based positions 1, 2, 8, 9 and 10 of the stored mobile and writes
     * X at every other position, keeping the length. "9876543210" becomes "98XXXXX210". Characters
     * past position 10 are masked, and an empty mobile gives an empty string.
     */
    public static String getMaskedMobile() {
        List<Integer> list = Arrays.asList(1, 2, 8, 9, 10);
        StringBuilder numString = new StringBuilder();
        String mobile = AppPreferences.getUserMobile();
        for (int i = 1; i <= mobile.length(); i++) {
            if (list.contains(i)) {
                numString.append(mobile.charAt(i - 1));
            } else {
                numString.append("X");
            }
        }
        return numString.toString();
    }

    /**
     * Applies the same mask as getMaskedMobile to the argument. The argument must not be null,
     * because its length is read directly.
     */
    public static String getMaskedString(String mobile) {
        List<Integer> list = Arrays.asList(1, 2, 8, 9, 10);
        StringBuilder numString = new StringBuilder();
        for (int i = 1; i <= mobile.length(); i++) {
            if (list.contains(i)) {
                numString.append(mobile.charAt(i - 1));
            } else {
                numString.append("X");
            }
        }
        return numString.toString();
    }

    /**
     * commit writes synchronously and returns after the disk write, unlike the apply used by the
     * encoded user fields above.
     */
    public static void setUserMode(String usermode) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("user_mode", usermode);
        prefsEditor.commit();
    }

    public static String getUserMode() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("user_mode", "");
    }

    /**
     * Stored as a boolean that isUserLoginCookie reads with a false default; commit makes it
     * durable before returning.
     */
    public static void setUserLoginCookie(boolean usermode) {
        CrashLogger.logError("jdoe","setUserName name "+usermode);
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("user_login_cookie", usermode);
        prefsEditor.commit();
    }

    public static boolean isUserLoginCookie() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("user_login_cookie", false);
    }

    /**
     * Writes through putBoolean2 (apply) under "setRedirectToCPMSOnStart".
     * shouldRedirectToCpmsOnStart reads the same spelling, so both strings must change together.
     */
    public static void setRedirectToCpmsOnStart(boolean isRedirect) {
        putBoolean2("setRedirectToCPMSOnStart", isRedirect);
    }

    /**
     * Unlike the CPMS and ORM variants, this writes directly with commit under
     * "redirectToTrmOnStart", the key that shouldRedirectToTrmOnStart reads.
     */
    public static void setRedirectToTrmOnStart(boolean isRedirect) {
        CrashLogger.logDebug(logTag, "redirectToTrmOnStart setRedirectToTrmOnStart: " + isRedirect);
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("redirectToTrmOnStart", isRedirect);
        prefsEditor.commit();
    }

    /**
     * The ORM redirect and availability flags go through putBoolean2. Their readers below pass the
     * same two key strings to getBoolean2.
     */
    public static void setRedirectToOrmOnStart(boolean isRedirect) {
        AppPreferences.putBoolean2("setRedirectToOrmOnStart", isRedirect);
    }

    public static void setOrmAvailable(boolean isAvailable) {
        AppPreferences.putBoolean2("isOrmAvailable", isAvailable);
    }

    public static boolean shouldRedirectToCpmsOnStart() {
        return AppPreferences.getBoolean2("setRedirectToCPMSOnStart", false);
    }

    public static boolean shouldRedirectToTrmOnStart() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("redirectToTrmOnStart", false);
    }

    public static boolean shouldRedirectToOrmOnStart() {
        return AppPreferences.getBoolean2("setRedirectToOrmOnStart", false);
    }

    public static boolean isOrmAvailable() {
        return AppPreferences.getBoolean2("isOrmAvailable", false);
    }

    /**
     * The stored key ends with an underscore, and any reader must use that exact string.
     */
    public static void setUserTypeValue(String type) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("user_type_", type);
        prefsEditor.commit();
    }

    public static void setUserPassword(String type) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("user_password", type);
        prefsEditor.commit();
    }

    /**
     * Stores value under key with the SharedPreferences type matching its runtime class: String,
     * Boolean, Integer, Float or Long. Anything else, including null or a Double, matches no
     * branch. Nothing is staged, and the commit leaves the file unchanged.
     */
    public static void setUserField(String key, Object value) {
        CrashLogger.logVerbose(logTag, "setting user field " + key + " to : " + value);
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        if (value instanceof String) {
            CrashLogger.logVerbose(logTag, "setting user field " + key + " to (string): " + value);
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            CrashLogger.logVerbose(logTag, "setting user field " + key + " to (boolean): " + value);
            Boolean flag = (Boolean) value;
            editor.putBoolean(key, flag);
            // the disguise flag also toggles its popup
            if ("isUserDisguiseOrNC".equals(key)) {
                if (flag) {
                    // The popup events are posted before the commit below runs, while the new
                    // value is still only staged on this editor.
                    EventBus.post(EventType.SHOW_DISGUISE_POPUP);
                } else {
                    EventBus.post(EventType.HIDE_DISGUISE_POPUP);
                }
            }
        } else if (value instanceof Integer) {
            CrashLogger.logVerbose(logTag, "setting user field " + key + " to (int): " + value);
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            CrashLogger.logVerbose(logTag, "setting user field " + key + " to (float): " + value);
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            CrashLogger.logVerbose(logTag, "setting user field " + key + " to (long): " + value);
            editor.putLong(key, (Long) value);
        }
        editor.commit();
    }

    /**
     * Stores the login flag synchronously. On login with a non-empty user id, it then sets the
     * Crashlytics user identifier to the ContentValues text form of the stored mobile and user id.
     * Logging out leaves that identifier as it was.
     */
    public static void setLoginStatus(boolean value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("loginStatus", value);
        prefsEditor.commit();

        // getUserId re-reads the encoded or plain key, so the id must already be saved before this
        // call for Crashlytics to receive it.
        if (value && !TextUtils.isEmpty(getUserId())) {
            ContentValues map = new ContentValues();
            map.put("mobile", AppPreferences.getUserMobile());
            map.put("userID", AppPreferences.getUserId());

            String userData = map.toString();
            FirebaseCrashlytics.getInstance().setUserId(userData);
        }
    }

    public static boolean isLoggedIn() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("loginStatus", false);
    }

    /**
     * Tri-state opt-in. Null removes the key so the getter reports null, meaning not yet answered,
     * while true or false is stored as given.
     */
    public static void setWhatsappAlert(Boolean getWhatsappAlert) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if (getWhatsappAlert == null) {
            prefsEditor.remove("get_whatsapp_alert");
            prefsEditor.commit();
        } else {
            prefsEditor.putBoolean("get_whatsapp_alert", getWhatsappAlert);
            prefsEditor.commit();
        }
    }

    public static Boolean getWhatsappAlert() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        // contains tells an unanswered question apart from a stored false, which getBoolean alone
        // cannot do.
        if (!prefs.contains("get_whatsapp_alert")) return null;
        return prefs.getBoolean("get_whatsapp_alert", false);
    }

    /**
     * Epoch milliseconds of the last dismissal, compared against the current time in
     * shouldShowWhatsappAlert.
     */
    public static void setWhatsappAlertCancelledTime(long time) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putLong("whatsapp_alert_cancelled_time", time);
        prefsEditor.commit();
    }

    public static long getWhatsappAlertCancelledTime() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getLong("whatsapp_alert_cancelled_time", 0);
    }

    public static boolean shouldShowWhatsappAlert() {
        // The feature flag held by AppController is checked first, so a disabled feature skips
        // both preference reads.
        if (AppController.getInstance().whatsappAlertEnabled == false) {
            return false;
        }
        // User has already opted for whatsapp alert.
        if (getWhatsappAlert() != null && getWhatsappAlert()) {
            return false;
        }
        // User has dismissed the question in last 24 hrs (86400000ms). Skip asking now.
        if ((System.currentTimeMillis() - getWhatsappAlertCancelledTime()) < 24 * 3600 * 1000) {
            return false;
        }
        // Reached only when the feature is on, the user has not opted in (null or false), and the
        // last dismissal is at least a day old. Dismissed at time T and checked at T plus 23 hours
        // gives 82,800,000 ms, below 86,400,000, so the check above returns false. With no
        // dismissal stored the time is 0, the gap is the whole epoch time, and this line is
        // reached.
        return true;
    }

    public static void setReferralCode(String userMode) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("referralCode", userMode);
        prefsEditor.commit();

    }

    /**
     * Returns an empty string when no code has been stored.
     */
    public static String getReferralCode() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("referralCode", "");
    }

    public static void setReferralType(String userMode) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("referralType", userMode);
        prefsEditor.commit();
    }

    public static String getReferralType() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("referralType", "");
    }

    public static void setReferrerToken(String type) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("referrer_token", type);
        prefsEditor.commit();
    }


    public static String getReferrerToken() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("referrer_token", "");
    }

    public static void setGclid(String gclid) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("gclid", gclid);
        prefsEditor.commit();
    }

    public static String getGclid() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("gclid", "");
    }

    /**
     * Replaces the whole stored map with its Gson JSON. apply writes asynchronously, but later
     * reads in this process see the new value at once.
     */
    public static void saveLocalityMap(Map<String, LocalityObjForSearch> locationMap) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(locationMap);
        prefsEditor.putString("location_map", json);
        prefsEditor.apply();
    }

    public static Map<String, LocalityObjForSearch> getLocationMap() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        String obj = prefs.getString("location_map", "");

        // A missing or undecodable value yields a new empty HashMap, and decode failures are
        // logged. A decoded map is whatever Map implementation Gson chooses for the interface
        // type.
        try {
            if (!TextUtils.isEmpty(obj)) {
                Gson gson = new Gson();
                Type typeForObj = new TypeToken<Map<String, LocalityObjForSearch>>() {
                }.getType();
                return gson.fromJson(obj, typeForObj);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        return new HashMap<>();
    }

    public static void setChromeValue(String type) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("CHROME", type);
        prefsEditor.commit();
    }

    public static String getChromeValue() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("CHROME", "");
    }

    public static void setPaytmPayRentAd(boolean show) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("show_paytm_pay_rent_ad", show);
        prefsEditor.apply();
    }

    public static boolean shouldShowPaytmPayRentAd() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("show_paytm_pay_rent_ad", false);
    }

    public static void setPayRentTncUrl(String type) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("pay_rent_tnc_url", type);
        prefsEditor.apply();
    }

    /**
     * Returns a fixed default page address when nothing is stored, so callers get a usable value
     * rather than an empty string.
     */
    public static String getPayRentTncUrl() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("pay_rent_tnc_url", "https://www.acmehomes.example/terms-and-condition?acmehomespayoffer=1");
    }

    public static void setAlog(String type) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("ALOG", type);
        prefsEditor.commit();
    }

    /**
     * One-way write: it can set the flag but not reset it. getBooleanByKey reads such flags with a
     * false default.
     */
    public static void setBooleanByKeyTrue(String key) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(key, true);
        prefsEditor.commit();
    }


    public static String getAlog() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }

        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("ALOG", "");
    }


    /**
     * The four attribution values below are stored under separate string keys and each is read
     * back with an empty default.
     */
    public static void setNbParam(String nbParam) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("nbParam", nbParam);
        prefsEditor.commit();
    }

    public static void setNbCampaign(String nbCampaign) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("nbCampaign", nbCampaign);
        prefsEditor.commit();
    }

    public static void setNbMedium(String nbMedium) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("nbMedium", nbMedium);
        prefsEditor.commit();
    }


    public static void setNbSource(String nbSource) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("nbSource", nbSource);
        prefsEditor.commit();
    }


    public static void setLaunchPopUpDecision(String nbSource) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("launch_pop_up_decision", nbSource);
        prefsEditor.commit();
    }

    /**
     * Stored as text, not as a number.
     */
    public static void setRemindLater(String remindLaterTime) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("remind_later", remindLaterTime);
        prefsEditor.commit();
    }


    public static String getNbParam() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("nbParam", "");
    }

    public static String getNbSource() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("nbSource", "");
    }

    public static String getNbCampaign() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("nbCampaign", "");
    }


    public static String getNbMedium() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString("nbMedium", "");
    }

    public static String getRemindLater() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        // Unlike the other string getters here, the default is "0", so an unset value reads as a
        // zero-valued string rather than empty.
        return prefs.getString("remind_later", "0");
    }

    public static void setSendExit(boolean sendExit) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("send_exit", sendExit);
        editor.commit();
    }

    public static boolean shouldSendExit() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("send_exit", false);
    }

    public static void setAskDetail(boolean askDetail) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("ask_detail", askDetail);
        prefsEditor.commit();
    }

    public static boolean shouldAskDetail() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("ask_detail", false);
    }


    public static void setNotificationBlockedStatus(boolean isNotificationBlocked) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("notification_blocked_status", isNotificationBlocked);
        prefsEditor.commit();
    }

    public static boolean isNotificationBlocked() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("notification_blocked_status", false);
    }

    /**
     * Stores the channel map as Gson JSON with commit, and getNotificationBlockedChannels decodes
     * it back.
     */
    public static void saveNotificationBlockedChannels(HashMap<String, Boolean> toShowNotificationChannelsStatusList) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        Gson gson = new Gson();
        String json = gson.toJson(toShowNotificationChannelsStatusList);
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("notification_blocked_channels", json);
        prefsEditor.commit();
    }

    public static HashMap<String, Boolean> getNotificationBlockedChannels() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        String obj = prefs.getString("notification_blocked_channels", "");

        // An empty stored value gives a new map. Malformed text is not caught, so Gson's
        // JsonSyntaxException reaches the caller.
        if (TextUtils.isEmpty(obj)) {
            return new HashMap<>();
        }

        Gson gson = new Gson();
        Type typeForObj = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        return gson.fromJson(obj, typeForObj);
    }


    /**
     * Stores the alert as Gson JSON under a versioned key, using apply.
     */
    public static void saveGenericAlert(GenericAlert toShowNotificationChannelsStatusList) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(toShowNotificationChannelsStatusList);
        prefsEditor.putString("generic_alert_v1", json);
        prefsEditor.apply();
    }

    /**
     * The list is written with apply. A null list is stored as the text "null".
     */
    public static void saveHybridWebExcludedApis(List<String> excludedApis) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(excludedApis);
        prefsEditor.putString("hybrid_web_excluded_apis", json);
        prefsEditor.apply();
    }

    /**
     * Any exception, for example while reaching AppController, is printed and swallowed, so the
     * flag is simply not stored.
     */
    public static void setVipMemberEnabled(boolean isPostPropertyVipMember) {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("vip_member_enabled", isPostPropertyVipMember);
            prefsEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void saveFeedbackIdsFromProperty(Map<String, String> feedbackIdsFromProperty) {
        // The log line calls size() first, so a null map throws before anything is written.
        CrashLogger.logError("jdoe", "setPropertyFeedbacksToAsk ---   " + feedbackIdsFromProperty.size());
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(feedbackIdsFromProperty);
        editor.putString("feedback_id_from_property", json);
        editor.commit();
    }

    public static Map<String, String> getFeedbackIdsFromProperty() {
        Map<String, String> feedbackIds = new HashMap<>();
        SharedPreferences pref = AppPreferences.getPreferences();
        Gson gson = new Gson();
        String json = pref.getString("feedback_id_from_property", "");
        if (json.isEmpty()) {
            return feedbackIds;
        }
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Returns Gson's decoded map directly. Malformed stored text is not caught and throws
        // JsonSyntaxException to the caller.
        return gson.fromJson(json, type);
    }


    public static void saveEnterGeofenceLocation(String locationGeo) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("enter_geofence_location", locationGeo);
        editor.commit();
    }

    public static String getEnterGeofenceLocation() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // The default is the text "0.0,0.0" rather than empty, so callers that split on the comma
        // get two numeric parts even when nothing was saved.
        return pref.getString("enter_geofence_location", "0.0,0.0");
    }

    /**
     * Owner geofences live under their own key, separate from the list that saveGeofences writes.
     * Both methods replace the whole list on each save.
     */
    public static void saveGeofenceOwner(List<GeofencingAdded> geofenceData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("geofence_owner", gson.toJson(geofenceData));
        editor.commit();
    }

    public static List<GeofencingAdded> getGeofencesOwner() {
        SharedPreferences pref = AppPreferences.getPreferences();
        List<GeofencingAdded> geoData = new ArrayList<>();
        Gson gson = new Gson();
        String json = pref.getString("geofence_owner", "");

        // An empty key gives a new ArrayList. Otherwise the list Gson decodes is returned, with no
        // catch for malformed text.
        if (json.isEmpty())
            return geoData;
        else {
            Type type = new TypeToken<List<GeofencingAdded>>() {
            }.getType();
            geoData = gson.fromJson(json, type);
            return geoData;
        }
    }

    /**
     * Same decode as getGeofencesOwner, for the non-owner key; here the empty default is a
     * LinkedList.
     */
    public static List<GeofencingAdded> getGeofences() {
        SharedPreferences pref = AppPreferences.getPreferences();
        List<GeofencingAdded> geoData = new LinkedList<>();
        Gson gson = new Gson();
        String json = pref.getString("geofence", "");

        if (json.isEmpty())
            return geoData;
        else {
            Type type = new TypeToken<List<GeofencingAdded>>() {
            }.getType();
            geoData = gson.fromJson(json, type);
            return geoData;
        }
    }

    /**
     * Replaces the whole list stored under the plain "geofence" key that getGeofences reads.
     */
    public static void saveGeofences(List<GeofencingAdded> geofenceData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("geofence", gson.toJson(geofenceData));
        editor.commit();
    }

    public static void saveEnterGeofenceDetails(String geofenceDetail) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("enter_geofence_details", geofenceDetail);
        editor.commit();
    }

    public static String getEnterGeofenceDetails() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getString("enter_geofence_details", "");
    }


    /**
     * Owner user data under its own key, which getGeofenceDataOwner reads back with the same list
     * decode.
     */
    public static void saveGeofenceDataOwner(List<GeofencingUserData> geofenceData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("geofenceData_owner", gson.toJson(geofenceData));
        editor.commit();
    }

    public static List<GeofencingUserData> getGeofenceDataOwner() {
        SharedPreferences pref = AppPreferences.getPreferences();
        List<GeofencingUserData> geoData = new ArrayList<>();
        Gson gson = new Gson();
        String json = pref.getString("geofenceData_owner", "");

        if (json.isEmpty())
            return geoData;
        else {
            Type type = new TypeToken<List<GeofencingUserData>>() {
            }.getType();
            geoData = gson.fromJson(json, type);
            return geoData;
        }
    }

    public static void saveGeofenceDataList(List<GeofencingUserData> geofenceData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("geofenceData", gson.toJson(geofenceData));
        editor.commit();
    }

    public static List<GeofencingUserData> getGeofenceData() {
        SharedPreferences pref = AppPreferences.getPreferences();
        List<GeofencingUserData> geoData = new LinkedList<>();
        Gson gson = new Gson();
        String json = pref.getString("geofenceData", "");

        if (json.isEmpty())
            return geoData;
        else {
            Type type = new TypeToken<List<GeofencingUserData>>() {
            }.getType();
            geoData = gson.fromJson(json, type);
            return geoData;
        }
    }


    /**
     * Keyed map form of the geofence user data, stored as one JSON object whose property names are
     * the map keys.
     */
    public static void saveGeofenceDataMap(Map<String, GeofencingUserData> geofenceData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("geofence_data_asmith", gson.toJson(geofenceData));
        editor.commit();
    }

    public static Map<String, GeofencingUserData> getGeofenceDataMap() {
        SharedPreferences pref = AppPreferences.getPreferences();
        Map<String, GeofencingUserData> geoData = new HashMap<>();
        Gson gson = new Gson();
        String json = pref.getString("geofence_data_asmith", "");

        if (json.isEmpty())
            return geoData;
        else {
            Type type = new TypeToken<Map<String, GeofencingUserData>>() {
            }.getType();
            geoData = gson.fromJson(json, type);
            return geoData;
        }
    }

    public static int getGeofenceRadiusInMetres() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // Radius in metres, with a default of 100 when no value has been stored.
        return pref.getInt("geofence_radius_in_metres", 100);
    }

    public static int getGeofenceTimeStay() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // Dwell time in milliseconds. The default of 900000 is 15 minutes (900000 / 60000).
        return pref.getInt("geofence_time_stay", 900000);
    }

    public static void saveGeofencePropertyList(Map<String, PropertyFeedbackItemToAsk> listPropertyData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("geofence_property_list", gson.toJson(listPropertyData));
        editor.commit();
    }

    /**
     * On any exception while decoding, the catch rewrites the stored value as an empty map's JSON
     * "{}" and returns that empty map, so the next read succeeds. The return inside finally also
     * discards any exception raised in the catch, including one from that rewrite.
     */
    public static Map<String, PropertyFeedbackItemToAsk> getGeofencePropertyList() {
        Map<String, PropertyFeedbackItemToAsk> listPropertyData = new HashMap<>();
        SharedPreferences pref = AppPreferences.getPreferences();
        Gson gson = new Gson();
        String json = pref.getString("geofence_property_list", "");
        CrashLogger.logError("jdoe", "getGeofencePropertyList json " + json);
        try {
            if (json.isEmpty()) {
                return listPropertyData;
            } else {
                Type type = new TypeToken<HashMap<String, PropertyFeedbackItemToAsk>>() {
                }.getType();
                listPropertyData = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            listPropertyData = new HashMap<>();
            saveGeofencePropertyList(listPropertyData);
        } finally {
            return listPropertyData;
        }
    }

    /**
     * Each needs-sync flag below is its own boolean, defaulting to false and written with commit.
     * A setter and its reader share one key string.
     */
    public static void setGeoDataNeedsSync(boolean needsSync) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("geo_data_info_need_to_sync", needsSync);
        editor.commit();
    }

    public static boolean isGeoDataNeedsSync() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("geo_data_info_need_to_sync", false);
    }

    public static void setOwnerGeoDataNeedsSync(boolean needsSync) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("owner_geo_data_info_need_to_sync", needsSync);
        editor.commit();
    }

    public static boolean isOwnerGeoDataNeedsSync() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("owner_geo_data_info_need_to_sync", false);
    }

    public static void setCallerIdNeedsSync(boolean needsSync) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("caller_id_info_need_to_sync", needsSync);
        editor.commit();
    }

    public static boolean isCallerIdNeedsSync() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("caller_id_info_need_to_sync", false);
    }

    public static void setUnknownCallerIdNeedsSync(boolean needsSync) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("unknown_caller_id_info_need_to_sync", needsSync);
        editor.commit();
    }

    public static boolean isUnknownCallerIdNeedsSync() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("unknown_caller_id_info_need_to_sync", false);
    }

    /**
     * Stored as a long. The Long parameter is unboxed, so passing null throws before anything is
     * staged.
     */
    public static void setFriendSyncTime(Long time) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("friend_sync_time", time);
        editor.commit();
    }

    public static long getFriendSyncTime() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getLong("friend_sync_time", 0);
    }

    public static void setPropertyFeedbackDataNeedsSync(boolean needsSync) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("property_feedback_data_info_need_to_sync", needsSync);
        editor.commit();
    }

    public static boolean isPropertyFeedbackNeedsSync() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("property_feedback_data_info_need_to_sync", false);
    }

    public static void setContactDataNeedsSync(boolean needsSync) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("contact_data_info_need_to_sync", needsSync);
        editor.commit();
    }

    public static boolean isContactDataNeedsSync() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("contact_data_info_need_to_sync", false);
    }

    public static boolean isSmsDataNeedsSync() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("sms_data_info_need_to_sync", false);
    }


    public static void setNotificationDataNeedsSync(boolean needsSync) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("notification_data_need_to_sync", needsSync);
        editor.commit();
    }

    public static boolean isNotificationDataNeedsSync() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("notification_data_need_to_sync", false);
    }

    public static void setUsePolling(boolean usePolling) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("use_polling", usePolling);
        editor.commit();
    }

    public static boolean shouldUsePolling() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("use_polling", false);
    }

    /**
     * Replaces the whole map with its JSON on every save; the values are Long.
     */
    public static void savePropertyInteractedTime(Map<String, Long> propertyInteractedTime) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(propertyInteractedTime);
        editor.putString("property_interacted_time", json);
        editor.commit();
    }

    public static Map<String, Long> getPropertyInteractedTime() {
        Map<String, Long> propertyInteractedTime = new HashMap<>();
        SharedPreferences pref = AppPreferences.getPreferences();
        Gson gson = new Gson();
        String json = pref.getString("property_interacted_time", "");
        if (json.isEmpty()) {
            return propertyInteractedTime;
        }
        // The TypeToken carries the Long value type, so Gson reads the numbers back as Long rather
        // than Double.
        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static void saveGeoNotifiedTime(Map<String, Long> geoNotifiedTime) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(geoNotifiedTime);
        editor.putString("geo_notified_time", json);
        editor.commit();
    }

    public static Map<String, Long> getGeoNotifiedTime() {

        Map<String, Long> geoNotifiedTime = new HashMap<>();
        SharedPreferences pref = AppPreferences.getPreferences();
        Gson gson = new Gson();
        String json = pref.getString("geo_notified_time", "");

        if (json.isEmpty()) {
            return geoNotifiedTime;
        }

        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static void savePropertyDataContactedGeofenced(Map<String, PropertyFeedbackItemToAsk> listPropertyData) {
        // size() is read for the log line, so the map must not be null.
        CrashLogger.logError("jdoe", "setPropertyDataForContactedOrGeofenced ---   " + listPropertyData.size());
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listPropertyData);
        editor.putString("property_data_contacted_geofenced", json);
        editor.commit();
    }

    public static Map<String, PropertyFeedbackItemToAsk> getPropertyDataContactedGeofenced() {
        Map<String, PropertyFeedbackItemToAsk> listPropertyData = new HashMap<>();
        SharedPreferences pref = AppPreferences.getPreferences();
        Gson gson = new Gson();
        String json = pref.getString("property_data_contacted_geofenced", "");

        if (json.isEmpty()) {
            return listPropertyData;
        }
        Type type = new TypeToken<HashMap<String, PropertyFeedbackItemToAsk>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static void savePropertyFeedbacksToAsk(Map<String, PropertyFeedbackItemToAsk> listPropertyData) {
        // As with the contacted-or-geofenced map, size() is read for logging, so a null map throws
        // before the write.
        CrashLogger.logError("jdoe", "setPropertyFeedbacksToAsk ---   " + listPropertyData.size());
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listPropertyData);
        editor.putString("property_feedback_to_ask", json);
        editor.commit();
    }

    public static Map<String, PropertyFeedbackItemToAsk> getPropertyFeedbacksToAsk() {
        Map<String, PropertyFeedbackItemToAsk> listPropertyData = new HashMap<>();
        SharedPreferences pref = AppPreferences.getPreferences();
        Gson gson = new Gson();
        String json = pref.getString("property_feedback_to_ask", "");

        if (json.isEmpty()) {
            return listPropertyData;
        }
        Type type = new TypeToken<HashMap<String, PropertyFeedbackItemToAsk>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * One-way: it marks the intro as shown, and isEarnIntroShown defaults to false.
     */
    public static void setEarnIntroShown() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("earn_intro", true);
        prefsEditor.commit();
    }

    public static boolean isEarnIntroShown() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("earn_intro", false);
    }

    public static void setLocationRequired(boolean isNeedLocation) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("location_required", isNeedLocation);
        prefsEditor.commit();
    }

    public static void setPhoneRequired(boolean isNeedPhone) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("phone_required", isNeedPhone);
        prefsEditor.commit();
    }

    public static void setStoryViewAudioUnmute(boolean isStoryViewAudioUnmute) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }

        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("story_view_audio_un_mute", isStoryViewAudioUnmute);
        editor.commit();

    }

    public static boolean isStoryViewAudioUnmuted() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // Defaults to true, so audio starts unmuted until false is stored.
        return pref.getBoolean("story_view_audio_un_mute", true);
    }

    public static void setPollLocation(boolean getLocation) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("poll_location", getLocation);
        editor.commit();
    }

    public static boolean isPollLocation() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("poll_location", false);
    }


    public static boolean isLocationRequired() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("location_required", false);
    }

    public static boolean isPhoneRequired() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("phone_required", false);
    }

    /**
     * The four premium-filter setters share one shape. Each resolves the context, stores under its
     * own key with apply, and prints and swallows any exception.
     */
    public static void setPremiumFilterEnabled(boolean isPostPropertyVipMember) {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("premiumFilterEnabled", isPostPropertyVipMember);
            prefsEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPremiumFilterResale(boolean isPostPropertyVipMember) {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("premium_filter_enabled_for_resale", isPostPropertyVipMember);
            prefsEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPremiumFilterCommercialRent(boolean isPostPropertyVipMember) {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("premium_filter_enabled_for_commercial_rent", isPostPropertyVipMember);
            prefsEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPremiumFilterCommercialResale(boolean isPostPropertyVipMember) {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("premium_filter_enabled_for_commercial_resale", isPostPropertyVipMember);
            prefsEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The matching getters default to false and also return false when any exception is thrown.
     */
    public static boolean isPremiumFilterEnabled() {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            return prefs.getBoolean("premiumFilterEnabled", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isPremiumFilterResale() {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            return prefs.getBoolean("premium_filter_enabled_for_resale", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isPremiumFilterCommercialRent() {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            return prefs.getBoolean("premium_filter_enabled_for_commercial_rent", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isPremiumFilterCommercialResale() {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }

            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            return prefs.getBoolean("premium_filter_enabled_for_commercial_resale", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static void saveInstanceId(String iid) {
        CrashLogger.logVerbose(logTag, "generated new instance ID: " + iid);
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("instance_id", iid);
        editor.commit();
    }

    /**
     * Uses the stored id when there is one. Otherwise it asks FirebaseInstanceId once, stores the
     * result with commit and returns it, so later calls keep returning that stored value.
     */
    public static String getInstanceId() {
        SharedPreferences preferences = getPreferences();
        String iid = preferences.getString("instance_id", "");
        if (TextUtils.isEmpty(iid)) {
            iid = FirebaseInstanceId.getInstance().getId();
            CrashLogger.logVerbose(logTag, "generating new instance ID: " + iid);
            saveInstanceId(iid);
            return iid;
        } else {
            CrashLogger.logVerbose(logTag, "using old instance ID: " + iid);
            return iid;
        }
    }

    public static boolean isTermsConditionAccepted() {
        SharedPreferences preferences = getPreferences();
        // Defaults to true, so a user with nothing stored counts as having accepted. The key
        // string must match the one setTermsConditionAccepted writes.
        return preferences.getBoolean("isTermnConditionAccepted", true);
    }

    public static void setTermsConditionAccepted(boolean isTermnConditionAccepted) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isTermnConditionAccepted", isTermnConditionAccepted);
        editor.commit();
    }

    public static boolean isCallerIdPopupEnabled() {
        SharedPreferences preferences = getPreferences();
        // Defaults to true, so the popup is enabled until it is turned off.
        return preferences.getBoolean("caller_id_popup_enable", true);
    }

    public static void setCallerIdPopupEnabled(boolean isCallerIdEnabled) {
        CrashLogger.logVerbose(logTag, "setting caller id popup status :" + isCallerIdEnabled);
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("caller_id_popup_enable", isCallerIdEnabled);
        editor.commit();
    }

    public static void setZopimInitiated(boolean isInitiated) {
        CrashLogger.logVerbose(logTag, "setting zopim status :" + isInitiated);
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("zopim_initiated", isInitiated);
        editor.commit();
    }

    public static boolean isZopimInitiated() {
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean("zopim_initiated", false);
    }

    public static void setActiveInternetAvailable(boolean isInternetAvailable) {
        CrashLogger.logVerbose(logTag, "setting internet status :" + isInternetAvailable);
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("active_internet_available", isInternetAvailable);
        editor.commit();
    }

    public static void setFurlencoAdEnabledInDetail(boolean isEnabled) {
        CrashLogger.logVerbose(logTag, "saving new status for furlenco in detail screen: " + isEnabled);
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_furlenco_ad_enabled_in_detail", isEnabled);
        editor.commit();
    }

    public static boolean isFurlencoAdEnabledInDetail() {
        SharedPreferences preferences = getPreferences();
        // Defaults to true, so the detail-screen ad stays on until false is stored.
        return preferences.getBoolean("is_furlenco_ad_enabled_in_detail", true);
    }

    /**
     * One-way flag set to true; this method cannot reset it.
     */
    public static void setPermissionAskedEver() {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isPermissionAskedEver", true);
        editor.commit();
    }

    /**
     * The Long parameter is unboxed for putLong, so null throws before the commit.
     */
    public static void setCallLogReadTime(Long time) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("call_log_read_time_period", time);
        editor.commit();
    }

    public static long getCallLogReadTime() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getLong("call_log_read_time_period", 0);
    }

    public static void setContactReadTime(Long time) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("contact_read_time_period", time);
        editor.commit();
    }

    public static long getContactReadTime() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getLong("contact_read_time_period", 0);
    }


    /**
     * Stores a long value that getHasFeedbackGiven reads back, where 0 is the default when nothing
     * has been recorded.
     */
    public static void setHasFeedbackGiven(long time) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("has_feedback_given", time);
        editor.apply();
    }

    public static long getHasFeedbackGiven() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getLong("has_feedback_given", 0);
    }


    public static Long getPropertyInteractedPeriod() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // The default is 30 days in milliseconds. 30*24*60*60 is 2,592,000 as an int, and the L on
        // 1000 makes the last multiplication long, giving 2,592,000,000, which would not fit in an
        // int.
        return pref.getLong("property_interacted_period", 30 * 24 * 60 * 60 * 1000L);
    }


    public static boolean shouldShowTruecallerButton() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // Reads the key ending in _new, which is the key written by the second of the two setters
        // below.
        return pref.getBoolean("show_truecaller_button_new", false);
    }

    public static void setTruecallerButton(boolean show) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("show_truecaller_button", show);
        editor.commit();
    }

    public static void setTruecallerButtonNew(boolean show) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("show_truecaller_button_new", show);
        editor.commit();
    }


    public static void setPlayServicesAvailable(boolean isAvailable) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isPlayServicesAvailable", isAvailable);
        editor.commit();
    }


    /**
     * Defaults to false, so availability has to be stored before this reports true.
     */
    public static boolean isPlayServicesAvailable() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getBoolean("isPlayServicesAvailable", false);
    }


    /**
     * Returns empty when nothing is saved. The two ids sit under separate keys written by
     * saveRegId and saveRegIdUnsecured.
     */
    public static String getRegId() {
        SharedPreferences preferences = getPreferences();
        String regId = preferences.getString("property_reg_id", "");

        CrashLogger.logVerbose(logTag, "registrationID: " + regId);


        return regId;
    }

    public static String getUnsecuredRegId() {
        SharedPreferences preferences = getPreferences();
        String regId = preferences.getString("property_reg_id_unsecured", "");

        CrashLogger.logVerbose(logTag, "registration ID: " + regId);


        return regId;
    }

    public static void saveRegId(String id) {
        SharedPreferences preferences = getPreferences();
        CrashLogger.logInfo(logTag, "Saving regId  " + id);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("property_reg_id", id);
        editor.commit();
    }

    public static void saveRegIdUnsecured(String id) {
        SharedPreferences preferences = getPreferences();
        CrashLogger.logInfo(logTag, "Saving regId unsecured  " + id);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("property_reg_id_unsecured", id);
        editor.commit();
    }

    public static long getCurrentTimeSeconds() {
        // Integer division truncates, so 1999 ms since the epoch gives 1 second.
        return System.currentTimeMillis() / 1000L;
    }


    public static void setTrackId(String trackId) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("trackId", trackId);
        prefsEditor.commit();
    }


    /**
     * Returns the stored id or, when it is empty, derives one with HashUtil.md5 over the device id
     * joined to a fixed suffix and stores it. The derivation has no random part, so clearing the
     * key and calling again gives the same id as long as getDeviceId2 returns the same value.
     */
    public static String getOrCreateTrackId() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        String trackId = prefs.getString("trackId", "");
        if(TextUtils.isEmpty(trackId)){
            CrashLogger.logVerbose(logTag,"before new trackID generated:--- "
                +AppUtilities2.getInstance().getDeviceId2(appContext));
            trackId = HashUtil.md5(AppUtilities2.getInstance().getDeviceId2(appContext)+":acmehomes");
            setTrackId(trackId);
            CrashLogger.logVerbose(logTag,"new trackID generated: "+trackId);
        }else{
            CrashLogger.logVerbose(logTag,"using old trackID: "+trackId);

        }
        return trackId;
    }

    /**
     * The typed helpers below write through a fresh editor with apply and read with the caller's
     * default. Reading a key with a different type than it was stored with makes SharedPreferences
     * throw ClassCastException.
     */
    public static void putInt2(String key, int value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    public static int getInt2(String key, int value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getInt(key, value);
    }

    public static void putLong2(String key, long value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putLong(key, value);
        prefsEditor.apply();
    }

    public static long getLong2(String key, long value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getLong(key, value);
    }

    /**
     * Backs several flag setters above, so those flags share its asynchronous apply timing.
     */
    public static void putBoolean2(String key, boolean value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    public static boolean getBoolean2(String key, boolean value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, value);
    }

    /** Whether list pages show the notify card's actions; off until the setting is stored. */
    public static boolean isNotifyCardEnabled() {
        return getBoolean2("notify_card_enabled", false);
    }

    public static void putFloat2(String key, float value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putFloat(key, value);
        prefsEditor.apply();
    }

    public static float getFloat2(String key, float value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getFloat(key, value);
    }

    /**
     * Unlike putConfigurationString, this leaves the cached Configuration untouched, even for the
     * "configuration" key.
     */
    public static void putString2(String key, String value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * Whether listing searches send the user id header; set by the server's configuration.
     */
    public static boolean shouldSendUserId() {
        return getBoolean2("send_user_id", false);
    }

    /**
     * Cookie names the server asks every request to carry (a JSON array); none when unset.
     */
    public static List<String> getDummyCookieNames() {
        List<String> names = new ArrayList<>();
        try {
            // If the stored text is not a JSON array, the constructor throws and an empty list
            // comes back. An element that getString cannot read stops the loop, keeping the names
            // read before it.
            JSONArray array = new JSONArray(getString2("dummy_cookie_names", "[]"));
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
        } catch (JSONException e) {
            CrashLogger.logException(e);
        }
        return names;
    }

    /**
     * A null defVal is passed straight through, so a missing key then yields null.
     */
    public static String getString2(String key, String defVal) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getString(key, defVal);
    }

    /**
     * SharedPreferences has no double type, so the exact bit pattern is stored as a long. 1.5 is
     * stored as 0x3FF8000000000000 and read back unchanged.
     */
    public static void putDouble(String key, double value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        prefsEditor.putLong(key, Double.doubleToRawLongBits(value));
        prefsEditor.apply();
    }

    public static double getDouble(String key, double defVal) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        // The default is encoded the same way, so getLong returns its bits when the key is
        // missing. A key written through putLong2 is reinterpreted as a double's bits rather than
        // converted.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defVal)));
    }

    public static String getImageSourceUrl() {
        try {
            // The try catches failures inside getString2, such as a ClassCastException when the
            // key holds a non-string. Both paths return the same default address.
            return AppPreferences.getString2("image_source", "https://assets.acmehomes.example");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        return "https://assets.acmehomes.example";
    }


    public static void savePhoneContactsData(String data) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("phone_contacts_data", data);
        editor.commit();
    }

    public static String getPhoneContactsData() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getString("phone_contacts_data", "");

    }



    public static void clearPhoneContactsData() {
        // Writes an empty string instead of removing the key, so getPhoneContactsData returns ""
        // either way.
        AppPreferences.getPreferences().edit().putString("phone_contacts_data", "").commit();
    }

    public static void clearPhoneKitkatData() {
        AppPreferences.getPreferences().edit().putString("phone_kitkat_data", "").commit();
    }

    public static void savePhoneContactsExisting(String data) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("phone_contacts_data_existing", data);
        editor.commit();
    }

    public static String getPhoneContactsExisting() {
        SharedPreferences pref = AppPreferences.getPreferences();
        String contents = pref.getString("phone_contacts_data_existing", "");
        if (contents == null) {
            return "";
        } else {
            return contents;
        }
    }

    public static void savePhoneCallLogs(String data) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("phone_call_logs_data_existing", data);
        editor.commit();
    }

    public static String getPhoneCallLogsExisting() {
        SharedPreferences pref = AppPreferences.getPreferences();
        String contents = pref.getString("phone_call_logs_data_existing", "");
        if (contents == null) {
            return "";
        } else {
            return contents;
        }
    }

    public static void savePhoneKitkatData(String data) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("phone_kitkat_data", data);
        editor.commit();
    }

    public static String getPhoneKitkatData() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getString("phone_kitkat_data", "");

    }

    public static void saveInstalledAppData(String packages) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("installed_app_data", packages);
        editor.commit();
    }

    public static String getInstalledAppData() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getString("installed_app_data", "");
    }

    /**
     * The list is stored as JSON, and getOfferCookies returns an empty LinkedList when nothing is
     * stored.
     */
    public static void saveOfferCookies(List<String> offerCookies) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("offercookie", gson.toJson(offerCookies));
        editor.commit();
    }

    public static List<String> getOfferCookies() {
        SharedPreferences pref = AppPreferences.getPreferences();
        List<String> offerCookies = new LinkedList<>();
        Gson gson = new Gson();
        String json = pref.getString("offercookie", "");

        if (json.isEmpty())
            return offerCookies;
        else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            offerCookies = gson.fromJson(json, type);
            return offerCookies;
        }
    }

    /**
     * Builds a JSON object whose keys are correctly spelt mail domains and whose values are arrays
     * of misspellings of each. JSONArray keeps repeats, so three variants in the first array
     * appear twice. Any exception is logged and null is returned.
     */
    public static String getEmailDomainCorrections() {
        try {
            JSONArray nobl = new JSONArray();
            nobl.put("gamail.com");
            nobl.put("gmail.coml");
            nobl.put("gmai.com");
            nobl.put("gamil.com");
            nobl.put("gmil.com");
            nobl.put("gmial.com");
            nobl.put("gmail.con");
            nobl.put("gmailcom");
            nobl.put("gmaol.com");
            nobl.put("gmeil.com");
            nobl.put("gamil.com");
            nobl.put("gmil.com");
            nobl.put("gma.com");
            nobl.put("hmail.com");
            nobl.put("gimal.com");
            nobl.put("gmill.com");
            nobl.put("gmai.com");
            nobl.put("gemail.com");
            nobl.put("gmail.in");
            nobl.put("gmail.co");
            nobl.put("gmail.cm");
            nobl.put("gmail.om");

            JSONArray rediff = new JSONArray();
            rediff.put("rediffmail.con");
            rediff.put("redifmail.con");
            rediff.put("redifmail.com");
            rediff.put("reddifmail.com");
            rediff.put("reddiffmail.com");
            rediff.put("rediff.com");
            rediff.put("redif.com");

            JSONArray hoyl = new JSONArray();
            hoyl.put("hotmaail.com");
            hoyl.put("hotmal.com");
            hoyl.put("hotmai.com");
            hoyl.put("hotmali.com");
            hoyl.put("hitmail.com");
            hoyl.put("hotmial.com");
            hoyl.put("hotmale.com");
            hoyl.put("homtail.com");
            hoyl.put("hotnail.com");
            hoyl.put("hormail.com");
            hoyl.put("hotmmail.com");

            JSONArray yahoo = new JSONArray();
            yahoo.put("yaho.co.in");
            yahoo.put("yaoo.co.in");
            yahoo.put("yaboo.co.in");
            yahoo.put("yahou.co.in");
            yahoo.put("uahoo.co.in");
            yahoo.put("yahoo.com");
            yahoo.put("yahoo.con");

            JSONArray outl = new JSONArray();
            outl.put("outllok.com");
            outl.put("outilook.com");

            JSONArray nb = new JSONArray();
            nb.put("acmehomes.com");
            nb.put("acmehomes.con");
            nb.put("acmehomes.im");
            nb.put("acmehoems.com");
            nb.put("acmehoems.con");
            nb.put("acmehoems.example");
            nb.put("acmehoems.im");


            JSONObject obj = new JSONObject();
            obj.put("gmail.com", nobl);
            obj.put("rediffmail.com", rediff);
            obj.put("acmehomes.example", nb);
            obj.put("hotmail.com", hoyl);
            obj.put("yahoo.co.in", yahoo);
            obj.put("outlook.com", outl);

            return obj.toString();
        } catch (Exception e) {
            CrashLogger.logException(e);

        }
        return null;
    }

    public static String getFeedbackCategoriesJson() {
        // Reads the asset file on every call; nothing is cached.
        return AppUtilities2.readAssetFile("feedback_categories.json");
    }

    /**
     * A saved copy under the versioned key "navigation_items_v8" takes precedence over the bundled
     * asset. Any read or decode failure is logged and yields an empty list.
     */
    public static List<NBMenuItem> getNavigationMenuItems() {
        try {
            String savedJson = getString2("navigation_items_v8", "");
            String json = TextUtils.isEmpty(savedJson) ? AppUtilities2.readAssetFile("navigation_items.json") : savedJson;
            Type type = new TypeToken<List<NBMenuItem>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            CrashLogger.logException(e);
            return new ArrayList<>();
        }
    }

    public static String getHostAndPath(String url) {
        String hostAndPath;
        // Returns "" for null or empty input instead of handing it to Uri.parse; otherwise it
        // works like getUrlHostPath.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            hostAndPath = uri.getHost() + uri.getPath();
        } else {
            hostAndPath = "";
        }
        return hostAndPath;
    }

    /**
     * Uses the given context, falling back to the application context, but does not store it in
     * appContext. It still replaces the static prefs field.
     */
    public static Boolean isCpmsPm(Context context) {
        if (context == null) {
            context = AppController.getInstance().getApplicationContext();
        }
        prefs = context.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_cpms_pm", false);
    }

    public static void setCpmsPm(Boolean newStatus) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // newStatus is a Boolean unboxed for putBoolean, so null throws here.
        prefsEditor.putBoolean("is_cpms_pm", newStatus);
        prefsEditor.apply();
    }

    public static boolean isSignupV2() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        // Defaults to "v2". Only the text "v1" in any case turns it off, so "V1" gives false, and
        // any other text, including "v3", gives true.
        String str = prefs.getString("show_signup_login", "v2");
        if (str == null) {
            return true;
        }
        return !str.equalsIgnoreCase("v1");
    }


    /**
     * The stored key is key + "_" + tag, so key "orm_new_leads_last_visit" with tag "t1" becomes
     * "orm_new_leads_last_visit_t1". getOrmVisitDetails builds the same key and returns 0 when it
     * is unset.
     */
    public static void setOrmVisitDetails(String key, String tag) {
        long time = AppUtilities2.getUtcTimeMillis();
        CrashLogger.logVerbose(logTag, "Setting ORM visit : " + key + "=>" + time);
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key + "_" + tag, time);
        editor.apply();
    }

    public static long getOrmVisitDetails(String key, String tag) {
        SharedPreferences preferences = getPreferences();
        return preferences.getLong(key + "_" + tag, 0);
    }

    /**
     * Seeds each of the four ORM timestamps for this tag with the current time, but only when it
     * is still 0, so an earlier visit time is kept. The checks read stored state, and all four
     * writes share one editor and one apply.
     */
    public static void setOrmVisitTimeStamp(String tag) {
        long time = AppUtilities2.getUtcTimeMillis();
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (getOrmVisitDetails(ORM_NEW_LEADS_LAST_VISIT, tag) == 0)
            editor.putLong(ORM_NEW_LEADS_LAST_VISIT + "_" + tag, time);
        if (getOrmVisitDetails(ORM_INTERESTED_LEADS_LAST_VISIT, tag) == 0)
            editor.putLong(ORM_INTERESTED_LEADS_LAST_VISIT + "_" + tag, time);
        if (getOrmVisitDetails(ORM_WISHLISTED_LEADS_LAST_VISIT, tag) == 0)
            editor.putLong(ORM_WISHLISTED_LEADS_LAST_VISIT + "_" + tag, time);
        if (getOrmVisitDetails(ORM_REJECTED_LEADS_LAST_VISIT, tag) == 0)
            editor.putLong(ORM_REJECTED_LEADS_LAST_VISIT + "_" + tag, time);
        editor.apply();
    }


    /**
     * RM keys carry no tag suffix, and this method uses commit where the ORM variant uses apply.
     */
    public static void setRmVisitDetails(String key) {
        long time = AppUtilities2.getUtcTimeMillis();
        CrashLogger.logVerbose(logTag, "Setting RM visit : " + key + "=>" + time);
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, time);
        editor.commit();
    }

    /**
     * Same first-visit seeding as setOrmVisitTimeStamp, for the four untagged RM keys, read
     * through getLongByKey with a default of 0.
     */
    public static void setRmVisitTimeStamp() {
        long time = AppUtilities2.getUtcTimeMillis();
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (getLongByKey(RM_NEW_LEADS_LAST_VISIT) == 0)
            editor.putLong(RM_NEW_LEADS_LAST_VISIT, time);
        if (getLongByKey(RM_INTERESTED_LEADS_LAST_VISIT) == 0)
            editor.putLong(RM_INTERESTED_LEADS_LAST_VISIT, time);
        if (getLongByKey(RM_WISHLISTED_LEADS_LAST_VISIT) == 0)
            editor.putLong(RM_WISHLISTED_LEADS_LAST_VISIT, time);
        if (getLongByKey(RM_REJECTED_LEADS_LAST_VISIT) == 0)
            editor.putLong(RM_REJECTED_LEADS_LAST_VISIT, time);
        editor.commit();
    }


    /**
     * Prefixes for the per-tag ORM visit times; the stored key appends "_" and the tag.
     */
    private static final String ORM_NEW_LEADS_LAST_VISIT = "orm_new_leads_last_visit";
    private static final String ORM_INTERESTED_LEADS_LAST_VISIT = "orm_interested_leads_last_visit";
    private static final String ORM_WISHLISTED_LEADS_LAST_VISIT = "orm_wishlisted_leads_last_visit";
    private static final String ORM_REJECTED_LEADS_LAST_VISIT = "orm_rejected_leads_last_visit";
    /**
     * Untagged RM visit keys, used as stored.
     */
    private static final String RM_NEW_LEADS_LAST_VISIT = "rm_new_leads_last_visit";
    private static final String RM_INTERESTED_LEADS_LAST_VISIT = "rm_interested_leads_last_visit";
    private static final String RM_WISHLISTED_LEADS_LAST_VISIT = "rm_wishlisted_leads_last_visit";
    private static final String RM_REJECTED_LEADS_LAST_VISIT = "rm_rejected_leads_last_visit";


    /**
     * Replaces the whole list with its JSON on every save; getPropertyFeedbackData decodes it with
     * a List TypeToken.
     */
    public static void savePropertyFeedbackData(List<PropertyFeedbackByUserItem> feedbackData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(feedbackData);
        editor.putString("property_feedback_data", json);
        editor.commit();
    }

    public static List<PropertyFeedbackByUserItem> getPropertyFeedbackData() {
        SharedPreferences pref = AppPreferences.getPreferences();
        List<PropertyFeedbackByUserItem> listPropertyData = new LinkedList<>();
        Gson gson = new Gson();
        String json = pref.getString("property_feedback_data", "");

        if (json.isEmpty()) {
            return listPropertyData;
        } else {
            Type type = new TypeToken<List<PropertyFeedbackByUserItem>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }


    /**
     * Map of visit counts stored as a JSON object. Gson reads the values back as Integer through
     * the TypeToken.
     */
    public static void savePropertyVisitFrequency(Map<String, Integer> frequencyData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(frequencyData);
        editor.putString("property_visit_frequency", json);
        editor.commit();
    }

    public static Map<String, Integer> getPropertyVisitFrequency() {
        SharedPreferences pref = AppPreferences.getPreferences();
        Map<String, Integer> listData = new HashMap<>();
        Gson gson = new Gson();
        String json = pref.getString("property_visit_frequency", "");

        if (json.isEmpty()) {
            return listData;
        } else {
            Type type = new TypeToken<Map<String, Integer>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }


    public static void savePropertyVisitFrequencyTooFreq(Map<String, Long> frequencyTooFreqData) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(frequencyTooFreqData);
        editor.putString("property_visit_frequency_too_freq", json);
        editor.commit();
    }

    public static Map<String, Long> getPropertyVisitFrequencyTooFreq() {
        SharedPreferences pref = AppPreferences.getPreferences();
        Map<String, Long> listData = new HashMap<>();
        Gson gson = new Gson();
        String json = pref.getString("property_visit_frequency_too_freq", "");

        if (json.isEmpty()) {
            return listData;
        } else {
            Type type = new TypeToken<Map<String, Long>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }


    /**
     * Any decode failure is logged. An empty or malformed value, or one that decodes to null,
     * gives a new empty ArrayList.
     */
    public static List<HybridApp> getHybridApps() {
        try {

            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }
            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            String str = prefs.getString("hybrid_urls", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                Type targetClassType = new TypeToken<List<HybridApp>>() {
                }.getType();
                List<HybridApp> apps = gson.fromJson(str, targetClassType);
                if (apps != null) {
                    return apps;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return new ArrayList<>();
    }

    public static void saveHybridApps(List<HybridApp> hybridApps) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(hybridApps);
        prefsEditor.putString("hybrid_urls", json);
        prefsEditor.apply();
    }

    /**
     * All five fields are staged on one editor and committed together, so they are written as one
     * change.
     */
    public static void saveRelationshipManager(String rmId, String rmName, String rmEmail, String rmPhone, String userId) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("rm_id", rmId);
        editor.putString("rm_name", rmName);
        editor.putString("rm_email", rmEmail);
        editor.putString("rm_phone", rmPhone);
        editor.putString("rmUserId", userId);
        editor.commit();
    }

    /**
     * Updates only the id, leaving the name, email, phone and user id from an earlier
     * saveRelationshipManager.
     */
    public static void saveRmId(String rmId) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("rm_id", rmId);
        editor.commit();
    }

    public static RelationshipManager getRelationshipManager() {
        // Missing fields come back as empty strings, so the object is built even when nothing has
        // been saved.
        SharedPreferences pref = AppPreferences.getPreferences();
        return new RelationshipManager(
                pref.getString("rm_id", ""),
                pref.getString("rm_name", ""),
                pref.getString("rm_email", ""),
                pref.getString("rm_phone", ""),
                pref.getString("rmUserId", ""));
    }


    public static String getRmId() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getString("rm_id", "");
    }

    /** Where the commercial plan page was opened from, e.g. "from:contact_owner". */
    public static void setCommercialPlanSource(String source) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("commercial_plan_source", source);
        editor.commit();
    }

    public static void setRmCustomerId(String rmCustomerId) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("rm_customer_id", rmCustomerId);
        editor.commit();
    }

    public static void setRmAvailable(boolean status) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("rm_available", status);
        editor.commit();
    }

    public static boolean isRmAvailable() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // Defaults to false until availability is stored.
        return pref.getBoolean("rm_available", false);
    }

    // Firebase Auth Token
    public static String getFirebaseAuthToken() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getString("user_firebase_auth_token", "");
    }

    /**
     * Ignores empty tokens and skips the write when the stored token is already equal, so repeated
     * saves of the same value cause no disk write. The commit result is only logged.
     */
    public static void saveFirebaseAuthToken(String token) {
        CrashLogger.logVerbose(logTag, "write token");
        if (!TextUtils.isEmpty(token)) {
            String currentToken = getFirebaseAuthToken();
            if (!currentToken.equals(token)) {
                SharedPreferences pref = AppPreferences.getPreferences();
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("user_firebase_auth_token", token);
                boolean editSubmit = editor.commit();
                CrashLogger.logVerbose(logTag, "write status: " + editSubmit);
            } else {
                CrashLogger.logVerbose(logTag, "same token already saved");
            }
        }
    }


    /**
     * Looks up the configuration JSON for commercial rent or commercial buy and finds the property
     * type whose key equals configItem.getKey(). It collects that type's locality entries, key to
     * display name, in their JSON order. With property type "OFFICE" holding one locality entry
     * {key "A", displayName "B"}, the table holds A mapped to B.
     */
    public static EntryTable getLocalityTypes(ConfigItem configItem, PropertyItem.ProductType productType) {
        LinkedHashMap<String, String> moleculesMap = new LinkedHashMap<>();
        if (configItem != null) {
            String jsonString;
            if (productType == PropertyItem.ProductType.COMMERCIAL_RENT) {
                jsonString = SecurePref.COMMERCIAL_RENT_ENUMS.getString();
            } else if (productType == PropertyItem.ProductType.COMMERCIAL_BUY) {
                jsonString = SecurePref.COMMERCIAL_BUY_ENUMS.getString();
            } else {
                jsonString = null;
            }
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject rootJsonObject = new JSONObject(jsonString);
                    JSONArray propertyJsonArray = rootJsonObject.optJSONArray("commercialPropertyTypes");
                    // optJSONArray returns null when the array is missing, and calling length() on
                    // it then throws. The catch logs it, and the entries gathered so far are
                    // returned.
                    for (int i = 0; i < propertyJsonArray.length(); i++) {
                        JSONObject jsonObject = propertyJsonArray.optJSONObject(i);
                        if (TextUtils.equals(configItem.getKey(), jsonObject.optString("key"))) {
                            JSONArray localityJsonArray = jsonObject.optJSONArray("commercialLocalityTypes");
                            for (int j = 0; j < localityJsonArray.length(); j++) {
                                JSONObject locJsonObj = localityJsonArray.optJSONObject(j);
                                moleculesMap.put(locJsonObj.optString("key"), locJsonObj.optString("displayName"));
                            }
                            // Stops after the first property type with a matching key, so a later
                            // entry with the same key is ignored.
                            break;
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }
        // The table is returned even when empty, for example for a non-commercial product type or
        // a null configItem.
        return new EntryTable("LocalityType", moleculesMap);
    }

    /**
     * Commercial rent and buy read their stored configuration JSON. Any other product type, or an
     * empty stored value, gets the built-in defaults. Malformed JSON is handled differently: the
     * catch leaves the map empty or partial, and that table is returned, not the defaults.
     */
    public static EntryTable getPropertyTypes(PropertyItem.ProductType productType) {
        String jsonString;
        if (productType == PropertyItem.ProductType.COMMERCIAL_RENT) {
            jsonString = SecurePref.COMMERCIAL_RENT_ENUMS.getString();
        } else if (productType == PropertyItem.ProductType.COMMERCIAL_BUY) {
            jsonString = SecurePref.COMMERCIAL_BUY_ENUMS.getString();
        } else {
            jsonString = null;
        }
        if (!TextUtils.isEmpty(jsonString)) {
            LinkedHashMap<String, String> propertyTypesMap = new LinkedHashMap<>();
            try {
                JSONObject rootJsonObject = new JSONObject(jsonString);
                JSONArray propertyJsonArray = rootJsonObject.optJSONArray("commercialPropertyTypes");
                for (int i = 0; i < propertyJsonArray.length(); i++) {
                    JSONObject jsonObject = propertyJsonArray.optJSONObject(i);
                    // LinkedHashMap keeps the JSON order. A repeated key keeps its first position
                    // but takes the later display name.
                    propertyTypesMap.put(jsonObject.optString("key"), jsonObject.optString("displayName"));
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            return new EntryTable("PropertyType", propertyTypesMap);
        }
        return getDefaultPropertyTypes();
    }

    private static EntryTable getDefaultPropertyTypes() {
        // Six fixed entries in display order, used only when no commercial configuration applies.
        return new EntryTable("PropertyType", new LinkedHashMap<String, String>() {{
            put("OFFICE", "Office");
            put("COWORKING", "Co-Working");
            put("RETAIL", "Retail");
            put("RESTAURANT_OR_CAFE", "Restaurant/Cafe");
            put("INDUSTRIAL", "Industrial");
            put("OTHER", "Other Business");
        }});
    }

    /**
     * Stored with apply. A null list becomes the text "null", which getOrmConversations decodes to
     * null and answers with an empty list.
     */
    public static void saveOrmConversations(ArrayList<Conversation>list) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString("orm_conversation_list", json);
        prefsEditor.apply();
    }

    public static ArrayList<Conversation> getOrmConversations() {
        try {
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }
            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            String str = prefs.getString("orm_conversation_list", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                Type targetClassType = new TypeToken<List<Conversation>>() {
                }.getType();
                // Gson builds an ArrayList for a List type by default, and this assignment to
                // ArrayList relies on that. A different list class would fail the cast, and the
                // catch below would return an empty list.
                ArrayList<Conversation> conversation = gson.fromJson(str, targetClassType);
                if (conversation != null) {
                    return conversation;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return new ArrayList<>();
    }

    public static boolean isFirstTimeRmLeads() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // Defaults to true, so the first-time state holds until false is stored.
        return pref.getBoolean("first_time_rm_leads", true);

    }

    public static void setFirstTimeRmLeads(boolean isFirstTime) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("first_time_rm_leads", isFirstTime);
        editor.commit();
    }

    public static int getPropertyVisitFrequencyNumber() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // Defaults to 3 when no count has been stored.
        return pref.getInt("visit_frequency_number", 3);
    }

    public static int getPropertyVisitFrequencyTimeStay() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // The default is one day in milliseconds, 24*60*60*1000 = 86,400,000, which fits in an
        // int.
        return pref.getInt("visit_frequency_number_stay", 24 * 60 * 60 * 1000);
    }

    public static void setContactInterestSyncTime() {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        // Stores seconds, not milliseconds, through getCurrentTimeSeconds, matching the units that
        // isContactInterestStale compares.
        editor.putLong("contact_interest_sync_time", AppPreferences.getCurrentTimeSeconds());
        editor.commit();
    }

    public static long getContactInterestSyncTime() {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getLong("contact_interest_sync_time", 0);
    }

    /**
     * Stale when more than 604,800 seconds (seven days) have passed since the last sync. A
     * never-synced value of 0 is stale at once. A sync at second 1,000,000 read at 1,604,800 is
     * not stale; read at 1,604,801 it is.
     */
    public static boolean isContactInterestStale() {
        long currentTime = getCurrentTimeSeconds();
        long lastSyncTime = getContactInterestSyncTime();
        long syncIntervalInSeconds = 60 * 60 * 24 * 7; // 7 days
        return (currentTime - lastSyncTime) > syncIntervalInSeconds;
    }

    public static void saveRelocationForCorporatePref(String relocationPref) {
        SharedPreferences pref = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("relocationForCorporatePref", relocationPref);
        editor.commit();
    }

    public static PlanUrl getPlanUrls() {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }

        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        String savedObj = prefs.getString("nb_plan_urls", "");

        Gson gson = new Gson();
        // Gson returns null for empty text, and the check below then substitutes a new PlanUrl, so
        // callers get an object when nothing is saved. Malformed saved text throws to the caller.
        PlanUrl urls = gson.fromJson(savedObj, PlanUrl.class);

        if (TextUtils.isEmpty(savedObj)) {
            urls = new PlanUrl();
        }

        return urls;
    }

    public static String getPlanPagePayButtonText() {
        // Falls back to "Subscribe" when no button text has been stored.
        return getString2("plan_page_pay_button_text", "Subscribe");
    }

    public static boolean isUserDisguised() {
        SharedPreferences pref = AppPreferences.getPreferences();
        // Reads the flag that setUserField writes under "isUserDisguiseOrNC", where a write also
        // posts the show or hide popup event.
        return pref.getBoolean("isUserDisguiseOrNC", false);
    }

    /**
     * The default of 0 doubles as "not yet set" for the RM visit seeding above.
     */
    public static long getLongByKey(String key) {
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getLong(key, 0);
    }

    /**
     * Behaves like getBoolean2 with a fixed default of false.
     */
    public static boolean getBooleanByKey(String key) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }

        prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }


    static private final String TAG_MAX_FEEDBACK_THRESHOLD_FOR_CALLER_ID = "max_feedback_threshold_for_caller_id";

    public static int getMaxFeedbackThresholdForCallerId() {
        // The default of 60 applies when no threshold is stored under this key.
        int threshold = 60;
        SharedPreferences pref = AppPreferences.getPreferences();
        return pref.getInt(TAG_MAX_FEEDBACK_THRESHOLD_FOR_CALLER_ID, threshold);
    }

    /**
     * Each call builds a new list, so a caller may change it without affecting other callers.
     */
    public static ArrayList<String> getCommercialFilterTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("Property Type");
        titles.add("Building Type");
        return titles;
    }

    public static ArrayList<String> getRoomFilterTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("Room Type");
        titles.add("Tenant Type");
        return titles;
    }

    public static ArrayList<String> getBudgetFilterTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("Budget");
        return titles;
    }

    public static ArrayList<String> getPgFilterTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("PG For");
        titles.add("Room Type");
        return titles;
    }

    public static ArrayList<String> getPlotFilterTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("Price Range");
        titles.add("Plot Area");
        return titles;
    }

    public static ArrayList<String> getResidentialFilterTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("Building Type");
        titles.add("BHK Type");
        titles.add("Budget");
        return titles;
    }

    /**
     * Positions 2 to 4 map to lead types. Any other position, including 0 and 1, gives an empty
     * string.
     */
    public static String getServiceLeadType(int position) {
        switch (position) {
            case 2:
                return "PACKERS_AND_MOVERS";
            case 3:
                return "SALE_AGREEMENT";
            case 4:
                return "PROPERTY_LEGAL_SERVICES";
            default:
                return "";
        }
    }

    /**
     * Same position scheme as getServiceLeadType, with a different set of lead types.
     */
    public static String getHomeServiceLeadType(int position) {
        switch (position) {
            case 2:
                return "RENTAL_AGREEMENT";
            case 3:
                return "HS_PAINTING_LEAD";
            case 4:
                return "HS_CLEANING_LEAD";
            default:
                return "";
        }
    }

    /**
     * Each row holds five strings in a fixed order, the first a path such as "tenant/plan". The
     * commercial rows come first, and "tenant/plan" also occurs inside "commercial/tenant/plan".
     * So a first-match substring search over this list reaches the commercial row before the plain
     * one.
     */
    public static ArrayList<String[]> getPlanCategoryRows() {
        ArrayList<String[]> list = new ArrayList<String[]>();
        list.add(new String[]{"commercial/tenant/plan", "Hi, I can help you find a preferred property. What is your rental budget?", "CommercialTenantPlans", "ANDROID_APP-TENANT_PLAN", "House Hunting Solutions"});
        list.add(new String[]{"commercial/owner/plan", "Hi, I can assist you find tenants for your property. What rent are you expecting?", "CommercialOwnerPlans", "ANDROID_APP-OWNER_PLAN", "Want to list your property?"});
        list.add(new String[]{"commercial/seller/plan", " Hi, Do you need assistance in selling your property faster? What is the Sale price that you expect?", "CommercialSellerPlans", "ANDROID_APP-OWNER_PLAN", "Want to list your property?"});
        list.add(new String[]{"commercial/buyer/plan", "Hi, I can help you with selection of the right plan for Buying. What is your budget for buying?", "CommercialBuyerPlans", "ANDROID_APP-OWNER_PLAN", "Want to list your property?"});
        list.add(new String[]{"tenant/plan", "Hi, I can help you find a preferred house. What is your rental budget?", "TenantPlans", "ANDROID_APP-TENANT_PLAN", "House Hunting Solutions"});
        list.add(new String[]{"owner/plan", "Hi, I can assist you find tenants for your house. What rent are you expecting?", "OwnerPlans", "ANDROID_APP-OWNER_PLAN", "Want to list your property?"});
        list.add(new String[]{"seller/plan", " Hi, Do you need assistance in selling your house faster? What is the Sale price that you expect?", "SellerPlans", "ANDROID_APP-SELLER_PLAN", "Want to list your property?"});
        list.add(new String[]{"buyer/plan", "Hi, I can help you with selection of the right plan for Buying. What is your budget for buying?", "BuyerPlans", "ANDROID_APP-BUYER_PLAN", "Want to buy a property?"});
        list.add(new String[]{"owner-freedom", "Hi, I can assist you find tenants for your house. What rent are you expecting?", "OwnerFreedomPlans", "ANDROID_APP-OWNER_PLAN", "Want to list your property?"});
        return list;
    }

    /**
     * Returns the cached Configuration when there is one. Otherwise it decodes the stored JSON,
     * caches a non-null result and returns it. An empty value, a null decode or an exception
     * yields a new Configuration that is not cached, so the next call reads the file again.
     */
    public static Configuration getConfiguration() {
        try {
            // Copying the static field into a local reads it once, so the null check and the
            // return see the same object.
            Configuration cached = cachedConfiguration;
            if (cached != null) {
                return cached;
            }
            if (appContext == null) {
                appContext = AppController.getInstance().getApplicationContext();
            }
            prefs = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE);
            String json = prefs.getString("configuration", "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Configuration configuration = gson.fromJson(json, Configuration.class);
                if (configuration != null) {
                    cachedConfiguration = configuration;
                    return configuration;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return new Configuration();
    }

    /**
     * For the "configuration" key, decodes the value first and refreshes the cache when it decodes
     * to an object, then stores the raw text with apply. If decoding throws, the exception leaves
     * before putString, so neither the cache nor the file changes. A null key throws at equals.
     */
    public static void putConfigurationString(String key, String value) {
        if (appContext == null) {
            appContext = AppController.getInstance().getApplicationContext();
        }
        prefsEditor = appContext.getSharedPreferences("no_broker_pref", Context.MODE_PRIVATE).edit();
        if (key.equals("configuration")) {
            Gson gson = new Gson();
            Configuration configuration = gson.fromJson(value, Configuration.class);
            if (configuration != null) {
                cachedConfiguration = configuration;
            }
        }
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }


    /**
     * Maps stored keys to display labels for one form choice. NULL, with empty strings, is what
     * both lookups return when nothing matches, and getList leaves it out.
     */
    public enum KeyHolderType {
        I_HAVE_KEYS("I_HAVE_KEYS", "I will show"),
        NEED_HELP("NEED_HELP", "Need Help"),
        NEIGHBOURS("NEIGHBOURS", "Neighbours"),
        FRIENDS_RELATIVES("FRIENDS_RELATIVES", "Friends/Relatives"),
        SECURITY("SECURITY", "Security"),
        TENANTS("TENANTS", "Tenants"),
        OTHERS("OTHERS", "Others"),
        NULL("", "");
        public String key;
        public String displayValue;

        KeyHolderType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        /**
         * Matches the exact display text. A null or unknown argument returns NULL, because equals
         * with it is false for every entry.
         */
        public static KeyHolderType find(String displayValue) {
            for (KeyHolderType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            return NULL;
        }

        /**
         * Exact, case-sensitive key match. findByKey("") returns the first entry with an empty
         * key, which is NULL.
         */
        public static KeyHolderType findByKey(String key) {
            for (KeyHolderType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }

        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            KeyHolderType[] values = values();
            for (KeyHolderType value : values) {
                list.add(value.displayValue);
            }
            // remove with an object drops the first "" entry, NULL's label, so the list holds the
            // seven real labels in declaration order.
            list.remove(NULL.displayValue);
            return list;
        }

        /**
         * Returns the position of the key's label in getList, plus one when ignoreZeroPosition is
         * set. "SECURITY" is at index 4, so the result is 4 or 5. An unknown key maps to NULL,
         * whose "" is not in the list, so 0 comes back; with ignoreZeroPosition false that is also
         * the first entry's position.
         */
        public static int getPosition(String value, boolean ignoreZeroPosition) {
            String val = findByKey(value).displayValue;
            if (getList().contains(val)) {
                return getList().indexOf(val) + (ignoreZeroPosition ? 1 : 0);
            }
            return 0;
        }
    }

    /**
     * Two real choices plus NULL. getPosition("FREEHOLD", false) is 1, and with ignoreZeroPosition
     * it is 2.
     */
    public enum OwnershipType {
        LEASEHOLD("LEASEHOLD", "On Lease"),
        FREEHOLD("FREEHOLD", "Self Owned"),
        NULL("", "");
        public String key;
        public String displayValue;

        OwnershipType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        public static OwnershipType find(String displayValue) {
            for (OwnershipType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            return NULL;
        }

        public static OwnershipType findByKey(String key) {
            for (OwnershipType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }

        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            OwnershipType[] values = values();
            for (OwnershipType value : values) {
                list.add(value.displayValue);
            }
            list.remove(NULL.displayValue);
            return list;
        }

        public static int getPosition(String value, boolean ignoreZeroPosition) {
            String val = findByKey(value).displayValue;
            if (getList().contains(val)) {
                return getList().indexOf(val) + (ignoreZeroPosition ? 1 : 0);
            }
            return 0;
        }
    }

    public enum PropertyAgeType {
        UNDER_CONSTRUCTION("UNDER_CONSTRUCTION", "Under Construction"),
        LESS_THAN_A_YEAR("LESS_THAN_A_YEAR", "Less than a Year"),
        ONE_TO_5_YEARS("ONE_TO_5_YEARS", "1 to 5 year"),
        FIVE_TO_10_YEARS("FIVE_TO_10_YEARS", "5 to 10 year"),
        MORE_THAN_10_YEAR("MORE_THAN_10_YEAR", "More than 10 year"),
        NULL("", "");
        public String key;
        public String displayValue;

        PropertyAgeType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        public static PropertyAgeType find(String displayValue) {
            for (PropertyAgeType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            return NULL;
        }

        public static PropertyAgeType findByKey(String key) {
            for (PropertyAgeType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }

        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            PropertyAgeType[] values = values();
            for (PropertyAgeType value : values) {
                list.add(value.displayValue);
            }
            list.remove(NULL.displayValue);
            // UNDER_CONSTRUCTION is listed only when AppController's userStatusCode is 206, so
            // positions shift with it. ONE_TO_5_YEARS is at index 1 without it and at index 2 with
            // it.
            if (AppController.getInstance().userStatusCode != 206) {
                list.remove(UNDER_CONSTRUCTION.displayValue);
            }
            return list;
        }

        /**
         * Reads userStatusCode through getList, so the UNDER_CONSTRUCTION key gives 0 when the
         * code is not 206, because its label is then absent.
         */
        public static int getPosition(String value, boolean ignoreZeroPosition) {
            String val = findByKey(value).displayValue;
            if (getList().contains(val)) {
                return getList().indexOf(val) + (ignoreZeroPosition ? 1 : 0);
            }
            return 0;
        }
    }

    /**
     * PREVIOUSLY_RENTED is at index 2, so its getPosition is 2, or 3 with ignoreZeroPosition.
     */
    public enum RentingHistoryType {
        FIRST_TIME_RENTING("FIRST_TIME_RENTING", "First Time Renting"),
        CURRENTLY_RENTED("CURRENTLY_RENTED", "Currently Rented"),
        PREVIOUSLY_RENTED("PREVIOUSLY_RENTED", "Previously Rented"),
        NULL("", "");
        public String key;
        public String displayValue;

        RentingHistoryType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        public static RentingHistoryType find(String displayValue) {
            for (RentingHistoryType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            return NULL;
        }

        public static RentingHistoryType findByKey(String key) {
            for (RentingHistoryType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }

        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            RentingHistoryType[] values = values();
            for (RentingHistoryType value : values) {
                list.add(value.displayValue);
            }
            list.remove(NULL.displayValue);
            return list;
        }

        public static int getPosition(String value, boolean ignoreZeroPosition) {
            String val = findByKey(value).displayValue;
            if (getList().contains(val)) {
                return getList().indexOf(val) + (ignoreZeroPosition ? 1 : 0);
            }
            return 0;
        }
    }

    /**
     * NONE is a real choice labelled "None" at index 0, distinct from NULL, so getPosition("NONE",
     * false) and an unknown key both return 0.
     */
    public enum ParkingType {
        NONE("NONE", "None"),
        PUBLIC_RESERVED("PUBLIC_RESERVED", "Public Reserved"),
        PUBLIC("PUBLIC", "Public"),
        RESERVED("RESERVED", "Reserved"),
        NULL("", "");
        public String key;
        public String displayValue;

        ParkingType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        public static ParkingType find(String displayValue) {
            for (ParkingType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            return NULL;
        }

        public static ParkingType findByKey(String key) {
            for (ParkingType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }

        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            ParkingType[] values = values();
            for (ParkingType value : values) {
                list.add(value.displayValue);
            }
            list.remove(NULL.displayValue);
            return list;
        }

        public static int getPosition(String value, boolean ignoreZeroPosition) {
            String val = findByKey(value).displayValue;
            if (getList().contains(val)) {
                return getList().indexOf(val) + (ignoreZeroPosition ? 1 : 0);
            }
            return 0;
        }
    }

    /**
     * COMMON sits at index 2, so getPosition("COMMON", true) returns 3.
     */
    public enum UsageType {
        NONE("NONE", "None"),
        PERSONAL("PERSONAL", "Personal"),
        COMMON("COMMON", "Common"),
        NULL("", "");
        public String key;
        public String displayValue;

        UsageType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        public static UsageType find(String displayValue) {
            for (UsageType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            return NULL;
        }

        public static UsageType findByKey(String key) {
            for (UsageType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }

        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            UsageType[] values = values();
            for (UsageType value : values) {
                list.add(value.displayValue);
            }
            list.remove(NULL.displayValue);
            return list;
        }

        public static int getPosition(String value, boolean ignoreZeroPosition) {
            String val = findByKey(value).displayValue;
            if (getList().contains(val)) {
                return getList().indexOf(val) + (ignoreZeroPosition ? 1 : 0);
            }
            return 0;
        }
    }

    /**
     * DG_BACKUP sits at index 1, so getPosition("DG_BACKUP", false) returns 1.
     */
    public enum PowerBackupType {
        FULL("FULL", "Full"),
        DG_BACKUP("DG_BACKUP", "DG Backup"),
        NEED_TO_ARRANGE("NEED_TO_ARRANGE", "Need To Arrange"),
        NULL("", "");
        public String key;
        public String displayValue;

        PowerBackupType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        public static PowerBackupType find(String displayValue) {
            for (PowerBackupType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            return NULL;
        }

        public static PowerBackupType findByKey(String key) {
            for (PowerBackupType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }

        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            PowerBackupType[] values = values();
            for (PowerBackupType value : values) {
                list.add(value.displayValue);
            }
            list.remove(NULL.displayValue);
            return list;
        }

        public static int getPosition(String value, boolean ignoreZeroPosition) {
            String val = findByKey(value).displayValue;
            if (getList().contains(val)) {
                return getList().indexOf(val) + (ignoreZeroPosition ? 1 : 0);
            }
            return 0;
        }
    }

    public enum IdealForType {
        BANK("BANK", "Bank"),
        SERVICE_CENTER("SERVICE_CENTER", "Service Center"),
        SHOWROOM("SHOWROOM", "Showroom"),
        ATM("ATM", "ATM"),
        RETAIL("RETAIL", "Retail"),
        NULL("", "");
        public String key;
        public String displayValue;

        IdealForType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        public static IdealForType find(String displayValue) {
            for (IdealForType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            IdealForType value = NULL;
            value.key = displayValue;
            return value;
        }

        public static IdealForType findByKey(String key) {
            for (IdealForType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }

        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            IdealForType[] values = values();
            for (IdealForType value : values) {
                list.add(value.displayValue);
            }
            list.remove(NULL.displayValue);
            return list;
        }

        /**
         * Unlike the other enums, this getPosition has no offset flag and returns the plain index,
         * or 0 for an unknown key; "ATM" gives 3.
         */
        public static int getPosition(String value) {
            String val = findByKey(value).displayValue;
            if (getList().contains(val)) {
                return getList().indexOf(val);
            }
            return 0;
        }
    }

    public enum CommercialSpaceType {
        OFFICE("OFFICE", "Office"),
        COWORKING("COWORKING", "Co-working"),
        SHOP("SHOP", "Shop"),
        SHOWROOM("SHOWROOM", "Showroom"),
        GODOWN_WAREHOUSE("GODOWN_WAREHOUSE", "Godown/Warehouse"),
        INDUSTRIAL_BUILDING("INDUSTRIAL_BUILDING", "Industrial Building"),
        INDUSTRIAL_SHED("INDUSTRIAL_SHED", "Industrial Shed"),
        NULL("", "");
        public String key;
        public String displayValue;

        CommercialSpaceType(String key, String displayValue) {
            this.key = key;
            this.displayValue = displayValue;
        }

        public static CommercialSpaceType find(String displayValue) {
            for (CommercialSpaceType value : values()) {
                if (value.displayValue.equals(displayValue)) {
                    return value;
                }
            }
            return NULL;
        }


        public static CommercialSpaceType findByKey(String key) {
            for (CommercialSpaceType value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
            return NULL;
        }


        public static List<String> getList() {
            List<String> list = new ArrayList<>();
            CommercialSpaceType[] values = values();
            for (CommercialSpaceType value : values) {
                list.add(value.displayValue);
            }
            list.remove(NULL.displayValue);
            return list;
        }


        /**
         * Same result as the other getPosition methods, built step by step. For "SHOWROOM" the
         * index is 3, and ignoreZeroPosition adds one to give 4. An unknown key stays at 0,
         * because the increment sits inside the contains check.
         */
        public static int getPosition(String value, boolean ignoreZeroPosition) {
            CommercialSpaceType propertyType = findByKey(value);
            String val = propertyType.displayValue;

            int i = 0;
            if (getList().contains(val)) {
                i = (getList().indexOf(val));
                if (ignoreZeroPosition) {
                    i++;
                }
            }
            return i;
        }


    }

    public enum InteractionEventType {
        AD_CLICK,
        AD_VIEW,
        PROPERTY_CLICK,
        PROPERTY_VIEW,
        ACTIVITY_HUB_VIEW
    }

    /** The screen a shortlist action came from. */
    public enum SourceScreen {
        MAP
    }

    public enum InteractionStatus {
        VIEWED,
        CLICKED,
        SKIPPED
    }

    public enum DisplayStyle {
        PIP,
        BOTTOM_NUDGE,
        DIALOG,
        HOME_DIALOG_FRAGMENT
    }

    public enum MediaType {
        IMAGE,
        LOTTIE,
        VIDEO,
        GIF,
        SCRATCH_CARD,
        GENERIC
    }

}
