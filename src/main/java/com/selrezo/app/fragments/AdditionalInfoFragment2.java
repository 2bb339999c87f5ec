/*
 * Collects whether a listed property has its ownership and tax documents (khata, sale deed,
 * occupation and completion certificates, property tax), plus interest in painting and cleaning
 * services, and posts the answers as one step of a post-property flow. onViewCreated fills the
 * spinners from option lists held in AppController, and onResume refills them from the stored
 * property details when the host's source contains "MyListings". Pressing next, or calling
 * refresh, turns the selections into code strings in the shared postPropertyParams map, checks
 * them, and posts the document keys; a YES for either service also starts a separate lead request.
 * A "Property created" or "Property updated" response replaces the shared property details and
 * moves the host activity to its scheduler step. The khata row depends on the city being
 * bangalore, and the completion row hides when the occupation certificate answer is Yes.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LeadGenerator;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the next button, the item listener for the
 * occupation spinner, and the callback handed to LeadGenerator.
 */
public class AdditionalInfoFragment2 extends RefreshableFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, LeadGenerator.NetworkCallback {

    /**
     * The visibility of these two containers decides whether the khata and completion answers are
     * stored, checked and posted, or forced to "NULL".
     */
    private LinearLayout khataContainer, completionContainer;
    private Button submitButton;
    /**
     * Set only from the id in a "Property created" response, then copied into
     * AppController.currentPropertyId.
     */
    String propertyId;
    /**
     * Created in sendPropertyRequest and dismissed by either the response or the error callback,
     * so a second send replaces the reference to the first dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Rebuilt on each send for listing types 201, 202 and 204 and read back by the request
     * handler's getUrl.
     */
    String requestUrl;
    Spinner khataSpinner, saleDeedSpinner, occupationSpinner, completionSpinner, propertyTaxSpinner;
    /**
     * createOptionAdapter and createKhataAdapter also assign these fields, so after initViews
     * optionAdapter refers to the last adapter built, the cleaning one, while the four document
     * spinners keep the adapter they were given first.
     */
    HintSpinnerAdapter optionAdapter, khataAdapter;
    private RelativeLayout khataRow;
    private RelativeLayout saleDeedRow;
    private RelativeLayout occupationRow;
    private RelativeLayout completionRow;
    private RelativeLayout propertyTaxRow;

    private Spinner paintingSpinner;
    private Spinner cleaningSpinner;
    private View paintingRow;
    private View cleaningRow;

    // True while a plain "Yes" entry has been inserted at the top of the khata adapter
    private boolean yesInserted = false;

    /**
     * Sends the painting and cleaning lead; built at the end of initViews with this fragment as
     * its network callback.
     */
    private LeadGenerator helper;

    public AdditionalInfoFragment2() {
        // Required empty public constructor
    }

    /**
     * occupationSpinner gets this fragment as its listener here, replacing the anonymous one that
     * refreshSpinners set earlier in initViews, so occupation picks are handled by onItemSelected
     * below.
     */
    private void setListeners() {
        occupationSpinner.setOnItemSelectedListener(this);
        submitButton.setOnClickListener(this);
        khataSpinner.setOnTouchListener(khataTouchListener);
    }

    /**
     * Undoes the plain "Yes" that restoreData adds. On the first touch after that insert, the
     * entry at index 0 is removed and the hint color is restored, so the dropdown shows only the
     * regular khata options again.
     */
    private View.OnTouchListener khataTouchListener = (v, event) -> {
        if (yesInserted) {
            // The flag alone is not trusted; the item is removed only if index 0 really reads
            // "Yes", which keeps a regular option from being deleted.
            if (khataAdapter.getItem(0).equalsIgnoreCase("Yes")) {
                khataAdapter.remove(khataAdapter.getItem(0));
                khataAdapter.setHintColor(getResources().getColor(R.color.hintColor));
                khataAdapter.notifyDataSetChanged();
                yesInserted = false;
            }
        }
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown on
        // the same touch.
        return false;
    };

    /**
     * Must run before setListeners and before any restore, because every other method reads the
     * views, adapters and helper assigned here.
     */
    private void initViews(View view) {
        khataContainer = view.findViewById(R.id.khataContainer);
        completionContainer = view.findViewById(R.id.completionContainer);
        submitButton = view.findViewById(R.id.btn_next);
        khataRow = view.findViewById(R.id.khataSpRow);
        saleDeedRow = view.findViewById(R.id.saleDeedSpRow);
        occupationRow = view.findViewById(R.id.occupationCertSpRow);
        completionRow = view.findViewById(R.id.completionCertSpRow);
        propertyTaxRow = view.findViewById(R.id.propertyTaxSpRow);
        khataSpinner = view.findViewById(R.id.khataSp);
        saleDeedSpinner = view.findViewById(R.id.saleDeedSp);
        occupationSpinner = view.findViewById(R.id.occupationCertificateSp);
        completionSpinner = view.findViewById(R.id.completionCertificateSp);
        propertyTaxSpinner = view.findViewById(R.id.propertyTaxSp);

        cleaningSpinner = view.findViewById(R.id.cleaningServiceSp);
        paintingSpinner = view.findViewById(R.id.paintingServiceSp);
        paintingRow = view.findViewById(R.id.paintingSpRow);
        cleaningRow = view.findViewById(R.id.houseCleaningSpRow);

        // The khata row shows if either the city in postPropertyParams or the user's selected city
        // is bangalore, compared without case; restoreData may later override this from the stored
        // details.
        String city = AppController.getInstance().postPropertyParams.get("city");
        if (!"bangalore".equalsIgnoreCase(city) && !"bangalore".equalsIgnoreCase(AppPreferences.getSelectedCity()
                .getName())) {
            khataContainer.setVisibility(View.GONE);
        } else {
            khataContainer.setVisibility(View.VISIBLE);
        }
        List<String> yesNo = new ArrayList<String>();
        yesNo.add("Yes");
        yesNo.add("No");
        // The four document spinners share one adapter built from documentStatusOptions, while
        // khata gets its own, since restoreData inserts into and removes from the khata list.
        optionAdapter = createOptionAdapter(AppController.getInstance().documentStatusOptions);
        khataAdapter = createKhataAdapter(AppController.getInstance().khataStatusOptions);
        khataSpinner.setAdapter(khataAdapter);
        saleDeedSpinner.setAdapter(optionAdapter);
        occupationSpinner.setAdapter(optionAdapter);
        completionSpinner.setAdapter(optionAdapter);
        propertyTaxSpinner.setAdapter(optionAdapter);
        // Painting and cleaning use separate adapters over the same two-item list, so each spinner
        // shows the "Select" hint and then Yes and No.
        paintingSpinner.setAdapter(createOptionAdapter(yesNo));
        cleaningSpinner.setAdapter(createOptionAdapter(yesNo));
        // Attaches per-spinner listeners that reset each row to the normal background once a value
        // is picked.
        refreshSpinners();
        helper = new LeadGenerator(getActivity(), AdditionalInfoFragment2.this);
    }

    /**
     * Loads the "aea__" object from the stored property details into the spinners. Each field is
     * read only when its key exists and holds a "value"; values go through selectSpinnerValue,
     * which maps codes to positions. Any JSONException, such as from getJSONObject on a missing
     * key, ends the method early and is handled by onResume, so later fields stay as they were.
     */
    private void restoreData() throws JSONException {
        CrashLogger.logError("jdoe", "PostPropertyFrag Additional Info restoreData " + AppController
                .getInstance().propertyDetails);

        if (AppController.getInstance().propertyDetails != null) {
            if (AppController.getInstance().propertyDetails.has("aea__")) {
                JSONObject addInfo = AppController.getInstance().propertyDetails.optJSONObject("aea__");
                if (addInfo.has("KHATA_CERTIFICATE") && addInfo.optJSONObject("KHATA_CERTIFICATE").has("value")) {
                    // A stored "YES" with no type, or a type of "NULL", has no matching regular
                    // option. A plain "Yes" is put at index 0 in black so the spinner shows it
                    // instead of the hint. The inner check keeps a second restore from inserting
                    // it twice.
                    if (addInfo.optJSONObject("KHATA_CERTIFICATE")
                            .optString("value").equals("YES") && (addInfo.optJSONObject("KHATA_CERTIFICATE_TYPE")
                            == null || addInfo.optJSONObject("KHATA_CERTIFICATE_TYPE").optString("value").equals
                            ("NULL"))) {
                        if (!khataAdapter.getItem(0).equalsIgnoreCase("YES")) {
                            khataAdapter.insert("Yes", 0);
                            khataAdapter.setHintColor(Color.parseColor("#000000"));
                            khataAdapter.notifyDataSetChanged();
                            yesInserted = true;
                        }
                        // Index 0 is either the "Yes" just inserted or one left by an earlier
                        // restore.
                        khataSpinner.setSelection(0);
                    } else if (!addInfo.getJSONObject("KHATA_CERTIFICATE").optString("value").equalsIgnoreCase("NO")
                            && !addInfo.getJSONObject("KHATA_CERTIFICATE").optString("value").equalsIgnoreCase("DK") ||
                            (addInfo.optJSONObject("KHATA_CERTIFICATE_TYPE") != null && !addInfo.optJSONObject
                                    ("KHATA_CERTIFICATE_TYPE").optString("value").equals("NULL"))) {
                        // Reached when the stored value is anything but NO or DK, or when a real
                        // type is stored. Example: value "YES" with type "A-Khata" fails the first
                        // test because the type is not "NULL", lands here, and selects position 1.
                        // A value such as "yes" with no type key also lands here, and
                        // getJSONObject then throws.
                        selectSpinnerValue(khataSpinner, addInfo.getJSONObject("KHATA_CERTIFICATE_TYPE").optString
                                ("value"));
                    } else {
                        // Left only for NO or DK with no type or a "NULL" type, so the certificate
                        // value itself picks position 3 or 4.
                        selectSpinnerValue(khataSpinner, addInfo.getJSONObject("KHATA_CERTIFICATE").optString("value"));
                    }
                }

                // The other five spinners all use the same has/value guard and the same
                // code-to-position mapping.
                if (addInfo.has("SALE_DEED") && addInfo.optJSONObject("SALE_DEED").has("value")) {
                    selectSpinnerValue(saleDeedSpinner, addInfo.getJSONObject("SALE_DEED").optString("value"));
                }
                if (addInfo.has("OCCUPATION_CERTIFICATE") && addInfo.optJSONObject("OCCUPATION_CERTIFICATE").has("value")) {
                    selectSpinnerValue(occupationSpinner, addInfo.getJSONObject("OCCUPATION_CERTIFICATE").optString
                            ("value"));
                }
                if (addInfo.has("COMPLETION_CERTIFICATE") && addInfo.optJSONObject("COMPLETION_CERTIFICATE").has("value")) {
                    selectSpinnerValue(this.completionSpinner, addInfo.getJSONObject("COMPLETION_CERTIFICATE").optString
                            ("value"));
                }
                if (addInfo.has("PROPERTY_TAX") && addInfo.optJSONObject("PROPERTY_TAX").has("value")) {
                    selectSpinnerValue(propertyTaxSpinner, addInfo.getJSONObject("PROPERTY_TAX").optString("value"));
                }
                if (addInfo.has("PAINTING") && addInfo.optJSONObject("PAINTING").has("value")) {
                    selectSpinnerValue(paintingSpinner, addInfo.getJSONObject("PAINTING").optString("value"));
                }
                if (addInfo.has("CLEANING") && addInfo.optJSONObject("CLEANING").has("value")) {
                    selectSpinnerValue(cleaningSpinner, addInfo.getJSONObject("CLEANING").optString("value"));
                }
            }

            // Unlike initViews, only the city stored in the property details decides the khata row
            // here, so a restored listing outside bangalore hides it.
            if ("bangalore".equalsIgnoreCase(AppController.getInstance().propertyDetails.optString("city"))) {
                khataContainer.setVisibility(View.VISIBLE);
            } else {
                khataContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a stored code to a spinner position. Khata positions are YES 0, A-Khata 1, B-Khata 2,
     * NO 3, DK or "Don't Know" 4. Every other spinner uses YES 1, NO 2, DK 3. A-Khata and B-Khata
     * give 1 and 2 on any spinner, and any other text, including an empty string, gives 0.
     */
    private void selectSpinnerValue(Spinner spinner, String value) {
        if (!"YES".equalsIgnoreCase(value)) {
            if (!"NO".equalsIgnoreCase(value)) {
                if (!"DK".equalsIgnoreCase(value) && !"Don't Know".equalsIgnoreCase(value)) {
                    if ("A-Khata".equalsIgnoreCase(value)) {
                        spinner.setSelection(1);
                    } else if ("B-Khata".equalsIgnoreCase(value)) {
                        spinner.setSelection(2);
                    } else {
                        spinner.setSelection(0);
                    }
                } else if (spinner == khataSpinner) {
                    spinner.setSelection(4);
                } else {
                    spinner.setSelection(3);
                }
            } else if (spinner == khataSpinner) {
                spinner.setSelection(3);
            } else {
                spinner.setSelection(2);
            }
        } else if (spinner == khataSpinner) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(1);
        }
    }

    /**
     * Writes every answer into postPropertyParams before validation and posting read it back. Any
     * exception is logged and skips the stores after it, so those keys keep whatever an earlier
     * save left.
     */
    private void saveAdditionalInfo() {
        try {
            if (khataContainer.getVisibility() == View.VISIBLE) {
                // The type is stored before the certificate, from the same selection. Example:
                // "Yes, A-Khata" gives TYPE "A-Khata" and CERTIFICATE "YES"; "No" gives TYPE
                // "NULL" and CERTIFICATE "NO".
                storeKhataValue(khataSpinner, "aea__KHATA_CERTIFICATE_TYPE");
                storeSpinnerValue(khataSpinner, "aea__KHATA_CERTIFICATE");
            } else {
                // A hidden khata row still writes both keys as "NULL", so validation skips it and
                // buildParams sends "NULL".
                AppController.getInstance().postPropertyParams.put("aea__KHATA_CERTIFICATE", "NULL");
                AppController.getInstance().postPropertyParams.put("aea__KHATA_CERTIFICATE_TYPE", "NULL");
            }

            storeSpinnerValue(saleDeedSpinner, "aea__SALE_DEED");
            storeSpinnerValue(occupationSpinner, "aea__OCCUPATION_CERTIFICATE");
            // The completion answer counts only while its container shows, which onItemSelected
            // ties to an occupation answer of No or Don't Know.
            if (completionContainer.getVisibility() == View.VISIBLE) {
                storeSpinnerValue(completionSpinner, "aea__COMPLETION_CERTIFICATE");
            } else {
                AppController.getInstance().postPropertyParams.put("aea__COMPLETION_CERTIFICATE", "NULL");
            }
            storeSpinnerValue(propertyTaxSpinner, "aea__PROPERTY_TAX");
            // The service answers use their own keys; sendPropertyRequest reads these to build the
            // lead, and buildParams does not include them.
            storeSpinnerValue(paintingSpinner, "aea_PAINTING");
            storeSpinnerValue(cleaningSpinner, "aea_CLEANING");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Does nothing when the fragment is detached, since the input service is looked up through the
     * activity.
     */
    private void hideKeyboard(View v) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Keeps only the khata type from the selected text: "Yes, A-Khata" gives "A-Khata", "Yes,
     * B-Khata" gives "B-Khata", and every other text, including Yes, No and Don't Know, gives
     * "NULL". Each put has its own catch, so a failed put still reaches the log line.
     */
    private void storeKhataValue(Spinner spinner, String field) {
        String str = spinner.getSelectedItem().toString();
        if (str.equalsIgnoreCase("Yes") || str.equalsIgnoreCase("No") || str.equalsIgnoreCase("Don't " +
                "Know")) {
            try {
                AppController.getInstance().postPropertyParams.put(field, "NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (str.equalsIgnoreCase("Yes, A-Khata")) {
            try {
                AppController.getInstance().postPropertyParams.put(field, "A-Khata");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (str.equalsIgnoreCase("Yes, B-Khata")) {
            try {
                AppController.getInstance().postPropertyParams.put(field, "B-Khata");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                AppController.getInstance().postPropertyParams.put(field, "NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i("NoPostPropAdditionlInfo", "fillKhataValues: " + field + " " + str);
    }

    /**
     * Turns the selected text into a certificate code: "Don't Know" gives "DK", Yes or No are
     * upper-cased to "YES" or "NO", either khata type gives "YES", and any other text gives
     * "NULL". validateAdditionalInfo treats "NULL" as unanswered.
     */
    private void storeSpinnerValue(Spinner spinner, String field) {
        String str = spinner.getSelectedItem().toString();
        if (str.equalsIgnoreCase("Don't Know")) {
            AppController.getInstance().postPropertyParams.put(field, "DK");
        } else if (str.equalsIgnoreCase("Yes") || str.equalsIgnoreCase("No")) {
            AppController.getInstance().postPropertyParams.put(field, str.toUpperCase(Locale.getDefault()));
        } else if (str.equalsIgnoreCase("Yes, A-Khata") || str.equalsIgnoreCase("Yes, B-Khata")) {
            AppController.getInstance().postPropertyParams.put(field, "YES");
        } else {
            AppController.getInstance().postPropertyParams.put(field, "NULL");
        }

        Log.i("NoPostPropAdditionlInfo", "fillValues: " + field + " " + str);
    }

    /**
     * Builds an adapter with a "Select" hint in the hint color; the returned adapter is also
     * stored in optionAdapter on each call.
     */
    private HintSpinnerAdapter createOptionAdapter(List<String> options) {
        optionAdapter = new HintSpinnerAdapter(getActivity(), R.layout.spinnerlayout, options, "Select");
        optionAdapter.setDropDownViewResource(R.layout.inner_list_view);
        optionAdapter.setHintColor(getResources().getColor(R.color.hintColor));
        return optionAdapter;
    }

    /**
     * Same setup as createOptionAdapter but for the khata list, and it assigns khataAdapter, which
     * the touch listener and restoreData change later.
     */
    private HintSpinnerAdapter createKhataAdapter(List<String> optionSet) {
        khataAdapter = new HintSpinnerAdapter(getActivity(), R.layout.spinnerlayout, optionSet, "Select");
        khataAdapter.setDropDownViewResource(R.layout.inner_list_view);
        khataAdapter.setHintColor(getResources().getColor(R.color.hintColor));
        return khataAdapter;
    }
    /**
     * Public entry to the post. The form is built from postPropertyParams, so saveAdditionalInfo
     * has to run first, as onClick does.
     */
    public void submitAdditionalInfo() {

        sendPropertyRequest();
    }

    /**
     * Picks the endpoint from the listing type, sends a lead when any service answer is YES, shows
     * a progress dialog, then posts the document answers as a form and handles the string reply.
     */
    public void sendPropertyRequest() {

        // Types 201 and 204 use the sale URL and 202 the general one, each with the property id
        // appended. For any other type requestUrl keeps its earlier value, and getUrl's
        // concatenation turns an unset null into the text "null".
        if (AppController.getInstance().listingType == 201 || (AppController.getInstance().listingType == 204)) {
            requestUrl = ApiUrls.manageSaleActivityUrl;
            requestUrl += AppController.getInstance().propertyId;
        } else if (AppController.getInstance().listingType == 202) {

            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory
                    .EC_POST_PROPERTY, "additionalInfo_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new
                    HashMap<>(), AppController.getInstance().analyticsExtras);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction
                    .EA_ADDITIONAL_INFO, new HashMap<>(), AppController.getInstance().analyticsExtras);

            requestUrl = ApiUrls.manageActivityUrl;
            requestUrl += AppController.getInstance().propertyId;
        }
        // Builds a comma-separated service list. Painting YES alone gives "HS_PAINTING_LEAD", and
        // both YES gives "HS_PAINTING_LEAD,HS_CLEANING_LEAD"; "NULL", "NO" or missing keys add
        // nothing.
        String services = "";
        if (AppController.getInstance().postPropertyParams.get("aea_PAINTING") != null && !AppController.getInstance().postPropertyParams.get
                ("aea_PAINTING").equalsIgnoreCase("NULL")) {
            if (AppController.getInstance().postPropertyParams.get("aea_PAINTING").equalsIgnoreCase("YES")) {
                services += "HS_PAINTING_LEAD";
            }
        }

        if (AppController.getInstance().postPropertyParams.get("aea_CLEANING") != null && !AppController.getInstance().postPropertyParams.get
                ("aea_CLEANING").equalsIgnoreCase("NULL")) {
            if (AppController.getInstance().postPropertyParams.get("aea_CLEANING").equalsIgnoreCase("YES")) {
                if (services.isEmpty()) {
                    services += "HS_CLEANING_LEAD";
                } else {
                    services += ",HS_CLEANING_LEAD";
                }
            }
        }
        // The lead goes out before and apart from the property post, so it is sent whether or not
        // that post succeeds.
        if (!services.isEmpty()) {
            helper.generateLead(services, "PYP");
        }


        // No dialog is shown when detached; both callbacks check for null before dismissing.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }
        // Anonymous handler that supplies the form fields and URL and receives the reply as a
        // string.
        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jdoe", "onResponse page 4 " + response);

                try {
                    JSONObject resObject = new JSONObject(response);
                    // Only the "message" text tells created from updated; any other message
                    // changes nothing but the service spinner reset below.
                    if (resObject.getString("message").equalsIgnoreCase("Property created")) {
                        JSONObject dataObject = new JSONObject(resObject.getString("data"));
                        // The "data" field is itself a JSON string, so it is parsed a second time
                        // to read the id and the new details.
                        propertyId = dataObject.getString("id");
                        AppController.getInstance().currentPropertyId = propertyId;
                        AppController.getInstance().propertyDetails = dataObject;
                        if (getActivity() != null) {
                            ((NBPostPropertyDetailActivity) getActivity()).showSchedulerStep();
                        }
                    } else if (resObject.getString("message").equalsIgnoreCase("Property updated")) {
                        // An update keeps the current property id and only replaces the stored
                        // details; the custom dimension map is sent empty.
                        HashMap<String, String> mapCustomDimens = new HashMap<String, String>();
                        JSONObject dataObject = new JSONObject(resObject.getString("data"));
                        AppController.getInstance().propertyDetails = dataObject;
                        AppUtilities2.getInstance().trackEventWithDimensions(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "updateProperty_4_" +
                                AppController.getInstance().propertyTypeCode, mapCustomDimens);
                        if (getActivity() != null) {
                            ((NBPostPropertyDetailActivity) getActivity()).showSchedulerStep();
                        }
                    }
                    // Resets the service spinners so a later save does not repeat the lead. A
                    // JSONException above skips this reset.
                    paintingSpinner.setSelection(0);
                    cleaningSpinner.setSelection(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the dialog closes even when the reply could not be
                // parsed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Adds the six document keys to the base parameters; a key that saveAdditionalInfo
                // never stored goes in as null.
                Map<String, String> params = super.buildParams();
                params.put("aea__KHATA_CERTIFICATE", AppController.getInstance().postPropertyParams.get("aea__KHATA_CERTIFICATE"));
                params.put("aea__KHATA_CERTIFICATE_TYPE", AppController.getInstance().postPropertyParams.get
                        ("aea__KHATA_CERTIFICATE_TYPE"));
                params.put("aea__SALE_DEED", AppController.getInstance().postPropertyParams.get("aea__SALE_DEED"));
                params.put("aea__OCCUPATION_CERTIFICATE", AppController.getInstance().postPropertyParams.get("aea__OCCUPATION_CERTIFICATE"));
                params.put("aea__COMPLETION_CERTIFICATE", AppController.getInstance().postPropertyParams.get("aea__COMPLETION_CERTIFICATE"));
                params.put("aea__PROPERTY_TAX", AppController.getInstance().postPropertyParams.get("aea__PROPERTY_TAX"));
                Log.i("NBPsPropAddtnlInfo", "getAdditionalParams: " + Arrays.asList(params));
                return params;
            }

            @Override
            public String getUrl() {
                // Reads requestUrl when called, so it reflects the value set in this send.
                return requestUrl + "";
            }

            @Override
            public void onError(VolleyError error) {
                // getString needs an attached fragment; if it throws here, the exception is
                // logged, which the catch also does for any dismiss failure.
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showToast(getString(R.string.something_went_wrong), getContext());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        // Sent as a POST form with the reply read as a string, which is why the JSON callback is
        // empty.
        requestHandler.postFormForString(Request.Method.POST);
    }

    /**
     * Each listener only resets its row to the normal background once a value is picked, undoing
     * the failure background set by validateAdditionalInfo. The occupation listener here is
     * replaced by setListeners.
     */
    void refreshSpinners() {
        khataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                khataRow.setBackgroundResource(R.drawable.background_round);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        saleDeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saleDeedRow.setBackgroundResource(R.drawable.background_round);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        propertyTaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                propertyTaxRow.setBackgroundResource(R.drawable.background_round);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        completionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                completionRow.setBackgroundResource(R.drawable.background_round);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                occupationRow.setBackgroundResource(R.drawable.background_round);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cleaningSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cleaningRow.setBackgroundResource(R.drawable.background_round);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        paintingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                paintingRow.setBackgroundResource(R.drawable.background_round);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Refreshing repeats a press of next, so it re-runs the whole save, check and post path;
     * before onViewCreated the button is null and nothing happens.
     */
    @Override
    public void refresh() {
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the next button is handled; it goes offline check, keyboard, save, validate, then
        // post, and each step needs the one before.
        switch (v.getId()) {

            case R.id.btn_next:
                // Returns before saving, so offline presses leave postPropertyParams as it was.
                if (AppUtilities2.showNoInternetIfOffline()) return;
                hideKeyboard(v);
                saveAdditionalInfo();
                // The host must be NBPostPropertyDetailActivity; its skipNextPage flag is set
                // before the request starts.
                if (validateAdditionalInfo() && getActivity() != null) {
                    ((NBPostPropertyDetailActivity) getActivity()).skipNextPage = true;
                    submitAdditionalInfo();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_half_saleitem, container, false);
        return view;
    }

    /**
     * Runs only for spinners that have this fragment as their listener, which setListeners sets
     * for occupation; the other cases just reset backgrounds.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.khataSp:
                khataRow.setBackgroundResource(R.drawable.background_round);
                break;
            case R.id.saleDeedSp:
                saleDeedRow.setBackgroundResource(R.drawable.background_round);
                break;
            case R.id.occupationCertificateSp:
                occupationRow.setBackgroundResource(R.drawable.background_round);
                // Yes hides the completion row, and No or Don't Know shows it; any other item,
                // such as the hint, leaves it as it is.
                if (occupationSpinner.getSelectedItem().toString().equalsIgnoreCase("Yes")) {
                    completionContainer.setVisibility(View.GONE);
                } else if (occupationSpinner.getSelectedItem().toString().equalsIgnoreCase("No") || occupationSpinner
                        .getSelectedItem().toString().equalsIgnoreCase("Don't Know")) {
                    completionContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.completionCertificateSp:
                completionRow.setBackgroundResource(R.drawable.background_round);
                break;
            case R.id.propertyTaxSp:
                propertyTaxRow.setBackgroundResource(R.drawable.background_round);
                break;

            case R.id.cleaningServiceSp:
                cleaningRow.setBackgroundResource(R.drawable.background_round);
                break;
            case R.id.paintingServiceSp:
                paintingRow.setBackgroundResource(R.drawable.background_round);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Restores on every resume, but only when the host's source contains "MyListings" and details
     * are loaded; the inner check in restoreData keeps the extra "Yes" from being added twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && ((NBPostPropertyDetailActivity) getActivity()).source != null && ((
                NBPostPropertyDetailActivity) getActivity()).source.contains("MyListings") && AppController
                .getInstance().propertyDetails != null) {
            try {
                restoreData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Views and adapters are set up before listeners are attached, since setListeners uses the
     * spinners and the touch listener uses khataAdapter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtilities2.logEvent("pp_sale_additional_info_page");
        initViews(view);
        setListeners();
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP-RentDetails");
    }

    /**
     * Checks the codes saveAdditionalInfo stored, not the spinners, and marks each "NULL" row with
     * the failure background; all rows are checked so every missing answer is shown at once. Keys
     * other than khata are read without a null check, so they must have been stored.
     */
    public boolean validateAdditionalInfo() {
        boolean valid = true;
        // A hidden khata row is skipped, since saving stored "NULL" there on purpose.
        if (khataContainer.getVisibility() == View.VISIBLE) {
            if (AppController.getInstance().postPropertyParams.get("aea__KHATA_CERTIFICATE") != null && AppController.getInstance()
                    .postPropertyParams.get("aea__KHATA_CERTIFICATE").equalsIgnoreCase("NULL")) {
                khataRow.setBackgroundResource(R.drawable.background_round_failure);
                valid = false;
            }
        }

        if (AppController.getInstance().postPropertyParams.get("aea__SALE_DEED").equalsIgnoreCase("NULL")) {
            saleDeedRow.setBackgroundResource(R.drawable.background_round_failure);
            valid = false;
        }
        if (AppController.getInstance().postPropertyParams.get("aea__OCCUPATION_CERTIFICATE").equalsIgnoreCase("NULL")) {
            occupationRow.setBackgroundResource(R.drawable.background_round_failure);
            valid = false;
        }


        // The completion answer is required only while its container shows; when hidden it was
        // stored as "NULL" and is not checked.
        if (completionContainer.getVisibility() == View.VISIBLE && AppController.getInstance().postPropertyParams.get
                ("aea__COMPLETION_CERTIFICATE").equalsIgnoreCase("NULL")) {
            completionRow.setBackgroundResource(R.drawable.background_round_failure);
            valid = false;
        }

        if (AppController.getInstance().postPropertyParams.get("aea__PROPERTY_TAX").equalsIgnoreCase("NULL")) {
            propertyTaxRow.setBackgroundResource(R.drawable.background_round_failure);
            valid = false;
        }
        return valid;
    }
}
