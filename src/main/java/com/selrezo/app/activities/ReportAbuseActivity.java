/*
 * Lets a user flag wrong details on a property listing. It shows one checkbox row per detail,
 * hides rows that don't fit the listing's product type, and on submit turns the ticked boxes into
 * abuse categories. When no report id is known, submitting first creates a report on the server.
 * It then updates that report with a JSON object keyed by category name, and finally opens
 * SuggestEditActivity with the chosen categories. The report id is shared state: it comes from the
 * launching intent or from the create response, and once it is set, later submits go straight to
 * the update call.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks itself for the back button, the submit button and every row, choosing the action
 * by view id in onClick.
 */
public class ReportAbuseActivity extends AnalyticsActivity implements View.OnClickListener {
    // constant names are used as keys of the report JSON, do not change them
    public enum AbuseCategory {
        LOCATION,
        FAKE_PHOTOS,
        TENANTS_PREFERENCE,
        BHK_TYPE,
        SHARING_TYPE,
        PROPERTY_TYPE,
        AVAILABILITY_DATE,
        RENT,
        /**
         * DEPOSIT has no checkbox of its own; it is added alongside RENT whenever the rent
         * checkbox is ticked.
         */
        DEPOSIT,
        PRICE,
        OTHER,
        BUILDING_TYPE,
        PLOT_AREA,
    }

    /**
     * The listing being reported, read from the "property" extra; onCreate closes the screen when
     * it is missing, so every later method can rely on it being set.
     */
    private PropertyItem property;

    private AppCompatImageView backButton;

    // checkboxes
    private AppCompatCheckBox locationCheckBox;
    private AppCompatCheckBox plotAreaCheckBox;
    private AppCompatCheckBox fakePhotosCheckBox;
    private AppCompatCheckBox tenantsPreferenceCheckBox;
    private AppCompatCheckBox bhkTypeCheckBox;
    private AppCompatCheckBox availabilityDateCheckBox;
    private AppCompatCheckBox rentCheckBox;
    private AppCompatCheckBox priceCheckBox;
    private AppCompatCheckBox otherCheckBox;
    private AppCompatCheckBox sharingTypeCheckBox;
    private AppCompatCheckBox propertyTypeCheckBox;
    /**
     * Building type has no entry in updateVisibleRows; for commercial listings its row is shown
     * only through the property-type checkbox listener.
     */
    private AppCompatCheckBox buildingTypeCheckBox;

    // rows
    private LinearLayout locationRow;
    private LinearLayout plotAreaRow;
    private LinearLayout fakePhotosRow;
    private LinearLayout tenantsPreferenceRow;
    private LinearLayout bhkTypeRow;
    private LinearLayout availabilityDateRow;
    private LinearLayout rentRow;
    private LinearLayout priceRow;
    private LinearLayout otherRow;
    private LinearLayout sharingTypeRow;
    private LinearLayout propertyTypeRow;
    private LinearLayout buildingTypeRow;

    private AppCompatButton submitButton;

    /**
     * Used by updateAbuseReport; createAbuseReport builds and dismisses its own dialog instead.
     */
    private ProgressDialog progressDialog;

    /**
     * Id of the server-side report; when it is non-empty, submit skips the create step and goes
     * straight to the update call.
     */
    private String abuseReportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_abuse);
        getSupportActionBar().hide();
        // The report id extra may be absent, which leaves it null and routes the first submit
        // through createAbuseReport.
        property = (PropertyItem) getIntent().getSerializableExtra("property");
        abuseReportId = getIntent().getStringExtra("abuse_report_id");

        // Without a listing there is nothing to show or report, so the screen shows the error
        // toast and closes; the return keeps the view setup below from running.
        if (property == null) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sys_error), this, 112);
            finish();
            return;
        }

        // Order matters: bindViews must fill the fields before rows are hidden and listeners
        // attached, since both steps use those fields.
        bindViews();
        updateVisibleRows();
        setClickListeners();

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "wrongInfo-open");
    }

    private void bindViews() {
        // Header
        backButton = findViewById(R.id.back);

        // Footer
        submitButton = findViewById(R.id.btsubmit);

        // checkboxes
        locationCheckBox = findViewById(R.id.check_location);
        plotAreaCheckBox = findViewById(R.id.check_plot_area);
        fakePhotosCheckBox = findViewById(R.id.check_images);
        tenantsPreferenceCheckBox = findViewById(R.id.check_no_pref);
        bhkTypeCheckBox = findViewById(R.id.check_bhk_type);
        availabilityDateCheckBox = findViewById(R.id.check_available_date);
        rentCheckBox = findViewById(R.id.check_rent);
        priceCheckBox = findViewById(R.id.check_price);
        otherCheckBox = findViewById(R.id.check_others);
        sharingTypeCheckBox = findViewById(R.id.check_sharing_type);
        propertyTypeCheckBox = findViewById(R.id.check_property_type);
        buildingTypeCheckBox = findViewById(R.id.check_building_type);

        // rows
        locationRow = findViewById(R.id.ll_location);
        fakePhotosRow = findViewById(R.id.ll_fake_photos);
        priceRow = findViewById(R.id.ll_price);
        plotAreaRow = findViewById(R.id.ll_plot_area);
        bhkTypeRow = findViewById(R.id.ll_bhk_type);
        rentRow = findViewById(R.id.ll_rent);
        sharingTypeRow = findViewById(R.id.ll_sharing_type);
        propertyTypeRow = findViewById(R.id.ll_property_type);
        tenantsPreferenceRow = findViewById(R.id.ll_no_pref);
        availabilityDateRow = findViewById(R.id.ll_available_date);
        otherRow = findViewById(R.id.ll_other);
        buildingTypeRow = findViewById(R.id.ll_building_type);

        // progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
    }

    /**
     * Sends header, footer and row taps to onClick; only the property type checkbox gets a change
     * listener here, so ticking any other box changes only its own state.
     */
    private void setClickListeners() {
        // header
        backButton.setOnClickListener(this);

        // footer
        submitButton.setOnClickListener(this);

        // rows
        locationRow.setOnClickListener(this);
        fakePhotosRow.setOnClickListener(this);
        tenantsPreferenceRow.setOnClickListener(this);
        bhkTypeRow.setOnClickListener(this);
        sharingTypeRow.setOnClickListener(this);
        propertyTypeRow.setOnClickListener(this);
        availabilityDateRow.setOnClickListener(this);
        rentRow.setOnClickListener(this);
        priceRow.setOnClickListener(this);
        plotAreaRow.setOnClickListener(this);
        otherRow.setOnClickListener(this);
        buildingTypeRow.setOnClickListener(this);

        // For commercial listings, ticking property type reveals the building type row, and
        // unticking clears building type and hides it again, so no hidden box stays ticked. Row
        // taps reach this too, since performClick toggles the box and fires this listener.
        propertyTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This checks getProductType, while updateVisibleRows checks
                // getProcessedProductType; for other types the building type row stays as the
                // layout set it.
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY ||
                        property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    if (isChecked) {
                        buildingTypeRow.setVisibility(View.VISIBLE);
                    } else {
                        buildingTypeCheckBox.setChecked(false);
                        buildingTypeRow.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Hides the seven type-dependent rows first, then shows the ones that fit the processed
     * product type; location, fake photos, availability date, other and building type are never
     * changed here. Example: a PLOT listing ends with price and plot area visible, and rent, BHK
     * type, sharing type, property type and tenants preference hidden. A type that matches no
     * branch keeps all seven hidden.
     */
    private void updateVisibleRows() {
        priceRow.setVisibility(View.GONE);
        sharingTypeRow.setVisibility(View.GONE);
        propertyTypeRow.setVisibility(View.GONE);
        bhkTypeRow.setVisibility(View.GONE);
        rentRow.setVisibility(View.GONE);
        tenantsPreferenceRow.setVisibility(View.GONE);
        plotAreaRow.setVisibility(View.GONE);

        if (property.getProcessedProductType() == PropertyItem.ProductType.RENT) {
            bhkTypeRow.setVisibility(View.VISIBLE);
            rentRow.setVisibility(View.VISIBLE);
            tenantsPreferenceRow.setVisibility(View.VISIBLE);
        } else if (property.getProcessedProductType() == PropertyItem.ProductType.FLATMATE) {
            rentRow.setVisibility(View.VISIBLE);
            sharingTypeRow.setVisibility(View.VISIBLE);
            tenantsPreferenceRow.setVisibility(View.VISIBLE);
        } else if (property.getProcessedProductType() == PropertyItem.ProductType.PG) {
            rentRow.setVisibility(View.VISIBLE);
            tenantsPreferenceRow.setVisibility(View.VISIBLE);
        } else if (property.getProcessedProductType() == PropertyItem.ProductType.BUY) {
            bhkTypeRow.setVisibility(View.VISIBLE);
            priceRow.setVisibility(View.VISIBLE);
        } else if (property.getProcessedProductType() == PropertyItem.ProductType.PLOT) {
            priceRow.setVisibility(View.VISIBLE);
            plotAreaRow.setVisibility(View.VISIBLE);
        } else if (property.getProcessedProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            rentRow.setVisibility(View.VISIBLE);
            propertyTypeRow.setVisibility(View.VISIBLE);
        } else if (property.getProcessedProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            priceRow.setVisibility(View.VISIBLE);
            propertyTypeRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code updateAbuseReport uses to start SuggestEditActivity; only
        // result 101 from it closes this screen, and any other result leaves the user here.
        if (requestCode == 1001) {
            if (resultCode == 101) {
                // finish this activity as well since the child one finished too
                onBackPressed();
            }
        }
    }

    /**
     * Returns true when the box can't count toward a valid selection: the view is visible with the
     * box unticked, or the view is not visible, whatever the box holds. Callers pass either a row
     * or the checkbox itself as the view to test.
     */
    private boolean isRowUnchecked(View rowView, CheckBox checkBox) {
        if (rowView.getVisibility() == View.VISIBLE) {
            return !checkBox.isChecked();
        }

        // a hidden row counts as unchecked
        return true;
    }

    /**
     * Passes as soon as any tested view is visible with its box ticked, because the && chain
     * short-circuits on the first false. Example: for a RENT listing with only rent ticked, the
     * rent row is visible and ticked, so that call returns false and the method returns true.
     */
    private boolean validateSelection() {
        if (isRowUnchecked(locationCheckBox, locationCheckBox) &&
                isRowUnchecked(fakePhotosCheckBox, fakePhotosCheckBox) &&
                isRowUnchecked(tenantsPreferenceRow, tenantsPreferenceCheckBox) &&
                isRowUnchecked(bhkTypeRow, bhkTypeCheckBox) &&
                isRowUnchecked(sharingTypeRow, sharingTypeCheckBox) &&
                isRowUnchecked(propertyTypeRow, propertyTypeCheckBox) &&
                isRowUnchecked(availabilityDateCheckBox, availabilityDateCheckBox) &&
                isRowUnchecked(rentRow, rentCheckBox) &&
                isRowUnchecked(priceCheckBox, priceCheckBox) &&
                isRowUnchecked(otherCheckBox, otherCheckBox) &&
                isRowUnchecked(plotAreaRow, plotAreaCheckBox)) {

            // this returns false if nothing is checked
            AppUtilities2.getInstance().showToastAtOffset("Please enter at least one option", this, 112);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps ticked boxes to categories in a fixed order, reading the boxes directly and not the
     * visibility of their rows. Example: with rent and price ticked the result is [RENT, DEPOSIT,
     * PRICE]. The list is cast to Serializable for the intent extra, so it must stay a
     * serializable list such as ArrayList.
     */
    private List<AbuseCategory> collectSelectedOptions() {
        List<AbuseCategory> options = new ArrayList<>();
        if (locationCheckBox.isChecked()) {
            options.add(AbuseCategory.LOCATION);
        }
        if (plotAreaCheckBox.isChecked()) {
            options.add(AbuseCategory.PLOT_AREA);
        }
        if (fakePhotosCheckBox.isChecked()) {
            options.add(AbuseCategory.FAKE_PHOTOS);
        }
        if (tenantsPreferenceCheckBox.isChecked()) {
            options.add(AbuseCategory.TENANTS_PREFERENCE);
        }
        if (bhkTypeCheckBox.isChecked()) {
            options.add(AbuseCategory.BHK_TYPE);
        }
        if (sharingTypeCheckBox.isChecked()) {
            options.add(AbuseCategory.SHARING_TYPE);
        }
        if (propertyTypeCheckBox.isChecked()) {
            options.add(AbuseCategory.PROPERTY_TYPE);
        }
        if (availabilityDateCheckBox.isChecked()) {
            options.add(AbuseCategory.AVAILABILITY_DATE);
        }
        // One rent box stands for two categories.
        if (rentCheckBox.isChecked()) {
            options.add(AbuseCategory.RENT);
            options.add(AbuseCategory.DEPOSIT);
        }
        if (priceCheckBox.isChecked()) {
            options.add(AbuseCategory.PRICE);
        }
        if (otherCheckBox.isChecked()) {
            options.add(AbuseCategory.OTHER);
        }
        if (buildingTypeCheckBox.isChecked()) {
            options.add(AbuseCategory.BUILDING_TYPE);
        }

        return options;
    }

    /**
     * Builds the newReport payload with one key per ticked category, each mapped to an empty
     * object, except FAKE_PHOTOS, which maps to an empty array. Example: rent and price ticked
     * gives {"RENT":{},"DEPOSIT":{},"PRICE":{}}. A JSON error is logged, and the object built up
     * to that point is still returned.
     */
    private JSONObject buildOptionsJson() {
        JSONObject objNewReport = new JSONObject();

        try {
            if (locationCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.LOCATION.name(), obj);
            }
            if (plotAreaCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.PLOT_AREA.name(), obj);
            }
            if (fakePhotosCheckBox.isChecked()) {
                JSONArray images = new JSONArray();

                objNewReport.put(AbuseCategory.FAKE_PHOTOS.name(), images);
            }
            if (tenantsPreferenceCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.TENANTS_PREFERENCE.name(), obj);
            }
            if (bhkTypeCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.BHK_TYPE.name(), obj);
            }
            if (sharingTypeCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.SHARING_TYPE.name(), obj);
            }
            if (propertyTypeCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.PROPERTY_TYPE.name(), obj);
            }
            if (availabilityDateCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.AVAILABILITY_DATE.name(), obj);
            }
            if (rentCheckBox.isChecked()) {
                // note there are 2 objects here for rent and deposit
                // each gets its own empty obj

                JSONObject obj = new JSONObject();
                objNewReport.put(AbuseCategory.RENT.name(), obj);

                obj = new JSONObject();
                objNewReport.put(AbuseCategory.DEPOSIT.name(), obj);
            }
            if (priceCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.PRICE.name(), obj);
            }
            if (otherCheckBox.isChecked()) {
                JSONObject obj = new JSONObject();

                objNewReport.put(AbuseCategory.OTHER.name(), obj);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        return objNewReport;
    }

    /**
     * First of the two server calls: it posts the listing id with abuse type WRONG and empty
     * comments. On a success message it stores the returned report id and chains into
     * updateAbuseReport with the same options. With no network it only shows a toast and sends
     * nothing.
     */
    private void createAbuseReport(List<AbuseCategory> options) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_not_connected), AppController.getInstance(), 112);
            return;
        }

        // This dialog is local to this call; the callbacks below capture it and dismiss it when
        // the reply or error arrives.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        // If showing the dialog fails, the error is logged and the request still goes out.
        try {
            progressDialog.show();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.abuseReportNewV1Url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject objResult = new JSONObject(response);
                        String message = objResult.optString("message", "");
                        // The create step counts as done only when the message equals "success",
                        // ignoring case; any other message is logged and the error toast shown,
                        // with the stored id left unchanged.
                        if (message.equalsIgnoreCase("success")) {
                            // A missing data object throws here and lands in the catch below,
                            // which logs it and shows the error toast. An absent id becomes empty,
                            // and updateAbuseReport then stops at its empty-id check.
                            JSONObject objData = objResult.optJSONObject("data");
                            // Storing the id in the field means a later submit skips the create
                            // step.
                            abuseReportId = objData.optString("id", "");
                            updateAbuseReport(options, abuseReportId);
                        } else {
                            CrashLogger.logException(new Exception("Api Failed - " + objResult.optString("message", "")));
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sys_error), ReportAbuseActivity.this, 112);
                        }
                    } else {
                        CrashLogger.logException(new Exception("No response from Api"));
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sys_error), ReportAbuseActivity.this, 112);
                } finally {
                    // Runs after both success and failure, and dismisses only while the activity
                    // is not finishing.
                    if (ReportAbuseActivity.this != null && !ReportAbuseActivity.this.isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Adds to the base parameters rather than replacing them.
                Map<String, String> params = super.buildParams();

                params.put("propertyId", property.getPropertyID());
                params.put("abuseType", "WRONG");
                params.put("comments", "");

                return params;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sys_error), ReportAbuseActivity.this, 112);
                if (ReportAbuseActivity.this != null && !ReportAbuseActivity.this.isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };

        requestHandler.postFormForString(1);
    }

    /**
     * Second server call: it sends the report id, the listing id and the JSON from
     * buildOptionsJson, then opens SuggestEditActivity with the options. The network and id checks
     * come before the analytics event and the dialog, so those happen only when a request is
     * actually sent.
     */
    private void updateAbuseReport(List<AbuseCategory> options, String abuseReportId) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_not_connected), AppController.getInstance(), 112);
            return;
        }

        if (TextUtils.isEmpty(abuseReportId)) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sys_error), this, 112);
            return;
        }

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "wrongInfo-report");

        progressDialog.show();

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.abuseReportNewUrl;
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // Any non-empty reply counts as success, and the body is not parsed. An empty
                    // reply is only logged, with no toast, and the user stays on this screen.
                    if (!TextUtils.isEmpty(response)) {
                        // The child gets the category list, the listing and the report id; its
                        // result comes back to onActivityResult under request code 1001.
                        Intent intent = new Intent(ReportAbuseActivity.this, SuggestEditActivity.class);
                        intent.putExtra("options_selected", (Serializable) options);
                        intent.putExtra("property", property);
                        intent.putExtra("abuse_report_id", abuseReportId);

                        startActivityForResult(intent, 1001);
                    } else {
                        CrashLogger.logException(new Exception("No Response from Api"));
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sys_error), ReportAbuseActivity.this, 112);
                } finally {
                    if (ReportAbuseActivity.this != null && !ReportAbuseActivity.this.isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();

                // The JSON is built from the checkboxes at the moment params are requested, not
                // from the options list passed in.
                String newReport = buildOptionsJson().toString();

                params.put("abuseReportId", abuseReportId);
                params.put("propertyId", property.getPropertyID());
                params.put("newReport", newReport);

                CrashLogger.logVerbose("abuseReportId", abuseReportId);
                CrashLogger.logVerbose("propertyId", property.getPropertyID());
                CrashLogger.logVerbose("newReport", newReport);
                return params;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sys_error), ReportAbuseActivity.this, 112);
                if (ReportAbuseActivity.this != null && !ReportAbuseActivity.this.isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };

        requestHandler.postFormForString(1);
    }

    @Override
    public void onClick(View v) {
        // Row taps call performClick on their checkbox, so the tap toggles it and fires its
        // listener just as a direct tap would.
        switch (v.getId()) {
            case R.id.ll_location:
                locationCheckBox.performClick();
                break;
            case R.id.ll_plot_area:
            // Both the outer and the inner plot area views toggle the same box.
            case R.id.ll_plot_area_inner:
                plotAreaCheckBox.performClick();
                break;
            case R.id.ll_fake_photos:
                fakePhotosCheckBox.performClick();
                break;
            case R.id.ll_no_pref:
                tenantsPreferenceCheckBox.performClick();
                break;
            case R.id.ll_bhk_type:
                bhkTypeCheckBox.performClick();
                break;
            case R.id.ll_available_date:
                availabilityDateCheckBox.performClick();
                break;
            case R.id.ll_rent:
                rentCheckBox.performClick();
                break;
            case R.id.ll_price:
                priceCheckBox.performClick();
                break;
            case R.id.ll_other:
                otherCheckBox.performClick();
                break;
            case R.id.ll_sharing_type:
                sharingTypeCheckBox.performClick();
                break;
            case R.id.ll_property_type:
                propertyTypeCheckBox.performClick();
                break;
            case R.id.ll_building_type:
                buildingTypeCheckBox.performClick();
                break;
            case R.id.back:
                // The back event is tracked before the screen is left.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "wrongInfo-report-back");
                onBackPressed();
                break;

            case R.id.btsubmit:
                // Nothing is sent when validation fails; validateSelection has already shown the
                // toast.
                if (validateSelection()) {
                    List<AbuseCategory> options = collectSelectedOptions();

                    // A known id skips creation, so a second submit after a successful create goes
                    // straight to the update.
                    if (TextUtils.isEmpty(abuseReportId)) {
                        createAbuseReport(options);
                    } else {
                        updateAbuseReport(options, abuseReportId);
                    }
                }

                break;
        }
    }
}
