/*
 * Collects a commercial property requirement (localities, move-in timing, property and locality
 * types, parking, furnishing, budget, free text and contact details) and posts it to the
 * requirement-alert endpoint. onCreate reads the launch extras, binds and configures the views,
 * attaches listeners and then restores choices from any passed search data. Most control changes
 * go through one shared listener, which rebuilds the row of summary chips and recomputes whether
 * the submit button is enabled. On submit the form is validated. A logged-in user's requirement is
 * then posted directly, while a guest's phone number is first checked against the account service,
 * and the sign-up result triggers the post. A successful post opens the recommended listings
 * screen, and this screen finishes when that one returns with any result other than 1001.
 */
package com.selrezo.app.activities;

import android.app.DatePickerDialog;
import com.google.android.gms.common.ConnectionResult;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.User;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AuthApi;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ConfigItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.FlowRadioGroup;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.PriceFormatter;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import chat.EventType;
import chat.EventBus;
import checks.StringUtils2;

/**
 * The activity is also the Google API client's connection callback target. The client is built in
 * onCreate, connected in onStart and disconnected in onStop. Its callbacks do nothing but hide the
 * locality loading bar when the connection is suspended or fails.
 */
public class NewCommercialPostYourRequirementActivity extends base.BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String logTag = NewCommercialPostYourRequirementActivity.class.getSimpleName();
    /**
     * The two request codes let onActivityResult tell the sign-up flow (whose RESULT_OK triggers
     * the post) apart from the recommended-listing screen (whose result decides whether this
     * screen closes).
     */
    private final int LOGIN_REQUEST_CODE = 1002;
    private final int RECOMMENDED_LISTING_REQUEST_CODE = 1003;
    /**
     * Picked dates and computed dates share this pattern, so every moveInDate sent is dd-MM-yyyy.
     * A picked date's radio label can therefore be sent as-is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    // ======================== VIEWS ========================
    private ImageView backButton;
    private TextView advancedFiltersToggle;
    private LinearLayout advancedFiltersContainer;
    private AutoCompleteTextViewWithRecentSearch localityInput;
    private ProgressBar loadingBar;
    /**
     * selectedFiltersLayout holds the summary chips that refreshSelectedFilters rebuilds.
     * localityChipsLayout holds one chip per chosen locality, each tagged with its place id.
     * updateSubmitState treats an empty localityChipsLayout as "no locality chosen".
     */
    private FlowLayout selectedFiltersLayout, localityChipsLayout;
    private FlowLayout propertyTypeLayout;
    /**
     * Locality-type checkboxes are rebuilt from whichever property types are checked, so this
     * row's contents depend on propertyTypeLayout.
     */
    private FlowLayout localityTypeLayout;
    private TextView localityTypeLabel;

    private CheckBox publicParkingBox, reservedParkingBox;
    private FlowRadioGroup rentMoveInGroup;
    /**
     * The first four radios belong to rentMoveInGroup and set moveInDate for product type 205.
     * Weekly and daily are only read to set the frequency parameter.
     */
    private RadioButton within7DaysRadio, within30DaysRadio, immediateRadio, rentDatePickRadio, weeklyRadio, dailyRadio;
    private FlowRadioGroup saleMoveInGroup;
    /**
     * All four of these belong to saleMoveInGroup and are only read when the product type is not
     * 205. The three month radios become dates 3, 6 and 12 months from today.
     */
    private RadioButton rent3MonthsRadio, rent6MonthsRadio, rent12MonthsRadio, saleDatePickRadio;

    private RangeSeekBar<Number> budgetSeekBar;
    /**
     * Each budget text shows a formatted amount, while its tag holds the raw value string from the
     * seek bar. The budget chip and buildSearchParams read the tag, and buildSearchParams falls
     * back to the text with commas and the rupee sign stripped when no tag is set.
     */
    private TextView budgetMinText, budgetMaxText;

    private LinearLayout rentFiltersContainer, saleFiltersContainer;
    private ScrollView scrollView;

    private LinearLayout userDetailsContainer;
    private EditText nameEdit, emailEdit, phoneEdit;
    private CountryCodePicker countryCodePicker;

    private Button submitButton;
    private FlowLayout extraFlowLayout;
    private CheckBox notFurnishedBox, fullyFurnishedBox, semiFurnishedBox;
    private AppCompatEditText freeTextEdit;
    private TextView charCountText;

    // ======================== STATE ========================
    /** Launch source; 4 means NB Stories. */
    private int sourceType;
    /**
     * 205 selects the rent filters and COMMERCIAL_RENT, and 206 selects COMMERCIAL_BUY. Any other
     * value gets the sale filters and no productType parameter.
     */
    private int productType;
    /**
     * Null when launched without search data. The city, property types and locality types then
     * come from AppPreferences and productType instead.
     */
    private PropertySearchData searchData;
    private GoogleApiClient apiClient;

    /** Key: placeId, Value: selected locality */
    private Map<String, LocalityObjForSearch> selectedLocalities = new LinkedHashMap<>();

    /**
     * Decides whether the budget chip is shown. It starts true. It is cleared when the budget chip
     * is tapped or when search data spans the full range, and set again on every seek bar move.
     */
    private boolean budgetFilterChanged = true;

    // ======================== LISTENERS ========================

    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The four rent move-in radios are the only controls that leave the
                    // property-type views' selected state alone; every other change clears it.
                    if (!(buttonView.getId() == immediateRadio.getId()
                            || buttonView.getId() == within7DaysRadio.getId()
                            || buttonView.getId() == within30DaysRadio.getId()
                            || buttonView.getId() == rentDatePickRadio.getId())) {

                        setPropertyTypesSelected(false);
                    }

                    // Only a property-type box changes which locality types apply, so only then is
                    // the locality-type row rebuilt. Passing false means the rebuilt boxes start
                    // unchecked instead of being taken from search data.
                    if (localityTypeLayout.indexOfChild(buttonView) == -1 &&
                            propertyTypeLayout.indexOfChild(buttonView) != -1) {

                        refreshLocalityTypeChips(false);
                    }

                    // Every control wired to this listener ends here, so the summary row and the
                    // submit button track the latest change.
                    refreshSelectedFilters();
                    updateSubmitState();
                }
            };

    // ======================== FILTER CHIPS ========================

    private void addFilterChip(String label, final Object source) {
        // The chip is inflated against the parent for its layout params but not attached, then
        // added explicitly. Tapping it undoes whatever produced it, and the runtime type of source
        // picks how.
        TextView chip = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.commercial_requirement_filter_chip, selectedFiltersLayout, false);

        chip.setText(label);
        selectedFiltersLayout.addView(chip);

        // For a checkbox or single radio, unchecking the source also runs checkedChangeListener
        // when that control has it attached.
        if (source instanceof CheckBox) {
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckBox) source).setChecked(false);
                    refreshSelectedFilters();
                }
            });

        } else if (source instanceof RadioButton) {
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioButton) source).setChecked(false);
                    refreshSelectedFilters();
                }
            });

        } else if (source instanceof FlowRadioGroup) {
            // Move-in chips carry the whole group as their source, so tapping one clears whichever
            // option of that group is checked.
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FlowRadioGroup) source).clearCheck();
                    refreshSelectedFilters();
                }
            });

        } else if (source instanceof LocalityObjForSearch) {
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // values().remove(source) drops the map entry whose value equals this
                    // locality, so the place id key is not needed here. The locality chip row is
                    // then rebuilt from the remaining entries, and the input is made focusable
                    // again since fewer than three remain.
                    selectedLocalities.values().remove(source);

                    refreshLocalityChips();
                    localityInput.setFocusableInTouchMode(true);
                    localityInput.setFocusable(true);
                    refreshSelectedFilters();
                    updateSubmitState();
                }
            });
        } else if (source instanceof RangeSeekBar) {
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared first so that later rebuilds of the summary row leave
                    // the budget chip out. The seek bar goes back to its reset values, and both
                    // texts and tags are refilled from them with the same per-product formatting
                    // the seek bar listener uses. Only this chip is removed rather than rebuilding
                    // the row.
                    budgetFilterChanged = false;
                    budgetSeekBar.resetSelectedValues();
                    String minValue = String.valueOf(budgetSeekBar.getSelectedMinValue());
                    String maxValue = String.valueOf(budgetSeekBar.getSelectedMaxValue());
                    minValue = RangeSeekBar.getFormattedRangeValues(minValue, false, false);
                    maxValue = RangeSeekBar.getFormattedRangeValues(maxValue, false, false);
                    if (productType == 205) {
                        budgetMinText.setText(AppUtilities2.formatRupeesWithDecimal(Double.parseDouble(minValue)));
                        budgetMinText.setTag(minValue);
                        budgetMaxText.setText(AppUtilities2.formatRupeesWithDecimal(Double.parseDouble(maxValue)));
                        budgetMaxText.setTag(maxValue);
                    } else {
                        budgetMinText.setText(PriceFormatter.formatDouble(Double.parseDouble(minValue)));
                        budgetMinText.setTag(minValue);
                        budgetMaxText.setText(PriceFormatter.formatDouble(Double.parseDouble(maxValue)));
                        budgetMaxText.setTag(maxValue);
                    }
                    selectedFiltersLayout.removeView(v);
                }
            });
        }
    }

    private void refreshSelectedFilters() {
        // The row is cleared and rebuilt from current state each time, so chip order is fixed:
        // localities in insertion order, rent move-in, sale move-in, property types, parking,
        // locality types, furnishing, then budget. postRequirement sends these labels to the
        // listing screen in this order.
        selectedFiltersLayout.removeAllViews();

        for (LocalityObjForSearch locality : selectedLocalities.values()) {
            addFilterChip(locality.getText(), locality);
        }

        // Each move-in chip passes its group rather than its radio as the source, so tapping it
        // clears the group's choice.
        if (immediateRadio.isChecked()) {
            addFilterChip(immediateRadio.getText().toString(), rentMoveInGroup);
        }
        if (within7DaysRadio.isChecked()) {
            addFilterChip(within7DaysRadio.getText().toString(), rentMoveInGroup);
        }
        if (within30DaysRadio.isChecked()) {
            addFilterChip(within30DaysRadio.getText().toString(), rentMoveInGroup);
        }
        if (rentDatePickRadio.isChecked()) {
            addFilterChip(rentDatePickRadio.getText().toString(), rentMoveInGroup);
        }

        if (rent3MonthsRadio.isChecked()) {
            addFilterChip(rent3MonthsRadio.getText().toString(), saleMoveInGroup);
        }
        if (rent6MonthsRadio.isChecked()) {
            addFilterChip(rent6MonthsRadio.getText().toString(), saleMoveInGroup);
        }
        if (rent12MonthsRadio.isChecked()) {
            addFilterChip(rent12MonthsRadio.getText().toString(), saleMoveInGroup);
        }
        if (saleDatePickRadio.isChecked()) {
            addFilterChip(saleDatePickRadio.getText().toString(), saleMoveInGroup);
        }

        for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
            CheckBox cb = (CheckBox) propertyTypeLayout.getChildAt(i);
            if (cb.isChecked()) addFilterChip(cb.getText().toString(), cb);
        }

        if (publicParkingBox.isChecked()) {
            addFilterChip(publicParkingBox.getText().toString(), publicParkingBox);
        }
        if (reservedParkingBox.isChecked()) {
            addFilterChip(reservedParkingBox.getText().toString(), reservedParkingBox);
        }

        for (int i = 0; i < localityTypeLayout.getChildCount(); i++) {
            CheckBox cb = (CheckBox) localityTypeLayout.getChildAt(i);
            if (cb.isChecked()) addFilterChip(cb.getText().toString(), cb);
        }

        if (notFurnishedBox.isChecked()) {
            addFilterChip(notFurnishedBox.getText().toString(), notFurnishedBox);
        }
        if (semiFurnishedBox.isChecked()) {
            addFilterChip(semiFurnishedBox.getText().toString(), semiFurnishedBox);
        }
        if (fullyFurnishedBox.isChecked()) {
            addFilterChip(fullyFurnishedBox.getText().toString(), fullyFurnishedBox);
        }

        // A budget chip needs both tags set (by the seek bar or by restoreFromSearchData) and the
        // changed flag. Its label is the two raw tag values formatted and joined by " - ".
        if (budgetMinText.getTag() != null && budgetMaxText.getTag() != null && budgetFilterChanged) {
            addFilterChip(
                    PriceFormatter.formatNumericString(budgetMinText.getTag().toString())
                            + " - "
                            + PriceFormatter.formatNumericString(budgetMaxText.getTag().toString()),
                    budgetSeekBar
            );
        }
    }

    /**
     * Rejections come in this order: duplicate place id, point outside the city bounds, three
     * already chosen, blacklisted place. Each rejection shows a toast and returns false without
     * touching state. Both local names refer to the same selectedLocalities map.
     */
    private boolean addLocality(LocalityObjForSearch locality, String placeId) {
        Map<String, LocalityObjForSearch> mySelectedLocality = selectedLocalities;
        Map<String, LocalityObjForSearch> selectedCities = mySelectedLocality;

        if (selectedCities.containsKey(placeId)) {
            AppUtilities2.getInstance().showToastAtOffset("This locality is already added.", this, 112);
            return false;
        }

        if (!isLocalityInCity(locality)) {
            AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", this, 112);
            return false;
        }

        // The cap of three is checked before inserting, so a fourth locality is refused here.
        if (mySelectedLocality.size() == 3) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.max_locality_selected), this, 112);
            return false;
        }

        if (AppUtilities2.getInstance().isBlackListedLocation(placeId)) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.not_applicable_for_commercial), this, 112);
            return false;
        }

        mySelectedLocality.put(placeId, locality);

        // Adding the third locality makes the input unfocusable, so nothing more can be typed. The
        // input's click listener then shows the three-locality message.
        if (mySelectedLocality.size() == 3) {
            localityInput.setFocusable(false);
            localityInput.setFocusableInTouchMode(false);

        } else {
            localityInput.setFocusable(true);
            localityInput.setFocusableInTouchMode(true);
        }

        // The typed query is cleared only after a successful add.
        localityInput.setText(null);

        // Only the new chip is appended here. refreshLocalityChips is used instead when the whole
        // row must be rebuilt from the map.
        addLocalityChip(locality, placeId);
        refreshSelectedFilters();
        updateSubmitState();

        return true;
    }

    private void addLocalityChip(final LocalityObjForSearch locality, String placeId) {
        TextView chip = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.commercial_requirement_filter_chip, localityChipsLayout, false);

        chip.setText(locality.getText());

        final View finalChip = chip;

        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes through the place id stored as the chip's tag, not through the
                // locality object.
                localityChipsLayout.removeView(finalChip);
                final Object tag = finalChip.getTag();
                if (tag != null && tag instanceof String) {
                    final String placeId = (String) tag;
                    selectedLocalities.remove(placeId);
                }
                // Focusability is restored only while at least one locality chip remains after
                // this removal.
                final int childCount = localityChipsLayout.getChildCount();
                if (childCount != 0) {
                    localityInput.setFocusableInTouchMode(true);
                    localityInput.setFocusable(true);
                }
                refreshSelectedFilters();
                updateSubmitState();
            }
        });

        // The tag is set after the listener is attached. It is only read when the chip is tapped,
        // so it is in place by then.
        chip.setTag(placeId);
        localityChipsLayout.addView(chip);
    }

    // ======================== DATE PICKER ========================

    private void clearDatePicker(String tag) {
        // Runs when the date dialog is cancelled. The fragment tag ("date_picker_rent" or
        // "date_picker_sale") picks which group loses its choice, so cancelling leaves no option
        // checked in that group.
        if ("date_picker_rent".equals(tag)) {
            rentDatePickRadio.setChecked(false);
            rentMoveInGroup.clearCheck();
        } else if ("date_picker_sale".equals(tag)) {
            saleDatePickRadio.setChecked(false);
            saleMoveInGroup.clearCheck();
        }
    }

    /**
     * The tag passed to show() is read back with getTag() to route both the picked date and a
     * cancel to the right group. The host activity is cast to this class, so the fragment only
     * works inside it.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            ((NewCommercialPostYourRequirementActivity) getActivity())
                    .clearDatePicker(getTag());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year  = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day   = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Setting the minimum to one second before now keeps today pickable while disabling
            // past days.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dialog.setTitle(null);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((NewCommercialPostYourRequirementActivity) getActivity())
                    .setDatePicked(year, month, day, getTag());
        }
    }

    private void setDatePicked(int year, int month, int day, String tag) {
        Calendar cal = Calendar.getInstance();
        // Calendar.set takes the 0-based month the picker supplies, so month 0 formats as "01"
        // without adjustment. The time of day comes from now, but the pattern drops it.
        cal.set(year, month, day);
        String dateStr = dateFormat.format(cal.getTime());

        // The radio's text becomes the picked date, which buildSearchParams then sends as
        // moveInDate. The group listener resets this text to "Pick a date" unless the date radio
        // is the checked option.
        if ("date_picker_rent".equals(tag)) {
            rentDatePickRadio.setText(dateStr);
            rentMoveInGroup.check(rentDatePickRadio.getId());
            rentDatePickRadio.setChecked(true);
        } else if ("date_picker_sale".equals(tag)) {
            saleDatePickRadio.setText(dateStr);
            saleMoveInGroup.check(saleDatePickRadio.getId());
            saleDatePickRadio.setChecked(true);
        }
        refreshSelectedFilters();
    }

    /**
     * daysToAdd is counted from today. The value -1 instead means the last day of the current
     * month: move one month ahead, set day 1, then step back a day. For example, day 15 of a
     * 30-day month goes to day 15 of the next month, then day 1 of it, then day 30 of this month.
     */
    private String getMoveInDate(int daysToAdd) {
        final Calendar calendar = Calendar.getInstance();
        if (daysToAdd == -1) {
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, daysToAdd);
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Counts whole months from today. Calendar clamps the day when the target month is shorter, so
     * day 31 plus 3 months into a 30-day month gives day 30.
     */
    private String getFutureDate(int months) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, months);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Four parallel lists are filled in the map's insertion order, so the i-th latitude,
     * longitude, name and id all describe the same locality. With two localities, latitude becomes
     * "lat1,lat2" and locality becomes "name1__name2".
     */
    private Map<String, String> buildLocalityParams() {
        List<String> keyString       = new ArrayList<>();
        List<String> valueString     = new ArrayList<>();
        List<String> localitiesList  = new ArrayList<>();
        List<String> localitiesIdList = new ArrayList<>();

        for (LocalityObjForSearch locality : selectedLocalities.values()) {
            keyString.add(String.valueOf(locality.getLatitude()));
            valueString.add(String.valueOf(locality.getLongitude()));
            // Slashes in names become commas. Names are then joined with "__" instead of commas,
            // so the commas inside a name do not split it.
            localitiesList.add(locality.getText().replace("/", ","));
            localitiesIdList.add(locality.getPlaceId());
        }

        Map<String, String> addParams = new HashMap<>();
        addParams.put("latitude",       StringUtils2.join(keyString, ","));
        addParams.put("longitude",      StringUtils2.join(valueString, ","));
        addParams.put("locality",       StringUtils2.join(localitiesList, "__"));
        addParams.put("localityId",     StringUtils2.join(localitiesIdList, ","));
        // The count comes from the list size, so it is "0" when no locality is selected.
        addParams.put("localitiesCount", "" + keyString.size());
        return addParams;
    }

    /**
     * Everything runs inside one try. If any step throws, the exception is logged and whatever was
     * added so far is returned, so later keys (contact, localities, free text) can be missing.
     */
    private Map<String, String> buildSearchParams() {
        Map<String, String> params = new HashMap<>();

        try {
            // For 205 the rent radios supply moveInDate; otherwise the sale group does. If nothing
            // is checked, no moveInDate key is added. For example, "within 7 days" sends today
            // plus seven days.
            if (productType == 205) {
                if (immediateRadio.isChecked()) {
                    params.put("moveInDate", getMoveInDate(0));
                } else if (within7DaysRadio.isChecked()) {
                    params.put("moveInDate", getMoveInDate(7));
                } else if (within30DaysRadio.isChecked()) {
                    params.put("moveInDate", getMoveInDate(30));
                } else if (rentDatePickRadio.isChecked()) {
                    params.put("moveInDate", rentDatePickRadio.getText().toString());
                }
            } else {
                if (rent3MonthsRadio.isChecked()) {
                    params.put("moveInDate", getFutureDate(3));
                } else if (rent6MonthsRadio.isChecked()) {
                    params.put("moveInDate", getFutureDate(6));
                } else if (rent12MonthsRadio.isChecked()) {
                    params.put("moveInDate", getFutureDate(12));
                } else if (saleDatePickRadio.isChecked()) {
                    params.put("moveInDate", saleDatePickRadio.getText().toString());
                }
            }

            if (productType == 206) {
                params.put("productType", PropertyItem.ProductType.COMMERCIAL_BUY.name());
            } else if (productType == 205) {
                params.put("productType", PropertyItem.ProductType.COMMERCIAL_RENT.name());
            }

            // Each checked box's ConfigItem tag supplies its key, and addParam joins several keys
            // with commas.
            for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
                CheckBox cb = (CheckBox) propertyTypeLayout.getChildAt(i);
                ConfigItem type = (ConfigItem) cb.getTag();
                if (cb.isChecked()) addParam(params, "commercialPropertyType", type.getKey());
            }

            // Both boxes give PUBLIC_RESERVED and neither gives NONE, so commercialParking is set
            // whenever this step runs.
            if (publicParkingBox.isChecked() && reservedParkingBox.isChecked()) {
                params.put("commercialParking", AppPreferences.ParkingType.PUBLIC_RESERVED.key);
            } else if (publicParkingBox.isChecked()) {
                params.put("commercialParking", AppPreferences.ParkingType.PUBLIC.key);
            } else if (reservedParkingBox.isChecked()) {
                params.put("commercialParking", AppPreferences.ParkingType.RESERVED.key);
            } else {
                params.put("commercialParking", AppPreferences.ParkingType.NONE.key);
            }

            // Furnishing values are joined in the fixed order NOT, FULLY, SEMI, whatever order the
            // boxes were checked in.
            if (notFurnishedBox.isChecked()) {
                addParam(params, "furnishing", "NOT_FURNISHED");
            }
            if (fullyFurnishedBox.isChecked()) {
                addParam(params, "furnishing", "FULLY_FURNISHED");
            }
            if (semiFurnishedBox.isChecked()) {
                addParam(params, "furnishing", "SEMI_FURNISHED");
            }

            for (int i = 0; i < localityTypeLayout.getChildCount(); i++) {
                CheckBox cb = (CheckBox) localityTypeLayout.getChildAt(i);
                ConfigItem localityType = (ConfigItem) cb.getTag();
                if (cb.isChecked()) addParam(params, "localityType", localityType.getKey());
            }

            // The tag holds the raw seek bar value. Without a tag (bar never moved and nothing
            // restored), the displayed text is used instead, with its grouping commas and rupee
            // sign stripped. An exception falls back the same way and is logged.
            try {
                if (budgetMinText.getTag() != null && !budgetMinText.getTag().toString().isEmpty()) {
                    params.put("budgetMin", budgetMinText.getTag().toString());
                } else {
                    params.put("budgetMin",
                            budgetMinText.getText().toString().replace(",", "").replace("₹", ""));
                }
            } catch (Exception e) {
                params.put("budgetMin",
                        budgetMinText.getText().toString().replace(",", "").replace("₹", ""));
                CrashLogger.logException(e);
            }

            try {
                if (budgetMaxText.getTag() != null && !budgetMaxText.getTag().toString().isEmpty()) {
                    params.put("budgetMax", budgetMaxText.getTag().toString());
                } else {
                    params.put("budgetMax",
                            budgetMaxText.getText().toString().replace(",", "").replace("₹", ""));
                }
            } catch (Exception e) {
                params.put("budgetMax",
                        budgetMaxText.getText().toString().replace(",", "").replace("₹", ""));
                CrashLogger.logException(e);
            }

            // The city key comes from the search data when present, otherwise from the app-wide
            // selected city.
            if (searchData != null) {
                params.put("city", searchData.getSelectedCity().getKeyWithNullCheck());
            } else {
                params.put("city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
            }

            if (weeklyRadio.isChecked()) {
                params.put("frequency", "Weekly");
            } else if (dailyRadio.isChecked()) {
                params.put("frequency", "Daily");
            }

            // The stored profile is used only when the user is logged in and the contact form is
            // hidden. Otherwise the typed name and email are sent, along with the picker's full
            // number with plus and its spaces removed.
            if (AppPreferences.isLoggedIn() && userDetailsContainer.getVisibility() == View.GONE) {
                params.put("name",  AppPreferences.getUserName());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("email", AppPreferences.getUserEmail());
            } else {
                params.put("name",  nameEdit.getText().toString());
                params.put("phone", countryCodePicker.getFullNumberWithPlus().trim().replace(" ", ""));
                params.put("email", emailEdit.getText().toString());
            }

            if (sourceType == 4) {
                params.put("requirementSource", "NB_STORIES");
            } else {
                params.put("requirementSource", "GET_ALERTS");
            }

            // Locality keys are merged last, and the free text is sent trimmed, possibly empty.
            params.putAll(buildLocalityParams());
            params.put("freeText", freeTextEdit.getText().toString().trim());

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return params;
    }

    /**
     * Appends with a comma when the key already exists, and skips only when the new value equals
     * the whole existing string. For example, "A" then "A" stays "A", while "A" then "B" becomes
     * "A,B".
     */
    private void addParam(Map<String, String> params, String key, String value) {
        if (params.containsKey(key)) {
            String existing = params.get(key);
            if (!value.equals(existing)) {
                params.put(key, existing + "," + value);
            }
        } else {
            params.put(key, value);
        }
    }

    // ======================== POST REQUIREMENT ========================


    private void submitSearch() {
        // Params are built at call time from the current UI, including when this runs after
        // returning from sign-up.
        Map<String, String> params = buildSearchParams();

        postRequirement(params);
    }

    /**
     * The progress dialog is cancelled in onError and, for string responses, in the finally block,
     * whatever the outcome.
     */
    private void postRequirement(final Map<String, String> params) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading...");
        pd.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public String getUrl() {
                return String.valueOf(ApiUrls.requirementAlertUrl);
            }

            @Override
            public Map<String, String> buildParams() {
                // The handler's base params are merged with the requirement params, and the
                // analytics event receives the merged map each time params are built.
                Map<String, String> postParams = super.buildParams();
                postParams.putAll(params);
                AppUtilities2.getInstance().sendAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_POST_UR_REQUIREMENTS,
                        "submit",
                        postParams
                );
                return postParams;
            }

            @Override
            public void onError(VolleyError error) {
                pd.cancel();
                AppUtilities2.getInstance().showToastAtOffset(
                        getString(R.string.some_error_occurred), getContext2(), 112);
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // statusCode defaults to 0, so a response without it counts as a failure.
                        if (jsonObject.optInt("statusCode", 0) == 200) {

                            // A guest whose post succeeds is treated as logged in: app flags,
                            // event bus notice, login preference, user info decoded from "data",
                            // signup event and auth refresh.
                            if (!AppPreferences.isLoggedIn()) {
                                AppController.getInstance().userLoggedIn = true;
                                EventBus.post(EventType.USER_LOGGED_IN);
                                AppPreferences.setLoginStatus(true);
                                AppController.getInstance().loginStateChanged = true;
                                User.decodeUserInfo(jsonObject.optJSONObject("data"));
                                com.selrezo.app.utilities.AppUtilities.INSTANCE.sendSignupSuccessEvent("ld_get_alert");
                                AuthApi.refreshAfterLogin();
                            }

                            // getJSONObject and getString throw when "otherParams" or
                            // "requirementId" is absent. Control then lands in the catch, which
                            // shows the generic error toast and opens no listing.
                            String requirementId = jsonObject
                                    .getJSONObject("otherParams")
                                    .getString("requirementId");

                            // The summary chip labels are read straight from the row in display
                            // order and handed to the listing screen.
                            ArrayList<String> myList = new ArrayList<>();
                            for (int i = 0; i < selectedFiltersLayout.getChildCount(); i++) {
                                String str = ((TextView) selectedFiltersLayout.getChildAt(i))
                                        .getText().toString();
                                myList.add(str);
                            }

                            final Intent intent = new Intent(
                                    NewCommercialPostYourRequirementActivity.this,
                                    RecommendedPropertyListingActivity.class);
                            intent.putExtra("REQUIREMENT_ID", requirementId);
                            intent.putStringArrayListExtra("CHILD_VIEWS_LIST", myList);
                            // Started for result. onActivityResult closes this screen when the
                            // listing returns any result other than 1001.
                            startActivityForResult(intent, RECOMMENDED_LISTING_REQUEST_CODE);

                            String message = getString(R.string.post_requirement_success);
                            AppUtilities2.getInstance().showToast(message, NewCommercialPostYourRequirementActivity.this, 0);

                        } else {
                            // The server's message is shown when non-empty, otherwise a generic
                            // failure text.
                            if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                                AppUtilities2.getInstance().showToastAtOffset(
                                        jsonObject.getString("message"),
                                        NewCommercialPostYourRequirementActivity.this, 112);
                            } else {
                                AppUtilities2.getInstance().showToastAtOffset(
                                        getString(R.string.request_failed_message),
                                        NewCommercialPostYourRequirementActivity.this, 112);
                            }
                        }
                    } else {
                        AppUtilities2.getInstance().showToastMessage(
                                getString(R.string.request_failed_message), getContext2());
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.some_error_occurred), getContext2(), 112);
                } finally {
                    pd.cancel();
                }
            }
        }.postFormForString(1);
    }

    // ======================== CONTACT / SIGN-UP ========================


    private void setPropertyTypesSelected(boolean isSelected) {
        // Changes the views' selected state, not their checked state, so checks and parameters are
        // unaffected.
        for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
            propertyTypeLayout.getChildAt(i).setSelected(isSelected);
        }
    }

    private void setSaleMoveInSelected(boolean isSelected) {
        rent3MonthsRadio.setSelected(isSelected);
        rent6MonthsRadio.setSelected(isSelected);
        rent12MonthsRadio.setSelected(isSelected);
        saleDatePickRadio.setSelected(isSelected);
    }

    /**
     * Covers the three fixed rent options but not the date-pick radio.
     */
    private void setRentMoveInSelected(boolean isSelected) {
        immediateRadio.setSelected(isSelected);
        within7DaysRadio.setSelected(isSelected);
        within30DaysRadio.setSelected(isSelected);
    }

    /**
     * updateSubmitState runs first and has UI side effects when no locality is chosen. Contact
     * details are checked only if it passes.
     */
    private boolean isFormValid() {
        if (!updateSubmitState()) return false;
        return isContactValid();
    }

    /**
     * Applies only to a guest whose contact form is visible. The first failing field gets focus
     * and a toast, and checking stops there. The order is name, email pattern, empty phone,
     * numeric and not "0000000000", then exactly ten digits when the country code is 91. Only that
     * last check uses setError and arms the phone watcher.
     */
    private boolean isContactValid() {
        if (!AppPreferences.isLoggedIn() && userDetailsContainer.getVisibility() == View.VISIBLE) {

            if (TextUtils.isEmpty(nameEdit.getText())) {
                nameEdit.requestFocus();
                AppUtilities2.getInstance().showToastAtOffset("Please enter your name", this, 112);
                return false;
            }
            if (TextUtils.isEmpty(emailEdit.getText()) ||
                    !Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()) {
                emailEdit.requestFocus();
                AppUtilities2.getInstance().showToastAtOffset("Please enter valid email", this, 112);
                return false;
            }
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                phoneEdit.requestFocus();
                AppUtilities2.getInstance().showToastAtOffset("Please enter your phone number", this, 112);
                return false;
            }
            if (!AppUtilities2.isNumeric(phoneEdit.getText().toString().trim()) ||
                    phoneEdit.getText().toString().trim().equals("0000000000")) {
                phoneEdit.requestFocus();
                AppUtilities2.getInstance().showToastAtOffset("Please enter valid phone number", this, 112);
                return false;
            }
            if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91") &&
                    phoneEdit.getText().toString().trim().length() != 10) {
                phoneEdit.setError(getString(R.string.enter_valid_phone_number));
                phoneEdit.requestFocus();
                addPhoneWatcher();
                return false;
            }
        }
        return true;
    }

    /**
     * Once armed, it rechecks on every edit. An empty phone or any length other than ten keeps the
     * error and focus, and exactly ten clears it. The country picker listener removes it again.
     */
    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneEdit.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                phoneEdit.setError(getString(R.string.enter_valid_phone_number));
                phoneEdit.requestFocus();
            } else if (phoneEdit.getText().toString().trim().length() != 10) {
                phoneEdit.setError(getString(R.string.enter_valid_phone_number));
                phoneEdit.requestFocus();
            } else {
                phoneEdit.setError(null);
            }
        }
    };

    private void addPhoneWatcher() {
        phoneEdit.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * Guest path: queries the account-check URL built from the full number with plus. Status 10003
     * sends the user to sign-up, and any other parsed status posts the requirement directly. An
     * empty response only dismisses the dialog.
     */
    private void submitRequirement() {
        final ProgressDialog pd = new ProgressDialog(this);

        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.accountUrl
                        + countryCodePicker.getFullNumberWithPlus() + "/check";
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        final JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("statusCode", 0) == 10003) {

                            // The preference chooses between two sign-up flows. Both return under
                            // LOGIN_REQUEST_CODE, and RESULT_OK then posts the requirement.
                            if (AppPreferences.isSignupV2()) {
                                Intent intent = new Intent(NewCommercialPostYourRequirementActivity.this,
                                        NBSingleSignUpFlowActivity.class);
                                intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.POST_YOUR_PROPERTY);
                                intent.putExtra("countryCode", countryCodePicker.getSelectedCountryCodeAsInt());
                                intent.putExtra("phone", phoneEdit.getText().toString().trim());
                                intent.putExtra("email", emailEdit.getText().toString().trim());
                                intent.putExtra("name", nameEdit.getText().toString().trim());
                                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("user_mobile", phoneEdit.getText().toString());
                                AppUtilities2.getInstance().openSignupForResult(
                                        NewCommercialPostYourRequirementActivity.this, LOGIN_REQUEST_CODE, bundle);
                            }
                        } else {
                            submitSearch();
                        }

                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                } finally {
                    try {
                        pd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.postFormForString(0);
    }

    // ======================== UI SETUP ========================

    private void bindViews() {
        // The setup helpers called below read productType, sourceType and searchData, so onCreate
        // sets those fields before calling this.
        scrollView = findViewById(R.id.scroll_view);
        localityInput = findViewById(R.id.et_locality);

        rentMoveInGroup = findViewById(R.id.rent_move_in_group);
        within7DaysRadio = findViewById(R.id.within_7_days_radio);
        within30DaysRadio = findViewById(R.id.within_30_days_radio);
        immediateRadio = findViewById(R.id.immediate_radio);
        rentDatePickRadio = findViewById((R.id.move_in_date));
        saleMoveInGroup = findViewById(R.id.sale_move_in_group);
        rent3MonthsRadio = findViewById(R.id.rent_3_months_btn);
        rent6MonthsRadio = findViewById(R.id.rent_6_months_btn);
        rent12MonthsRadio = findViewById(R.id.rent_12_months_btn);
        saleDatePickRadio = findViewById(R.id.move_in_date_sale);

        budgetSeekBar = findViewById(R.id.range_seek_bar);
        budgetMinText = findViewById(R.id.tv_min_value);
        budgetMaxText = findViewById(R.id.tv_max_value);
        weeklyRadio = findViewById(R.id.weekly_radio);
        dailyRadio = findViewById(R.id.daily_radio);

        backButton = findViewById(R.id.iv_back);
        selectedFiltersLayout = findViewById(R.id.selected_filters_container);
        advancedFiltersToggle = findViewById(R.id.btn_advanced_filters);
        advancedFiltersContainer = findViewById(R.id.advanced_filters_container);
        submitButton = findViewById(R.id.submit_requirement_btn);
        rentFiltersContainer = findViewById(R.id.rent_filters_container);
        saleFiltersContainer = findViewById(R.id.sale_filters_container);
        loadingBar = findViewById(R.id.place_prediction_progress_bar);
        localityChipsLayout = findViewById(R.id.locality_chips_layout);

        propertyTypeLayout = findViewById(R.id.property_type_containter);
        localityTypeLayout = findViewById(R.id.locality_type_conatiner);
        localityTypeLabel = findViewById(R.id.locality_type_label);

        extraFlowLayout = findViewById(R.id.extra);
        publicParkingBox = findViewById(R.id.public_parking_checkbox);
        reservedParkingBox = findViewById(R.id.reserved_parking_checkbox);
        notFurnishedBox = findViewById(R.id.not_furnished_btn);
        fullyFurnishedBox = findViewById(R.id.fully_furnished_btn);
        semiFurnishedBox = findViewById(R.id.semi_furnished_btn);

        userDetailsContainer = findViewById(R.id.user_details_container);
        emailEdit = findViewById(R.id.et_email);
        nameEdit  = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_mobile);
        countryCodePicker = findViewById(R.id.country_code_holder);
        countryCodePicker.setExcludedCountries("aq");
        countryCodePicker.registerCarrierNumberEditText(phoneEdit);

        // A stored mobile starting with "+91" sets the app-wide country code to "91". The length
        // filter below is chosen from the picker's selected code, not from this.
        if (AppPreferences.getUserMobile().startsWith("+91")) {
            AppController.getInstance().countryCode = "91";
        }

        // The limit is 13 characters for code 91 and 16 otherwise. The country change listener
        // later uses 10 for 91.
        if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }

        selectedFiltersLayout.removeAllViews();

        // Property types are loaded before locality types because the latter come from the boxes
        // just checked. refreshLocalityTypeChips(true) reads searchData without a null check, but
        // without search data no property box is checked, so no locality chip is built and that
        // read is never reached.
        setupLocalityAdapter();
        applyBudgetRange();
        loadPropertyTypes();
        refreshLocalityTypeChips(true);

        advancedFiltersToggle.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The free text views are bound last, and bindListeners uses them, so it must run after
        // this method.
        freeTextEdit = findViewById(R.id.free_text_edit_text);
        charCountText = findViewById(R.id.tv_length);
    }

    private void applyBudgetRange() {
        // The selected range comes from search data except for source 4. The absolute range is 0
        // to 87 for 205 and 0 to 71 for 206, and other product types keep the bar's defaults.
        if (searchData != null && sourceType != 4) {
            budgetSeekBar.setSelectedMinValue(searchData.getMinValue());
            budgetSeekBar.setSelectedMaxValue(searchData.getMaxValue());
        }

        if (productType == 205) {
            budgetSeekBar.setAbsoluteRange(0, 87);
            budgetMinText.setText(
                    AppUtilities2.formatRupeesWithDecimal(Double.parseDouble("0")));
            budgetMaxText.setText(
                    AppUtilities2.formatRupeesWithDecimal(Double.parseDouble("10000000")));
            if (searchData != null) {
                // Search data that spans the whole range clears the flag, so an untouched budget
                // shows no chip. Without search data the flag keeps its value.
                if (searchData.getMinValue() == 0 && searchData.getMaxValue() == 87) {
                    budgetFilterChanged = false;
                } else {
                    budgetFilterChanged = true;
                }
            }
        } else if (productType == 206) {
            budgetSeekBar.setAbsoluteRange(0, 71);
            budgetMinText.setText(
                    PriceFormatter.formatDouble(Double.parseDouble("0")));
            budgetMaxText.setText(
                    PriceFormatter.formatDouble(Double.parseDouble("1000000000")));
            if (searchData != null) {
                if (searchData.getMinValue() == 0 && searchData.getMaxValue() == 71) {
                    budgetFilterChanged = false;
                } else {
                    budgetFilterChanged = true;
                }
            }
        }
    }

    private void setupLocalityAdapter() {
        localityInput.setInputType(524432);

        // The drop-down spans the screen width and the field is handed the loading bar. The
        // adapter is scoped to the city from search data or preferences, the same city
        // isLocalityInCity tests against.
        localityInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        localityInput.setLoadingIndicator(loadingBar);

        PlaceAutocompleteAdapter adapter;
        if (searchData != null) {
            adapter = new PlaceAutocompleteAdapter(
                    this, R.layout.item_place_auto_complete, "commercial-pyr",
                    searchData.getSelectedCity());
        } else {
            adapter = new PlaceAutocompleteAdapter(
                    this, R.layout.item_place_auto_complete, "commercial-pyr",
                    AppPreferences.getSelectedCity());
        }
        localityInput.setAdapter(adapter);
    }

    /**
     * The point must lie inside the selected city's origin bounds. The city comes from the same
     * source setupLocalityAdapter uses.
     */
    private boolean isLocalityInCity(LocalityObjForSearch locality) {
        LatLng inputLatLng = new LatLng(locality.getLatitude(), locality.getLongitude());
        boolean contain = (searchData != null
                ? searchData.getSelectedCity()
                : AppPreferences.getSelectedCity()).getOriginBounds().contains(inputLatLng);
        CrashLogger.logVerbose(logTag, "input lat: "+locality.getLatitude()+" lng: "+locality.getLongitude()+" result: "+contain);
        return contain;
    }

    /**
     * Rebuilds the locality chip row from the map. It is used after a removal through a summary
     * chip and after restoring from search data.
     */
    private void refreshLocalityChips() {
        localityChipsLayout.removeAllViews();
        for (LocalityObjForSearch locality : selectedLocalities.values()) {
            addLocalityChip(locality, locality.getPlaceId());
        }
    }

    /**
     * Takes the union of locality types for every checked property type. The product type comes
     * from search data, or else 205 means RENT and anything else BUY. A set holds them, so
     * iteration order is the set's, not the config order. The row is rebuilt, so earlier checks
     * are lost. With true, a box is pre-checked when its key is in the search data's property map,
     * and the label is hidden when no boxes result.
     */
    private void refreshLocalityTypeChips(boolean acceptBooleanFromSearchData) {
        Set<ConfigItem> localityTypes = new HashSet<>();

        for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
            CheckBox cb = (CheckBox) propertyTypeLayout.getChildAt(i);

            if (cb.isChecked()) {
                ConfigItem type = (ConfigItem) cb.getTag();
                localityTypes.addAll(AppPreferences.getLocalityTypes(type,
                        searchData!=null && searchData.getProductType()!=null
                                ? searchData.getProductType()
                                : (productType == 205
                                ? PropertyItem.ProductType.COMMERCIAL_RENT
                                : PropertyItem.ProductType.COMMERCIAL_BUY)).toEntryList());
            }
        }

        localityTypeLayout.removeAllViews();
        for (ConfigItem type : localityTypes) {
            CheckBox cb = (CheckBox) LayoutInflater.from(this)
                    .inflate(R.layout.post_requirement_property_type, localityTypeLayout, false);

            cb.setText(type.getLabel());
            cb.setTag(type);
            if (acceptBooleanFromSearchData && searchData.getCommercialPropertyMap() != null && searchData.getCommercialPropertyMap()
                    .containsKey(type.getKey())) {
                cb.setChecked(true);
            }
            cb.setOnCheckedChangeListener(checkedChangeListener);
            localityTypeLayout.addView(cb);
        }

        if (localityTypeLayout.getChildCount() > 0) {
            localityTypeLabel.setVisibility(View.VISIBLE);
        } else {
            localityTypeLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Lists property types for the product type and pre-checks those whose key is in the search
     * data's property map. A failure is logged and leaves whatever boxes were added before it.
     */
    private void loadPropertyTypes() {
        try {
            propertyTypeLayout.removeAllViews();
            List<ConfigItem> propertyTypes = AppPreferences.
                    getPropertyTypes(searchData!=null && searchData.getProductType()!=null
                            ? searchData.getProductType()
                            : (productType == 205
                            ? PropertyItem.ProductType.COMMERCIAL_RENT
                            : PropertyItem.ProductType.COMMERCIAL_BUY))
                    .toEntryList();

            for (ConfigItem type : propertyTypes) {
                CheckBox cb = (CheckBox) LayoutInflater.from(this)
                        .inflate(R.layout.post_requirement_property_type, propertyTypeLayout, false);

                cb.setText(type.getLabel());
                cb.setTag(type);
                if (searchData!=null && searchData.getCommercialPropertyMap()!=null && searchData.getCommercialPropertyMap().containsKey(type.getKey())) {
                    cb.setChecked(true);
                }
                cb.setOnCheckedChangeListener(checkedChangeListener);
                propertyTypeLayout.addView(cb);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Shows the rent or sale filters by product type. For a logged-in user it hides the contact
     * form and fills it from preferences. The form's visibility then decides which path
     * isContactValid and buildSearchParams take.
     */
    private void updateUserDetailsVisibility() {
        if (productType == 205) {
            rentFiltersContainer.setVisibility(View.VISIBLE);
            saleFiltersContainer.setVisibility(View.GONE);
        } else {
            saleFiltersContainer.setVisibility(View.VISIBLE);
            rentFiltersContainer.setVisibility(View.GONE);
        }

        if (AppPreferences.isLoggedIn()) {
            userDetailsContainer.setVisibility(View.GONE);
            phoneEdit.setText(AppPreferences.getUserMobile());
            nameEdit.setText(AppPreferences.getUserName());
            emailEdit.setText(AppPreferences.getUserEmail());
        } else {
            userDetailsContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns validity and sets the submit button's enabled state and alpha to match. A missing
     * locality also opens the filters, highlights and focuses the input, scrolls to it and shows
     * the keyboard. Because this runs on most control changes, that can happen on any change while
     * no locality is chosen.
     */
    private boolean updateSubmitState() {
        boolean isValid = true;

        if (localityChipsLayout.getChildCount() == 0) {
            isValid = false;
            advancedFiltersContainer.setVisibility(View.VISIBLE);
            localityInput.setBackgroundResource(R.drawable.rectangle_tertiary_border);
            localityInput.requestFocus();
            scrollView.smoothScrollTo(0, advancedFiltersContainer.getTop());
            showKeyboard(localityInput);
        }

        // Sync toggle label
        if (advancedFiltersContainer.getVisibility() == View.VISIBLE) {
            advancedFiltersToggle.setText("Hide Filters");
        } else {
            advancedFiltersToggle.setText("Advanced Filters");
        }

        // A move-in choice is required only for 205; the sale move-in group is optional.
        if (productType == 205
                && rentMoveInGroup.getCheckedRadioButtonId() == -1) {
            isValid = false;
        }

        // Furnishing is required only while the furnishing boxes are visible.
        if (fullyFurnishedBox.getVisibility() == View.VISIBLE &&
                !notFurnishedBox.isChecked() &&
                !fullyFurnishedBox.isChecked() &&
                !semiFurnishedBox.isChecked()) {
            isValid = false;
        }

        // Once any checked box is seen, the flag becomes false and stays false, because the first
        // branch needs it still true. For [unchecked, checked, unchecked] it goes true, false,
        // false. An empty layout leaves it true, so the form is invalid.
        boolean noPropertyTypeSelected = true;
        for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
            CheckBox cb = (CheckBox) propertyTypeLayout.getChildAt(i);
            if (noPropertyTypeSelected && !cb.isChecked()) {
                noPropertyTypeSelected = true;
            } else {
                noPropertyTypeSelected = false;
            }
        }

        if (noPropertyTypeSelected) {
            isValid = false;
        }

        if (isValid) {
            submitButton.setAlpha(1.0f);
            submitButton.setEnabled(true);
        } else {
            submitButton.setAlpha(0.5f);
            submitButton.setEnabled(false);
        }

        return isValid;
    }

    private void bindListeners() {
        // Move-in radios, parking and furnishing get the shared listener here. Property and
        // locality boxes get it when they are created.
        immediateRadio.setOnCheckedChangeListener(checkedChangeListener);
        within7DaysRadio.setOnCheckedChangeListener(checkedChangeListener);
        within30DaysRadio.setOnCheckedChangeListener(checkedChangeListener);
        rentDatePickRadio.setOnCheckedChangeListener(checkedChangeListener);
        rent3MonthsRadio.setOnCheckedChangeListener(checkedChangeListener);
        rent6MonthsRadio.setOnCheckedChangeListener(checkedChangeListener);
        rent12MonthsRadio.setOnCheckedChangeListener(checkedChangeListener);
        saleDatePickRadio.setOnCheckedChangeListener(checkedChangeListener);
        publicParkingBox.setOnCheckedChangeListener(checkedChangeListener);
        reservedParkingBox.setOnCheckedChangeListener(checkedChangeListener);
        notFurnishedBox.setOnCheckedChangeListener(checkedChangeListener);
        semiFurnishedBox.setOnCheckedChangeListener(checkedChangeListener);
        fullyFurnishedBox.setOnCheckedChangeListener(checkedChangeListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                AppUtilities2.getInstance().hideKeyboard(NewCommercialPostYourRequirementActivity.this);
            }
        });

        // Flips the filters container along with its label and arrow icon. updateSubmitState later
        // syncs only the label.
        advancedFiltersToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advancedFiltersContainer.getVisibility() == View.VISIBLE) {
                    advancedFiltersContainer.setVisibility(View.GONE);
                    advancedFiltersToggle.setText("Advanced Filters");
                    advancedFiltersToggle.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_arrow_down_small_double_3, 0);
                } else {
                    advancedFiltersContainer.setVisibility(View.VISIBLE);
                    advancedFiltersToggle.setText("Hide Filters");
                    advancedFiltersToggle.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_arrow_up_blue, 0);
                }
            }
        });

        rentMoveInGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The date radio's text resets to "Pick a date" unless it is the checked option.
                // Clearing the group (checkedId -1) resets it too.
                if (checkedId != rentDatePickRadio.getId()
                        || (checkedId == rentDatePickRadio.getId()
                        && !rentDatePickRadio.isChecked())) {
                    rentDatePickRadio.setText("Pick a date");
                }
                setRentMoveInSelected(false);
                updateSubmitState();
            }
        });

        // Every tap opens the picker, even when a date is already checked, and the tag routes the
        // result to the rent group.
        rentDatePickRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerFragment().show(getSupportFragmentManager(), "date_picker_rent");
            }
        });

        saleMoveInGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != saleDatePickRadio.getId()
                        || (checkedId == saleDatePickRadio.getId()
                        && !saleDatePickRadio.isChecked())) {
                    saleDatePickRadio.setText("Pick a date");
                }
                setSaleMoveInSelected(false);
                updateSubmitState();
            }
        });

        saleDatePickRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerFragment().show(getSupportFragmentManager(), "date_picker_sale");
            }
        });

        localityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing switches back to the filled background after updateSubmitState set the
                // bordered one.
                localityInput.setBackgroundResource(R.drawable.rectangle_tertiary_filled);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        localityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is unfocusable only after the third locality, so a tap then explains
                // the limit.
                if (!v.isFocusable() || !v.isFocusableInTouchMode()) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.only_three_locality_commercial_message),
                            getApplicationContext(), 112);
                }
            }
        });

        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The tapped prediction is geocoded before a locality is built from it. The place
                // id becomes the map key and the primary text becomes the chip label.
                final NBAutoCompletePrediction item = (NBAutoCompletePrediction)
                        adapter.getItemAtPosition(position);

                CrashLogger.logError(logTag, "onItemClick str " + item.getFullText(null));

                final ProgressDialog progressDialog = new ProgressDialog(NewCommercialPostYourRequirementActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();

                // Coordinates are resolved before adding, and the dialog cannot be cancelled until
                // then. onFailure adds nothing.
                AppUtilities2.geocodePlacePrediction(item, new AppUtilities2.GeocodeCallback() {
                    @Override
                    public void onCoordinates(double lat, double lon) {
                        super.onCoordinates(lat, lon);
                        if (progressDialog != null && !isFinishing()) {
                            progressDialog.dismiss();
                        }

                        LocalityObjForSearch locality = new LocalityObjForSearch();
                        locality.setPlaceId(item.getPlaceId());
                        locality.setLatitude(lat);
                        locality.setLongitude(lon);
                        locality.setText(item.getPrimaryText());
                        locality.setSearchToken(item.getFullText());
                        locality.setShowMap(false);

                        // addLocality can still reject the result (duplicate, outside the city,
                        // cap reached, blacklisted) after the coordinates arrive.
                        addLocality(locality, item.getPlaceId());
                    }

                    @Override
                    public void onFailure() {
                        if (progressDialog != null && !isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

                // The query is cleared at once, before geocoding finishes.
                localityInput.setText(null);
            }
        });

        budgetSeekBar.setOnRangeSeekBarChangeListener(
                new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(
                            RangeSeekBar<?> bar, String minValue, String maxValue) {
                        // Values arrive as strings and are parsed as doubles. 205 uses rupee
                        // formatting with decimals and other types use PriceFormatter, while the
                        // tags keep the raw strings.
                        if (productType == 205) {
                            budgetMinText.setText(
                                    AppUtilities2.formatRupeesWithDecimal(Double.parseDouble(minValue)));
                            budgetMinText.setTag(minValue);
                            budgetMaxText.setText(
                                    AppUtilities2.formatRupeesWithDecimal(Double.parseDouble(maxValue)));
                            budgetMaxText.setTag(maxValue);
                        } else {
                            budgetMinText.setText(
                                    PriceFormatter.formatDouble(Double.parseDouble(minValue)));
                            budgetMinText.setTag(minValue);
                            budgetMaxText.setText(
                                    PriceFormatter.formatDouble(Double.parseDouble(maxValue)));
                            budgetMaxText.setTag(maxValue);
                        }
                        budgetFilterChanged = true;
                        refreshSelectedFilters();
                    }
                });

        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // A country change removes the phone watcher and clears the error. The watcher is
                // re-armed only when the ten-digit check fails again.
                phoneEdit.removeTextChangedListener(phoneTextWatcher);
                AppController.getInstance().countryCode = countryCodePicker.getSelectedCountryCode();

                if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                    phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else {
                    phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                }
                phoneEdit.setError(null);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user posts directly, while a guest first goes through the account
                // check.
                if (!isFormValid()) return;

                if (AppPreferences.isLoggedIn()) {
                    submitSearch();
                } else {
                    submitRequirement();
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A pasted "+91" is stripped out. setText fires this watcher again, but the new
                // text no longer contains "+91", so it stops there.
                if (s.toString().contains("+91")) {
                    phoneEdit.setText(s.toString().replace("+91", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        freeTextEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down ENTER is consumed; it hides the keyboard, so that key inserts no
                // newline.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    com.selrezo.app.utilities.AppUtilities.hideKeyboard(
                            getApplicationContext(), freeTextEdit);
                    return true;
                }
                return false;
            }
        });

        freeTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int characterCount = s.toString()
                        .replace(" ", "")
                        .replace("\n", "")
                        .trim()
                        .length();
                int lines = s.toString().length() - characterCount;

                if (characterCount == 0) {
                    freeTextEdit.setSelection(0);
                    freeTextEdit.setHint(R.string.requirement_hint_commercials);
                    charCountText.setText(R.string.max_char_limit);
                } else if (characterCount <= 240) {
                    // Whitespace does not count towards the 240 character limit
                    InputFilter[] filters = {
                            new InputFilter.LengthFilter(240 + lines)
                    };
                    freeTextEdit.setFilters(filters);
                    charCountText.setText(characterCount + "/240");
                }
            }
        });

        freeTextEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the multi-line field scroll inside the ScrollView: parent interception is
                // disallowed while touching and allowed again on finger up. Returning false keeps
                // the view's normal touch handling.
                if (v.getId() == R.id.free_text_edit_text) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    // ======================== RESTORE FROM SEARCH DATA ========================

    private void restoreFromSearchData() {
        // Only sources 1, 2 and 4 restore. Listeners are already bound, so each setChecked below
        // runs checkedChangeListener and updateSubmitState.
        if (sourceType == 1 || sourceType == 2 || sourceType == 4) {
            if (searchData == null) return;

            if (searchData.getLocalityMap() != null
                    && searchData.getLocalityMap().size() > 0) {
                // The map is replaced by a copy in the search data's order, then the locality chip
                // row is rebuilt from it.
                selectedLocalities = new LinkedHashMap<>(searchData.getLocalityMap());
                refreshLocalityChips();
            }

            if (searchData.getCommercialPropertyMap() != null
                    && searchData.getCommercialPropertyMap().size() > 0) {

                // Each move-in option is restored when its key is present in the search data's
                // property map.
                if (searchData.getCommercialPropertyMap().containsKey("within_7_days")) {
                    within7DaysRadio.setChecked(true);
                }
                if (searchData.getCommercialPropertyMap().containsKey("immediate")) {
                    immediateRadio.setChecked(true);
                }
                if (searchData.getCommercialPropertyMap().containsKey("within_30_days")) {
                    within30DaysRadio.setChecked(true);
                }

                // Each parking box is set from its own key, which unchecks it when the key is
                // absent. PUBLIC_RESERVED then checks both.
                reservedParkingBox.setChecked(
                        searchData.getCommercialPropertyMap().containsKey("RESERVED"));
                publicParkingBox.setChecked(
                        searchData.getCommercialPropertyMap().containsKey("PUBLIC"));

                if (searchData.getCommercialPropertyMap().containsKey("PUBLIC_RESERVED")) {
                    publicParkingBox.setChecked(true);
                    reservedParkingBox.setChecked(true);
                }

                // The FURNISHING value is matched by substring, so one value can check more than
                // one box.
                if (searchData.getCommercialPropertyMap().containsKey("FURNISHING")) {
                    if (searchData.getCommercialPropertyMap().get("FURNISHING")
                            .contains("FULL")) {
                        fullyFurnishedBox.setChecked(true);
                    }
                    if (searchData.getCommercialPropertyMap().get("FURNISHING")
                            .contains("SEMI")) {
                        semiFurnishedBox.setChecked(true);
                    }
                    if (searchData.getCommercialPropertyMap().get("FURNISHING")
                            .contains("NOT")) {
                        notFurnishedBox.setChecked(true);
                    }
                }

                // Budget is restored only inside this block. Setting both tags makes the budget
                // chip and the parameters use the restored values.
                budgetSeekBar.setSelectedMinValue(searchData.getMinValue());
                budgetSeekBar.setSelectedMaxValue(searchData.getMaxValue());
                budgetMinText.setTag(
                        RangeSeekBar.getFormattedRangeValues(
                                String.valueOf(searchData.getMinValue()), false, false));
                budgetMaxText.setTag(
                        RangeSeekBar.getFormattedRangeValues(
                                String.valueOf(searchData.getMaxValue()), false, false));
            }
            refreshSelectedFilters();
        }
    }

    // ======================== LIFECYCLE ========================

    private void buildApiClient() {
        // Built only once. onStart calls the client directly, so onCreate must build it first.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    /**
     * Suspension and failure only hide the loading bar; nothing here retries.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailed(ConnectionResult error) {
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful sign-up posts the current form. The listing screen closes this one unless
        // it returns 1001. A cancelled sign-up leaves the screen as it is.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            submitSearch();
        } else if (requestCode == RECOMMENDED_LISTING_REQUEST_CODE
                && resultCode != 1001) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_post_your_requirement_new);

        // Source defaults to 0. Type defaults to the app-wide product type and is written back, so
        // the app follows this screen's type.
        sourceType   = getIntent().getIntExtra("source", 0);
        productType  = getIntent().getIntExtra("type",
                AppController.getInstance().productType);

        AppController.getInstance().productType = productType;

        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
        }

        // The order matters: the client is built before onStart, views are bound before listeners,
        // and listeners are attached before restoring, so restored checks update chips and the
        // submit state.
        buildApiClient();
        bindViews();
        updateUserDetailsVisibility();
        bindListeners();
        restoreFromSearchData();
    }


    @Override
    protected String getScreenName() {
        return "NewCommercialPostYourRequirementActivity";
    }

    // ======================== PUBLIC ENTRY POINTS ========================

    /** Launch without search data. */
    public static void launch(Context context, int sourceType, int productType) {
        // Carries only source and type, so searchData stays null and fallbacks to preferences
        // apply.
        Intent intent = new Intent(context, NewCommercialPostYourRequirementActivity.class);
        intent.putExtra("source", sourceType);
        intent.putExtra("type",   productType);
        context.startActivity(intent);
    }

    /** Launch pre-filled from a search result. */
    public static void launchWithSearchData(Context context, int sourceType, int productType,
                                            PropertySearchData searchData) {
        Intent intent = new Intent(context, NewCommercialPostYourRequirementActivity.class);
        intent.putExtra("source", sourceType);
        intent.putExtra("type",   productType);
        intent.putExtra("property_search_data", searchData);
        context.startActivity(intent);
    }

    /** Launch pre-filled from a search result without passing a product type. */
    public static void launchFromSearch(Context context, int sourceType, PropertySearchData searchData) {
        // No type extra is sent, so productType falls back to AppController's current value.
        Intent intent = new Intent(context, NewCommercialPostYourRequirementActivity.class);
        intent.putExtra("source", sourceType);
        intent.putExtra("property_search_data", searchData);
        context.startActivity(intent);
    }

    private void showKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up for the view. updateSubmitState uses it to prompt for a
        // locality.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
