/*
 * Wraps a list of SocietyItem entries with a fixed name string and serial and page numbers that
 * callers set after construction.
 */
package com.selrezo.app.models;

import java.util.List;

public class BuilderListItem {
    public final String name = "builder_projects_carousel";
    /**
     * Both are package-visible and stay 0 until their setters run; the constructor sets neither.
     */
    int serialNumber, pageNumber;
    private List<SocietyItem> propertyItems;

    public BuilderListItem(List<SocietyItem> propertyItems) {
        this.propertyItems = propertyItems;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public List<SocietyItem> getPropertyItems() {
        return propertyItems;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

}
