/*
 * Shows a bottom sheet that cannot be cancelled and has two buttons: one just closes it, the other
 * starts a feedback email through AppUtilities2 and then closes it.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;

public class ContactOptionsSheet extends BottomSheetDialogFragment {
    /**
     * Public no-arg constructor required by the framework. Create instances through newInstance.
     */
    public ContactOptionsSheet() {
    }

    public static ContactOptionsSheet newInstance() {
        return new ContactOptionsSheet();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_contact_option_sheet, container, false);
        // Back press and outside taps no longer close the sheet, so the two buttons below are the
        // way to close it.
        setCancelable(false);
        v.findViewById(R.id.got_it_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog must exist and be showing before dismiss runs, so a repeated tap
                // after it has closed does nothing.
                if (getDialog() != null && getDialog().isShowing())
                    dismiss();
            }
        });

        v.findViewById(R.id.feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subject and body come from string resources, and the email starts before the
                // sheet is dismissed, while getActivity still returns the host.
                AppUtilities2.getInstance().sendFeedbackEmail(getString(R.string.title_activity_help), getString(R.string.contact_us), getActivity());
                if (getDialog() != null && getDialog().isShowing())
                    dismiss();
            }
        });
        return v;
    }

}
