/*
 * Represents a place from search that converts to and from JSON with Gson. The SerializedName
 * annotations map the keys lat, lon, placeId, placeName and showMap onto fields. equals and
 * hashCode identify a place by its placeId when it has one, and fall back to exact coordinates
 * when both ids are empty. The getters for placeId, searchToken, text and travelTime return ""
 * instead of null. city and travelTime are transient, so both Gson and Java serialization skip
 * them.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocalityObjForSearch implements Serializable {

    private String groupCode;
    @SerializedName("lat")
    private double latitude;
    @SerializedName("lon")
    private double longitude;
    @SerializedName("placeId")
    private String placeId;
    @SerializedName("placeName")
    private String text;
    @SerializedName("showMap")
    private boolean showMap;
    /**
     * This has no SerializedName, so Gson's default naming uses the field name isEstablishment as
     * the JSON key.
     */
    private boolean isEstablishment;
    private String position;
    /**
     * This holds a String, not a boolean, and is read through the method isMetro().
     */
    private String isMetro;
    private String searchToken;
    private transient String city;
    private transient String travelTime;

    /**
     * Creates a new Gson on each call. Malformed JSON makes Gson throw instead of returning a
     * partial object.
     */
    public static LocalityObjForSearch fromJson(String string) {
        return new Gson().fromJson(string, LocalityObjForSearch.class);
    }

    /**
     * Equal when both placeIds are non-empty and match. Otherwise equal when both placeIds are
     * empty and both coordinates match exactly with ==.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof LocalityObjForSearch) {
            String placeIdStr = ((LocalityObjForSearch) obj).placeId;
            // Example: with both placeIds "p1", the objects are equal whatever their coordinates.
            // If only one side has an id, both branches fail and the result is false. With both
            // ids null, (12.9, 77.6) equals (12.9, 77.6).
            if ((!TextUtils.isEmpty(placeIdStr) && placeIdStr.equals(placeId))
                    || (TextUtils.isEmpty(placeIdStr) && TextUtils.isEmpty(placeId) && ((LocalityObjForSearch) obj).latitude == latitude && ((LocalityObjForSearch) obj).longitude == longitude)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Consistent with equals. Adding 0.0 maps -0.0 to 0.0, which == treats as equal.
     */
    @Override
    public int hashCode() {
        // A non-empty placeId hashes the id alone, matching the equals branch that ignores
        // coordinates.
        if (!TextUtils.isEmpty(placeId)) {
            return placeId.hashCode();
        }
        return 31 * Double.valueOf(latitude + 0.0).hashCode() + Double.valueOf(longitude + 0.0).hashCode();
    }

    public String getCity() {
        return city;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        // A null id comes back as "". equals and hashCode also treat null and "" alike, because
        // they use TextUtils.isEmpty.
        return placeId == null ? "" : placeId;
    }

    public String getPosition() {
        return position;
    }

    public String getSearchToken() {
        return searchToken == null ? "" : searchToken;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public String getTravelTime() {
        return travelTime == null ? "" : travelTime;
    }

    public boolean isEstablishment() {
        return isEstablishment;
    }

    public String isMetro() {
        return isMetro;
    }

    public boolean isShowMap() {
        return showMap;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEstablishment(boolean establishment) {
        isEstablishment = establishment;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMetro(String metro) {
        isMetro = metro;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    /**
     * Writes the SerializedName keys and leaves out the transient city and travelTime. After a
     * round trip through fromJson those two are null, although getTravelTime still returns "".
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
