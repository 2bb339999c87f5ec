/*
 * In onActivityCreated, takes the property from the "property" argument, or else from
 * AppController's currentProperty, and writes its PG deposit into the card. With no property at
 * all, the card stays visible with its layout's own text.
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

/**
 * Detail-page card of a PG with the lowest deposit across its rooms.
 */
public class DepositCardFragment extends Fragment {

    PropertyItem property;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deposit_card, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("property")) {
            property = (PropertyItem) getArguments().getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }
        if (property != null) {
            TextView depositText = getView().findViewById(R.id.deposit_amount);
            // The string from getPGDeposit is shown as is. No currency prefix or number formatting
            // is added here.
            depositText.setText(property.getPGDeposit());
        }
    }
}
