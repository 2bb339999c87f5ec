package com.selrezo.app.activities;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import applinks.AppLinkData;
import base.BaseActivity;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.City;
import com.selrezo.app.models.User;
import com.selrezo.app.notifications.NBFirebaseMessagingService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;
import events.LoginEvent;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSplashScreen extends BaseActivity {
    private static final String logTag;

    String deepLink = "";
    String messageType = "";
    String shortcutAction = null;

    private final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    boolean alertsEnabled = false;
    private String pendingText = "";
    String extraText = "";
    private boolean isHandled = false;

    private void launchIntent(Intent intent) {
        // A non-blank deep link is passed on to processDeepLink, which takes over the launch. The
        // shortcut action is attached only when there is no deep link.
        if (deepLink != null && !deepLink.trim().isEmpty()) {
            intent.putExtra("deeplink", deepLink);
            processDeepLink(intent);
        } else {
            if (!TextUtils.isEmpty(shortcutAction)) {
                intent.putExtra("shortcut_action", shortcutAction);
            }
            // The splash is closed so Back from the launcher does not return to it.
            startActivity(intent);
            finish();
        }
    }

    private void startWithBackStack(Intent firstIntent, String destinationUrl) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
        // The launcher goes below the target, so Back from the target returns to the launcher
        // instead of leaving the app.
        stackBuilder.addParentStack(NBLauncherActivity.class);
        Intent mainPageIntent = new Intent(this, NBLauncherActivity.class);
        stackBuilder.addNextIntent(mainPageIntent);

        if (destinationUrl != null && !destinationUrl.isEmpty()) {
            firstIntent = new Intent(this, HybridGenericActivity.class)
                    .putExtra("url", destinationUrl);
            stackBuilder.addNextIntent(firstIntent);
        } else if (firstIntent != null) {
            stackBuilder.addNextIntent(firstIntent);
        }
        // The flags are set on whichever intent was chosen last, so a non-empty destinationUrl
        // replaces the caller's intent with a HybridGenericActivity.
        firstIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        stackBuilder.startActivities();
    }

    private void openSignUpFlow() {
        if (AppPreferences.isSignupV2()) {
            Intent signUpIntent = new Intent(NBSplashScreen.this, NBSingleSignUpFlowActivity.class);
            if (deepLink.contains("list-your-property-for-rent-sale")) {
                signUpIntent.putExtra("isReactiveAdFlow", true);
            }
            // Request code 28 marks signup from this flow. The rental/sale listing link adds the
            // reactive-ad flag.
            startActivityForResult(signUpIntent, 28);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(NBSplashScreen.this);
        }
    }

    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without this check, having no app to handle the URL would throw. In that case nothing
        // happens.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void selectCityByName(String cityParam) {
        if (!TextUtils.isEmpty(cityParam)) {
            // Every matching city is saved in turn, so when several names match, the last one in
            // the list is kept.
            for (City cityModel : AppPreferences.getSupportedCities()) {
                if (AppUtilities2.containsIgnoreCase(cityParam, cityModel.getName())) {
                    AppPreferences.saveSelectedCity(cityModel);
                }
            }
            // This runs even when nothing matched and then reflects the previously saved city.
            AppController.getInstance().selectedCityName = AppPreferences.getSelectedCity().name;
        }
    }

    private void resetSourceFlags() {
        // Marks every attribution field as "direct" so later events carry no campaign source.
        AppPreferences.setNbCampaign("direct");
        AppPreferences.setNbMedium("direct");
        AppPreferences.setNbSource("direct");
        AppPreferences.setNbParam("direct");
        AppPreferences.setGclid("direct");
    }

    private void verifyPtkToken(String action_url) {
        android.net.Uri partToken = android.net.Uri.parse(action_url);

        // The auto-login request is sent only for a non-empty ptk query parameter.
        if (partToken.getQueryParameter("ptk") != null && !partToken.getQueryParameter("ptk").equals("")) {
            final String ptkToken = partToken.getQueryParameter("ptk");

            ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

                @Override
                public void onStringResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // statusCode is compared as a string, so a numeric 200 read through
                        // optString also matches.
                        if (jsonObject.optString("statusCode").equalsIgnoreCase("200")) {
                            NBSplashScreen.this.refreshUserSessionSilently();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }

                @Override
                public String getUrl() {
                    return ApiUrls.autoLoginUrl + "ptk" + "=" + ptkToken;
                }

                @Override
                public void onJsonResponse(JSONObject jsonObject) {

                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                }

            };
            apiRequestHandler.postFormForString(1);
        }
    }

    private static String capitalizeWords(String input) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(input)) return input;
        char[] chars = input.toCharArray();
        String result = "";
        boolean capitalizeNext = true;

        // Only the first letter after whitespace is upper-cased, so "4g lte" becomes "4G Lte", and
        // "samsung s10" becomes "Samsung S10".
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                result += Character.toUpperCase(c);
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                result += c;
            }
        }
        return result;
    }

    private void fetchUtmUrlThenRun(final String url, final Runnable onComplete) {
        // Without utm_source the continuation runs at once and no request is made.
        if (!url.contains("utm_source")) {
            onComplete.run();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading_property_details));
        progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                // The dialog is closed before continuing, and onComplete runs on both success and
                // error, so the flow always proceeds once.
                dismissDialogSafely(progressDialog);
                onComplete.run();
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.marketingLeadUrl;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissDialogSafely(progressDialog);
                super.onError(volleyError);
                onComplete.run();
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("requestedUrl", url);
                return params;
            }
        }.postFormForString(1);
    }

    private void routeAfterSplash() {
        AppController.getInstance().isInitialized = AppPreferences.getChromeValue();
        // The stored value is a "::"-separated list, so "Mumbai::Pune" splits into two entries,
        // and one match is enough.
        final String[] splittedCitiesArray = AppController.getInstance().isInitialized.split("::");
        boolean isSupportedCity = false;
        Uri referrerUri = AppUtilities2.getReferrerUri(this);

        for (int i = 0; i < splittedCitiesArray.length; i++) {
            if (AppUtilities2.containsIgnoreCase(AppController.getInstance().detectedCity, splittedCitiesArray[i]))
                isSupportedCity = true;
        }

        if (isSupportedCity) {
            // A matching city goes to a custom tab; any other city opens the web view on the
            // launcher back stack.
            AppUtilities2.getInstance().displayChromeCustomTab(NBSplashScreen.this, 1010);
            finish();
        } else {
            Intent intent = new Intent(NBSplashScreen.this, NBWebViewFragmentGeneralActivity.class);
            intent.putExtra("uri", referrerUri);
            startWithBackStack(intent, null);
            finish();
        }
    }

    private void dismissDialogSafely(ProgressDialog dialog) {
        try {
            // Dismissing while the activity finishes can throw, so it is skipped then, and any
            // other failure is only logged.
            if (dialog != null && !isFinishing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void startLauncherWithScreen(int screenType, String source, String destinationUrl) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
        stackBuilder.addParentStack(NBLauncherActivity.class);
        // screenType, source and url reach the launcher as extras together with displayView.
        stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, NBLauncherActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("displayView", true)
                .putExtra("screenType", screenType)
                .putExtra("source", source)
                .putExtra("url", destinationUrl));
        stackBuilder.startActivities();
    }

    private void recordDeviceInfo() {
        getDeviceName();
        AppController.getInstance().sdkVersion = android.os.Build.VERSION.SDK;
    }

    /**
     * Also stores the raw manufacturer and model on AppController, which is the only reason
     * recordDeviceInfo calls it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        AppController.getInstance().deviceManufacturer = manufacturer;
        AppController.getInstance().deviceModel = model;
        // This check is case-sensitive. A manufacturer "motorola" with model "motorola edge"
        // yields "Motorola Edge"; "Google" with "Pixel 7" yields "Google Pixel 7".
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            return "HTC " + model;
        }
        return capitalizeWords(manufacturer) + " " + model;
    }

    private void openSignUpOrLogin() {
        if (AppPreferences.isSignupV2()) {
            Intent lypSignUpIntent = new Intent(this, NBSingleSignUpFlowActivity.class);
            // Request code 2001 keeps this signup result apart from the one started by
            // openSignUpFlow.
            startActivityForResult(lypSignUpIntent, 2001);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    private void handleActionButtonPush(Intent intent) {
        Bundle pushBundle = intent.getExtras();
        try {
            String actionNotificationTag = pushBundle.getString("notificationTAG");
            int actionNotificationID = pushBundle.getInt("notificationID");
            String eventCategory = pushBundle.getString("eventCategory");
            String actionName = "";

            String jsonString = pushBundle.getString("buttonData");
            // A missing buttonData or actionName throws here. The catch then clears alertsEnabled,
            // and no analytics event is sent.
            JSONObject actionButtonData = new JSONObject(jsonString);
            if (actionButtonData.length() > 0) {

                actionName = actionButtonData.getString("actionName");
                String buttonIdentifier = actionButtonData.optString("buttonIdentifier");
                String ec = actionButtonData.optString("ec");
                String ea = actionButtonData.optString("ea");
                if(!ec.isEmpty() && !ea.isEmpty())
                    AppUtilities2.getInstance().trackEvent(ec, ea);

                String jsonString2 = actionButtonData.getString("jsonObj");
                JSONObject jsonObject = new JSONObject(jsonString2);
                if (jsonObject.length() > 0) {
                    // optString returns "" for a missing identifier, so the switch falls to
                    // default instead of throwing.
                    switch (buttonIdentifier) {
                        case ("CALL"):
                            alertsEnabled = true;
                            String phoneNo = jsonObject.optString("phoneNo");
                            // ACTION_DIAL only fills in the number in the dialer and places no
                            // call.
                            Intent callintent = new Intent(Intent.ACTION_DIAL);
                            callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            callintent.setData(Uri.parse("tel:" + phoneNo));

                            startActivity(callintent);

                            NBFirebaseMessagingService.cancelNotificationByTag(NBSplashScreen.this, actionNotificationTag, actionNotificationID);
                            break;
                        default:
                            alertsEnabled = false;
                            // A missing input_url leaves deepLink as "", which launchIntent treats
                            // as no deep link.
                            deepLink = jsonObject.optString("input_url");
                            NBFirebaseMessagingService.cancelNotificationByTag(NBSplashScreen.this, actionNotificationTag, actionNotificationID);
                    }
                }
            } else {
                // An empty buttonData object only clears the notification.
                NBFirebaseMessagingService.cancelNotificationByTag(NBSplashScreen.this, actionNotificationTag, actionNotificationID);
            }
            Map<String, String> analParams = new HashMap<>();
            analParams.put("messageType", pushBundle.getString("messageType"));
            analParams.put("uniqueCode", pushBundle.getString("uniqueCode"));
            analParams.put("extraAction", actionName);
            // The action label is the triggered-label string followed by "NB_PUSH_" and the action
            // name.
            AppUtilities2.getInstance().trackEventWithParams(eventCategory,  getString(R.string.nb_event_triggered_label)+"NB_PUSH_"+actionName, analParams);
        } catch (Exception e)
        {
            alertsEnabled = false;
            CrashLogger.logException(e);
        }

    }

    private void resolveLinkFromIntent() {
        if (!AppUtilities2.isFacebookDeeplinkEnabled())
            return;

        AppLinkData chatData = AppLinkData.parse(getIntent());

        if (chatData != null && chatData.getTargetUri() != null && deepLink == null) {
            // The scheme is removed, and https is put back only when the target contains "www" or
            // "isHybrid=true". Other targets are stored without a scheme.
            String chatUrl = chatData.getTargetUri().toString().replace("https://", "");
            chatUrl = chatUrl.replace("http://", "");

            if (chatUrl.contains("www") || chatUrl.contains("isHybrid=true")) {
                chatUrl = "https://" + chatUrl;
            }
            deepLink = chatUrl;
        }
    }

    private void openMetroSearch(String metroCity, String propertyType) {
        Intent propertiesList = new Intent(NBSplashScreen.this, NBSearchPropertyActivity.class);
        propertiesList.putExtra("isMetro", true);
        propertiesList.putExtra("city", metroCity);
        propertiesList.putExtra("propertyType", propertyType);
        startWithBackStack(propertiesList, null);
    }

    private void scheduleLauncherStart() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // All redirect flags are cleared first, so one left from an earlier run cannot
                // persist. Each is then set again only for a logged-in user with that role.
                AppPreferences.setRedirectToTrmOnStart(false);
                AppPreferences.setRedirectToOrmOnStart(false);

                AppPreferences.setRedirectToCpmsOnStart(false);


                if (AppPreferences.isLoggedIn() && AppPreferences.isRmAvailable()) {

                    AppPreferences.setRedirectToTrmOnStart(true);
                }
                if (AppPreferences.isLoggedIn() && AppPreferences.isOrmAvailable()) {

                    AppPreferences.setRedirectToOrmOnStart(true);
                }

                if (AppPreferences.isLoggedIn() && AppPreferences.isCpmsPm(AppController.getInstance())) {

                    AppPreferences.setRedirectToCpmsOnStart(true);
                }

                Intent intent = new Intent(NBSplashScreen.this, NBLauncherActivity.class);
                // Prefixing with "" turns a null messageType into the text "null".
                intent.putExtra("messageType", "" + messageType);
                launchIntent(intent);
            }
        }, 20L);
    }

    private Boolean isSplashShownToday() {
        // Only the stored day of month (1–31) is compared, and the default 0 never matches.
        return AppPreferences.getInt2("pref_last_day_splash_screen", 0) == dayOfMonth;
    }

    public void verifyLoginSession(final Context context) {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                // An empty response changes no login state.
                if (TextUtils.isEmpty(response)) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("Success")) {
                        AppPreferences.setLoginStatus(true);
                        AppController.getInstance().publicLoginDone = true;
                        AppController.getInstance().isUserLoggedIn = true;
                        // The launcher is started before the user data below is decoded.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(
                                new Intent(NBSplashScreen.this, NBLauncherActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .putExtra("userLoggedIn", true).putExtra("email", AppPreferences.getUserEmail()));
                        stackBuilder.startActivities();

                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject1 != null) {
                            // rmAvailable must be the exact string "true".
                            AppPreferences.setRmAvailable("true".equals(jsonObject1.optString("rmAvailable")));
                            AppPreferences.setUserField("isUserDisguiseOrNC", jsonObject1.optBoolean("isUserDisguiseOrNC") ? true : false);
                            User.decodeUserInfo(jsonObject1);
                        }

                        if (jsonObject.optString("message").equalsIgnoreCase("Phone number is required")) {
                            AppUtilities2.getInstance().showToastAtOffset(jsonObject.optString("message"), context, 160);
                            Intent intent = new Intent(context, NBGetMobileNumberActivity.class);
                            context.startActivity(intent);
                        }
                        AppController.getInstance().dispatchLoginEvent(LoginEvent.AFTER_PUBLIC_LOGIN);
                    } else {
                        // Not login
                        AppPreferences.setLoginStatus(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("userId", AppPreferences.getUserId());
                return params;
            }

            @Override
            public String getUrl() {

                return "" + ApiUrls.publicLoginUrl;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network errors only print and leave the login status as it was.
                volleyError.printStackTrace();

            }
        };

        apiRequestHandler.postFormForString(1);
    }

    public void onCallback() {}
}
