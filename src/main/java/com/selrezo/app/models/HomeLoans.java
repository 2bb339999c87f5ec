/*
 * Holds a home-loans banner entry: a message, a name, banner URL, redirection link, content type,
 * gaName, gaCategory, serial number and page number. Three constructors each fill a different
 * subset, and setters cover the banner fields and the numbers. Neither message nor name has a
 * setter, so they keep whatever the constructor that ran assigned.
 */
package com.selrezo.app.models;

public class HomeLoans {

    String message;
    /**
     * This is private while the other fields are package-private, and it has no setter. Only the
     * constructors that take a name assign it.
     */
    private String name;

    int pageNumber;
    String bannerUrl;
    String redirectionLink;
    String contentType;
    String gaName;
    String gaCategory;
    int serialNumber;

    /**
     * Sets only the message; name, banner URL, link and the GA fields stay null.
     */
    public HomeLoans(String message) {
        this.message = message;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public String getGaCategory() {
        return gaCategory;
    }

    public String getGaName() {
        return gaName;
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

    public String getRedirectionLink() {
        return redirectionLink;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setGaCategory(String gaCategory) {
        this.gaCategory = gaCategory;
    }

    public void setGaName(String gaName) {
        this.gaName = gaName;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRedirectionLink(String redirectionLink) {
        this.redirectionLink = redirectionLink;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Sets everything except message, serialNumber and pageNumber, so message stays null and both
     * numbers stay 0.
     */
    public HomeLoans(String name,String bannerUrl,String redirectionLink,String contentType,String gaName,String gaCategory){
        this.name=name;
        this.bannerUrl=bannerUrl;
        this.redirectionLink=redirectionLink;
        this.contentType=contentType;
        this.gaName=gaName;
        this.gaCategory=gaCategory;

    }
    /**
     * The second argument becomes the name. The banner and GA fields stay null.
     */
    public HomeLoans(String message,String string) {

        this.message = message;
        name=string;
    }
}
