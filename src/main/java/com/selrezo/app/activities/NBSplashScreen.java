package com.selrezo.app.activities;

import android.content.Intent;
import android.text.TextUtils;
import base.BaseActivity;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NBSplashScreen extends BaseActivity {

    private static final String logTag;
    String deepLinkUrl;
    String deepLink = "", messageType = "";
    String pendingDeepLink = null;
    NBSplashScreen activityRef = null;
    private final Calendar calendar = Calendar.getInstance();
    private final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    boolean isLaunched = false;
    boolean isRedirected = false;
    private String screenName = "";
    String activityType = "", deepLinkUrl2 = "", notificationType = "";
    private boolean isPaused = false;

    static {
        logTag = "NBSplashScreen";
    }

    /**
      * Opens the launcher and closes the splash screen.
      */
    private void openLauncher() {
        Intent launch = new Intent(NBSplashScreen.this, NBLauncherActivity.class);
        startActivity(launch);
        // Finishing keeps the splash screen off the back stack.
        finish();
    }

    /**
     * The URL must contain "?"; otherwise reading index 1 throws, the catch below logs it and no
     * screen opens.
     */
    private void handlePostRequirementUrl(String shortcutUrl) {
        try {
            String[] shortcutUrlArray = shortcutUrl.split("\\?");
            String[] shortcutUrlParamsAray = shortcutUrlArray[1].split("&");
            String type = "";
            String showAlert = "";
            // Params match by case-insensitive substring, so a later matching param overwrites an
            // earlier one. A matching param with no "=" value throws and is logged.
            for (int i = 0; i < shortcutUrlParamsAray.length; i++) {
                if (AppUtilities2.containsIgnoreCase(shortcutUrlParamsAray[i], "showAlerts")) { //$NON-NLS-1$
                    showAlert = shortcutUrlParamsAray[i].split("=")[1]; //$NON-NLS-1$
                } else if (AppUtilities2.containsIgnoreCase(shortcutUrlParamsAray[i], "productType")) { //$NON-NLS-1$
                    type = shortcutUrlParamsAray[i].split("=")[1]; //$NON-NLS-1$
                }
            }
            if ("true".equalsIgnoreCase(showAlert) && !TextUtils.isEmpty(type)) {
                // Opens the matching post-requirement screen with its request code
                switch (type.toLowerCase()) {
                    case "rent":
                        NewResidentPostYourRequirementActivity.startWithType(this, 3, 201);
                        break;
                    case "pg":
                        NewResidentPostYourRequirementActivity.startWithType(this, 3, 203);
                        break;
                    case "sale":
                        NewResidentPostYourRequirementActivity.startWithType(this, 3, 202);
                        break;
                    case "resale":
                        NewResidentPostYourRequirementActivity.startWithType(this, 3, 202);
                        break;
                    case "flatmates":
                        NewResidentPostYourRequirementActivity.startWithType(this, 3, 204);
                        break;
                    case "flatmate":
                        NewResidentPostYourRequirementActivity.startWithType(this, 3, 204);
                        break;
                    case "commercial_rent":
                        NewCommercialPostYourRequirementActivity.launch(this, 3, 205);
                        break;
                    case "commercial_buy":
                        NewCommercialPostYourRequirementActivity.launch(this, 3, 206);
                        break;
                    case "commercial_sale":
                        NewCommercialPostYourRequirementActivity.launch(this, 3, 206);
                        break;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    private Map<String, String> parseQueryParams(String queryParams) throws UnsupportedEncodingException {
        if (queryParams == null || queryParams.isEmpty()) {
            // Null or empty input returns an immutable empty map.
            return Collections.emptyMap();
        }
        String[] pairs = queryParams.split("&");
        Map<String, String> result = new HashMap<>();
        for (String pair : pairs) {
            // Pairs without "=" are skipped. Only the first "=" splits, so "a=b=c" maps a to
            // "b=c".
            if (pair.contains("=")) {
                int idx = pair.indexOf("=");
                String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                // A pair beginning with "=" stores an empty key with a null value.
                String value = idx > 0 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
                // On duplicate keys, the last one wins.
                result.put(key, value);
            }
        }
        return result;
    }
}
