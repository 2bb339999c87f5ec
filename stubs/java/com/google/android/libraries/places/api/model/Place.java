/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. The place service is the app's backend: predictions are the places it knows, which
   it can then detail (PlacesClient). */
package com.google.android.libraries.places.api.model;

/** A place; the app uses only its type list. */
public abstract class Place {
    /** The kinds of place a prediction can be. */
    public enum Type {
        ADDRESS,
        ESTABLISHMENT,
        GEOCODE,
        LOCALITY,
        NEIGHBORHOOD,
        POINT_OF_INTEREST,
        POSTAL_CODE,
        ROUTE,
        STREET_ADDRESS,
        SUBLOCALITY,
        OTHER
    }
}
