/*
 * Carries a contact record that ties a property (id, image, link, type, title, rent) to an owner
 * id and picture, plus a person's name, phone, email and a sent time. Instances come either from
 * JSON through fromJson or from the twelve-argument constructor. The class has no setters, so an
 * instance only changes if something outside it writes the private fields directly.
 */
package com.selrezo.app.models;

import com.google.gson.Gson;

public class ProfileContact {
    private String propertyId;
    private String propertyImage;
    private String propertyLink;
    private String propertyType;
    private String propertyTitle;
    private double propertyRent;
    private String ownerProfilePic;
    private String ownerId;
    private String name;
    private String   phone;
    private String email;
    private long sentTime;
    /**
     * Leaves every field at null or zero. A later reflective fill, such as Gson's, then sets the
     * values.
     */
    public ProfileContact(){

    }
    /**
     * Creates a new Gson on each call. JSON keys must match the field names exactly; keys that are
     * missing leave their fields at null or zero, and extra keys are ignored.
     */
    public static ProfileContact fromJson(String json) {
        return new Gson().fromJson(json, ProfileContact.class) ;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }


    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerProfilePic() {
        return ownerProfilePic;
    }

    public String getPhone() {
        return phone;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyImage() {
        return propertyImage;
    }

    public String getPropertyLink() {
        return propertyLink;
    }

    public double getPropertyRent() {
        return propertyRent;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public long getSentTime() {
        return sentTime;
    }

    /**
     * The argument order differs from the field order: sentTime first, then the property fields,
     * then ownerId, phone, email, name and ownerProfilePic. Adjacent String arguments that are
     * swapped still compile.
     */
    public ProfileContact(long sentTime,String propertyId, String propertyImage, String propertyLink,
                          String propertyType, String propertyTitle,double propertyRent,String ownerId,
                          String phone,String email,String name,String ownerProfilePic) {
        this.sentTime=sentTime;
        this.propertyId = propertyId;
        this.propertyImage = propertyImage;
        this.propertyLink = propertyLink;
        this.propertyType = propertyType;
        this.propertyTitle = propertyTitle;
        this.propertyRent=propertyRent;
        this.ownerId=ownerId;
        this.phone=phone;
        this.email=email;
        this.name=name;
        this.ownerProfilePic=ownerProfilePic;


    }

}
