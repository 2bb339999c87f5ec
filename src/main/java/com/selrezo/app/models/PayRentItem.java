/*
 * Carries a message under a fixed name label, plus serial and page numbers. Both numbers stay at 0
 * until their setters run.
 */
package com.selrezo.app.models;

public class PayRentItem {
    String message;
    int serialNumber;
    int pageNumber;
    /**
     * Final and set inline, so every instance shares this name value.
     */
    public final String name = "rent_pay_banner";

    public PayRentItem(String message) {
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
