package com.selrezo.app.models;

/**
 * The home cleaning banner row of a property list, with the page and position it was placed at.
 */
public class Cleaning {

    private int pageNumber;
    private int serialNumber;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getSerialNumber() {
        return serialNumber;
    }
}
