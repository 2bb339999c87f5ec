/*
 * Shows a dialog with no title bar and two tappable rows. A tap on the first row is passed to the
 * listener's onStart and a tap on the second to onStop, and then the dialog closes. The listener
 * comes in through newInstance and lives only in a field of this instance. The click handlers are
 * attached in onActivityCreated, after onCreateView has inflated the layout.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;

import callbacks2.StartStopListener;

public class OptionsDialogFragment extends DialogFragment implements View.OnClickListener{
    StartStopListener listener;
    LinearLayout optionOne, optionTwo;

    /**
     * The listener is stored directly on the new instance and nothing goes into the arguments
     * bundle, so a fragment the system rebuilds later starts with a null listener.
     */
    public static OptionsDialogFragment newInstance(StartStopListener listener) {
        OptionsDialogFragment fragment = new OptionsDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container whenever container is
        // non-null.
        View view = inflater.inflate(R.layout.dialog_options, container);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If onCreateView produced no view, neither row gets a click handler and taps do nothing.
        if (getView() != null) {
            optionOne = (LinearLayout) getView().findViewById(R.id.option_one);
            optionTwo = (LinearLayout) getView().findViewById(R.id.option_two);

            optionOne.setOnClickListener(this);
            optionTwo.setOnClickListener(this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature only takes effect before the window's content is set, so the title is
        // removed here while the dialog is still being built.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss, and one tap fires exactly one callback.
        // A recreated instance has no listener, so it only dismisses.
        if (listener == null) {
            dismiss();
            return;
        }
        // Any other clicked id matches no case and falls through the switch, so no callback runs
        // and the dialog stays open.
        switch (v.getId()) {
            case R.id.option_one:
                listener.onStart();
                dismiss();
                break;

            case R.id.option_two:
                listener.onStop();
                dismiss();
                break;
        }
    }
}
