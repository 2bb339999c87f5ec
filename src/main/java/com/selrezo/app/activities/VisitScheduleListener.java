package com.selrezo.app.activities;

/**
 * Single-method callback that receives the ScheduleVisitActivity instance raising the event.
 */
public interface VisitScheduleListener {
    void onVisitScheduled(ScheduleVisitActivity scheduleVisitActivity);
}
