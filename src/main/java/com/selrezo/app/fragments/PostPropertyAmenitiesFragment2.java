/*
 * Drives the amenities step of a property-posting form: it inflates the form, restores saved
 * values when editing an existing listing, and sends the result to the server. onCreateView finds
 * the views and then attaches listeners, and onResume may fill the form from
 * AppController.propertyJson. The radio groups and the parking spinner write straight into the
 * shared AppController.postPropertyParams map as they change, while checkbox states are only
 * collected when the form is validated. Submitting validates the form, serializes the amenities
 * into AppController.amenitiesJson and posts a form request, whose reply moves the host activity
 * on to the images step.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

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
import checks.BooleanUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields stay null until onCreateView has run findViews, so any method that touches them
 * relies on that call having happened first.
 */
public class PostPropertyAmenitiesFragment2 extends RefreshableFragment implements View.OnClickListener {
    LinearLayout wifiLayout;
    LinearLayout tvLayout;
    CheckBox cookingCheckBox;
    CheckBox refrigeratorCheckBox;
    CheckBox messCheckBox;
    CheckBox powerBackupCheckBox;
    CheckBox liftCheckBox;
    CheckBox wifiCheckBox;
    CheckBox tvCheckBox;
    /**
     * Filled from the "aea__"/"DIRECTIONS" entry on restore and sent back as "aea__DIRECTIONS";
     * its length also drives the character counter.
     */
    private EditText directionsEditText;
    private TextView charCountView;
    ArrayAdapter<String> parkingAdapter;
    /**
     * Created in postProperty only while attached to an activity, and dismissed by the request
     * callbacks, which is why they check it for null.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned in postProperty just before the request is built and read back by the request's
     * getUrl override.
     */
    String url;
    View rootView;
    Button submitButton;
    RadioGroup laundryGroup;
    RadioGroup wardenGroup;
    RadioGroup roomCleaningGroup;

    Spinner parkingSpinner;
    RadioButton laundryYesButton;
    RadioButton laundryNoButton;
    RadioButton wardenYesButton;
    RadioButton wardenNoButton;
    RadioButton roomCleaningYesButton;
    RadioButton roomCleaningNoButton;
    ScrollView scrollView;
    EditText descriptionEditText;
    RelativeLayout parkingContainer;
    RelativeLayout hintContainer;
    ImageView clearHintButton;
    ImageView hintIcon;

    LinearLayout cookingLayout;
    LinearLayout refrigeratorLayout;
    LinearLayout messLayout;
    LinearLayout powerBackupLayout;
    LinearLayout liftLayout;

    /**
     * Rebuilt from scratch by each saveAmenities call, so keys from an earlier save never linger.
     */
    Map<String, Boolean> amenityMap = new HashMap<>();

    /**
     * Guarded by null checks because onResume calls it and depends on the views findViews
     * assigned. A non-empty directions field hides the hint row, its icon and its close button,
     * and an empty one shows all three again, even after the close button hid them.
     */
    private void updateHintVisibility() {
        if (directionsEditText != null && clearHintButton != null && hintContainer != null && hintIcon != null) {
            if (directionsEditText.getText().toString().length() > 0) {
                clearHintButton.setVisibility(View.GONE);
                hintContainer.setVisibility(View.GONE);
                hintIcon.setVisibility(View.GONE);
            } else {
                clearHintButton.setVisibility(View.VISIBLE);
                hintContainer.setVisibility(View.VISIBLE);
                hintIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadTypefaces() {
        Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Light.ttf");
    }

    /**
     * Must run after findViews, since every field used here is dereferenced at once. The seven
     * amenity rows all share this fragment as their click listener and are told apart by view id
     * in onClick.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        cookingLayout.setOnClickListener(this);
        refrigeratorLayout.setOnClickListener(this);
        messLayout.setOnClickListener(this);
        powerBackupLayout.setOnClickListener(this);
        liftLayout.setOnClickListener(this);
        tvLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);

        laundryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is found from the root view by id, and its label text decides
                // the value. Exactly "Yes" stores the string "true" under "laundry", and any other
                // label stores "false".
                RadioButton radio_group = (RadioButton) rootView.findViewById(checkedId);
                if (radio_group.getText().toString().equals("Yes")) {
                    AppController.getInstance().postPropertyParams.put("laundry", "true");
                } else {
                    AppController.getInstance().postPropertyParams.put("laundry", "false");
                }
            }
        });

        wardenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same label test as for laundry, stored under the "warden" key of
                // postPropertyParams.
                RadioButton radio_group = (RadioButton) rootView.findViewById(checkedId);
                if (radio_group.getText().toString().equals("Yes")) {
                    AppController.getInstance().postPropertyParams.put("warden", "true");
                } else {
                    AppController.getInstance().postPropertyParams.put("warden", "false");
                }
            }
        });

        roomCleaningGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same label test again, stored under "roomcleaning".
                RadioButton radio_group = (RadioButton) rootView.findViewById(checkedId);
                if (radio_group.getText().toString().equals("Yes")) {
                    AppController.getInstance().postPropertyParams.put("roomcleaning", "true");
                } else {
                    AppController.getInstance().postPropertyParams.put("roomcleaning", "false");
                }
            }
        });

        parkingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The position indexes AppController.parkingOptions, which is the same list
                // backing parkingAdapter, so the stored value matches the shown entry. Android
                // also fires this callback for the initial selection, so "parking" is written even
                // if the user never touches the spinner.
                parkingSpinner.setSelection(position);
                AppController.getInstance().postPropertyParams.put("parking", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().parkingOptions.get(position)));
                // Restores the container background that isFormValid swaps out when the parking
                // check fails, so picking an entry clears that marking.
                parkingContainer.setBackgroundResource(2131231711);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        directionsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter only displays the length against 200 and does not limit input. For
                // example, typing 37 characters shows "37/200", and clearing the field hides the
                // counter.
                if (s.length() > 0) {
                    charCountView.setVisibility(View.VISIBLE);
                    charCountView.setText(s.length() + "/200");
                } else {
                    charCountView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Needs rootView already inflated. The adapter wraps AppController.parkingOptions directly, so
     * changes to that shared list show up in the spinner.
     */
    private void findViews() {
        hintContainer = (RelativeLayout) rootView.findViewById(R.id.hint_container);
        hintIcon = (ImageView) rootView.findViewById(R.id.hint_icon);
        clearHintButton = (ImageView) rootView.findViewById(R.id.clear_hint);
        // Hides the hint for now only: the next onResume runs updateHintVisibility, which shows it
        // again while directions are still empty.
        clearHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHintButton.setVisibility(View.GONE);
                hintContainer.setVisibility(View.GONE);
                hintIcon.setVisibility(View.GONE);
            }
        });

        parkingAdapter = new ArrayAdapter<String>(getActivity(), R.layout.singleitem_pg, AppController.getInstance().parkingOptions);
        parkingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        submitButton = (Button) rootView.findViewById(R.id.submit_m);
        descriptionEditText = (EditText) rootView.findViewById(R.id.et_prop_desc);
        parkingContainer = (RelativeLayout) rootView.findViewById(R.id.parking_container);
        parkingSpinner = (Spinner) rootView.findViewById(R.id.sp_prop_parking);
        parkingSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        parkingSpinner.setPadding(10, 0, 0, 0);
        parkingSpinner.setAdapter(parkingAdapter);
        scrollView = (ScrollView) rootView.findViewById(R.id.property_ame);

        laundryYesButton = (RadioButton) rootView.findViewById(R.id.radio0);
        laundryNoButton = (RadioButton) rootView.findViewById(R.id.radio1);

        wardenYesButton = (RadioButton) rootView.findViewById(R.id.wardenradac);
        wardenNoButton = (RadioButton) rootView.findViewById(R.id.wardenradnonac);

        roomCleaningYesButton = (RadioButton) rootView.findViewById(R.id.radio0rc);
        roomCleaningNoButton = (RadioButton) rootView.findViewById(R.id.radio1rc);

        // These defaults are set before bindListeners attaches the group listeners, so they do not
        // write "false" into postPropertyParams. Only later checks, by the user or by
        // restoreAmenities, reach the map.
        laundryNoButton.setChecked(true);
        wardenNoButton.setChecked(true);
        roomCleaningNoButton.setChecked(true);

        laundryGroup = (RadioGroup) rootView.findViewById(R.id.radio_group1);
        wardenGroup = (RadioGroup) rootView.findViewById(R.id.wardenrad);
        roomCleaningGroup = (RadioGroup) rootView.findViewById(R.id.radio_group2);

        directionsEditText = (EditText) rootView.findViewById(R.id.property_directions);
        charCountView = (TextView) rootView.findViewById(R.id.tv_chcount);
        cookingCheckBox = (CheckBox) rootView.findViewById(R.id.cb_cooking);
        refrigeratorCheckBox = (CheckBox) rootView.findViewById(R.id.cb_fridge);
        messCheckBox = (CheckBox) rootView.findViewById(R.id.cb_mess);
        powerBackupCheckBox = (CheckBox) rootView.findViewById(R.id.cb_pb);
        liftCheckBox = (CheckBox) rootView.findViewById(R.id.cb_lift);
        tvCheckBox = (CheckBox) rootView.findViewById(R.id.cb_tv);
        wifiCheckBox = (CheckBox) rootView.findViewById(R.id.cb_wifi);


        cookingLayout = (LinearLayout) rootView.findViewById(R.id.cooking);
        refrigeratorLayout = (LinearLayout) rootView.findViewById(R.id.fridge);
        messLayout = (LinearLayout) rootView.findViewById(R.id.mess);
        powerBackupLayout = (LinearLayout) rootView.findViewById(R.id.pb);
        liftLayout = (LinearLayout) rootView.findViewById(R.id.lift);
        tvLayout = (LinearLayout) rootView.findViewById(R.id.tv);
        wifiLayout = (LinearLayout) rootView.findViewById(R.id.wifi);


    }

    /**
     * Fills the form from propertyJson when editing an existing listing. It does nothing
     * when there is no edited property.
     */
    private void restoreAmenities() throws JSONException {
        if (AppController.getInstance().propertyJson != null) {

            // The stored owner description has the "-- generated by system (SIA)" marker removed
            // before display, matching the removal done again in buildParams.
            descriptionEditText.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("ownerDescription").replaceAll("-- generated by system \\(SIA\\)", "")));
            // parkingTypeCode turns the stored parking text into a spinner position. Setting it
            // fires the spinner listener, which writes the matching option back into
            // postPropertyParams.
            parkingSpinner.setSelection(AppUtilities2.getInstance().parkingTypeCode(AppController.getInstance().propertyJson.optString("parking")));
            if (AppController.getInstance().propertyJson.has("aea__")) {
                // Directions sit nested as aea__ → DIRECTIONS → value, the same entry sent back
                // flat as "aea__DIRECTIONS".
                JSONObject jsonObject = AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("DIRECTIONS");
                if (jsonObject != null && jsonObject.optString("value") != null) {
                    directionsEditText.setText(jsonObject.optString("value"));
                }
            }

            Gson gson = new Gson();
            String amenitiesString = AppController.getInstance().propertyJson.optString("amenities");
            // The "amenities" field holds a JSON object keyed by the same names saveAmenities
            // writes, so a saved form restores into the same controls.
            Map<String, Boolean> amenities = gson.fromJson(amenitiesString, HashMap.class);

            if (amenities != null)
                try {

                    // Checkboxes are only ever set to checked here, never cleared, so a key that
                    // is absent or not true leaves the box as it already was.
                    if(amenities.containsKey("COMMON_TV") && BooleanUtils2.isTrue(amenities.get("COMMON_TV")))
                        tvCheckBox.setChecked(true);
                    if(amenities.containsKey("LIFT") && BooleanUtils2.isTrue(amenities.get("LIFT")))
                        liftCheckBox.setChecked(true);
                    if(amenities.containsKey("WIFI") && BooleanUtils2.isTrue(amenities.get("WIFI")))
                        wifiCheckBox.setChecked(true);
                    if(amenities.containsKey("POWER_BACKUP") && BooleanUtils2.isTrue(amenities.get("POWER_BACKUP")))
                        powerBackupCheckBox.setChecked(true);
                    if(amenities.containsKey("MESS") && BooleanUtils2.isTrue(amenities.get("MESS")))
                        messCheckBox.setChecked(true);
                    if(amenities.containsKey("REFRIGERATOR") && BooleanUtils2.isTrue(amenities.get("REFRIGERATOR")))
                        refrigeratorCheckBox.setChecked(true);

                    if(amenities.containsKey("COOKING") && BooleanUtils2.isTrue(amenities.get("COOKING")))
                        cookingCheckBox.setChecked(true);

                    // Each yes/no pair always gets one button checked, because a missing or
                    // non-true key selects "No". Checking the button fires its group listener, so
                    // postPropertyParams is updated as well.
                    if(amenities.containsKey("LAUNDRY") && BooleanUtils2.isTrue(amenities.get("LAUNDRY")))
                        laundryYesButton.setChecked(true);
                    else laundryNoButton.setChecked(true);

                    if(amenities.containsKey("WARDEN") && BooleanUtils2.isTrue(amenities.get("WARDEN")))
                        wardenYesButton.setChecked(true);
                    else wardenNoButton.setChecked(true);

                    if(amenities.containsKey("ROOM_CLEANING") && BooleanUtils2.isTrue(amenities.get("ROOM_CLEANING")))
                        roomCleaningYesButton.setChecked(true);
                    else roomCleaningNoButton.setChecked(true);

                } catch (Exception e) {
                    // A failure part-way through is logged and the controls set before it keep
                    // their restored values.
                    com.selrezo.app.utilities.CrashLogger.logException(e);
                }
        }
    }

    /**
     * Takes a snapshot of all ten amenity controls as booleans. Radio pairs contribute the state
     * of their "Yes" button. For example, with only Wi-Fi ticked and laundry set to Yes, the JSON
     * holds WIFI and LAUNDRY as true and the other eight keys as false. Key order follows the
     * HashMap and is not fixed.
     */
    private void saveAmenities() {
        amenityMap.clear();
        amenityMap.put("COMMON_TV",tvCheckBox.isChecked());
        amenityMap.put("LIFT",liftCheckBox.isChecked());
        amenityMap.put("WIFI",wifiCheckBox.isChecked());
        amenityMap.put("POWER_BACKUP",powerBackupCheckBox.isChecked());
        amenityMap.put("MESS",messCheckBox.isChecked());
        amenityMap.put("REFRIGERATOR",refrigeratorCheckBox.isChecked());
        amenityMap.put("COOKING",cookingCheckBox.isChecked());
        amenityMap.put("WARDEN",wardenYesButton.isChecked());
        amenityMap.put("LAUNDRY",laundryYesButton.isChecked());
        amenityMap.put("ROOM_CLEANING",roomCleaningYesButton.isChecked());

        String amenities = new Gson().toJson(this.amenityMap);

        AppController.getInstance().amenitiesJson = amenities;
    }

    /**
     * Replays a press of the submit button so the caller gets the full path of network check,
     * validation and posting. Before onCreateView has run, the button is null and nothing happens.
     */
    @Override
    public void refresh() {
        if (submitButton != null)
            submitButton.performClick();
    }

    /**
     * Fails only when the stored parking value contains "Select", in which case the parking
     * container gets a different background. saveAmenities runs whether or not the check passes,
     * so amenitiesJson is refreshed on every validation.
     */
    public boolean isFormValid() {
        boolean valid = true;
        if (AppController.getInstance().postPropertyParams.get("parking").contains("Select")) {
            parkingContainer.setBackgroundResource(2131231710);

            valid = false;

        }

        saveAmenities();

        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.submit_m:
                // When offline, a toast is shown and nothing is validated, saved or sent.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_connection_data_may_be), AppController.getInstance(), 112);
                } else {
                    // The keyboard is hidden using the window token of the clicked button.
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                    if (isFormValid()) {
                        Map<String, String> MyEvent = new HashMap<String, String>();

                        // The event marks this as page 5 of the posting flow.
                        MyEvent.put("page", "5");

                        AppUtilities2.getInstance().sendLocalyticsEvent("PostPropertyCompleted", MyEvent);

                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "amenities details-pg");


                        ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = true;
                        // suppressPageChange is set on the host activity just before the request
                        // starts, and the cast assumes the host is NBPostPropertyDetailActivityPG.
                        publishProperty();

                    }
                }
                break;


            // Tapping a whole amenity row flips its checkbox. The new state is only read later,
            // when saveAmenities runs.
            case R.id.cooking:
                cookingCheckBox.setChecked(!cookingCheckBox.isChecked());
                break;

            case R.id.fridge:
                refrigeratorCheckBox.setChecked(!refrigeratorCheckBox.isChecked());
                break;

            case R.id.mess:
                messCheckBox.setChecked(!messCheckBox.isChecked());
                break;

            case R.id.pb:
                powerBackupCheckBox.setChecked(!powerBackupCheckBox.isChecked());
                break;


            case R.id.lift:
                liftCheckBox.setChecked(!liftCheckBox.isChecked());
                break;

            case R.id.tv:
                tvCheckBox.setChecked(!tvCheckBox.isChecked());
                break;


            case R.id.wifi:
                wifiCheckBox.setChecked(!wifiCheckBox.isChecked());
                break;

        }

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The keyboard starts hidden, and the window resizes when it appears so the lower fields
        // stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rootView = inflater.inflate(R.layout.pp_amenity_new, container, false);

        // findViews must come before bindListeners, since the listeners are attached to the fields
        // it assigns.
        findViews();
        loadTypefaces();
        bindListeners();
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP-AmenityDetails");

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        updateHintVisibility();
        // Restoring runs only when the host's source mentions "MyListings", that is, when editing
        // an existing listing. Because it runs on every resume, the stored values are applied
        // again each time the fragment comes back.
        if (((NBPostPropertyDetailActivityPG) getActivity()).source != null && ((NBPostPropertyDetailActivityPG) getActivity()).source.contains("MyListings"))
            try {
                restoreAmenities();
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public void publishProperty() {
        postProperty();
    }

    /**
     * Sends two analytics events, builds the URL from the shared base plus
     * AppController.manageUrlSuffix, shows a progress dialog when attached, and posts the form. It
     * expects isFormValid to have run first so that amenitiesJson is current.
     */
    public void postProperty() {


        AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PROPERTY_AMENITIES_DETAILS_PG, new HashMap<String, String>(), AppController.getInstance().postPropertyEventAttributes);
            AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,GoogleAnalyticsEventAction.EA_PROPERTY_AMENITIES_DETAILS,new HashMap<String, String>(),AppController.getInstance().postPropertyEventAttributes);


        url = com.selrezo.app.utilities.ApiUrls.managePgActivityV2Url;
        url = url + AppController.getInstance().manageUrlSuffix;

        if (getActivity()!=null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }

        // The reply is handled as a string, so onJsonResponse has nothing to do.
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject message = new JSONObject(response);

                    // A reply of "Property created" or "Property updated" (letter case ignored)
                    // moves the host on to the images step, and an update also logs an event
                    // tagged with the current property id. Any other message leaves the screen
                    // where it is.
                    if (message.getString("message").equalsIgnoreCase("Property created")) {
                        if (getActivity() != null)
                            ((NBPostPropertyDetailActivityPG)getActivity()).goToPropertyImages();
                    } else if (message.getString("message").equalsIgnoreCase("Property updated")) {
                        Map<String, String> MyEvent = new HashMap<String, String>();
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,"updateProperty_5_" + AppController.getInstance().currentPropertyId, MyEvent);

                        if (getActivity() != null)
                            ((NBPostPropertyDetailActivityPG)getActivity()).goToPropertyImages();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Placed after the try block so the dialog is closed even when the reply is not
                // valid JSON.
                if (progressDialog != null)
                    progressDialog.dismiss();

            }

            @Override
            public Map<String, String> buildParams() {

                // Starts from the base handler's parameters and adds parking, the amenities JSON,
                // the description with the system marker stripped, and the directions text.
                Map<String, String> params = super.buildParams();
                params.put("parking", AppController.getInstance().postPropertyParams.get("parking"));
                params.put("amenities", AppController.getInstance().amenitiesJson);
                params.put("description", descriptionEditText.getText().toString().replaceAll("-- generated by system \\(SIA\\)",""));
                params.put("aea__DIRECTIONS", getDirectionsEditText(PostPropertyAmenitiesFragment2.this).getText().toString());

                return params;
            }

            @Override
            public String getUrl() {
                return url + "";
            }

            // The dismiss and toast are wrapped because getString throws when the fragment is no
            // longer attached to an activity, and that exception is logged instead.
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    AppUtilities2.getInstance().showToast(getString(R.string.please_try_again),getContext2());
                }catch (Exception e){
                    com.selrezo.app.utilities.CrashLogger.logException(e);
                }
            }
        }.postFormForString(Request.Method.POST);

    }

    /**
     * Static accessors for the private views. buildParams, inside the anonymous request class,
     * reads the directions through this one.
     */
    static EditText getDirectionsEditText(PostPropertyAmenitiesFragment2 that) {
        return that.directionsEditText;
    }

    static TextView getCharCountView(PostPropertyAmenitiesFragment2 that) {
        return that.charCountView;
    }
}
