/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. With no place service to ask, an autocomplete request is answered from the text the
   user typed: one prediction whose text and id are that text. */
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
