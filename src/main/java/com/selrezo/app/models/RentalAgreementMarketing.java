/*
 * Holds a single marketing message as a list entry whose name is always
 * "rental_agreement_marketing"; pageNumber and serialNumber default to 0 until the caller sets
 * them.
 */
package com.selrezo.app.models;

public class RentalAgreementMarketing {
    public final String name;
    int pageNumber;
    int serialNumber;
    String message;

    public RentalAgreementMarketing(String message) {
        name = "rental_agreement_marketing";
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
