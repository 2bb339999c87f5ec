/*
 * Final step of an owner contact signup flow. The fragment binds to its host activity on attach
 * and inflates a screen whose single button closes that activity. It also records a log entry when
 * told through the event listener callback that it has become visible. The host must be the signup
 * flow activity, because the attach step casts to it.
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

public class OwnerContactSignupFragment2 extends Fragment implements
		SimpleEventListener {
	private View rootView;
	NBOwnerContactSignupNewFlow signupFlow;
	Button nextButton;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The Next button closes the activity stored here, and attach always runs before the view
		// exists, so the reference is set before any click can happen.
		signupFlow = (NBOwnerContactSignupNewFlow) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resize mode shrinks the window for the keyboard instead of panning it, and the hidden
		// state keeps the keyboard closed when this step appears.
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		rootView = inflater.inflate(R.layout.ownercontactsignup_fragment2,
				container, false);
		nextButton = (Button) rootView.findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing the host ends the whole flow rather than moving on to another
				// fragment.
				signupFlow.finish();
				
			}
		});
		return rootView;
	}

	@Override
	public void onEvent() {
		// Only records a log entry and changes no state.
		CrashLogger.logError("deekshant", "fragmentBecameVisible 6");
	}

}
