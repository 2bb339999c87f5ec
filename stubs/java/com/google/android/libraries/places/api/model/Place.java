/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. With no place service to ask, an autocomplete request is answered from the text the
   user typed: one prediction whose text and id are that text. */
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
