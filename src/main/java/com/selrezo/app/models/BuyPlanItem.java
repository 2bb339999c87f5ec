/*
 * Holds a message plus optional name, ad space id and name, ad id, gaCategory, gaName and serial
 * and page numbers for one list entry. Only the message comes from the constructor, and it has no
 * setter; everything else is set afterwards.
 */
package com.selrezo.app.models;

public class BuyPlanItem {
    /**
     * Apart from message, these stay null until their setters are called.
     */
    String message, name, gaCategory, gaName;
    String adSpaceId, adSpaceName, adId;
    /**
     * Package-visible and 0 until set.
     */
    int serialNumber, pageNumber;

    public BuyPlanItem(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getAdSpaceName() {
        return adSpaceName;
    }

    public void setAdSpaceName(String adSpaceName) {
        this.adSpaceName = adSpaceName;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getGaCategory() {
        return gaCategory;
    }

    public void setGaCategory(String gaCategory) {
        this.gaCategory = gaCategory;
    }

    public String getGaName() {
        return gaName;
    }

    public void setGaName(String gaName) {
        this.gaName = gaName;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }
}
