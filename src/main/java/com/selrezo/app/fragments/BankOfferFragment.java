/*
 * Works out which property to show, then either hides the whole card or fills in its text and tap
 * action. The property comes from the "property" argument, or from AppController's currentProperty
 * if there is no argument. The work happens in onActivityCreated, after onCreateView has inflated
 * the layout, so getView() is available there. A verified loan gets a different label from one
 * that is only available.
 */
package com.selrezo.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBApplyLoanInfoActivity;
import com.selrezo.app.models.PropertyItem;

/**
 * Detail-page card offering a home loan for the property. It shows only when a loan is available
 * for it; a tap opens the loan application with the property.
 */
public class BankOfferFragment extends Fragment {

    PropertyItem property;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_offer, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument wins over the shared current property, so a host can show the card for a
        // property other than the one AppController holds.
        if (getArguments() != null && getArguments().containsKey("property")) {
            property = (PropertyItem) getArguments().getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }
        // Both a missing property and one without a loan end here, before any label or listener is
        // set. The root view is hidden rather than the fragment being removed.
        if (property == null || !property.isLoanAvailable()) {
            getView().setVisibility(View.GONE);
            return;
        }
        TextView offerText = getView().findViewById(R.id.bank_offer_text);
        offerText.setText(property.isLoanVerified() ? R.string.loan_verified_property : R.string.home_loan_available);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NBApplyLoanInfoActivity.class);
                // The same property object resolved above is passed on to the loan screen under
                // the same "property" key.
                intent.putExtra("property", property);
                startActivity(intent);
            }
        });
    }
}
