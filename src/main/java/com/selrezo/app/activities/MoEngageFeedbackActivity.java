/*
 * Shows a feedback form, rejects a blank message, and posts the text as a form to the user
 * feedback endpoint. onCreate sets the layout, then binds views, applies fonts and attaches
 * listeners in that order, because the last two steps use the view fields that binding fills.
 * Submit validates the text and calls submitFeedback, which shows a blocking progress dialog and
 * sends the request through an anonymous handler. On success or error, the handler records a
 * custom event, shows a toast, dismisses the dialog and closes the screen. Cancel and the close
 * area simply finish the activity.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrezo.app.R;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import base.BaseActivity;

public class MoEngageFeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references stay null until bindViews has run inside onCreate.
     */
    private TextView submitButton, cancelButton;

    private LinearLayout closeButton;
    private TextInputEditText messageInput;
    private TextInputLayout messageLayout;

    /**
     * Apply custom fonts to the buttons.
     */
    private void applyTypefaces(){
        // Both fonts are loaded from assets, but only the semibold one is applied, to the two
        // buttons.
        Typeface tfNormal = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        Typeface tfBold = Typeface.createFromAsset(getAssets(), "SourceSansPro-Semibold.ttf");

        submitButton.setTypeface(tfBold);
        cancelButton.setTypeface(tfBold);
    }

    /**
     * All three controls route to this activity's onClick, which dispatches on the view id.
     */
    private void attachClickListeners(){
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, otherwise findViewById finds none of these views.
     */
    private void bindViews() {
        messageInput = findViewById(R.id.messageInput);
        messageLayout = findViewById(R.id.messageLayout);
        closeButton = findViewById(R.id.closeButtonsLayout);
        submitButton = findViewById(R.id.submitButton);
        cancelButton = findViewById(R.id.cancelButton);

        // Both buttons share the grey rectangle background and differ only in text color.
        submitButton.setTextColor(getResources().getColor(R.color.colorBlack));
        cancelButton.setTextColor(getResources().getColor(R.color.cancel_color));
        submitButton.setBackground(getResources().getDrawable(R.drawable.grey_rect));
        cancelButton.setBackground(getResources().getDrawable(R.drawable.grey_rect));
    }

    @Override
    protected String getScreenName() {
        return "MoEngageFeedbackActivity";
    }

    /**
     * feedbackText arrives from onClick already trimmed and non-empty.
     */
    void submitFeedback(String feedbackText){
        // Show Progress Dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until one of the request callbacks
        // dismisses it and finishes the activity.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.userFeedbackAppUrl;
            }

            @Override
            public void onStringResponse(String response) {
                //Publish Event
                Map<String, String> eventAttrs = new HashMap<>();
                eventAttrs.put("source", "moengage");
                // Success and failure record the same custom event category with the same source
                // attribute and differ only in the event name.
                AppUtilities2.getInstance().trackCustomEvent("cne_custom_event", "MOENGAGE_FEEDBACK_SUBMITTED", eventAttrs);
                AppUtilities2.getInstance().showToast(getString(R.string.feedback_success), MoEngageFeedbackActivity.this, 112);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onError(VolleyError error) {
                // A failed request also closes the form, so the typed text is not kept for another
                // attempt.
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_getting_data), MoEngageFeedbackActivity.this, 112);
                //Publish Event
                Map<String, String> eventAttrs = new HashMap<>();
                eventAttrs.put("source", "moengage");
                AppUtilities2.getInstance().trackCustomEvent("cne_custom_event", "MOENGAGE_FEEDBACK_FAILED", eventAttrs);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the handler's base parameters, then adds the source tag and the
                // message content.
                Map<String, String> params = super.buildParams();
                params.put("source", "moengage");
                // Content is clipped to at most 5000 characters: a 7200-character message sends
                // its first 5000, and a 300-character one is sent whole.
                int length = (feedbackText.length() <= 5000) ? feedbackText.length() : 5000;
                String clippedFeedbackContent = feedbackText.substring(0, length);
                params.put("content", clippedFeedbackContent);
                return params;
            }
        };

        // Starts the request; the result comes back through onStringResponse or onError.
        apiRequestHandler.postFormForString(1);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.submitButton:
                // Clears the error left by a previous attempt before validating again.
                messageLayout.setErrorEnabled(false);
                String mEmailAddress = messageInput.getText().toString();
                // Whitespace-only input counts as empty: "   " trims to "", so the mandatory-field
                // error appears and nothing is sent.
                if (TextUtils.isEmpty(mEmailAddress.trim())) {
                    messageLayout.setErrorEnabled(true);
                    messageLayout.setError(getString(R.string.err_mandatory));
                    messageInput.requestFocus();
                } else {
                    // The field is read again and trimmed, so leading and trailing spaces are
                    // never sent.
                    submitFeedback(messageInput.getText().toString().trim());
                }

                break;
            // The close area and the cancel button both just finish the screen.
            case R.id.closeButtonsLayout:
                finish();
                break;
            case R.id.cancelButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set layout for this activity
        setContentView(R.layout.moengage_feedback_form);

        // Bind Views
        bindViews();

        // Apply Custom Fonts to the layout
        applyTypefaces();

        // Attach click listeners to action items.
        attachClickListeners();
    }
}
