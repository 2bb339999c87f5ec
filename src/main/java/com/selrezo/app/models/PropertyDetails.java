/*
 * Mutable holder for one property listing. Bathroom count, deposit, price and size are ints, the
 * descriptive values are Strings, images are a list of ImageUrl, and two flags mark a lease and
 * shared accommodation. Each field has a getter and a setter, and none of them validates or
 * converts its input.
 */
package com.selrezo.app.models;

import java.util.List;

public class PropertyDetails {
    private int bathroom;
    /**
     * Deposit, price and size are int fields, so they hold only whole numbers up to
     * Integer.MAX_VALUE. A fresh instance reads 0 for each until it is set.
     */
    private int deposit;
    private boolean forLease;
    private String furnishing;
    private String id;
    /**
     * The setter stores the caller's list reference and the getter hands back that same reference,
     * so changes made through either are visible everywhere. The field is null until set.
     */
    private List<ImageUrl> imageUrl;
    /**
     * The field name begins with "is", but its accessors use the stem SharedAccomodation. Renaming
     * the field means updating isSharedAccomodation() and setSharedAccomodation() by hand.
     */
    private boolean isSharedAccomodation;
    private String locality;
    private int price;
    private int propertySize;
    private String propertyType;
    private String secTitle;
    private String shortTitle;
    private String society;
    private String title;

    public int getBathroom() {
        return this.bathroom;
    }

    public int getDeposit() {
        return this.deposit;
    }

    public String getFurnishing() {
        return this.furnishing;
    }

    public String getId() {
        return this.id;
    }

    public List<ImageUrl> getImageUrl() {
        return this.imageUrl;
    }

    public String getLocality() {
        return this.locality;
    }

    public int getPrice() {
        return this.price;
    }

    public int getPropertySize() {
        return this.propertySize;
    }

    public String getPropertyType() {
        return this.propertyType;
    }

    public String getSecTitle() {
        return this.secTitle;
    }

    public String getShortTitle() {
        return this.shortTitle;
    }

    public String getSociety() {
        return this.society;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns false on an instance whose flag was never set.
     */
    public boolean isForLease() {
        return this.forLease;
    }

    public boolean isSharedAccomodation() {
        return this.isSharedAccomodation;
    }

    public void setBathroom(int bathroom) {
        this.bathroom = bathroom;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setForLease(boolean forLease) {
        this.forLease = forLease;
    }

    public void setFurnishing(String furnishing) {
        this.furnishing = furnishing;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(List<ImageUrl> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPropertySize(int propertySize) {
        this.propertySize = propertySize;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setSecTitle(String secTitle) {
        this.secTitle = secTitle;
    }

    public void setSharedAccomodation(boolean sharedAccomodation) {
        this.isSharedAccomodation = sharedAccomodation;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
