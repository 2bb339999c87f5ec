/*
 * Holds a relationship manager's contact details and ids. rmCustomerId has a getter but no
 * constructor argument or setter here, so it stays null unless assigned from within the package.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class RelationshipManager implements Serializable {

    String ID;// relationship manager id
    String name; // RM name
    String phone; // RM phone
    String email; // RM email
    String rmUserId; // RM's user id
    String rmCustomerId; // RM's customer id

    public RelationshipManager(String ID, String name, String email, String phone, String rmUserId) {
        this.ID = ID;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.rmUserId = rmUserId;
    }

    public String getEmail() {
        return email;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Adds the +91 prefix when it is absent and puts a hyphen after the fifth character of numbers
     * longer than five characters. For example, "9876543210" gives "+91 98765-43210" and "1234"
     * gives "+91 1234". A phone that already contains "+91" anywhere is returned as is. phone must
     * be non-null.
     */
    public String getPhoneWithCode() {
        String phoneFormatted;
        if (!this.phone.contains("+91")) {
            if (this.phone.length() > 5) {
                phoneFormatted = "+91 " + this.phone.substring(0, 5) + "-" + this.phone.substring(5, this.phone.length());
            } else {
                phoneFormatted = "+91 " + this.phone;
            }
            return phoneFormatted;
        } else {
            return this.phone;
        }
    }

    public String getRmCustomerId() {
        return rmCustomerId;
    }

    public String getRmUserId() {
        return rmUserId;
    }
}
