/*
 * Holds one recently viewed property for a dashboard list: address, locality, city, pricing and
 * type strings, a picture, a timestamp, an active flag and an int property type exposed through
 * NBDashboardSuperClassItem. The full constructor sets every field; the no-argument one leaves the
 * strings null, the flag false and the int 0.
 */
package com.selrezo.app.models;

public class NBRecentViewsItem implements NBDashboardSuperClassItem{
    String address;
    private String buildingType;
    private String city;
    private String commercialPropertyType;
    private String furnishing;
    String headerText;
    private String locality;
    private String price;
    String propertyId;
    String propertyPic;
    /**
     * rent and price are separate fields, filled from the rentTxt and price arguments of the
     * constructor.
     */
    String rent;
    String timestamp;
    String page;
    private String type;

    boolean propertyActive;
    /**
     * The String propertyType and the int property_type are separate fields; only the int is
     * returned by the interface method getProperty_type.
     */
    String propertyType;
    int property_type;
    public String getAddress() {
        return this.address;
    }

    public String getBuildingType() {
        return this.buildingType;
    }

    public String getCity() {
        return this.city;
    }

    public String getCommercialPropertyType() {
        return this.commercialPropertyType;
    }

    public String getFurnishing() {
        return this.furnishing;
    }

    public String getHeaderText() {
        return this.headerText;
    }

    public String getLocality() {
        return this.locality;
    }
    public String getPage() {
        return this.page;
    }
    public String getPrice() {
        return this.price;
    }

    public String getPropertyId() {
        return this.propertyId;
    }

    public String getPropertyPic() {
        return this.propertyPic;
    }

    public String getRent() {
        return this.rent;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getType() {
        return this.type;
    }
    public boolean isPropertyActive() {
        return propertyActive;
    }

    public NBRecentViewsItem() {
    }
    public String getPropertyType() {
        return propertyType;
    }
    @Override
    public int getProperty_type() {
        return property_type;
    }

    /**
     * Seventeen arguments, fifteen of them String, are assigned by position, so swapping two
     * String arguments at a call site still compiles but stores them in the wrong fields. Example:
     * passing city before locality makes getLocality return the city.
     */
    public NBRecentViewsItem(String propertyPic, String timestamp, String rentTxt, String headerText, String address, String propertyId,boolean propertyActive,int property_type,String propertyType,String page,String type,String locality, String city, String price, String commercialPropertyType, String furnishing, String buildingType) {
        this.propertyPic = propertyPic;
        this.timestamp = timestamp;
        this.rent = rentTxt;
        this.headerText = headerText;
        this.address = address;
        this.propertyId = propertyId;
        this.propertyActive = propertyActive;
        this.property_type = property_type;
        this.propertyType=propertyType;
        this.page=page;
        this.type=type;
        this.locality = locality;
        this.city=city;
        this.price=price;
        this.commercialPropertyType = commercialPropertyType;
        this.furnishing = furnishing;
        this.buildingType = buildingType;
    }
}
