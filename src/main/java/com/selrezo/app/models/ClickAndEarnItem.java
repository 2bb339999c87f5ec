/*
 * Holds one click-and-earn entry: its message, plus a serial number and a page number that stay 0
 * until set. It also has a fixed name, "click_and_earn", which is the same on every instance.
 */
package com.selrezo.app.models;

public class ClickAndEarnItem {
    final public String name = "click_and_earn";
    String message;

    int serialNumber;

    int pageNumber;


    public ClickAndEarnItem(String message) {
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

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }
}
