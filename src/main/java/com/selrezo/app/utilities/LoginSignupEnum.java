package com.selrezo.app.utilities;

/**
 * Why the login screen was opened: what the user wanted to do (from), and the heading, sub-heading
 * and analytics label the login screen shows for it. The screens that open the login set the texts
 * before they pass the constant on.
 */
public enum LoginSignupEnum {
    DEFAULT("default"),
    SHORT_LIST_PROPERTY("shortlist"),
    CONTACT_OWNER("contactOwner"),
    CONTACT_OWNER_COMMERCIAL_RENT_BUY("contactOwnerCommercial"),
    CHAT_WITH_OWNER("chatWithOwner"),
    REQUEST_PHOTOS("requestPhotos"),
    ABUSE_REPORT("abuseReport"),
    SCHEDULE_VISIT("scheduleVisit"),
    POST_YOUR_PROPERTY("postYourProperty"),
    SEE_PREMIUM_FILTERS("premiumFilters"),
    APPLY_LOAN("applyLoan"),
    BUILDER_PROPERTY("builderProperty"),
    TENANT_PLAN("tenantPlan"),
    OWNER_PLAN("ownerPlan"),
    BUYER_PLAN("buyerPlan"),
    SELLER_PLAN("sellerPlan"),
    COMMERCIAL_TENANT_PLAN("commercialTenantPlan"),
    COMMERCIAL_OWNER_PLAN("commercialOwnerPlan"),
    COMMERCIAL_BUYER_PLAN("commercialBuyerPlan"),
    COMMERCIAL_SELLER_PLAN("commercialSellerPlan"),
    PNM_INTRA_CITY("pnmIntraCity"),
    PNM_INTER_CITY("pnmInterCity");

    private String from;
    private String heading = "";
    private String subHeading = "";
    private String loginGa = "";
    private String imageUrl = "";

    LoginSignupEnum(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public String getLoginGa() {
        return loginGa;
    }

    public void setLoginGa(String loginGa) {
        this.loginGa = loginGa;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
