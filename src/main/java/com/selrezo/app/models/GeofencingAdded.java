/*
 * Records a property registered for geofencing: its id, its latitude and longitude as strings, and
 * a long timestamp. The class exposes only getters, so outside callers get the values fixed by the
 * constructor.
 */
package com.selrezo.app.models;

public class GeofencingAdded {

    String geofencingPropertyId;
    String propLat;
    String propLng;
    long timeStamp;

    public GeofencingAdded(String geofencingPropertyId, String propLat, String propLng
    , long timeStamp) {
        this.geofencingPropertyId = geofencingPropertyId;
        this.propLat = propLat;
        this.propLng = propLng;
        this.timeStamp = timeStamp;

    }

    public String getGeofencingPropertyId() {
        return geofencingPropertyId;
    }

    public String getPropLat() {
        return propLat;
    }

    public String getPropLng() {
        return propLng;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        // The label reads GeofencingData, not the class name, and longitude is printed before
        // latitude. The numeric timestamp appears inside quotes.
        return "GeofencingData{" +
                "geofencingPropertyId='" + geofencingPropertyId + '\'' +
                ", propLng='" + propLng + '\'' +
                ", propLat='" + propLat + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }

}
