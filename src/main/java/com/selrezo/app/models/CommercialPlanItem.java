/*
 * Holds one commercial plan list entry: a message given at construction, plus name, gaCategory,
 * gaName, adId, adSpaceName and adSpaceId strings. Those strings stay null until their setters
 * run, and there is no setter for message.
 */
package com.selrezo.app.models;

public class CommercialPlanItem {
    /**
     * These fields are package-private, so code in the same package can also read or write them
     * directly.
     */
    String name,gaCategory,gaName,adId,adSpaceName,adSpaceId;
    String message;



    public CommercialPlanItem(String message) {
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

    public void setName(String name) {
        this.name = name;
    }
}
