/*
 * Holds a single id string with a getter and a setter.
 */
package com.selrezo.app.models;

public class PayRentStatusModel {

    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
