package com.selrezo.app.models;

import com.selrezo.app.utilities.AppUtilities2;

import java.io.Serializable;

import java.io.Serializable;

/**
 * A person the user contacted about a property, or who contacted the user, as kept in the local
 * contact-interests table. The caller ID screens look it up by phone number.
 */
public class ContactInterest implements Serializable {

    public enum PersonType {
        OWNER,
        TENANT
    }

    private String propertyID;
    private String propertyTitle;
    private String personID;
    private String personName;
    private String phoneNumber;
    private String email;
    private PersonType personType;
    private String contactedOn;
    /** Whether the person may be contacted again; true unless the server says otherwise. */
    private boolean canContact = true;

    public ContactInterest(String propertyID, String propertyTitle, String personID, String personName, String phoneNumber, String email, PersonType personType, String contactedOn) {
        this.propertyID = propertyID;
        this.propertyTitle = propertyTitle;
        this.personID = personID;
        this.personName = personName;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.personType = personType;
        this.contactedOn = contactedOn;
    }

    public ContactInterest(String propertyID, String propertyTitle, String personID, String personName, String phoneNumber, String email, PersonType personType, String contactedOn, boolean canContact) {
        this(propertyID, propertyTitle, personID, personName, phoneNumber, email, personType, contactedOn);
        this.canContact = canContact;
    }

    public String getPropertyID() {
        return propertyID;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public String getPersonID() {
        return personID;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public PersonType getPersonType() {
        return personType;
    }

    public boolean canContact() {
        return canContact;
    }

    public String getContactedOn() {
        return contactedOn;
    }

    /** contactedOn holds epoch milliseconds, shown as a date; any other text is shown as it is. */
    public String getContactedOnFormatted() {
        try {
            return AppUtilities2.formatDate(Long.parseLong(contactedOn));
        } catch (NumberFormatException e) {
            return contactedOn;
        }
    }

    /** contactedOn as the time since then (epoch milliseconds); any other text is shown as it is. */
    public String getContactedElapsed() {
        try {
            return AppUtilities2.getTimeAgo(Long.parseLong(contactedOn));
        } catch (NumberFormatException e) {
            return contactedOn;
        }
    }

    /**
     * "Owner Via HomeFinder.example" or "Tenant Via HomeFinder.example"; CallerIDActivity strips
     * the "Via HomeFinder.example" part.
     */
    public String getPersonDescription() {
        return (personType == PersonType.OWNER ? "Owner" : "Tenant") + " Via HomeFinder.example";
    }

    @Override
    public String toString() {
        return "ContactInterest{propertyID=" + propertyID + ", personName=" + personName + ", phoneNumber=" + phoneNumber + ", personType=" + personType + ", contactedOn=" + contactedOn + "}";
    }
}
