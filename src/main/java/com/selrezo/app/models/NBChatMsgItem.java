/*
 * Carries four strings for one chat message row, filled by the four-argument constructor or one by
 * one through the setters, with no other behaviour.
 */
package com.selrezo.app.models;

public class NBChatMsgItem {
    String email;
    String name;
    String phone;
    String propertyTitle;

    /**
     * Arguments land in fields by position, not by name: msgTime goes to phone, msg1 to email and
     * msg2 to propertyTitle, and each getter reads back from that same field.
     */
    public NBChatMsgItem(String tenantName, String msgTime, String msg1, String msg2) {
        this.name = tenantName;
        this.phone = msgTime;
        this.email = msg1;
        this.propertyTitle = msg2;
    }

    public NBChatMsgItem() {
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
