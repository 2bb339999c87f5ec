/*
 * Turns an incoming link or push payload into app navigation and search state. processDeepLink is
 * the main entry: it reads the link from intent extras and records campaign values. It then tries
 * a long, ordered list of URL fragments, and anything unmatched goes to handleDeeplinkResponse,
 * which asks the server for an activity type and passes the answer to handleDeepLink.
 * resolveShortUrl expands short links and feeds the full URL back into processDeepLink, so one
 * link can pass through several methods before a screen opens. The parse methods rebuild a
 * PropertySearchData from a search URL and are picked later by parseByType from the stored listing
 * type. Server calls run through ApiRequestHandler subclasses whose callbacks do the navigation,
 * most of them behind a progress dialog.
 */
package com.selrezo.app.utilities;

import static com.selrezo.app.utilities.AppUtilities2.containsIgnoreCase;
import static com.selrezo.app.utilities.AppUtilities2.getLocalitiesByPlaceId;
import static com.selrezo.app.utilities.AppUtilities2.getLocalityLabel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBSearchPropertyActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.NBWebViewFragmentGeneralActivity;
import com.selrezo.app.activities.NewCommercialPostYourRequirementActivity;
import com.selrezo.app.activities.PostUrRequirementActivity;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertySearchData;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.activities.BuyerPlansActivity;
import com.selrezo.app.activities.CorporatePlanOfferActivity;
import com.selrezo.app.activities.FeedbackActivity;
import com.selrezo.app.activities.MyAppointmentsActivity;
import com.selrezo.app.activities.MyListingsActivity;
import com.selrezo.app.activities.NBClickNEarnUploadPhotos;
import com.selrezo.app.activities.NBManagePropertyLanding;
import com.selrezo.app.activities.NBMyProfileActivity;
import com.selrezo.app.activities.NBMyRewards;
import com.selrezo.app.activities.NBPostPropertyDetailStep1;
import com.selrezo.app.activities.NbMyFreePlanActivity;
import com.selrezo.app.activities.NbMyOwnerPlanActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.NbPaymentInitiate;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.SellerPlansActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import com.selrezo.app.activities.AssurePlanActivity;
import com.selrezo.app.activities.CommercialBuyerPlansActivity;
import com.selrezo.app.activities.CommercialOwnerPlansActivity;
import com.selrezo.app.activities.CommercialSellerPlansActivity;
import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.activities.HybridVideoCallActivity;
import com.selrezo.app.activities.NewPostYourPropertyActivity;
import com.selrezo.app.activities.ProjectPageActivity;
import com.selrezo.app.activities.PropertySelectionSheetActivity;
import com.selrezo.app.activities.RentedOutFeedbackFromOwner;
import com.selrezo.app.features.call_logs_list.activities.CallLogsActivity;
import java.util.List;
import java.util.Set;
import android.content.Context;
import android.os.Bundle;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.activities.PlotInDetailActivity;
import com.selrezo.app.activities.ReactivationPropertyActivity;
import com.selrezo.app.models.User;
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot;
import chat.LoginEvent;
import org.json.JSONException;

/**
 * Routes deep links into app screens. Its state lives in one shared instance, and many parsed
 * values go into AppController fields, so they carry over from one link to the next.
 *
 * Turns sale and rent search deeplinks into a PropertySearchData. Recognized query values are
 * written onto AppController, and the final object is built from those fields rather than from
 * local variables.
 *
 * Resolves deep links, short links and session state by calling the server and then opening the
 * matching screen. Every navigation from a server callback goes through launchWithBackStack
 * with this handler, so state such as the pending product type is read from the same instance.
 */
public class DeeplinkHandler {

    /**
     * The shared handler. getInstance creates it on the first call without any locking, and every
     * later caller gets this same object with whatever its fields hold from earlier links.
     */
    private static DeeplinkHandler instance;
    /**
     * Commercial tenant plan URL worked out in processDeepLink before runAfterUtmTracking starts.
     * The deferred Runnable reads this field only after the tracking request returns, so it must
     * live on the instance rather than in a local variable.
     */
    String hybridUrl;
    /**
     * Set to true by the search and detail branches of handleDeepLink and processDeepLink. It is
     * set back to false when processDeepLink receives a null, empty or literal "null" link.
     */
    boolean deeplinkHandled = false;
    /**
     * Relationship-manager lead id taken from an rmlead query parameter in processDeepLink, or
     * reset to empty there for every other link. openPropertyDeeplink reads it inside its response
     * callback, so the value used is the one held when the server answers.
     */
    private String rmLeadId = "";

    /**
     * These three fields receive the activity type, query string and property id from the server's
     * answer in handleDeeplinkResponse, just before they are handed to handleDeepLink as
     * arguments.
     */
    String activityType = "";
    String deepLinkQueryParams = "";
    String deepLinkPropertyId = "";


    /**
     * Marks the next handleDeeplinkResponse answer as a chat answer. processDeepLink sets it just
     * before posting a chat URL, and the response callback resets it before using it, so only that
     * one answer takes the chat path.
     */
    private boolean chatRequested = false;

    /**
     * Returns the shared handler, building it on the first call; all later calls return the same
     * object.
     */
    public static DeeplinkHandler getInstance(){
        if(instance == null){
            instance = new DeeplinkHandler();
        }
        return instance;
    }

    /**
     * Opens the post-requirement screen for the product type named in the link, but only when the
     * link also carries showAlerts=true in any case. Each query piece is matched with
     * containsIgnoreCase on its whole key=value text. Its value is the text between the first and
     * second '='. Any failure, for example a link without '?' making urlComponents[1] throw, is
     * logged and nothing opens.
     */
    private void openPostRequirementFromLink(String deepLinkUrl, Activity context) {
        try {
            String showAlerts = "";
            String productType = "";
            // Example: a link ending in '?showAlerts=true&productType=rent' splits into
            // 'showAlerts=true' and 'productType=rent', which gives showAlerts 'true' and
            // productType 'rent'.
            String[] urlComponents = deepLinkUrl.split("\\?");
            String[] params = urlComponents[1].split("&");
            for (String param : params) {
                // showAlerts is tested first, so a piece whose text holds both words is read as
                // showAlerts. A piece such as 'showAlerts=' with nothing after the '=' throws and
                // is logged, because String.split drops trailing empty strings and index 1 does
                // not exist.
                if(AppUtilities2.containsIgnoreCase(param,"showAlerts")){
                    showAlerts = param.split("=")[1];
                }else if(AppUtilities2.containsIgnoreCase(param,"productType")){
                    productType =  param.split("=")[1];
                }
            }

            // All three conditions must hold. When showAlerts is absent or not 'true', or
            // productType is absent, the method ends without opening anything.
            if(!TextUtils.isEmpty(showAlerts) && "true".equalsIgnoreCase(showAlerts) && !TextUtils.isEmpty(productType)){
                // Lower-casing lets the labels match spellings such as 'Rent' or 'PG'. Residential
                // types go to PostUrRequirementActivity and the two commercial types go to
                // NewCommercialPostYourRequirementActivity. resale and sale share 202, flatmate
                // and flatmates share 204, and commercial_buy and commercial_sale share 206. The
                // first argument, 3, is the same in every case, and an unknown type reaches the
                // default label and opens nothing.
                switch (productType.toLowerCase()){
                    case "rent" : PostUrRequirementActivity.startWithType(context,3, 201); break;
                    case "commercial_rent" : NewCommercialPostYourRequirementActivity.launch(context,3,205); break;
                    case "resale" :  PostUrRequirementActivity.startWithType(context,3,202); break;
                    case "sale" :  PostUrRequirementActivity.startWithType(context,3,202); break;
                    case "flatmate" : PostUrRequirementActivity.startWithType(context,3,204); break;
                    case "flatmates" : PostUrRequirementActivity.startWithType(context,3,204); break;
                    case "pg" : PostUrRequirementActivity.startWithType(context,3,203); break;
                    case "commercial_buy" : NewCommercialPostYourRequirementActivity.launch(context,3,206); break;
                    case "commercial_sale" : NewCommercialPostYourRequirementActivity.launch(context,3,206); break;
                    default:
                        //noop
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Splits a raw query string into a map of URL-decoded keys and values. Null or empty input
     * returns Collections.emptyMap, which is immutable, so callers must not add to the result.
     * Pieces without '=' are skipped, and a repeated key keeps its last value. Example:
     * 'utm_source=a%20b&flag&=x&utm_medium=c' gives utm_source 'a b' and utm_medium 'c', skips
     * 'flag', and maps the empty key to null.
     */
    private Map<String, String> parseQueryParams(String qstr)
            throws UnsupportedEncodingException {
        if (qstr == null || qstr.isEmpty()) {
            return Collections.emptyMap();
        }
        final String[] arr = qstr.split("&");
        final Map<String, String> map = new HashMap<String, String>();
        for (final String s : arr) {
            if (!s.contains("=")) {
                continue;
            }

            // The key ends at the first '=', so a value may itself contain '='; 'a=b=c' gives key
            // 'a' and value 'b=c'.
            final int index = s.indexOf('=');
            // URLDecoder turns '+' into a space and throws IllegalArgumentException on a bad
            // escape such as '%zz'. Only UnsupportedEncodingException is declared, so that other
            // exception reaches the caller's outer catch instead of the local one.
            final String key = URLDecoder
                    .decode(s.substring(0, index), "UTF-8");
            String value = null;
            // When '=' is the first character, index is 0, the key is the empty string and the
            // value stays null instead of being decoded.
            if (index > 0) {
                value = URLDecoder.decode(s.substring(index + 1), "UTF-8");
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Starts a screen on top of a new task built from NBLauncherActivity, so Back from the target
     * screen returns to the launcher. A non-empty passedUrl takes priority over the intent: a
     * HybridGenericActivity intent carrying the URL in its 'url' extra replaces the intent, and
     * the original intent is not added. The shown callers pass either an intent with a null URL or
     * a null intent with a URL.
     */
    private void launchWithBackStack(Intent intent, String passedUrl, Activity context) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
        // addParentStack first adds any parent activities declared for NBLauncherActivity, and the
        // launcher itself is then added explicitly as the next entry.
        stackBuilder.addParentStack(NBLauncherActivity.class);
        stackBuilder.addNextIntent(new Intent(context, NBLauncherActivity.class));
        // passedUrl is checked for null before isEmpty, so both null and an empty string mean that
        // no URL is given.
        if (passedUrl != null && !passedUrl.isEmpty()) {
            intent = new Intent(context, HybridGenericActivity.class)
                    .putExtra("url", passedUrl);
            stackBuilder.addNextIntent(intent);
        }else if(intent != null){
            stackBuilder.addNextIntent(intent);
        }
        // The flags are set on the same Intent object that was already added to the builder. The
        // builder holds that reference until startActivities, so the flags still take effect on
        // the top screen. NO_ANIMATION suppresses its opening transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // startActivities launches every collected intent in order, so the last one added is the
        // one the user sees, with the launcher beneath it.
        stackBuilder.startActivities();
    }

    /**
     * Hands the URL to any installed app that handles ACTION_VIEW. When resolveActivity finds
     * none, the link is dropped without a message instead of throwing ActivityNotFoundException.
     */
    private void openExternalUrl(String url, Activity context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) !=null) {
            context.startActivity(intent);
        }
    }

    /**
     * Selects a city by finding its name in the link text. Every supported city is checked and
     * each match is saved. When several names appear in the URL, the match that comes last in the
     * supported list is the one kept. A null or empty URL changes nothing at all.
     */
    private void applyCityFromUrl(String deepLinkUrl) {
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            for (City city : AppPreferences.getSupportedCities()) {
                if (AppUtilities2.containsIgnoreCase(deepLinkUrl, city.getName())) {
                    AppPreferences.saveSelectedCity(city);
                }
            }
            // searchLocationNames is set from the selected city even when no name matched, so it
            // then holds the city selected before this call.
            AppController.getInstance().searchLocationNames = AppPreferences.getSelectedCity().name;
        }
    }

    /**
     * Sends a non-empty ptk query value to the auto-login endpoint. If the server answers with
     * statusCode 200, it refreshes the user session through refreshUserSession. The request runs
     * in the background: processDeepLink keeps routing the same link while it is in flight, and no
     * activity is closed here.
     */
    private void verifyPtkThenFinish(String url, Activity context) {
        Uri uri = Uri.parse(url);
        // getQueryParameter returns the decoded value. A missing ptk and an empty ptk both skip
        // the request.
        if (uri.getQueryParameter("ptk") != null && !uri.getQueryParameter("ptk").equals("")) {
            final String ptk = uri.getQueryParameter("ptk");
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    // noop
                }

                @Override
                public String getUrl() {
                    // The decoded ptk is appended after 'ptk=' without being encoded again.
                    return ApiUrls.autoLoginUrl + "ptk=" + ptk;
                }

                @Override
                public void onStringResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any other statusCode, or a body that is not JSON, leaves the session as
                        // it is. Parse errors are logged.
                        if (jsonObject.optString("statusCode").equalsIgnoreCase("200")) {
                            // refreshUserSession runs with no visible loader and no follow-up
                            // action.
                            DeeplinkHandler.this.refreshUserSession(context);
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                }
            }.postFormForString(1);
        }
    }

    /**
     * Runs onDone at once when the URL has no 'utm_source' text; this test is case-sensitive.
     * Otherwise it shows a wait dialog, posts the full URL as requestedUrl to the marketing-lead
     * endpoint, and runs onDone when the request ends, on success or on error. Tracking therefore
     * only delays the navigation and never prevents it.
     */
    private void runAfterUtmTracking(String url, Runnable onDone, Activity context) {
        if (!url.contains("utm_source")) {
            onDone.run();
            return;
        }

        // The user can cancel the dialog, but cancelling only hides it; onDone still runs when the
        // request finishes.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        dialog.setMessage(context.getString(R.string.please_wait_));
        dialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                // noop
            }

            @Override
            public void onStringResponse(String result) {
                // The response body is never read; only the arrival of an answer matters. The
                // dialog is closed before onDone opens the next screen.
                dismissDialogSafely(dialog, context);
                onDone.run();
            }

            @Override
            public Map<String, String> buildParams() {
                // super.buildParams supplies the common parameters and requestedUrl is added to
                // that map, so the map returned by the superclass has to accept new entries.
                Map<String, String> params = super.buildParams();
                params.put("requestedUrl", url);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.marketingLeadUrl;
            }

            @Override
            public void onError(VolleyError error) {
                // On error the dialog is closed and the shared error handling in super.onError
                // runs before onDone, so the user still reaches the plan screen.
                dismissDialogSafely(dialog, context);
                super.onError(error);
                onDone.run();
            }
        }.postFormForString(1);
    }

    /**
     * Opens web content either in a custom tab or in NBWebViewFragmentGeneralActivity, then
     * finishes the calling activity in both cases. The custom tab, with request code 1010, is
     * chosen when AppController.launchSource contains any entry of the '::'-separated list from
     * AppPreferences.getChromeValue. The web view screen receives the Uri from getReferrerUri in
     * its 'uri' extra.
     */
    private void routeToWebView(Activity context) {
        // The stored list is also written into AppController.isInitialized before it is split, so
        // that field holds the same text afterwards.
        AppController.getInstance().isInitialized = AppPreferences.getChromeValue();
        String[] webViewDomainWhitelist = AppController.getInstance().isInitialized.split("::");
        Uri uri = AppUtilities2.getReferrerUri(context);
        boolean enforceSocialMedia = false;

        // The loop does not stop at the first match; any single match is enough to set
        // enforceSocialMedia.
        for (int i = 0; i < webViewDomainWhitelist.length; i++) {
            if (AppUtilities2.containsIgnoreCase(AppController.getInstance().launchSource, webViewDomainWhitelist[i])) {
                enforceSocialMedia = true;
            }
        }

        if (enforceSocialMedia) {
            AppUtilities2.getInstance().displayChromeCustomTab(context, 1010);
            // finish runs right after the next screen starts, so the activity that received the
            // link does not remain under it.
            context.finish();
        } else {
            Intent i = new Intent(context, NBWebViewFragmentGeneralActivity.class);
            i.putExtra("uri", uri);
            launchWithBackStack(i, null, context);
            context.finish();
        }
    }

    /**
     * Closes a progress dialog only when it exists and its activity is not finishing. Dismissing a
     * dialog whose window is being torn down can throw, and anything thrown anyway is logged
     * instead of reaching the caller.
     */
    private void dismissDialogSafely(ProgressDialog dialog, Activity context) {
        try {
            if (dialog != null && !context.isFinishing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Opens NBLauncherActivity as a new task with displayView true and the given screenType,
     * source and url extras, so the launcher decides which screen to show. The callers here pass
     * 11 with empty source and url, or 9 with 'deeplink' and the link as url.
     */
    private void startLauncherWithScreen(int screenType, String returnDeeplink, String url, Activity context) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
        stackBuilder.addParentStack(NBLauncherActivity.class);
        stackBuilder.addNextIntent(new Intent(context, NBLauncherActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("displayView", true)
                .putExtra("screenType", screenType)
                .putExtra("source", returnDeeplink)
                .putExtra("url", url));
        stackBuilder.startActivities();
    }


    /**
     * Opens sign-up without checking login state, so every caller checks login first. With the v2
     * flag, clear runs and the single sign-up activity starts for result with request code 2001,
     * which returns its result to the calling activity. Otherwise openOwnerSignup handles the
     * flow.
     */
    private void startSignUpIfNeeded(Activity context) {
        if(AppPreferences.isSignupV2()){
            clear();
            context.startActivityForResult(new Intent(context,NBSingleSignUpFlowActivity.class),2001);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(context);
        }
    }

    /**
     * Opens NBSearchPropertyActivity in metro mode with the city and product type from the
     * server's deep link data, placed above the launcher by launchWithBackStack.
     */
    private void openMetroSearch(String city, String propertyType, Activity context) {
        Intent intent = new Intent(context,NBSearchPropertyActivity.class);
        intent.putExtra("isMetro", true);
        intent.putExtra("city",city);
        intent.putExtra("propertyType",propertyType);
        launchWithBackStack(intent, null, context);
    }

    /**
     * Starts NBLauncherActivity with a plain intent and closes the current activity, with no back
     * stack or flags.
     */
    private void restartLauncher(Activity context) {
        context.startActivity(new Intent(context, NBLauncherActivity.class));
        context.finish();
    }

    /**
     * Rebuilds a sale search from a link's query string. listingType is set to 202 first, so a
     * later parseByType call comes back here. Each piece is matched against a fixed chain of words
     * and its value is stored on AppController, and the chain stops at the first match, so word
     * order matters. Range pieces are checked separately afterwards. A URL without '?' makes
     * urlComponents[1] throw out of this method, because nothing here catches it.
     */
    public PropertySearchData buildSearchDataFromUrl(String url) {

        AppController.getInstance().listingType = 202;
        String urlComponents[] = url.split("\\?");
        String params[] = urlComponents[1].split("&");
        PropertySearchData data = new PropertySearchData();
        // The city is applied before the loop, so searchLocationNames starts as the city name and
        // a searchParam piece later replaces it with the locality label.
        applyCityFromUrl(url);
        String[] viewportRange = null;
        String[] priceRange = null;
        for (int i = 0; i < params.length; i++) {

            // containsIgnoreCase compares the whole 'key=value' text, so a word inside a value can
            // also select a branch. A piece such as 'nbplace=' with nothing after the '=' throws,
            // because split drops the empty tail and index 1 is missing.
            if (AppUtilities2.containsIgnoreCase(params[i], "nbplace")) {
                AppController.getInstance().placeId = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "lat_lng")) {
                // lat_lng holds 'latitude,longitude'. Example: 'lat_lng=12.97,77.59' sets latitude
                // 12.97 and longitude 77.59. A value without a comma, or a part that is not a
                // number, throws out of the method.
                AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
            } else if (AppUtilities2.containsIgnoreCase(params[i], "tenantType")) {
                AppController.syncError = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "orderBy")) {
                AppController.getInstance().productTypeName = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "nearby")) {
                // Only the word 'true', in any case, turns nearby on; every other value sets it to
                // false.
                AppController.getInstance().showNearbyProperties = params[i].split("=")[1].equalsIgnoreCase("true") ? true : false;
            } else if (AppUtilities2.containsIgnoreCase(params[i], "price")) {
                // 'price' is tested before 'propertyage', so a price piece is stored here, and the
                // range checks below the chain read the same piece again.
                AppController.refreshToken = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "propertyage")) {
                // Every piece containing 'propertyage' stops here, so the later property_age
                // branch is reached only for the spelling with an underscore.
                AppController.deviceToken = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "exclusiveProperty")) {
                AppController.isSyncing = Boolean.parseBoolean(params[i].split("=")[1]);
            } else if (params[i].split("=").length > 0 && params[i].split("=")[0].equalsIgnoreCase("type")) {
                // type is compared as an exact key rather than by containment, since other keys
                // such as propType also contain the word 'type'.
                AppController.authError = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "topPropertyId")) {
                AppController.lastSource = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "propType")) {
                AppController.pushToken = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "nbFr")) {
                AppController.lastTarget = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "furnishing")) {
                AppController.getInstance().emailButton = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "parking")) {
                AppController.getInstance().planButton = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "security")) {
                AppController.lastState = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "gfloor")) {
                // gfloor is tested before floor because a gfloor piece also contains 'floor' and
                // would otherwise be taken by the floor branch.
                AppController.lastStage = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "floor")) {
                AppController.getInstance().ctaContainer = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "hideAlreadySeen")) {
                AppController.lastStep = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "withPics")) {
                AppController.getInstance().priceRow = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "property_age") || AppUtilities2.containsIgnoreCase(params[i], "propertyage")) {
                AppController.lastMode = params[i].split("=")[1];

                AppController.deviceToken = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "searchParam")) {
                // searchParam holds one or more locality ids. getLocalitiesByPlaceId turns them
                // into a map, and the first entry's coordinates become the search point. With
                // exactly one entry its place id replaces placeId. With more,
                // isMultiLocalitySearch is set and placeId keeps its earlier value. An empty map
                // makes iterator().next() throw NoSuchElementException, which is caught after
                // searchParams and the label are already set.
                try {
                    AppController.getInstance().searchParams = params[i].split("=")[1];
                    AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                    AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                    AppController.getInstance().latitude = (AppController.getInstance().getLocalityMap()).values().iterator().next().getLatitude();
                    AppController.getInstance().longitude = (AppController.getInstance().getLocalityMap()).values().iterator().next().getLongitude();
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().isMultiLocalitySearch = false;
                        AppController.getInstance().placeId = (AppController.getInstance().getLocalityMap()).values().iterator().next().getPlaceId();
                    } else {
                        AppController.getInstance().isMultiLocalitySearch = true;
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
            // These checks sit outside the chain, so they run for every piece, including pieces
            // the chain already handled. When several area pieces appear, the last one decides
            // viewportRange.
            if (AppUtilities2.containsIgnoreCase(params[i], "carpetArea")) {
                data.setAreaSeekbar(true);
                viewportRange = params[i].split("=")[1].split(",");
            } else if(AppUtilities2.containsIgnoreCase(params[i], "plotArea")) {
                data.setPlotAreaSeekbar(true);
                viewportRange = params[i].split("=")[1].split(",");
            }
            // A 'price' piece fills both the raw text on the search object and the two-part range.
            // 'farea' is read only when the piece is not a price piece.
            if (AppUtilities2.containsIgnoreCase(params[i], "price")) {
                data.setRent_property(params[i].split("=")[1]);
                priceRange = params[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(params[i], "farea")) {
                viewportRange = params[i].split("=")[1].split(",");
            }
            // Only the presence of exclusiveProperty matters here, so 'exclusiveProperty=false'
            // still marks it selected; the parsed boolean went to isSyncing in the chain above.
            if (AppUtilities2.containsIgnoreCase(params[i], "exclusiveProperty")) {
                data.setExclusivePropertySelected(true);
            }
        }
        // The search is built only when a place id or search params exist on AppController. Those
        // fields are not cleared by this method, so a value left there by an earlier link also
        // passes this check.
        if ((AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) ||
                (AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty())) {
            AppController.getInstance().sectionA = true;
            data.setGFloor(AppController.lastStage);
            // security is forwarded only when it holds 'true' or 'false'. Any other text leaves
            // the search object's security setting untouched.
            if (AppUtilities2.containsIgnoreCase(AppController.lastState, "true") || AppUtilities2.containsIgnoreCase(AppController.lastState, "false")) {
                data.setSecurity(Boolean.parseBoolean(AppController.lastState));
            }
            data.setFloors(AppController.getInstance().ctaContainer);
            data.setHideAlreadySeen(AppController.lastStep);
            // availability and leaseType come from AppController fields that this method never
            // writes, so they carry whatever an earlier parser stored there.
            data.setAvailability(AppController.lastPhase);
            data.setOrderBy(AppController.getInstance().productTypeName);
            data.setLeaseType(AppController.getInstance().ownerRow);
            data.setFurnishing(AppController.getInstance().emailButton);
            data.setParking(AppController.getInstance().planButton);
            data.setShowNearByPropertiesFromFilter(AppController.getInstance().showNearbyProperties);
            // deviceToken feeds both propertyAge here and propertyStatus below, so the two always
            // get the same value.
            data.setPropertyAge(AppController.deviceToken);
            data.setPlaceId(AppController.getInstance().placeId);
            data.setLatitude(AppController.getInstance().latitude);
            data.setLongitude(AppController.getInstance().longitude);
            data.setTenantType_property(AppController.syncError);
            data.setSale_price(AppController.refreshToken);
            data.setPropertyStatus(AppController.deviceToken);
            data.setType_property(AppController.authError);
            data.setTopPropertyID(AppController.lastSource);
            data.setPropType(AppController.pushToken);
            data.setSearchParams(AppController.getInstance().searchParams);
            data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            data.setLocalityMap(AppController.getInstance().getLocalityMap());
            // parseFilterParams reads further filters from the whole URL. A non-empty result also
            // marks the filter as applied further down.
            HashMap<String, Boolean> secondarySearchData = AppUtilities2.getInstance().parseFilterParams(url, true);
            data.setResidentPropertyMap(secondarySearchData);

            // A price range is used only when it has exactly two parts and both pass isDigitsOnly.
            // Example: 'price=500000,2500000' sets min and max through
            // getMinFromActualValue(500000) and getMaxFromActualValue(2500000). 'price=500000' has
            // one part and falls back to 0 and AppPreferences.threshold62. A digit string beyond
            // int range makes Integer.parseInt throw out of the method.
            if (priceRange != null && priceRange.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(priceRange[0]) && AppUtilities.INSTANCE.isDigitsOnly(priceRange[1])) {
                data.setFilterApplied(true);
                data.setMinValue(data.getMinFromActualValue(Integer.parseInt(priceRange[0])));
                data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(priceRange[1])));
            } else {
                data.setMinValue(0);
                data.setMaxValue(AppPreferences.threshold62);
            }

            // The area range follows the same two-part rule and falls back to 0 and
            // AppPreferences.threshold59. The carpetArea and plotArea seekbar flags set above stay
            // on even when the range is rejected here.
            if (viewportRange != null &&
                    viewportRange.length == 2 &&
                    AppUtilities.INSTANCE.isDigitsOnly(viewportRange[0]) &&
                    AppUtilities.INSTANCE.isDigitsOnly(viewportRange[1])) {
                data.setFilterApplied(true);
                data.setMinArea(data.getMinFromActualValue(Integer.parseInt(viewportRange[0])));
                data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(viewportRange[1])));
            } else {
                data.setMinArea(0);
                data.setMaxArea(AppPreferences.threshold59);
            }

            if (secondarySearchData.size() > 0) {
                data.setFilterApplied(true);
            }
            // The analytics event is sent only on this path, when a search object is returned.
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_SALE, new HashMap<>());
            return data;
        }
        // null tells the caller that no place or locality was known, and no analytics event is
        // sent.
        return null;
    }

    /**
     * Rebuilds a commercial sale search. It stores 206 in deeplinkSource and writes its own set of
     * AppController fields, such as placeIdForNearByLocality and latForLongLatSearch, instead of
     * the ones buildSearchDataFromUrl uses. The finished object goes through
     * buildCommercialSearchParams and that result is returned. null is returned when neither a
     * place id nor locality text is known.
     */
    public PropertySearchData parseSaleSearchUrl(String deeplink) {

        HashMap<String, LocalityObjForSearch> localityDetailsSet;
        AppController.getInstance().deeplinkSource = 206;

        applyCityFromUrl(deeplink);

        String sale = deeplink.split("\\?")[1];

        String[] seperatedSaleData = sale.split("&");

        String rent_locanlity;

        String rent_coordinates;

        String rent_property;

        // price and area ranges, each given as "min,max"
        String[] priceRange = null;
        String[] areaRange = null;

        PropertySearchData propertySearchObject = new PropertySearchData();

        for (int i = 0; i < seperatedSaleData.length; i++) {

            // nbplace goes into placeIdForNearByLocality. A later single-locality searchParam
            // piece replaces it, while a multi-locality one leaves it unchanged.
            if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "nbplace")) {
                rent_locanlity = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().placeIdForNearByLocality = rent_locanlity;

            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "lat_lng")) {
                // Example: 'lat_lng=19.07,72.87' stores 19.07 in latForLongLatSearch and 72.87 in
                // longForLongLatSearch. A value without a comma throws out of the method.
                rent_coordinates = seperatedSaleData[i].split("=")[1].split(",")[0];
                AppController.getInstance().latForLongLatSearch = Double.parseDouble(rent_coordinates);
                AppController.getInstance().longForLongLatSearch = Double.parseDouble(seperatedSaleData[i].split("=")[1].split(",")[1]);

            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "topPropertyId")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastSource = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "buildingType")) {
                // buildingType goes into the static pushToken and availability into lastPhase.
                // These statics are shared with the other parsers, which read them back under the
                // same names.
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.pushToken = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "availability")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastPhase = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "furnishing")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().furnishing = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "parking")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().parking = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "security")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastState = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "gfloor")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastStage = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "floor")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().floors = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "hideAlreadySeen")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastStep = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "withPics")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().withPicsStr = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "orderBy")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().orderBy = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "property_age") || AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "propertyage")) {
                // Both spellings of property age go into lastMode and deviceToken, and deviceToken
                // is what becomes propertyAge on the search object.
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastMode = rent_property;
                AppController.deviceToken = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "searchParam")) {
                // localityTextForLocalitySearch takes the raw text and also satisfies the final
                // gate, even when the lookup below throws. isMergedSearch records whether more
                // than one locality matched, and only a single match replaces
                // placeIdForNearByLocality.
                try {
                    rent_locanlity = seperatedSaleData[i].split("=")[1];
                    AppController.getInstance().localityTextForLocalitySearch = rent_locanlity;
                    AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().localityTextForLocalitySearch);

                    localityDetailsSet = AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().localityTextForLocalitySearch);
                    AppController.getInstance().setLocalityMap(localityDetailsSet);

                    AppController.getInstance().latForLongLatSearch = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                    AppController.getInstance().longForLongLatSearch = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                    // With exactly one locality, its place id becomes the search place; with
                    // several, the place id from an nbplace piece, or from an earlier link, stays
                    // in use.
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().isMergedSearch = false;
                        AppController.getInstance().placeIdForNearByLocality = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                    } else {
                        AppController.getInstance().isMergedSearch = true;
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            // Area pieces are read outside the chain. carpetArea and farea only set the range,
            // while plotArea also sets its seekbar flag immediately; the area seekbar flag is set
            // later, and only for a valid range.
            if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "carpetArea")) {
                areaRange = seperatedSaleData[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "plotArea")) {
                propertySearchObject.setPlotAreaSeekbar(true);
                areaRange = seperatedSaleData[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "farea")) {
                areaRange = seperatedSaleData[i].split("=")[1].split(",");
            }

            // 'price' is tested before 'rent', so a sale link may use either key; both fill
            // rent_property and priceRange.
            if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "price")) {
                rent_locanlity = seperatedSaleData[i].split("=")[1];
                propertySearchObject.setRent_property(rent_locanlity);
                priceRange = rent_locanlity.split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "rent")) {
                rent_locanlity = seperatedSaleData[i].split("=")[1];
                propertySearchObject.setRent_property(rent_locanlity);
                priceRange = rent_locanlity.split(",");
            }


        }

        // isFromDeeplinkPrimarySearch and all the setters below apply only when a place id or
        // locality text is present, whether from this URL or left by an earlier one.
        if ((AppController.getInstance().placeIdForNearByLocality != null && !AppController.getInstance().placeIdForNearByLocality.equals(""))
                || (AppController.getInstance().localityTextForLocalitySearch != null && !AppController.getInstance().localityTextForLocalitySearch.isEmpty())) {
            AppController.getInstance().isFromDeeplinkPrimarySearch = true;
            propertySearchObject.setPropertyAge(AppController.deviceToken);
            propertySearchObject.setGFloor(AppController.lastStage);
            if (AppUtilities2.containsIgnoreCase(AppController.lastState, "true") || AppUtilities2.containsIgnoreCase(AppController.lastState, "false")) {
                propertySearchObject.setSecurity(Boolean.parseBoolean(AppController.lastState));
            }
            propertySearchObject.setFloors(AppController.getInstance().floors);
            propertySearchObject.setHideAlreadySeen(AppController.lastStep);
            propertySearchObject.setOrderBy(AppController.getInstance().orderBy);
            propertySearchObject.setAvailability(AppController.lastPhase);
            propertySearchObject.setLeaseType(AppController.getInstance().ownerRow);
            propertySearchObject.setFurnishing(AppController.getInstance().furnishing);
            propertySearchObject.setParking(AppController.getInstance().parking);
            propertySearchObject.setTopPropertyID(AppController.lastSource);
            propertySearchObject.setPlaceId(AppController.getInstance().placeIdForNearByLocality);
            propertySearchObject.setLatitude(AppController.getInstance().latForLongLatSearch);
            propertySearchObject.setLongitude(AppController.getInstance().longForLongLatSearch);
            propertySearchObject.setSearchParams(AppController.getInstance().localityTextForLocalitySearch);
            propertySearchObject.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            propertySearchObject.setLocalityMap(AppController.getInstance().getLocalityMap());
            // parseSearchFilters returns the commercial filter map. A valid price range adds its
            // raw text to that map under 'price' before the map is stored on the search object.
            HashMap<String, String> otherPorps = AppUtilities2.getInstance().parseSearchFilters(deeplink,
                    true);

            // Example: 'price=1000000,5000000' passes, sets the filter and is kept in the map as
            // 'price' with value '1000000,5000000'. A missing or invalid range gives 0 and
            // AppPreferences.maxSalePrice.
            if (priceRange != null && priceRange.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(priceRange[0]) && AppUtilities.INSTANCE.isDigitsOnly(priceRange[1])) {
                propertySearchObject.setFilterApplied(true);
                otherPorps.put("price", propertySearchObject.getRent_property());
                propertySearchObject.setMinValue(propertySearchObject.getMinFromActualValue(Integer.parseInt(priceRange[0])));
                propertySearchObject.setMaxValue(propertySearchObject.getMaxFromActualValue(Integer.parseInt(priceRange[1])));
            } else {
                propertySearchObject.setMinValue(0);
                propertySearchObject.setMaxValue(AppPreferences.maxSalePrice);
            }

            // A valid area sets maxArea and maxAreaComm to one converted value. Otherwise minArea
            // becomes 0 and only maxAreaComm gets a default: the plot maximum if a plotArea piece
            // was seen, the carpet maximum if not. maxArea is left unset in that case.
            if (areaRange != null && areaRange.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaRange[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaRange[1])) {
                propertySearchObject.setFilterApplied(true);
                propertySearchObject.setAreaSeekbar(true);
                propertySearchObject.setMinArea(propertySearchObject.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                int maxArea = propertySearchObject.getMaxFromActualValue(Integer.parseInt(areaRange[1]));
                propertySearchObject.setMaxArea(maxArea);
                propertySearchObject.setMaxAreaComm(maxArea);
            } else {
                propertySearchObject.setMinArea(0);
                if (propertySearchObject.getPlotAreaSeekbar())
                    propertySearchObject.setMaxAreaComm(AppPreferences.maxPlotArea);
                else
                    propertySearchObject.setMaxAreaComm(AppPreferences.maxCarpetArea);
            }

            if (otherPorps.size() > 0)
                propertySearchObject.setFilterApplied(true);

            propertySearchObject.setCommercialPropertyMap(otherPorps);
            // The caller receives whatever buildCommercialSearchParams returns, not
            // propertySearchObject itself.
            return AppUtilities2.getInstance().buildCommercialSearchParams(propertySearchObject);
        }
        return null;
    }

    /**
     * Commercial rent counterpart of parseSaleSearchUrl. It stores 205 in deeplinkSource and reads
     * the same keys into the same AppController fields. It differs in taking the range only from a
     * 'rent' piece, keeping it in the filter map under 'rent', and defaulting the maximum to
     * AppPreferences.maxRentPrice. Here the URL is split before the city is applied, so a URL
     * without '?' throws before any city changes.
     */
    public PropertySearchData parseRentSearchUrl(String deeplink) {

        HashMap<String, LocalityObjForSearch> localityDetailsSet;
        AppController.getInstance().deeplinkSource = 205;

        String rent = deeplink.split("\\?")[1];

        String[] seperatedRentData = rent.split("&");

        String searchParam;

        String latlong;

        String rent_property;

        applyCityFromUrl(deeplink);
        // price and area ranges, each given as "min,max"
        String[] priceRange = null;
        String[] areaRangeComm = null;

        PropertySearchData propertySearchObject = new PropertySearchData();

        // The chain order matches parseSaleSearchUrl, so gfloor precedes floor and the first
        // matching word decides each piece.
        for (int i = 0; i < seperatedRentData.length; i++) {
            if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "nbplace")) {
                searchParam = seperatedRentData[i].split("=")[1];
                AppController.getInstance().placeIdForNearByLocality = searchParam;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "lat_lng")) {
                latlong = seperatedRentData[i].split("=")[1].split(",")[0];
                AppController.getInstance().latForLongLatSearch = Double.parseDouble(latlong);
                AppController.getInstance().longForLongLatSearch = Double.parseDouble(seperatedRentData[i].split("=")[1].split(",")[1]);
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "topPropertyId")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastSource = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "buildingType")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.pushToken = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "availability")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastPhase = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "furnishing")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().furnishing = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "parking")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().parking = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "security")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastState = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "gfloor")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastStage = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "floor")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().floors = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "hideAlreadySeen")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastStep = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "withPics")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().withPicsStr = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "orderBy")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().orderBy = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "property_age") || AppUtilities2.containsIgnoreCase(seperatedRentData[i], "propertyage")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastMode = rent_property;
                AppController.deviceToken = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "searchParam")) {
                try {
                    searchParam = seperatedRentData[i].split("=")[1];
                    AppController.getInstance().localityTextForLocalitySearch = searchParam;
                    AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().localityTextForLocalitySearch);

                    localityDetailsSet = AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().localityTextForLocalitySearch);
                    AppController.getInstance().setLocalityMap(localityDetailsSet);
                    AppController.getInstance().latForLongLatSearch = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                    AppController.getInstance().longForLongLatSearch = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().isMergedSearch = false;
                        AppController.getInstance().placeIdForNearByLocality = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();

                    } else
                        AppController.getInstance().isMergedSearch = true;
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            // plotArea sets its seekbar flag at once, while carpetArea and farea only record the
            // range; the area seekbar flag follows a valid range below.
            if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "carpetArea")) {
                areaRangeComm = seperatedRentData[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "plotArea")) {
                propertySearchObject.setPlotAreaSeekbar(true);
                areaRangeComm = seperatedRentData[i].split("=")[1].split(",");
            }

            // Only a 'rent' piece fills the price range in this parser; a 'price' piece is ignored
            // by these checks.
            if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "rent")) {
                searchParam = seperatedRentData[i].split("=")[1]; // rent property
                propertySearchObject.setRent_property(searchParam);
                priceRange = searchParam.split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "farea")) {
                areaRangeComm = seperatedRentData[i].split("=")[1].split(",");
            }
        }

        // isFromDeeplinkPrimarySearch and the setters below apply only when a place id or locality
        // text is known on AppController.
        if ((AppController.getInstance().placeIdForNearByLocality != null && !AppController.getInstance().placeIdForNearByLocality.equals(""))
                || (AppController.getInstance().localityTextForLocalitySearch != null && !AppController.getInstance().localityTextForLocalitySearch.isEmpty())) {

            AppController.getInstance().isFromDeeplinkPrimarySearch = true;
            propertySearchObject.setPropertyAge(AppController.deviceToken);
            propertySearchObject.setGFloor(AppController.lastStage);
            if (AppUtilities2.containsIgnoreCase(AppController.lastState, "true") || AppUtilities2.containsIgnoreCase(AppController.lastState, "false")) {
                propertySearchObject.setSecurity(Boolean.parseBoolean(AppController.lastState));
            }
            propertySearchObject.setFloors(AppController.getInstance().floors);
            propertySearchObject.setOrderBy(AppController.getInstance().orderBy);
            propertySearchObject.setHideAlreadySeen(AppController.lastStep);
            propertySearchObject.setAvailability(AppController.lastPhase);
            propertySearchObject.setLeaseType(AppController.getInstance().ownerRow);
            propertySearchObject.setFurnishing(AppController.getInstance().furnishing);
            propertySearchObject.setParking(AppController.getInstance().parking);
            propertySearchObject.setTopPropertyID(AppController.lastSource);
            propertySearchObject.setPlaceId(AppController.getInstance().placeIdForNearByLocality);
            propertySearchObject.setLatitude(AppController.getInstance().latForLongLatSearch);
            propertySearchObject.setLongitude(AppController.getInstance().longForLongLatSearch);
            propertySearchObject.setSearchParams(AppController.getInstance().localityTextForLocalitySearch);
            propertySearchObject.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            propertySearchObject.setLocalityMap(AppController.getInstance().getLocalityMap());

            HashMap<String, String> otherPorps = AppUtilities2.getInstance().parseSearchFilters(deeplink,
                    true);

            // Example: 'rent=20000,80000' is valid, sets the filter and is added to the map as
            // 'rent' with value '20000,80000'. 'rent=20000' falls back to 0 and
            // AppPreferences.maxRentPrice.
            if (priceRange != null && priceRange.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(priceRange[0]) && AppUtilities.INSTANCE.isDigitsOnly(priceRange[1])) {
                propertySearchObject.setFilterApplied(true);
                otherPorps.put("rent", propertySearchObject.getRent_property());
                propertySearchObject.setMinValue(propertySearchObject.getMinFromActualValue(Integer.parseInt(priceRange[0])));
                propertySearchObject.setMaxValue(propertySearchObject.getMaxFromActualValue(Integer.parseInt(priceRange[1])));
            } else {
                propertySearchObject.setMinValue(0);
                propertySearchObject.setMaxValue(AppPreferences.maxRentPrice);
            }

            // As in the sale parser, a valid area sets maxArea and maxAreaComm together. The
            // fallback sets only minArea and maxAreaComm, choosing the plot or carpet maximum by
            // the plotArea flag.
            if (areaRangeComm != null && areaRangeComm.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaRangeComm[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaRangeComm[1])) {
                propertySearchObject.setFilterApplied(true);
                propertySearchObject.setAreaSeekbar(true);
                propertySearchObject.setMinArea(propertySearchObject.getMinFromActualValue(Integer.parseInt(areaRangeComm[0])));
                int maxAreaComm = propertySearchObject.getMaxFromActualValue(Integer.parseInt(areaRangeComm[1]));
                propertySearchObject.setMaxArea(maxAreaComm);
                propertySearchObject.setMaxAreaComm(maxAreaComm);
            } else {
                propertySearchObject.setMinArea(0);
                if (propertySearchObject.getPlotAreaSeekbar())
                    propertySearchObject.setMaxAreaComm(AppPreferences.maxPlotArea);
                else
                    propertySearchObject.setMaxAreaComm(AppPreferences.maxCarpetArea);
            }

            if (otherPorps.size() > 0)
                propertySearchObject.setFilterApplied(true);

            propertySearchObject.setCommercialPropertyMap(otherPorps);
            AppUtilities2 appUtilities2 = AppUtilities2.getInstance();
            return appUtilities2.buildCommercialSearchParams(propertySearchObject);
        }
        return null;
    }

    /**
     * Acts on the server's answer for a link. It first resets four deep link filter statics and
     * records campaign values from queryParams, then optionally checks the login session, and
     * finally branches on activityType. Each branch opens one screen or nothing. List branches
     * build a PropertySearchData from the query string and open NewListingActivity; detail
     * branches fetch the property first through openPropertyDeeplink.
     */
    public void handleDeepLink(String activityType, String queryParams, String deeplinkpropertyId, String targetUrl, boolean autoLogin, String editType, String editProductType, final String routedDeepLink, JSONObject deepLinkData, final Activity activity) {
        try {
            // Only these four statics are cleared on each call; the other deeplink-prefixed
            // statics keep their values until a branch below overwrites them.
            AppController.deeplinkSharedAccomodation = "0";
            AppController.deeplinkAccomodationType = "";
            AppController.deeplinkTenantType = "";
            AppController.deeplinkType = "";

            // queryParams must not be null, because a null value throws here and the outer catch
            // then ends the whole call.
            if (!queryParams.equals("") && !queryParams.equals("")) {
                try {
                    Map<String, String> map = parseQueryParams(queryParams);
                    // utm_campaign, utm_medium and utm_param are cleared when missing. utm_source
                    // and gclid are written only when present, so an older source or gclid
                    // survives a link that lacks them.
                    if (map.containsKey("utm_campaign")) {
                        AppPreferences.setNbCampaign(map.get("utm_campaign"));
                    } else {
                        AppPreferences.setNbCampaign("");
                    }
                    if (map.containsKey("utm_medium")) {
                        AppPreferences.setNbMedium(map.get("utm_medium"));
                    } else {
                        AppPreferences.setNbMedium("");
                    }
                    if (map.containsKey("utm_source")) {
                        AppPreferences.setNbSource(map.get("utm_source"));
                    }
                    if (map.containsKey("utm_param")) {
                        AppPreferences.setNbParam(map.get("utm_param"));
                    } else {
                        AppPreferences.setNbParam("");
                    }
                    if (map.containsKey("gclid")) {
                        AppPreferences.setGclid(map.get("gclid"));
                    }
                } catch (UnsupportedEncodingException e) {
                    // Only the encoding exception is caught here. UTF-8 is a charset every Java
                    // platform must support, so decoding failures of other kinds reach the outer
                    // catch instead.
                    CrashLogger.logError("DeeplinkUtils", "processDeepLinkForServer : UnsupportedEncodingException");
                }
            }

            // Login handling starts before the activity-type branches but does not hold them back:
            // the session request is sent and the code below continues at once.
            if (autoLogin) {
                // A routed link mentioning showAlert shows a loader while the session is checked,
                // then opens the post-requirement screen from that link. checkLoginStatus runs the
                // Runnable after a response or an error.
                if (!TextUtils.isEmpty(routedDeepLink) && AppUtilities2.containsIgnoreCase(routedDeepLink, "showAlert")) {
                    checkLoginStatus(true, new Runnable() {
                        @Override
                        public void run() {
                            openPostRequirementFromLink(routedDeepLink, activity);
                        }
                    }, activity);
                } else {
                    refreshUserSession(activity);
                }
            }

            // Without an activity type, only the campaign and login work above is done.
            if (activityType == null || TextUtils.isEmpty(activityType)) return;

            // Each query piece is matched by containment. planId and plan_id both fill the
            // 'plan_id' extra, so the later one in the string wins, and header_display travels as
            // 'header'. Example: 'planId=7&amount=499' gives plan_id '7' and amount '499'.
            if ("PAYMENT_INITIATE".equalsIgnoreCase(activityType)) {
                String[] split = queryParams.split("&");
                Intent intent = new Intent(activity, NbPaymentInitiate.class);
                for (int i = 0; i < split.length; i++) {
                        /*route to payment gateway page*/
                    if (AppUtilities2.containsIgnoreCase(split[i], "planId"))
                        intent.putExtra("plan_id", split[i].split("=")[1]);
                    if (AppUtilities2.containsIgnoreCase(split[i], "amount"))
                        intent.putExtra("amount", split[i].split("=")[1]);
                    if (AppUtilities2.containsIgnoreCase(split[i], "payment_type"))
                        intent.putExtra("payment_type", split[i].split("=")[1]);
                    if (AppUtilities2.containsIgnoreCase(split[i], "header_display"))
                        intent.putExtra("header", split[i].split("=")[1]);
                    if (AppUtilities2.containsIgnoreCase(split[i], "plan_id"))
                        intent.putExtra("plan_id", split[i].split("=")[1]);
                }
                intent.putExtra("source", "deeplink");
                intent.putExtra("page", 1);
                launchWithBackStack(intent, null, activity);
            } else if ("METRO_SEARCH".equalsIgnoreCase(activityType)) {
                // Needs the server's data object. A null object, or a city MetroHelper does not
                // support, opens the launcher with startActivity directly, without a back stack.
                if (deepLinkData == null) {
                    activity.startActivity(new Intent(activity, NBLauncherActivity.class));
                    return;
                }

                if (MetroHelper.isCityMetroSupported(deepLinkData.optString("city"))) {
                    openMetroSearch(deepLinkData.optString("city"), deepLinkData.optString("product_type"), activity);
                } else {
                    activity.startActivity(new Intent(activity, NBLauncherActivity.class));
                }
            } else if ("WEBVIEW".equalsIgnoreCase(activityType)) {
                // The target URL is stored in deeplinkScreen, then routeToWebView opens the web
                // content and finishes the current activity. An empty target URL opens nothing.
                if (targetUrl != null && !targetUrl.equalsIgnoreCase("")) {
                    AppController.getInstance().deeplinkScreen = targetUrl;
                    routeToWebView(activity);
                }
            } else if ("BASIC_PLAN".equalsIgnoreCase(activityType)) {
                // targetUrl only has to be non-empty; the free plan screen opens without using it.
                if (targetUrl != null && !targetUrl.equalsIgnoreCase("")) {
                    launchWithBackStack(new Intent(activity, NbMyFreePlanActivity.class), null, activity);
                }
            } else if ("CHAT".equalsIgnoreCase(activityType)) {
                // Only logged-in users reach the message inbox; others get no screen and no
                // message.
                if (AppController.getInstance().isLoggedIn) {
                    Intent intent = new Intent(activity, FeedbackActivity.class);
                    intent.putExtra("inbox", true);
                    launchWithBackStack(intent, null, activity);
                }
            } else if (AppUtilities2.containsIgnoreCase(activityType, "packers-and-movers")) {
                /*hitting the packers and movers*/
                AppUtilities2.getInstance().openHomePackersMovers(activity, targetUrl);
            } else if ("CORPORATE_OFFER".equalsIgnoreCase(activityType)) {
                // The corporate offer screen opens with no company extra, unlike the
                // corporate/offers/ path in processDeepLink.
                launchWithBackStack(new Intent(activity, CorporatePlanOfferActivity.class), null, activity);
            } else if ("OWNER_PLAN".equalsIgnoreCase(activityType)) {

                // The hybrid flag chooses between the web plan page, opened in
                // HybridGenericActivity after nbParam is set to 'from:deeplink', and the native
                // NbMyOwnerPlanActivity with source 'deeplink'.
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    AppPreferences.setNbParam("from:deeplink");
                    String hybridPlan = AppPreferences.getPlanUrls().getNb_residential_owner_url();
                    launchWithBackStack(null, hybridPlan, activity);
                } else {
                    Intent ownerplan = new Intent(activity, NbMyOwnerPlanActivity.class);
                    ownerplan.putExtra("source", "deeplink");
                    launchWithBackStack(ownerplan, null, activity);
                }
            } else if ("RENT_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "BUY_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "PG_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "COMM_BUY_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "COMM_RENT_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "PLOT_EDIT_PROPERTY".equalsIgnoreCase(activityType)) {
                // isEditPropertyDeeplink and propertyId are set first because openPropertyForEdit
                // builds its request URL from AppController.propertyId. editProductType picks the
                // endpoint, and editType is passed on as fragToGo.
                AppController.getInstance().isEditPropertyDeeplink = true;
                AppController.getInstance().propertyId = deeplinkpropertyId;
                openPropertyForEdit(editType, editProductType, activity);
            } else if ("CREATE_PROPERTY".equalsIgnoreCase(activityType)) {
                // The post-property flow opens at its first step with no property id.
                Intent intent = new Intent(activity, NBPostPropertyDetailStep1.class);
                launchWithBackStack(intent, null, activity);
            } else if ("REWARDS".equalsIgnoreCase(activityType)) {
                // The target URL is stored in deeplinkScreen, and the launcher is asked for screen
                // 11 with empty source and url. An empty target URL opens nothing.
                if (targetUrl != null && !targetUrl.equalsIgnoreCase("")) {
                    AppController.getInstance().deeplinkScreen = targetUrl;
                    startLauncherWithScreen(11, "", "", activity);
                }
            } else if ("RENTAL_AGREEMENT".equalsIgnoreCase(activityType)) {
                // The rental agreement opens with source 'deeplink' and 'HOME'; no URL from the
                // answer is used.
                AppUtilities2.openRentalAgreement(activity, "deeplink", "HOME");
            } else if ("RENT_RECEIPT".equalsIgnoreCase(activityType)) {
                // Unlike REWARDS, the URL travels in the launcher's 'url' extra, with source
                // 'deeplink' and screen 9.
                if (!TextUtils.isEmpty(targetUrl)) {
                    startLauncherWithScreen(9, "deeplink", targetUrl, activity);
                }
            } else if ("MY_APPOINTMENTS".equalsIgnoreCase(activityType)) {
                // Appointments open without a login check in this branch, unlike OWNER_APPOINTMENT
                // and TENANT_VISIT further down.
                Intent intent = new Intent(activity, MyAppointmentsActivity.class);
                launchWithBackStack(intent, null, activity);
            } else if ("RENT_LIST".equalsIgnoreCase(activityType)) {
                // 'sharedAccomodation=1' must appear with exactly this spelling and case to select
                // 204; any other query selects 201.
                if (queryParams.contains("sharedAccomodation=1"))
                    AppController.getInstance().selectedProductType = 204;
                else
                    AppController.getInstance().selectedProductType = 201;

                // deeplinkHandled is set before parsing, so it stays true even when the location
                // check below opens nothing.
                deeplinkHandled = true;

                String[] split = queryParams.split("&");

                PropertySearchData searchData = new PropertySearchData();
                String[] rentRange = null;
                String[] areaRange = null;
                // Keys are matched by containment in a fixed order, and the first match wins, so
                // gfloor precedes floor. The area and rent checks after the chain look for the
                // word followed by '=', so only text with that exact word right before an '='
                // matches them.
                for (int i = 0; i < split.length; i++) {
                    if (AppUtilities2.containsIgnoreCase(split[i], "nbplace"))
                        AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                    else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                        AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                        AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "tenantType")) {
                        AppController.deeplinkTenantType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "tenanttype")) {
                        AppController.deeplinkTenantType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "sharedaccomodation")) {
                        AppController.deeplinkSharedAccomodation = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "accomodationtype")) {
                        AppController.deeplinkAccomodationType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "topPropertyId")) {
                        AppController.deeplinkTopPropertyId = split[i].split("=")[1];
                    } else if (split[i].split("=").length > 0 && split[i].split("=")[0].equalsIgnoreCase("type")) {
                        AppController.deeplinkType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "buildingType")) {
                        AppController.deeplinkPropType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "availability")) {
                        AppController.deeplinkAvailability = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "leaseType")) {
                        AppController.getInstance().leaseTypeFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "furnishing")) {
                        AppController.getInstance().furnishingFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "parking")) {
                        AppController.getInstance().parkingFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "security")) {
                        AppController.deeplinkSecurity = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "gfloor")) {
                        AppController.deeplinkGFloor = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "floor")) {
                        AppController.getInstance().floorFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "hideAlreadySeen")) {
                        AppController.deeplinkHideAlreadySeen = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "withPics")) {
                        AppController.getInstance().withPicsFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "withPics")) {
                        AppController.getInstance().withPicsFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "property_age") || AppUtilities2.containsIgnoreCase(split[i], "propertyage")) {
                        AppController.deeplinkPropertyAgeFilter = split[i].split("=")[1];
                        AppController.deeplinkPropertyAge = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                        // The locality handling is the same as in the parsers, but it writes
                        // searchLatitude, searchLongitude and searchPlaceId. On failure the
                        // exception is printed and logged, and searchParams, already set, still
                        // lets the list open.
                        try {
                            AppController.getInstance().searchParams = split[i].split("=")[1];
                            AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                            AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().isMultiLocalitySearch = false;
                                AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().isMultiLocalitySearch = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashLogger.logException(e);
                        }
                    }

                    // carpetArea and plotArea turn on their seekbar flags as soon as the piece is
                    // seen, even if the range is rejected later.
                    if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                        searchData.setAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                        searchData.setPlotAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    }

                    // 'rent=' fills the rent range. 'farea=' also keeps its raw text in
                    // deeplinkFArea, which becomes the search object's fArea once the range is
                    // valid.
                    if (AppUtilities2.containsIgnoreCase(split[i], "rent=")) {
                        String rent = split[i].split("=")[1];
                        searchData.setRent_property(rent);
                        rentRange = rent.split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                        AppController.deeplinkFArea = split[i].split("=")[1];
                        areaRange = split[i].split("=")[1].split(",");
                    }
                }
                // a rent search needs either a place id or search params
                if ((AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals(""))
                        || (AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty())) {
                    // Everything below reads the values just written to AppController and the
                    // deeplink statics back into the search object.
                    AppController.getInstance().isOpenedFromDeeplink = true;
                    searchData.setPropertyAge(AppController.deeplinkPropertyAge);
                    searchData.setGFloor(AppController.deeplinkGFloor);
                    if (AppUtilities2.containsIgnoreCase(AppController.deeplinkSecurity, "true") || AppUtilities2.containsIgnoreCase(AppController.deeplinkSecurity, "false"))
                        searchData.setSecurity(Boolean.parseBoolean(AppController.deeplinkSecurity));
                    searchData.setFloors(AppController.getInstance().floorFilter);
                    searchData.setHideAlreadySeen(AppController.deeplinkHideAlreadySeen);
                    searchData.setAvailability(AppController.deeplinkAvailability);

                    searchData.setLeaseType(AppController.getInstance().leaseTypeFilter);
                    searchData.setFurnishing(AppController.getInstance().furnishingFilter);
                    searchData.setParking(AppController.getInstance().parkingFilter);
                    searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                    searchData.setLatitude(AppController.getInstance().searchLatitude);
                    searchData.setLongitude(AppController.getInstance().searchLongitude);
                    searchData.setTenantType_property(AppController.deeplinkTenantType);
                    searchData.setSharedAccomodation_property(AppController.deeplinkSharedAccomodation);
                    searchData.setAccomodationType_property(AppController.deeplinkAccomodationType);
                    searchData.setType_property(AppController.deeplinkType);
                    searchData.setTopPropertyID(AppController.deeplinkTopPropertyId);
                    searchData.setPropType(AppController.deeplinkPropType);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    // The resident filter map is built from the raw query string rather than the
                    // full URL, and a non-empty map counts as an applied filter.
                    HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().getResidentPropertyMap(queryParams, false);
                    searchData.setResidentPropertyMap(residentPropertyMap);
                    if (residentPropertyMap.size() > 0)
                        searchData.setFilterApplied(true);

                    // Here the ranges are checked with AppUtilities2.isNumeric. A valid pair sets
                    // the filter and the converted min and max. Otherwise the values are 0 and
                    // AppPreferences.threshold70 for rent, and 0 and threshold59 for area.
                    if (rentRange != null && rentRange.length == 2
                            && AppUtilities2.isNumeric(rentRange[0]) && AppUtilities2.isNumeric(rentRange[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rentRange[0])));
                        searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rentRange[1])));
                    } else {
                        searchData.setMinValue(0);
                        searchData.setMaxValue(AppPreferences.threshold70);
                    }

                    if (areaRange != null && areaRange.length == 2
                            && AppUtilities2.isNumeric(areaRange[0]) && AppUtilities2.isNumeric(areaRange[1])) {
                        searchData.setFilterApplied(true);
                        // fArea takes the raw farea text saved in the loop, and only when the area
                        // pair is valid.
                        searchData.setFArea(AppController.deeplinkFArea);

                        searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                        searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(areaRange[1])));
                    } else {
                        searchData.setMinArea(0);
                        searchData.setMaxArea(AppPreferences.threshold59);
                    }

                    // NewListingActivity.IntentFactory builds the list intent from the search
                    // object, and launchWithBackStack places it above the launcher.
                    Intent intent = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                    launchWithBackStack(intent, null, activity);
                }
            } else if ("BUY_LIST".equalsIgnoreCase(activityType)) {
                // Sale list. Besides the rent-style keys it reads price, proptype, buildingType
                // and exclusiveProperty. deeplinkPropertyAge fills both propertyAge and
                // propertyStatus on the search object.
                deeplinkHandled = true;
                AppController.getInstance().selectedProductType = 202;
                String[] split = queryParams.split("&");
                PropertySearchData searchData = new PropertySearchData();
                String[] rentRange = null;
                String[] areaRange = null;
                for (int i = 0; i < split.length; i++) {
                    if (AppUtilities2.containsIgnoreCase(split[i], "nbplace"))
                        AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                    else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                        AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                        AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "tenantType")) {
                        AppController.deeplinkTenantType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "price")) {
                        // 'price' is matched before 'propertyage' and 'proptype'. Because the
                        // range checks sit outside the chain, the same piece also feeds the price
                        // range.
                        AppController.deeplinkPrice = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "propertyage")) {
                        AppController.deeplinkPropertyAge = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "proptype")) {
                        AppController.deeplinkPropType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "topPropertyId")) {
                        AppController.deeplinkTopPropertyId = split[i].split("=")[1];
                    } else if (split[i].split("=").length > 0 && split[i].split("=")[0].equalsIgnoreCase("type")) {
                        AppController.deeplinkType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "propType")) {
                        AppController.deeplinkPropType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "buildingType")) {
                        AppController.deeplinkPropType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "availability")) {
                        AppController.deeplinkAvailability = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "leaseType")) {
                        AppController.getInstance().leaseTypeFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "furnishing")) {
                        AppController.getInstance().furnishingFilter = split[i].split("=")[1];

                    } else if (AppUtilities2.containsIgnoreCase(split[i], "parking")) {
                        AppController.getInstance().parkingFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "security")) {
                        AppController.deeplinkSecurity = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "gfloor")) {
                        AppController.deeplinkGFloor = split[i].split("=")[1];

                    } else if (AppUtilities2.containsIgnoreCase(split[i], "floor")) {
                        AppController.getInstance().floorFilter = split[i].split("=")[1];

                    } else if (AppUtilities2.containsIgnoreCase(split[i], "hideAlreadySeen")) {
                        AppController.deeplinkHideAlreadySeen = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "withPics")) {
                        AppController.getInstance().withPicsFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "property_age") || AppUtilities2.containsIgnoreCase(split[i], "propertyage")) {
                        AppController.deeplinkPropertyAgeFilter = split[i].split("=")[1];
                        AppController.deeplinkPropertyAge = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                        try {
                            AppController.getInstance().searchParams = split[i].split("=")[1];
                            AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                            AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().isMultiLocalitySearch = false;
                                AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().isMultiLocalitySearch = true;
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }


                    if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                        searchData.setAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                        searchData.setPlotAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    }
                    if (AppUtilities2.containsIgnoreCase(split[i], "price=")) {//rent
                        searchData.setRent_property(split[i].split("=")[1]);
                        rentRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                        AppController.deeplinkFArea = split[i].split("=")[1];
                        areaRange = split[i].split("=")[1].split(",");
                    }

                    if (AppUtilities2.containsIgnoreCase(split[i], "exclusiveProperty=")) {
                        searchData.setExclusivePropertySelected(true);
                    }

                }
                // Only searchPlaceId gates this branch. A searchParam with one locality fills it,
                // but one with several leaves it unchanged, so such a link opens the list only if
                // a place id is already set.
                if (AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals("")) {
                    AppController.getInstance().isOpenedFromDeeplink = true;
                    searchData.setPropertyAge(AppController.deeplinkPropertyAge);
                    searchData.setGFloor(AppController.deeplinkGFloor);
                    if (AppUtilities2.containsIgnoreCase(AppController.deeplinkSecurity, "true") || AppUtilities2.containsIgnoreCase(AppController.deeplinkSecurity, "false"))
                        searchData.setSecurity(Boolean.parseBoolean(AppController.deeplinkSecurity));
                    searchData.setFloors(AppController.getInstance().floorFilter);
                    searchData.setHideAlreadySeen(AppController.deeplinkHideAlreadySeen);
                    searchData.setAvailability(AppController.deeplinkAvailability);

                    searchData.setLeaseType(AppController.getInstance().leaseTypeFilter);
                    searchData.setFurnishing(AppController.getInstance().furnishingFilter);
                    searchData.setParking(AppController.getInstance().parkingFilter);
                    searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                    searchData.setLatitude(AppController.getInstance().searchLatitude);
                    searchData.setLongitude(AppController.getInstance().searchLongitude);
                    searchData.setTenantType_property(AppController.deeplinkTenantType);
                    searchData.setSale_price(AppController.deeplinkPrice);
                    searchData.setPropertyStatus(AppController.deeplinkPropertyAge);
                    searchData.setType_property(AppController.deeplinkType);
                    searchData.setTopPropertyID(AppController.deeplinkTopPropertyId);
                    searchData.setPropType(AppController.deeplinkPropType);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());


                    // In this branch the ranges set only min and max. No filter flag is set, there
                    // are no fallback values, and a non-empty resident map does not mark a filter
                    // as applied.
                    searchData.setResidentPropertyMap(AppUtilities2.getInstance().getResidentPropertyMap(queryParams, false));
                    if (rentRange != null && rentRange.length == 2) {
                        if (AppUtilities2.isNumeric(rentRange[0]) && AppUtilities2.isNumeric(rentRange[1])) {

                            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rentRange[0])));
                            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rentRange[1])));
                        }
                    }

                    if (areaRange != null && areaRange.length == 2) {
                        if (AppUtilities2.isNumeric(areaRange[0]) && AppUtilities2.isNumeric(areaRange[1])) {

                            searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                            searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(areaRange[1])));
                        }
                    }


                    Intent intent = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                    launchWithBackStack(intent, null, activity);
                }
            } else if ("PG_LIST".equalsIgnoreCase(activityType)) {
                // PG list. An empty query string opens nothing. Besides place and locality keys,
                // it reads gender, availablefor and occupancy into the pg filter fields.
                deeplinkHandled = true;
                AppController.getInstance().selectedProductType = 203;

                PropertySearchData searchData = new PropertySearchData();

                // Everything in this branch, including opening the list, happens only when the
                // query string is not empty.
                if (!TextUtils.isEmpty(queryParams)) {
                    String[] split = queryParams.split("&");
                    String[] rentRange = null;
                    String[] areaRange = null;

                    for (int i = 0; i < split.length; i++) {

                        // 'nbPlace' is matched regardless of case, like 'nbplace' elsewhere.
                        if (AppUtilities2.containsIgnoreCase(split[i], "nbPlace"))
                            AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                            AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                        } else if (AppUtilities2.containsIgnoreCase(split[i], "gender"))
                            AppController.getInstance().pgGenderFilter = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "availablefor"))
                            AppController.getInstance().pgAvailableForFilter = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "occupancy"))
                            AppController.getInstance().pgOccupancyFilter = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "topPropertyId"))
                            AppController.deeplinkTopPropertyId = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = split[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().isMultiLocalitySearch = false;
                                    AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().isMultiLocalitySearch = true;
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                        if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                            searchData.setAreaSeekbar(true);
                            areaRange = split[i].split("=")[1].split(",");
                        } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                            searchData.setPlotAreaSeekbar(true);
                            areaRange = split[i].split("=")[1].split(",");
                        }
                        // 'price=' takes priority over 'rent=' for the same piece, and either one
                        // fills the PG rent range.
                        if (AppUtilities2.containsIgnoreCase(split[i], "price=")) {
                            String priceData = split[i].split("=")[1];
                            searchData.setRent_property(priceData);
                            rentRange = priceData.split(",");
                        } else if (AppUtilities2.containsIgnoreCase(split[i], "rent=")) {
                            String rent_property = split[i].split("=")[1];
                            searchData.setRent_property(rent_property);
                            rentRange = rent_property.split(",");
                        } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                            AppController.deeplinkFArea = split[i].split("=")[1];
                            areaRange = split[i].split("=")[1].split(",");
                        }
                        if (AppUtilities2.containsIgnoreCase(split[i], "exclusiveProperty")) {
                            searchData.setExclusivePropertySelected(true);
                        }
                    }
                    if (AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals("")) {
                        AppController.getInstance().isOpenedFromDeeplink = true;
                        searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                        searchData.setLatitude(AppController.getInstance().searchLatitude);
                        searchData.setLongitude(AppController.getInstance().searchLongitude);
                        // nullToEmpty guarantees the search object gets an empty string rather
                        // than null for any PG filter the link did not set.
                        searchData.setGender(AppUtilities.nullToEmpty(AppController.getInstance().pgGenderFilter));
                        searchData.setPgFor(AppUtilities.nullToEmpty(AppController.getInstance().pgAvailableForFilter));
                        searchData.setPgRoomType(AppUtilities.nullToEmpty(AppController.getInstance().pgOccupancyFilter));
                        searchData.setTopPropertyID(AppUtilities.nullToEmpty(AppController.deeplinkTopPropertyId));
                        searchData.setSearchParams(AppController.getInstance().searchParams);
                        searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                        HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().getResidentPropertyMap(queryParams, false);
                        searchData.setResidentPropertyMap(residentPropertyMap);

                        // A valid rent range sets the filter. With no valid range, min and max
                        // stay unset, since this branch has no default maximum.
                        if (rentRange != null && rentRange.length == 2) {
                            if (AppUtilities2.isNumeric(rentRange[0]) && AppUtilities2.isNumeric(rentRange[1])) {
                                searchData.setFilterApplied(true);
                                searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rentRange[0])));
                                searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rentRange[1])));
                            }
                        }
                        // A valid area range also turns on the area seekbar and stores the raw
                        // farea text.
                        if (areaRange != null && areaRange.length == 2) {
                            if (AppUtilities2.isNumeric(areaRange[0]) && AppUtilities2.isNumeric(areaRange[1])) {
                                searchData.setFilterApplied(true);
                                searchData.setAreaSeekbar(true);
                                searchData.setFArea(AppController.deeplinkFArea);
                                searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                                searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(areaRange[1])));
                            }
                        }
                        if(residentPropertyMap.size()>0)
                            searchData.setFilterApplied(true);
                        Intent intent = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                        launchWithBackStack(intent, null, activity);
                    }
                }
            } else if ("RENT_COM_LIST".equalsIgnoreCase(activityType)) {
                // Commercial rent list. Only place, coordinate and searchParam keys are read in
                // the loop. The other filters come from getCommercialPropertyMap on the raw query
                // string, and a valid rent range is added to that map under 'rent'.
                AppController.getInstance().selectedProductType = 205;
                deeplinkHandled = true;
                PropertySearchData searchData = null;
                String[] areaRange = null;
                String[] rentRange = null;
                String[] split = queryParams.split("&");

                searchData = new PropertySearchData();
                for (int i = 0; i < split.length; i++) {
                    if (AppUtilities2.containsIgnoreCase(split[i], "nbplace"))
                        AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                    else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                        AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                        AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                        try {
                            AppController.getInstance().searchParams = split[i].split("=")[1];
                            AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                            AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().isMultiLocalitySearch = false;
                                AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().isMultiLocalitySearch = true;
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                    // carpetArea sets only the range, while plotArea also sets its seekbar flag.
                    // farea is checked together with the rent keys and also keeps its raw text in
                    // deeplinkFArea.
                    if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                        areaRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                        searchData.setPlotAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    }
                    if (AppUtilities2.containsIgnoreCase(split[i], "rent=")) {
                        searchData.setRent_property(split[i].split("=")[1]);
                        rentRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                        AppController.deeplinkFArea = split[i].split("=")[1];
                        areaRange = split[i].split("=")[1].split(",");
                    }

                }

                if (AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals("")) {
                    AppController.getInstance().isOpenedFromDeeplink = true;
                    searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                    searchData.setLatitude(AppController.getInstance().searchLatitude);
                    searchData.setLongitude(AppController.getInstance().searchLongitude);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    // The commercial map is built before the ranges, so the 'rent' entry put below
                    // is added on top of whatever getCommercialPropertyMap returned.
                    HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().getCommercialPropertyMap(queryParams, false);
                    if (rentRange != null && rentRange.length == 2) {
                        if (AppUtilities2.isNumeric(rentRange[0]) && AppUtilities2.isNumeric(rentRange[1])) {
                            searchData.setFilterApplied(true);
                            commercialPropertyMap.put("rent", searchData.getRent_property());
                            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rentRange[0])));
                            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rentRange[1])));
                        }
                    }

                    // A valid area sets maxArea and maxAreaComm to one converted value and turns
                    // on the area seekbar; there is no fallback when the range is invalid.
                    if (areaRange != null && areaRange.length == 2) {
                        if (AppUtilities2.isNumeric(areaRange[0]) && AppUtilities2.isNumeric(areaRange[1])) {
                            searchData.setFilterApplied(true);
                            searchData.setAreaSeekbar(true);
                            searchData.setFArea(AppController.deeplinkFArea);

                            searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                            int areaValue = searchData.getMaxFromActualValue(Integer.parseInt(areaRange[1]));
                            searchData.setMaxArea(areaValue);
                            searchData.setMaxAreaComm(areaValue);
                        }
                    }
                    if (commercialPropertyMap.size() > 0)
                        searchData.setFilterApplied(true);
                    searchData.setCommercialPropertyMap(commercialPropertyMap);
                    Intent intent = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                    launchWithBackStack(intent, null, activity);
                }
            } else if ("BUY_COM_LIST".equalsIgnoreCase(activityType)) {
                // Commercial buy list. It is like RENT_COM_LIST except that farea is one of the
                // area keys and either 'price=' or 'rent=' fills the range.
                AppController.getInstance().selectedProductType = 206;
                deeplinkHandled = true;
                PropertySearchData searchData = null;
                String[] areaRange = null;
                String[] rentRange = null;
                String[] split = queryParams.split("&");

                searchData = new PropertySearchData();
                for (int i = 0; i < split.length; i++) {
                    if (AppUtilities2.containsIgnoreCase(split[i], "nbplace"))
                        AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                    else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                        AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                        AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                        try {
                            AppController.getInstance().searchParams = split[i].split("=")[1];
                            AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                            AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().isMultiLocalitySearch = false;
                                AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().isMultiLocalitySearch = true;
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                    // Because farea is in this first chain, a piece holding both an area word and
                    // a price word can feed both ranges.
                    if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                        areaRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                        searchData.setPlotAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                        AppController.deeplinkFArea = split[i].split("=")[1];
                        areaRange = split[i].split("=")[1].split(",");
                    }
                    // 'price=' is tested before 'rent='; both put their raw text in rent_property.
                    if (AppUtilities2.containsIgnoreCase(split[i], "price=")) {
                        searchData.setRent_property(split[i].split("=")[1]);
                        rentRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "rent=")) {
                        searchData.setRent_property(split[i].split("=")[1]);
                        rentRange = split[i].split("=")[1].split(",");
                    }

                }
                if (AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals("")) {
                    AppController.getInstance().isOpenedFromDeeplink = true;
                    searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                    searchData.setLatitude(AppController.getInstance().searchLatitude);
                    searchData.setLongitude(AppController.getInstance().searchLongitude);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().getCommercialPropertyMap(queryParams, false);
                    if (rentRange != null && rentRange.length == 2) {
                        if (AppUtilities2.isNumeric(rentRange[0]) && AppUtilities2.isNumeric(rentRange[1])) {
                            searchData.setFilterApplied(true);
                            // The range text is stored in the commercial map under the key 'rent'
                            // even in this buy branch.
                            commercialPropertyMap.put("rent", searchData.getRent_property());
                            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rentRange[0])));
                            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rentRange[1])));
                        }
                    }

                    if (areaRange != null && areaRange.length == 2) {
                        if (AppUtilities2.isNumeric(areaRange[0]) && AppUtilities2.isNumeric(areaRange[1])) {
                            searchData.setFilterApplied(true);
                            searchData.setAreaSeekbar(true);
                            searchData.setFArea(AppController.deeplinkFArea);

                            searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                            int maxFromActualValue = searchData.getMaxFromActualValue(Integer.parseInt(areaRange[1]));
                            searchData.setMaxArea(maxFromActualValue);
                            searchData.setMaxAreaComm(maxFromActualValue);
                        }
                    }
                    if (commercialPropertyMap.size() > 0)
                        searchData.setFilterApplied(true);

                    searchData.setCommercialPropertyMap(commercialPropertyMap);
                    Intent intent = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                    launchWithBackStack(intent, null, activity);
                }
            } else if ("BUY_DETAIL".equalsIgnoreCase(activityType)) {
                // selectedProductType is set to 202 just before the switch reads it, so the switch
                // always picks BUY here. The detail URL is built from saleV2Url before the id
                // check, and the property opens through openPropertyDeeplink with an empty
                // referer.
                deeplinkHandled = true;
                AppController.getInstance().selectedProductType = 202;
                AppController.getInstance().deeplinkPropertyId = deeplinkpropertyId;
                AppController.getInstance().isOpenedFromDeeplink = true;
                String url = ApiUrls.saleV2Url + AppController.getInstance().deeplinkPropertyId;
                if (AppController.getInstance().deeplinkPropertyId != null && !AppController.getInstance().deeplinkPropertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().selectedProductType) {
                        case 202:
                            productType = PropertyItem.ProductType.BUY;
                            break;
                        case 203:
                            productType = PropertyItem.ProductType.PG;
                            break;
                        case 204:
                            productType = PropertyItem.ProductType.FLATMATE;
                            break;
                    }
                    openPropertyDeeplink(url, productType, "", activity);
                }
            } else if ("PG_DETAIL".equalsIgnoreCase(activityType)) {
                // Same pattern with 203 and pgV1Url, so the type is always PG. This branch does
                // not set deeplinkHandled.
                AppController.getInstance().selectedProductType = 203;
                AppController.getInstance().deeplinkPropertyId = deeplinkpropertyId;
                AppController.getInstance().isOpenedFromDeeplink = true;
                String url = ApiUrls.pgV1Url + AppController.getInstance().deeplinkPropertyId;
                if (AppController.getInstance().deeplinkPropertyId != null && !AppController.getInstance().deeplinkPropertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().selectedProductType) {
                        case 202:
                            productType = PropertyItem.ProductType.BUY;
                            break;
                        case 203:
                            productType = PropertyItem.ProductType.PG;
                            break;
                        case 204:
                            productType = PropertyItem.ProductType.FLATMATE;
                            break;
                    }
                    openPropertyDeeplink(url, productType, "", activity);
                }
            } else if ("RENT_DETAIL".equalsIgnoreCase(activityType)) {
                // Same pattern with 201 and propertyV3Url. 201 has no case in the switch, so the
                // RENT default remains.
                deeplinkHandled = true;
                AppController.getInstance().selectedProductType = 201;
                AppController.getInstance().deeplinkPropertyId = deeplinkpropertyId;
                AppController.getInstance().isOpenedFromDeeplink = true;
                String url = ApiUrls.propertyV3Url + AppController.getInstance().deeplinkPropertyId;
                if (AppController.getInstance().deeplinkPropertyId != null && !AppController.getInstance().deeplinkPropertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().selectedProductType) {
                        case 202:
                            productType = PropertyItem.ProductType.BUY;
                            break;
                        case 203:
                            productType = PropertyItem.ProductType.PG;
                            break;
                        case 204:
                            productType = PropertyItem.ProductType.FLATMATE;
                            break;
                    }
                    openPropertyDeeplink(url, productType, "", activity);
                }
            } else if ("PROFILE".equalsIgnoreCase(activityType)) {
                // Profile, shortlist, listing, rewards and appointment branches below open only
                // for logged-in users; logged-out users get nothing except in OWNER_CONTACTS.
                if (AppController.getInstance().isLoggedIn) {
                    Intent profileIntent = new Intent(activity, NBMyProfileActivity.class);
                    launchWithBackStack(profileIntent, null, activity);
                }
            } else if ("SHORTLISTS".equalsIgnoreCase(activityType)) {
                // The shortlist page opens with the arguments 'shortlist_page' and '1'.
                if (AppController.getInstance().isLoggedIn) {
                    Intent shortlistIntent = PropertyShortListNewActivity.createIntent(activity, "shortlist_page", "1", null);
                    launchWithBackStack(shortlistIntent, null, activity);
                }
            } else if ("OWNER_CONTACTS".equalsIgnoreCase(activityType)) {
                // With both propertyID and baseType in the query, the property detail screen opens
                // directly with source 'deeplink'. Otherwise the contacted page of the shortlist
                // screen opens. Logged-out users see the connect_login_meg toast.
                if (AppController.getInstance().isLoggedIn) {
                    Map<String, String> params = AppUtilities.parseQueryParams(queryParams);
                    if (params.containsKey("propertyID") && params.containsKey("baseType")) {
                        String propertyId = params.get("propertyID");
                        String baseType = params.get("baseType");

                        Intent intent = new Intent(activity, PropertyInDetailActivity.class);
                        intent.putExtra("propertyId", propertyId);
                        intent.putExtra("baseType", baseType);
                        intent.putExtra("source", "deeplink");
                        launchWithBackStack(intent, null, activity);
                    } else {
                        Intent shortlistIntent = PropertyShortListNewActivity.createIntent(activity, "contacted_page", "10", null);
                        launchWithBackStack(shortlistIntent, null, activity);
                    }
                } else {
                    AppUtilities2.getInstance().showToast(activity.getString(R.string.connect_login_meg), activity, 112);
                }
            } else if ("MY_LISTING".equalsIgnoreCase(activityType)) {
                // My listings opens on page 1 without a property id.
                if (AppController.getInstance().isLoggedIn) {
                    Intent listingViewIntent = new Intent(activity, MyListingsActivity.class);
                    listingViewIntent.putExtra("page", 1);
                    launchWithBackStack(listingViewIntent, null, activity);
                }
            } else if ("CLICK_AND_EARN".equalsIgnoreCase(activityType)) {
                // Click-and-earn opens for every user, with no login check.
                Intent photoUploadView = new Intent(activity, NBClickNEarnUploadPhotos.class);
                launchWithBackStack(photoUploadView, null, activity);
            } else if ("CROWD_SOURCE_REWARDS".equalsIgnoreCase(activityType)) {
                // The rewards dashboard needs a logged-in user; nothing happens otherwise.
                if (AppController.getInstance().isLoggedIn) {
                    Intent rewardsDashboardIntent = new Intent(activity, NBMyRewards.class);
                    launchWithBackStack(rewardsDashboardIntent, null, activity);
                }
            } else if ("STAYEASY".equalsIgnoreCase(activityType)) {
                // The managed-property landing opens for every user, with no login check.
                Intent nbManagedPropertyView = new Intent(activity, NBManagePropertyLanding.class);
                launchWithBackStack(nbManagedPropertyView, null, activity);
            } else if ("PLAN".equalsIgnoreCase(activityType)) {
                // Tenant plans. This branch marks the source as the drawer: nbParam 'from:drawer'
                // in hybrid mode, and source 'drawer' for NbMyPlanActivity.
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    AppPreferences.setNbParam("from:drawer");
                    String hybridPlan = AppPreferences.getPlanUrls().getNb_residential_tenant_url();
                    launchWithBackStack(null, hybridPlan, activity);
                } else {
                    Intent myPlan = new Intent(activity, NbMyPlanActivity.class);
                    myPlan.putExtra("source", "drawer");
                    launchWithBackStack(myPlan, null, activity);
                }
            } else if ("OWNER_APPOINTMENT".equalsIgnoreCase(activityType) || "TENANT_VISIT".equalsIgnoreCase(activityType)) {
                // OWNER_APPOINTMENT and TENANT_VISIT share one branch and need a logged-in user.
                if (AppController.getInstance().isLoggedIn) {
                    Intent intent = new Intent(activity, MyAppointmentsActivity.class);
                    launchWithBackStack(intent, null, activity);
                }
            } else if (!TextUtils.isEmpty(targetUrl) && "NRI".equalsIgnoreCase(activityType)) {
                // Needs a non-empty targetUrl. With an empty one this test fails, so does every
                // later test, and the final else opens nothing because targetUrl is empty.
                AppUtilities2.openNriHome(activity, targetUrl);
            } else if ("BUYER_PLAN".equalsIgnoreCase(activityType)) {
                // Buyer and seller plans follow the hybrid flag like OWNER_PLAN but set no nbParam
                // and no source extra.
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    String hybridPlan = AppPreferences.getPlanUrls().getNb_residential_buyer_url();
                    launchWithBackStack(null, hybridPlan, activity);
                } else {
                    launchWithBackStack(new Intent(activity, BuyerPlansActivity.class), null, activity);
                }
            } else if ("SELLER_PLAN".equalsIgnoreCase(activityType)) {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    String hybridPlan = AppPreferences.getPlanUrls().getNb_residential_seller_url();
                    launchWithBackStack(null, hybridPlan, activity);
                } else {
                    launchWithBackStack(new Intent(activity, SellerPlansActivity.class), null, activity);
                }
            } else {

                // Unknown activity types fall back to the web view when a target URL is present;
                // otherwise nothing opens.
                if (targetUrl != null && !targetUrl.equalsIgnoreCase("")) {
                    AppController.getInstance().deeplinkScreen = targetUrl;
                    routeToWebView(activity);
                }
            }
        } catch (Exception e) {
            // Any exception in the branches, such as a malformed query piece, is printed and
            // dropped, so the user stays on the current screen.
            e.printStackTrace();
        }
    }

    public void processDeepLink(Intent intent, Activity activity) {

        // Entry point for a link delivered in an Intent: the URL comes from the 'deeplink' extra
        // and the push type from 'messageType'. Push types are handled first, then short links,
        // then campaign values are recorded, and finally the URL is matched against an ordered
        // series of path fragments. Each match opens its screen and returns, and anything
        // unmatched is posted to the server through handleDeeplinkResponse. For a disguised user
        // nothing is routed and only an analytics event is logged.
        if (!AppPreferences.isUserDisguised()) {
            try {
                PropertySearchData searchData;
                // These four statics feed the property/rent search further down. They are cleared
                // first so that values from an earlier link are not reused.
                AppController.sharedAccomodation = "0";
                AppController.accomodationType = "";
                AppController.tenantType = "";
                AppController.typeProperty = "";
                String url = intent.getStringExtra("deeplink");
                String type = intent.getStringExtra("messageType");
                // A referrer, when present, becomes the campaign source now. utm_source or the
                // organic referrer check further down may replace it.
                if (AppUtilities2.getReferrerUri(activity) != null) {
                    AppPreferences.setNbSource(AppUtilities2.getReferrerUri(activity).toString());
                }

                // A null, empty or literal 'null' link clears deeplinkHandled and ends processing
                // without opening anything.
                if (url == null || url.equalsIgnoreCase("null") || TextUtils.isEmpty(url)) {
                    deeplinkHandled = false;
                    return;
                }

                // The bare word 'deeplink' is treated as an empty URL, so every later branch that
                // needs a non-empty URL is skipped.
                if ("deeplink".equalsIgnoreCase(url)) {
                    url = "";
                }


                // For NB_PUSH, a /myrewards link opens the upload-photos screen for guests and the
                // rewards screen for logged-in users, adding setUpi when the link asks for it.
                // Other NB_PUSH links continue to the URL checks below.
                if ("NB_PUSH".equalsIgnoreCase(type)) {
                    if (!AppController.getInstance().isLoggedIn && url.contains("/myrewards")) {
                        Intent rewardsIntent = new Intent(activity, NBClickNEarnUploadPhotos.class);
                        launchWithBackStack(rewardsIntent, null, activity);
                        return;
                    } else if (AppController.getInstance().isLoggedIn && url.contains("/myrewards")) {
                        Intent rewardsIntent = new Intent(activity, NBMyRewards.class);

                        if (url.contains("setUpi=true")) {
                            rewardsIntent.putExtra("setUpi", true);
                        }
                        launchWithBackStack(rewardsIntent, null, activity);
                        return;
                    }
                }
                // The push URL is opened unchanged in HybridGenericActivity above the launcher.
                if ("TENANT_REQUIREMENT_PUSH".equalsIgnoreCase(type)) {
                    launchWithBackStack(null, url, activity);
                    return;
                } else if ("RM_WEEK_OFF".equalsIgnoreCase(type)) {
                    // The relationship-manager page opens regardless of the URL.
                    AppUtilities.openRelationshipManagerPage(activity);
                    return;
                } else if ("GUEST_LOGIN".equalsIgnoreCase(type)) {
                    // Sign-up starts only for a logged-out user; a logged-in user stays where they
                    // are and the link is dropped.
                    if (!AppPreferences.isLoggedIn()) {
                        startSignUpIfNeeded(activity);
                    }
                    return;
                } else if ("ASK_FACEBOOK_REVIEW".equalsIgnoreCase(type) && !TextUtils.isEmpty(url)) {
                    // The review push needs a URL. It is stored in pendingUrl before the web
                    // routing, which finishes the current activity.
                    AppController.getInstance().pendingUrl = url;
                    routeToWebView(activity);
                    return;
                } else if ("RM_TENANT_NC".equalsIgnoreCase(type)) {
                    // The URL field carries a phone number or something else. A value containing
                    // '+' anywhere, or made only of digits, opens the dialer with that number
                    // through ACTION_DIAL, which does not place the call. Anything else opens the
                    // relationship-manager page. Example: '+12345' dials, while 'abc' opens the
                    // page.
                    try {
                        if (!TextUtils.isEmpty(url) && (url.contains("+") || TextUtils.isDigitsOnly(url))) {
                            Intent intentCall = new Intent(Intent.ACTION_DIAL);
                            intentCall.setData(Uri.parse("tel:" + url));
                            activity.startActivity(intentCall);
                        } else {
                            AppUtilities.openRelationshipManagerPage(activity);
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    return;
                } else if (containsIgnoreCase(url, "www.homes-app.example/su/")) {
                    // Links on the app's short-link path lose their http or https host prefix, and
                    // the remaining code goes to resolveShortUrl, which expands it and calls
                    // processDeepLink again with the full URL.
                    url = url.replace("http://www.homes-app.example/su/", "").replace("https://www.homes-app.example/su/", "");
                    resolveShortUrl(url, activity);
                    return;
                } else if (containsIgnoreCase(url, "short-link.example/")) {
                    // The separate short-link host is handled the same way: both scheme prefixes
                    // are removed and the rest is resolved on the server.
                    url = url.replace("http://short-link.example/", "").replace("https://short-link.example/", "");
                    resolveShortUrl(url, activity);
                    return;
                } else if (AppUtilities2.isFeatureDisabled() && containsIgnoreCase(url, "sv")) {
                    // When isFeatureDisabled is true, any URL containing 'sv' is sent for
                    // resolution after the base URL is removed. The test is plain containment, so
                    // 'sv' anywhere in the URL qualifies.
                    url = url.replace(ApiUrls.baseUrl, "");
                    resolveShortUrl(url, activity);
                    return;
                }

                // The gclid and gclsrc click ids set fixed source, medium and campaign values
                // first; utm values parsed below from the same URL then replace them.
                if (containsIgnoreCase(url, "gclid") || containsIgnoreCase(url, "gclsrc")) {
                    AppPreferences.setNbSource("google");
                    AppPreferences.setNbMedium("cpc");
                    AppPreferences.setNbCampaign("adwords");
                }

                // Campaign parsing is skipped for an empty URL, but flushCampaignValues below
                // still runs.
                if (!url.equals("")) {
                    // The whole URL is decoded once before parsing, and getQueryParameter decodes
                    // each value again. A malformed '%' escape makes URLDecoder throw, and the
                    // outer catch then ends routing.
                    Uri uri = Uri.parse(URLDecoder.decode(url, "utf-8"));
                    if (uri.getQueryParameter("utm_campaign") != null && !uri.getQueryParameter("utm_campaign").equals("")) {
                        String utmCampaign = uri.getQueryParameter("utm_campaign");
                        AppPreferences.setNbCampaign(utmCampaign);
                        AppPreferences.putConfigurationString("nb_campaign", utmCampaign);
                        // A campaign containing 'nb-offer' is appended to the saved offer list
                        // each time such a link is opened, so the same campaign can be stored more
                        // than once.
                        if (utmCampaign.contains("nb-offer")) {
                            List<String> offerCampaignList = AppPreferences.getOfferCookies();
                            offerCampaignList.add(utmCampaign);
                            AppPreferences.saveOfferCookies(offerCampaignList);
                        }
                    }

                    // Each utm value is saved both through its AppPreferences setter and as a
                    // configuration string. Empty values are skipped, so earlier ones remain.
                    if (uri.getQueryParameter("utm_medium") != null && !uri.getQueryParameter("utm_medium").equals("")) {
                        String utmMedium = uri.getQueryParameter("utm_medium");
                        AppPreferences.setNbMedium(utmMedium);
                        AppPreferences.putConfigurationString("nb_campaign_utm_medium", utmMedium);
                    }

                    if (uri.getQueryParameter("utm_source") != null && !uri.getQueryParameter("utm_source").equals("")) {
                        String utmSource = uri.getQueryParameter("utm_source");
                        AppPreferences.setNbSource(utmSource);
                        AppPreferences.putConfigurationString("nb_campaign_utm_source", utmSource);
                    }

                    if (uri.getQueryParameter("utm_param") != null && !uri.getQueryParameter("utm_param").equals("")) {
                        AppPreferences.setNbParam(uri.getQueryParameter("utm_param"));
                    }

                    // utm_content and utm_term have no setter and are kept only as configuration
                    // strings.
                    if (uri.getQueryParameter("utm_content") != null && !uri.getQueryParameter("utm_content").equals("")) {
                        AppPreferences.putConfigurationString("nb_campaign_utm_content", uri.getQueryParameter("utm_content"));
                    }

                    if (uri.getQueryParameter("utm_term") != null && !uri.getQueryParameter("utm_term").equals("")) {
                        AppPreferences.putConfigurationString("nb_campaign_utm_Term", uri.getQueryParameter("utm_term"));

                    }

                    if (uri.getQueryParameter("gclid") != null && !uri.getQueryParameter("gclid").equals("")) {
                        String gClid = uri.getQueryParameter("gclid");
                        AppPreferences.setGclid(gClid);
                        AppPreferences.putConfigurationString("nb_campaign_gclid", gClid);

                    }

                    // The referral code and flow type are stored only when present and non-empty;
                    // otherwise the saved values are kept.
                    if (uri.getQueryParameter("referrer_code") != null && !uri.getQueryParameter("referrer_code").equals("")) {
                        AppPreferences.setReferralCode(uri.getQueryParameter("referrer_code"));
                    }

                    if (uri.getQueryParameter("referral_flow_type") != null && !uri.getQueryParameter("referral_flow_type").equals("")) {
                        AppPreferences.setReferralType(uri.getQueryParameter("referral_flow_type"));
                    }

                    // A referrer outside the app's own domain takes priority over the utm values
                    // above: source and campaign become the referrer text, and medium becomes
                    // 'organic'.
                    Uri referrerUri = AppUtilities2.getReferrerUri(activity);
                    if (referrerUri != null && !containsIgnoreCase(referrerUri.toString(), "homes-app")) {
                        AppPreferences.setNbSource(referrerUri.toString());
                        AppPreferences.setNbMedium("organic");
                        AppPreferences.setNbCampaign(referrerUri.toString());
                    }
                }

                // flushCampaignValues runs after every campaign value for this link has been set,
                // including for an empty URL.
                AppUtilities2.flushCampaignValues();


                // Links carrying an aLog or nbLog token are sent to the server at once, except
                // post-property links. Only property/manage links stop here. Others continue to
                // the checks below, so such a link may also open a screen directly while the
                // server request is pending.
                if ((containsIgnoreCase(url, "alog") || containsIgnoreCase(url, "nblog")) && !containsIgnoreCase(url, "list-your-property-for-rent-sale")) {
                    handleDeeplinkResponse(url, activity);
                    if (url.contains("property/manage")) {
                        return;
                    }
                }

                // A ptk link triggers auto-login in the background, and routing continues without
                // waiting.
                if (containsIgnoreCase(url, "ptk")) {
                    verifyPtkThenFinish(url, activity);
                }

                // When the parsed parameters hold rmlead, its value is kept for
                // openPropertyDeeplink. It is removed from the URL only in the exact form
                // '?rmlead=<id>'. Example: a URL ending in '?rmlead=77' gives rmLeadId '77' and
                // loses that suffix; with '&rmlead=77' the id is still kept but the text stays in
                // the URL.
                Map<String, String> urlParams = AppUtilities.parseQueryParams(url);
                if (urlParams.containsKey("rmlead")) {
                    rmLeadId = urlParams.get("rmlead");
                    url = url.replace("?rmlead=" + rmLeadId, "");
                } else {
                    rmLeadId = "";
                }

                // Tenant services links are accepted and dropped without opening anything.
                if (!url.equals("") && containsIgnoreCase(url, "manage/tenant/services")) {
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "payment/initiatePayment")) {
                    // Payment links are resolved by the server, whose answer opens the payment
                    // screen from handleDeeplinkResponse.
                    handleDeeplinkResponse(url, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property_feedback")) {
                    // Feedback links open the launcher with showFeedbackBottomSheet and the whole
                    // URL as urlData, so the launcher shows the sheet itself. Failures are logged.
                    try {
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(new Intent(activity, NBLauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("showFeedbackBottomSheet", true).putExtra("urlData", url));
                        stackBuilder.startActivities();
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "homes-app.example/packers-and-movers")) {

                    // Packers-and-movers links on the app's domain go to openHomePackersMovers
                    // with the full URL.
                    AppUtilities2.getInstance().openHomePackersMovers(activity, url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "know-your-rent")) {

                    // Know-your-rent links open their page with the full URL.
                    AppUtilities2.openKnowYourRentUrl(activity, url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "socialSignIn?login=true")) {
                    // The social sign-in link starts sign-up only for a logged-out user, like the
                    // GUEST_LOGIN push.
                    if (!AppPreferences.isLoggedIn()) {
                        startSignUpIfNeeded(activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "tenant/plans/basic")) {
                    // tenant/plans/basic is tested long before the general tenant/plans check,
                    // which it also contains.
                    Intent freePlan = new Intent(activity, NbMyFreePlanActivity.class);
                    launchWithBackStack(freePlan, null, activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "corporate/offers/")) {
                    // The text after 'offers/' becomes the company extra. Example: a URL ending in
                    // 'corporate/offers/acme' passes 'acme'; with nothing after it, no extra is
                    // set.
                    String[] values = url.split("offers/");
                    Intent corporatePlanOfferActivity = new Intent(activity, CorporatePlanOfferActivity.class);
                    if (values.length > 1) {
                        corporatePlanOfferActivity.putExtra("company", values[1]);
                    }
                    launchWithBackStack(corporatePlanOfferActivity, null, activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "commercial/tenant/plan")) {
                    // hybridUrl is the stored commercial tenant plan URL with the link's
                    // utm_source, utm_medium and utm_campaign added by appendUtmParams. It falls
                    // back to the plain plan URL if that returns null, and it is kept on the
                    // instance because the Runnable reads it only after tracking ends.
                    hybridUrl = appendUtmParams(url);
                    if (hybridUrl == null) {
                        hybridUrl = AppPreferences.getPlanUrls().getNb_commercial_tenant_url();
                    }
                    // The native screen is used when hybrid commercial plans are off; in both
                    // cases the screen opens after the tracking request.
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                AppPreferences.setNbParam("from:deeplink");
                                launchWithBackStack(null, hybridUrl, activity);

                            } else {
                                Intent tenantPlan = new Intent(activity, CommercialTenantPlansActivity.class);
                                tenantPlan.putExtra("source", "deeplink");
                                launchWithBackStack(tenantPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "commercial/owner/plan")) {
                    // The commercial plan checks come before the residential owner, seller and
                    // buyer plan checks, since 'commercial/owner/plan' also contains 'owner/plan'.
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                AppPreferences.setNbParam("from:deeplink");
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_owner_url(), activity);

                            } else {
                                Intent ownerPlan = new Intent(activity, CommercialOwnerPlansActivity.class);
                                ownerPlan.putExtra("source", "deeplink");
                                launchWithBackStack(ownerPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "commercial/seller/plan")) {
                    // The commercial seller and buyer Runnables do not set nbParam, unlike the
                    // commercial tenant and owner ones.
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_seller_url(), activity);

                            } else {
                                Intent sellerPlan = new Intent(activity, CommercialSellerPlansActivity.class);
                                sellerPlan.putExtra("source", "deeplink");
                                launchWithBackStack(sellerPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "commercial/buyer/plan")) {
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_buyer_url(), activity);

                            } else {
                                Intent buyerPlan = new Intent(activity, CommercialBuyerPlansActivity.class);
                                buyerPlan.putExtra("source", "deeplink");
                                launchWithBackStack(buyerPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "owner/plans/relaxplan")) {
                    // Tested before 'owner/plan', which it contains. It opens the same owner plan
                    // screens but without the utm tracking step.
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        AppPreferences.setNbParam("from:deeplink");
                        launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_owner_url(), activity);

                    } else {
                        Intent ownerRelaxPlan = new Intent(activity, NbMyOwnerPlanActivity.class);
                        ownerRelaxPlan.putExtra("source", "deeplink");
                        launchWithBackStack(ownerRelaxPlan, null, activity);
                    }

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "owner/plan")) {
                    // Residential owner plans go through utm tracking first, then follow the
                    // hybrid residential flag.
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:deeplink");
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_owner_url(), activity);

                            } else {
                                Intent ownerplan = new Intent(activity, NbMyOwnerPlanActivity.class);
                                ownerplan.putExtra("source", "deeplink");
                                launchWithBackStack(ownerplan, null, activity);
                            }
                        }
                    }, activity);

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "seller/plan")) {
                    // 'seller/plan' is checked after 'commercial/seller/plan', so only
                    // non-commercial seller links reach here.
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:deeplink");
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_seller_url(), activity);

                            } else {
                                Intent sellerPlan = new Intent(activity, SellerPlansActivity.class);
                                sellerPlan.putExtra("source", "deeplink");
                                launchWithBackStack(sellerPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "buyer/plan")) {
                    // 'buyer/plan' is checked after 'commercial/buyer/plan' for the same reason.
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:deeplink");
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_buyer_url(), activity);

                            } else {
                                Intent plans = new Intent(activity, BuyerPlansActivity.class);
                                plans.putExtra("source", "deeplink");
                                launchWithBackStack(plans, null, activity);
                            }
                        }
                    }, activity);

                    return;


                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/commercial/buy")) {
                    // Managed-property links take the id as the first path segment after the base
                    // URL and prefix are removed. Example: if 'property/manage/commercial/buy/' is
                    // followed by '123/edit', the id is '123'. isManagedProperty is set, and
                    // openPropertyForEdit fetches the property to open the editor at the
                    // property_details step.
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/commercial/buy/", "").replace(ApiUrls.httpBaseUrl + "property/manage/commercial/buy/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "COMMERCIAL_BUY", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/commercial/sale")) {
                    // commercial/sale links use the same COMMERCIAL_BUY edit type as
                    // commercial/buy links.
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/commercial/sale/", "").replace(ApiUrls.httpBaseUrl + "property/manage/commercial/sale/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "COMMERCIAL_BUY", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/commercial/rent")) {

                    // The specific commercial and residential manage paths are all tested before
                    // the bare 'property/manage/' prefix, which catches the rest.
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/commercial/rent/", "").replace(ApiUrls.httpBaseUrl + "property/manage/commercial/rent/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "comm_rent", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/rent")) {

                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/rent/", "").replace(ApiUrls.httpBaseUrl + "property/manage/rent/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "RENT", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/sale")) {

                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/sale/", "").replace(ApiUrls.httpBaseUrl + "property/manage/sale/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "BUY", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/pg")) {
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/pg/", "").replace(ApiUrls.httpBaseUrl + "property/manage/pg/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "PG", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/flatmate")) {
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/flatmate/", "").replace(ApiUrls.httpBaseUrl + "property/manage/flatmate/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "flatmate", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/")) {
                    // Any other manage link stores the id but opens the general post-property flow
                    // through openPostYourProperty, without fetching the property.
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/", "").replace(ApiUrls.httpBaseUrl + "property/manage/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    AppUtilities2.openPostYourProperty(activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "list-your-property-for-rent-sale/reactivate")) {
                    // Example: 'reactivate?id=55&productType=BUY' leaves temp as
                    // '?id=55&productType=BUY'. The '&' split gives '?id=55' and
                    // 'productType=BUY', so propertyId becomes '55' and openReactivationProperty
                    // receives 'BUY'. With fewer than two pieces, propertyId keeps the text before
                    // '?' and nothing opens.
                    String temp = url.replace(ApiUrls.baseUrl + "list-your-property-for-rent-sale/reactivate", "").replace(ApiUrls.httpBaseUrl + "list-your-property-for-rent-sale/reactivate", "");
                    AppController.getInstance().propertyId = temp.split("\\?")[0];
                    String[] params = temp.split("&");
                    if (params.length > 1) {
                        String code[] = params[0].split("=");
                        String id[] = params[1].split("=");
                        if (code.length > 1 && id.length > 1) {
                            AppController.getInstance().propertyId = code[1];
                            openReactivationProperty(id[1], activity);
                            return;
                        }
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "nb-call-log")) {
                    // The remember-me cookie is saved before the call log list opens.
                    AppUtilities.instance.saveRememberMeCookie();
                    Intent intent5 = new Intent(activity, CallLogsActivity.class);
                    launchWithBackStack(intent5, null, activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "myrewards")) {
                    // Rewards links from other sources open the rewards screen without the login
                    // check that NB_PUSH applies.
                    Intent rewardsIntent = new Intent(activity, NBMyRewards.class);
                    launchWithBackStack(rewardsIntent, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "online-rental-agreements")) {
                    // Agreement links pass the full URL to openAgreement with source 'deeplink'.
                    AppUtilities2.openAgreement(activity, "deeplink", "HOME", "", url);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "online-rent-receipt")) {
                    // Rent receipt links go through the launcher as screen 9 with the URL in its
                    // extras.
                    startLauncherWithScreen(9, "deeplink", url, activity);
                    return;
                }
                // The property id is the fourth path segment once the base URL is removed.
                // Example: a remaining path 'property/pg/some-name/abc/detail' splits into five
                // parts and gives 'abc'. Fewer than four parts ends routing. productCode is set to
                // 203 just before the switch, so the type is always PG, and the full link is
                // passed as referer.
                if (!url.equals("") && containsIgnoreCase(url, "property/pg") && containsIgnoreCase(url, "detail")) {

                    AppController.getInstance().productCode = 203;
                    String urlTest = "";
                    String propertyId = "";

                    urlTest = url.replace(ApiUrls.baseUrl + "/", "");
                    urlTest = urlTest.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");

                    if (splitted.length >= 4) {
                        AppController.getInstance().propertyId = propertyId.split("/")[3];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }
                    String detailUrl = ApiUrls.pgV1Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                        switch (AppController.getInstance().productCode) {
                            case 201:
                                productType = PropertyItem.ProductType.RENT;
                                break;
                            case 202:
                                productType = PropertyItem.ProductType.BUY;
                                break;
                            case 203:
                                productType = PropertyItem.ProductType.PG;
                                break;
                            case 204:
                                productType = PropertyItem.ProductType.FLATMATE;
                                break;
                        }
                        openPropertyDeeplink(detailUrl, productType, url, activity);

                    }


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/pg/")) {

                    // PG search from a property/pg/ path. Without '?', the split index throws and
                    // the outer catch ends routing. The query is read in two passes: the first
                    // stores place, coordinates, PG filters and locality data on AppController,
                    // and the second collects rent, area and exclusive-property values into the
                    // search object.
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 203;
                    String queryParams = url.split("\\?")[1];
                    searchData = new PropertySearchData();
                    if (!TextUtils.isEmpty(queryParams)) {
                        String[] values = queryParams.split("&");
                        applyCityFromUrl(url);
                        for (int i = 0; i < values.length; i++) {
                            if (containsIgnoreCase(values[i], "nbplace")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().placeId = name[1];
                            } else if (containsIgnoreCase(values[i], "lat_lng")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                                AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                            } else if (containsIgnoreCase(values[i], "gender")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().gender = name[1];
                            } else if (containsIgnoreCase(values[i], "availablefor")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().pgFor = name[1];
                            } else if (containsIgnoreCase(values[i], "occupancy")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().pgRoomType = name[1];
                            } else if (containsIgnoreCase(values[i], "topPropertyId")) {
                                String[] name = values[i].split("=");
                                AppController.topPropertyId = name[1];
                            } else if (containsIgnoreCase(values[i], "orderBy")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().orderBy = name[1];
                            } else if (containsIgnoreCase(values[i], "searchParam")) {
                                try {
                                    String[] name = values[i].split("=");
                                    AppController.getInstance().searchParams = name[1];
                                    AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                    AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                                    AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                    AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                                        AppController.getInstance().multiLocality = false;
                                        AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                    } else {
                                        AppController.getInstance().multiLocality = true;
                                    }
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                            }
                        }
                        String rent[] = null;
                        String areaR[] = null;
                        for (int i = 0; i < values.length; i++) {
                            if (containsIgnoreCase(values[i], "carpetArea")) {
                                String[] name = values[i].split("=");
                                areaR = name[1].split(",");
                                searchData.setAreaSeekbar(true);
                            } else if (containsIgnoreCase(values[i], "plotArea")) {

                                String[] name = values[i].split("=");
                                areaR = name[1].split(",");
                                searchData.setPlotAreaSeekbar(true);
                            }
                            // 'price' wins over 'rent' for the same piece, and 'farea' is read
                            // only when neither matches.
                            if (containsIgnoreCase(values[i], "price")) {
                                String[] name = values[i].split("=");
                                searchData.setRent_property(name[1]);
                                rent = name[1].split(",");
                            } else if (containsIgnoreCase(values[i], "rent")) {
                                String[] name = values[i].split("=");
                                searchData.setRent_property(name[1]);
                                rent = name[1].split(",");
                            } else if (containsIgnoreCase(values[i], "farea")) {
                                String[] name = values[i].split("=");
                                areaR = name[1].split(",");
                            }

                            if (containsIgnoreCase(values[i], "exclusiveProperty")) {
                                searchData.setExclusivePropertySelected(true);
                            }
                        }

                        searchData.setPlaceId(AppController.getInstance().placeId);
                        searchData.setLatitude(AppController.getInstance().latitude);
                        searchData.setLongitude(AppController.getInstance().longitude);
                        searchData.setOrderBy(AppController.getInstance().orderBy);
                        searchData.setGender(AppUtilities.nullToEmpty(AppController.getInstance().gender));
                        searchData.setPgFor(AppUtilities.nullToEmpty(AppController.getInstance().pgFor));
                        searchData.setPgRoomType(AppUtilities.nullToEmpty(AppController.getInstance().pgRoomType));
                        searchData.setTopPropertyID(AppUtilities.nullToEmpty(AppController.topPropertyId));
                        searchData.setSearchParams(AppController.getInstance().searchParams);
                        searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                        // The location check runs after the search object is filled, so a link
                        // without place or locality data returns here with its values already
                        // written to AppController.
                        if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                            if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                                return;
                            }
                        }
                        AppController.getInstance().searchActive = true;

                        HashMap<String, Boolean> residentProperty = AppUtilities2.getInstance().parseFilterParams(url, true);
                        searchData.setResidentPropertyMap(residentProperty);

                        // Example: 'rent=5000,15000' passes and sets the filter, and an invalid
                        // range falls back to 0 and AppPreferences.threshold62. This branch has no
                        // area fallback.
                        if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                            searchData.setFilterApplied(true);
                            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rent[0])));
                            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rent[1])));
                        } else {
                            searchData.setMinValue(0);
                            searchData.setMaxValue(AppPreferences.threshold62);
                        }
                        if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                            searchData.setFilterApplied(true);
                            searchData.setAreaSeekbar(true);
                            searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaR[0])));
                            searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(areaR[1])));
                        }
                        if (residentProperty.size() > 0) {
                            searchData.setFilterApplied(true);
                        }
                        CrashLogger.logDebug("DeeplinkUtils", "Rent: " + rent);
                        Intent intent6 = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                        // SWITCH_STATUS 203 is added to the list intent after IntentFactory builds
                        // it.
                        intent6.putExtra("SWITCH_STATUS", 203);

                        launchWithBackStack(intent6, null, activity);


                    } else {
                        CrashLogger.logDebug("DeeplinkUtils", "empty required url");
                    }

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/buy") && containsIgnoreCase(url, "detail")) {
                    // Same id rule as the PG detail branch, with saleV2Url, and productCode 202
                    // fixes the type to BUY.
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 202;
                    String urlTest = "";
                    String propertyId = "";

                    urlTest = url.replace(ApiUrls.baseUrl + "/", "");
                    urlTest = urlTest.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 4) {
                        AppController.getInstance().propertyId = propertyId.split("/")[3];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }
                    String detailUrl = ApiUrls.saleV2Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                        switch (AppController.getInstance().productCode) {
                            case 201:
                                productType = PropertyItem.ProductType.RENT;
                                break;
                            case 202:
                                productType = PropertyItem.ProductType.BUY;
                                break;
                            case 203:
                                productType = PropertyItem.ProductType.PG;
                                break;
                            case 204:
                                productType = PropertyItem.ProductType.FLATMATE;
                                break;
                        }
                        openPropertyDeeplink(detailUrl, productType, url, activity);

                    }


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/sale") && containsIgnoreCase(url, "detail")) {
                    // property/sale detail links follow the same rule as property/buy: the fourth
                    // segment is the id and the type is BUY.
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 202;
                    String propertyPath = url.replace("" + ApiUrls.baseUrl, "");
                    propertyPath = propertyPath.replace("" + ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyPath.split("/");
                    if (splitted.length >= 4) {
                        AppController.getInstance().propertyId = propertyPath.split("/")[3];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }
                    String detailUrl = ApiUrls.saleV2Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                        switch (AppController.getInstance().productCode) {
                            case 201:
                                productType = PropertyItem.ProductType.RENT;
                                break;
                            case 202:
                                productType = PropertyItem.ProductType.BUY;
                                break;
                            case 203:
                                productType = PropertyItem.ProductType.PG;
                                break;
                            case 204:
                                productType = PropertyItem.ProductType.FLATMATE;
                                break;
                        }
                        openPropertyDeeplink(detailUrl, productType, url, activity);

                    }


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/sale/")) {
                    // Sale search from a property/sale/ path. The chain writes static
                    // AppController fields such as salePrice, propertyAge and typeProperty. The
                    // range pass reads 'price', not 'rent', into the price range. The defaults are
                    // 0 to AppPreferences.threshold38 for price and 0 to threshold59 for area.
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 202;
                    String[] params = url.split("\\?")[1].split("&");
                    searchData = new PropertySearchData();
                    applyCityFromUrl(url);
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().placeId = name[1];
                        } else if (containsIgnoreCase(params[i], "lat_lng")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "tenantType")) {
                            String[] name = params[i].split("=");
                            AppController.tenantType = name[1];
                        } else if (containsIgnoreCase(params[i], "orderBy")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().orderBy = name[1];
                        } else if (containsIgnoreCase(params[i], "nearby")) {
                            String[] nearBy = params[i].split("=");
                            // Only the word 'true', in any case, turns nearby on.
                            AppController.getInstance().nearby = nearBy[1].equalsIgnoreCase("true") ? true : false;
                        } else if (containsIgnoreCase(params[i], "price")) {
                            // 'price' precedes 'propertyage' in the chain, so a price piece lands
                            // here, and the range pass below reads it again.
                            String[] name = params[i].split("=");
                            AppController.salePrice = name[1];
                        } else if (containsIgnoreCase(params[i], "propertyage")) {
                            String[] name = params[i].split("=");
                            AppController.propertyAge = name[1];
                        } else if (containsIgnoreCase(params[i], "exclusiveProperty")) {
                            String[] name = params[i].split("=");
                            AppController.exclusiveProperty = Boolean.parseBoolean(name[1]);
                        } else if (params[i].split("=").length > 0 && params[i].split("=")[0].equalsIgnoreCase("type")) {
                            String[] name = params[i].split("=");
                            AppController.typeProperty = name[1];
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            String[] name = params[i].split("=");
                            AppController.topPropertyId = name[1];
                        } else if (containsIgnoreCase(params[i], "propType")) {
                            String[] name = params[i].split("=");
                            AppController.propType = name[1];
                        } else if (containsIgnoreCase(params[i], "nbFr")) {
                            String[] name = params[i].split("=");
                            AppController.frFilter = name[1];
                        } else if (containsIgnoreCase(params[i], "furnishing")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().furnishing = name[1];
                        } else if (containsIgnoreCase(params[i], "parking")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().parking = name[1];
                        } else if (containsIgnoreCase(params[i], "security")) {
                            String[] name = params[i].split("=");
                            AppController.security = name[1];
                        } else if (containsIgnoreCase(params[i], "gfloor")) {
                            String[] name = params[i].split("=");
                            AppController.gFloor = name[1];
                        } else if (containsIgnoreCase(params[i], "floor")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().floor = name[1];
                        } else if (containsIgnoreCase(params[i], "hideAlreadySeen")) {
                            String[] name = params[i].split("=");
                            AppController.hideAlreadySeen = name[1];
                        } else if (containsIgnoreCase(params[i], "withPics")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().withPics = name[1];
                        } else if (containsIgnoreCase(params[i], "property_age") || containsIgnoreCase(params[i], "propertyage")) {

                            String[] name = params[i].split("=");
                            AppController.propertyAgeParam = name[1];
                            AppController.propertyAge = name[1];
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                String[] name = params[i].split("=");
                                AppController.getInstance().searchParams = name[1];
                                AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().multiLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().multiLocality = true;
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                    }
                    String rent[] = null;
                    String areaR[] = null;

                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "carpetArea")) {
                            searchData.setAreaSeekbar(true);
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea")) {
                            searchData.setPlotAreaSeekbar(true);
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        }

                        if (containsIgnoreCase(params[i], "price")) {
                            String[] name = params[i].split("=");
                            searchData.setRent_property(name[1]);
                            rent = name[1].split(",");

                        } else if (containsIgnoreCase(params[i], "farea")) {
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "exclusiveProperty")) {
                            searchData.setExclusivePropertySelected(true);
                        }
                    }
                    if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                        if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                            return;
                        }
                    }
                    AppController.getInstance().searchActive = true;
                    searchData.setGFloor(AppController.gFloor);
                    if (containsIgnoreCase(AppController.security, "true") || containsIgnoreCase(AppController.security, "false")) {
                        searchData.setSecurity(Boolean.parseBoolean(AppController.security));
                    }
                    searchData.setFloors(AppController.getInstance().floor);
                    searchData.setHideAlreadySeen(AppController.hideAlreadySeen);
                    // availability and leaseType are not read in this branch's loop, so the values
                    // already on AppController are used.
                    searchData.setAvailability(AppController.availability);
                    searchData.setOrderBy(AppController.getInstance().orderBy);
                    searchData.setLeaseType(AppController.getInstance().leaseType);
                    searchData.setFurnishing(AppController.getInstance().furnishing);
                    searchData.setParking(AppController.getInstance().parking);
                    searchData.setShowNearByPropertiesFromFilter(AppController.getInstance().nearby);
                    searchData.setPropertyAge(AppController.propertyAge);
                    searchData.setPlaceId(AppController.getInstance().placeId);
                    searchData.setLatitude(AppController.getInstance().latitude);
                    searchData.setLongitude(AppController.getInstance().longitude);
                    searchData.setTenantType_property(AppController.tenantType);
                    searchData.setSale_price(AppController.salePrice);
                    searchData.setPropertyStatus(AppController.propertyAge);
                    searchData.setType_property(AppController.typeProperty);
                    searchData.setTopPropertyID(AppController.topPropertyId);
                    searchData.setPropType(AppController.propType);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, Boolean> residentProperty = AppUtilities2.getInstance().parseFilterParams(url, true);
                    searchData.setResidentPropertyMap(residentProperty);

                    // A valid price pair sets the filter and the converted min and max, as in the
                    // other sale paths.
                    if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rent[0])));
                        searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rent[1])));
                    } else {
                        searchData.setMinValue(0);
                        searchData.setMaxValue(AppPreferences.threshold38);
                    }


                    if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaR[0])));
                        searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(areaR[1])));
                    } else {
                        searchData.setMinArea(0);
                        searchData.setMaxArea(AppPreferences.threshold59);
                    }

                    if (residentProperty.size() > 0) {
                        searchData.setFilterApplied(true);
                    }

                    Intent intent6 = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                    // The sale analytics event is logged before the list screen starts.
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_SALE, new HashMap<>());
                    launchWithBackStack(intent6, null, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/plot/")
                        && containsIgnoreCase(url, "detail")) {
                    // Plot ids sit one segment deeper, at index 4, so at least five segments are
                    // needed. The property opens in PlotInDetailActivity because the type is PLOT.
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 207;
                    String propertyId = "";

                    propertyId = url.replace("" + ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace("" + ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 5) {
                        AppController.getInstance().propertyId = propertyId.split("/")[4];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }

                    String detailUrl = ApiUrls.plotV2Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null
                            && !AppController.getInstance().propertyId.equals("")) {

                        openPropertyDeeplink(detailUrl,
                                PropertyItem.ProductType.PLOT,
                                url, activity);

                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/plot/")) {

                    // Plot search read through Uri query parameters instead of manual splitting.
                    // searchParam is handled first, then lat_lng and nbplace, so explicit
                    // coordinates and an explicit place id override the values from the locality
                    // lookup.
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 207;
                    Uri uri = Uri.parse(URLDecoder.decode(url, "utf-8"));
                    if (uri.getQueryParameter("searchParam") != null) {
                        try {
                            AppController.getInstance().searchParams = uri.getQueryParameter("searchParam");
                            AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                            AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().multiLocality = false;
                                AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().multiLocality = true;
                            }

                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }

                    // A lat_lng value without a comma throws here and the outer catch ends
                    // routing.
                    if (uri.getQueryParameter("lat_lng") != null) {
                        String lat_lng = uri.getQueryParameter("lat_lng");
                        AppController.getInstance().latitude = Double.parseDouble(lat_lng.split(",")[0]);
                        AppController.getInstance().longitude = Double.parseDouble(lat_lng.split(",")[1]);
                    }
                    if (uri.getQueryParameter("nbplace") != null) {
                        AppController.getInstance().placeId = uri.getQueryParameter("nbplace");
                    }


                    searchData = new PropertySearchData();
                    AppController.getInstance().searchActive = true;
                    searchData.setPlaceId(AppController.getInstance().placeId);
                    searchData.setLatitude(AppController.getInstance().latitude);
                    searchData.setLongitude(AppController.getInstance().longitude);

                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, Boolean> residentProperty = AppUtilities2.getInstance().parseFilterParams(url, true);
                    searchData.setResidentPropertyMap(residentProperty);

                    // withPics and amenities both feed setAmenities; when both are present,
                    // amenities is applied last and wins.
                    if (uri.getQueryParameter("withPics") != null) {
                        searchData.setAmenities(uri.getQueryParameter("withPics"));
                    }
                    if (uri.getQueryParameter("orderBy") != null) {
                        searchData.setOrderBy(uri.getQueryParameter("orderBy"));
                    }
                    if (uri.getQueryParameter("amenities") != null) {
                        searchData.setAmenities(uri.getQueryParameter("amenities"));
                    }
                    if (uri.getQueryParameter("ownershipType") != null) {
                        searchData.setOwnerShiptype(uri.getQueryParameter("ownershipType"));
                    }
                    if (uri.getQueryParameter("boundaryWall") != null) {
                        searchData.setBoundaryOnly(uri.getQueryParameter("boundaryWall"));
                    }
                    if (uri.getQueryParameter("include_parent") != null) {
                        searchData.setShowNearByPropertiesFromFilter(Boolean.parseBoolean(uri.getQueryParameter("include_parent")));
                    }
                    // price and plotArea are split without a length check. Example:
                    // 'price=100000,900000' sets min and max, while 'price=100000' makes index 1
                    // throw and the outer catch ends routing before the list opens.
                    if (uri.getQueryParameter("price") != null) {
                        searchData.setSale_price(uri.getQueryParameter("price"));
                        String[] priceRange = uri.getQueryParameter("price").split(",");
                        searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(priceRange[0])));
                        searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(priceRange[1])));
                    }
                    if (uri.getQueryParameter("plotArea") != null) {
                        searchData.setPlotArea(uri.getQueryParameter("plotArea"));
                        searchData.setPlotAreaSeekbar(true);
                        String[] plotAreaRange = uri.getQueryParameter("plotArea").split(",");
                        searchData.setPlotMinArea(searchData.getMinFromActualValue(Integer.parseInt(plotAreaRange[0])));
                        searchData.setPlotMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(plotAreaRange[1])));
                    }

                    if (residentProperty.size() > 0) {
                        searchData.setFilterApplied(true);
                    }

                    // SWITCH_STATUS 207 is added to the list intent, and the plot analytics event
                    // is logged after the screen starts.
                    Intent intent6 = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                    intent6.putExtra("SWITCH_STATUS", 207);
                    launchWithBackStack(intent6, null, activity);
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_PLOT, new HashMap<>());
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/commercial/rent")
                        && containsIgnoreCase(url, "detail")) {

                    // Commercial detail ids are at index 4 once the base URL is removed. With
                    // fewer segments or an empty id the fetch is skipped, but the analytics event
                    // below is still logged.
                    AppController.getInstance().productCode = 205;
                    deeplinkHandled = true;
                    String propertyId = "";

                    propertyId = url.replace(ApiUrls.baseUrl + "/", "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 5) {
                        AppController.getInstance().propertyId = propertyId.split("/")[4];
                        AppController.getInstance().searchActive = true;
                        String detailUrl = ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId;

                        if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                            openPropertyDeeplink(detailUrl, PropertyItem.ProductType.COMMERCIAL_RENT, url, activity);
                        }
                    }
                    // The commercial rent event is logged whether or not a property was fetched.
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_COMMERCIAL_RENT, new HashMap<>());

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/commercial/buy")
                        && containsIgnoreCase(url, "detail")) {

                    AppController.getInstance().productCode = 206;
                    deeplinkHandled = true;
                    String propertyId = "";

                    propertyId = url.replace(ApiUrls.baseUrl + "/", "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 5) {
                        AppController.getInstance().propertyId = propertyId.split("/")[4];
                        AppController.getInstance().searchActive = true;
                        String detailUrl = ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId;

                        if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                            openPropertyDeeplink(detailUrl, PropertyItem.ProductType.COMMERCIAL_BUY, url, activity);
                        }
                    }
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_COMMERCIAL_BUY, new HashMap<>());

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property") && containsIgnoreCase(url, "detail")) {
                    // Broad fallback for any other property detail link, tested after the specific
                    // ones. The id is at index 2, and productCode 201 fixes the type to RENT.
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 201;
                    String propertyId = "";

                    propertyId = url.replace(ApiUrls.baseUrl + "/", "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    // At least three segments are required, or routing ends with nothing opened.
                    if (splitted.length >= 3) {
                        AppController.getInstance().propertyId = propertyId.split("/")[2];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }
                    String detailUrl = ApiUrls.propertyV3Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {
                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;

                        switch (AppController.getInstance().productCode) {
                            case 201:
                                productType = PropertyItem.ProductType.RENT;
                                break;
                            case 202:
                                productType = PropertyItem.ProductType.BUY;
                                break;
                            case 203:
                                productType = PropertyItem.ProductType.PG;
                                break;
                            case 204:
                                productType = PropertyItem.ProductType.FLATMATE;
                                break;
                        }

                        openPropertyDeeplink(detailUrl, productType, url, activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/commercial/rent")) {
                    // Commercial rent search, read in the same two passes as the other search
                    // paths. A valid rent range is added to the commercial filter map under
                    // 'rent', and the result goes through buildCommercialSearchParams before the
                    // list opens.
                    AppController.getInstance().productCode = 205;
                    deeplinkHandled = true;

                    String[] params = url.split("\\?")[1].split("&");
                    applyCityFromUrl(url);
                    searchData = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().placeId = name[1];
                        } else if (containsIgnoreCase(params[i], "lat_lng")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            String[] name = params[i].split("=");
                            AppController.topPropertyId = name[1];
                        } else if (containsIgnoreCase(params[i], "buildingType")) {
                            String[] name = params[i].split("=");
                            AppController.propType = name[1];
                        } else if (containsIgnoreCase(params[i], "availability")) {
                            String[] name = params[i].split("=");
                            AppController.availability = name[1];
                        } else if (containsIgnoreCase(params[i], "furnishing")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().furnishing = name[1];
                        } else if (containsIgnoreCase(params[i], "parking")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().parking = name[1];
                        } else if (containsIgnoreCase(params[i], "security")) {
                            String[] name = params[i].split("=");
                            AppController.security = name[1];
                        } else if (containsIgnoreCase(params[i], "gfloor")) {
                            String[] name = params[i].split("=");
                            AppController.gFloor = name[1];
                        } else if (containsIgnoreCase(params[i], "floor")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().floor = name[1];
                        } else if (containsIgnoreCase(params[i], "hideAlreadySeen")) {
                            String[] name = params[i].split("=");
                            AppController.hideAlreadySeen = name[1];
                        } else if (containsIgnoreCase(params[i], "withPics")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().withPics = name[1];
                        } else if (containsIgnoreCase(params[i], "orderBy")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().orderBy = name[1];
                        } else if (containsIgnoreCase(params[i], "property_age") || containsIgnoreCase(params[i], "propertyage")) {
                            String[] name = params[i].split("=");
                            AppController.propertyAgeParam = name[1];
                            AppController.propertyAge = name[1];
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                String[] name = params[i].split("=");
                                AppController.getInstance().searchParams = name[1];
                                AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().multiLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().multiLocality = true;
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                    }
                    String rent[] = null;
                    String areaR[] = null;
                    // Only a 'rent' piece fills the range here; 'farea' is read when the piece is
                    // not a rent piece.
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "carpetArea")) {
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea")) {
                            searchData.setPlotAreaSeekbar(true);
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "rent")) {
                            String[] name = params[i].split("=");
                            searchData.setRent_property(name[1]);
                            rent = name[1].split(",");
                        } else if (containsIgnoreCase(params[i], "farea")) {
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        }
                    }

                    if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                        if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                            return;
                        }
                    }

                    AppController.getInstance().searchActive = true;
                    searchData.setPropertyAge(AppController.propertyAge);
                    searchData.setGFloor(AppController.gFloor);
                    if (containsIgnoreCase(AppController.security, "true") || containsIgnoreCase(AppController.security, "false")) {
                        searchData.setSecurity(Boolean.parseBoolean(AppController.security));
                    }
                    searchData.setFloors(AppController.getInstance().floor);
                    searchData.setHideAlreadySeen(AppController.hideAlreadySeen);
                    searchData.setOrderBy(AppController.getInstance().orderBy);
                    searchData.setAvailability(AppController.availability);
                    searchData.setLeaseType(AppController.getInstance().leaseType);
                    searchData.setFurnishing(AppController.getInstance().furnishing);
                    searchData.setParking(AppController.getInstance().parking);
                    searchData.setTopPropertyID(AppController.topPropertyId);
                    searchData.setPlaceId(AppController.getInstance().placeId);
                    searchData.setLatitude(AppController.getInstance().latitude);
                    searchData.setLongitude(AppController.getInstance().longitude);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    // parseSearchFilters builds the commercial filter map from the full URL before
                    // the range is added.
                    HashMap<String, String> commercialProperty = AppUtilities2.getInstance().parseSearchFilters(url, true);

                    // An invalid rent range falls back to 0 and AppPreferences.threshold87.
                    if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                        searchData.setFilterApplied(true);
                        commercialProperty.put("rent", searchData.getRent_property());
                        searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rent[0])));
                        searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rent[1])));
                    } else {
                        searchData.setMinValue(0);
                        searchData.setMaxValue(AppPreferences.threshold87);
                    }

                    // A valid area sets maxArea and maxAreaComm together. Otherwise maxAreaComm
                    // gets threshold75 after a plotArea piece, or threshold59, and maxArea is not
                    // set.
                    if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setAreaSeekbar(true);
                        searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaR[0])));
                        int max = searchData.getMaxFromActualValue(Integer.parseInt(areaR[1]));
                        searchData.setMaxArea(max);
                        searchData.setMaxAreaComm(max);

                    } else {
                        searchData.setMinArea(0);
                        if (searchData.getPlotAreaSeekbar()) {
                            searchData.setMaxAreaComm(AppPreferences.threshold75);
                        } else {
                            searchData.setMaxAreaComm(AppPreferences.threshold59);
                        }
                    }

                    if (commercialProperty.size() > 0) {
                        searchData.setFilterApplied(true);
                    }

                    searchData.setCommercialPropertyMap(commercialProperty);
                    PropertySearchData data = AppUtilities2.getInstance().buildCommercialSearchParams(searchData);
                    Intent intent6 = NewListingActivity.IntentFactory.newIntent(activity, data);
                    launchWithBackStack(intent6, null, activity);


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/commercial/buy")) {
                    // Same as the commercial rent search, except that 'price' or 'rent' fills the
                    // range, farea is one of the area keys, and the invalid-range maximum is
                    // AppPreferences.threshold71.
                    AppController.getInstance().productCode = 206;
                    deeplinkHandled = true;

                    applyCityFromUrl(url);
                    String[] params = url.split("\\?")[1].split("&");
                    searchData = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().placeId = name[1];
                        } else if (containsIgnoreCase(params[i], "lat_lng")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            String[] name = params[i].split("=");
                            AppController.topPropertyId = name[1];
                        } else if (containsIgnoreCase(params[i], "buildingType")) {
                            String[] name = params[i].split("=");
                            AppController.propType = name[1];
                        } else if (containsIgnoreCase(params[i], "availability")) {
                            String[] name = params[i].split("=");
                            AppController.availability = name[1];
                        } else if (containsIgnoreCase(params[i], "furnishing")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().furnishing = name[1];
                        } else if (containsIgnoreCase(params[i], "parking")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().parking = name[1];
                        } else if (containsIgnoreCase(params[i], "security")) {
                            String[] name = params[i].split("=");
                            AppController.security = name[1];
                        } else if (containsIgnoreCase(params[i], "gfloor")) {
                            String[] name = params[i].split("=");
                            AppController.gFloor = name[1];
                        } else if (containsIgnoreCase(params[i], "floor")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().floor = name[1];
                        } else if (containsIgnoreCase(params[i], "hideAlreadySeen")) {
                            String[] name = params[i].split("=");
                            AppController.hideAlreadySeen = name[1];
                        } else if (containsIgnoreCase(params[i], "withPics")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().withPics = name[1];
                        } else if (containsIgnoreCase(params[i], "orderBy")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().orderBy = name[1];
                        } else if (containsIgnoreCase(params[i], "property_age") || containsIgnoreCase(params[i], "propertyage")) {
                            String[] name = params[i].split("=");
                            AppController.propertyAgeParam = name[1];
                            AppController.propertyAge = name[1];
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                String[] name = params[i].split("=");
                                AppController.getInstance().searchParams = name[1];
                                AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().multiLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().multiLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                    }
                    String rent[] = null;
                    String areaR[] = null;
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "carpetArea")) {
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea")) {
                            searchData.setPlotAreaSeekbar(true);
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(params[i], "farea")) {
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        }
                        // 'price' is tested before 'rent' for the same piece.
                        if (containsIgnoreCase(params[i], "price")) {
                            String[] name = params[i].split("=");
                            searchData.setRent_property(name[1]);
                            rent = name[1].split(",");
                        } else if (containsIgnoreCase(params[i], "rent")) {
                            String[] name = params[i].split("=");
                            searchData.setRent_property(name[1]);
                            rent = name[1].split(",");
                        }
                    }

                    if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                        if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                            return;
                        }
                    }

                    AppController.getInstance().searchActive = true;
                    searchData.setPropertyAge(AppController.propertyAge);
                    searchData.setGFloor(AppController.gFloor);
                    if (containsIgnoreCase(AppController.security, "true") || containsIgnoreCase(AppController.security, "false")) {
                        searchData.setSecurity(Boolean.parseBoolean(AppController.security));
                    }
                    searchData.setFloors(AppController.getInstance().floor);
                    searchData.setHideAlreadySeen(AppController.hideAlreadySeen);
                    searchData.setOrderBy(AppController.getInstance().orderBy);
                    searchData.setAvailability(AppController.availability);
                    searchData.setLeaseType(AppController.getInstance().leaseType);
                    searchData.setFurnishing(AppController.getInstance().furnishing);
                    searchData.setParking(AppController.getInstance().parking);
                    searchData.setTopPropertyID(AppController.topPropertyId);
                    searchData.setPlaceId(AppController.getInstance().placeId);
                    searchData.setLatitude(AppController.getInstance().latitude);
                    searchData.setLongitude(AppController.getInstance().longitude);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, String> commercialProperty = AppUtilities2.getInstance().parseSearchFilters(url, true);

                    if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                        searchData.setFilterApplied(true);
                        // Here the range text is stored in the commercial map under 'price'.
                        commercialProperty.put("price", searchData.getRent_property());
                        searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rent[0])));
                        searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rent[1])));
                    } else {
                        searchData.setMinValue(0);
                        searchData.setMaxValue(AppPreferences.threshold71);
                    }

                    if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setAreaSeekbar(true);
                        searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaR[0])));
                        int max = searchData.getMaxFromActualValue(Integer.parseInt(areaR[1]));
                        searchData.setMaxArea(max);
                        searchData.setMaxAreaComm(max);

                    } else {
                        searchData.setMinArea(0);
                        if (searchData.getPlotAreaSeekbar()) {
                            searchData.setMaxAreaComm(AppPreferences.threshold75);
                        } else {
                            searchData.setMaxAreaComm(AppPreferences.threshold59);
                        }
                    }

                    if (commercialProperty.size() > 0) {
                        searchData.setFilterApplied(true);
                    }

                    searchData.setCommercialPropertyMap(commercialProperty);
                    PropertySearchData data = AppUtilities2.getInstance().buildCommercialSearchParams(searchData);

                    Intent intent6 = NewListingActivity.IntentFactory.newIntent(activity, data);
                    launchWithBackStack(intent6, null, activity);


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/rent/")) {

                    // Residential rent search. 'sharedAccomodation=1', in exact case, selects 204,
                    // and anything else 201. The loop also reads tenant, accommodation, lease-only
                    // and nearby keys.
                    if (url.contains("sharedAccomodation=1")) {
                        AppController.getInstance().productCode = 204;
                    } else {
                        AppController.getInstance().productCode = 201;
                    }
                    deeplinkHandled = true;
                    searchData = new PropertySearchData();
                    String[] params = url.split("\\?")[1].split("&");

                    applyCityFromUrl(url);
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().placeId = name[1];
                        } else if (containsIgnoreCase(params[i], "lat_lng")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "tenantType")) {
                            String[] name = params[i].split("=");
                            AppController.tenantType = name[1];
                        } else if (containsIgnoreCase(params[i], "sharedaccomodation")) {
                            String[] name = params[i].split("=");
                            AppController.sharedAccomodation = name[1];
                        } else if (containsIgnoreCase(params[i], "accomodationtype")) {
                            String[] name = params[i].split("=");
                            AppController.accomodationType = name[1];
                        } else if (params[i].split("=").length > 0 && params[i].split("=")[0].equalsIgnoreCase("type")) {
                            String[] name = params[i].split("=");
                            AppController.typeProperty = name[1];
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            String[] name = params[i].split("=");
                            AppController.topPropertyId = name[1];
                        } else if (containsIgnoreCase(params[i], "buildingType")) {
                            String[] name = params[i].split("=");
                            AppController.propType = name[1];
                        } else if (containsIgnoreCase(params[i], "nbFr")) {
                            String[] name = params[i].split("=");
                            AppController.frFilter = name[1];
                        } else if (containsIgnoreCase(params[i], "availability")) {
                            String[] name = params[i].split("=");
                            AppController.availability = name[1];
                        } else if (containsIgnoreCase(params[i], "leaseType")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().leaseType = name[1];
                        } else if (containsIgnoreCase(params[i], "furnishing")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().furnishing = name[1];
                        } else if (containsIgnoreCase(params[i], "parking")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().parking = name[1];
                        } else if (containsIgnoreCase(params[i], "security")) {
                            String[] name = params[i].split("=");
                            AppController.security = name[1];
                        } else if (containsIgnoreCase(params[i], "gfloor")) {
                            String[] name = params[i].split("=");
                            AppController.gFloor = name[1];
                        } else if (containsIgnoreCase(params[i], "floor")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().floor = name[1];
                        } else if (containsIgnoreCase(params[i], "hideAlreadySeen")) {
                            String[] name = params[i].split("=");
                            AppController.hideAlreadySeen = name[1];
                        } else if (containsIgnoreCase(params[i], "withPics")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().withPics = name[1];
                        } else if (containsIgnoreCase(params[i], "property_age") || containsIgnoreCase(params[i], "propertyage")) {
                            String[] name = params[i].split("=");
                            AppController.propertyAgeParam = name[1];
                            AppController.propertyAge = name[1];
                        } else if (containsIgnoreCase(params[i], "nearby")) {
                            // nearby is tested after floor, hideAlreadySeen and property age, so
                            // those pieces are never read as nearby.
                            String[] nearBy = params[i].split("=");
                            AppController.getInstance().nearby = nearBy[1].equalsIgnoreCase("true") ? true : false;
                        } else if (containsIgnoreCase(params[i], "orderBy")) {
                            String[] name = params[i].split("=");
                            AppController.getInstance().orderBy = name[1];
                        } else if (containsIgnoreCase(params[i], "leaseOnly")) {
                            String[] name = params[i].split("=");
                            AppController.leaseOnly = name[1];
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                // The city lookup runs again inside the searchParam branch, and
                                // its label is then replaced by the locality label.
                                applyCityFromUrl(url);
                                String[] name = params[i].split("=");
                                AppController.getInstance().searchParams = name[1];
                                AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().multiLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().multiLocality = true;
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                                e.printStackTrace();
                            }
                        }
                    }
                    String rent[] = null;
                    String areaR[] = null;
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "carpetArea")) {
                            searchData.setAreaSeekbar(true);
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea")) {
                            searchData.setPlotAreaSeekbar(true);
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "rent")) {
                            String[] name = params[i].split("=");
                            searchData.setRent_property(name[1]);
                            rent = name[1].split(",");
                        } else if (containsIgnoreCase(params[i], "farea")) {
                            String[] name = params[i].split("=");
                            areaR = name[1].split(",");
                        }
                    }
                    if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                        if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                            return;
                        }
                    }
                    AppController.getInstance().searchActive = true;
                    searchData.setPropertyAge(AppController.propertyAge);
                    searchData.setGFloor(AppController.gFloor);
                    if (containsIgnoreCase(AppController.security, "true") || containsIgnoreCase(AppController.security, "false")) {
                        searchData.setSecurity(Boolean.parseBoolean(AppController.security));
                    }
                    searchData.setFloors(AppController.getInstance().floor);
                    searchData.setOrderBy(AppController.getInstance().orderBy);
                    searchData.setShowNearByPropertiesFromFilter(AppController.getInstance().nearby);
                    searchData.setHideAlreadySeen(AppController.hideAlreadySeen);
                    searchData.setAvailability(AppController.availability);
                    searchData.setLeaseType(AppController.getInstance().leaseType);
                    searchData.setRentLeaseOnly(AppController.leaseOnly);

                    searchData.setFurnishing(AppController.getInstance().furnishing);
                    searchData.setParking(AppController.getInstance().parking);
                    searchData.setPlaceId(AppController.getInstance().placeId);
                    searchData.setLatitude(AppController.getInstance().latitude);
                    searchData.setLongitude(AppController.getInstance().longitude);
                    searchData.setTenantType_property(AppController.tenantType);
                    searchData.setSharedAccomodation_property(AppController.sharedAccomodation);
                    searchData.setAccomodationType_property(AppController.accomodationType);
                    searchData.setType_property(AppController.typeProperty);
                    searchData.setTopPropertyID(AppController.topPropertyId);
                    searchData.setPropType(AppController.propType);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, Boolean> residentProperty = AppUtilities2.getInstance().parseFilterParams(url, true);
                    searchData.setResidentPropertyMap(residentProperty);

                    // The resident filter map marks the filter before the ranges are checked.
                    if (residentProperty.size() > 0) {
                        searchData.setFilterApplied(true);
                    }


                    // Defaults are 0 to threshold70 for rent and 0 to threshold59 for area when
                    // the pairs are invalid.
                    if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rent[0])));
                        searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rent[1])));
                    } else {
                        searchData.setMinValue(0);
                        searchData.setMaxValue(AppPreferences.threshold70);
                    }
                    if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaR[0])));
                        searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(areaR[1])));
                    } else {
                        searchData.setMinArea(0);
                        searchData.setMaxArea(AppPreferences.threshold59);
                    }

                    Intent intent6 = NewListingActivity.IntentFactory.newIntent(activity, searchData);
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_RENT, new HashMap<>());
                    launchWithBackStack(intent6, null, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "myprofile")) {
                    // Profile, shortlist and listing links open only for logged-in users;
                    // otherwise routing ends silently.
                    if (AppController.getInstance().isLoggedIn) {
                        Intent profileIntent = new Intent(activity, NBMyProfileActivity.class);
                        launchWithBackStack(profileIntent, null, activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "shortlists")) {
                    if (AppController.getInstance().isLoggedIn) {
                        Intent shortlistIntent = PropertyShortListNewActivity.createIntent(activity, "shortlist_page", "1", null);
                        launchWithBackStack(shortlistIntent, null, activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "ownercontacts")) {
                    // With propertyID and baseType the detail screen opens; otherwise the
                    // contacted page. Logged-out users get the signup_to_review_property toast, a
                    // different message from the OWNER_CONTACTS branch in handleDeepLink.
                    if (AppController.getInstance().isLoggedIn) {
                        Map<String, String> parsedUrl = AppUtilities.parseQueryParams(url);
                        String propertyId = "", base_type = "";
                        if (parsedUrl.containsKey("propertyID") && parsedUrl.containsKey("baseType")) {
                            propertyId = parsedUrl.get("propertyID");
                            base_type = parsedUrl.get("baseType");
                            Intent intent5 = new Intent(activity, PropertyInDetailActivity.class);
                            intent5.putExtra("propertyId", propertyId);
                            intent5.putExtra("baseType", base_type);
                            intent5.putExtra("source", "deeplink");
                            launchWithBackStack(intent5, null, activity);
                            return;
                        }
                        Intent shortlistIntent = PropertyShortListNewActivity.createIntent(activity, "contacted_page", "10", null);
                        launchWithBackStack(shortlistIntent, null, activity);
                    } else {
                        AppUtilities2.getInstance().showToast(activity.getString(R.string.signup_to_review_property), activity, 112);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "mylisting")) {
                    if (AppController.getInstance().isLoggedIn) {
                        // The property id is whatever remains after removing the
                        // mylisting/property/ prefix for either base URL and any 'contacted/'
                        // text.
                        String propertyId = url.replace(ApiUrls.baseUrl + "mylisting/property/", "").replace(ApiUrls.httpBaseUrl + "mylisting/property/", "").replace("contacted/", "");
                        Intent listingViewIntent = new Intent(activity, MyListingsActivity.class);
                        listingViewIntent.putExtra("propertyID", propertyId);
                        launchWithBackStack(listingViewIntent, null, activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "clicknearn")) {

                    // Click-and-earn, inbox and managed-property links open their screens for
                    // every user, with no login check.
                    Intent photoUploadView = new Intent(activity, NBClickNEarnUploadPhotos.class);
                    launchWithBackStack(photoUploadView, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "app_deeplink_msg")) {

                    // The inbox screen opens with the inbox extra set.
                    Intent intent5 = new Intent(activity, FeedbackActivity.class);
                    intent5.putExtra("inbox", true);
                    launchWithBackStack(intent5, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "stayeasy")) {

                    // The managed-property landing opens without a login check.
                    Intent nbManagedPropertyView = new Intent(activity, NBManagePropertyLanding.class);
                    launchWithBackStack(nbManagedPropertyView, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "tenant/plans/assurePlan")) {
                    // tenant/plans/assurePlan is tested before the general tenant/plans check,
                    // which it contains.
                    Intent freePlan = new Intent(activity, AssurePlanActivity.class);
                    launchWithBackStack(freePlan, null, activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "tenant/plans")) {
                    // General tenant plans follow the hybrid residential flag, with nbParam
                    // 'from:deeplink' in hybrid mode.
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        AppPreferences.setNbParam("from:deeplink");
                        launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_tenant_url(), activity);

                    } else {
                        Intent freePlan = new Intent(activity, NbMyPlanActivity.class);
                        freePlan.putExtra("source", "deeplink");
                        launchWithBackStack(freePlan, null, activity);
                    }

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "list-your-property-for-rent-sale")) {
                    // Links carrying btk or ptk log the user out and reopen the link.
                    if (containsIgnoreCase(url, "btk") || containsIgnoreCase(url, "ptk")) {
                        // hybridActionBar is set and the login status cleared before logout, and
                        // '&hybridActionBar=false' is appended to the URL opened in
                        // HybridGenericActivity.
                        AppController.getInstance().hybridActionBar = true;
                        AppPreferences.setLoginStatus(false);
                        NBMyProfileActivity.logout(activity);
                        launchWithBackStack(null, url + "&hybridActionBar=false", activity);
                    } else {
                        // OWNER_CONTACT_PUSH is matched case-sensitively and opens the
                        // post-property page. nbLog links open as web pages, and all others open
                        // NewPostYourPropertyActivity with the URL.
                        if (url.contains("OWNER_CONTACT_PUSH")) {
                            AppUtilities2.openPostPropertyPage(activity, url);
                            return;
                        }
                        if (containsIgnoreCase(url, "nblog")) {
                            launchWithBackStack(null, url, activity);
                            return;
                        }
                        Intent nbPostPropertyActivity = new Intent(activity, NewPostYourPropertyActivity.class).putExtra("url", url);
                        launchWithBackStack(nbPostPropertyActivity, null, activity);
                    }
                    return;
                } else if (!url.equals("") && (containsIgnoreCase(url, "property/visits/tenant") || containsIgnoreCase(url, "property/visits/owner"))) {
                    // Both tenant and owner visit links open the same appointments screen.
                    Intent myAppointmentIntent = new Intent(activity, MyAppointmentsActivity.class);
                    launchWithBackStack(myAppointmentIntent, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "nbpay")) {
                    // Logged-in users get the payment page as a hybrid URL after it is stored in
                    // pendingUrl; logged-out users are sent to sign-up.
                    if (AppController.getInstance().isLoggedIn) {
                        AppController.getInstance().pendingUrl = url;
                        AppUtilities.openHybridUrl(activity, url);
                    } else {
                        startSignUpIfNeeded(activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "owner/nri-plans")) {
                    // owner/nri-plans is tested before the broader 'nri' check, which it contains,
                    // and opens in HybridGenericActivity.
                    launchWithBackStack(null, url, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "nri")) {
                    // The launcher is added twice to the stack before openNriHome opens the NRI
                    // page on top.
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(AppController.getInstance());
                    taskStackBuilder.addParentStack(NBLauncherActivity.class);
                    Intent parentOfParentIntent = new Intent(activity, NBLauncherActivity.class);
                    taskStackBuilder.addNextIntent(parentOfParentIntent);
                    Intent parentIntent = new Intent(activity, NBLauncherActivity.class);
                    taskStackBuilder.addNextIntent(parentIntent);
                    taskStackBuilder.startActivities();
                    AppUtilities2.openNriHome(activity, url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "plans/sell")) {
                    // 'plans/sell' and 'plans/buyer' are reached only by URLs that did not match
                    // the earlier 'seller/plan' and 'buyer/plan' checks.
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_seller_url(), activity);

                    } else {
                        Intent freePlan = new Intent(activity, SellerPlansActivity.class);
                        launchWithBackStack(freePlan, null, activity);
                    }

                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "plans/buyer")) {
                    // The buyer page follows the hybrid residential flag but sets no nbParam.
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_buyer_url(), activity);

                    } else {
                        Intent freePlan = new Intent(activity, BuyerPlansActivity.class);
                        launchWithBackStack(freePlan, null, activity);
                    }
                    return;

                } else if (!url.equals("") && (containsIgnoreCase(url, "pay-rent") || containsIgnoreCase(url, "pay-property-rent-online"))) {
                    // Both pay-rent spellings open the pay-rent page with the full URL.
                    AppUtilities2.openPayRentPage(activity, "deeplink", "PayRent", "deeplink", url);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "rental-agreement-activity")) {
                    // Agreement shortcut links open with source 'shortcut' and type
                    // 'RentalAgreement'.
                    AppUtilities2.openAgreement(activity, "shortcut", "HOME", "RentalAgreement", url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "property_rented_out")) {
                    // Both propertyId and propertyType must be present. 'propertyId' is tested
                    // first, and any parsing error, such as a link without '?', is logged.
                    try {
                        String params[] = url.split("\\?")[1].split("&");
                        String propertyId = "";
                        String propertyType = "";
                        for (String param : params) {
                            if (containsIgnoreCase(param, "propertyId")) {
                                String[] name = param.split("=");
                                propertyId = name[1];
                            } else if (containsIgnoreCase(param, "propertyType")) {
                                String[] name = param.split("=");
                                propertyType = name[1];
                            }
                        }
                        if (!TextUtils.isEmpty(propertyId) && !TextUtils.isEmpty(propertyType)) {
                            Intent feedbackIntent = new Intent(activity, RentedOutFeedbackFromOwner.class);
                            feedbackIntent.putExtra("propertyId", propertyId);
                            feedbackIntent.putExtra("propertyType", propertyType);
                            launchWithBackStack(feedbackIntent, null, activity);
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "-prjt-")) {
                    // Any URL containing '-prjt-' opens the project page with the URL as an extra.
                    Intent intent1 = new Intent(activity, ProjectPageActivity.class);
                    intent1.putExtra("url", url);
                    launchWithBackStack(intent1, null, activity);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "showAlert")) {
                    // Links with aLog or nbLog were already posted to the server near the top, so
                    // only plain showAlert links open the requirement screen here.
                    if (!containsIgnoreCase(url, "aLog") && !containsIgnoreCase(url, "nbLog")) {
                        openPostRequirementFromLink(url, activity);
                    }
                    return;
                } else if (!TextUtils.isEmpty(url) && url.contains("zoom")) {
                    // Any URL containing 'zoom', case-sensitive, is handed to an external app.
                    openExternalUrl(url, activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && "www.homes-app.example/app/".contains(AppPreferences.getUrlHostPath(url))) {
                    // Matches when the host-and-path text from getUrlHostPath is contained in the
                    // fixed app-root text, and then restarts the launcher.
                    restartLauncher(activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "home-services")) {
                    // Home-services links open the service page with source 'deeplink'.
                    AppUtilities2.openServiceUrl(activity, "deeplink", "HomeServices", "deeplink", url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, AppPreferences.getUrlHostPath(AppPreferences.getString2("blog_web_url", "https://www.homes-app.example/blog?hybridActionBar=true")))) {
                    // Blog links are recognised by the host-and-path of the configured blog URL,
                    // or of the built-in default when none is stored.
                    AppUtilities2.openBlogPage(activity, url);
                    return;
                } else if (AppUtilities2.getInstance().isAppHostUrl(url) && AppUtilities2.getInstance().isHybridUrl(url)) {

                    // App-host URLs that isHybridUrl accepts are stored in pendingUrl and shown in
                    // a custom tab with request code 0, and the current activity closes.
                    AppController.getInstance().pendingUrl = url;
                    AppUtilities2.getInstance().displayChromeCustomTab(activity, 0);
                    activity.finish();
                    return;
                } else if (AppUtilities2.getInstance().isAppHostUrl(url) && !AppUtilities2.getInstance().isHybridUrl(url)) {
                    // App-host URLs that are not hybrid open in HybridGenericActivity.
                    launchWithBackStack(null, url, activity);
                    return;

                } else if (AppUtilities2.getInstance().isAppHostUrl(url)) {
                    launchWithBackStack(null, url, activity);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "openInHybrid=true")) {
                    // Links that ask for hybrid display through openInHybrid=true or isHybrid=true
                    // open in HybridGenericActivity.
                    launchWithBackStack(null, url, activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "isHybrid=true")) {
                    launchWithBackStack(null, url, activity);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "meet.homes-app")) {
                    // URLs containing the meeting host text open the video call screen.
                    HybridVideoCallActivity.start(activity, url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "homes-app.example/chat")) {  // Chat calling
                    // chatRequested is set before the request so the answer takes the chat path in
                    // handleDeeplinkResponse.
                    chatRequested = true;
                    handleDeeplinkResponse(url, activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "homes-app.example/open-save-contact")) {
                    // name, phone, email and company are read from the query; other keys are
                    // ignored and missing ones stay empty before addContact is called.
                    Uri uri = Uri.parse(url);
                    Set<String> params = uri.getQueryParameterNames();
                    String name = "", phone = "", email = "", company = "";
                    for (String param : params) {
                        String value = uri.getQueryParameter(param);
                        switch (param) {
                            case "name":
                                name = value;
                                break;
                            case "phone":
                                phone = value;
                                break;
                            case "email":
                                email = value;
                                break;
                            case "company":
                                company = value;
                                break;
                        }
                    }
                    AppUtilities.addContact(activity, name, phone, email, company);
                    return;
                } else if (!TextUtils.isEmpty(url) && "chat".equalsIgnoreCase(url)) {  // Chat calling
                    // A bare 'chat' value is posted as the site's chat URL without setting
                    // chatRequested, so its answer goes through the activity_type path.
                    handleDeeplinkResponse("http://www.homes-app.example/chat", activity);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "SearchProperty")) {
                    // Links mentioning SearchProperty open the search screen with no preset
                    // values.
                    Intent intent7 = new Intent(activity, NBSearchPropertyActivity.class);
                    launchWithBackStack(intent7, null, activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "getPropertyAlerts")) {
                    // Links mentioning getPropertyAlerts open the property selection sheet.
                    Intent intent7 = new Intent(activity, PropertySelectionSheetActivity.class);
                    launchWithBackStack(intent7, null, activity);
                    return;
                }

                // Every URL that reached this point is resolved on the server, including app-host
                // URLs not caught above.
                handleDeeplinkResponse(url, activity);
            } catch (Exception e) {
                // Errors are only logged and printed, so a failure anywhere in routing leaves the
                // user on the current screen.
                CrashLogger.logDebug("DeeplinkUtils", "process_deep_link error: ");
                e.printStackTrace();
            }
        } else {
            // Disguised users never have links routed; only this event records the attempt.
            AppUtilities2.getInstance().logEvent("cne_custom_event", "STOP_DEEPLINK_FOR_DISGUISE", new HashMap<>());
        }
    }

    // Picks the parser for the search type currently stored on the app controller.
    public PropertySearchData parseByType(String url) {
        // Each shown parser stores its own code in listingType, so a later call with a new URL
        // reuses the last parser. An unknown code returns null.
        switch (AppController.getInstance().listingType) {
            // 201 and 204 both go to parseRentSearch, which again chooses between them from
            // sharedAccomodation=1 in the URL.
            case 201:
                return parseRentSearch(url);
            case 202:
                return buildSearchDataFromUrl(url);
            case 203:
                return parsePgSearch(url);
            case 204:
                return parseRentSearch(url);
            case 205:
                return parseRentSearchUrl(url);
            case 206:
                return parseSaleSearchUrl(url);
            case 207:
                return parsePushPlotSearch(url);
        }
        return null;
    }

    public PropertySearchData parsePushPlotSearch(String url) {
        try {
            // Plot search from a push URL, read with Uri query parameters after decoding.
            // Everything sits in one try block, so any failure, such as a price without a comma,
            // is logged and null is returned. There is no location check: a search object is
            // returned even when no place or locality is known.
            AppController.getInstance().listingType = 207;
            Uri uri = null;
            uri = Uri.parse(URLDecoder.decode(url, "utf-8"));

            // The locality lookup runs first, and an empty result map throws inside the inner try,
            // which only logs.
            if (uri.getQueryParameter("searchParam") != null) {
                try {
                    AppController.getInstance().searchParams = uri.getQueryParameter("searchParam");
                    AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                    AppController.getInstance().setLocalities(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                    AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                    AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().multiLocality = false;
                        AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                    } else {
                        AppController.getInstance().multiLocality = true;
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            // lat_lng and nbplace are read after the locality lookup and override its coordinates
            // and place id.
            if (uri.getQueryParameter("lat_lng") != null) {
                String coord = uri.getQueryParameter("lat_lng");
                AppController.getInstance().latitude = Double.parseDouble(coord.split(",")[0]);
                AppController.getInstance().longitude = Double.parseDouble(coord.split(",")[1]);
            }

            if (uri.getQueryParameter("nbplace") != null) {
                AppController.getInstance().placeId = uri.getQueryParameter("nbplace");
            }


            PropertySearchData propertySearchData = new PropertySearchData();
            // sectionA is set before any values are copied, on every path that gets this far.
            AppController.getInstance().sectionA = true;

            propertySearchData.setPlaceId(AppController.getInstance().placeId);
            propertySearchData.setLatitude(AppController.getInstance().latitude);
            propertySearchData.setLongitude(AppController.getInstance().longitude);
            propertySearchData.setSearchParams(AppController.getInstance().searchParams);
            propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());
            HashMap<String, Boolean> map = AppUtilities2.getInstance().parseFilterParams(url, true);
            propertySearchData.setResidentPropertyMap(map);

            // As in the plot branch of processDeepLink, withPics and amenities both feed
            // setAmenities, and amenities wins when both are present.
            if (uri.getQueryParameter("withPics") != null) {
                propertySearchData.setAmenities(uri.getQueryParameter("withPics"));
            }
            if (uri.getQueryParameter("orderBy") != null) {
                propertySearchData.setOrderBy(uri.getQueryParameter("orderBy"));
            }
            if (uri.getQueryParameter("amenities") != null) {
                propertySearchData.setAmenities(uri.getQueryParameter("amenities"));
            }
            if (uri.getQueryParameter("ownershipType") != null) {
                propertySearchData.setOwnerShiptype(uri.getQueryParameter("ownershipType"));
            }
            if (uri.getQueryParameter("boundaryWall") != null) {
                propertySearchData.setBoundaryOnly(uri.getQueryParameter("boundaryWall"));
            }
            if (uri.getQueryParameter("include_parent") != null) {
                propertySearchData.setShowNearByPropertiesFromFilter(Boolean.parseBoolean(uri.getQueryParameter("include_parent")));
            }
            // Example: 'price=2000000,8000000' stores that text as sale_price and converts both
            // ends. 'price=2000000' throws at index 1 and the method returns null.
            if (uri.getQueryParameter("price") != null) {
                propertySearchData.setSale_price(uri.getQueryParameter("price"));
                String[] saleRange = uri.getQueryParameter("price").split(",");
                propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(saleRange[0])));
                propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(saleRange[1])));
            }
            // plotArea follows the same two-part rule and sets the plot min and max, not the
            // general area fields.
            if (uri.getQueryParameter("plotArea") != null) {
                propertySearchData.setPlotArea(uri.getQueryParameter("plotArea"));
                propertySearchData.setPlotAreaSeekbar(true);
                String[] plotAreaRange = uri.getQueryParameter("plotArea").split(",");
                propertySearchData.setPlotMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(plotAreaRange[0])));
                propertySearchData.setPlotMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(plotAreaRange[1])));
            }

            if (map.size() > 0) {
                propertySearchData.setFilterApplied(true);
            }
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_PLOT, new HashMap<String, String>());
            return propertySearchData;

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return null;
    }

    /**
     * Sets listingType, the AppController fields and the static AppController fields as a side
     * effect. Returns null when no place or search params are known. A URL without "?" makes
     * details[1] throw to the caller, because this method has no outer catch.
     */
    public PropertySearchData parseRentSearch(String url) {
        // The spelling 'sharedAccomodation=1' must match exactly, case included, to select 204.
        if (url.contains("sharedAccomodation=1")) {
            AppController.getInstance().listingType = 204;
        } else {
            AppController.getInstance().listingType = 201;
        }
        String[] details = url.split("\\?");
        String[] Parameters = details[1].split("&");
        applyCityFromUrl(url);
        String[] saleMinMax = null;
        String[] areaMinMax = null;

        PropertySearchData propertySearchData = new PropertySearchData();

        // The chain writes static and instance AppController fields whose names do not follow the
        // filter names, and the block after the loop reads the same fields back into the search
        // object, so both places must change together.
        for (int i = 0; i < Parameters.length; i++) {
            if (AppUtilities2.containsIgnoreCase(Parameters[i], "nbplace")) {
                AppController.getInstance().placeId = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "lat_lng")) {
                AppController.getInstance().latitude = Double.parseDouble(Parameters[i].split("=")[1].split(",")[0]);
                AppController.getInstance().longitude = Double.parseDouble(Parameters[i].split("=")[1].split(",")[1]);

            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "tenantType")) {
                AppController.syncError = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "sharedaccomodation")) {
                AppController.appVersion = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "accomodationtype")) {
                AppController.lastSyncError = Parameters[i].split("=")[1];
            } else if (Parameters[i].split("=").length > 0 && Parameters[i].split("=")[0].equalsIgnoreCase("type")) {
                // type is matched as an exact key because keys such as buildingType also contain
                // the word.
                AppController.authError = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "topPropertyId")) {
                AppController.lastSource = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "buildingType")) {
                AppController.pushToken = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "nbFr")) {
                AppController.lastTarget = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "availability")) {
                AppController.lastPhase = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "leaseType")) {
                AppController.getInstance().ownerRow = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "furnishing")) {
                AppController.getInstance().emailButton = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "parking")) {
                AppController.getInstance().planButton = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "security")) {
                AppController.lastState = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "gfloor")) {
                // gfloor is tested before floor, since a gfloor piece also contains 'floor'.
                AppController.lastStage = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "floor")) {
                AppController.getInstance().ctaContainer = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "hideAlreadySeen")) {
                AppController.lastStep = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "withPics")) {
                AppController.getInstance().priceRow = Parameters[i].split("=")[1];
            } else if ((AppUtilities2.containsIgnoreCase(Parameters[i], "property_age") || (AppUtilities2.containsIgnoreCase(Parameters[i], "propertyage")))) {
                AppController.lastMode = Parameters[i].split("=")[1];
                AppController.deviceToken = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "nearby")) {
                // nearby goes into mapIcon, and only 'true' in any case turns it on.
                AppController.getInstance().mapIcon = Parameters[i].split("=")[1].equalsIgnoreCase("true");
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "orderBy")) {
                AppController.getInstance().productTypeName = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "leaseOnly")) {
                AppController.lastEvent = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "searchParam")) {
                try {
                    // The city lookup is repeated here, and the label it sets is then replaced by
                    // the locality label.
                    applyCityFromUrl(url);

                    AppController.getInstance().searchParams = Parameters[i].split("=")[1];
                    AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);

                    AppController.getInstance().setLocalities(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                    AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                    AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().multiLocality = false;
                        AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                    } else {
                        AppController.getInstance().multiLocality = true;
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                    e.printStackTrace();
                }
            }
            if (AppUtilities2.containsIgnoreCase(Parameters[i], "carpetArea")) {
                propertySearchData.setAreaSeekbar(true);
                areaMinMax = Parameters[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "plotArea")) {
                propertySearchData.setPlotAreaSeekbar(true);
                areaMinMax = Parameters[i].split("=")[1].split(",");
            }
            // Only 'rent' fills the price range; 'farea' is read when the piece is not a rent
            // piece.
            if (AppUtilities2.containsIgnoreCase(Parameters[i], "rent")) {
                String rent_property = Parameters[i].split("=")[1];
                propertySearchData.setRent_property(rent_property);
                saleMinMax = rent_property.split(",");
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "farea")) {
                areaMinMax = Parameters[i].split("=")[1].split(",");
            }
        }

        // sectionA and the copying below happen only when a place id or search params are known on
        // AppController.
        if ((AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) || (AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty())) {
            AppController.getInstance().sectionA = true;

            propertySearchData.setPropertyAge(AppController.deviceToken);
            propertySearchData.setGFloor(AppController.lastStage);
            if (AppUtilities2.containsIgnoreCase(AppController.lastState, "true") || (AppUtilities2.containsIgnoreCase(AppController.lastState, "false"))) {
                propertySearchData.setSecurity(Boolean.parseBoolean(AppController.lastState));
            }
            propertySearchData.setFloors(AppController.getInstance().ctaContainer);
            propertySearchData.setOrderBy(AppController.getInstance().productTypeName);
            propertySearchData.setShowNearByPropertiesFromFilter(AppController.getInstance().mapIcon);
            propertySearchData.setHideAlreadySeen(AppController.lastStep);
            propertySearchData.setAvailability(AppController.lastPhase);
            propertySearchData.setLeaseType(AppController.getInstance().ownerRow);
            propertySearchData.setRentLeaseOnly(AppController.lastEvent);
            propertySearchData.setFurnishing(AppController.getInstance().emailButton);
            propertySearchData.setParking(AppController.getInstance().planButton);
            propertySearchData.setPlaceId(AppController.getInstance().placeId);
            propertySearchData.setLatitude(AppController.getInstance().latitude);
            propertySearchData.setLongitude(AppController.getInstance().longitude);
            propertySearchData.setTenantType_property(AppController.syncError);
            propertySearchData.setSharedAccomodation_property(AppController.appVersion);
            propertySearchData.setAccomodationType_property(AppController.lastSyncError);
            propertySearchData.setType_property(AppController.authError);
            propertySearchData.setTopPropertyID(AppController.lastSource);
            propertySearchData.setPropType(AppController.pushToken);
            propertySearchData.setSearchParams(AppController.getInstance().searchParams);
            propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());

            // The resident filter map is built from the whole URL before the ranges. Defaults are
            // 0 to threshold70 for rent and 0 to threshold59 for area.
            HashMap<String, Boolean> map = AppUtilities2.getInstance().parseFilterParams(url, true);
            propertySearchData.setResidentPropertyMap(map);
            if (map.size() > 0) {
                propertySearchData.setFilterApplied(true);
            }

            if (saleMinMax != null && saleMinMax.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(saleMinMax[0]) && AppUtilities.INSTANCE.isDigitsOnly(saleMinMax[1])) {
                propertySearchData.setFilterApplied(true);
                propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(saleMinMax[0])));
                propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(saleMinMax[1])));
            }else {
                propertySearchData.setMinValue(0);
                propertySearchData.setMaxValue(AppPreferences.threshold70);
            }

            if (areaMinMax != null && areaMinMax.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaMinMax[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaMinMax[1])) {
                propertySearchData.setFilterApplied(true);
                propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(areaMinMax[0])));
                propertySearchData.setMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(areaMinMax[1])));
            }else {
                propertySearchData.setMinArea(0);
                propertySearchData.setMaxArea(AppPreferences.threshold59);
            }

            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_RENT, new HashMap<String, String>());
            return propertySearchData;
        } else {
            return null;
        }
    }

    public PropertySearchData parsePgSearch(String url) {
        // listingType is set to 203 first. A URL without '?' throws out of the method, and an
        // empty query after '?' returns null.
        AppController.getInstance().listingType = 203;
        String param = "";
        PropertySearchData propertySearchData = new PropertySearchData();

        String[] details = url.split("\\?");
        param = details[1];
        // An empty query string skips everything, including the city lookup, and returns null.
        if (!TextUtils.isEmpty(param)) {
            String[] Parameters = param.split("&");

            applyCityFromUrl(url);
            String[] saleMinMax = null;
            String[] areaMinMax = null;

            for (int i = 0; i < Parameters.length; i++) {
                if (AppUtilities2.containsIgnoreCase(Parameters[i], "nbplace")) {
                    AppController.getInstance().placeId = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "lat_lng")) {
                    AppController.getInstance().latitude = Double.parseDouble(Parameters[i].split("=")[1].split(",")[0]);
                    AppController.getInstance().longitude = Double.parseDouble(Parameters[i].split("=")[1].split(",")[1]);

                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "gender")) {
                    // PG filters are stored in soldOutBanner, visitCard and contactCard on
                    // AppController and copied back through nullToEmpty below.
                    AppController.getInstance().soldOutBanner = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "availablefor")) {
                    AppController.getInstance().visitCard = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "occupancy")) {
                    AppController.getInstance().contactCard = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "topPropertyId")) {
                    AppController.lastSource = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "orderBy")) {
                    AppController.getInstance().productTypeName = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "searchParam")) {
                    try {
                        AppController.getInstance().searchParams = Parameters[i].split("=")[1];
                        AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);

                        AppController.getInstance().setLocalities(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                        AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                        AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                        if (AppController.getInstance().getLocalityMap().size() == 1) {
                            AppController.getInstance().multiLocality = false;
                            AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                        } else {
                            AppController.getInstance().multiLocality = true;
                        }

                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }

                if (AppUtilities2.containsIgnoreCase(Parameters[i], "carpetArea")) {
                    propertySearchData.setAreaSeekbar(true);
                    areaMinMax = Parameters[i].split("=")[1].split(",");
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "plotArea")) {
                    propertySearchData.setPlotAreaSeekbar(true);
                    areaMinMax = Parameters[i].split("=")[1].split(",");
                }

                // 'price' takes priority over 'rent', and 'farea' is read only when neither
                // matches.
                if (AppUtilities2.containsIgnoreCase(Parameters[i], "price")) {
                    String rent_property = Parameters[i].split("=")[1];
                    propertySearchData.setRent_property(rent_property);
                    saleMinMax = rent_property.split(",");
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "rent")) {
                    String rent_property = Parameters[i].split("=")[1];
                    propertySearchData.setRent_property(rent_property);
                    saleMinMax = rent_property.split(",");
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "farea")) {
                    areaMinMax = Parameters[i].split("=")[1].split(",");
                }

                if (AppUtilities2.containsIgnoreCase(Parameters[i], "exclusiveProperty")) {
                    propertySearchData.setExclusivePropertySelected(true);
                }
            }

            propertySearchData.setPlaceId(AppController.getInstance().placeId);
            propertySearchData.setLatitude(AppController.getInstance().latitude);
            propertySearchData.setLongitude(AppController.getInstance().longitude);
            propertySearchData.setOrderBy(AppController.getInstance().productTypeName);

            propertySearchData.setGender(AppUtilities.nullToEmpty(AppController.getInstance().soldOutBanner));
            propertySearchData.setPgFor(AppUtilities.nullToEmpty(AppController.getInstance().visitCard));
            propertySearchData.setPgRoomType(AppUtilities.nullToEmpty(AppController.getInstance().contactCard));
            propertySearchData.setTopPropertyID(AppUtilities.nullToEmpty(AppController.lastSource));

            propertySearchData.setSearchParams(AppController.getInstance().searchParams);
            propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());

            // The location check comes after the search object is filled, so the fields above are
            // written even when null is returned.
            if ((AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) || (AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty())) {
                AppController.getInstance().sectionA = true;

                HashMap<String, Boolean> map = AppUtilities2.getInstance().parseFilterParams(url, true);
                propertySearchData.setResidentPropertyMap(map);

                // The price default is 0 to threshold38. There is no area default, so without a
                // valid area pair the min and max area stay unset.
                if (saleMinMax != null && saleMinMax.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(saleMinMax[0]) && AppUtilities.INSTANCE.isDigitsOnly(saleMinMax[1])) {
                    propertySearchData.setFilterApplied(true);
                    propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(saleMinMax[0])));
                    propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(saleMinMax[1])));
                } else {
                    propertySearchData.setMinValue(0);
                    propertySearchData.setMaxValue(AppPreferences.threshold38);
                }

                if (areaMinMax != null && areaMinMax.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaMinMax[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaMinMax[1])) {
                    propertySearchData.setFilterApplied(true);
                    propertySearchData.setAreaSeekbar(true);
                    propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(areaMinMax[0])));
                    propertySearchData.setMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(areaMinMax[1])));
                }

                if (map.size() > 0) {
                    propertySearchData.setFilterApplied(true);
                }
                return propertySearchData;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void clear(){

    }

    /**
     * Fetches a property the user owns and opens the matching edit screen.
     * AppController.propertyId must be set before the call. The screen is chosen from the
     * propertyType in the response, not from the productType argument.
     */
    public void openPropertyForEdit(final String fragToGo, String productType, final Activity activity) {

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // The endpoint is chosen from productType ignoring case, and the URL always ends
                // with '?ui-desc=true'. COMMERCIAL_RENT, COMMERCIAL_BUY, PG, BUY and PLOT each
                // have their own endpoint, and every other value uses propertyV3Url.
                return ("COMMERCIAL_RENT".equalsIgnoreCase(productType)
                        ? ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : "COMMERCIAL_BUY".equalsIgnoreCase(productType)
                        ? ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : "PG".equalsIgnoreCase(productType)
                        ? ApiUrls.pgV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : "BUY".equalsIgnoreCase(productType)
                        ? ApiUrls.saleV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : "PLOT".equalsIgnoreCase(productType)
                        ? ApiUrls.plotV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : ApiUrls.propertyV3Url + AppController.getInstance().propertyId + "?ui-desc=true");
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {

                    // The response's data object is kept on AppController.data, and the listing's
                    // city becomes the selected city.
                    AppController.getInstance().data = response.getJSONObject("data");

                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(AppController.getInstance().data.optString("city")));

                    // propertyType maps to a code: RENT gives 201, or 204 when sharedAccomodation
                    // is 'true'; BUY gives 202; PG 203; COMMERCIAL_RENT 205; COMMERCIAL_BUY and
                    // COMMERCIAL_SALE 206; PLOT 207. A missing propertyType throws JSONException,
                    // which is printed, and no screen opens.
                    if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("RENT")) {
                        if (AppController.getInstance().data.optString("sharedAccomodation").equalsIgnoreCase("true")) {
                            AppController.getInstance().propertyCode = 204;
                        } else {
                            AppController.getInstance().propertyCode = 201;
                        }
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("BUY")) {
                        AppController.getInstance().propertyCode = 202;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("PG")) {
                        AppController.getInstance().propertyCode = 203;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("COMMERCIAL_RENT")) {
                        AppController.getInstance().propertyCode = 205;
                        AppController.getInstance().typeCode = 205;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("COMMERCIAL_BUY")) {
                        AppController.getInstance().propertyCode = 206;
                        AppController.getInstance().typeCode = 206;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("COMMERCIAL_SALE")) {
                        AppController.getInstance().propertyCode = 206;
                        AppController.getInstance().typeCode = 206;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("PLOT")) {
                        AppController.getInstance().propertyCode = 207;
                        AppController.getInstance().typeCode = 207;
                    }

                    // typeCode is written above only for commercial and plot answers. The two
                    // commercial screens differ only in main_property_type, 0 for rent and 1 for
                    // buy.
                    if (AppController.getInstance().typeCode == 205) {
                        Intent i = new Intent(activity, NBCommercialPYPDetailActivity.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        i.putExtra("fragToGo", "" + fragToGo);
                        i.putExtra("main_property_type", 0);
                        launchWithBackStack(i, null, activity);
                    } else if (AppController.getInstance().typeCode == 206) {
                        Intent i = new Intent(activity, NBCommercialPYPDetailActivity.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        i.putExtra("main_property_type", 1);
                        i.putExtra("fragToGo", "" + fragToGo);
                        launchWithBackStack(i, null, activity);
                    } else if (AppController.getInstance().propertyCode == 203) {
                        Intent i = new Intent(activity, NBPostPropertyDetailActivityPG.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        launchWithBackStack(i, null, activity);
                    } else if (AppController.getInstance().propertyCode == 207) {
                        Intent i = new Intent(activity, NBPostPropertyActivityPlot.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        launchWithBackStack(i, null, activity);
                    } else {
                        Intent i = new Intent(activity, NBPostPropertyDetailActivity.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        i.putExtra("fragToGo", "" + fragToGo);
                        launchWithBackStack(i, null, activity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }
            }
        };
        // postForm(0) sends the request. The result arrives in onJsonResponse, and
        // onStringResponse is left empty.
        apiRequestHandler.postForm(0);
    }

    /**
     * Expands a short code on the server behind a cancellable loading dialog, then routes the full
     * URL through processDeepLink as if it had arrived directly.
     */
    public void resolveShortUrl(final String shortUrl, final Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(activity.getString(R.string.loading_please_wait));
        progressDialog.show();

        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // The dialog is closed first, so it does not stay open when the response ends
                    // early below.
                    if (!activity.isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // Only a status of '200' continues; any other value ends quietly with the
                    // dialog already closed.
                    if (!status.equalsIgnoreCase("200")) {
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    // fullUrl goes into a fresh Intent with no messageType, so the expanded link
                    // is routed like a direct one. A missing fullUrl becomes '' and
                    // processDeepLink stops at its empty-URL check.
                    String fullUrl = data.optString("fullUrl");
                    Intent extras = new Intent();
                    extras.putExtra("deeplink", "" + fullUrl);
                    processDeepLink(extras, activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // On error the dialog is closed and nothing else happens; the user stays on the
                // current screen.
                if (!activity.isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    // shortCode is the second '/' segment of the short URL. Example: 'sv/abc'
                    // gives 'abc'. A bare 'abc' has no second segment, so the exception is logged
                    // and only shortUrl is sent.
                    String[] urlArr = shortUrl.split("/");
                    params.put("shortCode", urlArr[1]);
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }
                params.put("shortUrl", shortUrl);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.getFullUrl + "";
            }
        };
        handler.postFormForString(1);

    }

    /**
     * Fetches the listing and opens ReactivationPropertyActivity with the parsed PropertyItem in
     * the 'PROPERTY' extra. AppController.propertyId must be set before the call.
     */
    public void openReactivationProperty(final String productType, final Activity activity) {

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // productType is compared, ignoring case, with each ProductType constant's
                // toString; unmatched values use propertyV3Url.
                return (productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_RENT.toString())
                        ? ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_BUY.toString())
                        ? ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : productType.equalsIgnoreCase(PropertyItem.ProductType.PG.toString())
                        ? ApiUrls.pgV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : productType.equalsIgnoreCase(PropertyItem.ProductType.BUY.toString())
                        ? ApiUrls.saleV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : productType.equalsIgnoreCase(PropertyItem.ProductType.PLOT.toString())
                        ? ApiUrls.plotV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : ApiUrls.propertyV3Url + AppController.getInstance().propertyId + "?ui-desc=true");
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                PropertyItem item = null;
                try {
                    JSONObject dataObject = response.getJSONObject("data");
                    item = AppUtilities2.parsePropertyItem(dataObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the data object cannot be read, item stays null and the screen still opens
                // with that null extra.
                Intent intent = new Intent(activity, ReactivationPropertyActivity.class);
                intent.putExtra("PROPERTY", item);
                launchWithBackStack(intent, null, activity);
            }
        };
        apiRequestHandler.postForm(0);
    }

    /**
     * Fetches one property from the given detail URL behind a loading dialog and opens its detail
     * screen: PlotInDetailActivity for PLOT and PropertyInDetailActivity for every other type. The
     * bundle carries the parsed property and a source of 'RMLeads' or 'deeplink'. The dialog is
     * closed after the response even when opening fails, and also on error.
     */
    public void openPropertyDeeplink(final String url, final PropertyItem.ProductType productType, final String referer, final Activity activity) {

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(activity.getString(R.string.loading_please_wait));
        progressDialog.show();

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                return url + "";
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    PropertyItem item;
                    JSONObject dataObject = response.getJSONObject("data");

                    item = AppUtilities2.parsePropertyItem(dataObject);

                    Intent intent;

                    // Only PLOT selects the plot screen; commercial types use the general detail
                    // screen.
                    if (productType == PropertyItem.ProductType.PLOT) {
                        intent = new Intent(activity, PlotInDetailActivity.class);
                    } else {
                        intent = new Intent(activity, PropertyInDetailActivity.class);
                    }

                    Bundle b = new Bundle();
                    b.putSerializable("property", item);
                    // rmLeadId is read twice. A non-empty value is what marks this as
                    // an RM lead.
                    if (!TextUtils.isEmpty(rmLeadId)) {
                        b.putString("source", "RMLeads");
                        b.putString("rmLeadID", rmLeadId);
                    } else {
                        b.putString("source", "deeplink");
                    }

                    // The referer link is added as fullUrl only when it contains
                    // 'sendReferer=true'. Callers that pass an empty referer never add it.
                    if (!TextUtils.isEmpty(referer) && referer.contains("sendReferer=true")) {
                        b.putString("fullUrl", referer);
                    }

                    // The fetched URL is stored in lastProductType before the screen opens.
                    AppController.getInstance().lastProductType = url;
                    intent.putExtras(b);

                    launchWithBackStack(intent, null, activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is closed after the try block, so it closes even when parsing or
                // launching threw.
                dismissDialogSafely(progressDialog, activity);
            }

            @Override
            public void onError(VolleyError error) {
                dismissDialogSafely(progressDialog, activity);
                error.printStackTrace();
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        apiRequestHandler.postForm(0);
    }

    /**
     * Checks the session without a loader and with nothing to run afterwards.
     */
    public void refreshUserSession(final Activity activity) {
        checkLoginStatus(false, null, activity);
    }

    /**
     * Ensure there is a user session to work with
     *
     * @param onDone is a code to run after the session
     *               response has been handled
     */
    public void checkLoginStatus(boolean showLoader, final Runnable onDone, final Activity activity) {

        // The dialog is always created but shown only when showLoader is true, and the dismissal
        // below checks showLoader again.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(activity.getString(R.string.loading_please_wait));
        if (showLoader) {
            progressDialog.show();
        }

        ApiRequestHandler handler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // The endpoint depends on the enable_v3 flag, read each time the request URL is
                // built.
                final boolean enable_v3 = AppPreferences.getConfiguration().getEnable_v3();
                return "" + (enable_v3 ? ApiUrls.userInfoV3Url : ApiUrls.userInfoUrl);
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {

                    String json = response.getString("data");

                    JSONObject data = new JSONObject(json);
                    // loggedIn is reset to false before the answer is read, so only a confirmed
                    // isLoggedIn sets it back to true.
                    AppController.getInstance().loggedIn = false;

                    if (data.optBoolean("isLoggedIn")) {

                        AppController.getInstance().loggedIn = true;

                        AppPreferences.setLoginStatus(true);
                        AppPreferences.setAlog(data.optString("aLog"));
                        User.decodeUserInfo(data);

                        // optString turns a JSON null into the text 'null', and such a user is
                        // sent to ChangeMobileNumberActivity with request code 1.
                        if (data.optString("phone").equals("null")) {
                            Intent getMobileNumberAct = new Intent(activity, ChangeMobileNumberActivity.class);
                            activity.startActivityForResult(getMobileNumberAct, 1);
                        }

                        // sessionReady is set only on the logged-in path, after user info is
                        // decoded.
                        AppController.getInstance().sessionReady = true;


                    } else {
                        // A logged-out answer restarts the launcher with userLoggedOff. If an
                        // email is stored, completeEmailLogin then tries to log in again with the
                        // saved email, phone and user id.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(new Intent(activity, NBLauncherActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("userLoggedOff", true));
                        stackBuilder.startActivities();

                        String email = AppPreferences.getUserEmail();
                        if (!email.equalsIgnoreCase("")) {
                            completeEmailLogin(activity);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);

                } finally {
                    // onDone runs in finally, so it fires after a handled answer and after a parse
                    // failure alike; onError below runs it as well.
                    try {
                        if (onDone != null) {
                            onDone.run();
                        }
                        if (showLoader && !activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);

                    }
                }

            }


            @Override
            public void onError(VolleyError error) {
                // On error the dialog is closed and onDone still runs, so a waiting action such as
                // opening the requirement screen is not lost.
                error.printStackTrace();
                dismissDialogSafely(progressDialog, activity);
                if (onDone != null) {
                    onDone.run();
                }
            }

        };
        handler.postForm(0);

    }

    /**
     * Posts the raw link to the deep-link detail endpoint and acts on the JSON answer. A chat
     * answer, marked by chatRequested, goes to AppUtilities2.handleDeepLink with the receiver
     * fields. Otherwise a payment answer opens NbPaymentInitiate, a hybrid_header key opens the
     * link as a web page with that header, and everything else goes to handleDeepLink.
     */
    public void handleDeeplinkResponse(final String deeplink, final Activity activity) {


        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(activity.getString(R.string.loading_please_wait));
        progressDialog.show();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {

                    // The dialog is closed before parsing, so it closes even when the answer turns
                    // out to be unusable.
                    dismissDialogSafely(progressDialog, activity);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    // The flag is reset before the chat fields are read, so the next answer takes
                    // the normal path even if this one fails.
                    if (chatRequested) {
                        chatRequested = false;
                        String receiverName = jsonObjectData.optString("receiverName");
                        String receiverType = jsonObjectData.optString("receiverType");
                        String prefillMessage = jsonObjectData.optString("prefillMessage");
                        String nbfr = jsonObjectData.optString("nbfr");
                        AppUtilities2.getInstance().handleDeepLink(deeplink, receiverName, receiverType, prefillMessage, nbfr, activity);
                    } else {
                        // The server's fields are stored on the instance and then passed straight
                        // to handleDeepLink below.
                        activityType = jsonObjectData.optString("activity_type");
                        deepLinkQueryParams = jsonObjectData.optString("query_params");
                        deepLinkPropertyId = jsonObjectData.optString("property_id");
                        boolean hybridHeader = jsonObjectData.has("hybrid_header");

                        // A statusCode of 400 opens the web view for the link but does not return,
                        // so the checks below still run on the same answer.
                        if ("400".equalsIgnoreCase(jsonObject.optString("statusCode"))) {
                            if (deeplink != null && !deeplink.equalsIgnoreCase("")) {
                                AppController.getInstance().deepLinkUrl = deeplink;
                                routeToWebView(activity);
                            }
                        }

                        // PLAN and INITIATE_PAYMENT go to the payment screen only when
                        // payment_mode is non-empty; a PLAN answer without it reaches
                        // handleDeepLink and opens the plan screens there. input_url is sent both
                        // as 'url' and as 'input_url', and gateway as payment_gateway.
                        if (("PLAN".equalsIgnoreCase(activityType) || "INITIATE_PAYMENT".equalsIgnoreCase(activityType)) && !jsonObjectData.optString("payment_mode").equalsIgnoreCase("")) {
                            Intent intent = new Intent(activity, NbPaymentInitiate.class);
                            intent.putExtra("payment_mode", jsonObjectData.optString("payment_mode"));
                            intent.putExtra("plan_name", jsonObjectData.optString("plan_name"));
                            intent.putExtra("amount", jsonObjectData.optString("amount"));
                            intent.putExtra("header", jsonObjectData.optString("header_display"));
                            intent.putExtra("plan_id", jsonObjectData.optString("plan_id"));
                            intent.putExtra("agreement_id", jsonObjectData.optString("agreement_id"));
                            intent.putExtra("url", jsonObjectData.optString("input_url"));
                            intent.putExtra("orderId", jsonObjectData.optString("orderId"));
                            intent.putExtra("planKey", jsonObjectData.optString("planKey"));
                            intent.putExtra("input_url", jsonObjectData.optString("input_url"));
                            intent.putExtra("payment_gateway", jsonObjectData.optString("gateway"));
                            intent.putExtra("sdk_json", jsonObjectData.optString("sdk_json"));
                            intent.putExtra("redirectRequired", jsonObjectData.optBoolean("redirectRequired", false));
                            intent.putExtra("source", "deeplink");
                            launchWithBackStack(intent, null, activity);
                            return;
                        } else if (hybridHeader) {
                            // Only the presence of the hybrid_header key is tested, so its value
                            // may be empty.
                            String header = jsonObjectData.optString("hybrid_header");
                            HybridDeeplinkHandler.openHybridUrl(activity, deeplink, header);
                        } else {
                            // The city is set from the link before handleDeepLink. autoLogin is
                            // false when the key is absent.
                            applyCityFromUrl(deeplink);
                            handleDeepLink(activityType, deepLinkQueryParams, deepLinkPropertyId, jsonObjectData.optString("url"), jsonObjectData.optBoolean("autoLogin"),
                                    jsonObjectData.optString("edit_type"), jsonObjectData.optString("product_type"), deeplink, jsonObjectData, activity);
                        }
                    }

                } catch (Exception jsonException) {
                    // Any exception, including a missing data object, ends the callback without a
                    // message or log.
                    return;
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // The common parameters from super.buildParams get the raw link added under
                // 'deeplink'.
                params.put("deeplink", deeplink);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.deeplinkDetailUrl + "";
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onError(VolleyError error) {
                dismissDialogSafely(progressDialog, activity);
                super.onError(error);
            }
        };
        apiRequestHandler.postFormForString(1);
    }


    /**
     * Starts from the stored commercial tenant plan URL, never from the given link, and appends
     * each of utm_source, utm_medium and utm_campaign that extractQueryParams finds in the link.
     * Example: a link with utm_source=mail adds utm_source=mail to the plan URL. A null map
     * returns the plan URL unchanged.
     */
    String appendUtmParams(String url) {

        Map<String, String> queryParams = AppUtilities2.getInstance().extractQueryParams(url, "utm_source", "utm_medium", "utm_campaign");
        String nb_commercial_tenant_url = AppPreferences.getPlanUrls().getNb_commercial_tenant_url();

        // Parameters are added one at a time in the map's iteration order.
        if (queryParams != null) {
            for (String param : queryParams.keySet()) {
                String value = queryParams.get(param);
                nb_commercial_tenant_url = AppUtilities2.getInstance().addQueryParameter(nb_commercial_tenant_url, param, value);
            }
        }
        return nb_commercial_tenant_url;
    }

    /**
     * Posts the stored email, phone and user id to the public login endpoint. A message of
     * 'Success', in any case, marks the user logged in, restarts the launcher and posts
     * AFTER_PUBLIC_LOGIN. Any other message marks the user logged out. A missing message key
     * throws JSONException, which is printed, and nothing changes.
     */
    public void completeEmailLogin(final Context context) {
        ApiRequestHandler handler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {

                    if (TextUtils.isEmpty(response))
                        return;

                    JSONObject json = new JSONObject(response);

                    // Login status and both AppController flags are set before the launcher
                    // restarts, so the launcher starts in the logged-in state.
                    if (json.getString("message").equalsIgnoreCase("Success")) {
                        AppPreferences.setLoginStatus(true);

                        AppController.getInstance().loginCompleted = true;
                        AppController.getInstance().loggedIn = true;


                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(new Intent(context, NBLauncherActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("userLoggedIn", true)
                                .putExtra("email", AppPreferences.getUserEmail()));
                        stackBuilder.startActivities();

                        // User info and the RM and disguise flags are updated only when the
                        // response carries a data object.
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            AppPreferences.setRmAvailable("true".equals(data.optString("rmAvailable")));
                            AppPreferences.setUserField("isUserDisguiseOrNC", data.optBoolean("isUserDisguiseOrNC"));
                            User.decodeUserInfo(data);
                        }

                        // The login event is posted after the launcher restart and the user-info
                        // update.
                        AppController.getInstance().postEvent(LoginEvent.AFTER_PUBLIC_LOGIN);
                    } else {
                        // A failed login clears the login status. Only the exact message 'Phone
                        // number is required', in any case, also shows that message and opens
                        // ChangeMobileNumberActivity.
                        AppPreferences.setLoginStatus(false);
                        if (json.optString("message").equalsIgnoreCase("Phone number is required")) {
                            AppUtilities2.getInstance().showToastAtOffset(json.optString("message"), context, 160);
                            Intent getMobileNumberAct = new Intent(context, ChangeMobileNumberActivity.class);
                            context.startActivity(getMobileNumberAct);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }


            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                // All three values come from AppPreferences and are sent as stored, without
                // checks.
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("userId", AppPreferences.getUserId());
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.publicLoginUrl + "";
            }
        };
        handler.postFormForString(1);
    }
}
