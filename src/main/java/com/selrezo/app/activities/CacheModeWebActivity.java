/*
 * Chooses the WebView cache mode for a hybrid web screen. With the enable_new_caching_mode
 * preference on, it serves cache first until the general invalidation window lapses or the
 * matching hybrid app reports a newer invalidation time, then loads normally and restarts the
 * window. Page JavaScript can override the mode through toggleCaching, and every path ends in
 * storeCacheModeAndLoad.
 */
package com.selrezo.app.activities;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selrezo.app.models.HybridApp;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;

import java.util.concurrent.TimeUnit;

public abstract class CacheModeWebActivity extends BaseHybridWebActivity {

    /**
     * Holds the last mode applied; -1 is the value of WebSettings.LOAD_DEFAULT.
     */
    private int cacheMode = -1; //Default cache mode

    /**
     * True only when a matching hybrid app exists and its invalidate time is later than the one
     * stored under its key; a true result stores that time, so one value fires once. Example: app
     * 1000, stored 900 gives true and stores 1000, and the next call gives false.
     */
    private boolean isCacheInvalidated() {
        HybridApp matchingHybridApp = findMatchingHybridApp();
        boolean invalidate = false;

        if (matchingHybridApp != null) {
            /*
            unixInvalidateTime:
                The date based on which the cache is being checked for validation
            lastInvalidTime:
                The date based on which the cache got invalidated last time
            */

            long unixInvalidateTime = matchingHybridApp.getInvalidateTime();
            long lastInvalidTime = AppPreferences.getLong2(matchingHybridApp.getLastInvalidateTimeKey(), 0L);
            invalidate = unixInvalidateTime > lastInvalidTime;
            if (invalidate)
                AppPreferences.putLong2(matchingHybridApp.getLastInvalidateTimeKey(), unixInvalidateTime);
        }
        return invalidate;
    }

    private void storeCacheModeAndLoad(int cacheMode) {
        this.cacheMode = cacheMode;
        setCacheModeValue(cacheMode);
    }

    @Override
    public void applyWebViewSettings(WebView webView) {
        if (AppPreferences.getBoolean2("enable_new_caching_mode", false)) {
            long lastInvalidateTime = AppPreferences.getLong2("cache_invalidate_time", 0L);
            // The stored int is widened to long; with the default 24 hours the window is
            // 86,400,000 ms, and on first run the stored time of 0 puts the elapsed time far past
            // it.
            long invalidateDelta = AppPreferences.getInt2("general_cache_invalidate_delta", 24);
            long timeSinceLastInvalidation = System.currentTimeMillis() - lastInvalidateTime;
            long invalidateDeltaMillis = TimeUnit.HOURS.toMillis(invalidateDelta);

            // Because of the short circuit, isCacheInvalidated runs only inside the window, so its
            // stored time changes only then.
            if ((timeSinceLastInvalidation <= invalidateDeltaMillis) && !isCacheInvalidated()) {
                storeCacheModeAndLoad(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                CrashLogger.logVerbose("HybridWebActivity", "LOAD_CACHE_ELSE_NETWORK");
            } else {
                storeCacheModeAndLoad(WebSettings.LOAD_DEFAULT);
                AppPreferences.putLong2("cache_invalidate_time", System.currentTimeMillis());
                CrashLogger.logVerbose("HybridWebActivity", "LOAD_DEFAULT");
            }

        } else {
            storeCacheModeAndLoad(WebSettings.LOAD_DEFAULT);
        }
    }

    static void setCacheMode2(CacheModeWebActivity instance, int cacheMode) {
        instance.storeCacheModeAndLoad(cacheMode);
    }

   @JavascriptInterface
   public void toggleCaching(final String strategy) {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               // A null strategy becomes "" because switching on a null String throws; it and any
               // unknown name fall to LOAD_DEFAULT.
               switch (strategy == null ? "" : strategy) {

                   case "cache_else_network": {
                       setCacheMode2(CacheModeWebActivity.this, WebSettings.LOAD_CACHE_ELSE_NETWORK);
                       break;

                   }
                   case "cache_only": {
                       setCacheMode2(CacheModeWebActivity.this, WebSettings.LOAD_CACHE_ONLY);
                       break;

                   }
                   case "no_cache": {
                       setCacheMode2(CacheModeWebActivity.this, WebSettings.LOAD_NO_CACHE);
                       break;

                   }
                   default: {
                       setCacheMode2(CacheModeWebActivity.this, WebSettings.LOAD_DEFAULT);
                   }
               }
           }
       });
   }
}
