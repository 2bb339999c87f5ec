/*
 * Holds one alert entry. The message comes from the constructor. Ad space id and name, ad id,
 * name, gaName, gaCategory, serial number and page number are filled in later through setters.
 */
package com.selrezo.app.models;

public class GetAlertsItem {

    String adSpaceId;
    String adSpaceName;
    String adId;
    String message;
    String name;
    String gaName;
    String gaCategory;
    /**
     * Both ints read 0 until their setters are called.
     */
    int serialNumber;
    int pageNumber;

    /**
     * Only the message is set here. Every other string stays null until its setter runs.
     */
    public GetAlertsItem(String message) {
        this.message = message;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public String getAdSpaceName() {
        return adSpaceName;
    }

    public String getGaCategory() {
        return gaCategory;
    }

    public String getGaName() {
        return gaName;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setAdSpaceName(String adSpaceName) {
        this.adSpaceName = adSpaceName;
    }

    public void setGaCategory(String gaCategory) {
        this.gaCategory = gaCategory;
    }

    public void setGaName(String gaName) {
        this.gaName = gaName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }
}
