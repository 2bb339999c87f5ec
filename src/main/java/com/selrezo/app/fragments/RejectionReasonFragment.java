/*
 * Collects the reasons a lead is rejected and posts them to the server. When the activity is
 * created, it reads the lead id and an optional visited flag from the arguments, loads the stored
 * reasons from the local database, and builds one checkbox per reason. Checking or unchecking a
 * box adds or removes its label in selectedReasons. An "other" checkbox swaps the list for a
 * free-text field. On submit the input is validated, and submitInterest sends either the free text
 * or the selected labels; a 200 status notifies the listener and dismisses the dialog.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.models.RMCustomerRejectionReason;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import app.contacts.LocalDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RejectionReasonFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private static final String LOG_TAG = "y4";
    /**
     * Stays null unless the arguments carry "visited"; in that case buildParams sends neither
     * visitedReject nor notVisitedReject.
     */
    private Boolean visited;
    ArrayAdapter<RMCustomerRejectionReason> reasonsAdapter;
    String leadId;
    EditText otherReasonInput;
    LinearLayout reasonsContainer;
    CheckBox otherReasonCheckBox;
    Button submitButton, cancelButton;
    /**
     * Replaced in onActivityCreated by the list read from the database; the adapter's rows read
     * their labels from this field by position.
     */
    ArrayList<RMCustomerRejectionReason> reasons = new ArrayList<>();
    /**
     * Holds checkbox label text, not ids, in the order the boxes were checked; getReasonsJson
     * keeps that order.
     */
    ArrayList<String> selectedReasons = new ArrayList<String>();
    RejectionCallback listener;

    /**
     * The caller sets this through setListener: onInterestSubmitted fires after a 200 response,
     * and onLeadDismissed fires from onDestroy.
     */
    public interface RejectionCallback {
        void onInterestSubmitted(String leadID);
        void onLeadDismissed(String leadID);
    }

    private void clearError() {
        otherReasonInput.setError(null);
    }

    /**
     * With "other" checked, only the free text is checked and any ticked list reasons are ignored;
     * otherwise at least one list reason is needed. Example: "other" checked with text "   " trims
     * to empty, so the field gets an error and takes focus. A missing list reason shows a toast
     * instead of a field error, so invalidViews stays empty and focus does not move.
     */
    private boolean validateInput() {
        this.clearError();
        ArrayList<View> invalidViews = new ArrayList<>();
        boolean valid = true;

        if (otherReasonCheckBox.isChecked()) {
            if (TextUtils.isEmpty(otherReasonInput.getText().toString().trim())) {
                valid = false;
                invalidViews.add(otherReasonInput);
                otherReasonInput.setError(getString(R.string.this_field_required));
            }
        } else {
            if(selectedReasons.size() == 0) {
                valid = false;
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.please_enter_reason),getActivity(), 112);
            }
        }

        if (!valid && invalidViews.size() > 0) {
            invalidViews.get(0).requestFocus();
        }

        return valid;
    }

    void addReason(String reason) {
        selectedReasons.add(reason);
    }

    /**
     * ArrayList.remove drops only the first equal string; a label that is not in the list leaves
     * it unchanged.
     */
    void removeReason(String reason) {
        selectedReasons.remove(reason);
    }

    /**
     * Example: checking A, then C, then B, and unchecking C gives ["A","B"]; with nothing checked
     * the result is [].
     */
    JSONArray getReasonsJson() {
        JSONArray arr = new JSONArray();
        for(int i =0; i<selectedReasons.size(); i++) {
            arr.put(selectedReasons.get(i));
        }
        return arr;
    }

    /**
     * Each call to getView passes no convertView and no parent, so every reason gets a freshly
     * inflated row appended to the plain LinearLayout, and all rows stay alive together.
     */
    void populateReasonViews() {
        for (int i = 0; i < reasonsAdapter.getCount(); i++) {
            View reasonView = reasonsAdapter.getView(i, null, null);
            reasonsContainer.addView(reasonView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rejection_reason, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the method returns before any view lookup, so neither button has a
        // handler and the view fields stay null.
        if (args == null) {
            return ;
        }

        // The lead id fills the URL placeholder in getUrl and is handed back through both
        // callbacks.
        leadId = args.getString("rmLeadID");
        if (args.containsKey("visited")) {
            this.visited = args.getBoolean("visited");
        }

        otherReasonCheckBox = (CheckBox) getView().findViewById(R.id.other_reason_checkbox);
        otherReasonCheckBox.setOnCheckedChangeListener(this);

        otherReasonInput = (EditText) getView().findViewById(R.id.other_reason_input);

        submitButton = (Button) getView().findViewById(R.id.submit_button);
        cancelButton = (Button) getView().findViewById(R.id.cancel_button);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The database is opened for reading around this one query and closed right after it.
        LocalDatabase dbSingleton = LocalDatabase.getInstance();
        dbSingleton.openReadDatabase();
        reasons = dbSingleton.getRejectionReasons(RMCustomerRejectionReason.RejectionReasonType.INTERESTED_LEADS);
        dbSingleton.closeDatabase();

        reasonsContainer = (LinearLayout) getView().findViewById(R.id.reason_container);
        // The adapter serves only as a row factory for populateReasonViews and is not attached to
        // any list view here.
        reasonsAdapter = new ArrayAdapter<RMCustomerRejectionReason>(getActivity(), R.layout.item_rm_rejection_reason, reasons) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_rm_rejection_reason, null);
                }

                // The handler records the checkbox's text, which was just set from getDisplayName,
                // so the submitted values are display names.
                final CheckBox reasonCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                reasonCheckBox.setText(reasons.get(position).getDisplayName());
                reasonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            addReason(reasonCheckBox.getText().toString());
                        } else {
                            removeReason(reasonCheckBox.getText().toString());
                        }
                    }
                });
                return convertView;
            }
        };

        populateReasonViews();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the "other" checkbox reaches this listener; each reason checkbox has its own
        // anonymous listener.
        if (buttonView.getId() == R.id.other_reason_checkbox) {
            if (isChecked) {
                // Hiding the list leaves its checkboxes and selectedReasons as they were, so
                // unchecking "other" brings back the earlier picks.
                reasonsContainer.setVisibility(View.GONE);
                otherReasonInput.setVisibility(View.VISIBLE);
                otherReasonInput.requestFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                otherReasonInput.setVisibility(View.GONE);
                reasonsContainer.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The keyboard is closed using the input's window token, which is still valid even
                // though the input is now hidden.
                imm.hideSoftInputFromWindow(otherReasonInput.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel_button:
                dismiss();
                break;

            case R.id.submit_button:
                // If the input is invalid, the dialog stays open with the error shown and no
                // request is sent.
                if(this.validateInput()) {
                    submitInterest();
                }
                break;
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // This runs on every destroy, whether after cancel, after a successful submit or because
        // the host is going away, so the caller also hears onLeadDismissed after
        // onInterestSubmitted.
        if (listener != null) {
            listener.onLeadDismissed(leadId);
        }
        super.onDestroy();
    }

    public void setListener(RejectionCallback listener) {
        this.listener = listener;
    }

    void submitInterest() {
        CrashLogger.logDebug("alex", "submitInterest");
        // The user cannot cancel the progress dialog; only onStringResponse or onError close it,
        // so the screen stays blocked until the request answers or fails.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    // A body that parses but carries another status, or no status at all (optInt
                    // gives 0), shows the retry toast and keeps the dialog open.
                    if (jsonResp.optInt("status") == 200) {
                        if (listener != null) {
                            listener.onInterestSubmitted(leadId);
                        }
                        Map<String, String> param = new HashMap<String, String>();
                        // The same choice as rejectedFeedback in buildParams, read again from the
                        // views when the response arrives; the class's log tag serves as the event
                        // category.
                        param.put("rejection_reasons", otherReasonCheckBox.isChecked() ? otherReasonInput.getText().toString().trim() : getReasonsJson().toString());
                        AppUtilities2.getInstance().trackEvent(LOG_TAG, "event_name", param);
                        dismiss();
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.retry_message), getActivity(), 112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.retry_message), getActivity(), 112);
                }

                // Reached after success, after a non-200 status and after a JSON parse error
                // alike.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                // Builds on the base class's params. rejectedFeedback holds the trimmed free text
                // when "other" is checked, and otherwise the labels as a JSON array string such as
                // ["A","C"].
                Map<String, String> params = super.buildParams();
                params.put("rejectedFeedback", otherReasonCheckBox.isChecked() ? otherReasonInput.getText().toString().trim() : getReasonsJson().toString());
                params.put("reject", "true");
                // true adds visitedReject, false adds notVisitedReject, and null adds neither.
                if(visited != null) {
                    if(visited) {
                        params.put("visitedReject", "true");
                    } else {
                        params.put("notVisitedReject", "true");
                    }
                }
                CrashLogger.logDebug("alex", "submitInterest-------" + getReasonsJson().toString());
                return params;
            }

            @Override
            public String getUrl() {
                // String.replace swaps every occurrence of @leadID in the template for the lead
                // id.
                String rmrmLeadResponseSaveUrl = ApiUrls.rmLeadResponseSaveUrl;
                rmrmLeadResponseSaveUrl = rmrmLeadResponseSaveUrl.replace("@leadID", leadId);
                return rmrmLeadResponseSaveUrl;
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.retry_message), getActivity(), 112);
                error.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.postFormForString(1);
    }

}
