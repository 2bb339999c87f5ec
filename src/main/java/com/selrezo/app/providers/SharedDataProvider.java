package com.selrezo.app.providers;

import android.content.Context;

/**
 * The signed-in user that the app keeps for sharing, in its own preferences file.
 */
public class SharedDataProvider {

    private static final String PREFS_NAME = "shared_data";

    /** Forgets the shared user; called when the user logs out. */
    public static void removeCurrentUser(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
