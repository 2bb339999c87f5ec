/*
 * Holds the plan-page URLs for four roles (buyer, owner, seller, tenant) in two groups, commercial
 * and residential. The residential URLs come from field initializers. The commercial URLs come
 * from whichever constructor runs: the no-argument one fills in fixed defaults, and the
 * four-argument one takes them from the caller. Every URL has a plain getter and setter, and no
 * method builds one URL from another.
 */
package com.selrezo.app.models;

public class PlanUrl {

    /**
     * Commercial fields have no initializer, so their value depends entirely on the constructor
     * used. The four-argument constructor stores its arguments as given, including null.
     */
    private  String nb_commercial_buyer_url;
    private  String nb_commercial_owner_url;
    private  String nb_commercial_seller_url;
    private  String nb_commercial_tenant_url;

    /**
     * Field initializers run before either constructor body, and neither constructor assigns these
     * fields. So the residential URLs always start at these values and change only through their
     * setters.
     */
    private String nb_residential_buyer_url = "https://homes.example/buyer/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
    private String nb_residential_owner_url = "https://homes.example/owner/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
    private String nb_residential_seller_url = "https://homes.example/seller/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
    private String nb_residential_tenant_url = "https://homes.example/tenant/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";

    /**
     * Arguments are taken in buyer, owner, seller, tenant order. Swapping two of them still
     * compiles, because all four are Strings.
     */
    public PlanUrl(String nb_commercial_buyer_url, String nb_commercial_owner_url, String nb_commercial_seller_url, String nb_commercial_tenant_url) {
        this.nb_commercial_buyer_url = nb_commercial_buyer_url;
        this.nb_commercial_owner_url = nb_commercial_owner_url;
        this.nb_commercial_seller_url = nb_commercial_seller_url;
        this.nb_commercial_tenant_url = nb_commercial_tenant_url;

    }


    public String getNb_commercial_buyer_url() {
        return nb_commercial_buyer_url;
    }

    public String getNb_commercial_owner_url() {
        return nb_commercial_owner_url;
    }

    public String getNb_commercial_seller_url() {
        return nb_commercial_seller_url;
    }

    public String getNb_commercial_tenant_url() {
        return nb_commercial_tenant_url;
    }

    public String getNb_residential_buyer_url() {
        return nb_residential_buyer_url;
    }

    public String getNb_residential_owner_url() {
        return nb_residential_owner_url;
    }

    public String getNb_residential_seller_url() {
        return nb_residential_seller_url;
    }

    public String getNb_residential_tenant_url() {
        return nb_residential_tenant_url;
    }


    /**
     * Setters replace the value without any check, so null or malformed text is stored as is.
     */
    public void setNb_commercial_buyer_url(String nb_commercial_buyer_url) {
        this.nb_commercial_buyer_url = nb_commercial_buyer_url;
    }

    public void setNb_commercial_owner_url(String nb_commercial_owner_url) {
        this.nb_commercial_owner_url = nb_commercial_owner_url;
    }

    public void setNb_commercial_seller_url(String nb_commercial_seller_url) {
        this.nb_commercial_seller_url = nb_commercial_seller_url;
    }

    public void setNb_commercial_tenant_url(String nb_commercial_tenant_url) {
        this.nb_commercial_tenant_url = nb_commercial_tenant_url;
    }

    public void setNb_residential_buyer_url(String nb_residential_buyer_url) {
        this.nb_residential_buyer_url = nb_residential_buyer_url;
    }

    public void setNb_residential_owner_url(String nb_residential_owner_url) {
        this.nb_residential_owner_url = nb_residential_owner_url;
    }

    public void setNb_residential_seller_url(String nb_residential_seller_url) {
        this.nb_residential_seller_url = nb_residential_seller_url;
    }

    public void setNb_residential_tenant_url(String nb_residential_tenant_url) {
        this.nb_residential_tenant_url = nb_residential_tenant_url;
    }


    /**
     * Fills the commercial URLs with defaults that share the residential query string but use a
     * different host prefix and an extra path segment.
     */
    public PlanUrl() {
        nb_commercial_buyer_url = "https://www.homes.example/commercial/buyer/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
        nb_commercial_owner_url = "https://www.homes.example/commercial/owner/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
        nb_commercial_seller_url = "https://www.homes.example/commercial/seller/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
        nb_commercial_tenant_url = "https://www.homes.example/commercial/tenant/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
    }



}
