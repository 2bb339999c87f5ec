/*
 * Runs a multi-step requirement capture screen in one fragment container, with a progress bar
 * marking each step. onCreate reads the request type and customer id extras and opens the first
 * step. fetchAdditionalAttributes then asks the server for attribute definitions for that type and
 * either shows the attribute step with the visible ones or skips to the RequirementCommentFragment
 * step, which receives the customer id. Selections reported through onAttributesSubmitted are
 * posted to the save endpoint and, on success, lead to that same final step. Every show method
 * swaps a lazily created, reused fragment into the same container.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.AdditionalAttributesFragment;
import com.selrezo.app.fragments.RequirementCommentFragment;
import com.selrezo.app.fragments.RequirementFormFragment;
import com.selrezo.app.models.AdditionalAttributeData;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRMCaptureRequirementActivity extends BaseActivity implements AdditionalAttributesFragment.AttributesSubmitListener {

    @Override
    protected String getScreenName() {
        return "TRMCaptureRequirementActivity";
    }

    private final String tag = TRMCaptureRequirementActivity.class.getSimpleName();
    /**
     * Comes from the "type" extra. It picks the first step in onCreate and the attribute type in
     * fetchAdditionalAttributes, and it is passed to the fragments as their "type" argument.
     */
    private int requestType;
    /**
     * Each fragment field is created on first use by its show method and reused afterwards,
     * getting fresh arguments every time it is shown.
     */
    private RequirementFormFragment requirementFragment;
    /**
     * Holds a CommercialRequirementFragment, the first step for request types other than 201 and
     * 202.
     */
    private CommercialRequirementFragment additionalAttributesFragment;
    /**
     * Holds the AdditionalAttributesFragment, the attribute step shown at progress 66.
     */
    private AdditionalAttributesFragment ctaFragment;
    /**
     * Holds the RequirementCommentFragment, the final step shown at progress 100.
     */
    private RequirementCommentFragment customerIdFragment;
    private ProgressBar progressBar;
    /**
     * Visible attributes from the last successful fetch, with the header first when present; null
     * until a fetch stores a list.
     */
    private List<AdditionalAttributeData> additionalAttributes;
    /**
     * Starts empty, but onCreate replaces it with the intent extra, which is null if the launching
     * intent lacked it.
     */
    private String rmCustomerId = "";

    /**
     * Returns the stored list itself, so changes made by a caller are seen here too.
     */
    public List<AdditionalAttributeData> getAdditionalAttributes() {
        return additionalAttributes;
    }

    private void setProgressValue(int value) {
        progressBar.setProgress(value);
    }

    /**
     * Starts this screen with the two extras that onCreate reads back; reqType becomes
     * requestType.
     */
    public static void launch(Context context, int reqType, String rmCustomerId) {
        Intent intent = new Intent(context, TRMCaptureRequirementActivity.class);
        intent.putExtra("type", reqType);
        intent.putExtra("rmCustomerId", rmCustomerId);
        context.startActivity(intent);
    }

    /**
     * Loads attribute definitions for the current request type and routes to the next step. When
     * the response is empty, has no "data" or has no additionalAttrObj, only the dialog is
     * dismissed and the current step stays.
     */
    public void fetchAdditionalAttributes() {
        try {
            String attributeType = "BUY";

            // Maps 201 to RENT, 203 to PG, 204 to SHARED, 205 to COMMERCIAL_RENT and 206 to
            // COMMERCIAL_BUY; any other value, 202 included, keeps BUY.
            switch (requestType) {
                case 201:
                    attributeType = "RENT";
                    break;
                case 203:
                    attributeType = "PG";
                    break;
                case 204:
                    attributeType = "SHARED";
                    break;

                case 205:
                    attributeType = "COMMERCIAL_RENT";
                    break;
                case 206:
                    attributeType = "COMMERCIAL_BUY";
                    break;

            }

            // The dialog is dismissed in both callbacks, but only while the activity is not
            // finishing.
            final ProgressDialog dialog = new ProgressDialog(TRMCaptureRequirementActivity.this);
            dialog.setMessage("loading...");
            dialog.show();

            // Example: with requestType 203 the URL is additionalAttributeGetUrl followed by
            // "?type=USER&attributeType=PG".
            String url = ApiUrls.additionalAttributeGetUrl + "?type=USER&attributeType=" + attributeType;
            CrashLogger.logInfo(tag, "Addl Attr URL " + url);

            new ApiRequestHandler() {

                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public void onStringResponse(String response) {

                    try {
                        CrashLogger.logInfo(tag, "Get AdditionalAttributes response: " + response);

                        if (!TRMCaptureRequirementActivity.this.isFinishing()) {
                            dialog.dismiss();
                        }

                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonResponse = new JSONObject(response);
                            int status = jsonResponse.optInt("status", 0);
                            int statusCode = jsonResponse.optInt("statusCode", 0);

                            // Both fields must be 200. A missing field counts as 0 and, like any
                            // other status, sends the user to the final step.
                            if (status == 200 && statusCode == 200) {
                                if (jsonResponse.has("data")) {

                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    AdditionalAttributeData additionalAttributeData = null;

                                    String positiveCtaText = null;
                                    String negativeCtaText = null;

                                    // The header is parsed on its own and joins the list only if
                                    // visible, tagged HEADER so it sits at index 0 ahead of the
                                    // regular attributes.
                                    if (data.has("headerObj")) {
                                        additionalAttributeData = new Gson().fromJson(data.getJSONObject("headerObj").toString(), AdditionalAttributeData.class);
                                    }

                                    // Missing keys inside ctaObj give empty strings, but a missing
                                    // ctaObj leaves both texts null in the CTA fragment's
                                    // arguments.
                                    if (data.has("ctaObj")) {
                                        JSONObject ctaObj = data.getJSONObject("ctaObj");
                                        positiveCtaText = ctaObj.optString("positiveCtaText", "");
                                        negativeCtaText = ctaObj.optString("negativeCtaText", "");

                                    }

                                    if (data.has("additionalAttrObj")) {
                                        JSONArray jsonArray = data.getJSONArray("additionalAttrObj");

                                        Gson gson = new Gson();
                                        // The anonymous TypeToken subclass keeps the generic
                                        // element type, so Gson builds AdditionalAttributeData
                                        // objects rather than maps.
                                        Type listType = new TypeToken<List<AdditionalAttributeData>>() {
                                        }.getType();
                                        List<AdditionalAttributeData> list = new ArrayList<>();

                                        if (additionalAttributeData != null && additionalAttributeData.isVisible()) {
                                            additionalAttributeData.setType("HEADER");
                                            list.add(additionalAttributeData);
                                        }
                                        list.addAll((List<AdditionalAttributeData>) gson.fromJson(jsonArray.toString(), listType));

                                        // This size check runs before hidden entries are dropped.
                                        // An array whose entries are all hidden therefore still
                                        // reaches the CTA step, with an empty stored list. Only an
                                        // empty array with no visible header goes straight to the
                                        // final step.
                                        if (list.size() > 0) {

                                            // Iterator.remove drops hidden entries in place
                                            // without a ConcurrentModificationException; the
                                            // header, added only when visible, is never removed
                                            // here.
                                            Iterator<AdditionalAttributeData> iterator = list.iterator();
                                            while (iterator.hasNext()) {
                                                AdditionalAttributeData data1 = iterator.next();
                                                if (!data1.isVisible())
                                                    iterator.remove();
                                            }

                                            // The list is stored before the CTA fragment is shown,
                                            // so getAdditionalAttributes already returns it when
                                            // that step appears.
                                            setAdditionalAttributes(list);
                                            showCtaFragment(requestType, positiveCtaText, negativeCtaText);
                                        } else {
                                            showCustomerIdFragment();
                                        }

                                        CrashLogger.logInfo(tag, "TRM Req response listSize : " + list.size());
                                    }
                                }
                            } else {
                                String errorMsg = jsonResponse.optString("message", "");
                                CrashLogger.logDebug(tag, "Error fetching AddlAttr data : " + errorMsg);
                                showCustomerIdFragment();
                            }
                        }

                    } catch (Exception e) {
                        // Parse or Gson failures are only logged; the dialog was dismissed before
                        // parsing, and the current step stays on screen.
                        CrashLogger.logException(e);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    if (!TRMCaptureRequirementActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                    CrashLogger.logException(error);
                    // A network failure skips the attribute step and moves straight to the final
                    // step.
                    showCustomerIdFragment();
                }
            }.postFormForString(0);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Returns early when the same instance is already added and visible, so a repeat call does not
     * replace it. Otherwise the fragment gets new "type" arguments and replaces whatever is in the
     * container.
     */
    public void showAdditionalAttributesFragment() {

        try {
            if (additionalAttributesFragment == null) {
                additionalAttributesFragment = new CommercialRequirementFragment();
            } else {
                if (additionalAttributesFragment.isAdded() && additionalAttributesFragment.isVisible()) {
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt("type", requestType);
            additionalAttributesFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace removes the fragment currently in the container, so one step shows at a
            // time; no back-stack entry is added.
            ft.replace(R.id.trmFragmentContainerView, additionalAttributesFragment, additionalAttributesFragment.getTag());
            ft.commit();
            // Both first-step screens set the bar to 33.
            setProgressValue(33);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Shows the requirement form, the first step for types 201 and 202, with the same reuse rule
     * as showAdditionalAttributesFragment.
     */
    public void showRequirementFragment() {

        try {
            if (requirementFragment == null) {
                requirementFragment = new RequirementFormFragment();
            } else {
                if (requirementFragment.isAdded() && requirementFragment.isVisible()) {
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt("type", requestType);
            requirementFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.trmFragmentContainerView, requirementFragment, requirementFragment.getTag());
            ft.commit();
            setProgressValue(33);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Uses its requestType parameter rather than the field for the "type" argument;
     * fetchAdditionalAttributes passes the field, so the two match there.
     */
    public void showCtaFragment(int requestType, String positiveCtaText, String negativeCtaText) {

        try {
            if (ctaFragment == null) {
                ctaFragment = new AdditionalAttributesFragment();
            } else {
                if (ctaFragment.isAdded() && ctaFragment.isVisible()) {
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt("type", requestType);
            // Either text may be null when the response had no ctaObj.
            bundle.putString("positiveCtaText", positiveCtaText);
            bundle.putString("negativeCtaText", negativeCtaText);
            ctaFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.trmFragmentContainerView, ctaFragment, ctaFragment.getTag());
            ft.commit();
            setProgressValue(66);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Final step, reached after a successful save and also as the fallback for a fetch error, a
     * non-200 status or an empty attribute array.
     */
    public void showCustomerIdFragment() {
        try {

            if (customerIdFragment == null) {
                customerIdFragment = new RequirementCommentFragment();
            } else {
                if (customerIdFragment.isAdded() && customerIdFragment.isVisible()) {
                    return;
                }
            }

            Bundle bundle = new Bundle();
            // Passes the customer id from the intent, which may be null.
            bundle.putString("rmCustomerId", rmCustomerId);
            customerIdFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.trmFragmentContainerView, customerIdFragment, customerIdFragment.getTag());
            ft.commit();
            setProgressValue(100);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    public void setAdditionalAttributes(List<AdditionalAttributeData> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    @Override
    public void onAttributesSubmitted(final List<AdditionalAttributeData> list) {

        try {
            final ProgressDialog dialog = new ProgressDialog(TRMCaptureRequirementActivity.this);
            dialog.setMessage("loading...");
            dialog.show();

            new ApiRequestHandler() {

                @Override
                public void onJsonResponse(JSONObject jsonObj) {

                }

                @Override
                public void onStringResponse(String successString) {

                    try {

                        if (!TRMCaptureRequirementActivity.this.isFinishing()) {
                            dialog.dismiss();
                        }

                        JSONObject jsonObject = new JSONObject(successString);

                        CrashLogger.logInfo(tag, "Save Additional Attribute response : " + successString);

                        // optString returns an empty string for a missing status, which fails this
                        // test and leads to the error toast.
                        if (jsonObject.optString("status").equalsIgnoreCase("success")) {

                            AppUtilities2.getInstance().hideKeyboard(TRMCaptureRequirementActivity.this);
                            AppUtilities2.getInstance()
                                    .trackEvent(
                                            GoogleAnalyticsEventCategory.EC_REQUIREMENT,
                                            "save-additionalRequirement-paidSeeker");

                            showCustomerIdFragment();

                        } else {
                            // Falls back to the generic error string when the response carries no
                            // message.
                            String errorMsg = jsonObject.optString("message", TRMCaptureRequirementActivity.this.getString(R.string.something_went_wrong));
                            AppUtilities2.getInstance().showToastAtOffset(errorMsg, TRMCaptureRequirementActivity.this, 112);
                        }

                    } catch (JSONException e) {
                        // A malformed body is logged and reported with the generic toast, and the
                        // attribute step stays on screen.
                        CrashLogger.logException(e);
                        AppUtilities2.getInstance().showToastAtOffset(TRMCaptureRequirementActivity.this.getString(R.string.something_went_wrong), TRMCaptureRequirementActivity.this, 112);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network failure only dismisses the dialog and logs; no toast is shown and
                    // the attribute step stays.
                    if (!TRMCaptureRequirementActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                    CrashLogger.logException(error);
                    CrashLogger.logError(tag, "Save Additional Attributes on API handle error: " + error);
                }

                @Override
                public Map<String, String> buildParams() {
                    // Starts from the handler's default parameters and adds one entry per
                    // attribute whose selection is non-empty.
                    Map<String, String> params = super.buildParams();
                    try {

                        // Example: "floor" selected as "2" and "amenities" as the set {gym, pool}
                        // give floor=2 and amenities=gym,pool (or pool,gym, since HashSet order is
                        // not fixed). An empty string, an empty set or any other type adds
                        // nothing.
                        for (AdditionalAttributeData addlAttrData : list) {
                            Object selectedObj = addlAttrData.getSelectedValues();
                            if (selectedObj != null) {
                                // A selection is either a single string or a set of values joined by commas
                                if (addlAttrData.getSelectedValues() instanceof String && !((String) selectedObj).isEmpty()) {
                                    params.put(addlAttrData.getKey(), (String) addlAttrData.getSelectedValues());
                                } else if (selectedObj instanceof HashSet) {
                                    HashSet<String> selectedValues = (HashSet<String>) selectedObj;
                                    if (selectedValues.size() > 0) {
                                        params.put(addlAttrData.getKey(), TextUtils.join(",", (HashSet<String>) addlAttrData.getSelectedValues()));
                                    }
                                }
                            }
                        }

                        // Written after the loop, so these two keys override any attribute that
                        // uses the same key.
                        params.put("customFieldType", "USER");
                        params.put("id", AppPreferences.getUserId());

                    } catch (Exception e) {
                        // A failure part-way keeps the params added so far, and the request is
                        // still sent with them.
                        CrashLogger.logException(e);
                    }

                    CrashLogger.logDebug(tag, "Save Additional Attributes Params: " + params.toString());
                    return params;
                }

                @Override
                public String getUrl() {
                    return ApiUrls.additionalAttributeSaveUrl + "";
                }
            }.postFormForString(1);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trm_capture_requirement);

        progressBar = findViewById(R.id.progress);
        // Falls back to the app-wide default type when the extra is missing.
        requestType = getIntent().getIntExtra("type", AppController.getInstance().defaultRequirementType);
        rmCustomerId = getIntent().getStringExtra("rmCustomerId");

        // Types 201 and 202 use the requirement form; every other type gets the other requirement screen
        if (requestType != 201 && requestType != 202) {
            // Branch order matters only for the first step; both branches set the progress bar to
            // 33.
            showAdditionalAttributesFragment();
        } else {
            showRequirementFragment();
        }

        CrashLogger.logInfo(tag, "TRM Capture Req : " + requestType);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "open-paidSeeker");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the open event logged in onCreate.
        AppUtilities2.getInstance()
                .trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "close-paidSeeker");
    }
}
