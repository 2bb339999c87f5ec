/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. The place service is the app's backend: predictions are the places it knows, which
   it can then detail (PlacesClient). */
package com.google.android.libraries.places.api.model;

import androidx.annotation.NonNull;

import java.util.UUID;

/** Groups the requests of one search. */
public final class AutocompleteSessionToken {
    private final String id = UUID.randomUUID().toString();

    @NonNull
    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }

    @Override
    public String toString() {
        return id;
    }
}
