/*
 * Shows the last screen of the owner-contact signup flow. Its only action is a button that
 * finishes the hosting NBOwnerContactSignupNewFlow activity, using the host reference captured in
 * onAttach.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.selrezo.app.R;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.utilities.CrashLogger;

import callbacks2.SimpleEventListener;

public class OwnerContactSignupFragment extends Fragment implements SimpleEventListener {
    Button contactButton;
    NBOwnerContactSignupNewFlow signupActivity;
    private View rootView;

    @Override
    public void onEvent() {
        // Only logs when the flow reports this page as shown.
        CrashLogger.logError("devlog", "fragmentBecameVisible 4");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be an NBOwnerContactSignupNewFlow; any other activity
        // throws ClassCastException here.
        signupActivity = (NBOwnerContactSignupNewFlow) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard does appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.activity_contact_owner_signup4, container, false);
        contactButton = (Button) rootView.findViewById(R.id.contactButton);

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupActivity.finish();
            }

        });

        CrashLogger.logError("devlog", "ContactOwnerSignupFlowFragment4 oncreateView");
        return rootView;
    }
}
