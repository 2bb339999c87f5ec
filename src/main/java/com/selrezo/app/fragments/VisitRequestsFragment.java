/*
 * Fills a detail-page card from a property's visit. onActivityCreated reads the view that
 * onCreateView inflated, so it relies on that order. The property is the "property" argument, else
 * AppController's shared currentProperty.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.Visit;

/**
 * Detail-page card with the user's visit to the property, when one is booked: the visit time,
 * marked when the user booked it themselves.
 */
public class VisitRequestsFragment extends Fragment {

    PropertyItem property;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visit_requests, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When an argument is present, the shared currentProperty is not read at all, even if it
        // holds another property.
        if (getArguments() != null && getArguments().containsKey("property")) {
            property = (PropertyItem) getArguments().getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }
        Visit visit = property == null ? null : property.getVisit();
        // A missing property, a missing visit or a visit without a time all hide the whole card
        // instead of leaving empty text.
        if (visit == null || visit.getTime() == null) {
            getView().setVisibility(View.GONE);
            return;
        }
        TextView visitTime = getView().findViewById(R.id.visit_time);
        TextView visitSource = getView().findViewById(R.id.visit_source);
        visitTime.setText(visit.getTime());
        // Boolean.TRUE.equals treats a null flag as not self-booked without unboxing it.
        visitSource.setVisibility(Boolean.TRUE.equals(visit.isSelfBooked()) ? View.VISIBLE : View.GONE);
    }
}
