/*
 * Holds a message and a city under a fixed name label, plus serial and page numbers that are set
 * after construction. The no-argument constructor leaves message and city null.
 */
package com.selrezo.app.models;

public class NewInterior {

    /**
     * This field is final and initialized inline, so every instance carries the same name, exposed
     * as a public field with no getter.
     */
    public final String name = "home_interior_banner";
    String message,city;
    int serialNumber;
    int pageNumber;

    public NewInterior() {

    }

    public String getCity() {
        return city;
    }

    public String getMessage() {
        return message;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }


    public NewInterior(String message, String city) {
        this.message = message;
        this.city = city;
    }
}
