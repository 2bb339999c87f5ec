/*
 * Collects rejection reasons for a lead and posts them to the server. onActivityCreated reads the
 * lead id from the arguments, loads the new-lead rejection reasons from the local database and
 * renders each as a checkbox row; checking or unchecking a row adds or removes its text in
 * selectedReasons. A separate other-reason checkbox swaps the list for a free-text input. Submit
 * validates, then posts either the typed text or the checked texts as a JSON array. On a success
 * status the listener gets onRejected and the dialog closes, while any other way out reports
 * onCancelled from onDestroy.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.contacts.LocalDatabase;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.models.RMCustomerRejectionReason;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RejectLeadDialogFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set by the host through setListener; when it is null neither callback fires and submitted
     * stays false.
     */
    RejectLeadListener listener;
    CheckBox otherReasonCheckBox;
    EditText otherReasonInput;
    LinearLayout reasonsContainer;
    Button submitButton, cancelButton;
    String leadId;
    private static final String TAG = "A4";
    /**
     * Holds the display texts of checked rows in check order; unchecking removes one matching
     * entry.
     */
    ArrayList<String> selectedReasons = new ArrayList<>();
    /**
     * True only after a successful submit with a listener set; onDestroy reads it to decide
     * whether to report a cancel.
     */
    public boolean submitted = false;

    private ArrayAdapter<RMCustomerRejectionReason> reasonsAdapter;
    private ArrayList<RMCustomerRejectionReason> rejectionReasons = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments no view is wired and no reasons are loaded.
        if (args == null) {
            return;
        }
        leadId = args.getString("rmLeadID");
        otherReasonCheckBox = (CheckBox) getView().findViewById(R.id.checkbox_showOtherReason);
        // The listener is set before populateReasons, so its setChecked call there also switches
        // the dialog to the text input.
        otherReasonCheckBox.setOnCheckedChangeListener(this);
        otherReasonInput = (EditText) getView().findViewById(R.id.input_otherReason);
        reasonsContainer = (LinearLayout) getView().findViewById(R.id.container_rejectReasons);
        submitButton = (Button) getView().findViewById(R.id.button_submitRejectReasons);
        cancelButton = (Button) getView().findViewById(R.id.button_cancelReject);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        // The database is opened only for this read and closed before the adapter is built.
        localDatabase.openReadDatabase();
        rejectionReasons = localDatabase.getRejectionReasons(RMCustomerRejectionReason.RejectionReasonType.NEW_LEADS);
        localDatabase.closeDatabase();
        reasonsAdapter = new ArrayAdapter<RMCustomerRejectionReason>(getActivity(), R.layout.nb_dialog_row_checkbox, rejectionReasons) {
            // Rows are built by calling this directly from populateReasons with no convertView or
            // parent, so each row is freshly inflated and never recycled.
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    android.content.Context ctx = getContext();
                    LayoutInflater vi = (LayoutInflater) ctx.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

                    view = vi.inflate(R.layout.nb_dialog_row_checkbox, null);

                }

                final CheckBox reasonCheckBox = (CheckBox) view.findViewById(R.id.checkbox_rejectReason);
                reasonCheckBox.setText(rejectionReasons.get(position).getDisplayName());
                reasonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The checkbox text, not a separate code, is what gets stored and
                            // later sent.
                            addReason(reasonCheckBox.getText().toString());

                        } else {
                            removeReason(reasonCheckBox.getText().toString());
                        }
                    }
                });

                return view;
            }
        };
        populateReasons();
    }

    private void clearOtherError() {
        otherReasonInput.setError(null);
    }

    /**
     * With other reason checked, only the trimmed text counts and checked rows are ignored;
     * otherwise at least one row must be checked, reported as a toast rather than as a field
     * error.
     */
    private boolean validate() {
        clearOtherError();
        boolean formIsValid = true;
        ArrayList<View> viewsToFocus = new ArrayList<>();
        if (otherReasonCheckBox.isChecked()) {
            String otherReason = otherReasonInput.getText().toString().trim();
            if (TextUtils.isEmpty(otherReason)) {
                viewsToFocus.add(otherReasonInput);
                formIsValid = false;
                otherReasonInput.setError(getString(R.string.error_rejectLeadReasonMissing));

            }
        } else {
            if (selectedReasons.size() == 0) {
                formIsValid = false;
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_rejectLeadNoReasons), getActivity(), 112);
            }

        }
        if (!formIsValid) {
            if (viewsToFocus.size() > 0) {
                // Only the text input is ever queued for focus, so a failure with no checked rows
                // focuses nothing.
                viewsToFocus.get(0).requestFocus();
            }
        }
        return formIsValid;
    }

    void addReason(String reasonCode) {
        selectedReasons.add(reasonCode);
        CrashLogger.logVerbose(TAG, "selected Reasons: " + selectedReasons.toString() + " json: " + reasonsJson().toString());

    }

    /**
     * Builds a JSON array of the checked texts in order; two checked rows give a two-string array
     * such as ["A","B"], and none give [].
     */
    JSONArray reasonsJson() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedReasons.size(); i++) {
            jsonArray.put(selectedReasons.get(i));
        }
        return jsonArray;
    }

    void removeReason(String reasonCode) {
        selectedReasons.remove(reasonCode);
        CrashLogger.logVerbose(TAG, "selected reasons: " + selectedReasons.toString() + " json: " + reasonsJson().toString());
    }

    void populateReasons() {

        // With no reasons in the database the other-reason box is checked and hidden, so typed
        // text is the only way to submit.
        if (reasonsAdapter.getCount() == 0) {
            otherReasonCheckBox.setChecked(true);
            otherReasonCheckBox.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < reasonsAdapter.getCount(); i++) {

            View v = reasonsAdapter.getView(i, null, null);
            reasonsContainer.addView(v);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, so it is done while the
        // dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nb_dialog_fragment_reject_lead_form, container);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_showOtherReason:
                // The keyboard is shown so typing can start at once, and hidden again when the
                // list comes back.
                if (isChecked) {
                    reasonsContainer.setVisibility(View.GONE);
                    otherReasonInput.setVisibility(View.VISIBLE);
                    otherReasonInput.requestFocus();
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                } else {
                    otherReasonInput.setVisibility(View.GONE);
                    reasonsContainer.setVisibility(View.VISIBLE);
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(otherReasonInput.getWindowToken(), 0);
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submitRejectReasons:
                if (validate()) {
                    submitReasons();
                }
                break;
            case R.id.button_cancelReject:
                // Dismissing destroys the fragment, and onDestroy then reports the cancel.
                dismiss();
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        // Any destroy without a successful submit reports a cancel, including the cancel button
        // and back. Nothing is reported when no listener is set or the activity is being
        // recreated for a configuration change.
        if (!submitted && listener != null
                && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            listener.onCancelled(leadId);
        }
        super.onDestroy();
    }

    public void setListener(RejectLeadListener listener) {
        this.listener = listener;
    }

    void submitReasons() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until onError or onStringResponse closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.show();
        new ApiRequestHandler() {

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.rejectLeadSubmitFail), getActivity(), 112);
                error.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // The reply body must be JSON with status 200; a missing status reads as 0 and
                    // a body that is not JSON lands in the catch, and both show the failure toast.
                    if (jsonObject.optInt("status") == 200) {
                        AppUtilities2.getInstance().showToast("Thank you for your response.", getActivity(), 112);
                        if (listener != null) {
                            // Set before onRejected and dismiss, so onDestroy does not also report
                            // a cancel.
                            submitted = true;
                            listener.onRejected(leadId);
                        }
                        Map<String, String> tapReasonsMap = new HashMap<>();
                        // Logs the same feedback text that buildParams sent.
                        tapReasonsMap.put("rejection_reasons",otherReasonCheckBox.isChecked()?otherReasonInput.getText().toString().trim():reasonsJson().toString());
                        AppUtilities2.getInstance().trackEvent(TAG,"reject_lead_form_submit",tapReasonsMap);
                        dismiss();
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.rejectLeadSubmitFail), getActivity(), 112);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.rejectLeadSubmitFail), getActivity(), 112);

                }
                // Runs after every branch, whether the reply parsed or not.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public String getUrl() {
                // Fills the lead id into the @leadID placeholder of the save URL.
                return ApiUrls.rmLeadResponseSaveUrl.replace("@leadID", leadId);
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // Same choice as validate: the typed text when other reason is checked, otherwise
                // the JSON array of checked texts.
                params.put("rejectedFeedback", otherReasonCheckBox.isChecked() ? otherReasonInput.getText().toString().trim() : reasonsJson().toString());
                params.put("reject", "true");
                return params;
            }
        }.postFormForString(1);
    }

    /**
     * onRejected follows a successful submit; onCancelled comes from onDestroy for any other close
     * outside a configuration change.
     */
    public interface RejectLeadListener {
        void onRejected(String leadId);

        void onCancelled(String leadId);
    }
}
