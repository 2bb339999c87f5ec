/*
 * Holds one saved multi-locality search. The localities are encoded in the searchParam string and
 * decoded by AppUtilities2 each time they are needed. Helpers turn the stored data into display
 * text: getReadableType rewrites room-type codes, and getSearchText joins the locality names.
 * Other fields are plain values with getters and setters.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.LinkedHashMap;
import java.util.List;

public class UserMultiSearchFireBase {
    /**
     * This enum is nested in the class, and searchType is kept as a plain String, so nothing here
     * checks it against these constants.
     */
    public enum SearchType
    {
        rent, pg, buy,flatmates
    }
    private String city;
    private String localityName;
    private String searchParam;
    private String searchType;
    /**
     * This is 0 until set; the unit is whatever the caller stores.
     */
    private long searchedOn =0;
    private String type;
    private String funishing;
    private String webUrl;
    private boolean sharedAccomodation;

    public String getCity() {
        return city;
    }
    public String getFunishing() {
        return funishing;
    }
    /**
     * Reparses searchParam on each call, so the result reflects the current searchParam and is not
     * cached.
     */
    public List<LocalityObjForSearch> getLocalities()
    {
       return AppUtilities2.parseLocalityList(searchParam);
    }
    public LinkedHashMap<String,LocalityObjForSearch> getLocalitiesMap()
    {
       return AppUtilities2.getLocalitiesByPlaceId(searchParam);
    }
    public String getLocalityName() {
        return localityName;
    }

    /**
     * BHK4PLUS must be replaced before BHK4; the other order would turn "BHK4PLUS" into "4
     * BHKPLUS". The final regex strips a single trailing comma, so "BHK1,BHK4PLUS," becomes "1
     * BHK,4+ BHK". A null or empty type is returned unchanged.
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
    public String getSearchParam() {
        return searchParam;
    }
    /**
     * Prefixes each non-empty locality text with ", ", then drops the first separator; texts "A"
     * and "B" build ", A, B", which becomes "A, B". If parsing throws, the exception is logged and
     * the text built so far is returned, which may still start with ", ".
     */
    public String getSearchText() {

        String text = "";
        try {
            for (LocalityObjForSearch localityObjForSearch : getLocalities()){
                if(!TextUtils.isEmpty(localityObjForSearch.getText()))
                            text += ", " + localityObjForSearch.getText();

           }
           text =  text.replaceFirst(", ", "");
        }catch (Exception e){
            CrashLogger.logException(e);
        }
        return text;
    }
    public String getSearchType() {
        return searchType;
    }

    public long getSearchedOn() {
        return searchedOn;
    }

    public String getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isSharedAccomodation() {
        return sharedAccomodation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setSearchedOn(long searchedOn) {
        this.searchedOn = searchedOn;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        return "UserMultiSearchFireBase{" +
                "city='" + city + '\'' +
                ", searchParam='" + searchParam + '\'' +
                ", searchType='" + searchType + '\'' +
                ", searchedOn=" + searchedOn +
                "' webUrl= " + webUrl +
                '}';
    }
}
