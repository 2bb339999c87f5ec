/*
 * Shows a dialog whose inflated layout holds one clickable text view. Tapping that text opens the
 * pay-rent terms page through the shared page-opening utility.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;


import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;
import androidx.fragment.app.DialogFragment;

public class PayRentTermsFragment extends DialogFragment implements OnClickListener {

    private View rootView;
    private TextView termsLink;

    @Override
    public void onClick(View view) {
        // The text view wired in onCreateView is the one view that registers this listener, so
        // every other id falls to the empty default.
        switch (view.getId()) {
            case R.id.go_offline:
                AppUtilities2.getInstance().openPage(getActivity(),
                        "https://www.rentals.example/terms-and-condition?nbPayTermsAndCondition=1", "Pay Rent Terms and Condition open");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_rent_terms_text, container, false);
        termsLink = (TextView) rootView.findViewById(R.id.go_offline);
        // The listener is set again on every inflate, so a recreated view keeps its click
        // behavior.
        termsLink.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
