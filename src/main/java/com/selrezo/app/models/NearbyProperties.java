/*
 * Carries a message with a fixed name label, plus serial and page numbers that are set after
 * construction.
 */
package com.selrezo.app.models;

public class NearbyProperties {

    String name = "NearbyProperties";
    String message;
    /**
     * Both numbers stay at 0 until their setters are called, since the constructor only takes the
     * message.
     */
    int serialNumber;
    int pageNumber;


    public NearbyProperties(String message)
    {
        this.message=message;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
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

    public void setPageNumber(int pageNumber){
        this.pageNumber = pageNumber;
    }

}
