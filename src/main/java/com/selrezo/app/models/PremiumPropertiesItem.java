/*
 * Wraps a list of PropertyItem for one carousel, with a fixed name and page and serial numbers
 * that are set after construction.
 */
package com.selrezo.app.models;

import java.util.List;

public class PremiumPropertiesItem {

    /**
     * The name is public, final and the same for every instance.
     */
    public final String name = "premium_properties_carousel";
    /**
     * Both numbers stay 0 until their setters are called.
     */
    int pageNumber;
    int serialNumber;

    private List<PropertyItem> propertyItems;

    public PremiumPropertiesItem(List<PropertyItem> propertyItems) {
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
