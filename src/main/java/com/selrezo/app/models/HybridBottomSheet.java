/*
 * Holds a bottom-sheet banner entry with a fixed name. The message comes from the constructor, and
 * the banner URL, redirection link, gaName, gaCategory, serial number and page number are set
 * afterwards.
 */
package com.selrezo.app.models;

public class HybridBottomSheet {
    String message;
    /**
     * Starts as "plan_banner" and keeps that value here, because there is no setter and the
     * constructor does not touch it.
     */
    String name = "plan_banner";
    String bannerUrl;
    String redirectionLink;
    String gaName;
    String gaCategory;
    int serialNumber;
    int pageNumber;

    /**
     * Only the message is set. The URL, link and GA fields stay null and both numbers stay 0 until
     * their setters run.
     */
    public HybridBottomSheet(String message) {
        this.message = message;
    }

    public String getBannerUrl() {
        return bannerUrl;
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
}
