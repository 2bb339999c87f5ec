/*
 * Shows two tabs, visits then schedules, each an appointment list fragment. Each tab's fragment is
 * built from the matching set of appointments, row objects, positions, types and titles. The
 * caller prepares all ten lists, and the adapter only stores them and hands each set to the right
 * fragment's newInstance.
 */
package com.selrezo.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrezo.app.fragments.AppointmentListFragment;
import com.selrezo.app.fragments.AppointmentListFragment2;
import com.selrezo.app.models.Appointment;

import java.util.ArrayList;
import java.util.List;
import androidx.fragment.app.FragmentPagerAdapter;

public class VisitsSchedulesPagerAdapter extends FragmentPagerAdapter {

    /**
     * These empty initial lists are replaced by the constructor's arguments, so the adapter works
     * on the caller's own lists.
     */
    List<Appointment> scheduleAppointments = new ArrayList<>();

    List<Appointment> visitAppointments = new ArrayList<>();

    List<Object> scheduleObjects = new ArrayList<>();

    List<Object> visitObjects=new ArrayList<>();
    List<Integer> schedulePositions = new ArrayList<>();

    List<Integer> visitPositions=new ArrayList<>();
    List<Integer> scheduleTypes = new ArrayList<>();
    List<Integer> visitTypes=new ArrayList<>();
    List<String> scheduleTitles = new ArrayList<>();

    List<String> visitTitles;
    /**
     * Parameter order is not symmetric. Visits come before schedules for the objects and types,
     * but schedules come first for the appointments, positions and titles, so callers must match
     * this order exactly.
     */
    public VisitsSchedulesPagerAdapter(FragmentManager fm, List<Appointment> scheduleAppointments,
                                       List<Appointment> visitAppointments, List<Object> visits, List<Object> schedules,
                                       List<Integer> schedulePositions,
                                       List<Integer> visitPositions,
                                       List<Integer> visitTypes, List<Integer> scheduleTypes,
                                       List<String> scheduleTitles,
                                       List<String> visitTitles) {
        super(fm);
        this.scheduleAppointments = scheduleAppointments;
        this.visitAppointments=visitAppointments;
        this.visitObjects=visits;
        this.scheduleObjects=schedules;
        this.schedulePositions=schedulePositions;
        this.visitPositions=visitPositions;
        this.visitTypes=visitTypes;
        this.scheduleTypes=scheduleTypes;
        this.scheduleTitles=scheduleTitles;
        this.visitTitles=visitTitles;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page 0 is titled "Visits", and page 1 or any other position is titled "Schedules".
        switch (position) {
            case 0 :
                return "Visits";
            case 1 :
                return "Schedules";
        }
        return "Schedules";
    }

    @Override
    public Fragment getItem(int position) {
        // Visits use AppointmentListFragment while schedules use AppointmentListFragment2, and any
        // position other than 0 or 1 falls back to the schedules page.
        switch (position) {
            case 0 :
                return AppointmentListFragment.newInstance(visitAppointments,visitObjects,visitPositions,visitTypes,visitTitles);
            case 1 :
                return AppointmentListFragment2.newInstance(scheduleAppointments,scheduleObjects,schedulePositions,scheduleTypes,scheduleTitles);
        }
        return AppointmentListFragment2.newInstance(scheduleAppointments,scheduleObjects,schedulePositions,scheduleTypes,scheduleTitles);
    }

}
