/*
 * Carries one recommended property as a list entry: identifiers and links, price and rent as
 * strings, deposit, size and maintenance as ints, location, furnishing, meal types and a shortlist
 * flag. Every field is set by the single nineteen-argument constructor, and most have setters for
 * later patching. Locality, city, type, commercialPropertyType and furnishing have no setter and
 * keep their constructed values. It implements Serializable, and all its fields are strings, ints
 * or a Boolean, so it can be written with Java serialization.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class RecPropertyItem implements Serializable {

    String id;
    String detailUrl;
    /**
     * Price and rent are kept as strings, separate from formattedPrice, and nothing in this class
     * parses or checks them as numbers.
     */
    String price;
    String rent;
    int deposit;
    String locality;
    String city;
    String title;

    String propertyType;
    int propertySize;

    String formattedPrice;

    /**
     * Despite its name this is an int, not display text, unlike formattedPrice, which is a String.
     */
    int formattedMaintenance;
    String furnishing;

    String thumbnailImage;
    String shortUrl;
    /**
     * A boxed Boolean, so it may hold null when the constructor receives null, which reads as
     * unknown rather than false.
     */
    Boolean isShortListed;
    String mealTypes;
    private String type;
    private String commercialPropertyType;

    /**
     * The argument order differs from the field order: furnishing comes before deposit and
     * propertySize, and mealTypes comes before formattedMaintenance. Callers must match this
     * signature position by position, because swapping two adjacent String arguments still
     * compiles.
     */
    public RecPropertyItem(String id, String detailUrl, String price, String rent, String propertyType, String formattedPrice, String thumbnailImage, String shortUrl, String title, Boolean isShortListed, String locality, String city,
                           String type, String commercialPropertyType, String furnishing, int deposit, int propertySize,String mealTypes, int formattedMaintenance) {
        this.id = id;
        this.detailUrl = detailUrl;
        this.price = price;
        this.rent = rent;
        this.propertyType = propertyType;
        this.formattedPrice = formattedPrice;
        this.thumbnailImage = thumbnailImage;
        this.shortUrl = shortUrl;
        this.title = title;
        this.isShortListed = isShortListed;
        this.locality = locality;
        this.city = city;
        this.type = type;
        this.commercialPropertyType = commercialPropertyType;
        this.furnishing = furnishing;
        this.deposit = deposit;
        this.propertySize = propertySize;
        this.mealTypes=mealTypes;
        this.formattedMaintenance = formattedMaintenance;

    }

    public String getCity() {
        return city;
    }

    public String getCommercialPropertyType() {
        return commercialPropertyType;
    }

    public int getDeposit() {
        return deposit;
    }

    public String getDetailUrl() {
        return detailUrl;
    }


    public int getFormattedMaintenance() {
        return formattedMaintenance;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getFurnishing() {
        return furnishing;
    }

    public String getId() {
        return id;
    }

    public String getLocality() {
        return locality;
    }

    public String getMealTypes() {
        return mealTypes;
    }

    public String getPrice() {
        return price;
    }

    public int getPropertySize() {
        return propertySize;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public String getRent() {
        return rent;
    }

    /**
     * Returns the boxed value unchanged, so a caller that unboxes it in a plain if must check for
     * null first or get a NullPointerException.
     */
    public Boolean getShortListed() {
        return isShortListed;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setFormattedMaintenance(int formattedMaintenance) {
        this.formattedMaintenance = formattedMaintenance;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMealTypes(String mealTypes) {
        this.mealTypes = mealTypes;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPropertySize(int propertySize) {
        this.propertySize = propertySize;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setRent(String rent) {
        this.rent = rent;
    }

    public void setShortListed(Boolean shortListed) {
        isShortListed = shortListed;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
