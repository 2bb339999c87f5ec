/*
 * Holds one place-autocomplete result as plain mutable fields: display texts, city, category,
 * place id, a list of Place.Type values and an optional Places SDK Place. Every getter returns its
 * field unchanged and every setter overwrites it without checks, so any field not set stays null.
 */
package com.selrezo.app.models;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public class NBAutoCompletePrediction {
    private String category;
    private String city;
    private String fullText;
    private Place place;
    private String placeId;
    /**
     * Stored by reference in setPlaceTypes with no copy, so later changes to the caller's list
     * show through getPlaceTypes.
     */
    private List<Place.Type> placeTypes;
    private String primaryText;
    private String secondaryText;

    public NBAutoCompletePrediction() {
    }

    public String getCategory() {
        return this.category;
    }

    public String getCity() {
        return this.city;
    }

    public String getFullText() {
        return this.fullText;
    }

    public Place getPlace() {
        return this.place;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    public List<Place.Type> getPlaceTypes() {
        return this.placeTypes;
    }

    public String getPrimaryText() {
        return this.primaryText;
    }

    public String getSecondaryText() {
        return this.secondaryText;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPlaceTypes(List<Place.Type> placeTypes) {
        this.placeTypes = placeTypes;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    /**
     * Returns fullText whatever displayHint is, giving the same result as the no-argument
     * getFullText.
     */
    public String getFullText(String displayHint) {
        return this.fullText;
    }
}
