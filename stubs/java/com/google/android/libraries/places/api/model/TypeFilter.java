/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. With no place service to ask, an autocomplete request is answered from the text the
   user typed: one prediction whose text and id are that text. */
package com.google.android.libraries.places.api.model;

/** The kind of results wanted. */
public enum TypeFilter {
    ADDRESS,
    CITIES,
    ESTABLISHMENT,
    GEOCODE,
    REGIONS
}
