package com.selrezo.app.activities;

/**
 * Members-injection entry point for ScheduleVisitActivity.
 */
public interface VisitScheduleListener {
    void injectScheduleVisitActivity(ScheduleVisitActivity scheduleVisitActivity);
}
