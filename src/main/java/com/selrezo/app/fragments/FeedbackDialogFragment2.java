/*
 * Shows a feedback dialog with no title bar, holding a name label, a rating bar and a text box,
 * and posts the rating and text to one of two save URLs. onActivityCreated reads the arguments,
 * binds the views, keeps the rating at one or more and registers the submit listener. onClick
 * checks the rating, shows a blocking progress dialog and sends the request through an anonymous
 * ApiRequestHandler. That handler's callbacks read the viewType and propertyId stored earlier. The
 * dialog closes itself only when the string response carries status 200; failures reported through
 * onStringResponse or onError leave it open with an error toast.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDialogFragment2 extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "w4";
    TextView rmNameText;
    RatingBar ratingBar;
    EditText feedbackInput;
    Button submitButton;
    /**
     * Defaults to an empty string and is sent to the server only when viewType is 2.
     */
    private String propertyId = "";

    /**
     * Selects the endpoint in getUrl: 1 and 2 map to the two save URLs, and any other value,
     * including this default 0, yields an empty URL.
     */
    private int viewType = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();

        // Without arguments no view is bound and no click listener is set, so the layout shows but
        // the submit button does nothing.
        if (bundle == null)
            return;

        // getInt returns 0 when "view_type" is absent, which matches neither URL case.
        viewType = bundle.getInt("view_type");
        propertyId = bundle.getString("propertyId", "");
        String rmNmae = bundle.getString("rm_name");
        rmNameText = getView().findViewById(R.id.fragment_feedback_name);
        ratingBar = getView().findViewById(R.id.fragment_feedback_rating_bar);
        feedbackInput = getView().findViewById(R.id.fragment_feedback_edit_text);
        submitButton = getView().findViewById(R.id.fragment_feedback_submit_button);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Sets a floor on the rating: dragging to 0 resets it to 1. setRating fires this
                // listener again with 1, which passes the check, so it does not loop.
                if (v < 1) {
                    ratingBar.setRating(1);
                }
            }
        });
        submitButton.setOnClickListener(this);

        // The name is optional. A missing "rm_name" gives null, and the label is only written when
        // the view was found.
        if (rmNameText != null) {
            rmNameText.setText(rmNmae);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fragment_feedback_submit_button) {
            // The change listener only runs when the rating changes, so a bar still below 1 at
            // submit time is caught here and nothing is sent.
            if (ratingBar.getRating() < 1) {
                AppUtilities2.getInstance().showToastAtOffset(this.getString(R.string.select_minimum_one_star), getActivity(), 112);
            } else {
                // Not cancelable, so the user cannot leave it open over a pending request. Only
                // onStringResponse and onError close it.
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.loading));
                dialog.show();
                new ApiRequestHandler() {

                    @Override
                    public String getUrl() {
                        switch (viewType) {
                            case 1:
                                return ApiUrls.rmFeedbackSaveUrl;
                            case 2:
                                return ApiUrls.rmOwnerFeedbackSaveUrl;
                            default:
                                break;
                        }
                        return "";
                    }

                    // Empty: this request is started with postFormForString, and its result is
                    // handled in onStringResponse.
                    @Override
                    public void onJsonResponse(JSONObject jsonResponse) {

                    }

                    @Override
                    public void onStringResponse(String string) {
                        try {
                            JSONObject object = new JSONObject(string);
                            // optInt returns 0 when "status" is missing or not a number, so such
                            // replies count as failures and the dialog stays open.
                            if (object.optInt("status") == 200) {
                                AppUtilities2.getInstance().showToast(FeedbackDialogFragment2.this.getString(R.string.thank_you), getActivity(), 112);
                                AppUtilities2.getInstance().trackEvent(TAG, "feedback_submit", new HashMap<>());
                                dismiss();
                            } else {
                                AppUtilities2.getInstance().showToastAtOffset(FeedbackDialogFragment2.this.getString(R.string.something_went_wrong_com), getActivity(), 112);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtilities2.getInstance().showToastAtOffset(FeedbackDialogFragment2.this.getString(R.string.something_went_wrong_com), getActivity(), 112);

                        }
                        // Runs after both the success and the failure branches, so the progress
                        // dialog closes whatever the response held.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppUtilities2.getInstance().showToastAtOffset(FeedbackDialogFragment2.this.getString(R.string.something_went_wrong_com), getActivity(), 112);
                        error.printStackTrace();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        // The fields below are added on top of whatever the base map already
                        // holds.
                        Map<String, String> params = super.buildParams();
                        // propertyId is sent only for viewType 2, the URL chosen in getUrl's case
                        // 2.
                        if (viewType == 2) {
                            params.put("propertyId", propertyId);
                        }

                        // The float rating is truncated by the int cast, so 3.5 is sent as "3".
                        // The feedback text is trimmed, so input that is only spaces is sent as an
                        // empty string.
                        params.put("rmRating", "" + (int) ratingBar.getRating());
                        params.put("rmFeedback", "" + feedbackInput.getText().toString().trim());
                        return params;
                    }

                }.postFormForString(1);
            }
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature must be requested before content is added, which is why it is set
        // here on the new dialog and not later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback_fragment, container);
        return rootView;
    }

}
