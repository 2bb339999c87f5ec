/*
 * Asks an owner how a property was let out and reports the property as inactive to the server.
 * onCreate sends one update with the "LETOUT" source right away; tapping either option sends
 * another update with that option's source and closes the screen. The question is about a buyer
 * when the "propertyType" extra is buy or commercial buy, and about a tenant for any other value.
 */
package com.selrezo.app.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RentedOutFeedbackFromOwner extends BaseActivity {
    static final String TAG = RentedOutFeedbackFromOwner.class.getSimpleName();
    public Context context;
    ImageView iconView;
    TextView questionText; //How did you find the tenant?
    TextView noBrokerOptionView;
    TextView letOutOptionView;
    private String productType = PropertyItem.ProductType.RENT.getName();


    @Override
    protected String getLogTag() {
        return RentedOutFeedbackFromOwner.TAG;
    }

    /**
     * Logs an analytics event named "Rented_Out_" plus the source, then posts a form to the
     * property's state endpoint with state "false", the source as inactiveReason and a fixed
     * letOutSource. Both response callbacks are empty, so the result of the request is not used.
     */
    public void markPropertyRentedOut(final String propertyId, final String leadSourceName) {
        AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_RENTED_OUT_MISSED_CALL, "Rented_Out_" + leadSourceName, new HashMap<>());

        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                return ApiUrls.baseUrl + "api/v1/property/update/" + propertyId + "/state";
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("state", "false");
                params.put("inactiveReason", leadSourceName);
                params.put("letOutSource", "Property_detail");
                return params;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String result) {

            }
        }.postFormForString(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rented_out_feedback_from_owner);
        CrashLogger.logVerbose(TAG, "Started RentedOutFeedbackFromOwner " + getIntent().getStringExtra("propertyId"));
        context = this;
        iconView = findViewById(R.id.iconView);
        questionText = findViewById(R.id.questionText);

        // The cast assumes the icon background is a GradientDrawable; mutate gives this view its
        // own copy, so the white fill does not change other views that share the drawable.
        GradientDrawable bgShape = (GradientDrawable) iconView.getBackground();
        bgShape.mutate();
        bgShape.setColor(Color.WHITE);

        noBrokerOptionView = findViewById(R.id.noBrokerOptionView);
        noBrokerOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPropertyRentedOut(getIntent().getStringExtra("propertyId"), "LETOUT_NOBROKER");
                finish();
            }
        });

        letOutOptionView = findViewById(R.id.letOutOptionView);
        letOutOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPropertyRentedOut(getIntent().getStringExtra("propertyId"), "LETOUT");
                finish();
            }
        });
        // mark property as inactive using api
        markPropertyRentedOut(getIntent().getStringExtra("propertyId"), "LETOUT");

        // Without the extra the question keeps its layout text; errors while reading the extras
        // are logged and the screen stays open.
        try {
            if (this.getIntent().hasExtra("propertyType")) {
                // The default applies when the key exists but holds null, so the question then
                // asks about the tenant.
                this.productType = getIntent().getExtras().getString("propertyType", PropertyItem.ProductType.RENT.getName());
                if (productType.equalsIgnoreCase(PropertyItem.ProductType.BUY.getName()) ||
                        productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_BUY.getName())) {
                    questionText.setText("How did you find the buyer?");
                } else {
                    questionText.setText("How did you find the tenant?");
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

}
