package com.selrezo.app.utilities;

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

/**
 * Routes deep links into app screens. Its state lives in one shared instance, and many parsed
 * values go into AppController fields, so they carry over from one link to the next.
 */
public class DeeplinkHandler {

    private static DeeplinkHandler instance;
    String hybridUrl;
    boolean deeplinkHandled = false;
    private String rmLeadId = "";

    String activityType = "";
    String campaignName = "";
    String deepLinkSource = "";


    private boolean chatRequested = false;

    /**
     * The instance is created on the first call and reused after that. There is no locking.
     */
    public static DeeplinkHandler getInstance(){
        if(instance == null){
            instance = new DeeplinkHandler();
        }
        return instance;
    }

    private void openPostRequirementFromLink(String deepLinkUrl, Activity context) {
        try {
            String showAlerts = "";
            String productType = "";
            // The URL must contain '?'. Each matched parameter must have a value after '=', or the
            // index lookup throws; that exception is caught below.
            String[] urlComponents = deepLinkUrl.split("\\?");
            String[] params = urlComponents[1].split("&");
            for (String param : params) {
                // Matching is case-insensitive and by substring, so any parameter whose text
                // contains the word counts.
                if(AppUtilities2.containsIgnoreCase(param,"showAlerts")){
                    showAlerts = param.split("=")[1];
                }else if(AppUtilities2.containsIgnoreCase(param,"productType")){
                    productType =  param.split("=")[1];
                }
            }

            // A screen opens only when showAlerts is "true" and productType is set. Any other
            // value does nothing.
            if(!TextUtils.isEmpty(showAlerts) && "true".equalsIgnoreCase(showAlerts) && !TextUtils.isEmpty(productType)){
                switch (productType.toLowerCase()){
                    case "rent" : PostUrRequirementActivity.startWithType(context,3, 201); break;
                    case "commercial_rent" : NewCommercialPostYourRequirementActivity.launch(context,3,205); break;
                    // "resale" and "sale" open the same screen type. "flatmate" and "flatmates" do
                    // too.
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

    private Map<String, String> parseQueryParams(String qstr)
            throws UnsupportedEncodingException {
        // Null or empty input gives an empty map instead of throwing.
        if (qstr == null || qstr.isEmpty()) {
            return Collections.emptyMap();
        }
        final String[] arr = qstr.split("&");
        final Map<String, String> map = new HashMap<String, String>();
        // Pieces without '=' are skipped. A repeated key keeps its last value.
        for (final String s : arr) {
            if (!s.contains("=")) {
                continue;
            }

            // Only the first '=' splits the piece. For example, "q=a%3Db" decodes to key "q" with
            // value "a=b".
            final int index = s.indexOf('=');
            final String key = URLDecoder
                    .decode(s.substring(0, index), "UTF-8");
            String value = null;
            // When '=' is the first character, the value stays null.
            if (index > 0) {
                value = URLDecoder.decode(s.substring(index + 1), "UTF-8");
            }
            map.put(key, value);
        }
        return map;
    }

    private void launchWithBackStack(Intent intent, String passedUrl, Activity context) {
        // The launcher always sits at the bottom of the built stack, so Back from the target
        // returns to it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
        stackBuilder.addParentStack(NBLauncherActivity.class);
        stackBuilder.addNextIntent(new Intent(context, NBLauncherActivity.class));
        // A non-empty passedUrl replaces the given intent with a hybrid screen that loads that
        // URL.
        if (passedUrl != null && !passedUrl.isEmpty()) {
            intent = new Intent(context, HybridGenericActivity.class)
                    .putExtra("url", passedUrl);
            stackBuilder.addNextIntent(intent);
        }else if(intent != null){
            stackBuilder.addNextIntent(intent);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        stackBuilder.startActivities();
    }

    private void openExternalUrl(String url, Activity context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without a handling app, startActivity would throw ActivityNotFoundException, so the link
        // is dropped instead.
        if (intent.resolveActivity(context.getPackageManager()) !=null) {
            context.startActivity(intent);
        }
    }

    private void applyCityFromUrl(String deepLinkUrl) {
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            // Every supported city whose name appears in the URL gets saved, so the last match in
            // the list wins.
            for (City city : AppPreferences.getSupportedCities()) {
                if (AppUtilities2.containsIgnoreCase(deepLinkUrl, city.getName())) {
                    AppPreferences.saveSelectedCity(city);
                }
            }
            // This runs even when no city matched, and then it uses the previously selected city.
            AppController.getInstance().searchLocationNames = AppPreferences.getSelectedCity().name;
        }
    }

    private void verifyPtkThenFinish(String url, Activity context) {
        Uri uri = Uri.parse(url);
        // Auto-login is attempted only when a non-empty ptk query parameter is present.
        if (uri.getQueryParameter("ptk") != null && !uri.getQueryParameter("ptk").equals("")) {
            final String ptk = uri.getQueryParameter("ptk");
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    // noop
                }

                @Override
                public String getUrl() {
                    return ApiUrls.autoLoginUrl + "ptk=" + ptk;
                }

                @Override
                public void onStringResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The session is refreshed only when the response body reports statusCode
                        // "200". Failures do nothing more than the base handling.
                        if (jsonObject.optString("statusCode").equalsIgnoreCase("200")) {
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

    private void runAfterUtmTracking(String url, Runnable onDone, Activity context) {
        // onDone runs exactly once on every path: right away here, or after the tracking request
        // succeeds or fails.
        if (!url.contains("utm_source")) {
            onDone.run();
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(context);
        // Cancelling the dialog does not cancel the request, so onDone still runs when the
        // response arrives.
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
                // The dialog is dismissed before onDone, which may finish or leave this activity.
                dismissDialogSafely(dialog, context);
                onDone.run();
            }

            @Override
            public Map<String, String> buildParams() {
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
                dismissDialogSafely(dialog, context);
                super.onError(error);
                onDone.run();
            }
        }.postFormForString(1);
    }

    private void routeToWebView(Activity context) {
        // The stored value is a "::"-separated list of source domains.
        AppController.getInstance().isInitialized = AppPreferences.getChromeValue();
        String[] webViewDomainWhitelist = AppController.getInstance().isInitialized.split("::");
        Uri uri = AppUtilities2.getReferrerUri(context);
        boolean enforceSocialMedia = false;

        for (int i = 0; i < webViewDomainWhitelist.length; i++) {
            // If the launch source contains any listed domain, the page opens in a Chrome custom
            // tab instead of the in-app web view.
            if (AppUtilities2.containsIgnoreCase(AppController.getInstance().launchSource, webViewDomainWhitelist[i])) {
                enforceSocialMedia = true;
            }
        }

        if (enforceSocialMedia) {
            AppUtilities2.getInstance().displayChromeCustomTab(context, 1010);
            // The current activity is finished on both paths, so it does not stay under the opened
            // page.
            context.finish();
        } else {
            Intent i = new Intent(context, NBWebViewFragmentGeneralActivity.class);
            i.putExtra("uri", uri);
            launchWithBackStack(i, null, context);
            context.finish();
        }
    }

    private void dismissDialogSafely(ProgressDialog dialog, Activity context) {
        try {
            // Dismissing on a finishing activity can throw because the window is already gone. The
            // check and the catch both guard that.
            if (dialog != null && !context.isFinishing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void startLauncherWithScreen(int screenType, String returnDeeplink, String url, Activity context) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
        stackBuilder.addParentStack(NBLauncherActivity.class);
        // The launcher reads these extras to decide which screen to show and where the request
        // came from.
        stackBuilder.addNextIntent(new Intent(context, NBLauncherActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("displayView", true)
                .putExtra("screenType", screenType)
                .putExtra("source", returnDeeplink)
                .putExtra("url", url));
        stackBuilder.startActivities();
    }


    private void startSignUpIfNeeded(Activity context) {
        if(AppPreferences.isSignupV2()){
            clear();
            // The result comes back to the calling activity's onActivityResult under request code
            // 2001.
            context.startActivityForResult(new Intent(context,NBSingleSignUpFlowActivity.class),2001);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(context);
        }
    }

    private void openMetroSearch(String city, String propertyType, Activity context) {
        Intent intent = new Intent(context,NBSearchPropertyActivity.class);
        intent.putExtra("isMetro", true);
        intent.putExtra("city",city);
        intent.putExtra("propertyType",propertyType);
        launchWithBackStack(intent, null, context);
    }

    private void restartLauncher(Activity context) {
        // The current activity is finished so it is not left beneath the restarted launcher.
        context.startActivity(new Intent(context, NBLauncherActivity.class));
        context.finish();
    }

    /**
     * Parses a search deep link into filter data. It returns null unless a placeId or searchParams
     * value is set, and that check also sees values left in AppController by earlier links.
     */
    public PropertySearchData buildSearchDataFromUrl(String url) {

        // The URL must contain '?', and each matched parameter needs a value after '='. Otherwise
        // the indexing below throws.
        AppController.getInstance().localityText = 202;
        String urlComponents[] = url.split("\\?");
        String params[] = urlComponents[1].split("&");
        PropertySearchData data = new PropertySearchData();
        applyCityFromUrl(url);
        String[] viewportRange = null;
        String[] priceRange = null;
        for (int i = 0; i < params.length; i++) {

            // Each parameter takes only the first branch whose name it contains, so the order
            // matters. For example, "gfloor" must be tested before "floor".
            if (AppUtilities2.containsIgnoreCase(params[i], "nbplace")) {
                AppController.getInstance().placeId = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "lat_lng")) {
                // "lat_lng=12.9,77.6" gives latitude 12.9 and longitude 77.6.
                AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
            } else if (AppUtilities2.containsIgnoreCase(params[i], "tenantType")) {
                AppController.syncError = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "orderBy")) {
                AppController.getInstance().productTypeName = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "nearby")) {
                AppController.getInstance().showNearbyProperties = params[i].split("=")[1].equalsIgnoreCase("true") ? true : false;
            } else if (AppUtilities2.containsIgnoreCase(params[i], "price")) {
                AppController.refreshToken = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "propertyage")) {
                AppController.deviceToken = params[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(params[i], "exclusiveProperty")) {
                AppController.isSyncing = Boolean.parseBoolean(params[i].split("=")[1]);
            } else if (params[i].split("=").length > 0 && params[i].split("=")[0].equalsIgnoreCase("type")) {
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
                // A failure while resolving localities is logged, and parsing goes on with the
                // next parameter.
                try {
                    AppController.getInstance().searchParams = params[i].split("=")[1];
                    AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                    AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                    // Coordinates come from the first locality in the map.
                    AppController.getInstance().latitude = (AppController.getInstance().getLocalityMap()).values().iterator().next().getLatitude();
                    AppController.getInstance().longitude = (AppController.getInstance().getLocalityMap()).values().iterator().next().getLongitude();
                    // Only a single-locality search also takes its placeId. Several localities
                    // mark the search as multi-locality.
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
            // This and the following checks run apart from the chain above, so one parameter can
            // feed both.
            if (AppUtilities2.containsIgnoreCase(params[i], "carpetArea")) {
                data.setAreaSeekbar(true);
                // Whichever of carpetArea, plotArea or farea comes last sets viewportRange.
                viewportRange = params[i].split("=")[1].split(",");
            } else if(AppUtilities2.containsIgnoreCase(params[i], "plotArea")) {
                data.setPlotAreaSeekbar(true);
                viewportRange = params[i].split("=")[1].split(",");
            }
            if (AppUtilities2.containsIgnoreCase(params[i], "price")) {
                data.setRent_property(params[i].split("=")[1]);
                priceRange = params[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(params[i], "farea")) {
                viewportRange = params[i].split("=")[1].split(",");
            }
            if (AppUtilities2.containsIgnoreCase(params[i], "exclusiveProperty")) {
                data.setExclusivePropertySelected(true);
            }
        }
        if ((AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) ||
                (AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty())) {
            AppController.getInstance().sectionA = true;
            data.setGFloor(AppController.lastStage);
            // Security is applied only when the stored text contains "true" or "false". Otherwise
            // the data keeps its default.
            if (AppUtilities2.containsIgnoreCase(AppController.lastState, "true") || AppUtilities2.containsIgnoreCase(AppController.lastState, "false")) {
                data.setSecurity(Boolean.parseBoolean(AppController.lastState));
            }
            data.setFloors(AppController.getInstance().ctaContainer);
            data.setHideAlreadySeen(AppController.lastStep);
            data.setAvailability(AppController.lastPhase);
            data.setOrderBy(AppController.getInstance().productTypeName);
            data.setLeaseType(AppController.getInstance().ownerRow);
            data.setFurnishing(AppController.getInstance().emailButton);
            data.setParking(AppController.getInstance().planButton);
            data.setShowNearByPropertiesFromFilter(AppController.getInstance().showNearbyProperties);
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
            HashMap<String, Boolean> secondarySearchData = AppUtilities2.getInstance().parseFilterParams(url, true);
            data.setResidentPropertyMap(secondarySearchData);

            // Both bounds must be digits-only. For example, "price=10000,50000" is mapped through
            // getMinFromActualValue and getMaxFromActualValue. Any other form resets the range to
            // 0 up to threshold62.
            if (priceRange != null && priceRange.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(priceRange[0]) && AppUtilities.INSTANCE.isDigitsOnly(priceRange[1])) {
                data.setFilterApplied(true);
                data.setMinValue(data.getMinFromActualValue(Integer.parseInt(priceRange[0])));
                data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(priceRange[1])));
            } else {
                data.setMinValue(0);
                data.setMaxValue(AppPreferences.threshold62);
            }

            // These are the same rules for area, where the fallback upper bound is threshold59.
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

            // Any secondary filter from the URL also marks the search as filtered.
            if (secondarySearchData.size() > 0) {
                data.setFilterApplied(true);
            }
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_SALE, new HashMap<>());
            return data;
        }
        return null;
    }
}
