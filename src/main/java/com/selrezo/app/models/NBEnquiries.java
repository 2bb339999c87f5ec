/*
 * Holds one enquiry about a property: contact details, property title, rent, id and image, plus
 * feedback state and whether the property is active. The full constructor derives an
 * inactive-reason text from the active flag; the no-argument constructor leaves that text null and
 * propertyActive false, and relies on the setters for the rest.
 */
package com.selrezo.app.models;

public class NBEnquiries {
    String baseType;
    String contactId;
    /**
     * Starts false, and feedbackReasonPosition starts 0, under both constructors; only their
     * setters change them.
     */
    boolean feedbackProvided = false;
    int feedbackReasonPosition = 0;
    String imageUrl;
    String name;
    String phone;
    String email;
    String propertyTitle;
    String propertyRent;
    public boolean propertyActive;
    /**
     * Read through getInactiveReasons and set only by the full constructor, so it does not follow
     * later writes to the public propertyActive field.
     */
    String activeReasons;
    String profileText;
    String propertyId;
    public NBEnquiries() {
    }

    public String getBaseType() {
        return this.baseType;
    }

    public String getContactId() {
        return this.contactId;
    }

    public String getEmail() {
        return this.email;
    }

    public int getFeedbackReasonPosition() {
        return this.feedbackReasonPosition;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Gives an empty string for an active property and "RENTED OUT" for an inactive one when the
     * object came from the full constructor, and null otherwise.
     */
    public String getInactiveReasons() {
        return this.activeReasons;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getProfileText() {
        return this.profileText;
    }

    public String getPropertyId() {
        return this.propertyId;
    }

    public String getPropertyRent() {
        return this.propertyRent;
    }

    public String getPropertyTitle() {
        return this.propertyTitle;
    }

    public boolean isFeedbackProvided() {
        return this.feedbackProvided;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeedbackProvided(boolean feedbackProvided) {
        this.feedbackProvided = feedbackProvided;
    }

    public void setFeedbackReasonPosition(int feedbackReasonPosition) {
        this.feedbackReasonPosition = feedbackReasonPosition;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPropertyRent(String propertyRent) {
        this.propertyRent = propertyRent;
    }

    public void setPropertyTitle(String propertyTitle) {
        this.propertyTitle = propertyTitle;
    }

    /**
     * Example: Active true gives propertyActive true and an empty reason; Active false gives
     * propertyActive false and "RENTED OUT". baseType and contactId are not set here and stay
     * null.
     */
    public NBEnquiries(String imageUrl, String name, String phone, String email, String propertyTitle, String propertyRent, String profileText, String propertyId, boolean Active) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.propertyTitle = propertyTitle;
        this.propertyRent = propertyRent;
        this.profileText = profileText;
        this.propertyId = propertyId;
        this.propertyActive=Active;
        if(Active){
           activeReasons="";
        }
        else {
            activeReasons="RENTED OUT";
        }
    }
}
