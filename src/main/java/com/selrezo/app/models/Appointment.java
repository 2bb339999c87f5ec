/*
 * Plain holder for one scheduled property visit, filled entirely through the constructor. Only
 * message, tenantVisitState and disableCallingButton can change afterwards.
 */
package com.selrezo.app.models;

public class Appointment {

    private String date, time;
    private String ownerName;
    private PropertyItem propertyItem;
    private String message;
    private String visitID;

    private String ownerEmail;
    private String ownerPhone;
    private String slotID;
    private String tenantVisitState;
    private boolean disableCallingButton;

    /**
     * Nine of the eleven parameters are Strings and their order differs from the field order
     * (visitID comes tenth), so positional callers can swap two values without a compile error.
     */
    public Appointment(String date, String time, String ownerName, PropertyItem propertyItem,String message,
                       String slotID, String tenantVisitState, String ownerEmail, String ownerPhone,
                       String visitID, boolean disableCallingButton){
        this.date = date;
        this.time = time;
        this.ownerName = ownerName;
        this.propertyItem = propertyItem;
        this.message=message;
        this.slotID = slotID;
        this.tenantVisitState = tenantVisitState;
        this.ownerEmail = ownerEmail;
        this.ownerPhone = ownerPhone;
        this.visitID = visitID;
        this.disableCallingButton = disableCallingButton;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getOwnerName() {
        return ownerName;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PropertyItem getPropertyItem() {
        return propertyItem;
    }

    public String getSlotID() {
        return slotID;
    }

    @Override
    public String toString(){
            return getTime()+"|"+getSlotID();
    }

    public String getTenantVisitState() {
        return tenantVisitState;
    }

    public void setTenantVisitState(String visitState){
        this.tenantVisitState = visitState;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public String getVisitID() {
        return visitID;
    }

    public boolean isDisableCallingButton(){
        return disableCallingButton;
    }

    public void setDisableCallingButton(boolean disableCallingButton){
        this.disableCallingButton = disableCallingButton;
    }
}
