/*
 * Wraps a list of recommended properties as one carousel entry. The constructor fixes name to
 * "recommendation_carousel", and pageNumber and serialNumber stay 0 until their setters are
 * called.
 */
package com.selrezo.app.models;

import java.util.List;

public class RecommendationPropertiesItem {
    public final String name;
    int pageNumber;
    int serialNumber;
    private List<RecPropertyItem> recPropertyItems;

    public RecommendationPropertiesItem (List<RecPropertyItem> recPropertyItems) {
        name = "recommendation_carousel";
        this.recPropertyItems = recPropertyItems;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<RecPropertyItem> getPropertyItems() {
        return recPropertyItems;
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
