/*
 * Edits the single-occupancy room type of a PG listing (rent, deposit and six amenity checkboxes)
 * and posts it to the PG management endpoint. onCreateView binds views and listeners, and onResume
 * prefills the form once from AppController.propertyJson when the host activity's source marks an
 * edit. Tapping continue, or calling refresh, checks the network and runs validateInputs, which
 * also serializes the form into roomTypesPayload through buildRoomTypePayload. When the parent is
 * a RoomTypePagerFragment, the form is then submitted. The request reads roomTypesPayload and
 * requestUrl from fields at send time, and the response either moves the activity on or updates
 * AppController.currentId and tells the pager.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PgSingleRoomFragment extends RefreshableFragment implements View.OnClickListener {


    private android.view.View rootView;

    /**
     * Set before the first restore attempt so onResume prefills at most once, even if that restore
     * throws.
     */
    private boolean dataRestored = false;

    Button continueButton;

    EditText rentInput, depositInput;

    LinearLayout depositContainer, rentContainer;
    LinearLayout cupboardRow, geyserRow, acRow, tvRow, attachedBathroomRow, beddingRow;
    CheckBox cupboardCheck, geyserCheck, acCheck, tvCheck, attachedBathroomCheck, beddingCheck;
    JSONArray roomTypes = null;

    /**
     * roomTypesPayload is the JSON sent as the roomTypes form field; only buildRoomTypePayload
     * fills it, so it stays null until validateInputs has run.
     */
    String roomTypesPayload, amenitiesJson;

    ScrollView scrollView;
    String tempText = "";
    /**
     * Both maps are cleared and refilled on each buildRoomTypePayload call, so no entries carry
     * over between submits.
     */
    Map<String, Boolean> amenityFlags = new HashMap<>();
    Map<String, String> roomTypeParams = new HashMap<>();
    /**
     * Assigned in submitPropertyDetails and read by the request's getUrl.
     */
    String requestUrl = "";
    ProgressDialog progressDialog;

    /**
     * Needs rootView inflated first; every later method assumes these fields are set.
     */
    private void bindViews() {
        scrollView = rootView.findViewById(R.id.scrollView);
        rentInput = rootView.findViewById(R.id.et_rent_input);
        depositInput = rootView.findViewById(R.id.et_deposit_input);
        continueButton = rootView.findViewById(R.id.continue2);
        depositContainer = rootView.findViewById(R.id.field_deposit);
        rentContainer = rootView.findViewById(R.id.field_rent);
        cupboardCheck = rootView.findViewById(R.id.cb_cupboard);
        geyserCheck = rootView.findViewById(R.id.cb_geyser);
        acCheck = rootView.findViewById(R.id.cb_ac);
        tvCheck = rootView.findViewById(R.id.cb_tv);
        attachedBathroomCheck = rootView.findViewById(R.id.cb_attached_bathroom);
        beddingCheck = rootView.findViewById(R.id.cb_bedding);
        cupboardRow = rootView.findViewById(R.id.ll_cupboard);
        geyserRow = rootView.findViewById(R.id.ll_geyser);
        acRow = rootView.findViewById(R.id.ll_ac);
        tvRow = rootView.findViewById(R.id.ll_tv);
        attachedBathroomRow = rootView.findViewById(R.id.ll_attached_bathroom);
        beddingRow = rootView.findViewById(R.id.ll_bedding);
    }

    private void applyCustomFont() {
        String fontName = "SourceSansPro-Regular.ttf";
        // The font is loaded but not applied to any view
        Typeface.createFromAsset(getActivity().getAssets(), fontName);
    }

    private void bindListeners() {
        continueButton.setOnClickListener(this);
        rentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing into the field drops the error_border set by validateInputs; clearing it
                // again does not bring the error back, since only validateInputs sets it.
                if (s.length() > 0) {
                    rentContainer.setBackgroundResource(R.drawable.edittextborder);
                }
            }
        });
        depositInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    depositContainer.setBackgroundResource(R.drawable.edittextborder);
                }
            }
        });
        cupboardRow.setOnClickListener(this);
        geyserRow.setOnClickListener(this);
        acRow.setOnClickListener(this);
        tvRow.setOnClickListener(this);
        attachedBathroomRow.setOnClickListener(this);
        beddingRow.setOnClickListener(this);
    }

    private void restoreSavedSingleRoom() throws JSONException {
        CrashLogger.logError("devlog", "restoreData Single");
        // roomTypes is stored as a string inside propertyJson; if it is missing, optString gives
        // "" and the JSONArray constructor throws JSONException, which onResume catches.
        JSONArray roomTypes = new JSONArray(AppController.getInstance().propertyJson.optString("roomTypes"));

        for (int i = 0; i < roomTypes.length(); i++) {
            // Matches SINGLE in any case; if several entries match, the last one's values win.
            if (roomTypes.getJSONObject(i).optString("occupancy").equalsIgnoreCase("SINGLE")) {
                rentInput.setText(roomTypes.getJSONObject(i).optString("rent"));
                depositInput.setText(roomTypes.getJSONObject(i).optString("deposit"));

                Gson gson = new Gson();
                // Gson fills a raw HashMap, so JSON true/false come back as Boolean; the keys must
                // match those written by buildRoomTypePayload, including GEASER and AB as spelled.
                Map<String, Boolean> myMap = gson.fromJson(roomTypes.getJSONObject(i).optString("amenities"), HashMap.class);
                if (myMap != null) {
                    CrashLogger.logError("devlog", "post property page 5 restore mymap " + myMap.toString());
                    // Only true flags are applied; a false or missing flag leaves the checkbox as
                    // it already was.
                    if (myMap.containsKey("CUPBOARD") && myMap.get("CUPBOARD")) {
                        cupboardCheck.setChecked(true);
                    }
                    if (myMap.containsKey("TV") && myMap.get("TV")) {
                        tvCheck.setChecked(true);
                    }
                    if (myMap.containsKey("AC") && myMap.get("AC")) {
                        acCheck.setChecked(true);
                    }
                    if (myMap.containsKey("GEASER") && myMap.get("GEASER")) {
                        geyserCheck.setChecked(true);
                    }
                    if (myMap.containsKey("AB") && myMap.get("AB")) {
                        attachedBathroomCheck.setChecked(true);
                    }
                    if (myMap.containsKey("BEDDING") && myMap.get("BEDDING")) {
                        beddingCheck.setChecked(true);
                    }
                }


            }
        }
    }

    private void buildRoomTypePayload() {
        CrashLogger.logError("devlog", "saveData");
        // Example: with only cupboard and AC ticked, amenitiesJson looks like
        // {"CUPBOARD":true,"TV":false,"AC":true,"GEASER":false,"AB":false,"BEDDING":false}, in
        // HashMap order.
        amenityFlags.clear();
        amenityFlags.put("CUPBOARD", cupboardCheck.isChecked());
        amenityFlags.put("TV", tvCheck.isChecked());
        amenityFlags.put("AC", acCheck.isChecked());
        amenityFlags.put("GEASER", geyserCheck.isChecked());
        amenityFlags.put("AB", attachedBathroomCheck.isChecked());
        amenityFlags.put("BEDDING", beddingCheck.isChecked());
        CrashLogger.logError("devlog", "map string of amentities " + amenityFlags);

        Gson gson = new Gson();
        String operableLegalJson = gson.toJson(amenityFlags);
        CrashLogger.logError("devlog", "json string of amentities " + operableLegalJson);
        amenitiesJson = operableLegalJson;


        // amenities goes in as a string, so in the final JSON it is nested as an escaped string,
        // e.g. "amenities":"{\"CUPBOARD\":true,...}", not as an object.
        roomTypeParams.clear();
        roomTypeParams.put("occupancy", "SINGLE");
        roomTypeParams.put("rent", rentInput.getText().toString());
        roomTypeParams.put("deposit", depositInput.getText().toString());
        roomTypeParams.put("amenities", amenitiesJson);
        // Starts from the shared currentId; if propertyJson already has a SINGLE entry, that
        // entry's id replaces this one and is written back to currentId.
        roomTypeParams.put("id", AppController.getInstance().currentId);
        roomTypeParams.put("active", "true");
        if (AppController.getInstance().propertyJson != null) {
            try {
                JSONArray roomTypes = new JSONArray(AppController.getInstance().propertyJson.optString("roomTypes"));
                for (int i = 0; i < roomTypes.length(); i++) {
                    if (roomTypes.getJSONObject(i).optString("occupancy").equalsIgnoreCase("SINGLE")) {
                        roomTypeParams.put("id", "" + roomTypes.getJSONObject(i).optString("id"));
                        AppController.getInstance().currentId = roomTypes.getJSONObject(i).optString("id");
                    }
                }
            } catch (Exception e) {
                // A parse failure is only printed; the id taken from currentId is kept.
                e.printStackTrace();
            }
        }

        String operableLegalJsonDblSharing = gson.toJson(roomTypeParams);
        CrashLogger.logError("devlog", "json string of amentities " + operableLegalJson);
        roomTypesPayload = operableLegalJsonDblSharing;

    }


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public PgSingleRoomFragment() {

    }

    // Runs the continue action as if the user had tapped it
    @Override
    public void refresh() {
        // continueButton is null until onCreateView has run, so refresh before that does nothing.
        if (continueButton != null)
        continueButton.performClick();

    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm;
        switch (view.getId()) {
            case R.id.continue2: {
                // When offline, a tap only shows a toast; nothing is validated or built.
                if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {

                    imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    CrashLogger.logError("devlog", "cont2 is clicked");
                    if (validateInputs()) {
                        // Validation still builds the payload, but the request is sent only when
                        // the parent is a RoomTypePagerFragment.
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof RoomTypePagerFragment)
                            submitRoomDetails();
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.force_connect_to_internet), AppController.getInstance(), 112);
                }
                break;
            }
            // Each amenity row flips its checkbox, so the whole row works as the tap target.
            case R.id.ll_cupboard:
                cupboardCheck.setChecked(!cupboardCheck.isChecked());
                break;
            case R.id.ll_geyser:
                geyserCheck.setChecked(!geyserCheck.isChecked());
                break;
            case R.id.ll_ac:
                acCheck.setChecked(!acCheck.isChecked());
                break;
            case R.id.ll_tv:
                tvCheck.setChecked(!tvCheck.isChecked());
                break;
            case R.id.ll_attached_bathroom:
                attachedBathroomCheck.setChecked(!attachedBathroomCheck.isChecked());
                break;
            case R.id.ll_bedding:
                beddingCheck.setChecked(!beddingCheck.isChecked());
                break;
        }
    }

    public boolean validateInputs() {
        CrashLogger.logError("devlog", "doValidation");
        boolean validated = true;
        View requestFocusOn = null;

        // Both fields are checked so both can get error borders; focus goes to the last failing
        // one, so deposit wins over rent.
        if (isEmptyOrZero(rentInput.getText().toString())) {
            rentContainer.setBackgroundResource(R.drawable.error_border);
            validated = false;
            requestFocusOn = rentInput;
        }
        if (isEmptyOrZero(depositInput.getText().toString())) {
            depositContainer.setBackgroundResource(R.drawable.error_border);
            validated = false;
            requestFocusOn = depositInput;
        }

        if (requestFocusOn != null) {
            // getY is the view's offset within its parent, used here as the scroll position.
            scrollView.scrollTo(0, (int) requestFocusOn.getY());
            requestFocusOn.requestFocus();
        }

        // Runs whether or not validation passed, so roomTypesPayload always mirrors the current
        // inputs.
        buildRoomTypePayload();
        return validated;
    }

    private boolean isEmptyOrZero(String text) {
        try {
            // Examples: "" and "0.00" give true, "abc" throws NumberFormatException and gives
            // true, "1500" gives false.
            return text.equals("") || Double.parseDouble(text) == 0.0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void submitRoomDetails() {
        submitPropertyDetails();
    }

    public void submitPropertyDetails() {
        CrashLogger.logError("devlog", "postPropertyDataPage2");

        // Slot 0 of the shared rent and deposit arrays holds the single room's values; this
        // fragment writes only that slot.
        AppController.getInstance().roomRents[0] = rentInput.getText().toString();
        AppController.getInstance().roomDeposits[0] = depositInput.getText().toString();

        // Analytics are sent only when no other room type is selected
        if (AppController.getInstance().roomTypeSelections.containsKey(2) || AppController.getInstance().roomTypeSelections.containsKey(3) || AppController.getInstance().roomTypeSelections.containsKey(4)) {

        } else {
            // Example: rent 5000 and deposit 10000 give property_price "5000,0,0,0" and
            // property_deposit "10000,0,0,0", with the other three slots sent as zero.
            AppController.getInstance().analyticsParams.put("property_price", AppController.getInstance().roomRents[0] + ",0,0,0");
            AppController.getInstance().analyticsParams.put("property_deposit", AppController.getInstance().roomDeposits[0] + ",0,0,0");


            // The same params are sent under two actions, a PG room-details one and a general
            // room-details one.
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PG_ROOM_DETAILS, new HashMap<String, String>(), AppController.getInstance().analyticsParams);
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_ROOM_DETAILS, new HashMap<String, String>(), AppController.getInstance().analyticsParams);

        }

        requestUrl = ApiUrls.managePgActivityUrl;
        // The urlSuffix from AppController is appended to the base PG URL.
        requestUrl = requestUrl + AppController.getInstance().urlSuffix;


        // The dialog is only created while attached to an activity, which is why both callbacks
        // check it for null before dismissing.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }

        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devlog", "onResponse  from page 2 " + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Only these two messages, compared in any case, trigger navigation; any other
                    // message just dismisses the dialog.
                    if (jsonObject.getString("message").equalsIgnoreCase("Property created")) {
                        //property created success
                        JSONObject jsonObjectBody = new JSONObject(jsonObject.getString("data"));

                        // A newly created property moves the PG activity on to its details step.
                        if (getActivity() instanceof NBPostPropertyDetailActivityPG)
                            ((NBPostPropertyDetailActivityPG) getActivity()).goToPgDetails();


                    } else if (jsonObject.getString("message").equalsIgnoreCase("Property updated")) {
                        // An update stores the returned property id as currentId, so the next
                        // buildRoomTypePayload starts from it.
                        AppController.getInstance().currentId = jsonObject.getJSONObject("data").getJSONObject("property").optString("id");
                        if (getParentFragment() instanceof RoomTypePagerFragment)
                            ((RoomTypePagerFragment) getParentFragment()).goToSingleRoom(PgSingleRoomFragment.this);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the dialog is dismissed even when the response is not
                // valid JSON.
                if (progressDialog != null)
                    progressDialog.dismiss();

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // getString needs an attached fragment and throws otherwise, so failures here are
                // logged rather than raised.
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    AppUtilities2.getInstance().showToast(PgSingleRoomFragment.this.getString(R.string.you_are_not_connected_to_internet), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }

            }

            @Override
            public Map<String, String> buildParams() {
                // Adds roomTypes to whatever the base handler builds; the value is the payload
                // from the last validateInputs.
                Map<String, String> additionalParams = super.buildParams();
                additionalParams.put("roomTypes", roomTypesPayload);
                CrashLogger.logError("devlog", "getAdditionalParams single " + additionalParams);
                return additionalParams;
            }

            @Override
            public String getUrl() {
                // Read when the request is built, so it returns the requestUrl assigned just
                // before the request was created.
                return requestUrl + "";
            }
        }.postFormForString(Request.Method.POST);

    }


    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the fields
        // stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.post_property_detailg_page_pg_dbl_shrng, container, false);
        // bindViews must run before bindListeners, which attaches listeners to the views it finds.
        bindViews();
        applyCustomFont();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logError("devlog", " frag2 onResume()");
        // Prefill the form once when editing an existing listing
        if (!dataRestored && AppController.getInstance().propertyJson != null) {
            // Assumes the host is NBPostPropertyDetailActivityPG; its source must contain
            // "MyListings" or "edit" for the prefill to run.
            if (((NBPostPropertyDetailActivityPG) getActivity()).source != null &&
                    (((NBPostPropertyDetailActivityPG) getActivity()).source.contains("MyListings") ||
                            ((NBPostPropertyDetailActivityPG) getActivity()).source.contains("edit"))) {

                dataRestored = true;
                try {
                    CrashLogger.logError("devlog", "onResume 2 frag2 " + AppController.getInstance().propertyJson.optString("nbLocality"));
                    restoreSavedSingleRoom();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
