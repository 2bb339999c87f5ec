/*
 * Shows ride estimates between the user's location and a property, and opens a ride for the chosen
 * option. onCreate reads four coordinate strings from the intent and calls fetchUberEstimates.
 * That method requests estimates for those points, turns each returned cab into a "& "-separated
 * string in cabOptions and inflates one tappable row per string. Tapping a row opens the cab app
 * through a deep link carrying that row's product id, or a web page when the app is not installed.
 * The coordinate fields feed both the request URL and the deep link.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UberDataActivity extends BaseActivity {

    @Override
    protected String getScreenName() {
        return "UberDataActivity";
    }

    LinearLayout cabListContainer;
    ProgressDialog progressDialog;
    /**
     * Coordinates are copied as-is into both the estimates URL and the deep link; a missing extra
     * becomes null and is appended as the text "null".
     */
    String currentLat = "", currentLng = "", propertyLat = "", propertyLng = "";
    /**
     * Each entry packs display text, price range and product id, separated by "& "; the list is
     * cleared before every refill.
     */
    List<String> cabOptions = new ArrayList<>();

    private void bindViews() {
        cabListContainer = (LinearLayout) findViewById(R.id.cabListContainer);

    }

    /**
     * Shows a cancelable progress dialog and requests estimates; the rows are rebuilt from scratch
     * on each response.
     */
    public void fetchUberEstimates() {
        CrashLogger.logError("jordan", "getCurrentPlanDetails ");

        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Fetching details...");
        progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObj) {

            }
            @Override
            public String getUrl() {

                // Example: start 12.9, 77.6 and end 13.0, 77.7 give
                // "...estimates?startLat=12.9&startLng=77.6&endLat=13.0&endLng=77.7" after the
                // base URL.
                return ApiUrls.baseUrl + "api/v1/travel/estimates?startLat=" + currentLat + "&startLng=" + currentLng + "&endLat=" + propertyLat + "&endLng=" + propertyLng;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onStringResponse(String successString) {
                CrashLogger.logError("jordan", "onResponse getCurrentPlanDetails  " + successString);

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(successString);
                    // optJSONArray gives null for a missing or non-array "cabs", which leaves
                    // cabOptions empty.
                    JSONArray list = jsonObject.optJSONArray("cabs");
                    cabOptions.clear();
                    if (list != null) {
                        // Each entry is "name in time& price& productId", split on "& " below
                        for (int i = 0; i < list.length(); i++) {
                            // Example: name "go", timeEstimate "4", low 100, high 150 and
                            // product_id "p1" give "GO in 4 mins& " + the Rs string resource +
                            // "100-150& p1".
                            cabOptions.add(list.getJSONObject(i).optString("localized_display_name").toUpperCase() + " in " + list.getJSONObject(i).optString("timeEstimate") +
                                    " mins& " + getResources().getString(R.string.Rs) + list.getJSONObject(i).optString("low_estimate") + "-" + list.getJSONObject(i).optString("high_estimate")
                                    + "& " + list.getJSONObject(i).optString("product_id"));
                        }
                    }
                    // With no cabs the activity finishes, but the method carries on and builds
                    // zero rows.
                    if (cabOptions.size() == 0) {
                        AppUtilities2.getInstance().showToastAtOffset("No cabs available", UberDataActivity.this, 160);
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed body finishes the activity and returns before any rows are
                    // built.
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToast("Sorry! Something went wrong.", UberDataActivity.this, 160);
                    finish();
                    return;
                }
                CrashLogger.logError("jordan", "uberDataList content " + cabOptions.size() + " " + cabOptions);

                // Old rows are removed so a repeated fetch does not add duplicates.
                cabListContainer.removeAllViews();
                for (int i = 0; i < cabOptions.size(); i++) {
                    // For the example entry, split("& ")[0] gives "GO in 4 mins" as the name and
                    // [1] gives the price range.
                    final View basicView = getLayoutInflater().inflate(R.layout.counter_list_data, null);
                    ((TextView) basicView.findViewById(R.id.counterName)).setText("" + cabOptions.get(i).split("& ")[0]);
                    ((TextView) basicView.findViewById(R.id.counterValue)).setText("" + cabOptions.get(i).split("& ")[1]);
                    // A final copy of the loop index for the click listener, which reads the
                    // product id at index 2 of the same entry.
                    final int position = i;
                    basicView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashLogger.logError("jordan", "basic view is clicked i " + position);
                            try {
                                PackageManager pm = AppController.getInstance().getPackageManager();
                                // getPackageInfo throws NameNotFoundException when the package is
                                // absent, which moves control to the web fallback below; otherwise
                                // the deep link is opened.
                                pm.getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
                                String uri = "uber://?action=setPickup&product_id=" + cabOptions.get(position).split("& ")[2] + "&pickup[latitude]=" + currentLat + "&pickup[longitude]=" + currentLng + "&dropoff[latitude]=" + propertyLat + "&dropoff[longitude]=" + propertyLng;
                                CrashLogger.logError("jordan", "uri " + uri);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(uri));
                                startActivity(intent);
                            } catch (PackageManager.NameNotFoundException e) {
                                // No Uber app! Open mobile website.
                                String url = "https://m.uber.com/sign-up?client_id=YOUR_CLIENT_ID";
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        }
                    });
                    cabListContainer.addView(basicView);
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Unlike a malformed body, a network error leaves the activity open after the
                // toast.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtilities2.getInstance().showToast("Sorry! Something went wrong.", UberDataActivity.this, 160);
            }
        }.postFormForString(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // requestWindowFeature has to run before setContentView, which is why it sits above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_uber_cab_options);

        currentLat = getIntent().getStringExtra("currLat");
        currentLng = getIntent().getStringExtra("currLng");
        propertyLat = getIntent().getStringExtra("propLat");
        propertyLng = getIntent().getStringExtra("propLng");
        AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_DETAIL_PAGE, "Get Uber", new HashMap<String, String>());
        bindViews();
        // Views are bound first because the response callback writes rows into cabListContainer.
        fetchUberEstimates();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
