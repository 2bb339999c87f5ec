/*
 * Runs the amenities step of a commercial listing form: seven hint spinners, an optional
 * parking-slot count and a free-text directions box. onViewCreated binds the views, builds the
 * adapters and attaches listeners, and onResume then presets selections from the hosting
 * activity's flags and, for "MyListings" sources, refills them from AppController's propertyJson.
 * The submit button, also fired by refresh, runs validateForm and then submitAmenities, which
 * posts the form, mirrors each posted pair into propertyJson, replaces propertyJson with the
 * reply's "data" and moves the activity on. One shared item-selected listener clears each field's
 * error state and toggles the slot input by parking type.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem.ProductType;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppPreferences.ParkingType;
import com.selrezo.app.utilities.AppPreferences.ParkingType;
import com.selrezo.app.utilities.AppPreferences.PowerBackupType;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ConfigItem;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for the amenities step of commercial posting. Spinner selections and the slot and
 * directions inputs are posted to the server and copied into AppController's propertyJson.
 * Position 0 of every spinner is the "Select" hint, so list item n sits at position n+1; the
 * hard-coded positions below rely on this.
 */
public class AmenitiesFormFragment extends RefreshableFragment {

    /**
     * Hidden when the view is bound and shown by the parking listener only for reserved parking
     * types; validateForm checks it only while isShown() is true.
     */
    private EditText availableSlotsInput;

    private TextView slotsErrorText;
    private TextView slotsLabel;

    /**
     * Each adapter carries the "Select" hint, and validateForm and buildParams compare the
     * selected item's text with getHintText() to tell a real choice from the untouched hint.
     */
    private HintSpinnerAdapter powerBackUpAdapter;
    private HintSpinnerAdapter liftAdapter;
    private HintSpinnerAdapter parkingAdapter;
    private HintSpinnerAdapter washroomAdapter;
    private HintSpinnerAdapter wifiAdapter;
    private HintSpinnerAdapter securityAdapter;
    private HintSpinnerAdapter waterStorageAdapter;

    private TextView powerBackUpError;
    private TextView liftError;
    private TextView parkingError;
    private TextView washroomError;
    private TextView wifiError;
    private TextView wifiHeading;
    private TextView securityError;
    private TextView waterStorageError;

    private TextView directionsTip;
    private TextView directionsCounter;
    private EditText directionsInput;

    private LinearLayout powerBackUpContainer;
    private LinearLayout liftContainer;
    private LinearLayout parkingContainer;
    private LinearLayout washroomContainer;
    private LinearLayout wifiContainer;
    private LinearLayout securityContainer;
    private LinearLayout waterStorageContainer;

    private Spinner powerBackUpSpinner;
    private Spinner liftSpinner;
    private Spinner parkingSpinner;
    private Spinner washroomSpinner;
    private Spinner wifiSpinner;
    private Spinner securitySpinner;
    private Spinner waterStorageSpinner;

    private Button submitButton;

    private ImageView closeTipIcon;
    private ImageView tipImage;

    private RelativeLayout tipLayout;

    /**
     * Shown when submitAmenities starts, and dismissed in the finally block of onStringResponse
     * and in onError, so both outcomes close it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // ADJUST_RESIZE shrinks the window when the keyboard opens so the lower inputs stay
        // reachable, and STATE_HIDDEN keeps the keyboard closed when the screen first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558804, container, false);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, before fillFormFromProperty, so a stored SECURITY value loaded
        // below replaces this preset.
        if (getActivity() instanceof NBCommercialPYPDetailActivity) {

            String addressType = ((NBCommercialPYPDetailActivity) getActivity()).localityTypeValue;
            // Position 1 is "Yes" in the security list, because the hint occupies position 0.
            if ("BUSINESS_PARK".equalsIgnoreCase(addressType) || "MALL".equalsIgnoreCase(addressType))
                securitySpinner.setSelection(1);

        }

        if (getActivity() instanceof NBCommercialPYPDetailActivity &&
                ((NBCommercialPYPDetailActivity) getActivity()).groundFloorFlag) {

            // The lift list is built from ParkingType.getList(), so its positions come from
            // ParkingType too; fillFormFromProperty skips index 0 for the lift so this preset is
            // not reset to the hint.
            liftSpinner.setSelection(ParkingType.getPosition(ParkingType.NONE.key, true));

        }

        // A source containing "MyListings" means an existing listing is being edited, so stored
        // values are loaded over the presets above.
        if (((NBCommercialPYPDetailActivity) getActivity()).source != null) {
            if (((NBCommercialPYPDetailActivity) getActivity()).source.contains("MyListings")) {
                if (AppController.getInstance().propertyJson != null) {
                    fillFormFromProperty();
                }
            }
        }
        // Runs after the refill so the tip hides when restored directions text is already present.
        if(getActivity()!=null) {
            if (getActivity() instanceof NBCommercialPYPDetailActivity) {
                updateHintVisibility();
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Only code 206 logs the sale page and every other code the rent page; getProductType
        // instead tests for 205, treating every other code as buy.
        if (AppController.getInstance().listingTypeCode == 206) {
            AppUtilities2.logPageView("pp_comm_sale_amenities_detail_page");
        } else {
            AppUtilities2.logPageView("pp_comm_rent_amenities_detail_page");
        }

        // bindViews must run first because setListeners and the later onResume use the fields it
        // assigns.
        bindViews(view);
        setListeners();

    }

    /**
     * Picks the property-type config from the draft while in NBCommercialPYPDetailActivity,
     * otherwise from propertyJson's "commercialPropertyType". Returns null when neither exists.
     */
    private ConfigItem getPropertyTypeConfig() {

        if (getActivity() instanceof NBCommercialPYPDetailActivity) {

            String type = ((NBCommercialPYPDetailActivity) getActivity()).commercialPropertyType;
            return AppPreferences.getPropertyTypes(getProductType()).findEntry(type);

        } else {

            if (AppController.getInstance().propertyJson != null) {

                String type = AppController.getInstance().propertyJson.optString("commercialPropertyType");
                return AppPreferences.getPropertyTypes(getProductType()).findEntry(type);

            } else {
                return null;
            }

        }

    }

    /**
     * Looks up every view, creates the progress dialog and builds the seven adapters with a
     * "Select" hint, so each list item n sits at position n+1; it also shows or hides the Wi-Fi
     * row by property type.
     */
    private void bindViews(View view) {

        tipImage = view.findViewById(R.id.tip_image);
        tipLayout = view.findViewById(R.id.tip_layout);
        closeTipIcon = view.findViewById(R.id.close_icon);

        washroomContainer = view.findViewById(R.id.washroom_parking_container);
        wifiContainer = view.findViewById(R.id.wifi_container);
        securityContainer = view.findViewById(R.id.security_container);
        waterStorageContainer = view.findViewById(R.id.water_storage_container);

        washroomSpinner = view.findViewById(R.id.washroom_spinner);
        wifiSpinner = view.findViewById(R.id.wifi_spinner);
        securitySpinner = view.findViewById(R.id.security_spinner);
        waterStorageSpinner = view.findViewById(R.id.waterStorage_spinner);

        washroomError = view.findViewById(R.id.washroom_parking_error_msg);
        wifiError = view.findViewById(R.id.wifi_error_msg);
        securityError = view.findViewById(R.id.security_error_msg);
        waterStorageError = view.findViewById(R.id.water_storage_error_msg);

        directionsInput = view.findViewById(R.id.direction_input);

        directionsCounter = view.findViewById(R.id.directions_counter);
        directionsTip = view.findViewById(R.id.direction_tip_text);

        powerBackUpSpinner = view.findViewById(R.id.power_backup_spinner);
        liftSpinner = view.findViewById(R.id.lift_spinner);
        parkingSpinner = view.findViewById(R.id.parking_spinner);

        submitButton = view.findViewById(R.id.button_submit);

        slotsErrorText = view.findViewById(R.id.slots_error_msg);

        availableSlotsInput = view.findViewById(R.id.available_slots_input);
        // Starts hidden; a reserved parking choice makes it visible.
        availableSlotsInput.setVisibility(View.GONE);

        liftContainer = view.findViewById(R.id.lift_container);
        parkingContainer = view.findViewById(R.id.parking_container);
        powerBackUpContainer = view.findViewById(R.id.power_backup_container);

        powerBackUpError = view.findViewById(R.id.power_backup_error_msg);
        parkingError = view.findViewById(R.id.parking_error_msg);
        liftError = view.findViewById(R.id.lift_error_msg);

        wifiHeading = view.findViewById(R.id.wifi_txt_view);

        slotsLabel = view.findViewById(R.id.slots_label);

        // Created once per view, and reused for every submit from this view.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");

        // The lift adapter below shares ParkingType.getList() and the parking adapter uses
        // ParkingType. buildParams and fillFormFromProperty use the same enums, so the
        // three must change together.
        powerBackUpAdapter = new HintSpinnerAdapter(getContext(), 2131559501, PowerBackupType.getList(), "Select");
        powerBackUpSpinner.setAdapter(powerBackUpAdapter);

        liftAdapter = new HintSpinnerAdapter(getContext(), 2131559501, ParkingType.getList(), "Select");
        liftSpinner.setAdapter(liftAdapter);

        parkingAdapter = new HintSpinnerAdapter(getContext(), 2131559501, ParkingType.getList(), "Select");
        parkingSpinner.setAdapter(parkingAdapter);

        // computeBathroomCode matches these labels by text and fillFormFromProperty selects them
        // by position (1 none, 2 shared, 3 private), so spelling and order must stay in step with
        // both.
        List<String> baths = new ArrayList<>();

        baths.add("No Washroom");
        baths.add("Shared");
        baths.add("Private");

        washroomAdapter = new HintSpinnerAdapter(getContext(), 2131559501, baths, "Select");
        washroomSpinner.setAdapter(washroomAdapter);

        // Order matters: position 1 is "Yes" and 2 is "No", which fillFormFromProperty relies on
        // when mapping true to 1 and false to 2.
        wifiAdapter = new HintSpinnerAdapter(getContext(), 2131559501, new ArrayList<String>() {{
            add("Yes");
            add("No");
        }}, "Select");
        wifiSpinner.setAdapter(wifiAdapter);

        securityAdapter = new HintSpinnerAdapter(getContext(), 2131559501, new ArrayList<String>() {{
            add("Yes");
            add("No");
        }}, "Select");
        securitySpinner.setAdapter(securityAdapter);

        waterStorageAdapter = new HintSpinnerAdapter(getContext(), 2131559501, new ArrayList<String>() {{
            add("Yes");
            add("No");
        }}, "Select");
        waterStorageSpinner.setAdapter(waterStorageAdapter);

        // Only the buy flow changes the tip wording; the rent flow keeps the text from the layout.
        if (getProductType().equals(ProductType.COMMERCIAL_BUY))
            directionsTip.setText("Add Directions Tip for your buyers");

        // The Wi-Fi row is visible only for OFFICE_SPACE or COWORKING; a null config
        // short-circuits to the hidden branch, and validateForm never requires Wi-Fi either way.
        if (getPropertyTypeConfig() != null && ("OFFICE_SPACE".equalsIgnoreCase(getPropertyTypeConfig().getKey()) || "COWORKING".equalsIgnoreCase(getPropertyTypeConfig().getKey()))) {

            wifiHeading.setVisibility(View.VISIBLE);
            wifiContainer.setVisibility(View.VISIBLE);

        } else {

            wifiHeading.setVisibility(View.GONE);
            wifiContainer.setVisibility(View.GONE);

        }

    }

    /**
     * Copies stored values from propertyJson into the inputs. Any exception is only printed,
     * and the fields after the failing one stay unfilled.
     */
    private void fillFormFromProperty() {

        try {

            if (AppController.getInstance().propertyJson != null) {

                // Reads the stored keys and turns them back into spinner positions through the
                // same enums that buildParams uses to turn selections into keys.
                powerBackUpSpinner.setSelection(PowerBackupType.getPosition(AppController.getInstance()
                        .propertyJson.optString("commercialPowerBackUp"), true));
                int liftIndex = ParkingType.getPosition(AppController.getInstance().propertyJson.optString
                        ("commercialLift"), true);
                // Index 0 is the hint, so skipping it keeps the ground-floor preset made in
                // onResume when no lift value is stored.
                if (liftIndex != 0) {
                    liftSpinner.setSelection(liftIndex);
                }
                parkingSpinner.setSelection(ParkingType.getPosition(AppController.getInstance()
                        .propertyJson.optString("commercialParking"), true));
                // isNull is true for both a missing key and JSON null; optInt also accepts a
                // numeric string such as "12", which is the form buildParams mirrors into
                // propertyJson.
                if (!AppController.getInstance().propertyJson.isNull("noOfAvailableSlots")) {
                    availableSlotsInput.setText(String.valueOf(AppController.getInstance().propertyJson.optInt
                            ("noOfAvailableSlots")));
                }
                JSONObject JObj = AppController.getInstance().propertyJson;
                // Directions are read from the nested "aea__" object's DIRECTIONS.value, while
                // buildParams posts them under the flat key "aea__DIRECTIONS".
                if (JObj.has("aea__")) {
                    JSONObject addInfo = JObj.optJSONObject("aea__");
                    JSONObject descJObj = addInfo.optJSONObject("DIRECTIONS");
                    if (descJObj != null && descJObj.optString("value") != null) {
                        directionsInput.setText(descJObj.optString("value"));
                    }
                }

                // Example: a stored bathroom of 3 falls into the 1 to 6 group and selects position
                // 3, "Private"; any code outside -1 to 6 leaves the spinner unchanged.
                if (!AppController.getInstance().propertyJson.isNull("bathroom")) {

                    // Server code -1 is shared, 0 is none, 1 to 6 is private
                    switch (AppController.getInstance().propertyJson.optInt("bathroom")) {

                        case -1:
                            washroomSpinner.setSelection(2);
                            break;

                        case 0:
                            washroomSpinner.setSelection(1);
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:

                            washroomSpinner.setSelection(3);
                            break;

                    }

                }

                // Each amenity is restored only when its key is present and not null: true selects
                // position 1 ("Yes"), false selects position 2 ("No"), and absent keys stay on the
                // hint.
                if (AppController.getInstance().propertyJson.optJSONObject("amenitiesMap") != null) {

                    if (!AppController.getInstance().propertyJson.optJSONObject("amenitiesMap").isNull("WIFI")) {

                        wifiSpinner.setSelection(AppController.getInstance().propertyJson.optJSONObject("amenitiesMap")
                                .optBoolean("WIFI") ? 1 : 2);

                    }

                    if (!AppController.getInstance().propertyJson.optJSONObject("amenitiesMap").isNull("SECURITY")) {

                        securitySpinner.setSelection(AppController.getInstance().propertyJson.optJSONObject("amenitiesMap")
                                .optBoolean("SECURITY") ? 1 : 2);

                    }

                    if (!AppController.getInstance().propertyJson.optJSONObject("amenitiesMap").isNull("WATER_STORAGE")) {

                        waterStorageSpinner.setSelection(AppController.getInstance().propertyJson.optJSONObject("amenitiesMap")
                                .optBoolean("WATER_STORAGE") ? 1 : 2);

                    }

                }

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * One listener serves all seven spinners and picks the branch by view id; it also runs after
     * the setSelection calls made while prefilling, so restored fields lose any error styling.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Restores the normal container background and hides the error text that validateForm
            // set.
            if (adapterView.getId() == powerBackUpSpinner.getId()) {

                powerBackUpContainer.setBackgroundResource(2131233936);
                powerBackUpError.setVisibility(View.GONE);

            } else if (adapterView.getId() == liftSpinner.getId()) {

                liftContainer.setBackgroundResource(2131233936);
                liftError.setVisibility(View.GONE);

            } else if (adapterView.getId() == parkingSpinner.getId()) {

                parkingContainer.setBackgroundResource(2131233936);
                parkingError.setVisibility(View.GONE);

                // Looks up the enum by the displayed text, so the list labels must match
                // ParkingType.find.
                ParkingType parkingType = ParkingType.find(parkingSpinner.getSelectedItem().toString());

                // Only PUBLIC_RESERVED and RESERVED need a slot count; any other type hides the
                // input, clears its error and empties its text so that no stale number is posted,
                // since buildParams always sends the text.
                if (parkingType == ParkingType.PUBLIC_RESERVED || parkingType == ParkingType.RESERVED) {

                    availableSlotsInput.setVisibility(View.VISIBLE);
                    slotsLabel.setVisibility(View.VISIBLE);

                } else {

                    availableSlotsInput.setVisibility(View.GONE);
                    slotsLabel.setVisibility(View.GONE);
                    slotsErrorText.setVisibility(View.GONE);
                    availableSlotsInput.setText(null);
                    // Uses the same background the slots text watcher restores once text is typed,
                    // replacing any error background from validateForm.
                    availableSlotsInput.setBackgroundResource(2131233758);

                }

            } else if (adapterView.getId() == washroomSpinner.getId()) {

                washroomContainer.setBackgroundResource(2131233936);
                washroomError.setVisibility(View.GONE);

            } else if (adapterView.getId() == wifiSpinner.getId()) {

                wifiContainer.setBackgroundResource(2131233936);
                wifiError.setVisibility(View.GONE);

            } else if (adapterView.getId() == securitySpinner.getId()) {

                securityContainer.setBackgroundResource(2131233936);
                securityError.setVisibility(View.GONE);

            } else if (adapterView.getId() == waterStorageSpinner.getId()) {

                waterStorageContainer.setBackgroundResource(2131233936);
                waterStorageError.setVisibility(View.GONE);

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    };

    /**
     * Must run after bindViews, since every listener is attached to a field assigned there.
     */
    private void setListeners() {

        powerBackUpSpinner.setOnItemSelectedListener(itemSelectedListener);
        liftSpinner.setOnItemSelectedListener(itemSelectedListener);
        parkingSpinner.setOnItemSelectedListener(itemSelectedListener);
        washroomSpinner.setOnItemSelectedListener(itemSelectedListener);
        wifiSpinner.setOnItemSelectedListener(itemSelectedListener);
        securitySpinner.setOnItemSelectedListener(itemSelectedListener);
        waterStorageSpinner.setOnItemSelectedListener(itemSelectedListener);

        closeTipIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hides all three tip views together; updateHintVisibility shows them again on the
                // next resume while directions are empty.
                closeTipIcon.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
                tipImage.setVisibility(View.GONE);
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The activity flag is set and the post started only when every required field
                // passes; a failed check leaves the error styling visible and sends nothing.
                if (AmenitiesFormFragment.this.validateForm()) {

                    ((NBCommercialPYPDetailActivity) getActivity()).doNotProcessPageSwipe = true;
                    AmenitiesFormFragment.this.submitAmenities();

                }

            }

        });

        availableSlotsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence inputText, int start, int before, int count) {

                // Only non-blank text clears the error; emptying the field again shows no error
                // until validateForm next runs.
                if (inputText.toString().trim().length() > 0) {

                    availableSlotsInput.setBackgroundResource(2131233758);
                    slotsErrorText.setVisibility(View.GONE);

                }

            }

            @Override
            public void afterTextChanged(Editable ediatble) {

            }

        });

        directionsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence inputText, int start, int before, int count) {

                // Shows the live length against 200, for example 45 typed characters read
                // "45/200"; the counter hides when the box is empty.
                if (inputText.length() > 0) {

                    directionsCounter.setVisibility(View.VISIBLE);
                    directionsCounter.setText((inputText.length()) + "/200");

                } else {
                    directionsCounter.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

    }

    /**
     * Code 205 maps to COMMERCIAL_RENT and every other code to COMMERCIAL_BUY, which selects the
     * property-type list and the tip wording.
     */
    private ProductType getProductType() {

        if (AppController.getInstance().listingTypeCode == 205) {
            return ProductType.COMMERCIAL_RENT;
        } else {
            return ProductType.COMMERCIAL_BUY;
        }

    }

    /**
     * Checks every required field instead of stopping at the first failure, so all errors appear
     * at once; Wi-Fi, security and water storage are optional here.
     */
    public boolean validateForm() {

        boolean isCompleted = true;

        if (powerBackUpSpinner.getSelectedItem().toString().equals(powerBackUpAdapter.getHintText())) {

            powerBackUpContainer.setBackgroundResource(2131233938);
            powerBackUpError.setVisibility(View.VISIBLE);

            isCompleted = false;

        }

        if (liftSpinner.getSelectedItem().toString().equals(liftAdapter.getHintText())) {

            liftContainer.setBackgroundResource(2131233938);
            liftError.setVisibility(View.VISIBLE);

            isCompleted = false;

        }

        if (parkingSpinner.getSelectedItem().toString().equals(parkingAdapter.getHintText())) {

            parkingContainer.setBackgroundResource(2131233938);
            parkingError.setVisibility(View.VISIBLE);

            isCompleted = false;

        }

        // isShown() is false while the slot input or a parent is hidden, so non-reserved parking
        // never demands a count.
        if (availableSlotsInput.isShown() && availableSlotsInput.getText().toString().trim().isEmpty()) {

            availableSlotsInput.setBackgroundResource(2131233764);
            slotsErrorText.setVisibility(View.VISIBLE);
            slotsErrorText.setText("Number of slots required");

            isCompleted = false;

        }

        // Runs only for non-blank text, so it never overlaps the empty check above; for example
        // "00" trims and parses to 0 and gets the "can't be 0" message.
        if (availableSlotsInput.isShown() && !availableSlotsInput.getText().toString().trim().isEmpty() &&
                Integer.parseInt(availableSlotsInput.getText().toString().trim()) == 0) {

            availableSlotsInput.setBackgroundResource(2131233764);
            slotsErrorText.setVisibility(View.VISIBLE);
            slotsErrorText.setText("Parking slots can't be 0");

            isCompleted = false;

        }

        if (washroomSpinner.getSelectedItem().toString().equals(washroomAdapter.getHintText())) {

            washroomContainer.setBackgroundResource(2131233938);
            washroomError.setVisibility(View.VISIBLE);

            isCompleted = false;

        }

        return isCompleted;

    }

    // Maps the washroom choice to the server's bathroom code
    private String computeBathroomCode() {

        // validateForm has already rejected the hint on the submit path, so the default branch in
        // practice means "Private"; its "1" loads back as position 3.
        switch (washroomSpinner.getSelectedItem().toString()) {

            case "Shared":
                return "-1";

            case "No Washroom":
                return "0";

            default:
                return "1";

        }

    }

    /**
     * Hides the keyboard, logs the analytics events and shows the dialog before posting; the
     * response handlers dismiss the dialog and navigate.
     */
    public void submitAmenities() {

        hideKeyboard();
        logAmenitiesEvent();
        progressDialog.show();

        // The request URL is taken from the activity's getHeaderText and captured before the
        // anonymous handler is built.
        String url = ((NBCommercialPYPDetailActivity) getActivity()).getHeaderText();

        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {

                // Starts from the base handler's params and adds this step's fields; every value
                // is a string, including the JSON-encoded amenities map.
                Map<String, String> params = super.buildParams();
                params.put("currentTab", "amenitiesForm");
                // Each enum is found by the displayed label and its key is sent, so a label with
                // no matching enum entry would fail here.
                params.put("commercialPowerBackUp", PowerBackupType.find(powerBackUpSpinner.getSelectedItem().toString()).key);
                params.put("commercialLift", ParkingType.find(liftSpinner.getSelectedItem().toString()).key);
                params.put("commercialParking", ParkingType.find(parkingSpinner.getSelectedItem().toString()).key);

                // Slots are posted even when hidden and empty, and directions go under a flat key.
                params.put("noOfAvailableSlots", availableSlotsInput.getText().toString());
                params.put("aea__DIRECTIONS", directionsInput.getText().toString());

                params.put("bathroom", computeBathroomCode());

                JSONObject amenitiesMap = new JSONObject();

                try {

                    // Only real choices are added; for example Wi-Fi "Yes", security on the hint
                    // and water storage "No" give {"WIFI":true,"WATER_STORAGE":false}.
                    if(!wifiSpinner.getSelectedItem().toString().equals(wifiAdapter.getHintText()))
                    amenitiesMap.put("WIFI", "Yes".equalsIgnoreCase(wifiSpinner.getSelectedItem().toString()));
                    if(!securitySpinner.getSelectedItem().toString().equals(securityAdapter.getHintText()))
                    amenitiesMap.put("SECURITY", "Yes".equalsIgnoreCase(securitySpinner.getSelectedItem().toString()));
                    if(!waterStorageSpinner.getSelectedItem().toString().equals(waterStorageAdapter.getHintText()))
                    amenitiesMap.put("WATER_STORAGE", "Yes".equalsIgnoreCase(waterStorageSpinner.getSelectedItem().toString()));

                } catch (Exception exception) {
                    CrashLogger.logException(exception);
                }

                // The whole map travels as one JSON string under the "amenities" key.
                params.put("amenities", amenitiesMap.toString());

                // When propertyJson exists, every posted value is also written into it as a string
                // before the request goes out. The local copy therefore holds them even if the request fails.
                if (AppController.getInstance().propertyJson != null)
                for (Map.Entry<String, String> item : params.entrySet()) {

                    try {
                        AppController.getInstance().propertyJson.put(item.getKey(), item.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                return params;

            }

            @Override
            public void onStringResponse(String response) {

                try {

                    // A body that is not JSON, or that lacks "message", throws JSONException,
                    // which is printed; the finally block still closes the dialog.
                    JSONObject jsonObject = new JSONObject(response);

                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    // Replaced with the response's "data". If "data" is missing, propertyJson
                    // becomes null.
                    AppController.getInstance().propertyJson = dataObject;

                    // propertyJson is already replaced at this point, and only the "Property
                    // created" and "Property updated" messages advance to location details; any
                    // other message leaves the user on this step.
                    if (jsonObject.getString("message").equalsIgnoreCase("Property created")) {
                        ((NBCommercialPYPDetailActivity) getActivity()).goToLocationDetails();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("Property updated")) {
                        ((NBCommercialPYPDetailActivity) getActivity()).goToLocationDetails();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Runs the base error handling first, then closes the dialog and shows a toast
                // with a string resource.
                super.onError(error);

                progressDialog.dismiss();
                AppUtilities2.getInstance().showToastAtOffset(getString(2131953133), getContext(), 112);

            }

        }.postFormForString(Request.Method.POST);

    }

    /**
     * Reuses the submit button so a refresh goes through the same validation and posting as a tap;
     * before the view is bound it does nothing.
     */
    @Override
    public void refresh() {
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    /**
     * Sends two events per submit, one with an action built from the listing-type label in lower
     * case and one with the fixed amenities action, both with the shared event attributes.
     */
    private void logAmenitiesEvent() {
        AppUtilities2 appUtils = AppUtilities2.getInstance();
        String category = GoogleAnalyticsEventCategory.EC_POST_PROPERTY;
        appUtils.trackEvent(category, "amenities_details_"
                + com.selrezo.app.utilities.AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<>(), AppController.getInstance().eventAttributes);
        AppUtilities2.getInstance().trackEvent(category, GoogleAnalyticsEventAction.EA_PROPERTY_AMENITIES_DETAILS, new HashMap<>(), AppController.getInstance().eventAttributes);
    }
    /**
     * The tip is shown only while the directions box is empty; the null checks let it return
     * quietly if views are not yet bound.
     */
    private void updateHintVisibility() {
        if(directionsInput != null && closeTipIcon != null && tipLayout != null && tipImage!= null) {
            if ((directionsInput.getText().toString()).length() > 0) {
                closeTipIcon.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
                tipImage.setVisibility(View.GONE);
            } else {
                closeTipIcon.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                tipImage.setVisibility(View.VISIBLE);

            }
        }
    }
    /**
     * Hides the keyboard using the fragment view's window token, so it needs both an attached
     * activity and a created view.
     */
    private void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
