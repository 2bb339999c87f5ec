/*
 * Groups society entries into one carousel entry named "top_societies_carousel". Despite the field
 * name propertyItems, it holds SocietyItem objects. pageNumber and serialNumber stay 0 until they
 * are set.
 */
package com.selrezo.app.models;

import java.util.List;

public class SocietiesListItem {
    public final String name;
    int pageNumber;
    int serialNumber;
    private List<SocietyItem> propertyItems;

    public SocietiesListItem(List<SocietyItem> propertyItems) {
        name = "top_societies_carousel";
        this.propertyItems = propertyItems;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<SocietyItem> getPropertyItems() {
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
