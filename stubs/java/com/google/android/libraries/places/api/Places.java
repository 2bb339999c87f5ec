/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. The place service is the app's backend: predictions are the places it knows, which
   it can then detail (PlacesClient). */
package com.google.android.libraries.places.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Locale;

/** Initialisation and the client. */
public final class Places {
    private static String apiKey;
    private static Locale locale;

    private Places() {
    }

    public static void initialize(@NonNull Context context, @NonNull String key) {
        initialize(context, key, Locale.getDefault());
    }

    public static void initialize(@NonNull Context context, @NonNull String key, @NonNull Locale loc) {
        apiKey = key;
        locale = loc;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    @NonNull
    public static PlacesClient createClient(@NonNull Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
