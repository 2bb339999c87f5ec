/*
 * Represents an owner's availability slot: a time range as strings, a slot type, an all-day flag
 * and a last-updated timestamp. The two constructors differ only in whether lastUpdatedDate is
 * given; without it the timestamp stays 0, so such slots sort before any slot with a positive
 * timestamp. compareTo orders slots by lastUpdatedDate alone, so sorting a list puts the oldest
 * updates first.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class ScheduleSlotOwner implements Serializable, Comparable<ScheduleSlotOwner> {
    /**
     * fromTime and toTime are plain strings; no format is checked or parsed here.
     */
    String fromTime, toTime, slotID;
    SlotType slotType;
    boolean allDayAvailable;
    long lastUpdatedDate = 0;

    public ScheduleSlotOwner(String slotID, String fromTime, String toTime, SlotType slotType, boolean allDayAvailable) {
        this.slotID = slotID;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.slotType = slotType;
        this.allDayAvailable = allDayAvailable;
    }

    public ScheduleSlotOwner(String slotID, String fromTime, String toTime, SlotType slotType, boolean allDayAvailable, long lastUpdatedDate) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.slotID = slotID;
        this.slotType = slotType;
        this.allDayAvailable = allDayAvailable;
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getSlotID() {
        return slotID;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public String getToTime() {
        return toTime;
    }

    public boolean isAllDayAvailable() {
        return allDayAvailable;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    @Override
    public String toString() {
        return "ScheduleSlotOwner{" +
                "fromTime='" + fromTime + '\'' +
                ", toTime='" + toTime + '\'' +
                ", slotID='" + slotID + '\'' +
                ", slotType=" + slotType +
                ", allDayAvailable=" + allDayAvailable +
                ", lastUpdatedDate=" + lastUpdatedDate +
                '}';
    }

    /**
     * Compares the timestamps explicitly instead of subtracting them, so no long-to-int overflow
     * can occur; for example, 100 against 250 returns -1. Slots with equal timestamps compare as 0
     * even when their times or ids differ, so a sorted set built on this ordering keeps only one
     * of them.
     */
    @Override
    public int compareTo(ScheduleSlotOwner another) {
        if (this.getLastUpdatedDate() < another.getLastUpdatedDate()) {
            return -1;
        } else if (this.getLastUpdatedDate() == another.getLastUpdatedDate()) {
            return 0;
        } else {
            return 1;
        }
    }

    public enum SlotType {
        WEEKDAY, WEEKEND, EVERYDAY
    }
}
