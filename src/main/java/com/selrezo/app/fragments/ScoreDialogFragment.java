/*
 * Shows two scores from the fragment arguments in a title-less dialog, with a close icon that
 * cancels it.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;

public class ScoreDialogFragment extends DialogFragment {

    TextView lScoreView, cScoreView;
    ImageView closeButton;
    double lScore, cScore;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing key reads as 0.0, the default Bundle.getDouble returns.
        lScore = getArguments().getDouble("lScore");
        cScore = getArguments().getDouble("cScore");
        lScoreView = (TextView) getView().findViewById(R.id.lScore);
        // Concatenation prints the double in Java's default form, so 8 shows as 8.0.
        lScoreView.setText("" + lScore);
        cScoreView = (TextView) getView().findViewById(R.id.cScore);
        cScoreView.setText("" + cScore);
        closeButton = (ImageView) getView().findViewById(R.id.imgView_CloseScoreWindow);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the dialog also dismisses it.
                getDialog().cancel();
            }
        });
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before the dialog's content is set, so the title bar is dropped
        // here at creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nb_dialog_fragment_score, container);
    }
}
