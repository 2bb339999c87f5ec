/*
 * Holds a lead owner's name, email and phone, set only by the constructor since there are no
 * setters; toString prints all three in quotes for logging.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class RMLeadOwner implements Serializable {
    String name;
    String emailID;
    String phone;


    public RMLeadOwner(String name, String emailID, String phone) {
        this.name = name;
        this.emailID = emailID;
        this.phone = phone;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "RMLeadOwner{" +
                "name='" + name + '\'' +
                ", emailID='" + emailID + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
