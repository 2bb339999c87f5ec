/*
 * Shows a read-only list of the rejection reasons stored on a lead, which is passed as the
 * serializable "rmLead" argument. onActivityCreated dismisses the dialog when there are no
 * arguments and shows the empty view when the lead is null. Otherwise it builds an adapter over
 * the lead's reasons, and populateReasons appends one row per reason to a plain container or
 * switches to the empty view when the list has no entries.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.utilities.CrashLogger;

public class RejectionReasonsFragment extends DialogFragment {
    private static final String LOG_TAG = "z4";
    private ArrayAdapter<String> reasonsAdapter;
    RMLead lead;
    LinearLayout reasonsContainer;
    TextView emptyView;

    /**
     * Needs reasonsAdapter, emptyView and reasonsContainer to be set first, which
     * onActivityCreated does before calling it. Each getView call passes no convertView, so every
     * row is newly inflated.
     */
    void populateReasons() {
        if(reasonsAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            reasonsContainer.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < reasonsAdapter.getCount(); i++) {
                View reasonView = reasonsAdapter.getView(i, null, null);
                reasonsContainer.addView(reasonView);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rejected_reason, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the dialog logs, closes itself and returns before any view or the lead
        // is looked up.
        if (args == null) {
            CrashLogger.logDebug(LOG_TAG, "Bundle not supplied");
            dismiss();
            return ;
        } else {
            reasonsContainer = (LinearLayout) getView().findViewById(R.id.rejected_reason_container);
            emptyView = (TextView) getView().findViewById(R.id.empty_view);
            lead = (RMLead) args.getSerializable("rmLead");
        }
        // A missing or null "rmLead" entry shows the empty view and builds no adapter.
        if(lead == null) {
            emptyView.setVisibility(View.VISIBLE);
            reasonsContainer.setVisibility(View.GONE);
        } else {
            // Because getView is overridden, rows are inflated from item_rm_rejected_reason and
            // their text is read straight from the lead's list by position.
            reasonsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_rm_rejection_reason, lead.getRejectionReasons() ) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.item_rm_rejected_reason, null);
                    }

                    TextView reasonText = (TextView) convertView.findViewById(R.id.reason_text);
                    reasonText.setText(lead.getRejectionReasons().get(position));
                    return convertView;
                }
            };

            populateReasons();

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removing the title here, before the content is set, is what lets requestFeature take
        // effect.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

}
