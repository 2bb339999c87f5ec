/*
 * Sends a report about one listing to the server and closes itself. onCreate reads the reason and
 * the property from the intent, backs out when no property came, then binds views and listeners.
 * Submit builds an ApiRequestHandler whose getUrl and buildParams choose, by product type, either
 * a commercial endpoint and field set or a per-property public endpoint. Each branch of the string
 * response handler shows a toast and finishes the screen.
 */
package com.selrezo.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for reporting a listing. The reason passed in the intent preselects a radio button; the
 * radio ticked at submit is sent as the report type.
 */
public class NBReportPropertyActivity extends ToolbarActivity {

    private static final String logTag = "NBReportPropertyActivity";
    @Override
    protected Integer getLayoutResId() {
        return R.layout.nb_report_property_new;
    }

    @Override
    protected String getScreenName() {
        return "NBReportPropertyActivity";
    }

    /**
     * Listing being reported; its product type picks the endpoint and the parameter names.
     */
    PropertyItem property;

    TextView titleText, subtitleText, commentsLabel;
    RadioButton goneRadio,wrongRadio,brokerRadio;

    EditText commentsEditText;
    Button submitButton;
    ImageView closeButton;
    /**
     * Reason from the intent. It is replaced at submit by the ticked radio's code, and sent as is
     * when no radio is ticked.
     */
    String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reason = getIntent().getStringExtra("reason");
        property = (PropertyItem) getIntent().getSerializableExtra("property");
        // Without a property there is nothing to report, so the screen backs out before any view
        // is bound.
        if (property == null) {
            CrashLogger.logDebug(logTag, "No Property found");
            onBackPressed();
            return;
        }
        bindViews();
        bindListeners();
        if (property != null) {
            // For sale listings the gone option reads Sold Out, but the code sent for it is still
            // GONE.
            if (property.getProductType().equals(PropertyItem.ProductType.BUY))
                goneRadio.setText("Sold Out");
        }
    }

    /**
     * Submit starts the network report; close finishes without sending anything.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                sendAbuseReport();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        titleText = findViewById(R.id.nb_report_property_title_text);
        subtitleText = findViewById(R.id.nb_report_property_desc_text);
        commentsLabel = findViewById(R.id.nb_report_property_comments_text);
        goneRadio = findViewById(R.id.nb_report_property_gone_radio);
        wrongRadio = findViewById(R.id.nb_report_property_wrong_radio);
        brokerRadio = findViewById(R.id.report_property_broker_radio);
        commentsEditText = findViewById(R.id.nb_report_property_comments_edittext);
        submitButton = findViewById(R.id.nb_report_property_submit_button);
        closeButton = findViewById(R.id.nb_report_property_close);

        // Matches by substring in the order GONE, WRONG, BROKER, so a reason containing more than
        // one of these ticks the first match. An unmatched reason leaves no radio ticked. reason
        // must be non-null here because contains is called on it.
        if(reason.contains("GONE")){
            goneRadio.setChecked(true);
        } else if(reason.contains("WRONG")){
            wrongRadio.setChecked(true);
        }else if(reason.contains("BROKER")){
            brokerRadio.setChecked(true);
        }

    }


    private void sendAbuseReport() {
        CrashLogger.logInfo("alex", "sendAbuseReport is called");
        // Maps the ticked radio to its code; for example, with wrongRadio ticked, reason becomes
        // "WRONG".
        reason = goneRadio.isChecked() ? "GONE" : wrongRadio.isChecked() ? "WRONG" : brokerRadio.isChecked() ? "BROKER" : reason;
        ApiRequestHandler apiRequestHandler;

        apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logInfo("alex", "sendAbuseReport onResponse " + response);
                try {
                    final JSONObject object = new JSONObject(response);
                    // A response without "message" throws here and is handled like an error. Any
                    // message other than "success" shows the error toast and closes the screen.
                    final String message = object.getString("message");
                    if (message.equalsIgnoreCase("success")) {
                        AppUtilities2.getInstance().showCustomToast("Your request has been submitted.", getApplicationContext(), 112);
                        finish();
                    } else {
                        AppUtilities2.getInstance().showCustomToast("Some error occured,please try again.", getApplicationContext(), 112);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtilities2.getInstance().showCustomToast("Some error occured,please try again.", getApplicationContext(), 112);
                    finish();
                }
                if (response == null) {

                    finish();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public String getUrl() {
                // Commercial rent and buy listings go to a fixed URL and carry the id as a
                // parameter. All others put the id in the path, as publicUrl + id + "/report".
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    return ApiUrls.abuseReportNewV1Url;

                } else
                    return ApiUrls.publicUrl + property.getPropertyID() + "/report";
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the handler's default parameters and adds the report fields for the
                // chosen endpoint.
                Map<String, String> params = super.buildParams();
                // The two endpoints take different field names. Commercial sends propertyId and
                // abuseType; the others send type plus the user's email, phone and id. Both send
                // the reason ticked (the intent's when none is) and the typed comments.
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    params.put("propertyId", property.getPropertyID());
                    params.put("abuseType", reason);
                    params.put("comments", commentsEditText.getText().toString());
                } else {
                    params.put("email", AppPreferences.getUserEmail());
                    params.put("phone", AppPreferences.getUserMobile());
                    params.put("userId", AppPreferences.getUserId());
                    params.put("phone", AppPreferences.getUserMobile());
                    params.put("type", reason);
                    params.put("comments", commentsEditText.getText().toString());
                }
                return params;
            }
        };
        // 1 selects a POST request
        apiRequestHandler.postFormForString(1);
    }


}
