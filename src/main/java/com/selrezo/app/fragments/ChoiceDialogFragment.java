/*
 * Shows a dialog without a title bar that has two tappable rows. Tapping the first row calls
 * onStart and tapping the second calls onStop on the listener given to newInstance, and either tap
 * then closes the dialog. The rows get their click handler in onActivityCreated, after
 * onCreateView has inflated the layout.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;

import callbacks2.StartStopListener2;

public class ChoiceDialogFragment extends DialogFragment implements View.OnClickListener {
    private LinearLayout secondOption;
    private LinearLayout firstOption;
    private StartStopListener2 callback;

    /**
     * The listener is kept only in a field, not in the arguments bundle, so a copy the system
     * recreates has a null callback and a tap then only dismisses.
     */
    public static ChoiceDialogFragment newInstance(StartStopListener2 listener) {

        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        fragment.callback = listener;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is null when onCreateView returned no view, so the rows are looked up only once
        // an inflated layout exists.
        if (getView() != null) {
            firstOption = (LinearLayout) getView().findViewById(R.id.lnrParam1);
            secondOption = (LinearLayout) getView().findViewById(R.id.lnrParam2);
            firstOption.setOnClickListener(this);
            secondOption.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnrParam1:
                if (callback != null) callback.onStart();
                dismiss();
                break;
            case R.id.lnrParam2:
                if (callback != null) callback.onStop();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_param, container);
    }
}
