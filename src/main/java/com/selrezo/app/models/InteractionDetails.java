/*
 * Holds when an owner was contacted, stored as a long, together with the owner's name.
 */
package com.selrezo.app.models;

public class InteractionDetails
{
    private long contactedOn;
    private String ownerName;

    public long getContactedOn() {
        return contactedOn;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setContactedOn(long contactedOn) {
        this.contactedOn = contactedOn;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
