/*
 * Holds a legal-assistance banner entry with a constant name. The other fields are the message,
 * banner URL, redirection link, content type, gaCategory, gaName, serial number and page number.
 * One constructor fills only the message and the other fills only the banner fields; setters cover
 * the rest.
 */
package com.selrezo.app.models;

public class LegalAssistance {

    /**
     * Being final and set inline, this makes getName return "legal_banner_horizontal" for every
     * instance, whichever constructor built it.
     */
    public final String name="legal_banner_horizontal";
    String message;

    String bannerUrl;
    String redirectionLink;
    String contentType;
    String gaCategory;
    String gaName;
    int serialNumber;
    int pageNumber;
    public String getName() {
        return name;
    }

    /**
     * The banner and GA fields stay null here.
     */
    public LegalAssistance(String message) {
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

    public void setMessage(String message) {
        this.message = message;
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
     * Leaves message null and both numbers at 0. It takes no name argument because the name is
     * fixed.
     */
    public LegalAssistance(String bannerUrl, String redirectionLink, String contentType, String gaName, String gaCategory) {
        this.bannerUrl=bannerUrl;
        this.redirectionLink=redirectionLink;
        this.contentType=contentType;
        this.gaName=gaName;
        this.gaCategory=gaCategory;
    }
}
