package com.selrezo.app.models;

/**
 * A date row between the visits of two days in an appointment list.
 */
public class AppointmentDivider {

    private String date;

    public AppointmentDivider(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
