/*
 * Describes one payment option by type, method and description, with an icon added later as either
 * a resource id or a URL. The four static constants hold type strings; net banking is written as
 * "NB".
 */
package com.selrezo.app.models;

public class PaymentMethod {
    public static final String CARD = "CARD";
    public static final String UPI = "UPI";
    public static final String WALLET = "WALLET";
    public static final String NET_BANKING = "NB";
    private String paymentMethodType, description, paymentMethod;
    /**
     * Stays 0 until setIconId is called, since the constructor sets no icon.
     */
    private int iconId;
    private String iconUrl;

    /**
     * Arguments come as type, method, description, which differs from the field declaration order.
     */
    public PaymentMethod(String paymentMethodType, String paymentMethod, String description) {
        this.paymentMethodType = paymentMethodType;
        this.paymentMethod = paymentMethod;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
