/*
 * Collects rent, deposit and six amenity toggles for the room with occupancy THREE in a PG
 * post-property flow, and sends them to the server. Tapping Next, or calling refresh, checks the
 * network and runs validateInputs. validateInputs checks both amounts and stores the form in
 * roomTypesJson, which postPropertyPage2 sends as the roomTypes form field through
 * ApiRequestHandler. Shared state lives in AppController. propertyData fills the form when
 * editing, and roomTypeId and pgPropertyId feed the request. The response writes back pgPropertyId
 * or updatedPropertyId, then moves on through the host activity or the parent
 * RoomTypePagerFragment.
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

public class PostPropertyRoomFragment2 extends RefreshableFragment implements View.OnClickListener {

    private View rootView;
    ScrollView scrollView;
    EditText rentInput;
    EditText depositInput;
    LinearLayout depositContainer;
    LinearLayout rentContainer;
    CheckBox cupboardCheckBox;
    CheckBox geyserCheckBox;
    CheckBox acCheckBox;
    CheckBox tvCheckBox;
    CheckBox attachedBathCheckBox;
    CheckBox beddingCheckBox;
    LinearLayout cupboardRow;
    LinearLayout geyserRow;
    LinearLayout acRow;
    LinearLayout tvRow;
    LinearLayout attachedBathRow;
    LinearLayout beddingRow;
    Button nextButton;
    ProgressDialog progressDialog;
    String propertyId;
    /**
     * Set before the first restore attempt in onResume, so saved values are loaded at most once
     * and later resumes do not overwrite the user's edits.
     */
    private boolean amenitiesRestored = false;
    /**
     * Rebuilt on every save from the checkbox states; its keys, including GEASER and AB, match
     * those read by restoreAmenities.
     */
    Map<String, Boolean> amenitiesMap = new HashMap<>();
    /**
     * One room-type record: id, active, occupancy, rent, deposit, and the amenities JSON nested as
     * a string value.
     */
    Map<String, String> roomTypeData = new HashMap<>();
    String amenitiesJson;
    /**
     * The form state sent as the roomTypes parameter; only saveAmenitiesAndRoomData updates it, so
     * validateInputs must run before postPropertyPage2.
     */
    String roomTypesJson;
    /**
     * Built in postPropertyPage2 and read back by the request's getUrl.
     */
    String apiUrl = "";

    private void initTypeface() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
    }

    private void setListeners() {

        nextButton.setOnClickListener(this);

        rentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text clears the red error background set by validateInputs;
                // emptying the field again does not bring it back.
                if (s.length() > 0) {
                    rentContainer.setBackgroundResource(R.drawable.border_less_field);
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
                    depositContainer.setBackgroundResource(R.drawable.border_less_field);
                }
            }
        });

        // Each whole row is a tap target that toggles its checkbox in onClick.
        cupboardRow.setOnClickListener(this);
        geyserRow.setOnClickListener(this);
        acRow.setOnClickListener(this);
        tvRow.setOnClickListener(this);
        attachedBathRow.setOnClickListener(this);
        beddingRow.setOnClickListener(this);
    }


    private void findViews() {

        scrollView = rootView.findViewById(R.id.sv_page2);
        nextButton = rootView.findViewById(R.id.b_next_page2);
        rentInput = rootView.findViewById(R.id.et_rent_input);
        depositInput = rootView.findViewById(R.id.et_deposit_input);
        depositContainer = rootView.findViewById(R.id.deposit_field_container);
        rentContainer = rootView.findViewById(R.id.deposit_field_container2);
        cupboardCheckBox = (CheckBox) rootView.findViewById(R.id.cb_cupboard);
        geyserCheckBox = (CheckBox) rootView.findViewById(R.id.cb_geyser);
        acCheckBox = (CheckBox) rootView.findViewById(R.id.cb_ac);
        tvCheckBox = (CheckBox) rootView.findViewById(R.id.cb_tv);
        attachedBathCheckBox = (CheckBox) rootView.findViewById(R.id.cb_attached_bath);
        beddingCheckBox = (CheckBox) rootView.findViewById(R.id.cb_bedding);
        cupboardRow = (LinearLayout) rootView.findViewById(R.id.ll_cupboard);
        geyserRow = (LinearLayout) rootView.findViewById(R.id.ll_geyser);
        acRow = (LinearLayout) rootView.findViewById(R.id.ll_ac);
        tvRow = (LinearLayout) rootView.findViewById(R.id.ll_tv);
        attachedBathRow = (LinearLayout) rootView.findViewById(R.id.ll_attached_bath);
        beddingRow = (LinearLayout) rootView.findViewById(R.id.ll_bedding);
    }

    /**
     * Fills the form from the stored property JSON, using only roomTypes entries with occupancy
     * THREE; if several match, the later one's rent and deposit win. A missing or malformed
     * roomTypes value throws JSONException, which onResume catches.
     */
    private void restoreAmenities() throws JSONException {
        JSONArray roomTypes = new JSONArray(AppController.getInstance().propertyData.optString("roomTypes"));
        for (int i = 0; i < roomTypes.length(); i++) {
            if (roomTypes.getJSONObject(i).optString("occupancy").equalsIgnoreCase("THREE")) {
                rentInput.setText(roomTypes.getJSONObject(i).optString("rent"));
                depositInput.setText(roomTypes.getJSONObject(i).optString("deposit"));

                // Amenities are stored as a JSON string inside the record; Gson parses it into a
                // map whose true and false values unbox to booleans here.
                Map<String, Boolean> myMap = new Gson().fromJson(roomTypes.getJSONObject(i).optString("amenities"), HashMap.class);
                if (myMap != null) {

                    CrashLogger.logError("alex", "post property page 5 restore mymap " + myMap.toString());
                    // Boxes are only ever checked, never unchecked, so a missing or false key
                    // leaves its box as it was.
                    if (myMap.containsKey("CUPBOARD")) {
                        if (myMap.get("CUPBOARD")) {
                            cupboardCheckBox.setChecked(true);
                        }
                    }

                    if (myMap.containsKey("TV")) {
                        if (myMap.get("TV")) {
                            tvCheckBox.setChecked(true);
                        }
                    }
                    if (myMap.containsKey("AC")) {
                        if (myMap.get("AC")) {
                            acCheckBox.setChecked(true);
                        }
                    }
                    if (myMap.containsKey("GEASER")) {
                        if (myMap.get("GEASER")) {
                            geyserCheckBox.setChecked(true);
                        }
                    }
                    if (myMap.containsKey("AB")) {
                        if (myMap.get("AB")) {
                            attachedBathCheckBox.setChecked(true);
                        }
                    }
                    if (myMap.containsKey("BEDDING")) {
                        if (myMap.get("BEDDING")) {
                            beddingCheckBox.setChecked(true);
                        }
                    }

                }
            }
        }

    }

    private void saveAmenitiesAndRoomData() {
        // Clearing first keeps entries from an earlier save out of the map and the record.
        amenitiesMap.clear();
        amenitiesMap.put("CUPBOARD", cupboardCheckBox.isChecked());
        amenitiesMap.put("TV", tvCheckBox.isChecked());
        amenitiesMap.put("AC", acCheckBox.isChecked());
        amenitiesMap.put("GEASER", geyserCheckBox.isChecked());
        amenitiesMap.put("AB", attachedBathCheckBox.isChecked());
        amenitiesMap.put("BEDDING", beddingCheckBox.isChecked());

        CrashLogger.logError("alex", "map string of amentities " + amenitiesMap);
        Gson gson = new Gson();
        String json = gson.toJson(amenitiesMap);

        CrashLogger.logError("alex", "json string of amentities " + json);
        amenitiesJson = json;

        roomTypeData.clear();

        // The id defaults to AppController.roomTypeId and is replaced by the THREE record's id
        // when propertyData has one. That id is also written back so later saves reuse it; on a
        // parse failure the trace is printed and the default id is kept.
        roomTypeData.put("id", AppController.getInstance().roomTypeId);
        roomTypeData.put("active", "true");

        if (AppController.getInstance().propertyData != null) {
            try {
                JSONArray roomTypes = new JSONArray(AppController.getInstance().propertyData.optString("roomTypes"));
                for (int i = 0; i < roomTypes.length(); i++) {
                    if (roomTypes.getJSONObject(i).optString("occupancy").equalsIgnoreCase("THREE")) {
                        roomTypeData.put("id", "" + roomTypes.getJSONObject(i).optString("id"));
                        AppController.getInstance().roomTypeId = "" + roomTypes.getJSONObject(i).optString("id");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        roomTypeData.put("occupancy", "THREE");
        roomTypeData.put("rent", rentInput.getText().toString());
        roomTypeData.put("deposit", depositInput.getText().toString());

        // The amenities go in as a JSON string, so the server receives them quoted inside the
        // roomTypes JSON rather than as a nested object.
        roomTypeData.put("amenities", amenitiesJson);

        json = gson.toJson(roomTypeData);

        CrashLogger.logError("alex", "json string of amentities " + amenitiesJson);
        roomTypesJson = json;
    }

    /**
     * Triggers the same path as tapping Next: network check, validation and, if valid under
     * RoomTypePagerFragment, submission. Does nothing before the view exists.
     */
    @Override
    public void refresh() {
        if (nextButton != null) {
            nextButton.performClick();
        }
    }

    /**
     * Empty text, text that parses to 0 (such as "0" or "0.00") and text that is not a number all
     * count as missing.
     */
    private boolean isEmptyOrZero(String text) {
        if (text.equals("")) {
            return true;
        }
        try {
            return Double.parseDouble(text) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * An empty, zero or non-numeric rent or deposit fails and turns its container red.
     */
    public boolean validateInputs() {
        View focusView = null;
        // Both fields are checked so both can turn red at once, and focus ends on the last failing
        // one; e.g. rent "0" with deposit "" scrolls to and focuses the deposit field.
        boolean valid = true;
        if (isEmptyOrZero(rentInput.getText().toString())) {
            valid = false;
            focusView = rentInput;
            rentContainer.setBackgroundResource(R.drawable.rounded_border_filled_red_bg);

        }
        if (isEmptyOrZero(depositInput.getText().toString())) {
            valid = false;
            focusView = depositInput;

            depositContainer.setBackgroundResource(R.drawable.rounded_border_filled_red_bg);
        }

        if (focusView != null) {
            scrollView.scrollTo(0, (int) focusView.getY());
            focusView.requestFocus();
        }


        // Runs whether or not the inputs passed, so roomTypesJson is current before any submit.
        saveAmenitiesAndRoomData();
        return valid;
    }

    public void submitPage() {
        postPropertyPage2();
    }

    public void postPropertyPage2() {

        CrashLogger.logError("alex", "postPropertyDataPage2");

        // Slot 2 of the shared arrays belongs to this page; slots 0 and 1 are read here but not
        // written.
        AppController.getInstance().roomRents[2] = rentInput.getText().toString();
        AppController.getInstance().roomDeposits[2] = depositInput.getText().toString();

        // Analytics are sent only while trackedSteps has no key 4. Price and deposit are the three
        // room values plus a trailing 0, e.g. rents 5000, 6000 and 7000 give "5000,6000,7000,0".
        // Both events carry the same attributes.
        if (!AppController.getInstance().trackedSteps.containsKey(4)) {
            AppController.getInstance().postPropertyEventData.put("property_price", (AppController.getInstance().roomRents[0] + "," + AppController.getInstance().roomRents[1] + "," + AppController.getInstance().roomRents[2] + ",0"));
            AppController.getInstance().postPropertyEventData.put("property_deposit", (AppController.getInstance().roomDeposits[0] + "," + AppController.getInstance().roomDeposits[1] + "," + AppController.getInstance().roomDeposits[2] + ",0"));
            AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PG_ROOM_DETAILS, new HashMap<>(), AppController.getInstance().postPropertyEventData);
            AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_ROOM_DETAILS, new HashMap<>(), AppController.getInstance().postPropertyEventData);
        }

        apiUrl = ApiUrls.managePgActivityUrl;


            // The request URL is the manage-PG base URL with AppController's pgPropertyId appended
            // directly.
            apiUrl += AppController.getInstance().pgPropertyId;



        if (getActivity() != null) {
            // Any earlier dialog is dismissed before a new one is made, so repeated submits show
            // only one; no dialog is shown when the fragment has no activity.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onError(VolleyError error) {
                // On a network error the dialog closes and nothing else changes, so the user can
                // tap Next again.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onJsonResponse(JSONObject object) {


            }

            @Override
            public void onStringResponse(String response) {

                CrashLogger.logError("alex", "onResponse  from page 2 " + response);
                try {
                    JSONObject result = new JSONObject(response);

                    // The server's message text picks the branch. "Property created" returns data
                    // as a JSON string that is parsed again for the new id, while "Property
                    // updated" returns a nested data.property object; any other message only
                    // closes the dialog.
                    if (result.getString("message").equalsIgnoreCase("Property created")) {
                        JSONObject data = new JSONObject(result.getString("data"));
                        propertyId = data.getString("id");
                        // Stored so the next request's URL includes the new id.
                        AppController.getInstance().pgPropertyId = propertyId;
                        if (getActivity() != null) {
                            ((NBPostPropertyDetailActivityPG) getActivity()).goToPgDetails();
                        }

                    } else if (result.getString("message").equalsIgnoreCase("Property updated")) {

                        JSONObject data = result.getJSONObject("data");
                        JSONObject property = data.getJSONObject("property");

                        AppController.getInstance().updatedPropertyId = property.optString("id");
                        // Navigation happens only under RoomTypePagerFragment; anywhere else the
                        // updated id is stored and the page stays.
                        if (getParentFragment() instanceof RoomTypePagerFragment) {
                            ((RoomTypePagerFragment) getParentFragment()).goToTripleRoom();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after the try block, so the dialog is dismissed even when parsing fails.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Adds roomTypes, as last written by saveAmenitiesAndRoomData, to the handler's
                // base parameters.
                Map<String, String> postParams = super.buildParams();
                postParams.put("roomTypes", roomTypesJson);
                return postParams;
            }

            @Override
            public String getUrl() {
                return "" + apiUrl;
            }

        };

        // 1 = POST
        apiRequestHandler.postFormForString(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_next_page2:
                // The network check comes first, so an offline tap neither validates nor submits;
                // the toast uses the application context.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet), AppController.getInstance(), 112);
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation may scroll to a failing field.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                boolean valid = validateInputs();
                // Submission also needs the parent to be RoomTypePagerFragment; otherwise only
                // validation and the save into roomTypesJson happen.
                if (valid && (getParentFragment() instanceof RoomTypePagerFragment)) {
                    submitPage();
                }
                break;
            case R.id.ll_cupboard:
                cupboardCheckBox.setChecked(!cupboardCheckBox.isChecked());
                break;
            case R.id.ll_geyser:
                geyserCheckBox.setChecked(!geyserCheckBox.isChecked());
                break;
            case R.id.ll_ac:
                acCheckBox.setChecked(!acCheckBox.isChecked());
                break;
            case R.id.ll_tv:
                tvCheckBox.setChecked(!tvCheckBox.isChecked());
                break;
            case R.id.ll_attached_bath:
                attachedBathCheckBox.setChecked(!attachedBathCheckBox.isChecked());
                break;
            case R.id.ll_bedding:
                beddingCheckBox.setChecked(!beddingCheckBox.isChecked());
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resizes the window for the keyboard and keeps the keyboard hidden when the page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_post_property_detail_room_2, container, false);
        findViews();
        initTypeface();
        setListeners();

        return rootView;

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();

        CrashLogger.logError("alex", " frag2 onResume()");
        // Restoring needs stored property data and a host source containing MyListings or edit;
        // the cast requires the host to be NBPostPropertyDetailActivityPG.
        if (!amenitiesRestored && AppController.getInstance().propertyData != null) {

            if (((NBPostPropertyDetailActivityPG) getActivity()).source != null &&
                    (((NBPostPropertyDetailActivityPG) getActivity()).source.contains("MyListings")
                            || ((NBPostPropertyDetailActivityPG) getActivity()).source.contains("edit"))) {

                // The flag is set before restoring, so a parse failure is printed and not retried.
                amenitiesRestored = true;
                try {
                    CrashLogger.logError("alex", "onResume 2 frag2 " + AppController.getInstance().propertyData.optString("nbLocality"));

                    restoreAmenities();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closing the dialog here keeps it from outliving the fragment while a request is still
        // pending.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


}
