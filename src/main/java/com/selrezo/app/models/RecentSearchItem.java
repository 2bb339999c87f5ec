/*
 * Describes one saved or suggested search: place, coordinates, city, a BHK filter string, product
 * type, web URL and grouping fields. Most fields come from the constructor. searchedOn and type
 * are not constructor arguments and stay 0 and null until setSearchedOn and setType are called.
 * toString returns the search string, so list widgets that render items through toString show that
 * text.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

public class RecentSearchItem {
    private String BHKTypes;
    private String city;
    private String placeID;
    private String searchString;
    private String productType;
    private String webUrl;
    private double latitude;
    private double longitude;
    private String isMetro;
    private String groupCode;
    private long searchedOn;
    private String position;

    /**
     * Marks whether an entry was saved or suggested; a new object holds null here until setType is
     * called.
     */
    public enum Type{
        SAVED, SUGGESTED
    }
    Type type;

    public RecentSearchItem(String placeID, String BHKTypes, String searchString, double latitude,
                            double longitude, String city, String productType, String webUrl, String isMetro, String groupCode, String position) {
        this.placeID = placeID;
        this.searchString = searchString;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.BHKTypes = BHKTypes;
        this.productType = productType;
        this.webUrl=webUrl;
        this.isMetro =isMetro;
        this.groupCode =groupCode;
        this.position = position;
    }

    public String getBHKTypes() {
        return BHKTypes;
    }

        /**
         * Turns stored BHK codes into labels by plain substring replacement in a fixed order.
         * "bhk4plus" must be replaced before "bhk4", otherwise it would become "4 BHKplus". For
         * example, "bhk2,bhk4plus" first becomes "2 BHK,bhk4plus" and then "2 BHK,4+ BHK". Null or
         * empty input is returned unchanged.
         */
        public String getBHKTypesReadable() {
            String BHKTypes = getBHKTypes();
            if (!TextUtils.isEmpty(BHKTypes)) {
                return BHKTypes.replace("rk1", "1 RK").replace("bhk1", "1 BHK").replace("bhk2", "2 BHK")
                        .replace("bhk3", "3 BHK").replace("bhk4plus", "4+ BHK").replace("bhk4", "4 BHK");
            } else {
                return BHKTypes;
            }
        }

    public String getCity() {
        return city;
    }
    public String getGroupCode() {
        return groupCode;
    }
    public String getIsMetro() {
        return isMetro;
    }
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlaceID() {
        return placeID;
    }

    public String getPosition() {
        return position;
    }

    public String getProductType() {
        return productType;
    }

    public String getSearchString() {
        return searchString;
    }

    public long getSearchedOn() {
        return searchedOn;
    }

    public Type getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setIsMetro(String isMetro) {
        this.isMetro = isMetro;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSearchedOn(long searchedOn) {
        this.searchedOn = searchedOn;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return searchString;
    }
}
