/*
 * Carries a message with a fixed name label, plus serial and page numbers. Both numbers default to
 * 0 and are set after construction.
 */
package com.selrezo.app.models;

public class PackersMovers {
    /**
     * This field is final and initialized inline, so every instance has the same name and it
     * cannot be reassigned.
     */
    public final String name = "pnm_banner_horizontal";
    String message;
    int serialNumber;
    int pageNumber;

    public PackersMovers(String message) {
        this.message = message;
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

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

}
