/*
 * Tracks one user's visit to a geofenced property. The user id, property id, coordinates and the
 * enter and exit timestamps come in through the constructor, and both timestamps are strings.
 * Mutable flags record whether a switch happened, its reason, whether that switch flag was set,
 * and whether the record was sent. Only the timestamps and these flags have setters.
 */
package com.selrezo.app.models;

public class GeofencingUserData {

    String geofencingPropertyId;
    String propLat;
    String propLng;
    String userId;
    String enterTimeStamp;
    String exitTimeStamp;
    /**
     * Both switch flags start false and have independent setters, so setting one never changes the
     * other.
     */
    boolean switchHappened=false;
    /**
     * Starts as an empty string, not null, so getSwitchReason returns "" until a reason is set.
     */
    String switchReason="";
    boolean switchHappenedSet=false;
    String  intractionId;
    /**
     * Starts false, and only setDataSent changes it.
     */
    boolean dataSent=false;

    /**
     * The parameters start with userId, before the property id, which is a different order from
     * the field declarations. Swapping them compiles silently because both are strings.
     */
    public GeofencingUserData(String userId, String geofencingPropertyId, String propLat
            , String propLng, String enterTimeStamp,String exitTimeStamp) {
        this.geofencingPropertyId = geofencingPropertyId;
        this.propLat = propLat;
        this.propLng = propLng;
        this.userId = userId;
        this.enterTimeStamp = enterTimeStamp;
        this.exitTimeStamp = exitTimeStamp;

    }

    public String getEnterTimeStamp() {
        return enterTimeStamp;
    }

    public String getExitTimeStamp() {
        return exitTimeStamp;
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
    public String getSwitchReason() {
        return switchReason;
    }
    public String getUserId() {
        return userId;
    }

    public boolean isDataSent() {
        return dataSent;
    }

    public boolean isSwitchHappened() {
        return switchHappened;
    }

    public boolean isSwitchHappenedSet() {
        return switchHappenedSet;
    }

    public void setDataSent(boolean dataSent) {
        this.dataSent = dataSent;
    }

    public void setEnterTimeStamp(String enterTimeStamp) {
        this.enterTimeStamp = enterTimeStamp;
    }

    public void setExitTimeStamp(String exitTimeStamp) {
        this.exitTimeStamp = exitTimeStamp;
    }

    public void setSwitchHappened(boolean switchHappened) {
        this.switchHappened = switchHappened;
    }

    public void setSwitchHappenedSet(boolean switchHappenedSet) {
        this.switchHappenedSet = switchHappenedSet;
    }

    public void setSwitchReason(String switchReason) {
        this.switchReason = switchReason;
    }

    @Override
    public String toString() {
        // The label reads GeofencingData and leaves out the timestamps and all flags. Longitude is
        // printed before latitude.
        return "GeofencingData{" +
                "geofencingPropertyId='" + geofencingPropertyId + '\'' +
                ", propLng='" + propLng + '\'' +
                ", propLat='" + propLat + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }


}
