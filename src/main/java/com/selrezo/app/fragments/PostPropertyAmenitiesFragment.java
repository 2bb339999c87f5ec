/*
 * Collects the amenity step of posting a property: bathroom and balcony counters, cupboards,
 * amenity checkboxes, gated-security, non-veg and gym answers, water and power spinners, key
 * holder, secondary number and directions, plus a separate set of room questions shown when
 * listingType is 204. State is shared through the AppController singleton: formDataMap and
 * amenitiesJson carry the current answers into the request, propertyJson and savedAmenitiesJson
 * supply values to restore, and gymAvailable and listingType steer both. onCreateView finds the
 * views, sets fonts and attaches listeners in that order, and the first onResume of each view
 * clears the checkboxes and refills them from stored data. The save button runs validateForm,
 * which copies the form into shared state and confirms the bathroom count, then saveAndContinue
 * posts the form and, on a created or updated reply, the host activity moves to its images step.
 */
package com.selrezo.app.fragments;

import com.selrezo.app.utilities.AppUtilities;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.BhkAreaValidator;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import checks.BooleanUtils2;

/**
 * Implements View.OnClickListener so one onClick serves the save button and the amenity rows and
 * labels wired in setClickListeners, and View.OnTouchListener so touching the water-supply or
 * power-backup spinner hides the soft keyboard. refresh, from RefreshableFragment, reuses the save
 * path by clicking saveButton.
 */
public class PostPropertyAmenitiesFragment extends RefreshableFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Inflated in onCreateView; findViews and the gated and non-veg radio listeners look views up
     * from it, so it must be set before either runs.
     */
    View rootView;
    // Set once the view's state has been rebuilt, so later resumes keep the user's choices.
    boolean formStateShown;
    TextView directionsCounter, directionsTipTitle;
    Button saveButton;

    /**
     * Most of these boxes are written into amenityMap under a short key (acCheck as "AC",
     * powerBackupCheck as "PB" and so on) when the form is saved, and the restore methods only
     * ever check them, relying on clearAmenityChecks to reset them first.
     */
    CheckBox acCheck, powerBackupCheck, liftCheck, fireSafetyCheck, houseKeepingCheck, parkingCheck, securityCheck, sportsCourtCheck, poolCheck, otherCheck, intercomCheck, wifiCheck
            , clubCheck, gasPipelineCheck, childrenPlayCheck, rainWaterCheck, servantCheck, sewageCheck, carParkingCheck;

    TextView footerLabel, wifiLabel, intercomLabel, otherLabel, poolLabel, sportsCourtLabel, securityLabel, parkingLabel, houseKeepingLabel, fireSafetyLabel,
            liftLabel, powerBackupLabel, acLabel, bathroomErrorText, servantRoomTitle, gatedSecurityTitle;

    /**
     * Each adapter puts a "Select" placeholder at position 0; the water and power listeners ignore
     * position 0 and the key-holder listener maps it to an empty keyHolderValue.
     */
    Spinner waterSupplySpinner, powerBackupSpinner, keyHolderSpinner;

    ArrayAdapter<String> waterSupplyAdapter, powerBackupAdapter, keyHolderAdapter;

    /**
     * Stepper icons for the two counters; applyStepperState greys one out and disables it when its
     * counter reaches 0 (minus) or 50 (plus).
     */
    ImageView bathroomMinus, bathroomPlus, balconyMinus, balconyPlus;

    /**
     * Hold the counters as plain integer text; the stepper listeners and validateForm parse them
     * with Integer.parseInt, so they must stay numeric.
     */
    TextView bathroomCount, balconyCount;

    EditText cupboardEdit, servantRoomEdit;

    LinearLayout cupboardLayout, servantRoomLayout, acRow, powerBackupRow, liftRow, fireSafetyRow, houseKeepingRow, parkingRow, securityRow, sportsCourtRow, poolRow
            , otherRow, intercomRow, wifiRow, clubRow, gasPipelineRow, childrenPlayRow, rainWaterRow, servantRow, sewageRow, carParkingRow;

    ProgressDialog progressDialog;

    ScrollView scrollView;

    ConstraintLayout bathroomRow, balconyRow, nonVegRow;

    /**
     * Two kinds of groups share this declaration: gatedSecurityGroup and nonVegPrefGroup belong to
     * the regular layout, while the bathroom, balcony, ac, non-veg, smoking, drinking, gated and
     * gym room groups are bound only for listing type 204 in setupViewsForType and
     * setupRoomRadioGroups.
     */
    RadioGroup gatedSecurityGroup, bathroomGroup, bathroomTypeGroup,
            balconyGroup, acGroup, nonVegGroup, smokingGroup, drinkingGroup, gatedFlagGroup, gymFlagGroup, nonVegPrefGroup;

    /**
     * Regular gym question; its listener is the only code here that sets gymAvailable to false.
     */
    RadioGroup gymGroup;

    RadioButton gatedYesRadio, gatedNoRadio, gymYesRadio, gymNoRadio;

    RadioButton nonVegYesRadio, nonVegNoRadio;

    /**
     * keyHolderRow turns red in validateForm when no key holder is chosen and returns to white in
     * the key-holder listener; waterSupplyLayout is reset to white on each water selection.
     */
    RelativeLayout waterSupplyLayout, ownerTipLayout, keyHolderRow;

    LinearLayout sectionOne, sectionTwo, directionsTipRow;

    /**
     * Directions hint views, shown while directionsEdit is empty and hidden by
     * updateDirectionsHint or by tapping hintIconOne.
     */
    TextView ownerTip;
    ImageView hintIconOne, hintIconTwo;
    RelativeLayout hintLayout;

    /**
     * secondaryNumberEdit is checked in validateForm and sent in buildParams only when exactly 10
     * characters long; secondaryNumberLayout shows its error text.
     */
    private EditText secondaryNumberEdit, directionsEdit;
    private TextInputLayout secondaryNumberLayout;

    /**
     * Chosen in postPropertyData from listingType plus propertyId and returned by the request's
     * getUrl.
     */
    String postUrl;

    /**
     * Cleared and refilled on each saveAmenitiesToUserData, then serialized with Gson into
     * AppController.amenitiesJson; it is not read back directly.
     */
    Map<String, Boolean> amenityMap = new HashMap<>();

    /**
     * Labels shown by keyHolderSpinner; list positions are the spinner positions, so the
     * key-holder listener reads houseKeyOptions.get(position) and restoreSavedFields selects with
     * indexOf. restoreSavedFields selects position 0 for an unknown code, which is expected to be
     * "Select".
     */
    List<String> houseKeyOptions = Arrays.asList(
            "Select",
            "Need Help",
            "I will show",
            "Neighbours",
            "Friends/Relatives",
            "Security",
            "Tenants",
            "Others");

    /**
     * Server codes for the regular questions: gatedSecurityValue is "SECURITY_ONLY", "NO" or "",
     * and nonVegValue is "NON_VEG_ALLOWED", "ONLY_VEG" or "". Both are written back into
     * propertyJson after an update, through toYesNoLabel for the display text.
     */
    private String gatedSecurityValue = "";
    private String nonVegValue = "";

    /**
     * Answers to the type-204 room questions. bathroomAttached is "YES" or "NO" and bathroomType
     * "PRIVATE" or "SHARED"; the others hold the chosen radio label in upper case. balconyValue,
     * smokingValue and drinkingValue start as "NO" so they go out even if untouched, while
     * acValue, nonVegChoice, gatedChoice and gymValue start empty and validateForm refuses type
     * 204 until each is chosen.
     */
    private String bathroomAttached = "";
    private String bathroomType = "";
    private String balconyValue = "NO";
    private String acValue = "";
    private String nonVegChoice = "";
    private String smokingValue = "NO";
    private String drinkingValue = "NO";
    private String gatedChoice = "";
    private String gymValue = "";
    /**
     * Server code for the key holder, set by the key-holder spinner listener; empty means "Select"
     * or nothing chosen, which validateForm rejects for every listing type.
     */
    private String keyHolderValue = "";

    /**
     * Type 204 switches the page to room questions: it hides the counters in setupViewsForType,
     * skips the regular checks in validateForm, adds addSpecialFields to the request and takes
     * ea__gym from the room gym answer.
     */
    private boolean isSpecialPropertyType() {
        return AppController.getInstance().listingType == 204;
    }

    /**
     * Called from buildParams after the regular aea__NON_VEG_ALLOWED and aea__GATED_SECURITY
     * entries, so its puts replace them for type 204. Example: bathroomAttached "NO", bathroomType
     * "SHARED", gatedChoice "YES" and gymValue "NO" send aea__BATHROOM_ATTACHED=NO,
     * aea__BATHROOM_TYPE=SHARED, aea__GATED_SECURITY=SECURITY_ONLY and ea__gym=false; with
     * bathroomAttached "YES" no bathroom type is sent.
     */
    private void addSpecialFields(Map<String, String> params) {
        params.put("aea__BATHROOM_ATTACHED", bathroomAttached);
        if ("no".equalsIgnoreCase(bathroomAttached)) {
            params.put("aea__BATHROOM_TYPE", bathroomType);
        }
        params.put("aea__BALCONY", balconyValue);
        params.put("aea__AC", acValue);
        params.put("aea__NON_VEG_ALLOWED", nonVegChoice);
        params.put("aea__SMOKING", smokingValue);
        params.put("aea__DRINKING", drinkingValue);
        // The converted value is sent while gatedChoice keeps the radio answer.
        params.put("aea__GATED_SECURITY", gatedChoice.equalsIgnoreCase("yes") ? "SECURITY_ONLY" : "NO");
        // gymValue likewise keeps the radio answer and is sent as "true" or "false".
        params.put("ea__gym", gymValue.equalsIgnoreCase("yes") ? "true" : "false");
    }

    /**
     * Runs on the first onResume of each view, after clearAmenityChecks. Listings opened from a
     * source containing "MyListings" are filled from the server copy in propertyJson. All other
     * sessions get the in-progress counts and the locally saved amenity map.
     */
    private void refreshFormState() {
        // Returns the page to the top each time its state is rebuilt.
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
        // Directions text may already be present from an earlier edit, so the hint visibility is
        // recomputed here; restoreSavedFields repeats this after it fills the text.
        updateDirectionsHint();
        // Runs before the listing prefill, so a gated answer read from propertyJson can still
        // check the other radio afterwards; checking gatedYesRadio here also fires the gated
        // listener, which selects gym Yes.
        restoreGatedDefault();

        // The host must be NBPostPropertyDetailActivity; a detached fragment, whose activity is
        // null, falls to the else branch.
        if (((NBPostPropertyDetailActivity) getActivity()) != null && ((NBPostPropertyDetailActivity) getActivity()).source != null && ((NBPostPropertyDetailActivity) getActivity()).source.contains("MyListings")) {
            try {
                // Any exception from the prefill is printed and dropped, leaving whatever fields
                // were already filled.
                prefillFromListing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // New posts restore the counters from formDataMap and the checkboxes from
            // savedAmenitiesJson rather than from propertyJson.
            restoreCounts();
            if (!TextUtils.isEmpty(AppController.getInstance().savedAmenitiesJson)) {
                restoreSavedAmenities();
            }
        }
    }

    /**
     * Wraps restoreSavedFields so a JSONException is printed instead of reaching refreshFormState.
     */
    private void prefillFromListing() {
        AppController.getInstance();
        try {
            restoreSavedFields();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads savedAmenitiesJson as a String-to-Boolean map and checks the matching boxes. Each
     * amenity accepts its short upper-case key and, for many, a longer lower-case key as well;
     * boxes are only ever checked, so an amenity stored as false stays as clearAmenityChecks left
     * it. Any exception, such as a value that is not a boolean, is logged and stops the rest of
     * the restore.
     */
    @SuppressWarnings("unchecked")
    private void restoreSavedAmenities() {
        try {
            Map<String, Boolean> myMap = new HashMap<>();
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(AppController.getInstance().savedAmenitiesJson)) {
                // The TypeToken gives Gson the generic type, so the parsed values come out as
                // Boolean.
                myMap.putAll((Map<? extends String, ? extends Boolean>) gson.fromJson(AppController.getInstance().savedAmenitiesJson, new TypeToken<HashMap<String, Boolean>>() {
                }.getType()));
            }

            CrashLogger.logError("alex", "post property page 5 restore mymap " + myMap.toString());

            // containsKey guards against a missing key; a key mapped to JSON null would still
            // throw on unboxing and end the restore in the catch.
            if (myMap.containsKey("AC") && myMap.get("AC")) {
                acCheck.setChecked(true);
            }

            if ((myMap.containsKey("LIFT") && myMap.get("LIFT")) || BooleanUtils2.isTrue(myMap.get("lift"))) {
                liftCheck.setChecked(true);
            }

            if ((myMap.containsKey("PB") && myMap.get("PB")) || BooleanUtils2.isTrue(myMap.get("power_backup"))) {
                powerBackupCheck.setChecked(true);
            }

            if ((myMap.containsKey("FS") && myMap.get("FS")) || BooleanUtils2.isTrue(myMap.get("fire_safety"))) {
                fireSafetyCheck.setChecked(true);
            }

            if (myMap.containsKey("HK") && myMap.get("HK")) {
                houseKeepingCheck.setChecked(true);
            }

            if (myMap.containsKey("PARK") && myMap.get("PARK")) {
                parkingCheck.setChecked(true);
            }

            if ((myMap.containsKey("SECURITY") && myMap.get("SECURITY")) || BooleanUtils2.isTrue(myMap.get("security"))) {
                securityCheck.setChecked(true);
            }

            if (myMap.containsKey("SC") && myMap.get("SC")) {
                sportsCourtCheck.setChecked(true);
            }

            if ((myMap.containsKey("POOL") && myMap.get("POOL")) || BooleanUtils2.isTrue(myMap.get("swimming_pool"))) {
                poolCheck.setChecked(true);
            }

            // GYM drives the gym radios rather than a box: it picks No only when GYM is false and
            // the lower-case gym flag is not true. Example: {"GYM":false} checks No,
            // {"GYM":false,"gym":true} checks Yes, and a missing GYM leaves both radios untouched.
            if (myMap.containsKey("GYM") && myMap.get("GYM") instanceof Boolean) {

                if (!myMap.get("GYM") && !BooleanUtils2.isTrue(myMap.get("gym"))) {
                    gymNoRadio.setChecked(true);
                } else {
                    gymYesRadio.setChecked(true);
                }
            }

            if ((myMap.containsKey("INTERCOM") && myMap.get("INTERCOM")) || BooleanUtils2.isTrue(myMap.get("intercom"))) {
                intercomCheck.setChecked(true);
            }

            if ((myMap.containsKey("INTERNET") && myMap.get("INTERNET")) || BooleanUtils2.isTrue(myMap.get("wifi"))) {
                wifiCheck.setChecked(true);
            }

            // These newer amenities read through BooleanUtils2.isTrue on both keys instead of
            // containsKey.
            if (BooleanUtils2.isTrue(myMap.get("CLUB")) || BooleanUtils2.isTrue(myMap.get("club"))) {
                clubCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("RWH")) || BooleanUtils2.isTrue(myMap.get("rain_water_harvesting"))) {
                rainWaterCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("SERVANT"))) {
                servantCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("VP")) || BooleanUtils2.isTrue(myMap.get("car_parking"))) {
                carParkingCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("GP"))) {
                gasPipelineCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("CPA")) || BooleanUtils2.isTrue(myMap.get("children_play_area"))) {
                childrenPlayCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("STP")) || BooleanUtils2.isTrue(myMap.get("sewage_treatment_plant"))) {
                sewageCheck.setChecked(true);
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Unchecks each of the 19 amenity boxes. onResume calls it before refreshFormState because the
     * restore code only checks boxes, so any checked state the view already carries would
     * otherwise survive a restore that stores the amenity as false.
     */
    private void clearAmenityChecks() {
        acCheck.setChecked(false);
        clubCheck.setChecked(false);
        childrenPlayCheck.setChecked(false);
        gasPipelineCheck.setChecked(false);
        rainWaterCheck.setChecked(false);
        servantCheck.setChecked(false);
        sewageCheck.setChecked(false);
        powerBackupCheck.setChecked(false);
        liftCheck.setChecked(false);
        fireSafetyCheck.setChecked(false);
        houseKeepingCheck.setChecked(false);
        parkingCheck.setChecked(false);
        securityCheck.setChecked(false);
        sportsCourtCheck.setChecked(false);
        poolCheck.setChecked(false);
        otherCheck.setChecked(false);
        intercomCheck.setChecked(false);
        carParkingCheck.setChecked(false);
        wifiCheck.setChecked(false);
    }

    /**
     * Enables both balcony steppers, then disables the minus at 0 or the plus at 50, the same
     * limits the click listeners keep. Example: 50 leaves minus orange and plus grey; 7 leaves
     * both enabled. The Integer argument is unboxed, so it must not be null.
     */
    private void updateBalconyButtons(Integer counter) {
        applyStepperState(true, balconyPlus);
        applyStepperState(true, balconyMinus);
        if (counter == 0) {
            applyStepperState(false, balconyMinus);
        } else if (counter == 50) {
            applyStepperState(false, balconyPlus);
        }
    }

    /**
     * Same rules as updateBalconyButtons for the bathroom steppers, used when counts are restored.
     */
    private void updateBathroomButtons(Integer counter) {
        applyStepperState(true, bathroomPlus);
        applyStepperState(true, bathroomMinus);
        if (counter == 0) {
            applyStepperState(false, bathroomMinus);
        } else if (counter == 50) {
            applyStepperState(false, bathroomPlus);
        }
    }

    /**
     * Both enables or disables the icon and tints it, orangeBase when usable and grey_2 when not;
     * the listeners test isEnabled to decide when to re-enable the opposite stepper. Needs an
     * attached activity for the colour lookup.
     */
    private void applyStepperState(Boolean isEnabled, ImageView view) {
        if (isEnabled) {
            view.setEnabled(true);
            view.setColorFilter(ContextCompat.getColor(getActivity(), R.color.orangeBase));
        } else {
            view.setEnabled(false);
            view.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_2));
        }
    }

    /**
     * Restores both counters from formDataMap, the in-progress copy of the form, and does nothing
     * if that map is null. Bathroom text is shown through normalizeValue while the buttons use the
     * parsed integer; a value that does not parse, such as "two", leaves the bathroom text
     * unchanged and resets its buttons as for 0, whereas balconies fall back to "0" in both text
     * and buttons.
     */
    private void restoreCounts() {
        if (AppController.getInstance().formDataMap != null) {

            try {
                if (AppController.getInstance().formDataMap.get("bathroom") != null) {
                    int bathrooms = Integer.parseInt(Objects.requireNonNull(AppController.getInstance().formDataMap.get("bathroom")));
                    bathroomCount.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().formDataMap.get("bathroom")));
                    updateBathroomButtons(bathrooms);
                } else {
                    updateBathroomButtons(0);
                }

            } catch (Exception e) {
                updateBathroomButtons(0);

            }

            try {
                if (AppController.getInstance().formDataMap.get("balconies") != null) {
                    int balconies = Integer.parseInt(Objects.requireNonNull(AppController.getInstance().formDataMap.get("balconies")));
                    updateBalconyButtons(balconies);
                    balconyCount.setText(String.valueOf(balconies));
                } else {
                    updateBalconyButtons(0);
                    balconyCount.setText("0");
                }

            } catch (Exception e) {
                updateBalconyButtons(0);
                balconyCount.setText("0");
            }

        }
    }

    /**
     * Finds the type-204 room groups and makes each one copy its chosen label, upper-cased, into
     * its field; a button labelled "Yes" stores "YES". addSpecialFields and validateForm read
     * those fields. It re-finds balconyGroup and replaces the balcony listener set in
     * setupViewsForType with one of the same effect.
     */
    private void setupRoomRadioGroups(View view) {
        balconyGroup = (RadioGroup) view.findViewById(R.id.rg_room_balcony);
        acGroup = (RadioGroup) view.findViewById(R.id.rg_room_ac);
        nonVegGroup = (RadioGroup) view.findViewById(R.id.rg_room_non_veg);
        smokingGroup = (RadioGroup) view.findViewById(R.id.rg_room_smoking);
        drinkingGroup = (RadioGroup) view.findViewById(R.id.rg_room_drinking);
        gatedFlagGroup = (RadioGroup) view.findViewById(R.id.rg_room_gated);
        gymFlagGroup = (RadioGroup) view.findViewById(R.id.rg_room_gym);
        balconyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                balconyValue = rb.getText().toString().toUpperCase();
            }
        });
        acGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                acValue = rb.getText().toString().toUpperCase();
            }
        });
        nonVegGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                nonVegChoice = rb.getText().toString().toUpperCase();
            }
        });
        smokingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                smokingValue = rb.getText().toString().toUpperCase();
            }
        });
        drinkingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                drinkingValue = rb.getText().toString().toUpperCase();
            }
        });
        gatedFlagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                gatedChoice = rb.getText().toString().toUpperCase();
            }
        });
        gymFlagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                gymValue = rb.getText().toString().toUpperCase();
            }
        });
    }

    /**
     * Binds the two bathroom groups. A "yes" answer in any case hides the type group and sets
     * bathroomAttached to "YES"; any other answer shows it and sets "NO", so validateForm then
     * also demands a type. A type label containing "private" gives "PRIVATE", any other label
     * "SHARED".
     */
    private void setupBathroomListeners() {
        bathroomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (((RadioButton) radioGroup.findViewById(i)).getText().toString().equalsIgnoreCase("yes")) {
                    bathroomTypeGroup.setVisibility(View.GONE);
                    bathroomAttached = "YES";
                } else {
                    bathroomTypeGroup.setVisibility(View.VISIBLE);
                    bathroomAttached = "NO";
                }
            }
        });
        bathroomTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (((RadioButton) radioGroup.findViewById(i)).getText().toString().toLowerCase().contains("private")) {
                    bathroomType = "PRIVATE";
                } else {
                    bathroomType = "SHARED";
                }
            }
        });
    }

    // Listing type 204 shows the room questions instead of the regular counters and amenity rows
    private void setupViewsForType(View view) {
        View roomDetailsView = view.findViewById(R.id.ll_room_details);
        ConstraintLayout extraDetailsLayout = (ConstraintLayout) view.findViewById(R.id.cl_extra_details);
        ConstraintLayout bathroomCounterLayout = (ConstraintLayout) view.findViewById(R.id.cl_bathroom_counter);
        // Found for every listing type, though listeners are attached to them only in the type-204
        // branch below.
        bathroomGroup = (RadioGroup) view.findViewById(R.id.rg_room_bathroom);
        bathroomTypeGroup = (RadioGroup) view.findViewById(R.id.rg_room_bathroom_type);
        balconyGroup = (RadioGroup) view.findViewById(R.id.rg_room_balcony);
        // The balcony listener is attached for every type; for type 204 setupRoomRadioGroups
        // replaces it with the same behaviour.
        balconyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                balconyValue = rb.getText().toString().toUpperCase();
            }
        });
        View bottomDetailsView = view.findViewById(R.id.bottom_details_view);
        LinearLayout sectionLayout = (LinearLayout) view.findViewById(R.id.ll_section_1);
        // Type 204 hides the bathroom counter, the extra details, section one, the bottom details
        // and the AC, Wi-Fi, children's play and rain-water rows, and shows the room-details
        // block; every other type does the reverse. acRow and the other rows must already be
        // found, which is why findViews calls this last.
        if (isSpecialPropertyType()) {
            setupBathroomListeners();
            setupRoomRadioGroups(view);
            roomDetailsView.setVisibility(View.VISIBLE);
            bathroomCounterLayout.setVisibility(View.GONE);
            extraDetailsLayout.setVisibility(View.GONE);
            sectionLayout.setVisibility(View.GONE);
            bottomDetailsView.setVisibility(View.GONE);
            acRow.setVisibility(View.GONE);
            wifiRow.setVisibility(View.GONE);
            childrenPlayRow.setVisibility(View.GONE);
            rainWaterRow.setVisibility(View.GONE);
        } else {
            roomDetailsView.setVisibility(View.GONE);
            bathroomCounterLayout.setVisibility(View.VISIBLE);
            extraDetailsLayout.setVisibility(View.VISIBLE);
            sectionLayout.setVisibility(View.VISIBLE);
            bottomDetailsView.setVisibility(View.VISIBLE);
            acRow.setVisibility(View.VISIBLE);
            wifiRow.setVisibility(View.VISIBLE);
            childrenPlayRow.setVisibility(View.VISIBLE);
            rainWaterRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checking a radio fires the listeners from setupBathroomListeners, so this also sets
     * bathroomAttached and bathroomType; those listeners are bound in onCreateView before this
     * runs on resume. A type is looked up only when the attribute is "no", and a type matching
     * neither "private" nor "share" leaves the type group unset.
     */
    private void restoreBathroomState() {
        String bathroomAttached = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "BATHROOM_ATTACHED");
        if ("yes".equalsIgnoreCase(bathroomAttached)) {
            bathroomGroup.check(R.id.rb_bath_attached_yes);
        } else if ("no".equalsIgnoreCase(bathroomAttached)) {
            bathroomGroup.check(R.id.rb_bath_attached_no);
            String bathroomType = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "BATHROOM_TYPE");
            if (bathroomType.toLowerCase().contains("private")) {
                bathroomTypeGroup.check(R.id.rb_bath_private);
            } else if (bathroomType.toLowerCase().contains("share")) {
                bathroomTypeGroup.check(R.id.rb_bath_shared);
            }
        }
    }

    /**
     * Reads the room answers stored on the listing and checks the matching radios; each check
     * fires its setupRoomRadioGroups listener, which refills balconyValue, acValue and the rest.
     * The gym answer is looked up under the key "ea__gym", the others under their bare attribute
     * names.
     */
    private void restoreRadioSelections() {
        String balconyState = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "BALCONY");
        String acState = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "AC");
        String nonVegState = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "NON_VEG_ALLOWED");
        String smokingState = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "SMOKING");
        String drinkingState = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "DRINKING");
        String gatedState = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "GATED_SECURITY");
        String gymState = AppUtilities2.getAttributeValue(AppController.getInstance().propertyJson, "ea__gym");

        restoreBathroomState();
        checkRadioByFlag(balconyState, balconyGroup, R.id.rb_balcony_yes, R.id.rb_balcony_no);
        checkRadioByFlag(acState, acGroup, R.id.rb_ac_yes, R.id.rb_ac_no);
        checkRadioByFlag(nonVegState, nonVegGroup, R.id.rb_nonveg_yes, R.id.rb_nonveg_no);
        checkRadioByFlag(smokingState, smokingGroup, R.id.rb_smoking_yes, R.id.rb_smoking_no);
        checkRadioByFlag(drinkingState, drinkingGroup, R.id.rb_drinking_yes, R.id.rb_drinking_no);
        checkRadioByFlag(gatedState, gatedFlagGroup, R.id.rb_room_gated_yes, R.id.rb_room_gated_no);
        checkRadioByFlag(gymState, gymFlagGroup, R.id.rb_room_gym_yes, R.id.rb_room_gym_no);
    }

    /**
     * Maps a stored flag to a radio: "yes" or "true" in any case checks yesId, "no" or "false"
     * checks noId, and anything else, including null or "", leaves the group as it was. Example:
     * "TRUE" checks yes and "N" changes nothing.
     */
    private void checkRadioByFlag(String value, RadioGroup group, int yesId, int noId) {
        if ("yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)) {
            group.check(yesId);
        } else if ("no".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            group.check(noId);
        }
    }

    /**
     * Converts the stored server value into the display label written back into the cached
     * listing: "SECURITY_ONLY" and "NON_VEG_ALLOWED" give "Yes", "NO" and "ONLY_VEG" give "No",
     * and anything else gives "". The
     * switch needs a non-null argument; both callers pass fields that start as "".
     */
    private String toYesNoLabel(String value) {
        switch (value) {
            case "SECURITY_ONLY":
            case "NON_VEG_ALLOWED":
                return "Yes";
            case "NO":
            case "ONLY_VEG":
                return "No";
            default:
                return "";
        }
    }

    /**
     * Returns early while any of the four views is still null. Non-empty directions hide the hint
     * icons and layout; empty directions show them again, even after the user dismissed them with
     * hintIconOne.
     */
    private void updateDirectionsHint() {
        if (directionsEdit == null || hintIconOne == null || hintLayout == null || hintIconTwo == null) {
            return;
        }
        if (directionsEdit.getText().toString().length() > 0) {
            hintIconOne.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
            hintIconTwo.setVisibility(View.GONE);
        } else {
            hintIconOne.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
            hintIconTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the visible answers into shared state: counts, cupboards, servant room and directions
     * into formDataMap, where buildParams reads them, and the amenity flags into amenitiesJson.
     * GYM comes from gymAvailable rather than a checkbox. validateForm calls this before acting on
     * the secondary number and the bathroom count, so those values are stored even if the save
     * then stops.
     */
    private void saveAmenitiesToUserData() {
        AppController.getInstance().formDataMap.put("bathroom", bathroomCount.getText().toString());
        AppController.getInstance().formDataMap.put("cupboard", cupboardEdit.getText().toString());
        AppController.getInstance().formDataMap.put("balconies", balconyCount.getText().toString());
        AppController.getInstance().formDataMap.put("bathroom", bathroomCount.getText().toString());
        AppController.getInstance().formDataMap.put("servantRoom", servantRoomEdit.getText().toString());
        AppController.getInstance().formDataMap.put("aea__DIRECTIONS", directionsEdit.getText().toString());
        // Cleared first so the map holds only the current flags; every entry is then written, with
        // false for unchecked boxes, so a later restore sees explicit false values.
        amenityMap.clear();
        amenityMap.put("AC", acCheck.isChecked());
        CrashLogger.logError("alex", "map string of amentities " + amenityMap);
        amenityMap.put("PB", powerBackupCheck.isChecked());
        CrashLogger.logError("alex", "map string of amentities " + amenityMap);
        amenityMap.put("LIFT", liftCheck.isChecked());
        amenityMap.put("FS", fireSafetyCheck.isChecked());
        amenityMap.put("HK", houseKeepingCheck.isChecked());
        amenityMap.put("PARK", parkingCheck.isChecked());
        amenityMap.put("SECURITY", securityCheck.isChecked());
        amenityMap.put("SC", sportsCourtCheck.isChecked());
        amenityMap.put("POOL", poolCheck.isChecked());
        amenityMap.put("GYM", AppController.getInstance().gymAvailable);
        amenityMap.put("INTERCOM", intercomCheck.isChecked());
        amenityMap.put("INTERNET", wifiCheck.isChecked());
        amenityMap.put("CLUB", clubCheck.isChecked());
        amenityMap.put("GP", gasPipelineCheck.isChecked());
        amenityMap.put("CPA", childrenPlayCheck.isChecked());
        amenityMap.put("RWH", rainWaterCheck.isChecked());
        amenityMap.put("SERVANT", servantCheck.isChecked());
        amenityMap.put("STP", sewageCheck.isChecked());
        amenityMap.put("VP", carParkingCheck.isChecked());
        CrashLogger.logError("alex", "map string of amentities " + amenityMap);
        Gson gson = new Gson();
        // amenitiesJson is what buildParams sends; savedAmenitiesJson, which the restore methods
        // read, is updated from it only after the server reports "Property updated".
        String mapStr = gson.toJson(amenityMap);
        CrashLogger.logError("alex", "json string of amentities " + mapStr);
        AppController.getInstance().amenitiesJson = mapStr;
    }

    /**
     * Fills analytics fields in propertyDetailsMap before posting. property_gated is "true" only
     * when gatedYesRadio is checked. property_amenities joins five checked codes, each with a
     * trailing comma except CLUB; lift and club give "LIFT,CLUB" and lift and pool give
     * "LIFT,POOL,". When none is checked the entry is not written, so any earlier value stays in
     * the map.
     */
    private void trackAmenities() {
        if (gatedYesRadio.isChecked()) {
            AppController.getInstance().propertyDetailsMap.put("property_gated", "true");
        } else AppController.getInstance().propertyDetailsMap.put("property_gated", "false");

        String propertyAmenities = "";
        if (liftCheck.isChecked()) propertyAmenities += "LIFT,";
        if (parkingCheck.isChecked()) propertyAmenities += "PARK,";
        if (poolCheck.isChecked()) propertyAmenities += "POOL,";
        if (childrenPlayCheck.isChecked()) propertyAmenities += "CPA,";
        if (clubCheck.isChecked()) propertyAmenities += "CLUB";

        if (!propertyAmenities.isEmpty()) {
            AppController.getInstance().propertyDetailsMap.put("property_amenities", propertyAmenities);
        }

        // Two events carry the same map: one named by the listing-type label in lower case, one by
        // the fixed amenities action.
        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property_amenities_details_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<>(), AppController.getInstance().propertyDetailsMap);
        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PROPERTY_AMENITIES_DETAILS, new HashMap<>(), AppController.getInstance().propertyDetailsMap);
    }

    /**
     * Looks up every view from rootView and applies listing-type visibility; it must run after
     * rootView is inflated and before setClickListeners, which uses these fields.
     */
    private void findViews() {
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.rl_directions_hint);
        hintIconTwo = (ImageView) rootView.findViewById(R.id.iv_happy);
        hintIconOne = (ImageView) rootView.findViewById(R.id.iv_hint_home);
        secondaryNumberLayout = (TextInputLayout) rootView.findViewById(R.id.til_sec_num);
        secondaryNumberEdit = (EditText) rootView.findViewById(R.id.et_sec_num);
        sectionOne = (LinearLayout) rootView.findViewById(R.id.ll_section_1);
        sectionTwo = (LinearLayout) rootView.findViewById(R.id.ll_section_2);
        gatedSecurityGroup = (RadioGroup) rootView.findViewById(R.id.rg_gated_security);
        nonVegPrefGroup = (RadioGroup) rootView.findViewById(R.id.rg_nonveg_pref);
        gymGroup = (RadioGroup) rootView.findViewById(R.id.rg_gym);
        keyHolderRow = (RelativeLayout) rootView.findViewById(R.id.rl_who_has_keys);
        gatedYesRadio = (RadioButton) rootView.findViewById(R.id.rb_gated_yes);
        gatedNoRadio = (RadioButton) rootView.findViewById(R.id.rb_gated_no);
        nonVegYesRadio = (RadioButton) rootView.findViewById(R.id.rb_nonveg_pref_yes);
        nonVegNoRadio = (RadioButton) rootView.findViewById(R.id.rb_nonveg_pref_no);
        gatedSecurityTitle = (TextView) rootView.findViewById(R.id.tv_gated_security_title);
        nonVegRow = (ConstraintLayout) rootView.findViewById(R.id.cl_nonveg_pref);
        gymNoRadio = (RadioButton) rootView.findViewById(R.id.rb_gym_no);
        gymYesRadio = (RadioButton) rootView.findViewById(R.id.rb_gym_yes);
        keyHolderSpinner = (Spinner) rootView.findViewById(R.id.spinner_who_has_keys);
        clubCheck = (CheckBox) rootView.findViewById(R.id.check_club);
        gasPipelineCheck = (CheckBox) rootView.findViewById(R.id.check_gas_pipeline);
        childrenPlayCheck = (CheckBox) rootView.findViewById(R.id.check_children_play);
        rainWaterCheck = (CheckBox) rootView.findViewById(R.id.check_rain_water);
        servantCheck = (CheckBox) rootView.findViewById(R.id.check_servant_room);
        sewageCheck = (CheckBox) rootView.findViewById(R.id.check_sewage);
        carParkingCheck = (CheckBox) rootView.findViewById(R.id.check_car_parking);
        clubRow = (LinearLayout) rootView.findViewById(R.id.row_club);
        gasPipelineRow = (LinearLayout) rootView.findViewById(R.id.row_gas_pipeline);
        childrenPlayRow = (LinearLayout) rootView.findViewById(R.id.row_children_play);
        rainWaterRow = (LinearLayout) rootView.findViewById(R.id.row_rain_water);
        servantRow = (LinearLayout) rootView.findViewById(R.id.row_servant_room);
        sewageRow = (LinearLayout) rootView.findViewById(R.id.row_sewage);
        carParkingRow = (LinearLayout) rootView.findViewById(R.id.row_car_parking);
        waterSupplyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_water_supply);
        directionsTipTitle = (TextView) rootView.findViewById(R.id.tv_directions_tip_title);
        directionsTipRow = (LinearLayout) rootView.findViewById(R.id.row_directions_tip);
        directionsEdit = (EditText) rootView.findViewById(R.id.directions_tip_edit);
        directionsCounter = (TextView) rootView.findViewById(R.id.directions_counter);
        // The directions tip is shown with a tenant title for type 201 and a buyer title for type
        // 202; other types keep the layout's own visibility.
        if (AppController.getInstance().listingType == 201) {
            directionsTipTitle.setVisibility(View.VISIBLE);
            directionsTipRow.setVisibility(View.VISIBLE);
            directionsTipTitle.setText("Add Directions Tip for your tenants");
        } else if (AppController.getInstance().listingType == 202) {
            directionsTipTitle.setVisibility(View.VISIBLE);
            directionsTipRow.setVisibility(View.VISIBLE);
            directionsTipTitle.setText("Add Directions Tip for your buyers");
        }
        // The non-veg question shows for types 201 and 204 here; restoreSavedFields later resets
        // it by its own rule, hidden only for 202, when a listing is prefilled.
        if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
            nonVegRow.setVisibility(View.VISIBLE);
        } else {
            nonVegRow.setVisibility(View.GONE);
        }

        saveButton = (Button) rootView.findViewById(R.id.button_save_amenity);
        footerLabel = (TextView) rootView.findViewById(R.id.label_footer_account);
        servantRoomTitle = (TextView) rootView.findViewById(R.id.tv_servent_room_title);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_post_prop_details);
        waterSupplySpinner = (Spinner) rootView.findViewById(R.id.spinner_water_supply);
        waterSupplySpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        powerBackupSpinner = (Spinner) rootView.findViewById(R.id.spinner_power_backup);
        powerBackupSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        bathroomMinus = (ImageView) rootView.findViewById(R.id.iv_minus_bathroom);
        bathroomPlus = (ImageView) rootView.findViewById(R.id.iv_plus_bathroom);
        balconyMinus = (ImageView) rootView.findViewById(R.id.iv_minus_balcony);
        balconyPlus = (ImageView) rootView.findViewById(R.id.iv_plus_balcony);
        bathroomCount = (TextView) rootView.findViewById(R.id.tv_bathroom_count);
        balconyCount = (TextView) rootView.findViewById(R.id.tv_balcony_count);
        bathroomErrorText = (TextView) rootView.findViewById(R.id.bhk_error_text);
        cupboardEdit = (EditText) rootView.findViewById(R.id.et_cupboard);
        bathroomRow = (ConstraintLayout) rootView.findViewById(R.id.cl_bathroom);
        balconyRow = (ConstraintLayout) rootView.findViewById(R.id.cl_balcony);
        cupboardLayout = (LinearLayout) rootView.findViewById(R.id.ll_cupboard);
        servantRoomLayout = (LinearLayout) rootView.findViewById(R.id.ll_servant_room);

        // "Select" is prepended so spinner position n shows option n-1 of waterSupplyOptions, and
        // position 0 is the placeholder the listener ignores. The same holds for
        // powerBackupOptions below.
        List<String> lst = new ArrayList<>();
        lst.add("Select");
        lst.addAll(AppController.getInstance().waterSupplyOptions);
        waterSupplyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lst);
        waterSupplyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        List<String> lst1 = new ArrayList<>();
        lst1.add("Select");
        lst1.addAll(AppController.getInstance().powerBackupOptions);
        powerBackupAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lst1);
        powerBackupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // houseKeyOptions already begins with "Select", so no placeholder is added.
        keyHolderAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, houseKeyOptions);
        keyHolderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        waterSupplySpinner.setAdapter(waterSupplyAdapter);
        powerBackupSpinner.setAdapter(powerBackupAdapter);
        keyHolderSpinner.setAdapter(keyHolderAdapter);
        servantRoomEdit = (EditText) rootView.findViewById(R.id.et_servant_room);
        acCheck = (CheckBox) rootView.findViewById(R.id.check_ac);
        powerBackupCheck = (CheckBox) rootView.findViewById(R.id.check_power_backup_generator);
        liftCheck = (CheckBox) rootView.findViewById(R.id.check_lift);
        fireSafetyCheck = (CheckBox) rootView.findViewById(R.id.check_fire_safety);
        houseKeepingCheck = (CheckBox) rootView.findViewById(R.id.check_housekeeping);
        parkingCheck = (CheckBox) rootView.findViewById(R.id.check_parking);
        securityCheck = (CheckBox) rootView.findViewById(R.id.check_security);
        sportsCourtCheck = (CheckBox) rootView.findViewById(R.id.check_sports_court);
        poolCheck = (CheckBox) rootView.findViewById(R.id.check_pool);
        otherCheck = (CheckBox) rootView.findViewById(R.id.check_other);
        intercomCheck = (CheckBox) rootView.findViewById(R.id.check_intercom);
        wifiCheck = (CheckBox) rootView.findViewById(R.id.check_wifi);
        wifiLabel = (TextView) rootView.findViewById(R.id.label_wifi);
        intercomLabel = (TextView) rootView.findViewById(R.id.label_intercom);
        otherLabel = (TextView) rootView.findViewById(R.id.label_other);
        poolLabel = (TextView) rootView.findViewById(R.id.label_pool);
        sportsCourtLabel = (TextView) rootView.findViewById(R.id.label_sports_court);
        securityLabel = (TextView) rootView.findViewById(R.id.label_security);
        parkingLabel = (TextView) rootView.findViewById(R.id.label_parking);
        houseKeepingLabel = (TextView) rootView.findViewById(R.id.label_housekeeping);
        fireSafetyLabel = (TextView) rootView.findViewById(R.id.label_fire_safety);
        liftLabel = (TextView) rootView.findViewById(R.id.label_lift);
        powerBackupLabel = (TextView) rootView.findViewById(R.id.label_power_backup);
        acLabel = (TextView) rootView.findViewById(R.id.label_ac);

        // Servant room title, field and amenity row are hidden for every listing type here.
        servantRoomTitle.setVisibility(View.GONE);
        servantRoomLayout.setVisibility(View.GONE);
        servantRow.setVisibility(View.GONE);

        acRow = (LinearLayout) rootView.findViewById(R.id.row_ac);
        powerBackupRow = (LinearLayout) rootView.findViewById(R.id.row_power_backup);
        liftRow = (LinearLayout) rootView.findViewById(R.id.row_lift);
        fireSafetyRow = (LinearLayout) rootView.findViewById(R.id.row_fire_safety);
        houseKeepingRow = (LinearLayout) rootView.findViewById(R.id.row_housekeeping);
        parkingRow = (LinearLayout) rootView.findViewById(R.id.row_parking);
        securityRow = (LinearLayout) rootView.findViewById(R.id.row_security);
        sportsCourtRow = (LinearLayout) rootView.findViewById(R.id.row_sports_court);
        poolRow = (LinearLayout) rootView.findViewById(R.id.row_pool);
        otherRow = (LinearLayout) rootView.findViewById(R.id.row_other);
        intercomRow = (LinearLayout) rootView.findViewById(R.id.row_intercom);
        wifiRow = (LinearLayout) rootView.findViewById(R.id.row_wifi);
        ownerTip = (TextView) rootView.findViewById(R.id.tv_owner_tip);
        ownerTipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_owner_tip);
        // Type 202 shows the owner tip and hides the power-backup amenity row.
        if (AppController.getInstance().listingType == 202) {
            ownerTip.setVisibility(View.VISIBLE);
            ownerTipLayout.setVisibility(View.VISIBLE);
            powerBackupRow.setVisibility(View.GONE);
        }
        // Last because it changes acRow, wifiRow, childrenPlayRow and rainWaterRow, which are
        // found just above.
        setupViewsForType(rootView);
    }

    /**
     * Fills the form from propertyJson, the server copy of a listing opened from a MyListings
     * source, merging in savedAmenitiesJson for the checkboxes. Several restores work through
     * listeners: setting a spinner or checking a radio fires the handlers from setClickListeners,
     * which write keyHolderValue, gatedSecurityValue, gymAvailable and the formDataMap entries the
     * request reads.
     */
    private void restoreSavedFields() throws JSONException {
        // Non-veg row visibility is set again here: hidden only for type 202, visible for any
        // other type.
        if (AppController.getInstance().listingType == 202) {
            nonVegRow.setVisibility(View.GONE);
        } else {
            nonVegRow.setVisibility(View.VISIBLE);

        }

        if (AppController.getInstance().propertyJson != null) {

            try {
                // optString gives "" for a missing key, so parseInt throws and the catch resets
                // the buttons for 0 while leaving the text as it was.
                Integer counter = Integer.parseInt(AppController.getInstance().propertyJson.optString("bathroom"));
                bathroomCount.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("bathroom")));
                updateBathroomButtons(counter);
            } catch (Exception e) {
                updateBathroomButtons(0);
            }

            // Both an empty value and the literal text "null" fall back to "0".
            String cupboardVal = AppController.getInstance().propertyJson.optString("cupBoard");
            if (!TextUtils.isEmpty(cupboardVal) && !"null".equalsIgnoreCase(cupboardVal)) {
                cupboardEdit.setText(cupboardVal);
            } else cupboardEdit.setText(String.valueOf(0));

            try {
                Integer counter = Integer.parseInt(AppController.getInstance().propertyJson.optString("balconies"));
                updateBalconyButtons(counter);
                balconyCount.setText(String.valueOf(counter));

            } catch (Exception e) {
                updateBalconyButtons(0);
                balconyCount.setText("0");

            }

            // Servant room text is restored only for type 202.
            if (AppController.getInstance().listingType == 202) {
                servantRoomEdit.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("servantRoom")));
            }

            try {
                // The helper results are used directly as spinner positions, which include the
                // "Select" placeholder at 0; selecting fires the item listeners, which store
                // non-zero choices in formDataMap. A failure here is printed and leaves the
                // spinners where they were.
                int waterSupplySourceIndex = AppUtilities2.getInstance().getWaterSourceCode(AppController.getInstance().propertyJson.optString("waterSupply"));
                waterSupplySpinner.setSelection(waterSupplySourceIndex);

                int s = AppUtilities2.getInstance().parseFurnishingStatus(AppController.getInstance().propertyJson.optString("powerBackup"));
                powerBackupSpinner.setSelection(s);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // gatedDisplayValue picks the radio below; gatedSecurityValue keeps the server code so
            // an unchanged answer is sent back as is.
            String gatedDisplayValue = "";

            if (AppController.getInstance().propertyJson.optJSONObject("aea__") != null
                    && AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("GATED_SECURITY") != null) {
                gatedDisplayValue = AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("GATED_SECURITY").optString("display_value");
                gatedSecurityValue = AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("GATED_SECURITY").optString("value");
            }
            // Room answers are restored only for type 204.
            if (isSpecialPropertyType()) {
                restoreRadioSelections();
            }

            String nonVeg = "";

            if (AppController.getInstance().propertyJson.optJSONObject("aea__") != null
                    && AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("NON_VEG_ALLOWED") != null) {
                nonVeg = AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("NON_VEG_ALLOWED").optString("display_value");
                nonVegValue = AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("NON_VEG_ALLOWED").optString("value");
            }

            // Directions are restored only when the listing has a DIRECTIONS attribute; a
            // non-empty draft in formDataMap then takes priority over the listing value. Example:
            // draft "near the park" and listing "gate 2" shows "near the park".
            if (AppController.getInstance().propertyJson.optJSONObject("aea__") != null
                    && AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("DIRECTIONS") != null) {
                String directionsVal = AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("DIRECTIONS").optString("value");
                if (!TextUtils.isEmpty(AppController.getInstance().formDataMap.get("aea__DIRECTIONS"))) {
                    directionsEdit.setText(AppController.getInstance().formDataMap.get("aea__DIRECTIONS"));
                } else if (!TextUtils.isEmpty(directionsVal)) {
                    directionsEdit.setText(directionsVal);
                }
                updateDirectionsHint();
            }

            //aea__SECONDARY_NUMBER
            if (!AppController.getInstance().propertyJson.isNull("aea__")) {
                if (!AppController.getInstance().propertyJson.optJSONObject("aea__").isNull("SECONDARY_NUMBER")) {
                    if (!AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("SECONDARY_NUMBER").isNull("value")) {
                        String secnumber = AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("SECONDARY_NUMBER").optString("value");
                        secondaryNumberEdit.setText(secnumber);
                    }
                }
                if (!AppController.getInstance().propertyJson.optJSONObject("aea__").isNull("HOUSE_KEY_WITH")) {
                    if (!AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("HOUSE_KEY_WITH").isNull("value")) {
                        String keyHolderstatus = AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("HOUSE_KEY_WITH").optString("value");
                        // Server codes map back to labels, and setSelection fires the key-holder
                        // listener, which turns the label back into the same code. Example:
                        // "NEIGHBOURS" selects index 3, and the listener sets keyHolderValue to
                        // "NEIGHBOURS". An unknown non-empty code selects 0, "Select", which
                        // leaves keyHolderValue empty.
                        if (!TextUtils.isEmpty(keyHolderstatus)) {
                            if ("I_HAVE_KEYS".equalsIgnoreCase(keyHolderstatus)) {
                                keyHolderSpinner.setSelection(houseKeyOptions.indexOf("I will show"));
                            } else if ("NEIGHBOURS".equalsIgnoreCase(keyHolderstatus)) {
                                keyHolderSpinner.setSelection(houseKeyOptions.indexOf("Neighbours"));

                            } else if ("OTHERS".equalsIgnoreCase(keyHolderstatus)) {
                                keyHolderSpinner.setSelection(houseKeyOptions.indexOf("Others"));

                            } else if ("SECURITY".equalsIgnoreCase(keyHolderstatus)) {
                                keyHolderSpinner.setSelection(houseKeyOptions.indexOf("Security"));

                            } else if ("TENANTS".equalsIgnoreCase(keyHolderstatus)) {
                                keyHolderSpinner.setSelection(houseKeyOptions.indexOf("Tenants"));

                            } else if ("NEED_HELP".equalsIgnoreCase(keyHolderstatus)) {
                                keyHolderSpinner.setSelection(houseKeyOptions.indexOf("Need Help"));

                            } else if ("FRIENDS_RELATIVES".equalsIgnoreCase(keyHolderstatus)) {
                                keyHolderSpinner.setSelection(houseKeyOptions.indexOf("Friends/Relatives"));
                            } else keyHolderSpinner.setSelection(0);

                        }

                    }
                }
            }
            CrashLogger.logDebug("alex", "security " + gatedDisplayValue);
            CrashLogger.logDebug("alex", "food " + nonVeg);
            // A display value containing "yes" is tested first, so it wins over one that also
            // contains "no". Checking gatedYesRadio fires the gated listener, which also selects
            // gym Yes and sets gymAvailable; the GYM amenity below can then override the gym
            // radio.
            if (!TextUtils.isEmpty(gatedDisplayValue) && AppUtilities2.containsIgnoreCase(gatedDisplayValue, "yes")) {
                gatedYesRadio.setChecked(true);
            } else if (!TextUtils.isEmpty(gatedDisplayValue) && AppUtilities2.containsIgnoreCase(gatedDisplayValue, "no")) {
                gatedNoRadio.setChecked(true);
            }

            // Checking a non-veg radio fires its listener, which writes "nonveg" into formDataMap
            // for the request.
            if (!TextUtils.isEmpty(nonVeg) && AppUtilities2.containsIgnoreCase(nonVeg, "yes")) {
                nonVegYesRadio.setChecked(true);
            } else if (!TextUtils.isEmpty(nonVeg) && AppUtilities2.containsIgnoreCase(nonVeg, "no")) {
                nonVegNoRadio.setChecked(true);
            }

            // With raw HashMap.class, Gson returns JSON true and false as Boolean values. Saved
            // flags are put over the listing's amenities, so the saved value wins for a shared
            // key. Example: listing {"LIFT":true} and saved {"LIFT":false} merge to false and the
            // lift box stays unchecked.
            Gson gson = new Gson();
            Map<String, Boolean> myMap = gson.fromJson(AppController.getInstance().propertyJson.optString("amenities"), HashMap.class);
            if (myMap == null) myMap = new HashMap<>();
            if (!TextUtils.isEmpty(AppController.getInstance().savedAmenitiesJson)) {
                Map<String, Boolean> mySharedMap = gson.fromJson(AppController.getInstance().savedAmenitiesJson, HashMap.class);

                if (mySharedMap != null) {
                    myMap.putAll(mySharedMap);
                }
            }
            CrashLogger.logError("alex", "post property page 5 restore mymap " + myMap.toString());

            if (myMap.containsKey("AC") && myMap.get("AC")) {
                acCheck.setChecked(true);
            }

            if ((myMap.containsKey("LIFT") && myMap.get("LIFT")) || BooleanUtils2.isTrue(myMap.get("lift"))) {
                liftCheck.setChecked(true);
            }

            if ((myMap.containsKey("PB") && myMap.get("PB")) || BooleanUtils2.isTrue(myMap.get("power_backup"))) {
                powerBackupCheck.setChecked(true);
            }

            if ((myMap.containsKey("FS") && myMap.get("FS")) || BooleanUtils2.isTrue(myMap.get("fire_safety"))) {
                fireSafetyCheck.setChecked(true);
            }

            if (myMap.containsKey("HK") && myMap.get("HK")) {
                houseKeepingCheck.setChecked(true);
            }

            if (myMap.containsKey("PARK") && myMap.get("PARK")) {
                parkingCheck.setChecked(true);
            }

            if (myMap.containsKey("SECURITY") && myMap.get("SECURITY")) {
                securityCheck.setChecked(true);
            }

            if (myMap.containsKey("SC") && myMap.get("SC")) {
                sportsCourtCheck.setChecked(true);
            }

            if ((myMap.containsKey("POOL") && myMap.get("POOL")) || BooleanUtils2.isTrue(myMap.get("swimming_pool"))) {
                poolCheck.setChecked(true);
            }

            // GYM true checks gym Yes and false checks No; either check fires the gym listener and
            // sets gymAvailable to match.
            if (myMap.containsKey("GYM") && myMap.get("GYM") instanceof Boolean) {

                if (myMap.get("GYM")) {
                    gymYesRadio.setChecked(true);
                } else {
                    if (!myMap.get("GYM")) {
                        gymNoRadio.setChecked(true);
                    }
                }
            }

            if ((myMap.containsKey("INTERCOM") && myMap.get("INTERCOM")) || BooleanUtils2.isTrue(myMap.get("intercom"))) {
                intercomCheck.setChecked(true);
            }

            if (myMap.containsKey("INTERNET") && myMap.get("INTERNET")) {
                wifiCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("CLUB")) || BooleanUtils2.isTrue(myMap.get("club"))) {
                clubCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("RWH")) || BooleanUtils2.isTrue(myMap.get("rain_water_harvesting"))) {
                rainWaterCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("SERVANT"))) {
                servantCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("VP")) || BooleanUtils2.isTrue(myMap.get("car_parking"))) {
                carParkingCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("GP"))) {
                gasPipelineCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("CPA")) || BooleanUtils2.isTrue(myMap.get("children_play_area"))) {
                childrenPlayCheck.setChecked(true);
            }

            if (BooleanUtils2.isTrue(myMap.get("STP")) || BooleanUtils2.isTrue(myMap.get("sewage_treatment_plant"))) {
                sewageCheck.setChecked(true);
            }
        }
    }

    /**
     * Creates the regular Source Sans Pro face from the app's assets and applies it to the save
     * button and footer label; both views must already be found.
     */
    private void applyTypeface() {
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Light.ttf");

        saveButton.setTypeface(face);
        footerLabel.setTypeface(face);
    }

    /**
     * Attaches all listeners; called from onCreateView after findViews, since every field used
     * here must be set.
     */
    private void setClickListeners() {
        saveButton.setOnClickListener(this);
        // Touching a spinner runs onTouch, which hides the keyboard before the spinner opens.
        waterSupplySpinner.setOnTouchListener(this);
        powerBackupSpinner.setOnTouchListener(this);

        hintIconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintIconOne.setVisibility(View.GONE);
                hintIconTwo.setVisibility(View.GONE);
                hintLayout.setVisibility(View.GONE);
            }
        });

        // Matches "Yes" exactly but "No" in any case. Yes sets the server code, selects gym Yes,
        // which fires the gym listener, and sets gymAvailable true directly; No sets "NO" and
        // leaves the gym answer alone.
        gatedSecurityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) rootView.findViewById(i);
                if (rb.getText().toString().equals("Yes")) {
                    gatedSecurityValue = "SECURITY_ONLY";
                    gymYesRadio.setChecked(true);
                    AppController.getInstance().gymAvailable = true;
                } else if (rb.getText().toString().equalsIgnoreCase("No")) {
                    gatedSecurityValue = "NO";
                }
            }
        });

        // Writes the choice twice: to formDataMap "nonveg", which buildParams sends, and to
        // nonVegValue, which is written back into propertyJson after an update.
        nonVegPrefGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) rootView.findViewById(i);
                if (rb.getText().toString().equals("Yes")) {
                    AppController.getInstance().formDataMap.put("nonveg", "NON_VEG_ALLOWED");
                    nonVegValue = "NON_VEG_ALLOWED";
                } else if (rb.getText().toString().equalsIgnoreCase("No")) {
                    AppController.getInstance().formDataMap.put("nonveg", "ONLY_VEG");
                    nonVegValue = "ONLY_VEG";
                }
            }
        });

        // gymAvailable is sent as ea__gym for types other than 204, and it also feeds the GYM
        // amenity flag.
        gymGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other id, such as the -1 a cleared group reports, leaves gymAvailable
                // unchanged.
                switch (i) {
                    case R.id.rb_gym_yes:
                        AppController.getInstance().gymAvailable = true;
                        break;
                    case R.id.rb_gym_no:
                        AppController.getInstance().gymAvailable = false;
                        break;
                    default:
                        break;
                }
            }
        });

        // Position 0 is "Select" and writes nothing, so an earlier waterSupply stays in
        // formDataMap; other positions store the constant from toWaterSourceConstant. The box
        // background is reset either way, clearing any highlight.
        waterSupplySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                waterSupplySpinner.setSelection(arg2);
                if (arg2 != 0) {
                    String item = waterSupplySpinner.getSelectedItem().toString();
                    AppController.getInstance().formDataMap.put("waterSupply",
                            AppUtilities2.getInstance().toWaterSourceConstant(item));
                }

                waterSupplyLayout.setBackgroundResource(R.drawable.round_rect_white);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Same pattern for power backup, storing the label converted by normalizeFurnishing.
        powerBackupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                powerBackupSpinner.setSelection(arg2);
                if (arg2 != 0) {
                    String item = powerBackupSpinner.getSelectedItem().toString();
                    AppController.getInstance().formDataMap.put("powerBackup",
                            AppUtilities2.getInstance().normalizeFurnishing(item));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Steps the bathroom count down without going below 0. Example: from 1 the text becomes
        // "0" and minus is disabled, which blocks further clicks. Plus is re-enabled whenever it
        // had been disabled at 50. The text must parse as an integer.
        bathroomMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int bathrooms = Integer.parseInt(String.valueOf(bathroomCount.getText()));
                bathrooms = bathrooms - 1;
                if (!bathroomPlus.isEnabled()) {
                    applyStepperState(true, bathroomPlus);
                }
                if (bathrooms >= 0) {
                    bathroomCount.setText(String.valueOf(bathrooms));
                }
                if (bathrooms <= 0) {
                    applyStepperState(false, bathroomMinus);
                }
            }
        });

        // Steps up to at most 50: from 49 the text becomes "50" and plus is disabled. A step also
        // clears the red box and error text validateForm sets for a zero count, and re-enables
        // minus.
        bathroomPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int bathrooms = Integer.parseInt(String.valueOf(bathroomCount.getText()));
                bathrooms = bathrooms + 1;
                if (bathrooms >= 50) {
                    applyStepperState(false, bathroomPlus);
                }
                if (bathrooms <= 50) {
                    bathroomCount.setText(String.valueOf(bathrooms));
                }
                if (bathroomErrorText.getVisibility() == View.VISIBLE) {
                    bathroomRow.setBackgroundResource(R.drawable.round_rect_white);
                    bathroomErrorText.setVisibility(View.GONE);
                }
                if (!bathroomMinus.isEnabled()) {
                    applyStepperState(true, bathroomMinus);
                }
            }

        });

        // Balcony counterpart of the bathroom minus, floored at 0.
        balconyMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int balconies = Integer.parseInt(String.valueOf(balconyCount.getText()));
                balconies = balconies - 1;
                if (!balconyPlus.isEnabled()) {
                    applyStepperState(true, balconyPlus);
                }
                if (balconies <= 0) {
                    applyStepperState(false, balconyMinus);
                }
                if (balconies >= 0) {
                    balconyCount.setText(String.valueOf(balconies));
                }
            }

        });

        // Balcony counterpart of the bathroom plus, capped at 50; it has no error state to clear.
        balconyPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int balconies = Integer.parseInt(String.valueOf(balconyCount.getText()));
                balconies = balconies + 1;
                if (balconies >= 50) {
                    applyStepperState(false, balconyPlus);
                }
                if (!balconyMinus.isEnabled()) {
                    applyStepperState(true, balconyMinus);
                }
                if (balconies <= 50) {
                    balconyCount.setText(String.valueOf(balconies));
                }
            }

        });

        // Any edit resets the cupboard box to its normal white background.
        cupboardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cupboardLayout.setBackgroundResource(R.drawable.et_white_box);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // Shows the typed length against 200, for example "35/200" after 35 characters, and hides
        // the counter when the field is emptied.
        directionsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    directionsCounter.setText(s.length() + "/200");
                    directionsCounter.setVisibility(View.VISIBLE);
                } else {
                    directionsCounter.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Labels and rows route to onClick, which toggles the matching checkbox; the newer
        // amenities are wired by row only.
        wifiLabel.setOnClickListener(this);
        intercomLabel.setOnClickListener(this);
        otherLabel.setOnClickListener(this);
        poolLabel.setOnClickListener(this);
        sportsCourtLabel.setOnClickListener(this);
        securityLabel.setOnClickListener(this);
        parkingLabel.setOnClickListener(this);
        houseKeepingLabel.setOnClickListener(this);
        fireSafetyLabel.setOnClickListener(this);
        liftLabel.setOnClickListener(this);
        powerBackupLabel.setOnClickListener(this);
        acLabel.setOnClickListener(this);
        acRow.setOnClickListener(this);
        powerBackupRow.setOnClickListener(this);
        liftRow.setOnClickListener(this);
        houseKeepingRow.setOnClickListener(this);
        parkingRow.setOnClickListener(this);
        securityRow.setOnClickListener(this);
        sportsCourtRow.setOnClickListener(this);
        poolRow.setOnClickListener(this);
        fireSafetyRow.setOnClickListener(this);
        otherRow.setOnClickListener(this);
        wifiRow.setOnClickListener(this);
        intercomRow.setOnClickListener(this);
        clubRow.setOnClickListener(this);
        gasPipelineRow.setOnClickListener(this);
        childrenPlayRow.setOnClickListener(this);
        rainWaterRow.setOnClickListener(this);
        servantRow.setOnClickListener(this);
        sewageRow.setOnClickListener(this);
        carParkingRow.setOnClickListener(this);
        // Maps the chosen label to the server code sent as aea__HOUSE_KEY_WITH; "Select" and any
        // unmatched label give "", which validateForm rejects. The row's red error background is
        // reset on every selection.
        keyHolderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedOption = houseKeyOptions.get(position);
                if ("I will show".equalsIgnoreCase(selectedOption)) {
                    keyHolderValue = "I_HAVE_KEYS";
                } else if ("Neighbours".equalsIgnoreCase(selectedOption)) {
                    keyHolderValue = "NEIGHBOURS";
                } else if ("Others".equalsIgnoreCase(selectedOption)) {
                    keyHolderValue = "OTHERS";
                } else if ("Security".equalsIgnoreCase(selectedOption)) {
                    keyHolderValue = "SECURITY";
                } else if ("Tenants".equalsIgnoreCase(selectedOption)) {
                    keyHolderValue = "TENANTS";
                } else if ("Need Help".equalsIgnoreCase(selectedOption)) {
                    keyHolderValue = "NEED_HELP";
                } else if ("Friends/Relatives".equalsIgnoreCase(selectedOption)) {
                    keyHolderValue = "FRIENDS_RELATIVES";
                } else keyHolderValue = "";
                keyHolderRow.setBackgroundResource(R.drawable.round_rect_white);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Save runs only with a network connection: it logs an event, hides the keyboard and continues
     * when validateForm returns true; offline it shows the no-network toast. Every other id
     * toggles one amenity checkbox, with a row and its label sharing a case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save_amenity: {
                if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "amenities details-" + AppUtilities.INSTANCE.getPropertyTypeName());
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // validateForm can also call saveAndContinue itself from the
                    // bathroom-confirmation callback; its return value is what gates this call.
                    if (validateForm()) {
                        saveAndContinue();
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_network),AppController.getInstance(),112);
                }
                break;
            }
            case R.id.row_wifi:
            case R.id.label_wifi: {
                wifiCheck.setChecked(!wifiCheck.isChecked());
                break;
            }
            case R.id.row_intercom:
            case R.id.label_intercom: {
                intercomCheck.setChecked(!intercomCheck.isChecked());
                break;
            }
            case R.id.row_other:
            case R.id.label_other: {
                otherCheck.setChecked(!otherCheck.isChecked());
                break;
            }
            case R.id.row_pool:
            case R.id.label_pool: {
                poolCheck.setChecked(!poolCheck.isChecked());
                break;
            }
            case R.id.row_sports_court:
            case R.id.label_sports_court: {
                sportsCourtCheck.setChecked(!sportsCourtCheck.isChecked());
                break;
            }
            case R.id.row_security:
            case R.id.label_security: {
                securityCheck.setChecked(!securityCheck.isChecked());
                break;
            }
            case R.id.row_parking:
            case R.id.label_parking: {
                parkingCheck.setChecked(!parkingCheck.isChecked());
                break;
            }
            case R.id.row_housekeeping:
            case R.id.label_housekeeping: {
                houseKeepingCheck.setChecked(!houseKeepingCheck.isChecked());
                break;
            }
            case R.id.row_fire_safety:
            case R.id.label_fire_safety: {
                fireSafetyCheck.setChecked(!fireSafetyCheck.isChecked());
                break;
            }
            case R.id.row_lift:
            case R.id.label_lift: {
                liftCheck.setChecked(!liftCheck.isChecked());
                break;
            }
            case R.id.row_power_backup:
            case R.id.label_power_backup: {
                powerBackupCheck.setChecked(!powerBackupCheck.isChecked());
                break;
            }

            case R.id.row_ac:
            case R.id.label_ac: {
                acCheck.setChecked(!acCheck.isChecked());
                break;
            }

            case R.id.row_club: {
                clubCheck.setChecked(!clubCheck.isChecked());
                break;
            }

            case R.id.row_gas_pipeline: {
                gasPipelineCheck.setChecked(!gasPipelineCheck.isChecked());
                break;
            }

            case R.id.row_children_play: {
                childrenPlayCheck.setChecked(!childrenPlayCheck.isChecked());
                break;
            }

            case R.id.row_rain_water: {
                rainWaterCheck.setChecked(!rainWaterCheck.isChecked());
                break;
            }

            case R.id.row_servant_room: {
                servantCheck.setChecked(!servantCheck.isChecked());
                break;
            }

            case R.id.row_sewage: {
                sewageCheck.setChecked(!sewageCheck.isChecked());
                break;
            }

            case R.id.row_car_parking: {
                carParkingCheck.setChecked(!carParkingCheck.isChecked());
                break;
            }


            default:
                break;
        }
    }

    /**
     * Sets skipNextPage on the host activity, then posts. The host must be an attached
     * NBPostPropertyDetailActivity, or the cast or field access throws.
     */
    private void saveAndContinue() {
        ((NBPostPropertyDetailActivity) getActivity()).skipNextPage = true;
        submitPage();
    }

    /**
     * Chooses the gated radio before any listing data is applied. A known server code picks its
     * radio; otherwise the building type from propertyJson, or from formDataMap when that is
     * empty, turns Yes on for "AP" or "GC". Checking Yes fires the gated listener, which also
     * selects gym Yes. Any exception, such as a null formDataMap, is logged.
     */
    private void restoreGatedDefault() {
        try {
            if ("SECURITY_ONLY".equalsIgnoreCase(gatedSecurityValue)) {
                gatedYesRadio.setChecked(true);
            } else if ("NO".equalsIgnoreCase(gatedSecurityValue)) {
                gatedNoRadio.setChecked(true);
            } else {
                String buildingType = "";
                if (AppController.getInstance().propertyJson != null) {
                    buildingType = AppController.getInstance().propertyJson.optString("buildingType", "");
                }
                if (TextUtils.isEmpty(buildingType)) {
                    buildingType = AppController.getInstance().formDataMap.get("buildingType");
                }
                if (!TextUtils.isEmpty(buildingType) && (buildingType.equals("AP") || buildingType.equals("GC"))) {
                    gatedYesRadio.setChecked(true);
                    gatedSecurityValue = "SECURITY_ONLY";
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Except on first launch, replays a tap on the save button, so a refresh runs the full network
     * check, validation and post.
     */
    @Override
    public void refresh() {
        if (!AppController.isFirstLaunch) {
            if (saveButton != null) {
                saveButton.performClick();
            }
        }
    }

    /**
     * Hides the keyboard and lets the window resize, inflates the layout, clears formStateShown so
     * the next onResume rebuilds this new view, logs a page event for types 202 and 201, then
     * finds views, applies fonts and attaches listeners in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.property_amenities_layout, container, false);
        formStateShown = false;
        if (AppController.getInstance().listingType == 202) {
            AppUtilities2.logEvent("pp_sale_amenities_detail_page");
        } else if (AppController.getInstance().listingType == 201) {
            AppUtilities2.logEvent("pp_rent_amenities_detail_page");
        }

        findViews();
        applyTypeface();
        setClickListeners();
        Map<String, String> map = new HashMap<>();
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "amenities details", map);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_AmenityDetails");
        return rootView;
    }

    /**
     * State is rebuilt on the first resume of each view: all boxes are cleared, then filled again
     * from the stored data. Later resumes keep what the user has chosen but not yet saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!formStateShown) {
            formStateShown = true;
            clearAmenityChecks();
            refreshFormState();
        }
    }

    /**
     * Hides the soft keyboard on any touch of the spinners and returns false so the spinner still
     * handles the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) AppController.getInstance().getSystemService(
                AppController.getInstance().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),
                0);
        return false;
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, marking or scrolling to the
     * field. Regular types need a bathroom count above 0, every type needs a key holder, regular
     * types need the non-veg, gated and gym answers when those views are visible, and type 204
     * needs its room answers. It then saves the form to shared state, requires a valid secondary
     * number and, for regular types, defers to BhkAreaValidator.
     */
    public boolean validateForm() {
        if (bathroomCount == null) {
            return false;
        } else {

            // An empty count is marked red and reset to "0" so later parses succeed.
            if (!isSpecialPropertyType() && bathroomCount.getText().toString().trim().equals("")) {
                bathroomRow.setBackgroundResource(R.drawable.red_rounded_box);
                bathroomErrorText.setVisibility(View.VISIBLE);
                bathroomCount.setText("0");

                if (bathroomCount != null) {
                    scrollView.scrollTo(0, (int) bathroomCount.getY());
                    bathroomCount.requestFocus();
                }
                return false;
            }
            // Zero bathrooms is rejected the same way but keeps its text; a plus click clears the
            // error.
            if (!isSpecialPropertyType() && !TextUtils.isEmpty(bathroomCount.getText().toString().trim()) && Integer.parseInt(bathroomCount.getText().toString()) == 0) {
                bathroomRow.setBackgroundResource(R.drawable.red_rounded_box);
                bathroomErrorText.setVisibility(View.VISIBLE);

                if (bathroomCount != null) {
                    scrollView.scrollTo(0, (int) bathroomCount.getY());
                    bathroomCount.requestFocus();
                }
                return false;
            }

            // A key holder is required for every listing type.
            if (TextUtils.isEmpty(keyHolderValue)) {
                keyHolderRow.setBackgroundResource(R.drawable.red_rounded_box);

                if (keyHolderRow != null) {
                    scrollView.scrollTo(0, (int) keyHolderRow.getY());
                    keyHolderRow.requestFocus();
                }
                return false;
            }

            if (!isSpecialPropertyType() && nonVegRow.getVisibility() == View.VISIBLE
                    && !nonVegYesRadio.isChecked() && !nonVegNoRadio.isChecked()) {
                AppUtilities2.getInstance().showToast("Please select Non-Veg preference", getContext());
                if (nonVegPrefGroup != null) {
                    scrollView.scrollTo(0, (int) nonVegPrefGroup.getY());

                    nonVegPrefGroup.requestFocus();
                }
                return false;
            }

            if (!isSpecialPropertyType() && gatedSecurityGroup.getVisibility() == View.VISIBLE
                    && !gatedYesRadio.isChecked() && !gatedNoRadio.isChecked()) {
                AppUtilities2.getInstance().showToast("Please select Gated Security preference", getContext());
                if (gatedSecurityGroup != null) {
                    scrollView.scrollTo(0, (int) gatedSecurityGroup.getY());
                    gatedSecurityGroup.requestFocus();
                }
                return false;
            }

            if (!isSpecialPropertyType() && gymGroup.getVisibility() == View.VISIBLE
                    && !gymYesRadio.isChecked() && !gymNoRadio.isChecked()) {
                AppUtilities2.getInstance().showToast("Please select Gym preference", getContext());
                if (gymGroup != null) {
                    scrollView.scrollTo(0, (int) gymGroup.getY());
                    gymGroup.requestFocus();
                }
                return false;
            }

            // An empty secondary number is accepted. Non-empty input must be exactly 10
            // characters, must not be all zeros, and must not start with "0" or "+91". For
            // example, "98765" fails on length and "0987654321" fails on the leading 0.
            boolean validSecondaryNumber = false;
            try {
                String secondarynumber = secondaryNumberEdit.getText().toString().trim();
                // A non-numeric entry such as "98765abcde" passes the length test, makes parseLong
                // throw and returns false from the catch before anything is saved. "+919876543" is
                // 10 characters and parses, so the "+91" rule rejects it.
                if (secondaryNumberEdit.getText().toString().trim().length() >= 1 && secondaryNumberEdit.getText().toString().trim().length() != 10) {
                    validSecondaryNumber = false;
                    secondaryNumberLayout.setErrorEnabled(true);
                    secondaryNumberLayout.setError("Please enter 10 digit no.");
                    secondaryNumberLayout.requestFocus();
                } else if (!TextUtils.isEmpty(secondarynumber) && Long.parseLong(secondarynumber) == 0) {
                    validSecondaryNumber = false;
                    secondaryNumberLayout.setErrorEnabled(true);
                    secondaryNumberLayout.setError("Please enter valid Secondary number");
                    secondaryNumberLayout.requestFocus();
                } else if (!TextUtils.isEmpty(secondarynumber)
                        && (secondarynumber.startsWith("0") || secondarynumber.startsWith("+91"))) {
                    validSecondaryNumber = false;
                    secondaryNumberLayout.setErrorEnabled(true);
                    secondaryNumberLayout.setError("Please enter valid Secondary number without 0 or +91");
                    secondaryNumberLayout.requestFocus();
                } else {
                    validSecondaryNumber = true;
                    secondaryNumberLayout.setErrorEnabled(false);
                }
            } catch (Exception e) {
                validSecondaryNumber = false;
                secondaryNumberLayout.setError("Please enter valid Secondary number");
                return validSecondaryNumber;
            }
            // aea_specific
            if (isSpecialPropertyType()) {
                // Type-204 checks run in this order and name the first missing answer in a toast;
                // balcony, smoking and drinking need no check because they start as "NO".
                if (bathroomAttached.isEmpty()) {
                    AppUtilities2.getInstance().showToast("Bathroom cannot be empty", getContext());
                    return false;
                }
                if ("no".equalsIgnoreCase(bathroomAttached) && bathroomType.isEmpty()) {
                    AppUtilities2.getInstance().showToast("Bathroom type cannot be empty", getContext());
                    return false;
                }
                if (acValue.isEmpty()) {
                    AppUtilities2.getInstance().showToast("AC Room cannot be empty", getContext());
                    return false;
                }
                if (nonVegChoice.isEmpty()) {
                    AppUtilities2.getInstance().showToast("Nonveg cannot be empty", getContext());
                    return false;
                }
                if (gatedChoice.isEmpty()) {
                    AppUtilities2.getInstance().showToast("Gated Security cannot be empty", getContext());
                    return false;
                }
                if (gymValue.isEmpty()) {
                    AppUtilities2.getInstance().showToast("Gym cannot be empty", getContext());
                    return false;
                }
            }
            // Runs before the secondary-number result is acted on, so formDataMap and
            // amenitiesJson are updated even when the number is rejected.
            saveAmenitiesToUserData();
            if (!validSecondaryNumber) {
                return false;
            }

            // Confirms the bathroom count for the property type before continuing;
            // the callback continues or scrolls back to the bathroom field.
            try {
                // For regular types the validator's result is returned; type 204 skips it and
                // returns true. Any exception here, such as a non-numeric count, is logged and
                // also ends with true.
                if (!isSpecialPropertyType()) {
                    String propertyCategoryId = AppController.getInstance().formDataMap.get("type");
                    int bathroomVal = Integer.parseInt(bathroomCount.getText().toString());
                    return BhkAreaValidator.isBathroomCountValid(requireActivity(), propertyCategoryId, bathroomVal, validated -> {

                        if (validated) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SLP_USER_CHECK, "slp_bathroom_not_changed");
                            saveAndContinue();
                        } else {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SLP_USER_CHECK, "slp_bathroom_changed");
                            scrollView.scrollTo(0, (int) bathroomRow.getY());
                            // Focus moves to the bathroom count 300 ms after the scroll, and the
                            // count is made focusable in touch mode so the focus request can take
                            // effect.
                            bathroomCount.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bathroomCount.setFocusableInTouchMode(true);
                                    bathroomCount.requestFocus();
                                }
                            }, 300L);

                        }
                        return null;
                    });
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            return true;
        }
    }

    /**
     * Entry point used by saveAndContinue; it only delegates to postPropertyData.
     */
    public void submitPage() {
        postPropertyData();
    }


    /**
     * Records analytics, picks the endpoint, shows a progress dialog and posts the form built by
     * buildParams. Types 201 and 204 post to manageActivityUrl and type 202 to
     * manageSaleActivityUrl, each followed by propertyId; for any other type postUrl keeps
     * whatever it held before.
     */
    public void postPropertyData() {
        CrashLogger.logError("alex", "postPropertyDataPage5");
        trackAmenities();
        if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
            postUrl = ApiUrls.manageActivityUrl;
            postUrl = postUrl + (AppController.getInstance().propertyId);
        } else if (AppController.getInstance().listingType == 202) {
            postUrl = ApiUrls.manageSaleActivityUrl;
            postUrl = postUrl + (AppController.getInstance().propertyId);
        }
        if (getActivity() != null) {
            // The dialog is created only when attached; the response and error handlers dismiss it
            // if it exists.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            // Only the "message" field is read. "Property created" moves the host to the images
            // step; "Property updated" does too and then copies the sent answers into propertyJson
            // and savedAmenitiesJson so a later restore shows them. A missing message throws
            // JSONException, which is printed; the dialog is dismissed after the try in every
            // case.
            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("alex", "onResponse page 5 " + response);
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(response);
                    if (responseObject.getString("message").equalsIgnoreCase("Property created")) {
                        ((NBPostPropertyDetailActivity) getActivity()).showImagesStep();

                    } else if (responseObject.getString("message").equalsIgnoreCase("Property updated")) {
                        ((NBPostPropertyDetailActivity) getActivity()).showImagesStep();
                        Map<String, String> map = new HashMap<>();

                        if (AppController.getInstance().propertyJson != null) {
                            // If aea__ or either nested attribute is absent, the chained put
                            // throws; the generic catch logs it and the rest of this write-back,
                            // including the saved amenity map, is skipped.
                            AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("GATED_SECURITY").put("display_value", toYesNoLabel(gatedSecurityValue));
                            AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("GATED_SECURITY").put("value", gatedSecurityValue);
                            AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("NON_VEG_ALLOWED").put("display_value", toYesNoLabel(nonVegValue));
                            AppController.getInstance().propertyJson.optJSONObject("aea__").optJSONObject("NON_VEG_ALLOWED").put("value", nonVegValue);
                            // Counts are stored as text, which restoreSavedFields parses back.
                            AppController.getInstance().propertyJson.put("bathroom", bathroomCount.getText().toString());
                            AppController.getInstance().propertyJson.put("balconies", balconyCount.getText().toString());
                        }

                        // The flags just sent are copied into the saved map, with GYM taken from
                        // gymAvailable.
                        Map<String, Boolean> myMap = new HashMap<>();
                        // Starts from the flags just sent, or an empty map when none were built,
                        // and sets GYM again from gymAvailable before saving.
                        if (!TextUtils.isEmpty(AppController.getInstance().amenitiesJson)) {
                            myMap = new Gson().fromJson(AppController.getInstance().amenitiesJson, HashMap.class);
                        }
                        myMap.put("GYM", AppController.getInstance().gymAvailable);
                        AppController.getInstance().savedAmenitiesJson = new Gson().toJson(myMap);

                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "updateProperty_5_" + AppController.getInstance().listingType, map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            // Builds the form body from the base parameters plus this step. Most values come from
            // formDataMap and amenitiesJson written by saveAmenitiesToUserData, so that must have
            // run first. Non-veg and gated codes are added only when non-empty, and
            // addSpecialFields then overrides them for type 204. Example: type 204 with
            // gatedChoice "YES" and gatedSecurityValue "NO" sends
            // aea__GATED_SECURITY=SECURITY_ONLY.
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // waterSupply is sent only when present and non-null, while powerBackup is sent
                // whenever its key exists.
                if (AppController.getInstance().formDataMap.containsKey("waterSupply")) {
                    if (AppController.getInstance().formDataMap.get("waterSupply") != null) {
                        params.put("waterSupply", AppController.getInstance().formDataMap.get("waterSupply"));
                    }
                }
                if (AppController.getInstance().formDataMap.containsKey("powerBackup")) {
                    params.put("powerBackup", AppController.getInstance().formDataMap.get("powerBackup"));
                }
                params.put("bathroom", AppController.getInstance().formDataMap.get("bathroom"));
                params.put("balconies", AppController.getInstance().formDataMap.get("balconies"));
                params.put("cupBoard", AppController.getInstance().formDataMap.get("cupboard"));
                params.put("amenities", AppController.getInstance().amenitiesJson);
                if (AppController.getInstance().formDataMap.containsKey("nonveg")
                        && !TextUtils.isEmpty(AppController.getInstance().formDataMap.get("nonveg"))) {
                    params.put("aea__NON_VEG_ALLOWED", AppController.getInstance().formDataMap.get("nonveg"));
                }
                if (!TextUtils.isEmpty(gatedSecurityValue)) {
                    params.put("aea__GATED_SECURITY", gatedSecurityValue);
                }

                if (isSpecialPropertyType()) {
                    addSpecialFields(params);
                }
                // The key holder is sent on every post; validateForm has already required it.
                params.put("aea__HOUSE_KEY_WITH", keyHolderValue);
                // The secondary number is sent only at exactly 10 characters; an empty field sends
                // nothing.
                if (secondaryNumberEdit.getText().toString().trim().length() == 10) {
                    secondaryNumberLayout.setErrorEnabled(false);
                    params.put("sec__SECONDARY_NUMBER", secondaryNumberEdit.getText().toString().trim());
                }
                // Type 204 keeps the ea__gym value from addSpecialFields; other types send
                // gymAvailable.
                if (!isSpecialPropertyType()) {
                    params.put("ea__gym", String.valueOf(AppController.getInstance().gymAvailable));
                }

                // floor is taken from formDataMap, which this page does not fill.
                params.put("floor", AppController.getInstance().formDataMap.get("floor"));
                if (AppController.getInstance().listingType == 202) {
                    if (AppController.getInstance().formDataMap.get("servantRoom") != null) {
                        params.put("servantRoom", AppController.getInstance().formDataMap.get("servantRoom"));
                    }
                }
                // Directions text is sent as typed for types 201, 202 and 204.
                if (AppController.getInstance().listingType == 202
                        || AppController.getInstance().listingType == 201
                        || AppController.getInstance().listingType == 204) {
                    params.put("aea__DIRECTIONS", directionsEdit.getText().toString());
                }
                CrashLogger.logError("alex", "postproperty page 5 " + params.toString());
                CrashLogger.logError("alex", "postproperty page 5 -- " + AppController.getInstance().amenitiesJson);
                return params;

            }

            // Concatenation with "" turns a null postUrl into the text "null".
            @Override
            public String getUrl() {
                CrashLogger.logDebug("alex", "postPropertyDataPage5 urlToPost " + postUrl);
                return "" + postUrl;
            }

            // Runs the base error handling first, then dismisses the dialog and shows a generic
            // error toast; a failure while doing so, for example getString throwing when the
            // fragment is no longer attached, is logged.
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showToast(getString(R.string.something_went_wrong), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        // Sends the request as a POST form and expects a string reply, handled by
        // onStringResponse.
        apiRequestHandler.postFormForString(Request.Method.POST);

    }

}
