/*
 * Shows one builder listing passed in as the Parcelable argument "ITEM" and lets the user ask for
 * details, book a site visit or place a call. onCreateView fixes the order: views are found, click
 * listeners attached, then the item is bound, which fills the offer and locality, builds a
 * horizontal list of unit types filtered by the item's BHK codes, and picks between the call
 * layout and the site-visit layouts. A tap on know-more or schedule-visit posts a form request
 * through an anonymous ApiRequestHandler; its callbacks mark matching items in the host
 * BuilderActivity as used, switch the host to fragment 2 or 3, and re-enable the button and
 * dismiss the progress dialog. The builderItem field set during binding is shared by the click
 * handler and by every request callback.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.BuilderActivity;
import com.selrezo.app.adapters.ApartmentDetailsAdapter;
import com.selrezo.app.models.ApartmentDetails;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Views are looked up once per onCreateView and kept in fields; builderItem stays null unless the
 * arguments carry "ITEM", and the click and request code reads it without a null check.
 */
public class BuilderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView before bindViews runs, because every findViewById call goes through it.
     */
    private View rootView;
    private RecyclerView unitTypesRecyclerView;
    private ApartmentDetailsAdapter unitTypeAdapter;
    private TextView localityText;
    private TextView offerText;
    private Button knowMoreButton;

    /**
     * Assigned only by bindItem; read again by onClick and by the request callbacks to get the
     * builder name and id.
     */
    private BuilderItem builderItem;
    private LinearLayout offerLayout;
    private TextView titleText;
    private TextView detailText;
    private TextView priceText;
    private LinearLayout callLayout, scheduleVisitLayout;
    private LinearLayout callAltLayout;
    /**
     * Built in bindViews, shown by submitBuilderRequest, and dismissed from onStringResponse or
     * onError.
     */
    private ProgressDialog progressDialog;

    public BuilderDetailFragment() {
    }

    /**
     * With no arguments or no "ITEM" key nothing is bound, so the views keep their layout defaults
     * and builderItem stays null.
     */
    private void bindItem() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("ITEM")) {
                builderItem = arguments.getParcelable("ITEM");

                // TextUtils.isEmpty is true for both null and "", so either case hides the whole
                // offer row.
                offerLayout.setVisibility(TextUtils.isEmpty(builderItem.getOffer()) ? View.GONE : View.VISIBLE);
                offerText.setText(builderItem.getOffer());
                localityText.setText(builderItem.getLocality());

                // Filled in the order of getBhkTypes, so codes ["BHK3", "BHK1"] list all 3 BHK
                // units before the 1 BHK ones; a code listed twice adds its units twice, and an
                // unknown code adds nothing.
                List<ApartmentDetails> apartmentDetailsList = new ArrayList<>();


                // A null or empty code list leaves the list empty, but the adapter below is still
                // attached with it.
                if (builderItem.getBhkTypes() != null && !builderItem.getBhkTypes().isEmpty()) {
                    for (String bhk : builderItem.getBhkTypes()) {
                        // Both comparisons ignore case; each code maps to one unit label, and
                        // "BHK4" and "BHK4PLUS" stay apart because they match "4 BHK" and "4+ BHK"
                        // respectively.
                        if (bhk.equalsIgnoreCase("BHK1")) {
                            for (ApartmentDetails apartmentDetails : builderItem.getUnitTypes()) {
                                if ("1 BHK".equalsIgnoreCase(apartmentDetails.getBhk())) {
                                    apartmentDetailsList.add(apartmentDetails);
                                }
                            }
                        } else if (bhk.equalsIgnoreCase("BHK2")) {
                            for (ApartmentDetails apartmentDetails : builderItem.getUnitTypes()) {
                                if ("2 BHK".equalsIgnoreCase(apartmentDetails.getBhk())) {
                                    apartmentDetailsList.add(apartmentDetails);
                                }
                            }
                        } else if (bhk.equalsIgnoreCase("BHK3")) {
                            for (ApartmentDetails apartmentDetails : builderItem.getUnitTypes()) {
                                if ("3 BHK".equalsIgnoreCase(apartmentDetails.getBhk())) {
                                    apartmentDetailsList.add(apartmentDetails);
                                }
                            }
                        } else if (bhk.equalsIgnoreCase("BHK4")) {
                            for (ApartmentDetails apartmentDetails : builderItem.getUnitTypes()) {
                                if ("4 BHK".equalsIgnoreCase(apartmentDetails.getBhk())) {
                                    apartmentDetailsList.add(apartmentDetails);
                                }
                            }
                        } else if (bhk.equalsIgnoreCase("BHK4PLUS")) {
                            for (ApartmentDetails apartmentDetails : builderItem.getUnitTypes()) {
                                if ("4+ BHK".equalsIgnoreCase(apartmentDetails.getBhk())) {
                                    apartmentDetailsList.add(apartmentDetails);
                                }
                            }
                        }
                    }
                }

                unitTypesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // A new adapter is made on each bind, with the filtered list.
                unitTypeAdapter = new ApartmentDetailsAdapter(apartmentDetailsList);
                unitTypesRecyclerView.setAdapter(unitTypeAdapter);

                // Any building model other than this one, including null, falls to the else branch
                // and shows only the plain call layout.
                if ("SITE VISIT MODEL".equalsIgnoreCase(builderItem.getBuildingModel())) {
                    callAltLayout.setVisibility(View.VISIBLE);
                    scheduleVisitLayout.setVisibility(View.VISIBLE);
                    callLayout.setVisibility(View.GONE);
                } else {
                    callAltLayout.setVisibility(View.GONE);
                    scheduleVisitLayout.setVisibility(View.GONE);
                    callLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called from bindViews after all lookups, since it sets typefaces on four text views and the
     * button found there; the three fonts are loaded from assets on every call.
     */
    private void applyTypefaces() {
        Typeface SourceSansPro_Bold = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Bold.ttf");
        Typeface SourceSansPro_Semibold = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Semibold.ttf");
        Typeface SourceSansPro_Regular = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Regular.ttf");

        titleText.setTypeface(SourceSansPro_Semibold);
        localityText.setTypeface(SourceSansPro_Semibold);
        offerText.setTypeface(SourceSansPro_Semibold);
        detailText.setTypeface(SourceSansPro_Regular);
        priceText.setTypeface(SourceSansPro_Regular);
        knowMoreButton.setTypeface(SourceSansPro_Bold);
    }

    /**
     * All four views send clicks to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        knowMoreButton.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        callAltLayout.setOnClickListener(this);
        scheduleVisitLayout.setOnClickListener(this);
    }

    private void bindViews() {
        unitTypesRecyclerView = (RecyclerView) rootView.findViewById(R.id.builder_unit_type_rv);
        knowMoreButton = (Button) rootView.findViewById(R.id.know_more_button);
        offerText = (TextView) rootView.findViewById(R.id.builder_offer_tv);
        localityText = (TextView) rootView.findViewById(R.id.locality_text);
        offerLayout = (LinearLayout) rootView.findViewById(R.id.builder_offer_ll);
        titleText = (TextView) rootView.findViewById(R.id.for_text);
        detailText = (TextView) rootView.findViewById(R.id.beds_text);
        priceText = (TextView) rootView.findViewById(R.id.for_text_by);
        callLayout = (LinearLayout) rootView.findViewById(R.id.ll_builder_call);
        callAltLayout = (LinearLayout) rootView.findViewById(R.id.ll_builder_call_alt);
        scheduleVisitLayout = (LinearLayout) rootView.findViewById(R.id.ll_schedule_visit);
        // Must come after the lookups above because it writes to the fields they fill.
        applyTypefaces();

        // Created once per view creation with the fetching message; it is only shown when a
        // request starts.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.fetching_you_quotes));
    }

    /**
     * Any exception from setEnabled is handed to CrashLogger and not rethrown, so callers in the
     * network callbacks keep running.
     */
    private void setButtonEnabled(final boolean enabled) {
        try {
            knowMoreButton.setEnabled(enabled);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Know-more and schedule-visit send a request and leave the button disabled until a
        // callback re-enables it; both call layouts only dial and log, with no request.
        switch (v.getId()) {
            case R.id.know_more_button:
                // Disabling before the request means the button stays off until onStringResponse,
                // onJsonResponse or onError turns it back on.
                setButtonEnabled(false);
                submitBuilderRequest(false);

                // Two events are logged: one with the builder name as an attribute and one with it
                // in the action, so a builder named "Sunrise" gives "KnowMore-Sunrise".
                Map<String, String> map = new HashMap<>();
                map.put("builderName", builderItem.getBuilderName());
                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "InterestShown", map);
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "KnowMore-" + builderItem.getBuilderName());
                break;
            case R.id.ll_schedule_visit:
                // Same pair of events as know-more, but here they are logged before the button is
                // disabled and the request is sent with the schedule-visit flag set.
                Map<String,String> map2 = new HashMap<>();
                map2.put("builderName", builderItem.getBuilderName());
                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD,"ScheduleVisit", map2);
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD,"ScheduleVisit"+"-"+builderItem.getBuilderName());
                setButtonEnabled(false);
                submitBuilderRequest(true);

                // A listingType of 202 sends "LIST-BUY"; any other value sends "LIST-RENT".
                if (AppController.getInstance().listingType == 202) {
                    AppUtilities2.sendNbFrEvent("builderCardVisit", "LIST-BUY");
                } else {
                    AppUtilities2.sendNbFrEvent("builderCardVisit", "LIST-RENT");
                }
                break;
            case R.id.ll_builder_call:
            // Both call layouts share one handler, so whichever is visible dials the same number.
            case R.id.ll_builder_call_alt:
                AppUtilities2.dialNumber(getActivity(), "+915550100199");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "CallNow-" + builderItem.getBuilderName());
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below is required: bindViews fills the fields that setClickListeners and
        // bindItem use.
        rootView = inflater.inflate(R.layout.fragment_builder_detail, container, false);
        bindViews();
        setClickListeners();
        bindItem();

        return rootView;
    }

    /**
     * The flag picks both the analytics event and how a string response is handled: true parses a
     * lead and may open fragment 2, while false always opens fragment 3.
     */
    public void submitBuilderRequest(final boolean isScheduleVisitModel) {
        if (isScheduleVisitModel) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_BUILDER, "SCHEDULE_VISIT");
        } else {
            AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_BUILDER, "LEAD", new HashMap<String, String>());
        }

        // Shown before the request is built; the response and error callbacks dismiss it only
        // while the activity exists and is not finishing.
        progressDialog.show();

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

                try {
                    // The host is cast to BuilderActivity, so this fragment expects to live in
                    // that activity.
                    if (getActivity() != null && ((BuilderActivity) getActivity()).builderItems != null) {

                        // Every host item whose id equals this builder's id, ignoring case, gets
                        // setUsed(true), so duplicates are all marked.
                        for (BuilderItem item : ((BuilderActivity) getActivity()).builderItems) {
                            if (item.getId().equalsIgnoreCase(builderItem.getId())) {
                                item.setUsed(true);
                            }
                        }

                        if (isScheduleVisitModel) {
                            // With an empty response in schedule-visit mode the items are still
                            // marked, but no fragment is shown.
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = new JSONObject(response);

                                // A missing statusCode defaults to 0, so it takes the non-200
                                // branch and shows fragment 3.
                                int statusCode = jsonObject.optInt("statusCode", 0);

                                if (statusCode == 200) {
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    JSONObject leadObject = dataObject.optJSONObject("lead");

                                    // org.json's optString returns "" for a missing key, so absent
                                    // lead fields reach the bundle as empty strings.
                                    String id = leadObject.optString("id");
                                    String state = leadObject.optString("state");
                                    String phone = leadObject.optString("phone");
                                    String buildingId = leadObject.optString("buildingId");

                                    // Fragment 2 gets the lead fields plus the builder name from
                                    // this fragment's item.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", id);
                                    bundle.putString("state", state);
                                    bundle.putString("phone", phone);
                                    bundle.putString("buildingId", buildingId);
                                    bundle.putString("builderName", builderItem.getBuilderName());

                                    ((BuilderActivity) getActivity()).showFragment(2, bundle);
                                } else {
                                    ((BuilderActivity) getActivity()).showFragment(3, null);
                                }
                            }
                        } else {
                            ((BuilderActivity) getActivity()).showFragment(3, null);

                        }
                    }

                    // Reached only if the block above ran without an exception.
                    setButtonEnabled(true);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                } finally {
                    // Runs after both success and failure of the parse, so the dialog is dismissed
                    // either way as long as the guard holds.
                    try {

                        if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }

            }

            @Override
            public void onJsonResponse(JSONObject response) {
                // Marks used items the same way as the string callback, then shows fragment 3
                // whatever the schedule-visit flag was.
                if (getActivity() != null && ((BuilderActivity) getActivity()).builderItems != null) {

                    for (BuilderItem item : ((BuilderActivity) getActivity()).builderItems) {
                        if (item.getId().equalsIgnoreCase(builderItem.getId())) {
                            item.setUsed(true);
                        }
                    }

                    ((BuilderActivity) getActivity()).showFragment(3, null);
                }
                setButtonEnabled(true);

            }

            @Override
            public Map<String, String> buildParams() {
                // Extends the base parameters: buildingId is the item id turned into a string, and
                // source depends on listingType, so 202 gives "LIST_CARD_SALE" and anything else
                // gives "LIST_CARD_RENT".
                Map<String, String> params = super.buildParams();
                params.put("buildingId",builderItem.getId()+"");

                if (AppController.getInstance().listingType == 202) {
                    params.put("source", "LIST_CARD_SALE");
                } else {
                    params.put("source", "LIST_CARD_RENT");
                }

                CrashLogger.logDebug("alex", "builder params ---  " + params);

                return params;
            }

            @Override
            public void onError(VolleyError error) {
                // Logs the Volley error, re-enables the button and dismisses the dialog under the
                // same activity guard as the success path; no fragment is shown.
                CrashLogger.logError("alex", "onResponse sendDeviceInfoToServer" + "  handle error: " + error);
                setButtonEnabled(true);

                try {
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }

            @Override
            public String getUrl() {
                return ApiUrls.builderBannerUrl + "";
            }
        };

        // Sends the request as a form post whose response comes back as a string to the handler
        // above.
        apiRequestHandler.postFormForString(1);
    }
}
