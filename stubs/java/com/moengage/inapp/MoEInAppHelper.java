/* Stand-in for MoEInAppHelper of the MoEngage in-app SDK (com.moengage:inapp), which no registry serves: only the
   members this app calls. */
package com.moengage.inapp;

import android.content.Context;

/**
 * The in-app messaging entry point. No engagement SDK instance is set up in this app, so no
 * campaign is ever due; the helper only keeps the state the calls hand it.
 */
public class MoEInAppHelper {
    private static MoEInAppHelper instance;

    private boolean configurationChanged;

    private MoEInAppHelper() {
    }

    public static synchronized MoEInAppHelper getInstance() {
        if (instance == null) {
            instance = new MoEInAppHelper();
        }
        return instance;
    }

    /** Shows the campaign due for the screen in front, if any; a shown screen clears the orientation change. */
    public void showInApp(Context context) {
        configurationChanged = false;
    }

    /** Marks that the screen orientation changed, so a shown campaign is laid out again. */
    public void onConfigurationChanged() {
        configurationChanged = true;
    }
}
