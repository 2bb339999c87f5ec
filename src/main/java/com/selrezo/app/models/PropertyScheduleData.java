/*
 * Describes one visit slot for a property: the visit id, date, time and day as text, a message,
 * the property id, and a booking flag. The constructor turns a bookingStatus string into a
 * SlotStatus. There are no setters, so an instance does not change after construction.
 */
package com.selrezo.app.models;

public class PropertyScheduleData {
    private String date, time, day, message, propertyID;
    private String visitID;
    /**
     * Never null, because every branch of the constructor assigns it.
     */
    private SlotStatus slotStatus;
    private boolean isSlotBooked;

    public PropertyScheduleData(String visitID, String date, String time, String day, String message, String propertyID, String bookingStatus, boolean isSlotBooked) {
        this.visitID = visitID;
        this.date = date;
        this.time = time;
        this.day = day;
        this.message = message;
        this.propertyID = propertyID;
        // Calling equalsIgnoreCase on the literal keeps a null input from throwing. "true" or
        // "TRUE" gives OWNER_ACCEPTED, "false" gives OWNER_REJECTED, and null or any other text
        // gives BOOKED.
        if ("true".equalsIgnoreCase(bookingStatus))
            slotStatus = SlotStatus.OWNER_ACCEPTED;
        else if ("false".equalsIgnoreCase(bookingStatus))
            slotStatus = SlotStatus.OWNER_REJECTED;
        else
            slotStatus = SlotStatus.BOOKED;
        // Stored independently of slotStatus, so bookingStatus "false" with isSlotBooked true
        // yields OWNER_REJECTED and true together.
        this.isSlotBooked = isSlotBooked;
    }


    public String getDate() {
        return date;
    }

    public String getVisitID() {
        return visitID;
    }

    public String getDay() {
        return day;
    }

    public String getMessage() {
        return message;
    }

    public String getPropertyID() {
        return propertyID;
    }

    public SlotStatus getSlotStatus() {
        return slotStatus;
    }

    public String getTime() {
        return time;
    }

    public boolean isSlotBooked() {
        return isSlotBooked;
    }

    @Override
    public String toString() {
        // Omits visitID and prints the status under the label "state".
        return "PropertyScheduleData{" +
                "date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", day='" + day + '\'' +
                ", message='" + message + '\'' +
                ", propertyID='" + propertyID + '\'' +
                ", state='" + slotStatus.name() + '\'' +
                ", isSlotBooked='" + isSlotBooked + '\'' +
                '}';
    }

    public enum SlotStatus {
        BOOKED, OWNER_ACCEPTED, OWNER_REJECTED
    }
}
