/*
 * Handles the install-referrer broadcast after the campaign library's own handling. If no mobile
 * number or email is stored, a referrer containing "::" is stored as an auto-login token and used
 * to log in. Any other referrer is parsed for attribution fields that are saved to preferences.
 * Every broadcast with extras also sends one labeled event with the raw referrer.
 */
package com.selrezo.app.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;

import java.util.HashMap;
import java.util.Map;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class NBAppInstallRefrerReceiver extends CampaignTrackingReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The library's campaign handling runs first, whatever the referrer holds.
        super.onReceive(context, intent);
        CrashLogger.logInfo("RefrerReceiver", "onReceive");
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            String referrer = bundle.getString("referrer");
            // Login and attribution run only when both the stored mobile and email are empty.
            if ("".equalsIgnoreCase(AppPreferences.getUserMobile()) && "".equalsIgnoreCase(AppPreferences.getUserEmail())) {
                // A "::" in the referrer marks it as an auto-login key; it is saved before
                // loginAtStartupWithReferrer runs.
                if (referrer != null && referrer.contains("::")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("referrer", referrer);
                    AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_APP_REFRER, "autologin_key", params);
                    AppPreferences.setReferrerToken(referrer);
                    AppUtilities2.getInstance().loginAtStartupWithReferrer(context);
                } else {
                    // A null referrer also reaches this branch and is reported with a null value.
                    Map<String, String> params = new HashMap<>();
                    params.put("referrer", referrer);
                    AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_APP_REFRER, "No_autologin_key", params);

                    if (referrer != null) {
                        // A click-id marker anywhere in the referrer sets fixed source, medium and
                        // campaign values and skips field parsing.
                        if (AppUtilities2.containsIgnoreCase(referrer, "gclid") || AppUtilities2.containsIgnoreCase(referrer, "gclsrc")) {
                            AppPreferences.setNbSource("google");
                            AppPreferences.setNbMedium("cpc");
                            AppPreferences.setNbCampaign("adwords");
                        } else {
                            // Splits into pairs on "&" and takes the text after the first "=" as
                            // the value. Example: "utm_source=abc&utm_medium=cpc" stores source
                            // "abc" and medium "cpc". A pair like "a=" splits to one part and is
                            // skipped, and "a=b=c" yields "b". Keys match by case-insensitive
                            // substring over the whole pair.
                            String[] params2 = referrer.split("&");

                            for (int i = 0; i < params2.length; ++i) {
                                if (params2[i].split("=").length > 1 && AppUtilities2.containsIgnoreCase(params2[i], "utm_medium")) {
                                    AppPreferences.setNbMedium(params2[i].split("=")[1]);
                                }
                                if (params2[i].split("=").length > 1 && AppUtilities2.containsIgnoreCase(params2[i], "utm_source")) {
                                    AppPreferences.setNbSource(params2[i].split("=")[1]);
                                }
                                if (params2[i].split("=").length > 1 && AppUtilities2.containsIgnoreCase(params2[i], "utm_campaign")) {
                                    AppPreferences.setNbCampaign(params2[i].split("=")[1]);
                                }
                                if (params2[i].split("=").length > 1 && AppUtilities2.containsIgnoreCase(params2[i], "utm_param")) {
                                    AppPreferences.setNbParam(params2[i].split("=")[1]);
                                }
                                if (params2[i].split("=").length > 1 && AppUtilities2.containsIgnoreCase(params2[i], "gclid")) {
                                    AppPreferences.setGclid(params2[i].split("=")[1]);
                                }
                            }
                        }
                    }

                }
            }


            // Runs for every non-null bundle whatever the login state, and the token can be null.
            Map<String, String> mUserAttrMap = new HashMap<>();
            mUserAttrMap.put("token", referrer);
            Map<String, String> extraInfo = new HashMap<>();
            AppUtilities2.getInstance().sendLabeledEvent(GoogleAnalyticsEventCategory.EC_APP_REFRER, "CampaignTrackingReceiver_APP_REFRER_", referrer, mUserAttrMap, extraInfo, "");
        }
    }
}
