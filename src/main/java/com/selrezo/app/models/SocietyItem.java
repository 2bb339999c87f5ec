/*
 * Describes one housing society entry: its ids, name, page URL, a search parameter, two image
 * lists and a property count. minPrice and maxPrice are not constructor arguments and stay null
 * until setMinPrice and setMaxPrice are called, so callers reading them must handle null. Both
 * image lists are stored as passed and returned directly, so changes made through a getter's
 * result show in this object.
 */
package com.selrezo.app.models;

import java.util.List;

public class SocietyItem {
    private String buildingId;
    private String buildingName;
    private String buildingPageUrl;
    private String minPrice;
    private String maxPrice;
    private String searchParam;
    private List<String> projectImages;
    private List<String> googlePlaceImages;
    private int propertyCount;
    public SocietyItem(String buildingId, String buildingName, String buildingPageUrl, String searchParam, List<String> projectImages, List<String> googlePlaceImages, int propertyCount) {
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.buildingPageUrl = buildingPageUrl;
        this.searchParam = searchParam;
        this.projectImages = projectImages;
        this.googlePlaceImages = googlePlaceImages;
        this.propertyCount = propertyCount;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getBuildingPageUrl() {
        return buildingPageUrl;
    }

    public List<String> getGooglePlaceImages() {
        return googlePlaceImages;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public List<String> getProjectImages() {
        return projectImages;
    }

    public int getPropertyCount() {
        return propertyCount;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }
}
