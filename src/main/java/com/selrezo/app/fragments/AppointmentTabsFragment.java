/*
 * Shows the appointments screen: a toolbar with a black-tinted back arrow, and tabs bound to a
 * ViewPager. The pager's pages come from VisitsSchedulesPagerAdapter, which is given all ten lists
 * that newInstance stored by reference. The lists are read only in onActivityCreated, so they must
 * be assigned before the view is created. Selecting home finishes the host activity.
 */
package com.selrezo.app.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.R;
import com.selrezo.app.adapters.VisitsSchedulesPagerAdapter;
import com.selrezo.app.models.Appointment;

import java.util.ArrayList;
import java.util.List;

public class AppointmentTabsFragment extends Fragment {
  List<Appointment> upcomingAppointments = new ArrayList<>();
  List<Appointment> pastAppointments = new ArrayList<>();
  List<Object> upcomingItems = new ArrayList<>();
  List<Object> pastItems = new ArrayList<>();
  List<Integer> upcomingTypes = new ArrayList<>();
  List<Integer> pastTypes = new ArrayList<>();
  List<Integer> upcomingOffsets = new ArrayList<>();
  List<Integer> pastOffsets = new ArrayList<>();
  List<String> upcomingLabels = new ArrayList<>();
  List<String> pastLabels = new ArrayList<>();

  /**
   * The parameter order puts pastItems before upcomingItems and pastOffsets before
   * upcomingOffsets. Nothing is saved in arguments, so a recreated instance holds empty lists.
   */
  public static AppointmentTabsFragment newInstance(List<Appointment> upcomingAppointments,
      List<Appointment> pastAppointments, List<Object> pastItems, List<Object> upcomingItems,
      List<Integer> upcomingTypes, List<Integer> pastTypes, List<Integer> pastOffsets,
      List<Integer> upcomingOffsets, List<String> upcomingLabels, List<String> pastLabels) {
    AppointmentTabsFragment f = new AppointmentTabsFragment();
    f.upcomingAppointments = upcomingAppointments;
    f.pastAppointments = pastAppointments;
    f.upcomingItems = upcomingItems;
    f.pastItems = pastItems;
    f.upcomingTypes = upcomingTypes;
    f.pastTypes = pastTypes;
    f.upcomingOffsets = upcomingOffsets;
    f.pastOffsets = pastOffsets;
    f.upcomingLabels = upcomingLabels;
    f.pastLabels =pastLabels;
    return f;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.visit_appointment_list_activity, container,
        false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Toolbar toolbar = (Toolbar) getView().findViewById(R.id.nb_appointmentlist_toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    toolbar.setTitle("My Appointments");

    Drawable drawable = getResources().getDrawable(R.drawable.ic_back_arrow);
    // SRC_ATOP keeps the arrow's shape from its alpha channel and paints it in the nb_black color.
    drawable.setColorFilter(getResources().getColor(R.color.nb_black), PorterDuff.Mode.SRC_ATOP);
    toolbar.setNavigationIcon(drawable);

    TabLayout layout = (TabLayout) getView().findViewById(R.id.nb_appointmentlist_tablayout);
    ViewPager pager = (ViewPager) getView().findViewById(R.id.nb_appointmentlist_viewpager);
    // Using the child fragment manager ties the page fragments to this fragment's lifecycle. The
    // argument order mirrors newInstance and must match the adapter constructor's parameters.
    pager.setAdapter(
        new VisitsSchedulesPagerAdapter(getChildFragmentManager(), upcomingAppointments, pastAppointments,
            pastItems, upcomingItems, upcomingTypes, pastTypes, pastOffsets, upcomingOffsets, upcomingLabels, pastLabels));
    // One tab is built for each pager page, with titles taken from the adapter.
    layout.setupWithViewPager(pager);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case android.R.id.home:
        // Finishes the whole host activity rather than popping this fragment.
        getActivity().finish();
        return true;

      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
