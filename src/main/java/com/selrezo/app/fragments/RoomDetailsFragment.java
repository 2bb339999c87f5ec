/*
 * Collects rent, deposit and six amenity flags for the room type whose occupancy is "FOUR" in a PG
 * listing and posts them to the server. onCreateView binds the views and attaches listeners; on
 * the first onResume while editing an existing listing, restoreAmenities fills the form from
 * AppController.propertyData. The submit button, or refresh(), checks the network and validates,
 * which also builds amenitiesJson and roomTypesJson through collectRoomData; submitRoomDetails
 * then stores rent and deposit in slot 3 of the shared AppController arrays, sends analytics
 * events and POSTs roomTypes. The response message decides the next step: "Property created" saves
 * the new property id and moves the activity on, and "Property updated" saves the room type id and
 * asks the parent pager to advance.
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

public class RoomDetailsFragment extends RefreshableFragment implements View.OnClickListener {

    /**
     * Amenity flags as a JSON object string, rebuilt by collectRoomData and embedded in
     * roomTypesJson.
     */
    String amenitiesJson;
    /**
     * One room type entry as a JSON string; buildParams sends it as the "roomTypes" form field.
     */
    String roomTypesJson;
    String propertyId;
    ProgressDialog progressDialog;
    private View rootView;
    ScrollView scrollView;

    /**
     * Stops restoreAmenities from running again on later resumes, so coming back to the fragment
     * does not overwrite what the user has since typed or ticked.
     */
    private boolean restored = false;
    JSONArray roomTypesArray = null;
    String pendingText = "";
    /**
     * Cleared and refilled on every collectRoomData call, so it always holds exactly the six
     * current checkbox states.
     */
    Map<String, Boolean> amenitiesMap = new HashMap<>();
    /**
     * String-to-string fields of the submitted room type; because amenities goes in as a string,
     * it ends up as a nested JSON string, not an object.
     */
    Map<String, String> formMap = new HashMap<>();
    /**
     * Set in submitRoomDetails before the request is built and read by the request's getUrl.
     */
    String baseUrl = "";
    boolean firstPass = true;


    private void loadTypeface() {
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
    }

    Button submitButton;
    EditText rentInput;

    EditText depositInput;

    LinearLayout depositLayout;
    LinearLayout rentLayout;

    CheckBox cupboardBox;
    CheckBox geyserBox;
    CheckBox acBox;
    CheckBox tvBox;
    CheckBox attachedBathBox;
    CheckBox beddingBox;

    LinearLayout cupboardRow;
    LinearLayout geyserRow;
    LinearLayout acRow;
    LinearLayout tvRow;
    LinearLayout attachedBathRow;
    LinearLayout beddingRow;






    /**
     * Needs bindViews to have run first, since every listener is attached to a field that
     * bindViews fills.
     */
    private void setListeners() {
        submitButton.setOnClickListener(this);

        rentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Typing any character replaces the red error background that validateInputs sets;
                // clearing the field again does not bring the red back.
                if (editable.length() > 0) {
                    rentLayout.setBackgroundResource(R.drawable.input_bg_nb);
                }
            }
        });

        depositInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0) {
                    depositLayout.setBackgroundResource(R.drawable.input_bg_nb);
                }
            }
        });

        // A tap anywhere on a row goes to onClick, which toggles the matching checkbox, so the
        // whole row acts as the tick target.
        cupboardRow.setOnClickListener(this);
        geyserRow.setOnClickListener(this);
        acRow.setOnClickListener(this);
        tvRow.setOnClickListener((this));
        attachedBathRow.setOnClickListener(this);
        beddingRow.setOnClickListener(this);
    }

    /**
     * Every view is looked up in rootView, so this runs only after inflation in onCreateView and
     * before setListeners.
     */
    private void bindViews() {

        scrollView = (ScrollView) rootView.findViewById(R.id.root_container);
        submitButton = (Button) rootView.findViewById(R.id.submit_next);

        rentInput = (EditText) rootView.findViewById(R.id.rent_amount);
        depositInput = (EditText) rootView.findViewById(R.id.deposit_amount);

        depositLayout = (LinearLayout) rootView.findViewById(R.id.deposit_amount_layout);
        rentLayout = (LinearLayout) rootView.findViewById(R.id.rent_amount_layout);

        cupboardBox = (CheckBox) rootView.findViewById(R.id.cupboard);
        geyserBox = (CheckBox) rootView.findViewById(R.id.geyser);
        acBox = (CheckBox) rootView.findViewById(R.id.ac);
        tvBox = (CheckBox) rootView.findViewById(R.id.tv);
        attachedBathBox = (CheckBox) rootView.findViewById(R.id.attached_bathroom);
        beddingBox = (CheckBox) rootView.findViewById(R.id.bedding);

        cupboardRow = (LinearLayout) rootView.findViewById(R.id.cupboard_row);
        geyserRow = (LinearLayout) rootView.findViewById(R.id.geyser_row);
        acRow = (LinearLayout) rootView.findViewById(R.id.ac_row);
        tvRow = (LinearLayout) rootView.findViewById(R.id.tv_row);
        attachedBathRow = (LinearLayout) rootView.findViewById(R.id.attached_bath_row);
        beddingRow = (LinearLayout) rootView.findViewById(R.id.bedding_row);

    }

    // fills rent, deposit and amenities from the stored "FOUR" occupancy room type
    private void restoreAmenities() throws JSONException {
        // roomTypes is held in propertyData as a JSON array string; invalid text throws
        // JSONException, which onResume catches. Only entries with occupancy "FOUR" (any case) are
        // applied, and if several match, the last one's values remain in the form.
        JSONArray roomTypes = new JSONArray(AppController.getInstance().propertyData.optString("roomTypes"));
        for (int i = 0; i < roomTypes.length(); i++) {

            if (roomTypes.getJSONObject(i).optString("occupancy").equalsIgnoreCase("FOUR")) {

                rentInput.setText(roomTypes.getJSONObject(i).optString("rent"));
                depositInput.setText(roomTypes.getJSONObject(i).optString("deposit"));

                // Gson reads JSON true/false as Boolean, which the casts below unbox; Gson returns
                // null for an empty string, which the null check covers. Boxes are only ever
                // ticked here, never cleared, so a false or missing flag leaves a box as it was.
                Map myMap = new Gson().fromJson(roomTypes.getJSONObject(i).optString("amenities"), HashMap.class);

                if (myMap != null) {
                    CrashLogger.logError("devuser", "post property page 5 restore mymap " + myMap.toString());
                    if (myMap.containsKey("CUPBOARD")) {
                        if ((boolean) myMap.get("CUPBOARD")) {
                            cupboardBox.setChecked(true);
                        }
                    }
                    if (myMap.containsKey("TV")) {
                        if ((boolean) myMap.get("TV")) {
                            tvBox.setChecked(true);
                        }
                    }

                    if (myMap.containsKey("AC")) {
                        if ((boolean) myMap.get("AC")) {
                            acBox.setChecked(true);
                        }
                    }
                    // "GEASER" and "AB" are the keys collectRoomData writes for the geyser and
                    // attached-bath boxes, so restore and submit use the same spelling.
                    if (myMap.containsKey("GEASER")) {
                        if ((boolean) myMap.get("GEASER")) {
                            geyserBox.setChecked(true);
                        }
                    }

                    if (myMap.containsKey("AB")) {
                        if ((boolean) myMap.get("AB")) {
                            attachedBathBox.setChecked(true);
                        }
                    }

                    if (myMap.containsKey("BEDDING")) {
                        if ((boolean) myMap.get("BEDDING")) {
                            beddingBox.setChecked(true);
                        }
                    }
                }

            }

        }
    }


    /**
     * With only TV and AC ticked, amenitiesJson is
     * {"CUPBOARD":false,"TV":true,"AC":true,"GEASER":false,"AB":false,"BEDDING":false}, with key
     * order set by HashMap iteration.
     */
    private void collectRoomData() {
        amenitiesMap.clear();
        amenitiesMap.put("CUPBOARD", cupboardBox.isChecked());
        amenitiesMap.put("TV", tvBox.isChecked());
        amenitiesMap.put("AC", acBox.isChecked());
        amenitiesMap.put("GEASER", geyserBox.isChecked());
        amenitiesMap.put("AB", attachedBathBox.isChecked());
        amenitiesMap.put("BEDDING", beddingBox.isChecked());
        CrashLogger.logError("devuser", "map string of amentities " + amenitiesMap);

        Gson gson = new Gson();
        String jsonString = gson.toJson(amenitiesMap);
        CrashLogger.logError("devuser", "json string of amentities " + jsonString);
        amenitiesJson = jsonString;


        formMap.clear();

        // Default id comes from the shared controller; the loop below overrides it with the stored
        // "FOUR" entry's id and writes that id back to the controller.
        formMap.put("id", AppController.getInstance().roomTypeId);
        formMap.put("active", "true");

        if (AppController.getInstance().propertyData != null) {
            JSONArray roomTypes = null;
            try {
                roomTypes = new JSONArray(AppController.getInstance().propertyData.optString("roomTypes"));
                for (int i = 0; i < roomTypes.length(); i++) {

                    if (roomTypes.getJSONObject(i).optString("occupancy").equalsIgnoreCase("FOUR")) {


                        formMap.put("id", "" + roomTypes.getJSONObject(i).optString("id"));
                        AppController.getInstance().roomTypeId = roomTypes.getJSONObject(i).optString("id");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        formMap.put("occupancy", "FOUR");
        // Rent and deposit go in as raw text; collectRoomData runs whether or not validation
        // passed.
        formMap.put("rent", rentInput.getText().toString());
        formMap.put("deposit", depositInput.getText().toString());
        formMap.put("amenities", amenitiesJson);

        // Example result: {"id":"<room
        // id>","active":"true","occupancy":"FOUR","rent":"5000","deposit":"10000","amenities":"{\"TV\":true,...}"}.
        String formGsonString = gson.toJson(formMap);
        CrashLogger.logError("devuser", "json string of amentities " + jsonString);
        roomTypesJson = formGsonString;

    }


    /**
     * Acts as a tap on submit, so it takes the same network, validation and submit path; before
     * onCreateView has bound the button it does nothing.
     */
    @Override
    public void refresh() {
        if (null != submitButton) {
            submitButton.performClick();
        }
    }

    /**
     * Returns true only when both rent and deposit pass isEmptyOrZero. Deposit is checked second,
     * so if both fail the scroll and focus land on deposit. getY() is relative to the field's
     * parent, so the scroll target is that parent offset.
     */
    public boolean validateInputs() {

        View focusView = null;
        boolean cancel = true;


        if (isEmptyOrZero(rentInput.getText().toString())) {
            cancel = false;
            rentLayout.setBackgroundResource(R.drawable.black_red);
            focusView = rentInput;

        }

        if (isEmptyOrZero(depositInput.getText().toString())) {
            cancel = false;
            depositLayout.setBackgroundResource(R.drawable.black_red);
            focusView = depositInput;
        }


        if (focusView != null) {
            // scroll to the invalid field
            scrollView.scrollTo(0, (int) focusView.getY());
            focusView.requestFocus();
        }
        // Runs on every validation, valid or not, so roomTypesJson always reflects the current
        // form.
        collectRoomData();
        return cancel;


    }

    /**
     * "" gives true, "0" and "0.00" give true through the zero test, "abc" gives true through
     * NumberFormatException, and "4500" gives false.
     */
    private boolean isEmptyOrZero(String text) {
        try {
            return text.equals("") || Double.parseDouble(text) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void continueSubmit() {

        submitRoomDetails();
    }


    public void submitRoomDetails() {
        CrashLogger.logError("devuser", "postPropertyDataPage2");
        // The target URL is the manage-PG endpoint with the current pgPropertyId appended.
        baseUrl = ApiUrls.managePgActivityUrl;

        baseUrl = baseUrl + AppController.getInstance().pgPropertyId;

        // Slot 3 of the four shared rent and deposit arrays belongs to this room type; the other
        // slots are read as they stand.
        AppController.getInstance().pgRents[3] = rentInput.getText().toString();
        AppController.getInstance().pgDeposits[3] = depositInput.getText().toString();

        // Joins all four slots with commas, e.g. slots "3000","4000","5000","6000" give
        // "3000,4000,5000,6000"; a null slot appears as "null" by Java string concatenation.
        AppController.getInstance().postPropertyEventParams.put("property_price",
                (AppController.getInstance().pgRents[0]) + "," + (AppController.getInstance().pgRents[1]) + ","
                        + (AppController.getInstance().pgRents[2]) + ","
                        + (AppController.getInstance().pgRents[3]));
        AppController.getInstance().postPropertyEventParams.put("property_deposit",
                (AppController.getInstance().pgDeposits[0]) + "," + (AppController.getInstance().pgDeposits[1]) + ","
                        + (AppController.getInstance().pgDeposits[2]) + ","
                        + (AppController.getInstance().pgDeposits[3]));

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PG_ROOM_DETAILS, new HashMap<>(), AppController.getInstance().postPropertyEventParams);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_ROOM_DETAILS, new HashMap<>(), AppController.getInstance().postPropertyEventParams);

        // The dialog is created only while the fragment is attached, which is why both dismiss
        // paths test it for null first.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devuser", "onResponse  from page 2 " + response);
                try {
                    JSONObject resObj = new JSONObject(response);
                    // A missing "message" or "data" throws JSONException, which is caught; the
                    // dialog is still dismissed because that step comes after the catch.
                    if (resObj.getString("message").equalsIgnoreCase("Property created")) {
                        JSONObject data = new JSONObject(resObj.getString("data"));
                        propertyId = data.getString("id");
                        AppController.getInstance().pgPropertyId = propertyId;
                        if (getActivity() instanceof NBPostPropertyDetailActivityPG) {
                            ((NBPostPropertyDetailActivityPG) getActivity()).goToPgDetails();
                        }
                    } else if (resObj.getString("message").equalsIgnoreCase("Property updated")) {
                        // On update the server returns the room type under data.property.id, and
                        // it is stored for the next collectRoomData to send as the default id.
                        AppController.getInstance().roomTypeId = resObj.getJSONObject("data").getJSONObject("property").optString("id");
                        if (getParentFragment() instanceof RoomTypePagerFragment) {
                            ((RoomTypePagerFragment) getParentFragment()).goToFourRoom();
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                // Sends whatever the base handler builds plus roomTypes, the JSON string made in
                // collectRoomData.
                Map<String, String> params = super.buildParams();
                params.put("roomTypes", roomTypesJson);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + baseUrl;
            }

            // On network or server failure the dialog closes and a generic error toast is shown at
            // offset 112; no navigation happens.
            @Override
            public void onError(VolleyError volleyError) {
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.something_went_wrong), AppController.getInstance(), 112);
                volleyError.printStackTrace();
            }
        }.postFormForString(Request.Method.POST);

    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.submit_next:
                // When offline, only a toast is shown and neither validation nor submission runs.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.nw_dialog_desc), AppController.getInstance(), 112);
                } else {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation so the scroll to an invalid field
                    // is not covered by it.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validateInputs()) {
                        // Submission goes ahead only inside a RoomTypePagerFragment, which is also
                        // what the "Property updated" response uses to advance.
                        if (getParentFragment() instanceof RoomTypePagerFragment) {
                            continueSubmit();
                        }
                    }
                }
                break;
            case R.id.cupboard_row:
                // Each row case flips its own checkbox, matching the row listeners set in
                // setListeners.
                cupboardBox.setChecked(!cupboardBox.isChecked());
                break;
            case R.id.geyser_row:
                geyserBox.setChecked(!geyserBox.isChecked());
                break;
            case R.id.ac_row:
                acBox.setChecked(!acBox.isChecked());
                break;
            case R.id.tv_row:
                tvBox.setChecked(!tvBox.isChecked());
                break;
            case R.id.attached_bath_row:
                attachedBathBox.setChecked(!attachedBathBox.isChecked());
                break;
            case R.id.bedding_row:
                beddingBox.setChecked(!beddingBox.isChecked());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize lets the scroll view shrink above the keyboard, and the hidden state keeps the
        // keyboard closed when the page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters: the views must be bound before the typeface step and before setListeners
        // attaches anything.
        rootView = inflater.inflate(R.layout.fragment_room_details, container, false);
        bindViews();
        loadTypeface();
        setListeners();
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
        CrashLogger.logError("devuser", " frag2 onResume()");
        if (restored == false) {
            // Restores only when propertyData exists and the host activity's source contains
            // "MyListings" or "edit"; the host is cast to NBPostPropertyDetailActivityPG to read
            // source.
            if (AppController.getInstance().propertyData != null && ((NBPostPropertyDetailActivityPG) getActivity()).source != null && (((NBPostPropertyDetailActivityPG) getActivity()).source.contains("MyListings") || ((NBPostPropertyDetailActivityPG) getActivity()).source.contains("edit"))) {
                // Set before restoreAmenities runs, so a JSON failure there is not retried on the
                // next resume.
                restored = true;
                try {
                    // optString gives "" when "nbLocality" is missing, so restoreAmenities still
                    // runs for this fragment.
                    CrashLogger.logError("devuser", "onResume 2 frag2 " + AppController.getInstance().propertyData.optString("nbLocality"));
                    restoreAmenities();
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
