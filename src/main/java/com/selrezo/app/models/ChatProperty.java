/*
 * Describes a property linked to a chat by its id, link, title and type, and is Serializable.
 * There are no setters, so values come only from the four-argument constructor; the no-argument
 * form leaves all four null.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class ChatProperty implements Serializable {
    private String propertyId;
    private String propertyLink;
    private String propertyTitle;
    private String propertyType;

    public ChatProperty(String propertyId, String propertyLink, String propertyTitle, String propertyType) {
        this.propertyId = propertyId;
        this.propertyLink = propertyLink;
        this.propertyTitle = propertyTitle;
        this.propertyType = propertyType;
    }

    public ChatProperty() {
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyLink() {
        return propertyLink;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public String getPropertyType() {
        return propertyType;
    }
}
