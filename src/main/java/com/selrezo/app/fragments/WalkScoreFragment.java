/*
 * Fills a detail-page card with a property's commute text and type. As in the visit card,
 * onActivityCreated works on the view that onCreateView inflated, and it takes the "property"
 * argument before AppController's shared currentProperty.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;

/**
 * Detail-page card with the property's commute: the commute text and its type. The card hides
 * itself when the property has no commute.
 */
public class WalkScoreFragment extends Fragment {

    PropertyItem property;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walk_score, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With an argument present, the shared currentProperty is not consulted.
        if (getArguments() != null && getArguments().containsKey("property")) {
            property = (PropertyItem) getArguments().getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }
        // TextUtils.isEmpty counts both null and "" as empty, so either one hides the whole card.
        if (property == null || TextUtils.isEmpty(property.getCommute())) {
            getView().setVisibility(View.GONE);
            return;
        }
        TextView commuteText = getView().findViewById(R.id.commute_text);
        TextView commuteTypeText = getView().findViewById(R.id.commute_type);
        commuteText.setText(property.getCommute());
        // Only the commute text is checked; the type is shown as the property holds it.
        commuteTypeText.setText(property.getCommuteType());
    }
}
