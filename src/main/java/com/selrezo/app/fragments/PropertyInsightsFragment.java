/*
 * Shows a property's engagement counts (unique views, shortlists, contacts) and a rent-range
 * gauge, loaded from two GET endpoints. onActivityCreated takes the property from the "property"
 * argument or from AppController's currentProperty, then starts loadInsights. It also starts
 * loadRentoMeter unless the property is a lease or shared accommodation. With no property but
 * non-empty "property_id" and "rent" arguments, it shows only the gauge, titled "Rent-o-meter".
 * Each loader hides its section on an error or when "data" is missing, and posts an EventBus event
 * when it fills its section.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.RentGraph;
import com.selrezo.app.utilities.ApiUrls;

import chat.EventBus;
import chat.EventType;

import org.json.JSONObject;

public class PropertyInsightsFragment extends Fragment {
    private static final String LOG_TAG = "V3";
    TextView viewsLabel;
    TextView shortlistsLabel;
    TextView contactedLabel;
    TextView rentLabel;
    RelativeLayout headerLayout;
    /**
     * Rent from the "rent" argument, read as a whole number by Long.parseLong; it is only used
     * when property is null.
     */
    String rentValue;
    boolean showTitle = true;
    LinearLayout insightsLayout;
    LinearLayout rentoMeterLayout;
    /**
     * Null when neither the argument nor AppController supplies one; this picks between full
     * insights and the gauge-only mode.
     */
    PropertyItem property;

    /**
     * Called only when property is non-null, because the URL appends property.getPropertyID().
     */
    private void loadInsights() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logError(LOG_TAG, "response  for callInsightApi in json  " + response);
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    // optString gives "" for a missing count here, whereas the host below gets "0"
                    // as the default views value.
                    viewsLabel.setText("Unique Views \n " + jsonObject.optString("views"));
                    shortlistsLabel.setText("ShortLists \n " + jsonObject.optString("shortlists"));
                    contactedLabel.setText("Contacted \n " + jsonObject.optString("contacts"));
                    if (getActivity() != null && getActivity() instanceof PropertyInDetailActivity)
                        ((PropertyInDetailActivity) getActivity()).updateViewCountCard(jsonObject.optString("views", "0"));
                    EventBus.post(EventType.INSIGHTS_AVAILABLE);
                } else {
                    insightsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError(LOG_TAG, "response  for callInsightApi in string  " + response);
            }

            @Override
            public String getUrl() {
                return ApiUrls.insightsPropertyUrl + property.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                insightsLayout.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }.postForm(Request.Method.GET);
    }

    /**
     * Each bound is divided by 1000 with long division, so 25500 shows as 25. The gauge value is
     * truncated the same way before Math.round, so a rent of 25999 gives 25.
     */
    private void loadRentoMeter(String propertyId) {
        CrashLogger.logDebug(LOG_TAG, "callRentoMeterApi ");
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logError(LOG_TAG, "response  for ic_runtime_rentometer.json in json  " + response);

                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    // The reply can arrive after the view is destroyed; in that case the gauge is
                    // skipped and only a log line is written.
                    if (getView() != null) {
                        RentGraph rentGraph = (RentGraph) getView().findViewById(R.id.rentographview);
                        long min = jsonObject.optLong("lowerRounded") / 1000;
                        long max = jsonObject.optLong("upperRounded") / 1000;
                        long mid = jsonObject.optLong("midRounded") / 1000;
                        rentGraph.setMin((int) min);
                        rentGraph.setMax((int) max);
                        rentGraph.setMid((int) mid);

                        if (property != null) {
                            rentGraph.setValue(Math.round(property.getRentLong() / 1000));
                        } else if (!TextUtils.isEmpty(rentValue)) {
                            rentGraph.setValue(Math.round(Long.parseLong(rentValue) / 1000));
                        }

                        rentGraph.requestLayout();

                        CrashLogger.logVerbose(LOG_TAG, " Rento Meter values: L:" + min + " M:" + mid + " U:" + max);
                        rentoMeterLayout.setVisibility(View.VISIBLE);
                        EventBus.post(EventType.RENTO_METER_AVAILABLE);
                    } else {
                        CrashLogger.logDebug(LOG_TAG, "View became null while rento meter api responded");
                    }
                } else {
                    // In gauge-only mode there is nothing left to show, so the fragment removes
                    // itself. commitAllowingStateLoss lets the removal go through even if the
                    // callback arrives after the host has saved its state.
                    if (property == null) {
                        if (getFragmentManager() != null)
                            getFragmentManager().beginTransaction().remove(PropertyInsightsFragment.this).commitAllowingStateLoss();
                    } else {
                        rentoMeterLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // Replaces the "@propertyID" token in the URL template with the given id.
                return ApiUrls.rentTrendsUrl.replace("@propertyID", propertyId) + "";
            }

            @Override
            public void onError(VolleyError error) {
                //if error in response for rent trends api then dont show anything
                rentoMeterLayout.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }.postForm(Request.Method.GET);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String propertyId = "";
        Bundle extras = getArguments();
        if (extras != null && extras.containsKey("property")) {
            property = (PropertyItem) extras.getSerializable("property");
        } else
            property = AppController.getInstance().currentProperty;
        if (extras != null) {
            propertyId = extras.getString("property_id");
            rentValue = extras.getString("rent");
            showTitle = extras.getBoolean("show_title", true);
        }

        TextView title = (TextView) getView().findViewById(R.id.tvTitle);
        headerLayout = (RelativeLayout) getView().findViewById(R.id.header_layout);
        viewsLabel = (TextView) getView().findViewById(R.id.viewsLabel);
        shortlistsLabel = (TextView) getView().findViewById(R.id.shortlistsLabel);
        contactedLabel = (TextView) getView().findViewById(R.id.contactedLabel);
        insightsLayout = (LinearLayout) getView().findViewById(R.id.insights_container);
        rentoMeterLayout = (LinearLayout) getView().findViewById(R.id.rentometer_layout);
        rentLabel = (TextView) getView().findViewById(R.id.rentLabel);

        if (property != null) {
            // Shows the rent in thousands with a "K" suffix, truncated, so 45999 shows as "45K".
            rentLabel.setText(getString(R.string.rent_starting_at) + " " + Math.round(property.getRentLong() / 1000) + "K");
            loadInsights();
            if (property.isForLease() || property.isSharedAccommodation()) {
                CrashLogger.logInfo(LOG_TAG, "Lease property. So skipping rento-meter call");
            } else {
                loadRentoMeter(property.getPropertyID());
            }
        } else {
            // Both arguments must be non-empty; otherwise the fragment shows no data and starts no
            // request.
            if (!TextUtils.isEmpty(propertyId) && !TextUtils.isEmpty(rentValue)) {
                title.setText("Rent-o-meter");
                rentLabel.setText(getString(R.string.rent_starting_at) + " " + Math.round(Long.parseLong(rentValue) / 1000) + "K");
                insightsLayout.setVisibility(View.GONE);
                loadRentoMeter(propertyId);
            }
        }

        // Defaults to true when "show_title" is absent or there are no arguments.
        if (showTitle) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_insights, null);
        return view;
    }
}
