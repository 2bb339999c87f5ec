/*
 * Holds a searched location: latitude and longitude as doubles, a searchedOn long, and locality
 * ID, locality and city strings. The fields are public and also have getters and setters, so
 * callers can fill it either way.
 */
package com.selrezo.app.models;

public class POIPoJo {
    public double latitude;
    public double longitude;
    /**
     * Defaults to 0 until it is set, and this class does not convert or check it.
     */
    public long searchedOn;
    public String localityId, locality, city;

    @Override
    public String toString() {
        // Lists every field, quoting the strings. Unset strings print as 'null', for example
        // localityId='null'.
        return "POIPoJo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", searchedOn=" + searchedOn +
                ", localityId='" + localityId + '\'' +
                ", locality='" + locality + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public String getLocalityId() {
        return localityId;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getSearchedOn() {
        return searchedOn;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSearchedOn(long searchedOn) {
        this.searchedOn = searchedOn;
    }
}
