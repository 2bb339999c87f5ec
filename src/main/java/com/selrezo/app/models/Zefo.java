/*
 * Holds a message and a name set at construction, plus a page number and a serial number that
 * start at 0 until their setters are called.
 */
package com.selrezo.app.models;

public class Zefo{
    /**
     * message, pageNumber and serialNumber are package-private, so code in this package can also
     * write them directly.
     */
    String message;
    private String name;
    int pageNumber;

    public String getMessage(){
        return message;
    }
    int serialNumber;

    public Zefo(String message, String name){

        this.message = message;
        this.name = name;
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

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * This constructor leaves name null.
     */
    public Zefo(String message){
        this.message = message;
    }
}
