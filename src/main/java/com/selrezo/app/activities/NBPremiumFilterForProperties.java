/*
 * Shows a filter screen whose check boxes, radio buttons, floor spinners and area range seek bar
 * are filled from a PropertySearchData passed in the launching Intent, and sends the edited
 * filters back when Apply is pressed. onCreate must run bindViews, then setupListeners, then
 * restoreState, because listeners need the bound views and restoring relies on those listeners to
 * enforce exclusivity and floor-box disabling. Apply builds query fragments, copies them into
 * AppController static fields and searchData, saves widget state, and returns the data with result
 * code 1. When the premium flags for the current property type are off, Apply opens an unlock
 * panel instead. From there, sign-up (request 6) or plan purchase (request 7) can refresh the
 * flags and click Apply automatically.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.SpinnerKeyValueItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Premium filter screen for residential property listings (Rent/Buy).
 */
public class NBPremiumFilterForProperties extends ToolbarActivity
        implements OnClickListener, OnCheckedChangeListener, OnRangeSeekBarChangeListener<Number> {

    static final String TAG = PropertyListingActivity.class.getSimpleName();

    // ── View references ───────────────────────────────────────────────────────
    CheckBox gatedSecurityCheckBox;
    /**
     * Everything from here down to floorRangeLayout is assigned only in bindViews, so it is null
     * until onCreate reaches that call.
     */
    CheckBox nonVegCheckBox;
    CheckBox withPhotosCheckBox;
    CheckBox gymCheckBox;
    CheckBox lessOneCheckBox;
    CheckBox lessThreeCheckBox;
    CheckBox lessFiveCheckBox;
    CheckBox lessTenCheckBox;
    RadioButton bathroomOneRadio;
    RadioButton bathroomTwoRadio;
    RadioButton bathroomThreeRadio;
    CheckBox hideSeenCheckBox;
    CheckBox floorGroundCheckBox;
    CheckBox floor1to3CheckBox;
    CheckBox floor4to6CheckBox;
    CheckBox floor7to9CheckBox;
    CheckBox floor10PlusCheckBox;
    CheckBox floorCustomCheckBox;
    TextView areaRangeText;
    ImageView resetFiltersButton;
    ImageView closeButton;
    ImageView closeUnlockPanelButton;
    Button applyButton;
    LinearLayout unlockFiltersLayout;
    RelativeLayout unlockPanel;
    ProgressDialog progressDialog;
    LinearLayout residentialOnlyLayout;
    TextView builtUpAreaLabel;
    TextView propertyAgeLabel;
    TextView withPhotosLabel;
    TextView gymLabel;
    TextView seenPropertiesLabel;
    TextView bathroomLabel;
    TextView floorsLabel;
    TextView extraLabelOne;
    TextView extraLabelTwo;

    /**
     * The seek bar is put into area mode in bindViews. Its absolute range is 0..20 for property
     * type 201 and 0..200 otherwise, and restoreState converts between square feet and positions
     * using a factor of 500.
     */
    private RangeSeekBar<Number> areaRangeSeekBar;
    private TextInputEditText minAreaInput;
    private TextInputEditText maxAreaInput;
    private ScrollView scrollView;
    private Spinner floorMinSpinner;
    private Spinner floorMaxSpinner;
    ConstraintLayout floorRangeLayout;

    // ── Filter params ─────────────────────────────────────────────────────────
    private String securityParam = "&security=";
    /**
     * Like securityParam above, this starts as a bare query prefix. The apply branch of onClick
     * resets it and appends "true" or "false".
     */
    private String fprefParam = "&fpref=";
    private String withPicsParam = "&withPics=";
    /**
     * Default area fragment. setupListeners replaces it with 0,100000 for types other than 201,
     * and onRangeSeekBarValuesChanged rebuilds it from the seek bar values.
     */
    private String areaParam = "&farea=0,10000";
    private String propertyAgeParam = "&property_age=";
    /**
     * Built during apply. It stays empty unless the gym box is checked, in which case it becomes
     * "&gym=1". The apply branch also uses it to decide whether any premium filter is in effect.
     */
    private String amenitiesParam = "";
    private String bathroomParam = "";
    private String hideSeenParam = "";
    /**
     * Floor ranges joined with "/", for example "0,0/4,6/". The apply branch appends to this
     * field.
     */
    private String floorsParam = "";
    /**
     * Comes from the launching Intent in onCreate. It is both the source for restoreState and the
     * object returned to the caller, so every setter used during apply ends up in the result.
     */
    private PropertySearchData searchData;
    /**
     * The spinner adapters are backed by these lists. The apply branch reads getKey() at the
     * selected position as the custom floor bounds, and an empty key is rejected as an invalid
     * range.
     */
    List<SpinnerKeyValueItem> floorMinItems = AppUtilities2.getFloorOptions();
    List<SpinnerKeyValueItem> floorMaxItems = AppUtilities2.getClassLevelItems();
    // ── Click tracking listeners ──────────────────────────────────────────────
    private final OnClickListener propertyAgeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Analytics only. This runs as a click listener alongside the check-change listener on
            // the same box, so one tap can send both this event and the one from onCheckedChanged.
            AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                    "propertyAge-list-" + AppUtilities2.getPropertyTypeKey());
        }
    };

    private final OnClickListener bathroomClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                    "bathroom-list-" + AppUtilities2.getPropertyTypeKey());
        }
    };

    private final OnClickListener floorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                    "floor-list-" + AppUtilities2.getPropertyTypeKey());
        }
    };
    /**
     * Last values reported by the seek bar listener. The defaults match the 0,10000 default in
     * areaParam.
     */
    String minAreaValue = "0", maxAreaValue = "10000";

    // ── Floor checkbox helpers ────────────────────────────────────────────────

    private void disableFloorCheckBoxes() {
        // Each preset floor box is unchecked before being disabled, so it cannot leave a stale
        // range in the apply output while a custom range is active.
        floorGroundCheckBox.setChecked(false);
        floorGroundCheckBox.setEnabled(false);
        floorGroundCheckBox.setAlpha(0.4f);

        floor1to3CheckBox.setChecked(false);
        floor1to3CheckBox.setEnabled(false);
        floor1to3CheckBox.setAlpha(0.4f);

        floor4to6CheckBox.setChecked(false);
        floor4to6CheckBox.setEnabled(false);
        floor4to6CheckBox.setAlpha(0.4f);

        floor7to9CheckBox.setChecked(false);
        floor7to9CheckBox.setEnabled(false);
        floor7to9CheckBox.setAlpha(0.4f);

        floor10PlusCheckBox.setChecked(false);
        floor10PlusCheckBox.setEnabled(false);
        floor10PlusCheckBox.setAlpha(0.4f);
    }

    private void enableFloorCheckBoxes() {
        // Only enables the boxes and restores full opacity. Check states cleared by
        // disableFloorCheckBoxes are not brought back.
        floorGroundCheckBox.setEnabled(true);
        floorGroundCheckBox.setAlpha(1f);
        floor1to3CheckBox.setEnabled(true);
        floor1to3CheckBox.setAlpha(1f);
        floor4to6CheckBox.setEnabled(true);
        floor4to6CheckBox.setAlpha(1f);
        floor7to9CheckBox.setEnabled(true);
        floor7to9CheckBox.setAlpha(1f);
        floor10PlusCheckBox.setEnabled(true);
        floor10PlusCheckBox.setAlpha(1f);
    }

    // ── Setup ─────────────────────────────────────────────────────────────────

    private void setupListeners() {
        // The activity itself handles check changes for these boxes. The only side effects are
        // analytics and keeping the property age options mutually exclusive.
        gatedSecurityCheckBox.setOnCheckedChangeListener(this);
        nonVegCheckBox.setOnCheckedChangeListener(this);
        withPhotosCheckBox.setOnCheckedChangeListener(this);
        gymCheckBox.setOnCheckedChangeListener(this);
        lessOneCheckBox.setOnCheckedChangeListener(this);
        lessThreeCheckBox.setOnCheckedChangeListener(this);
        lessFiveCheckBox.setOnCheckedChangeListener(this);
        lessTenCheckBox.setOnCheckedChangeListener(this);

        resetFiltersButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        unlockFiltersLayout.setOnClickListener(this);

        areaRangeSeekBar.setOnRangeSeekBarChangeListener(this);
        // The seek bar range and the default area fragment are chosen together. The maximum
        // position times 500 gives the default maximum square feet: 20 × 500 = 10000 and 200 × 500
        // = 100000.
        if (AppController.getInstance().propertyType == 201) {
            areaParam = "&farea=0,10000";
            areaRangeSeekBar.setAbsoluteRange(0, 20);

        } else {
            areaParam = "&farea=0,100000";
            areaRangeSeekBar.setAbsoluteRange(0, 200);
        }
        unlockPanel.setOnClickListener(this);
        closeUnlockPanelButton.setOnClickListener(this);

        // ── Custom floor checkbox ──────────────────────────────────────────────
        floorCustomCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking custom floors shows the spinner row and scrolls to the bottom of the
                // page. The scroll is posted so it runs after the layout has measured the newly
                // visible row. Unchecking hides the row and re-enables the preset boxes.
                if (isChecked) {
                    floorRangeLayout.setVisibility(View.VISIBLE);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                    disableFloorCheckBoxes();
                } else {
                    floorRangeLayout.setVisibility(View.GONE);
                    enableFloorCheckBoxes();
                }
            }
        });

        // ── Click tracking ────────────────────────────────────────────────────
        lessOneCheckBox.setOnClickListener(propertyAgeClickListener);
        lessThreeCheckBox.setOnClickListener(propertyAgeClickListener);
        lessFiveCheckBox.setOnClickListener(propertyAgeClickListener);
        lessTenCheckBox.setOnClickListener(propertyAgeClickListener);

        bathroomOneRadio.setOnClickListener(bathroomClickListener);
        bathroomTwoRadio.setOnClickListener(bathroomClickListener);
        bathroomThreeRadio.setOnClickListener(bathroomClickListener);

        // The custom floor box gets this click listener in addition to its own check-change
        // listener. Click listeners fire only on user taps, not on programmatic setChecked calls.
        floorGroundCheckBox.setOnClickListener(floorClickListener);
        floor1to3CheckBox.setOnClickListener(floorClickListener);
        floor4to6CheckBox.setOnClickListener(floorClickListener);
        floor7to9CheckBox.setOnClickListener(floorClickListener);
        floor10PlusCheckBox.setOnClickListener(floorClickListener);
        floorCustomCheckBox.setOnClickListener(floorClickListener);

        withPhotosCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                        "photos-list-" + AppUtilities2.getPropertyTypeKey());
            }
        });

        gymCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                        "gym-list-" + AppUtilities2.getPropertyTypeKey());
            }
        });

        nonVegCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                        "nonveg-list-" + AppUtilities2.getPropertyTypeKey());
            }
        });

        hideSeenCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                        "removeSeen-list-" + AppUtilities2.getPropertyTypeKey());
            }
        });
    }

    /**
     * Besides finding views, this configures the seek bar with searchData. It therefore depends on
     * searchData being non-null, which onCreate checks first.
     */
    private void bindViews() {
        gatedSecurityCheckBox = findViewById(R.id.gated_security_checkbox);
        nonVegCheckBox = findViewById(R.id.non_veg_checkbox);
        withPhotosCheckBox = findViewById(R.id.with_photos_checkbox);
        gymCheckBox = findViewById(R.id.gym_checkbox);
        lessOneCheckBox = findViewById(R.id.premium_seek_bar_1_text);
        lessThreeCheckBox = findViewById(R.id.premium_seek_bar_3_text);
        lessFiveCheckBox = findViewById(R.id.premium_seek_bar_5_text);
        lessTenCheckBox = findViewById(R.id.premium_seek_bar_10_text);

        areaRangeText = findViewById(R.id.premium_filter_area_text);
        areaRangeSeekBar = findViewById(R.id.premium_filter_area_range_seek_bar);
        areaRangeSeekBar.setAreaSeekbar(true);
        areaRangeSeekBar.setPropertySearchData(searchData);
        resetFiltersButton = findViewById(R.id.reset_filter_button);
        closeButton = findViewById(R.id.close_button);
        applyButton = findViewById(R.id.apply_button);
        unlockFiltersLayout = findViewById(R.id.unlock_filters_layout);
        unlockPanel = findViewById(R.id.unlock_panel);
        // Initial label. restoreState overwrites it with the saved area range.
        areaRangeText.setText("Area Range:   0" + "  Sq. Ft." + "  to   " + "10000" + " Sq. Ft.");
        bathroomOneRadio = findViewById(R.id.bathrooom_one_text);
        bathroomTwoRadio = findViewById(R.id.bathrooom_two_text);
        bathroomThreeRadio = findViewById(R.id.bathrooom_three_text);
        hideSeenCheckBox = findViewById(R.id.hide_seen_checkbox);
        floorGroundCheckBox = findViewById(R.id.floor_ground_checkbox);
        floor1to3CheckBox = findViewById(R.id.floor_1_to_3_checkbox);
        floor4to6CheckBox = findViewById(R.id.floor_4_to_6_checkbox);
        floor7to9CheckBox = findViewById(R.id.floor_7_to_9_checkbox);
        floor10PlusCheckBox = findViewById(R.id.floor_10_plus_checkbox);
        floorCustomCheckBox = findViewById(R.id.floor_custom_checkbox);
        floorRangeLayout = findViewById(R.id.floor_range_layout);
        floorMinSpinner = findViewById(R.id.floor_min_spinner);
        floorMaxSpinner = findViewById(R.id.floor_max_spinner);
        scrollView = findViewById(R.id.nbScrollView);
        minAreaInput = findViewById(R.id.minAreaEdit);
        maxAreaInput = findViewById(R.id.maxAreaEdit);
        closeUnlockPanelButton = findViewById(R.id.close_button_panel);

        residentialOnlyLayout = findViewById(R.id.residential_only_layout);
        // Both spinners use the platform's simple item and drop-down layouts, and each shows its
        // own list of SpinnerKeyValueItem.
        ArrayAdapter<SpinnerKeyValueItem> minAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                floorMinItems
        );
        minAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorMinSpinner.setAdapter(minAdapter);

        ArrayAdapter<SpinnerKeyValueItem> maxAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                floorMaxItems
        );
        maxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorMaxSpinner.setAdapter(maxAdapter);

        // Selects the saved positions before any listener is attached. restoreState selects them
        // again when custom floors were saved as checked.
        floorMinSpinner.setSelection(searchData.getFloorsMinPosition());
        floorMaxSpinner.setSelection(searchData.getFloorsMaxPosition());
        builtUpAreaLabel = findViewById(R.id.builtUpAreaLabel);
        propertyAgeLabel = findViewById(R.id.propertyAgeLabel);
        withPhotosLabel = findViewById(R.id.withPhotosLabel);
        gymLabel = findViewById(R.id.gymLabel);
        seenPropertiesLabel = findViewById(R.id.seenPropertiesLabel);
        bathroomLabel = findViewById(R.id.bathroomLabel);
        floorsLabel = findViewById(R.id.floorsLabel);
        extraLabelOne = findViewById(R.id.extraLabelOne);
        extraLabelTwo = findViewById(R.id.extraLabelTwo);

        // The residential-only block is shown only for type 201. For any other type it is hidden,
        // the section labels are replaced with fixed titles, and the two extra labels are hidden.
        if (AppController.getInstance().propertyType == 201) {
            residentialOnlyLayout.setVisibility(View.VISIBLE);

        } else {
            residentialOnlyLayout.setVisibility(View.GONE);
            builtUpAreaLabel.setText("Built Up Area");
            propertyAgeLabel.setText("Property Age");
            withPhotosLabel.setText("Property with Photos");
            gymLabel.setText("Gym");
            seenPropertiesLabel.setText("Seen Properties");
            bathroomLabel.setText("Bathroom");
            floorsLabel.setText("Floors");
            extraLabelOne.setVisibility(View.GONE);
            extraLabelTwo.setVisibility(View.GONE);
        }
    }

    // ── Premium state helpers ─────────────────────────────────────────────────

    private boolean isPremiumFilterUnlocked() {
        // Unlock state depends on the property type. Type 201 checks the premium filter
        // preference, type 202 checks the resale preference, and every other type counts as
        // locked.
        if (AppController.getInstance().propertyType == 201
                && AppPreferences.isPremiumFilterEnabled()) {
            return true;
        }
        return AppController.getInstance().propertyType == 202
                && AppPreferences.isPremiumFilterResale();
    }

    // ── State persistence ─────────────────────────────────────────────────────

    private void restoreState() {
        // Restores widget state from the map filled by saveState, key by key. The null checks skip
        // keys that were never saved, since unboxing a missing Boolean would throw. Because the
        // listeners are already attached, each setChecked here also runs the exclusivity and
        // floor-disabling logic and sends analytics events.
        CrashLogger.logError("alex", "Filter screen restoreState " + searchData.getResidentPropertyMap());
    // An empty map, as on the first visit, leaves every widget at its layout default. The area
    // block below still runs.
    if(searchData.getResidentPropertyMap().size() > 0){
        if (searchData.getResidentPropertyMap().get("gatedSecurityCheckBox") != null) {
            gatedSecurityCheckBox.setChecked(searchData.getResidentPropertyMap().get("gatedSecurityCheckBox"));
        }
        if (searchData.getResidentPropertyMap().get("nonVegCheckBox") != null) {
            nonVegCheckBox.setChecked(searchData.getResidentPropertyMap().get("nonVegCheckBox"));
        }
        if (searchData.getResidentPropertyMap().get("withPhotosCheckBox") != null) {
            withPhotosCheckBox.setChecked(searchData.getResidentPropertyMap().get("withPhotosCheckBox"));
        }

        if (searchData.getResidentPropertyMap().get("gymCheckBox") != null) {
            gymCheckBox.setChecked(searchData.getResidentPropertyMap().get("gymCheckBox"));
        }

        if (searchData.getResidentPropertyMap().get("lessOne") != null) {
            lessOneCheckBox.setChecked(searchData.getResidentPropertyMap().get("lessOne"));
        }

        if (searchData.getResidentPropertyMap().get("lessThree") != null) {
            lessThreeCheckBox.setChecked(searchData.getResidentPropertyMap().get("lessThree"));
        }

        if (searchData.getResidentPropertyMap().get("lessFive") != null) {
            lessFiveCheckBox.setChecked(searchData.getResidentPropertyMap().get("lessFive"));
        }

        if (searchData.getResidentPropertyMap().get("lessTen") != null) {
            lessTenCheckBox.setChecked(searchData.getResidentPropertyMap().get("lessTen"));
        }

        if (searchData.getResidentPropertyMap().get("bathroomOne") != null) {
            bathroomOneRadio.setChecked(searchData.getResidentPropertyMap().get("bathroomOne"));
        }

        if (searchData.getResidentPropertyMap().get("bathroomTwo") != null) {
            bathroomTwoRadio.setChecked(searchData.getResidentPropertyMap().get("bathroomTwo"));
        }

        if (searchData.getResidentPropertyMap().get("bathroomThree") != null) {
            bathroomThreeRadio.setChecked(searchData.getResidentPropertyMap().get("bathroomThree"));
        }
        if (searchData.getResidentPropertyMap().get("hideAlreadySeen") != null) {
            hideSeenCheckBox.setChecked(searchData.getResidentPropertyMap().get("hideAlreadySeen"));
        }

        if (searchData.getResidentPropertyMap().get("floorGround") != null) {
            floorGroundCheckBox.setChecked(searchData.getResidentPropertyMap().get("floorGround"));
        }

        if (searchData.getResidentPropertyMap().get("floor1to3") != null) {
            floor1to3CheckBox.setChecked(searchData.getResidentPropertyMap().get("floor1to3"));
        }

        if (searchData.getResidentPropertyMap().get("floor4to6") != null) {
            floor4to6CheckBox.setChecked(searchData.getResidentPropertyMap().get("floor4to6"));
        }

        if (searchData.getResidentPropertyMap().get("floor7to9") != null) {
            floor7to9CheckBox.setChecked(searchData.getResidentPropertyMap().get("floor7to9"));
        }

        if (searchData.getResidentPropertyMap().get("floor10AndAbove") != null) {
            floor10PlusCheckBox.setChecked(searchData.getResidentPropertyMap().get("floor10AndAbove"));
        }
        // The spinner positions are re-applied before checking the box. setChecked(true) then runs
        // the custom-floor listener, which shows the row, scrolls, and disables the preset floor
        // boxes.
        if (searchData.getResidentPropertyMap().get("floorCustom") != null) {
            boolean floorCus = searchData.getResidentPropertyMap().get("floorCustom");
            if (floorCus) {
                floorRangeLayout.setVisibility(View.VISIBLE);
                floorMinSpinner.setSelection(searchData.getFloorsMinPosition());
                floorMaxSpinner.setSelection(searchData.getFloorsMaxPosition());
            } else {
                floorRangeLayout.setVisibility(View.GONE);
            }
            floorCustomCheckBox.setChecked(floorCus);
        }
    }
        // Seek bar positions are square feet divided by 500. For a saved range of 2000 to 8000,
        // the thumbs land on 4 and 16, and the label shows the raw square-foot values.
        if (searchData.getFArea().equalsIgnoreCase("0,10000")) {
            areaRangeSeekBar.setSelectedMinValue(searchData.getMinValue());
            areaRangeSeekBar.setSelectedMaxValue(200);
            areaRangeText.setText("Built Up Area(sq.ft.):   " + (searchData.getMinArea() * 500) + " Sq. Ft."
                    + "  to   " + (searchData.getMaxArea() * 500) + " Sq. Ft.");

        } else {
            areaRangeSeekBar.setSelectedMinValue(searchData.getMinRangeArea() / 500);
            areaRangeSeekBar.setSelectedMaxValue(searchData.getMaxRangeArea() / 500);
            areaRangeText.setText("Built Up Area(sq.ft.):   " + (searchData.getMinRangeArea()) + " Sq. Ft."
                    + "  to   " + (searchData.getMaxRangeArea()) + " Sq. Ft.");

        }

    }

    /**
     * Clears only the widgets. searchData and the query fragments are untouched until Apply is
     * pressed, so closing after a reset returns nothing new.
     */
    private void resetFilters() {
        gatedSecurityCheckBox.setChecked(false);
        nonVegCheckBox.setChecked(false);
        withPhotosCheckBox.setChecked(false);
        gymCheckBox.setChecked(false);
        lessOneCheckBox.setChecked(false);
        lessThreeCheckBox.setChecked(false);
        lessFiveCheckBox.setChecked(false);
        lessTenCheckBox.setChecked(false);
        bathroomOneRadio.setChecked(false);
        bathroomTwoRadio.setChecked(false);
        bathroomThreeRadio.setChecked(false);
        hideSeenCheckBox.setChecked(false);
        // Resets the area thumbs to positions 0 and 20, which is the full range for type 201 (20 ×
        // 500 = 10000 square feet).
        areaRangeSeekBar.setSelectedMinValue(0);
        areaRangeSeekBar.setSelectedMaxValue(20);

        floorGroundCheckBox.setChecked(false);
        floor1to3CheckBox.setChecked(false);
        floor4to6CheckBox.setChecked(false);
        floor7to9CheckBox.setChecked(false);
        floor10PlusCheckBox.setChecked(false);
        // Unchecking custom floors last runs its listener, which hides the spinner row and
        // re-enables the preset floor boxes that were just unchecked.
        floorCustomCheckBox.setChecked(false);
        floorMinSpinner.setSelection(0);
        floorMaxSpinner.setSelection(0);
        areaRangeText.setText("Area Range:   0" + "  Sq. Ft." + "  to   " + "10000" + " Sq. Ft.");
    }

    /**
     * Keys must match those read in restoreState exactly. A renamed key is silently ignored on the
     * next restore because of the null checks there.
     */
    private void saveState() {
        searchData.getResidentPropertyMap().put("gatedSecurityCheckBox", gatedSecurityCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("nonVegCheckBox", nonVegCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("withPhotosCheckBox", withPhotosCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("gymCheckBox", gymCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("lessOne", lessOneCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("lessThree", lessThreeCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("lessFive", lessFiveCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("lessTen", lessTenCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("bathroomOne", bathroomOneRadio.isChecked());
        searchData.getResidentPropertyMap().put("bathroomTwo", bathroomTwoRadio.isChecked());
        searchData.getResidentPropertyMap().put("bathroomThree", bathroomThreeRadio.isChecked());
        searchData.getResidentPropertyMap().put("hideAlreadySeen", hideSeenCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("floorGround", floorGroundCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("floor1to3", floor1to3CheckBox.isChecked());
        searchData.getResidentPropertyMap().put("floor4to6", floor4to6CheckBox.isChecked());
        searchData.getResidentPropertyMap().put("floor7to9", floor7to9CheckBox.isChecked());
        searchData.getResidentPropertyMap().put("floor10AndAbove", floor10PlusCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("floorCustom", floorCustomCheckBox.isChecked());
        // Spinner positions are stored separately from the map. bindViews and restoreState read
        // them back with the matching getters.
        searchData.setFloorsMinPosition(floorMinSpinner.getSelectedItemPosition());
        searchData.setFloorsMaxPosition(floorMaxSpinner.getSelectedItemPosition());
    }

    // ── User info API ─────────────────────────────────────────────────────────

    private void callUserInfoApi() {
        // Shows a blocking dialog, then loads user info. On success it stores the premium flags
        // and, if the current type is now unlocked, clicks Apply, which finishes the screen with
        // results.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processing...");
        progressDialog.show();
        ApiRequestHandler premiumInfoApi = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                // The dialog is dismissed before parsing, so a malformed response still clears it.
                // Any parse failure is only printed, and Apply is not triggered.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // The "data" field is read as a string and parsed again as a JSON object.
                    JSONObject jsonObject = new JSONObject(response.getString("data"));
                    AppPreferences.setPremiumFilterEnabled(jsonObject.optBoolean("premiumFilterEnabled"));
                    AppPreferences.setPremiumFilterResale(jsonObject.optBoolean("premiumFilterEnabledResale"));


                    if (jsonObject.has("premiumFilterEnabled")) {
                        AppPreferences.setPremiumFilterEnabled(jsonObject.optBoolean("premiumFilterEnabled"));
                    }
                    if (jsonObject.has("premiumFilterEnabledResale")) {
                        AppPreferences.setPremiumFilterResale(jsonObject.optBoolean("premiumFilterEnabledResale"));
                    }
                    if (jsonObject.has("premiumFilterEnabledCommercialRent")) {
                        AppPreferences.setPremiumFilterCommercialRent(jsonObject.optBoolean("premiumFilterEnabledCommercialRent"));
                    }
                    if (jsonObject.has("premiumFilterEnabledCommercialBuy")) {
                        AppPreferences.setPremiumFilterCommercialResale(jsonObject.optBoolean("premiumFilterEnabledCommercialBuy"));
                    }
                    // Uses the flags stored just above. performClick goes through the full apply
                    // branch of onClick, including the network check and the floor range
                    // validation.
                    if (isPremiumFilterUnlocked()) {
                        applyButton.performClick();
                    }
                    if(jsonObject.has("vipMember")){
                        AppPreferences.setVipMemberEnabled(jsonObject.optBoolean("vipMember"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                return ApiUrls.userInfoV3Url;
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the dialog is closed and the screen stays as it was. The
                // stored flags are not changed.
                CrashLogger.logException(error);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        // Starts the request defined by the anonymous handler above. Its callbacks refer to
        // progressDialog, which this method has just shown.
        premiumInfoApi.execute(0);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.buyer_premium_filter_screen_new;
    }

    @Override
    protected String getScreenName() {
        return "NBPremiumFilterForProperties";
    }

    // ── RangeSeekBar listener ─────────────────────────────────────────────────

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
        // The values arrive as strings and go through Integer.parseInt, so a non-numeric value
        // would throw here. They are then stored directly as square feet in areaParam and
        // searchData.
        areaRangeText.setText("Area Range:   "
                + Integer.parseInt(minValue) + " Sq. Ft."
                + "  to   " + Integer.parseInt(maxValue) + " Sq. Ft.");
        minAreaValue = minValue;
        maxAreaValue = maxValue;

        areaParam = "&farea=";
        areaParam = areaParam + minAreaValue + "," + maxAreaValue;
        // searchData keeps the bare "min,max" form, without the "&farea=" prefix. restoreState
        // compares it against "0,10000".
        searchData.setFArea(minAreaValue + "," + maxAreaValue);

        String maxLimit = "";
        String minVal = "0";
        int propType = AppController.getInstance().propertyType;
        if (propType == 202) {
            maxLimit = "100000";
        } else if (propType == 201) {
            maxLimit = "10000";
        }
        // Tracks a change only when the range differs from the type's default. For 202, values 0
        // and 100000 send nothing. For types other than 201 and 202, maxLimit stays empty and
        // maxValue can never equal it, so every change is tracked.
        if (!minValue.equalsIgnoreCase(minVal) || !maxValue.equalsIgnoreCase(maxLimit)) {
            AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                    "builtUpArea-list-" + AppUtilities2.getPropertyTypeKey());
        }
    }

    // ── Activity lifecycle ────────────────────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 6 comes from the sign-up flow started in onClick, and request 7 from the hybrid
        // plan page started below. Any other request code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6
                && resultCode == Activity.RESULT_OK && AppPreferences.isLoggedIn()) {

            // After sign-up, an account that is already unlocked applies at once. Otherwise the
            // user is sent to plans: a hybrid page that reports back through request 7, or a
            // native plan screen chosen by property type.
            if (isPremiumFilterUnlocked()) {
                applyButton.performClick();
            } else {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans())
                {
                    if (AppController.getInstance().propertyType == 201) {
                        AppUtilities2.sendPremiumFilterPayment("TENANT_PAYMENT");
                    } else {
                        AppUtilities2.sendPremiumFilterPayment("BUYER_PAYMENT");
                    }

                    String plansUrl = "";
                    if (AppController.getInstance().propertyType == 201) {
                        plansUrl = AppPreferences.getPlanUrls().getNb_residential_tenant_url();
                        HybridGenericActivity.startForResult(NBPremiumFilterForProperties.this, 7, plansUrl);
                    } else {
                        plansUrl = AppPreferences.getPlanUrls().getNb_residential_buyer_url();
                        HybridGenericActivity.startForResult(NBPremiumFilterForProperties.this, 7, plansUrl);
                    }
                }
                else {
                    if (AppController.getInstance().propertyType == 201) {
                        startActivity(new Intent(this, NbMyPlanActivity.class));
                    } else {
                        startActivity(new Intent(this, BuyerPlansActivity.class));
                    }
                }
            }
        }
        else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            // After a plan page returns OK, the premium flags are fetched again. callUserInfoApi
            // clicks Apply if the type is now unlocked.
            callUserInfoApi();
        }
    }

    // ── Click handlers ────────────────────────────────────────────────────────

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for every check change, including those caused by restoreState and resetFilters,
        // because those methods call setChecked after the listeners are attached.
        int id = buttonView.getId();
        if (id == R.id.gated_security_checkbox) {
            AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER,
                    "gated-society-list-rent");
        } else if (id == R.id.non_veg_checkbox) {
            AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER,
                    "nonVeg-list-rent");
        } else {
            // Property age options are mutually exclusive
            switch (id) {
                case R.id.premium_seek_bar_1_text:
                    AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER,
                            "property-age-list-rent");
                    // Checking one age option unchecks the other three. CompoundButton calls the
                    // listener only when the state actually changes, so the cascade stops after
                    // one level and sends events only for boxes that were checked.
                    if (isChecked) {
                        lessThreeCheckBox.setChecked(false);
                        lessFiveCheckBox.setChecked(false);
                        lessTenCheckBox.setChecked(false);
                    }
                    break;
                case R.id.premium_seek_bar_3_text:
                    AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER,
                            "property-age-list-rent");
                    if (isChecked) {
                        lessOneCheckBox.setChecked(false);
                        lessFiveCheckBox.setChecked(false);
                        lessTenCheckBox.setChecked(false);
                    }
                    break;
                case R.id.premium_seek_bar_5_text:
                    AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER,
                            "property-age-list-rent");
                    if (isChecked) {
                        lessOneCheckBox.setChecked(false);
                        lessThreeCheckBox.setChecked(false);
                        lessTenCheckBox.setChecked(false);
                    }
                    break;
                case R.id.premium_seek_bar_10_text:
                    AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER,
                            "property-age-list-rent");
                    if (isChecked) {
                        lessOneCheckBox.setChecked(false);
                        lessThreeCheckBox.setChecked(false);
                        lessFiveCheckBox.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles close, reset, apply, the unlock entry and the unlock panel close. Apply first needs
     * a network connection, then an unlocked type, before it builds and returns the filters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                finish();
                break;

            case R.id.reset_filter_button:

                resetFilters();
                break;

            case R.id.apply_button:
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            AppController.getInstance().getString(R.string.no_network_connection),
                            AppController.getInstance(),
                            112);
                } else if (!isPremiumFilterUnlocked()) {
                    // While locked, Apply only reveals the unlock panel. Nothing is written to
                    // searchData or AppController.
                    unlockPanel.setVisibility(View.VISIBLE);
                    AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                            "unlockPremium-open-" + AppUtilities2.getPropertyTypeKey());
                } else {
                    CrashLogger.logDebug("alex", "applyPremiumfilter ");
                    // The shared fragments are cleared before being rebuilt. If the floor range
                    // check below returns early, they stay empty.
                    AppController.lastState = "";
                    AppController.lastStatus = "";
                    AppController.lastResult = "";
                    AppController.lastMode = "";
                    securityParam = "&security=";
                    fprefParam = "&fpref=";
                    propertyAgeParam = "&property_age=";
                    String minFloor = floorMinItems.get(floorMinSpinner.getSelectedItemPosition()).getKey();
                    String maxFloor = floorMaxItems.get(floorMaxSpinner.getSelectedItemPosition()).getKey();

                    // A custom range whose selected minimum or maximum item has an empty key is
                    // rejected. The screen stays open and nothing is saved.
                    if(floorCustomCheckBox.isChecked() && (maxFloor.equals("") || minFloor.equals(""))){
                        AppUtilities2.getInstance().showToast("Invalid floor range", this);
                          return;
                       }


                    if (gatedSecurityCheckBox.isChecked()) {
                        securityParam = securityParam + "true";
                        searchData.setSecurity(true);
                    } else {
                        securityParam = securityParam + "false";
                        searchData.setSecurity(false);
                    }

                    if (nonVegCheckBox.isChecked()) {
                        fprefParam = fprefParam + "true";
                        searchData.setFPref(true);
                    } else {
                        fprefParam = fprefParam + "false";
                        searchData.setFPref(false);
                    }

                    if (withPhotosCheckBox.isChecked()) {
                        withPicsParam = withPicsParam + "true";
                        searchData.setWithPics("1");
                    } else {
                        withPicsParam = withPicsParam + "false";
                        searchData.setWithPics("0");

                    }
                    amenitiesParam = "";
                    if (gymCheckBox.isChecked()) {
                        amenitiesParam = amenitiesParam + "&gym=1";
                    }
                    searchData.setAmenities(amenitiesParam);


                    // A checked radio button sets "1", "2" or "3". If none is checked,
                    // bathroomParam keeps its current value.
                    if (bathroomOneRadio.isChecked()) {
                        bathroomParam = "1";
                    } else if (bathroomTwoRadio.isChecked()) {
                        bathroomParam = "2";
                    } else if (bathroomThreeRadio.isChecked()) {
                        bathroomParam = "3";
                    }
                    searchData.setBathroom(bathroomParam);

                    if (hideSeenCheckBox.isChecked()) {
                        hideSeenParam = "true";
                    } else {
                        hideSeenParam = "false";
                    }
                    searchData.setHideAlreadySeen(hideSeenParam);

                    boolean isFirstChecked = lessOneCheckBox.isChecked();
                    String condition = "";

                    // The age boxes are kept mutually exclusive, so normally only one suffix is
                    // appended. For example, lessThree alone gives condition "3_years" and
                    // propertyAgeParam "&property_age=3_years".
                    if (isFirstChecked) {
                        condition = condition + "1" + "_" + "year";
                    }

                    if (lessThreeCheckBox.isChecked()) {
                        condition = condition + "3" + "_" + "years";
                    }

                    if (lessFiveCheckBox.isChecked()) {
                        condition = condition + "5" + "_" + "years";
                    }

                    if (lessTenCheckBox.isChecked()) {
                        condition = condition + "10" + "_" + "years";
                    }
                    propertyAgeParam = propertyAgeParam + condition;
                    searchData.setPropertyAge(condition);

                    if (floorGroundCheckBox.isChecked()) {
                        floorsParam = floorsParam + "0,0/";
                    }

                    if (floor1to3CheckBox.isChecked()) {
                        floorsParam = floorsParam + "1,3/";
                    }

                    if (floor4to6CheckBox.isChecked()) {
                        floorsParam = floorsParam + "4,6/";
                    }

                    if (floor7to9CheckBox.isChecked()) {
                        floorsParam = floorsParam + "7,9/";
                    }

                    if (floor10PlusCheckBox.isChecked()) {
                        floorsParam = floorsParam + "10,25/";
                    }
                    // A custom range replaces any preset floors. With min key "2" and max key "5",
                    // floorsParam becomes "2,5/". The preset boxes are unchecked and disabled
                    // anyway while custom is checked.
                    if (floorCustomCheckBox.isChecked()) {
                        floorsParam = minFloor + "," + maxFloor + "/";
                    }
                    if (!floorsParam.equals("")) {
                        AppController.getInstance().premiumFloors = floorsParam;
                        searchData.setFloors(floorsParam);
                    } else {
                        AppController.getInstance().premiumFloors = "";
                        searchData.setFloors("");
                    }

                    AppController.lastState = securityParam;
                    AppController.lastStatus = fprefParam;
                    AppController.lastResult = areaParam;
                    AppController.lastMode = propertyAgeParam;
                    // The four fragments are joined into one string. For example:
                    // "&security=true&fpref=false&farea=0,10000&property_age=".
                    AppController.userPhone =
                            AppController.lastState + AppController.lastStatus +
                                    AppController.lastResult + AppController.lastMode;
                    CrashLogger.logDebug("sam", "AppController.premiumFilterString " + AppController.userPhone);
                    // State is saved before the result is built, so reopening the screen with the
                    // returned searchData shows the same selections.
                    saveState();
                    // The premium flag is cleared only when every fragment matches its untouched
                    // default. The area counts as default at 0,10000 or 0,100000, whichever the
                    // property type uses.
                    if (("&fpref=false").equalsIgnoreCase(AppController.lastStatus)
                            && ("&security=false").equalsIgnoreCase(AppController.lastState)
                            && (("&farea=0,10000").equalsIgnoreCase(AppController.lastResult)
                            || ("&farea=0,100000").equalsIgnoreCase(AppController.lastResult))
                            && ("&property_age=").equalsIgnoreCase(AppController.lastMode)
                            && withPicsParam.equalsIgnoreCase("&withPics=false")
                            && amenitiesParam.isEmpty() && hideSeenParam.equalsIgnoreCase("false")
                            && bathroomParam.isEmpty() && floorsParam.isEmpty()) {
                        AppController.getInstance().premiumFilterApplied = false;
                        searchData.setPremiumFilterApplied(false);
                    } else {
                        AppController.getInstance().premiumFilterApplied = true;
                        searchData.setPremiumFilterApplied(true);

                    }
                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER, "ApplyFilters_Click", new HashMap<>());
                    Intent intent = new Intent();
                    intent.putExtra("property_search_data", searchData);
                    // The caller receives the updated searchData under "property_search_data" with
                    // result code 1, and the screen closes.
                    setResult(1, intent);
                    finish();
                }
                break;

            case R.id.unlock_filters_layout:
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                        "unlockPremiumFilters" + AppUtilities2.getPropertyTypeKey());
                // Logged-in users get a payment event and a plans screen chosen by property type.
                // Unlike onActivityResult, the hybrid page is started here without a request code,
                // so its result does not reach this activity.
                if (AppPreferences.isLoggedIn()) {
                    if (AppController.getInstance().propertyType == 201) {
                        AppUtilities2.sendPremiumFilterPayment("TENANT_PAYMENT");
                    } else {
                        AppUtilities2.sendPremiumFilterPayment("BUYER_PAYMENT");
                    }

                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        if (AppController.getInstance().propertyType == 201) {
                            HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                        } else {
                            HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_residential_buyer_url());
                        }

                    } else {
                        Intent planIntent = AppController.getInstance().propertyType == 201
                                ? new Intent(this, NbMyPlanActivity.class)
                                : new Intent(this, BuyerPlansActivity.class);
                        startActivity(planIntent);
                    }

                } else {
                    // Sign-up v2 returns through request code 6. onActivityResult then applies the
                    // filters or continues to plans.
                    if (AppPreferences.isSignupV2()) {
                        Intent i = new Intent(this, NBSingleSignUpFlowActivity.class);
                        LoginSignupEnum signupEnum = LoginSignupEnum.SEE_PREMIUM_FILTERS;
                        i.putExtra("NBLoginSignupEnum", signupEnum);                        signupEnum.setLoginGa("ld_search_unlock_premium");
                        startActivityForResult(i, 6);
                    } else {
                        AppUtilities2.getInstance().openOwnerSignup(this);
                    }
                }
                break;

            case R.id.close_button_panel:
                unlockPanel.setVisibility(View.GONE);
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                        "unlockPremium-close-" + AppUtilities2.getPropertyTypeKey());
                break;

            default:
                break;
        }
    }

    /**
     * Leaves at once with a toast if no PropertySearchData came with the Intent, before any view
     * is bound. onDestroy therefore checks the seek bar for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData)
                    getIntent().getSerializableExtra("property_search_data");
        }
        if (searchData == null) {
            AppUtilities2.getInstance().showToast("Cannot open filter", this);
            CrashLogger.logDebug(TAG, "No Property Search Data");
            finish();
            return;
        }
        bindViews();
        setupListeners();
        restoreState();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "NBPremiumFilterForProperties", new HashMap<>());
    }

    /**
     * Turns off area mode on the seek bar when the screen is destroyed. The null check covers the
     * early finish in onCreate, where bindViews never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CrashLogger.logError("alex", "Filter onDestroy");
        if (areaRangeSeekBar != null) {
            areaRangeSeekBar.setAreaSeekbar(false);
        }
    }

    /**
     * Recomputes the unlock state on every resume, so returning from a plans screen updates the
     * Apply button label and sends the matching enabled or disabled event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER, "", new HashMap<>());
        if (isPremiumFilterUnlocked()) {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER, "Filter_Enabled", new HashMap<>());
            applyButton.setText("Apply Filters");
        } else {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER, "Filter_Disabled", new HashMap<>());
            applyButton.setText("Unlock Premium Filters");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
