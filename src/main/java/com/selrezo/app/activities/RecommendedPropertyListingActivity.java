/*
 * Shows the properties recommended for one requirement. onCreate binds the views. It reads the
 * requirement id and a list of strings from the intent, and labels the screen from the shared
 * AppController.propertyType. It then sends a GET request whose handler swaps the loading pane for
 * a results list or a no-results pane. In the results list, two null placeholder rows come before
 * the parsed items, and taps open a detail screen chosen by propertyType. The no-results pane can
 * close the screen, or finish it with result code 1001 so the caller can reopen filters.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.RecommendedPropertyAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import base.BaseActivity;

public class RecommendedPropertyListingActivity extends BaseActivity {

    /**
     * Three alternate panes. initViews shows loadingLayout, and onStringResponse switches to
     * resultsLayout or noResultsLayout.
     */
    private ConstraintLayout loadingLayout;
    private LinearLayout resultsLayout;
    private RelativeLayout noResultsLayout;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecommendedPropertyAdapter adapter;
    /**
     * Filled by onStringResponse and shared by reference with the adapter and its listener, so
     * adapter positions index straight into this list, placeholders included.
     */
    private ArrayList<PropertyItem> propertyItems = new ArrayList<>();
    private TextView titleText;
    private TextView typeText;
    /**
     * Replaced by the CHILD_VIEWS_LIST extra, which leaves it null when the extra is absent;
     * element 0 is used as the title and as the first chip.
     */
    private ArrayList<String> childViewsList = new ArrayList<>();

    /**
     * Taken from the REQUIREMENT_ID extra and concatenated into the request path by
     * loadProperties.
     */
    private String requirementId;
    private ImageView rightImage;
    private ImageView leftImage;

    @Override
    protected String getScreenName() {
        return "RecommendedPropertyListingActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_recommended_property_listing);
        initViews();
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loadingLayout);
        resultsLayout = findViewById(R.id.resultsLayout);
        noResultsLayout = findViewById(R.id.noResultsLayout);
        leftImage = findViewById(R.id.leftImage);
        rightImage = findViewById(R.id.rightImage);
        // The value 207, which also gets the "Plot" label and the plot detail screen, selects grey
        // arrows; every other value gets red ones.
        if (AppController.getInstance().propertyType == 207) {
            leftImage.setImageResource(R.drawable.greywarrow);
            rightImage.setImageResource(R.drawable.greywarrow);
        } else {
            leftImage.setImageResource(R.drawable.redarrow);
            rightImage.setImageResource(R.drawable.redarrow);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        resultsLayout.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(10);
        // Once indeterminate, the bar animates continuously and the progress value of 10 set just
        // before is not shown.
        progressBar.setIndeterminate(true);
        recyclerView = findViewById(R.id.recylerView);
        titleText = findViewById(R.id.titleText);
        typeText = findViewById(R.id.typeText);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Extras are read once here; the screen is not refreshed if the intent changes later.
        if (getIntent() != null) {
            requirementId = getIntent().getStringExtra("REQUIREMENT_ID");
            childViewsList = getIntent().getStringArrayListExtra("CHILD_VIEWS_LIST");
        }

        if(childViewsList != null){
            titleText.setText(childViewsList.get(0));
        }
        // A propertyType not listed below leaves typeText with whatever text the layout gives it.
        if (AppController.getInstance().propertyType == 202) {
            typeText.setText("Buy");
        } else if (AppController.getInstance().propertyType == 207) {
            typeText.setText("Plot");
        } else if (AppController.getInstance().propertyType == 201) {
            typeText.setText("Rent");
        } else if (AppController.getInstance().propertyType == 206 || AppController.getInstance().propertyType
                == 205) {
            typeText.setText("Commercial");
        }
        // The request completes asynchronously, so the loading pane stays visible until
        // onStringResponse or onError runs.
        loadProperties(requirementId);

    }

    private void loadProperties(String requirementId) {
        // With requirement id "42", the url is ApiUrls.requirementUrl followed by "42/properties".
        String url = ApiUrls.requirementUrl + requirementId + "/properties";
        new PropertyListRequest(this, url).postFormForString(Request.Method.GET);
    }

    /**
     * Inner class, so it reads and writes the activity's view fields directly, while the explicit
     * activity reference serves findViewById, getString, setResult and finish.
     */
    private class PropertyListRequest extends ApiRequestHandler {

        final RecommendedPropertyListingActivity activity;
        final String url;

        public PropertyListRequest(RecommendedPropertyListingActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public String getUrl() {
            return "" + url;
        }

        @Override
        public void onJsonResponse(JSONObject issue) {

        }

        @Override
        public void onStringResponse(String response) {
            // Panes are switched before parsing, so a response that fails to parse still leaves
            // the results pane showing.
            loadingLayout.setVisibility(View.GONE);
            resultsLayout.setVisibility(View.VISIBLE);
            // If the response cannot be parsed, for example when "data" is missing, the exception
            // is logged and a toast is shown. The loading layout is already hidden and the results layout shown.
            try {

                JSONObject result = new JSONObject(response);
                JSONArray array = result.getJSONArray("data");
                // An empty "data" array leads to the no-results pane instead of the list.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        PropertyItem propertyItem = AppUtilities2.parsePropertyItem(array.getJSONObject(i));
                        propertyItems.add(propertyItem);
                    }
                    // placeholders for the first two rows of the adapter
                    propertyItems.add(0, null);
                    // A response with 3 items gives a list of 5, with real items at positions 2 to
                    // 4. Items are appended to the existing list, not put in place of it.
                    propertyItems.add(1, null);

                    // setupAdapter assigns the adapter field, so it must run before setAdapter on
                    // the next line.
                    setupAdapter(propertyItems);

                    recyclerView.setAdapter(adapter);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "RecommendationShown");
                } else {

                    loadingLayout.setVisibility(View.GONE);
                    resultsLayout.setVisibility(View.GONE);
                    noResultsLayout.setVisibility(View.VISIBLE);
                    TextView title = activity.findViewById(R.id.titleTxt);
                    FlowLayout locationsLayout = activity.findViewById(R.id.locationsLayout);
                    ImageView close = activity.findViewById(R.id.close);

                    // Clears earlier chips so repeated responses do not stack duplicates.
                    locationsLayout.removeAllViews();

                    final TextView button = (TextView) LayoutInflater.from(activity).inflate(R.layout.flow_button, locationsLayout, false);
                    button.setText(childViewsList.get(0));
                    locationsLayout.addView(button);

                    final TextView button1 = (TextView) LayoutInflater.from(activity).inflate(R.layout.flow_button, locationsLayout, false);
                    // Counts the entries after the first; with 4 entries the second chip reads
                    // "3+".
                    int size = childViewsList.size() - 1;
                    button1.setText(size + "+");
                    locationsLayout.addView(button1);

                    // Closing finishes without setting a result. The tracking call still runs,
                    // because finish only schedules the activity's teardown.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "CloseRecommendationScreen");
                        }
                    });

                    // The title and the location chips both lead to openEditFilters.
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEditFilters();
                        }
                    });

                    locationsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEditFilters();
                        }
                    });
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "NoRecommendations");

                }

            } catch (Exception ex) {
                CrashLogger.logException(ex);
                AppUtilities2.getInstance().showToastAtOffset(activity.getString(R.string.unable_to_connect), activity, 112);
            }

        }

        /**
         * The result code is set before finish so that it is delivered to the caller. Result code
         * 1001 is what separates this exit from the close button, which sets none.
         */
        private void openEditFilters() {
            activity.setResult(1001);
            activity.finish();
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "EditFilters");
        }

        /**
         * resultsLayout keeps the GONE state from initViews, so after an error neither the list
         * nor the no-results pane is shown.
         */
        @Override
        public void onError(VolleyError error) {
            // A toast is shown and the loading layout is hidden.
            loadingLayout.setVisibility(View.GONE);
            AppUtilities2.getInstance().showToastAtOffset(activity.getString(R.string.unable_to_connect), activity, 112);
        }
    }

    /**
     * The adapter receives the same list the listener reads from, so a position reported by the
     * adapter maps to list.get(position), where positions 0 and 1 are the null placeholders.
     */
    private void setupAdapter(final ArrayList<PropertyItem> list) {
        adapter = new RecommendedPropertyAdapter(RecommendedPropertyListingActivity.this, list, childViewsList, new ItemListener() {

            @Override
            public void onItemClick(View itemView, int position) {

                // The item is passed to the detail screen as a Serializable extra under
                // "property"; a placeholder position would pass null.
                PropertyItem propertyItem = list.get(position);
                Intent intent;
                if (AppController.getInstance().propertyType == 207) {
                    intent = new Intent(RecommendedPropertyListingActivity.this, PlotInDetailActivity.class);
                } else {
                    intent = new Intent(RecommendedPropertyListingActivity.this, PropertyInDetailActivity.class);
                }
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("property", propertyItem);
                intent.putExtras(mBundle);
                startActivity(intent);

            }

            @Override
            public void onItemOpenPage(int position) {

                // Same routing as onItemClick, plus an "OpenPage" extra that the detail screen can
                // check.
                PropertyItem propertyItem = list.get(position);
                Intent intent;
                if (AppController.getInstance().propertyType == 207) {
                    intent = new Intent(RecommendedPropertyListingActivity.this, PlotInDetailActivity.class);
                } else {
                    intent = new Intent(RecommendedPropertyListingActivity.this, PropertyInDetailActivity.class);
                }
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("property", propertyItem);
                mBundle.putString("OpenPage", "OpenPage");
                intent.putExtras(mBundle);
                startActivity(intent);

            }

        });

    }

    /**
     * Callback from RecommendedPropertyAdapter to this activity; both methods take a position into
     * the adapter's list.
     */
    public interface ItemListener {
        void onItemClick(View v, int position);

        void onItemOpenPage(int position);
    }
}
