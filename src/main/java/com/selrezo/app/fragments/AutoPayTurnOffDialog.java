/*
 * Shows a dialog that cannot be dismissed and asks the user to turn off AutoPay for the
 * subscription id given in the "subscription_id" argument. The yes button opens an
 * ActionDialogFragment. Its onCancel callback sends the POST that cancels the subscription, while
 * its onConfirm callback only records an event. The back button and the system back key both
 * finish the host activity. A reply with statusCode 200 notifies the TurnOffListener and dismisses
 * the dialog.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import org.json.JSONObject;

public class AutoPayTurnOffDialog extends DialogFragment implements View.OnClickListener {

    private Button yesButton, backButton;

    /**
     * Stays empty if no argument was given, and turnOffAutoPay then shows an error toast instead
     * of calling the server.
     */
    private String subscriptionId = "";

    private TurnOffListener listener;

    public AutoPayTurnOffDialog() {
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.back);
        yesButton = view.findViewById(R.id.yes_btn);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    private void turnOffAutoPay() {
        if (TextUtils.isEmpty(subscriptionId)) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getContext(), 112);
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Turning off AutoPay...");
        progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.rentCancelSubscriptionUrl.replace("@subscriptionId", subscriptionId);
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        // The "data" text is shown for every reply, success or not. optString
                        // gives "" when the field is absent.
                        String errorMessage = json.optString("data");
                        AppUtilities2.getInstance().showToast(errorMessage, getContext2(), 112);
                        // optInt gives 0 when "statusCode" is absent, which takes the failure
                        // branch.
                        int statusCode = json.optInt("statusCode");

                        // Without a listener, a 200 reply neither notifies anyone nor dismisses,
                        // so the dialog stays open.
                        if (statusCode == 200) {
                            if (listener != null) {
                                if (getActivity() != null && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                listener.onTurnedOff();
                                dismiss();
                            }
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getContext2(), 112);
                        }
                    }
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                } finally {
                    if (getContext2() != null && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }.postFormForString(Request.Method.POST);
    }

    public void setListener(TurnOffListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Finishes the whole host activity, not just this dialog.
                getActivity().finish();
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "GoBack-DetailScreen");
                break;
            case R.id.yes_btn:
                ActionDialogFragment actionDialogFragment = new ActionDialogFragment();
                // Only onCancel runs turnOffAutoPay. onConfirm records an analytics event and
                // nothing else.
                actionDialogFragment.setActionListener(new ActionDialogFragment.ActionListener() {
                    @Override
                    public void onConfirm() {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "CancelTurnOff-DetailScreen");
                    }

                    @Override
                    public void onCancel() {
                        turnOffAutoPay();
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "ReallyTurnOff-DetailScreen");
                    }
                });
                actionDialogFragment.show(getFragmentManager(), "AutoPayTurnOff");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "TurnOff-DetailScreen");
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The back key is overridden to finish the activity, matching the back button.
        return new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                getActivity().finish();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_autopay_turnoff, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces full width, because a default dialog window wraps its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taps outside the dialog and the back key cannot dismiss it through the DialogFragment.
        setCancelable(false);
        bindViews(view);
        setClickListeners();

        // The id is read after the views are bound. It is used only from a click, so it is always
        // set before turnOffAutoPay can run.
        if (getArguments() != null) {
            subscriptionId = getArguments().getString("subscription_id", "");
        }
    }

    public interface TurnOffListener {
        void onTurnedOff();
    }

}
