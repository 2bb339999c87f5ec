/*
 * Holds a contact's display name, phone numbers and emails, plus the last-contacted and added
 * times as strings. The no-argument constructor starts with empty lists, while the three-argument
 * one stores the given lists as they are. Equality compares display names only, ignoring case.
 */
package com.selrezo.app.models;

import java.util.ArrayList;
import java.util.List;

public class PhoneContacts {
    private String displayName;
    private List<ContactsPhoneNumber> numbers;
    private List<ContactEmail> emails;
    String lastContacted;
    String contactAddedTime;

    public PhoneContacts()
    {
        numbers = new ArrayList<>();
        emails = new ArrayList<>();
    }

    public PhoneContacts(String displayName,List<ContactsPhoneNumber> numbers,List<ContactEmail> emails)
    {
        this.displayName = displayName;
        this.numbers = numbers;
        this.emails = emails;
    }

    @Override
    public boolean equals(Object object) {
        if(object==null)
            return false;
        else if(!PhoneContacts.class.isAssignableFrom(object.getClass())) {
            return false;
        } else {
            PhoneContacts phoneContact = (PhoneContacts) object;
            // Contacts are equal only when both display names are non-null and match ignoring
            // case. For example, "Home" and "HOME" are equal even with different numbers. Two
            // contacts with null names are never equal, not even an object compared with itself.
            if(displayName!=null&&phoneContact.displayName!=null&&displayName.equalsIgnoreCase(phoneContact.displayName))
                return true;
        }
        return false;
    }

    public String getContactAddedTime() {
        return contactAddedTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<ContactEmail> getEmails() {
        return emails;
    }

    public String getLastContacted() {
        return lastContacted;
    }

    public List<ContactsPhoneNumber> getNumbers() {
        return numbers;
    }

    public void setContactAddedTime(String contactAddedTime) {
        this.contactAddedTime = contactAddedTime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmails(List<ContactEmail> emails) {
        this.emails = emails;
    }

    public void setLastContacted(String lastContacted) {
        this.lastContacted = lastContacted;
    }

    public void setNumbers(List<ContactsPhoneNumber> numbers) {
        this.numbers = numbers;
    }

    @Override
    public String toString() {
        // Prints as Contact{...} and leaves out lastContacted and contactAddedTime.
        return "Contact{" +
                "displayName='" + displayName + '\'' +
                ", numbers=" + numbers +
                ", emails=" + emails +
                '}';
    }
}
