/*
 * Carries four strings for one inbox message row, filled by the four-argument constructor or the
 * setters, with no other behaviour.
 */
package com.selrezo.app.models;

public class NBInboxMsgItem {
    String email;
    String name;
    String phone;
    String propertyTitle;

    /**
     * Fields are filled by position: tenantName goes to name, msgTime to phone, msg1 to email and
     * msg2 to propertyTitle, and each getter reads back from that same field.
     */
    public NBInboxMsgItem(String tenantName, String msgTime, String msg1, String msg2) {
        this.name = tenantName;
        this.phone = msgTime;
        this.email = msg1;
        this.propertyTitle = msg2;
    }

    public NBInboxMsgItem() {
    }

    public String getMsg1() {
        return this.email;
    }

    public String getMsg2() {
        return this.propertyTitle;
    }

    public String getMsgTime() {
        return this.phone;
    }

    public String getTenantName() {
        return this.name;
    }

    public void setMsg1(String msg1) {
        this.email = msg1;
    }

    public void setMsg2(String msg2) {
        this.propertyTitle = msg2;
    }

    public void setMsgTime(String msgTime) {
        this.phone = msgTime;
    }

    public void setTenantName(String tenantName) {
        this.name = tenantName;
    }
}
