/* Stand-in for Tracker of Google Analytics (com.google.android.gms:play-services-analytics), which no registry serves:
   only the members this app calls. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Adds its tracking id and current screen to each hit; with no analytics service here, hits go to the log. */
public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.v("GAv4", "hit " + hit);
    }
}
