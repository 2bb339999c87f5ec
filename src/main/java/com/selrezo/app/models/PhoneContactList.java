/*
 * Wraps a list of PhoneContacts. The no-argument constructor leaves the list null until
 * setContactList assigns one.
 */
package com.selrezo.app.models;

import java.util.List;

public class PhoneContactList {

    List<PhoneContacts> contactList;

    /**
     * Stores the given list itself, so later changes to that list show through getContactList.
     */
    public PhoneContactList(List<PhoneContacts> contactList)
    {
        this.contactList = contactList;
    }

    public List<PhoneContacts> getContactList() {
        return contactList;
    }

    public void setContactList(List<PhoneContacts> contactList) {
        this.contactList = contactList;
    }

    public PhoneContactList() {
    }
}
