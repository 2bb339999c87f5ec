package com.selrezo.app.models;

import android.text.TextUtils;

/**
 * Holds one saved single-locality search through public fields. getReadableType rewrites room-type
 * codes for display, and toString gives a debug dump of the fields.
 */
public class UserSearchFireBase {
    public String localityId;
    public String city;
    public String locality;
    public String type;
    public String funishing;
    public String maxRent;
    /**
     * Stored as a double and 0 until set.
     */
    public double searchedOn =0;
    public SearchType searchType;
    public double latitude;
    public double longitude;
    public boolean sharedAccomodation;
    /**
     * Both the lower-case and upper-case form of each constant are declared, so a value in either
     * case maps to a constant. The commercial types have only the longer names as constants; there
     * are no short forms such as "commercial" alone.
     */
    public enum SearchType
    {
        rent,
        RENT,buy,BUY,pg,PG,
        flatmates,FLATMATES,plot,
        PLOT,COMMERCIAL_RENT,commercial_rent,
        COMMERCIAL_SALE,commercial_sale,COMMERCIAL_BUY,commercial_buy;
    }

    /**
     * Same rewrite as in UserMultiSearchFireBase: BHK4PLUS is handled before BHK4 so it is not
     * split. One trailing comma is removed, and a null or empty type is returned as is.
     */
    public String getReadableType()
    {
        String response = type;
        if(!TextUtils.isEmpty(response))
        {
            response = response.replace("RK1","1 RK");
            response = response.replace("BHK1","1 BHK");
            response = response.replace("BHK2","2 BHK");
            response = response.replace("BHK3","3 BHK");
            response = response.replace("BHK4PLUS","4+ BHK");
            response = response.replace("BHK4","4 BHK");
            response = response.replaceAll(",$","");
        }
        return response;
    }

    @Override
    public String toString() {
        return "UserSearchFireBase{" +
                "localityId='" + localityId + '\'' +
                ", city='" + city + '\'' +
                ", locality='" + locality + '\'' +
                ", type='" + type + '\'' +
                ", funishing='" + funishing + '\'' +
                ", maxRent='" + maxRent + '\'' +
                ", searchedOn=" + searchedOn +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", searchType=" + searchType +
                ", sharedAccomodation=" + sharedAccomodation +
                '}';
    }
}
