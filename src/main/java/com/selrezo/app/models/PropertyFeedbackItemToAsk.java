/*
 * Describes a property that still awaits feedback from a user, together with the details shown
 * when asking: title, address, owner name, rent, a main image and photos. Instances can be
 * serialized. All values come from the constructor, and only the owner name can change afterwards.
 */
package com.selrezo.app.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PropertyFeedbackItemToAsk implements Serializable{

    String propertyId;
    String userId;
    //for getting details of feedbackPendingProperty
    String propertyTitle;
    String propertyAddress;
    String propertyOwnerName;
    /**
     * Rent is kept as text and is never parsed here.
     */
    String propertyRent;
    String image;
    /**
     * photos is a raw ArrayList, so its element type is unchecked. For serialization to succeed,
     * every element must itself be serializable.
     */
    ArrayList photos;


    public PropertyFeedbackItemToAsk(String propertyId, String userId, String propertyTitle, String propertyAddress, String propertyOwnerName, String propertyRent, String image, ArrayList photos) {
        this.propertyId = propertyId;
        this.userId = userId;

        this.propertyTitle = propertyTitle;
        this.propertyAddress = propertyAddress;
        this.propertyOwnerName = propertyOwnerName;
        this.propertyRent = propertyRent;
        this.image = image;
        this.photos = photos;
    }

    public String getImage() {
        return image;
    }

    public ArrayList getPhotos() {
        return photos;
    }

    public String getPropertyAddress() {
        return propertyAddress;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyOwnerName() {
        return propertyOwnerName;
    }

    public String getPropertyRent() {
        return propertyRent;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public void setPropertyOwnerName(String propertyOwnerName) {
        this.propertyOwnerName = propertyOwnerName;
    }

    @Override
    public String toString() {
        // Joins id, address, owner name and rent with commas, and leaves out userId, title, image
        // and photos. Nothing is escaped, so a comma inside the address looks like a separator,
        // and null fields print as "null".
        return propertyId+","+propertyAddress+","+propertyOwnerName+","+propertyRent;
    }
}
