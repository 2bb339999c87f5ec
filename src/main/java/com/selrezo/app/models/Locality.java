/*
 * Holds a locality's coordinates as doubles, plus its id and name. All four are set by the
 * constructor and can each be replaced through a setter.
 */
package com.selrezo.app.models;

public class Locality {

    double latitude;
    double longitude;
    String localityId;
    String locality;

    /**
     * The argument order is latitude, longitude, id, then name. Swapped coordinates compile
     * silently because both are doubles.
     */
    public Locality(double latitude, double longitude, String localityId,String locality) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.localityId=localityId;
        this.locality=locality;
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
}
