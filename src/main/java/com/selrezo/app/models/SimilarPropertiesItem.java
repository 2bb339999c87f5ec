/*
 * Wraps a list of similar properties as one carousel entry named "similar_properties_carousel".
 * The list is stored as passed, and pageNumber and serialNumber stay 0 until their setters run.
 */
package com.selrezo.app.models;

import java.util.List;

public class SimilarPropertiesItem {
    public final String name;
    int pageNumber;
    int serialNumber;
    private List<PropertyItem> propertyItems;

    public SimilarPropertiesItem(List<PropertyItem> propertyItems) {
        name = "similar_properties_carousel";
        this.propertyItems = propertyItems;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<PropertyItem> getPropertyItems() {
        return propertyItems;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }
}
