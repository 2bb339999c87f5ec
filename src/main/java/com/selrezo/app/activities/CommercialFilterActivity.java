/*
 * Collects commercial search filters and one to three search localities, or metro stations, and
 * writes them back into a PropertySearchData. onCreate reads the search data, then findViews3
 * builds the widgets and restores saved localities, setupListeners and setupSectionClicks wire the
 * handlers, and restoreFiltersFromSearchData sets each checkbox from the commercial property map.
 * Localities come from place autocomplete, recent searches, nearby suggestions or the device
 * location. All of them pass through addLocalityWithDuplicateCheck into selectedLocalities, and
 * each one added starts a fetch of nearby suggestions. Metro mode swaps the locality chips for
 * station chips whose list lives in MetroHelper. On Apply, collectPropertyFilters,
 * buildSearchFilterString and collectSelectedLocalities run in that order, and much of the result
 * is also copied into the AppController singleton.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.adapters.RecentSearchAdapter;
import com.selrezo.app.adapters.TextListAdapter;
import com.selrezo.app.fragments.SearchSwitchBottomSheet;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.models.SpinnerKeyValueItem;
import com.selrezo.app.models.metro.station.MetroStation;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.ConfigItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LocalityClearer;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ViewUtilsKt;
import com.rdapps.flowlayouts.FlowLayout;

import app.contacts.LocalDatabase;
import com.selrezo.app.receivers.ConnectivityReceiver;
import serialization.LogDumper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen for commercial listings. It needs a PropertySearchData in the
 * "property_search_data" extra, edits it, and returns it in the same extra with result code 1 when
 * Apply succeeds. listingType 205 is the rent flow and 206 the buy flow: 205 uses the rent city
 * list, rent limits and "Rent Range" label, and 206 the price ones.
 */
public class CommercialFilterActivity extends ToolbarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ConnectivityReceiver.ConnectivityListener,
        CompoundButton.OnCheckedChangeListener, RangeSeekBar.OnRangeSeekBarChangeListener<Number>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Used as the tag for CrashLogger output and as the "source" value in the permission analytics
     * events.
     */
    private static final String LOG_TAG = "CommercialFilterActivity";

    TextView applyButton;
    private TextView metroLabel;
    private Spinner floorMaxSpinner;
    private TextView localityLabel;
    private RelativeLayout metroToggle;
    private View chipSectionView;
    private RelativeLayout localityToggle;
    private ChipGroup chipGroup;
    private RelativeLayout sectionLayout;
    /**
     * True from showMetroMode until showLocalityMode. It decides whether a tap on the search box
     * opens metro search, whether Apply merges metro stations into the localities, and which toast
     * Apply shows when nothing is selected.
     */
    private boolean isMetroMode;
    private Spinner floorMinSpinner;
    private Button connectButton;
    private ConstraintLayout floorCustomLayout;

    private Spinner citySpinner;
    /**
     * Updated by the area seek bar callback. The area label is built from the values passed to
     * that callback, not from these fields.
     */
    String minAreaValue = "0";
    String maxAreaValue = "10000";

    /**
     * Set from searchData in onCreate and again by the city spinner listener. isWithinCityBounds
     * reads its bounds and onResume reads its name, so it must not be null once onCreate has run.
     */
    private City selectedCity;
    /**
     * Read from the launching intent. When true, refreshMetroVisibility switches to metro mode
     * once for a supported city.
     */
    private boolean openedFromMapView;
    private ProgressDialog progressDialog;
    private TextView areaLabel;
    private TextView budgetLabel;
    private TextView buildingTypeHeader;
    private CheckBox publicCheck;
    private CheckBox reservedCheck;
    private CheckBox publicReservedCheck;
    private CheckBox nearbyCheck;
    private CheckBox withPicsCheck;
    private CheckBox powerBackupCheck;
    private CheckBox liftCheck;
    private CheckBox underConstructionCheck;
    private CheckBox lessThanYearCheck;
    private CheckBox oneToFiveYearsCheck;
    private CheckBox fiveToTenYearsCheck;
    private CheckBox moreThanTenYearsCheck;
    private CheckBox groundFloorCheck;
    private CheckBox floor1to3Check;
    private CheckBox floor4to6Check;
    private CheckBox floor7to9Check;
    private CheckBox floor10PlusCheck;
    private CheckBox customFloorCheck;
    private LinearLayout localityChipsLayout;
    private CheckBox fullyFurnishedCheck;
    private CheckBox semiFurnishedCheck;
    private CheckBox notFurnishedCheck;
    private FlowLayout localityFlow;
    /**
     * DecimalFormat groups by the interval after the last separator, so this pattern groups by
     * threes. For example, 1000000000 formats as "1,000,000,000".
     */
    NumberFormat numberFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    private FlowLayout propertyTypeFlow;
    private FlowLayout buildingTypeFlow;
    private RangeSeekBar<Number> budgetSeekBar;
    private RangeSeekBar<Number> areaSeekBar;
    private CheckBox immediateCheck;
    private CheckBox within15DaysCheck;
    private CheckBox within30DaysCheck;
    private CheckBox after30DaysCheck;
    private ArrayAdapter<String> cityAdapter;
    private ScrollView scrollView;

    private AutoCompleteTextViewWithRecentSearch localitySearch;
    private RelativeLayout noInternetBanner;
    private RelativeLayout overlayContainer;
    private ImageView backButton;
    private LayoutInflater layoutInflater;
    private ImageView clearSearchButton;
    private ImageView resetButton;
    ConstraintLayout nearbyContainer;
    private Map<String, String> paramMap = new HashMap<>();
    private LinearLayout containerLayout, metroRow;
    RecyclerView nearbyRecycler;
    /**
     * The floor spinners are backed by these same lists, so a spinner position indexes straight
     * into them in collectPropertyFilters, in restoreFiltersFromSearchData and on Apply.
     */
    private List<SpinnerKeyValueItem> minFloorItems = AppUtilities2.getFloorOptions();
    private List<SpinnerKeyValueItem> maxFloorItems = AppUtilities2.getClassLevelItems();
    /**
     * True while the RecentSearchAdapter is attached. onItemClick then reads recentSearches by
     * position instead of treating the item as a place prediction.
     */
    private boolean isShowingRecentSearches = false;
    private ArrayList<RecentSearchItem> recentSearches;
    private TextListAdapter nearbyAdapter;
    private PropertySearchData searchData;
    private ConnectivityReceiver connectivityReceiver;
    private List<String> cityNames = new ArrayList<>();
    private GoogleApiClient locationClient;
    private Location currentLocation;
    /**
     * Set when connectLocationClient starts a connection. onConnected then calls
     * connectLocationClient again, which now goes on to the permission and location step.
     * searchNearMe clears it only after a near-me locality has been added.
     */
    private boolean locationPending = false;
    /**
     * Maps place id to locality and keeps insertion order, since it is built as a LinkedHashMap.
     * addLocalityWithDuplicateCheck caps it at three entries. It is created in findViews3 only
     * when the search data has a locality map; clearLocalitySearch recreates it empty, and
     * showLocalityMode nulls it before calling clearLocalitySearch.
     */
    private Map<String, LocalityObjForSearch> selectedLocalities;

    /**
     * Handles a tap on any property-type box: it rebuilds the building-type boxes, then records
     * whether at least one property type is still checked.
     */
    private CompoundButton.OnCheckedChangeListener propertyTypeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // The building types come from every property-type box, checked or not. With
            // restoreChecks false the rebuilt boxes start unchecked, so any building types ticked
            // on screen are lost, and selectedBuildingTypeCodes becomes empty.
            rebuildBuildingTypeChips(false);
            // ORs over all boxes, so "PropertyType" turns false only when no box is left checked.
            boolean anyChecked = false;
            for (int index = 0; index < propertyTypeFlow.getChildCount(); index++) {
                anyChecked |= ((CheckBox) propertyTypeFlow.getChildAt(index)).isChecked();
            }
            searchData.getSelectedFilterMap().put("PropertyType", anyChecked);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "type-list-".concat(AppUtilities2.getPropertyTypeKey()));
        }
    };

    private CompoundButton.OnCheckedChangeListener buildingTypeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Stores only the state of the box just toggled. Unchecking one building type sets
            // "BuildingType" to false even while others stay checked.
            searchData.getSelectedFilterMap().put("BuildingType", checked);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "buildingType-list-".concat(AppUtilities2.getPropertyTypeKey()));
        }
    };

    /**
     * Rebuilt as "&farea=min,max" whenever the area bar moves. Until then it covers 0 to 1000000.
     */
    private String areaFilterParam = "&farea=0,1000000";

    /**
     * Locality chips are CheckBoxes, and unchecking one is how it is removed. The chip leaves the
     * flow first, so the child count checked below already excludes it. removeLocalityChip then
     * updates the ids and nearby suggestions, and the map entry is removed using the chip's
     * place-id tag.
     */
    private CompoundButton.OnCheckedChangeListener localityRemoveListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                localityFlow.removeView(buttonView);
                removeLocalityChip(buttonView);
                if (buttonView.getTag() != null && buttonView.getTag() instanceof String) {
                    selectedLocalities.remove(buttonView.getTag());
                }
                // With no chips left, the two-locality hint returns and the keyboard opens.
                // Otherwise fewer than three remain, so the box becomes focusable again in case
                // the limit had locked it.
                if (localityFlow.getChildCount() == 0) {
                    localitySearch.setHint(getString(R.string.hint_locality_two_point));
                    AppUtilities.showKeyboard(CommercialFilterActivity.this, localitySearch);
                } else {
                    localitySearch.setFocusableInTouchMode(true);
                    localitySearch.setFocusable(true);
                    localitySearch.setHint(getString(R.string.search_locality_hint));
                }
            }
        }
    };
    /**
     * Copy of MetroHelper's stations taken in onCreate. Back navigation puts it back, so leaving
     * without Apply undoes any station edits made here.
     */
    private final ArrayList<MetroStation> initialMetroStations = new ArrayList<>();
    /**
     * Set once refreshMetroVisibility has switched to metro mode for a launch from the map, so
     * later resumes don't switch again. If Apply is then pressed in locality mode, the stations
     * are cleared first.
     */
    private boolean metroSelectionActive = false;
    /**
     * True while the station chips are shown collapsed behind a "more" chip. A chip removal then
     * rebuilds the collapsed list; tapping "more" sets it false and shows every station.
     */
    private boolean metroSearchedOnce = false;

    /**
     * Only logs analytics. Furnishing state is read from the boxes on Apply.
     */
    private final View.OnClickListener furnishingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "furnishing-list-".concat(AppUtilities2.getPropertyTypeKey()));
        }
    };

    private final View.OnClickListener parkingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "parking-list-".concat(AppUtilities2.getPropertyTypeKey()));
        }
    };

    /**
     * Makes the four availability boxes act as a single choice that can also be empty. Checking
     * one unchecks the other three, and unchecking does nothing. Each box that actually flips
     * re-enters this listener with isChecked false, which changes nothing more but logs the event
     * again.
     */
    private CompoundButton.OnCheckedChangeListener availabilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.immediateCheck:
                    if (isChecked) {
                        within15DaysCheck.setChecked(false);
                        within30DaysCheck.setChecked(false);
                        after30DaysCheck.setChecked(false);
                    }
                    break;
                case R.id.within15DaysCheck:
                    if (isChecked) {
                        immediateCheck.setChecked(false);
                        within30DaysCheck.setChecked(false);
                        after30DaysCheck.setChecked(false);
                    }
                    break;
                case R.id.within30DaysCheck:
                    if (isChecked) {
                        immediateCheck.setChecked(false);
                        within15DaysCheck.setChecked(false);
                        after30DaysCheck.setChecked(false);
                    }
                    break;
                case R.id.after30DaysCheck:
                    if (isChecked) {
                        immediateCheck.setChecked(false);
                        within15DaysCheck.setChecked(false);
                        within30DaysCheck.setChecked(false);
                    }
                    break;
                default:
                    break;
            }

            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "availability-list-".concat(AppUtilities2.getPropertyTypeKey()));
        }

    };

    /**
     * Adds the device position as a locality labelled "Near me" under the fixed key "nearme", with
     * an empty place id and token. Because the key is fixed, a second near-me add is refused as a
     * duplicate.
     */
    private void searchNearMe(Location currentLocation) {
        LocalityObjForSearch locationObj = new LocalityObjForSearch();
        locationObj.setLatitude(currentLocation.getLatitude());
        locationObj.setLongitude(currentLocation.getLongitude());
        locationObj.setPlaceId("");
        locationObj.setShowMap(false);
        locationObj.setSearchToken("");
        locationObj.setText(getString(R.string.near_me));
        // Search coordinates are set before the add, so they keep the device position even when
        // addLocality refuses the locality.
        AppController.getInstance().searchLatitude = currentLocation.getLatitude();
        AppController.getInstance().searchLongitude = currentLocation.getLongitude();
        boolean result = addLocality(locationObj, "nearme");
        // On a refused add, the near-me globals and locationPending are left as they were.
        if (!result) return;

        AppController.getInstance().isNearMeSearch = false;
        AppController.getInstance().searchToken = "";
        AppController.getInstance().placeId = "";
        locationPending = false;
    }

    /**
     * Copies checkbox state into the commercial property map: a checked box puts its key, an
     * unchecked one removes it. POWER_BACKUP and LIFT are instead stored as "" when off, and
     * FURNISHING and the four availability keys are written in every case. buildSearchFilterString
     * reads this map, so Apply calls this method first.
     */
    private void collectPropertyFilters() {
        int counter = 0;
        StringBuffer propertyTypeCodes = new StringBuffer();
        StringBuffer localityTypeCodes = new StringBuffer();
        if (nearbyCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("nearby", "true");
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "Nearby-places-list-" + AppUtilities2.getListingCategory());
        } else {
            searchData.getCommercialPropertyMap().remove("nearby");
        }
        // Each checked type adds its short code plus a comma. For example, SHOP then OFFICE_SPACE
        // gives "SP,OS,". A key getTypeCode doesn't know maps to "", and contains("") is true, so
        // nothing is appended for it.
        for (int index = 0; index < propertyTypeFlow.getChildCount(); index++) {
            CheckBox typeCheck = (CheckBox) propertyTypeFlow.getChildAt(index);
            ConfigItem item = (ConfigItem) typeCheck.getTag();
            if (typeCheck.isChecked()) {
                // This is a substring test on the codes collected so far, so the same code isn't
                // appended twice.
                if (!propertyTypeCodes.toString().contains(getTypeCode(item.getKey()))) {
                    propertyTypeCodes.append(getTypeCode(item.getKey()));
                    propertyTypeCodes.append(",");
                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FILTER, "Property type - " + item.getLabel());
                searchData.getCommercialPropertyMap().put(item.getKey(), item.getKey());
            } else {
                searchData.getCommercialPropertyMap().remove(item.getKey());
            }
        }
        AppController.getInstance().selectedPropertyTypeCodes = propertyTypeCodes.toString();
        // Building types append their raw keys rather than short codes, also each followed by a
        // comma.
        for (int index = 0; index < buildingTypeFlow.getChildCount(); index++) {
            CheckBox typeCheck = (CheckBox) buildingTypeFlow.getChildAt(index);
            ConfigItem item = (ConfigItem) typeCheck.getTag();
            if (typeCheck.isChecked()) {
                if (!localityTypeCodes.toString().contains(item.getKey())) {
                    localityTypeCodes.append(item.getKey());
                    localityTypeCodes.append(",");
                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FILTER, "Building type - " + item.getLabel());
                searchData.getCommercialPropertyMap().put(item.getKey(), item.getKey());
            } else {
                searchData.getCommercialPropertyMap().remove(item.getKey());
            }
        }
        AppController.getInstance().selectedBuildingTypeCodes = localityTypeCodes.toString();
        if (publicCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("PUBLIC", "PUBLIC");
        } else {
            searchData.getCommercialPropertyMap().remove("PUBLIC");
        }

        // Floor bands are stored as "min,max" strings. counter counts how many are selected, so
        // only one floor analytics event is sent.
        if (groundFloorCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("floorGround", "0,0");
            counter++;
        } else {
            searchData.getCommercialPropertyMap().remove("floorGround");
        }

        if (floor1to3Check.isChecked()) {
            searchData.getCommercialPropertyMap().put("floor1to3", "1,3");
            counter++;
        } else {
            searchData.getCommercialPropertyMap().remove("floor1to3");
        }

        if (floor4to6Check.isChecked()) {
            searchData.getCommercialPropertyMap().put("floor4to6", "4,6");
            counter++;
        } else {
            searchData.getCommercialPropertyMap().remove("floor4to6");
        }

        if (floor7to9Check.isChecked()) {
            searchData.getCommercialPropertyMap().put("floor7to9", "7,9");
            counter++;
        } else {
            searchData.getCommercialPropertyMap().remove("floor7to9");
        }

        if (floor10PlusCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("floor10AndAbove", "10,25");
            counter++;
        } else {
            searchData.getCommercialPropertyMap().remove("floor10AndAbove");
        }

        // Stores the selected minimum item's key, a comma, then the selected maximum item's key,
        // using the spinner positions as indexes into the backing lists.
        if (customFloorCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("floorCustom", minFloorItems.get(floorMinSpinner.getSelectedItemPosition()).getKey() + "," +
                    maxFloorItems.get(floorMaxSpinner.getSelectedItemPosition()).getKey());
            counter++;
        } else {
            searchData.getCommercialPropertyMap().remove("floorCustom");

        }

        if (counter > 0) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "floor-list-".concat(AppUtilities2.getListingCategory()));
        }
        if (reservedCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("RESERVED", "RESERVED");
        } else {
            searchData.getCommercialPropertyMap().remove("RESERVED");
        }

        if (publicReservedCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("PUBLIC_RESERVED", "PUBLIC,RESERVED");
        } else {
            searchData.getCommercialPropertyMap().remove("PUBLIC_RESERVED");
        }
        if (withPicsCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("withPics", "1");
        } else {
            searchData.getCommercialPropertyMap().remove("withPics");
        }
        // "" rather than removal: buildSearchFilterString tests with TextUtils.isEmpty, so ""
        // reads as off, and restore compares the value with "true".
        if (powerBackupCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("POWER_BACKUP", "true");
        } else {
            searchData.getCommercialPropertyMap().put("POWER_BACKUP", "");
        }
        if (liftCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("LIFT", "true");
        } else {
            searchData.getCommercialPropertyMap().put("LIFT", "");
        }


        if (underConstructionCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("UNDER_CONSTRUCTION", "UNDER_CONSTRUCTION");
        } else {
            searchData.getCommercialPropertyMap().remove("UNDER_CONSTRUCTION");
        }

        if (lessThanYearCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("LESS_THAN_A_YEAR", "LESS_THAN_A_YEAR");
        } else {
            searchData.getCommercialPropertyMap().remove("LESS_THAN_A_YEAR");
        }

        if (oneToFiveYearsCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("ONE_TO_5_YEARS", "ONE_TO_5_YEARS");
        } else {
            searchData.getCommercialPropertyMap().remove("ONE_TO_5_YEARS");
        }

        if (fiveToTenYearsCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("FIVE_TO_10_YEARS", "FIVE_TO_10_YEARS");
        } else {
            searchData.getCommercialPropertyMap().remove("FIVE_TO_10_YEARS");
        }

        if (moreThanTenYearsCheck.isChecked()) {
            searchData.getCommercialPropertyMap().put("MORE_THAN_10_YEAR", "MORE_THAN_10_YEAR");
        } else {
            searchData.getCommercialPropertyMap().remove("MORE_THAN_10_YEAR");
        }

        // Joins FULL, SEMI and NOT in that fixed order with commas. For example, fully and not
        // furnished gives "FULL,NOT"; with nothing checked it is "". restoreFiltersFromSearchData
        // matches these with contains.
        String furnishing = "";
        if (fullyFurnishedCheck.isChecked()) {
            furnishing = furnishing + "FULL";
        }

        if (semiFurnishedCheck.isChecked()) {
            if (!TextUtils.isEmpty(furnishing)) {
                furnishing = furnishing + ",";
            }
            furnishing = furnishing + "SEMI";
        }

        if (notFurnishedCheck.isChecked()) {
            if (!TextUtils.isEmpty(furnishing)) {
                furnishing = furnishing + ",";
            }
            furnishing = furnishing + "NOT";
        }

        searchData.getCommercialPropertyMap().put("FURNISHING", furnishing);
        // Stores each state as the string "true" or "false". These key spellings must match the
        // ones restoreFiltersFromSearchData reads.
        searchData.getCommercialPropertyMap().put("immidiateCheck", "" + immediateCheck.isChecked());
        searchData.getCommercialPropertyMap().put("withinfifteencheck", "" + within15DaysCheck.isChecked());
        searchData.getCommercialPropertyMap().put("withThirtycheck", "" + within30DaysCheck.isChecked());
        searchData.getCommercialPropertyMap().put("afterThirtycheck", "" + after30DaysCheck.isChecked());
    }

    @Override
    public void showNoInternetToast() {
        // The banner is detached from any current parent first, because ViewGroup.addView throws
        // when the child already has a parent.
        ViewGroup parent = (ViewGroup) noInternetBanner.getParent();
        if (parent != null) {
            parent.removeView(noInternetBanner);
        }
        overlayContainer.addView(noInternetBanner);
    }

    @Override
    public void hideNoInternetToast() {
        overlayContainer.removeView(noInternetBanner);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_commercial_filter;
    }

    @Override
    protected String getScreenName() {
        return "CommercialFilterActivity";
    }

    /**
     * localityIds holds the chosen place ids in the order added and is joined for the nearby
     * request. nearbyPlaceIds marks ids that came from the nearby list, which only changes the
     * analytics label on removal. nearbyNames and nearbyJsonObjects are parallel lists that must
     * stay index-aligned.
     */
    ArrayList<String> localityIds = new ArrayList<>();
    ArrayList<String> nearbyPlaceIds = new ArrayList<>();
    ArrayList<String> nearbyNames = new ArrayList<>();
    ArrayList<JSONObject> nearbyJsonObjects = new ArrayList<>();
    /**
     * Adds an id it hasn't seen and refreshes nearby suggestions while fewer than three chips
     * exist. The join turns "[a, b]" into "a,b" by stripping brackets and spaces. Several flows
     * call this twice for one locality, and the contains check makes the second call do nothing.
     */
    private void addLocalityId(String placeId) {

        if (!localityIds.contains(placeId)) {
            localityIds.add(placeId);
            if (localityFlow.getChildCount() < 3)
                fetchNearbyLocalities(localityIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }
    }
    /**
     * The chip tag is the place id; a null tag becomes the string "null". After the id is dropped,
     * nearby suggestions are fetched again for the remaining ids, or cleared and hidden when none
     * remain.
     */
    private void removeLocalityChip(CompoundButton localityChip) {
        String placeId = String.valueOf(localityChip.getTag());

        if (nearbyPlaceIds.contains(placeId)) {
            nearbyPlaceIds.remove(placeId);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY, "Nearby-remove-" + AppUtilities2.getPropertyTypeKey());
        } else {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY, "Search-bar-remove-home-" + AppUtilities2.getPropertyTypeKey());
        }

        if (localityIds.contains(placeId)) {
            localityIds.remove(placeId);
        }

        if (localityIds.size() > 0) {
            fetchNearbyLocalities(localityIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
        } else if (localityIds.size() == 0) {
            nearbyNames.clear();
            nearbyJsonObjects.clear();
            nearbyContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Asks the server for a place's type and updates flags from the "message" field.
     * "establishment", in any case, marks the locality as an establishment and sets the near-me
     * flag and travel-API success. Any other message, or an empty body, clears lastOrigin, the
     * travel time and both flags. The locality passed in is the same object stored in
     * selectedLocalities, so a reply that arrives before Apply changes the stored entry.
     */
    private void fetchTravelTime(final String placeId, final LocalityObjForSearch locality) {
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.localitiesUrl + placeId + "/type";
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject object = new JSONObject(response);
                        String name = object.optString("message");
                        if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("establishment")) {
                            AppController.getInstance().isNearMeSearch = true;
                            locality.setEstablishment(true);
                            searchData.setTravelApiSuccess(true);

                        } else {
                            AppController.getInstance().isNearMeSearch = false;
                            locality.setEstablishment(false);
                            AppController.getInstance().lastOrigin = "";
                            searchData.setTravelTime("");
                            searchData.setTravelApiSuccess(false);
                        }
                    } else {
                        AppController.getInstance().isNearMeSearch = false;
                        locality.setEstablishment(false);
                        AppController.getInstance().lastOrigin = "";
                        searchData.setTravelTime("");
                        searchData.setTravelApiSuccess(false);
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged. A network failure reaches the empty
                    // onError, so no flag changes.
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        }.postFormForString(0);
    }

    private void clearBuildingTypeSelections() {
        for (int index = 0; index < buildingTypeFlow.getChildCount(); index++) {
            CheckBox checkBox = (CheckBox) buildingTypeFlow.getChildAt(index);
            checkBox.setChecked(false);
        }
    }

    private void clearPropertyTypeSelections() {
        for (int index = 0; index < propertyTypeFlow.getChildCount(); index++) {
            CheckBox checkBox = (CheckBox) propertyTypeFlow.getChildAt(index);
            checkBox.setChecked(false);
        }
    }

    /**
     * Resets all locality state: chips, nearby lists and adapter, ids, and a fresh empty map. An
     * exception is printed and swallowed, which leaves the steps after it undone.
     */
    private void clearLocalitySearch() {
        try {
            localityFlow.removeAllViews();
            nearbyContainer.setVisibility(View.GONE);
            nearbyNames.clear();
            nearbyJsonObjects.clear();
            nearbyAdapter.setItems(nearbyNames, nearbyJsonObjects);
            localityIds.clear();
            selectedLocalities = new LinkedHashMap<String, LocalityObjForSearch>();
            localitySearch.setHint(getString(R.string.hint_locality_two_point));
            localitySearch.setText(null);
            localitySearch.setFocusable(true);
            localitySearch.setFocusableInTouchMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label count is total stations minus the chip limit. For example, 9 stations with a limit
     * of 6 shows 3 more. Building this chip marks the list as collapsed, and a tap expands it to
     * every station.
     */
    private View createMoreStationsChip() {

        int remainingCount = MetroHelper.getMetroStations().size() - MetroHelper.getMaxChipCount();
        View chip = MetroHelper.createMoreChipView(AppController.getInstance(), remainingCount);
        metroSearchedOnce = true;
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                metroSearchedOnce = false;
                showMetroStationChips(MetroHelper.getMetroStations());
            }
        });
        return chip;
    }

    private Chip createStationChip(MetroStation station) {
        Chip chip = new Chip(this);
        chip = MetroHelper.styleStationChip(chip, station, MetroHelper.ChipType.NORMAL_CHIP);
        // A close-icon tap goes to this activity's onClick, which passes it to onChipRemoved.
        chip.setOnCloseIconClickListener(this);
        return chip;
    }

    /**
     * Runs when the custom floor range is chosen. The preset bands are unchecked and disabled so
     * they can't be combined with a custom range, and alpha 0.4 dims them. enableFloorFilters
     * re-enables them but does not re-check any.
     */
    private void disableFloorFilters() {
        groundFloorCheck.setChecked(false);
        groundFloorCheck.setEnabled(false);
        groundFloorCheck.setAlpha(0.4f); // dim
        floor1to3Check.setChecked(false);
        floor1to3Check.setEnabled(false);
        floor1to3Check.setAlpha(0.4f); // dim
        floor4to6Check.setChecked(false);
        floor4to6Check.setEnabled(false);
        floor4to6Check.setAlpha(0.4f); // dim
        floor7to9Check.setChecked(false);
        floor7to9Check.setEnabled(false);
        floor7to9Check.setAlpha(0.4f); // dim
        floor10PlusCheck.setChecked(false);
        floor10PlusCheck.setEnabled(false);
        floor10PlusCheck.setAlpha(0.4f); // dim
    }

    private void enableFloorFilters() {
        groundFloorCheck.setEnabled(true);
        groundFloorCheck.setAlpha(1f); // normal
        floor1to3Check.setEnabled(true);
        floor1to3Check.setAlpha(1f); // normal
        floor4to6Check.setEnabled(true);
        floor4to6Check.setAlpha(1f); // normal
        floor7to9Check.setEnabled(true);
        floor7to9Check.setAlpha(1f); // normal
        floor10PlusCheck.setEnabled(true);
        floor10PlusCheck.setAlpha(1f); // normal
    }

    /**
     * If the client exists and isn't connected, it starts connecting and marks the request
     * pending, so onConnected completes it. If the client is already connected, or null, it goes
     * straight to the permission and location step.
     */
    private void connectLocationClient() {

        if (locationClient != null && !locationClient.isConnected()) {
            locationClient.connect();
            locationPending = true;
        } else {
            requestLocationPermission();
        }
    }

    /**
     * While disconnected, this only starts a connection; onConnected calls it again. Once
     * connected, and only with location permission, it reads the fused last location into
     * currentLocation and AppController. A failed task or an unknown last location gives null, and
     * nothing further happens. No locality is added here.
     */
    private void fetchCurrentLocation() {

        if (!locationClient.isConnected()) {
            locationClient.connect();
        } else {
            AppUtilities2.getInstance().logEventWithMap(GoogleAnalyticsEventCategory.EC_LOCATION_TRACKING, "getCurrentLocationForUserTracking", new HashMap<>());
            if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission()) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                currentLocation = task.isSuccessful() ? task.getResult() : null;

                                if (currentLocation != null) {
                                    AppController.getInstance().currentLatitude = currentLocation.getLatitude();
                                    AppController.getInstance().currentLongitude = currentLocation.getLongitude();
                                    if (!AppPreferences.isLocationRequired()) {
                                        AppUtilities2.getInstance().refreshOwnerInbox();
                                    }
                                }
                            }
                        });
            }
        }
    }

    // Short code for each commercial property type
    private String getTypeCode(String keyName) {
        // An unknown key returns "", so collectPropertyFilters appends nothing for it.
        switch (keyName) {
            case "OFFICE_SPACE":
                return "OS";
            case "SHOP":
                return "SP";
            case "SHOWROOM":
                return "SR";
            case "RETAIL":
                return "RL";
            case "CO-WORKING":
                return "CW";
            case "OTHER_BUSINESS":
                return "OB";
            case "RESTAURANT_OR_CAFE":
                return "RC";
            case "GODOWN_WAREHOUSE":
                return "GW";
            case "INDUSTRIAL_SHED":
                return "IS";
            case "INDUSTRIAL_BUILDING":
                return "IB";
            case "OFFICE":
                return "OF";
            case "INDUSTRIAL":
                return "IL";
            default:
                return "";
        }
    }

    /**
     * Runs on a city change. The metro section is shown only for a supported city, and metro
     * stations are cleared either way before locality mode is forced.
     */
    private void toggleCategoryVisibility(View chipSectionView, String name) {
        if (MetroHelper.isCityInSupportedList(name)) {
            chipSectionView.setVisibility(View.VISIBLE);
            updateCategoryBackground(true, name);
        } else {
            updateCategoryBackground(false, name);
            chipSectionView.setVisibility(View.GONE);
        }
        MetroHelper.clearMetroStations();
        chipGroup.removeAllViews();
        showLocalityMode();
    }

    private void updateCategoryBackground(boolean isCategorySelected, String selectedCity) {
        // Returns quietly if the chips layout hasn't been found yet.
        if (localityChipsLayout == null) {
            return;
        }

        // The rounded background and extra margins are used only when the flag is true and the
        // city is supported.
        if (isCategorySelected && MetroHelper.isCityInSupportedList(selectedCity)) {
            localityChipsLayout.setBackground(ContextCompat.getDrawable(AppController.getInstance(), R.drawable.bg_locality_chip_layout_rounded));
            ViewUtilsKt.setMargins(localityChipsLayout, 10, 0, 10, 0);
            ViewUtilsKt.setPadding(localityChipsLayout, 0, 5, 0, 7);
            ViewUtilsKt.setMargins(sectionLayout, 5, 10, 5, 0);

        } else {
            localityChipsLayout.setBackground(null);
            ViewUtilsKt.resetMargins(localityChipsLayout);
            ViewUtilsKt.resetPadding(localityChipsLayout);
            ViewUtilsKt.setMargins(sectionLayout,10,10,10,0 );
        }

    }

    /**
     * City choices depend on listingType. The saved city is selected if it is in the list;
     * otherwise the first city is used and written back to searchData. cityNames must not be
     * empty, because get(0) needs a first entry.
     */
    private void populateCitySpinner() {
        cityNames.clear();
        if (AppController.getInstance().listingType == 205) {
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_COMMERCIAL_RENT));
        } else if (AppController.getInstance().listingType == 206) {
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_COMMERCIAL_BUY));
        } else {
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.COMMERCIAL));
        }
        cityAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        int cityIndex = 0;
        // The saved city is used only if its name is in this listingType's list.
        if (searchData.getSelectedCity() != null && cityNames.indexOf(searchData.getSelectedCity().getName()) >= 0) {
            cityIndex = cityNames.indexOf(searchData.getSelectedCity().getName());
        }
        citySpinner.setSelection(cityIndex, true);
        // Index 0 covers both a saved city missing from the list and a saved city that is first.
        // Either way searchData is given the first city, looked up by its name.
        if (cityIndex == 0) {
            searchData.setSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
        }
    }

    private void setupListeners() {
        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        // Replaced further down by availabilityListener, because a CompoundButton keeps only the
        // last listener set.
        immediateCheck.setOnCheckedChangeListener(this);
        within15DaysCheck.setOnCheckedChangeListener(this);
        within30DaysCheck.setOnCheckedChangeListener(this);
        after30DaysCheck.setOnCheckedChangeListener(this);
        customFloorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                if (isChecked) {
                    disableFloorFilters();
                    floorCustomLayout.setVisibility(View.VISIBLE);
                    // Posted so the scroll runs after the custom-range row has been laid out,
                    // scrolling to the bottom where that row is.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    enableFloorFilters();
                    floorCustomLayout.setVisibility(View.GONE);
                }
            }
        });

        localitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The clear button and the current-location button swap places: clear while there
                // is text, current location while the box is empty.
                if (s.length() != 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    connectButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    connectButton.setVisibility(View.VISIBLE);
                }

                // Text set by choosing a dropdown item reports a completion in progress, so it
                // must not swap adapters.
                if (localitySearch.isPerformingCompletion()) {

                    return;
                }
                // Typing into a recent-searches dropdown switches it to live place autocomplete.
                if (isShowingRecentSearches && s.length() > 0 && (start > 0 || count > 0)) {
                    setLocalityAdapter();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        budgetSeekBar.setOnRangeSeekBarChangeListener(this);
        areaSeekBar.setOnRangeSeekBarChangeListener(this);
        areaSeekBar.setAbsoluteRange(0, 59);

        // Posted to the main thread, so it runs only after onCreate returns and findSectionViews
        // has assigned chipSectionView. It also waits 200 ms, after populateCitySpinner has set
        // the saved city. A city picked later replaces searchData's city, clears every locality
        // chip and suggestion, and resets metro state for the new city.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                        selectedCity = AppPreferences.getSupportedCityByName(citySpinner.getSelectedItem().toString());
                        searchData.setSelectedCity(selectedCity);
                        clearLocalitySearch();
                        // MetroHelper receives the city name in lower case, as onCreate also
                        // passes it.
                        MetroHelper.setSelectedCityName(selectedCity.name.toLowerCase());
                        toggleCategoryVisibility(chipSectionView, selectedCity.name);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            }
        }, 200);

        within15DaysCheck.setOnCheckedChangeListener(availabilityListener);
        within30DaysCheck.setOnCheckedChangeListener(availabilityListener);
        after30DaysCheck.setOnCheckedChangeListener(availabilityListener);
        immediateCheck.setOnCheckedChangeListener(availabilityListener);
        fullyFurnishedCheck.setOnClickListener(furnishingClickListener);
        semiFurnishedCheck.setOnClickListener(furnishingClickListener);
        notFurnishedCheck.setOnClickListener(furnishingClickListener);
        publicCheck.setOnClickListener(parkingClickListener);
        reservedCheck.setOnClickListener(parkingClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        nearbyRecycler.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setInitialPrefetchItemCount(3);
        nearbyAdapter = new TextListAdapter(this, "near_by");
        // The tapped view's tag carries the suggestion's JSON, which onNearbyItemClick reads.
        nearbyAdapter.setItemClickListener((v, position) -> onNearbyItemClick(v, position));
        nearbyRecycler.setAdapter(nearbyAdapter);
    }


    private void setupSectionClicks() {

        localityToggle.setOnClickListener(this::onLocalityToggleClick);

        metroToggle.setOnClickListener(this::onMetroToggleClick);
    }


    private void findSectionViews() {

        chipSectionView = findViewById(R.id.chipSectionView);
        localityLabel = findViewById(R.id.locality);
        metroLabel = findViewById(R.id.metro_label);
        localityToggle = findViewById(R.id.locality_toggle);
        metroToggle = findViewById(R.id.metro_toggle);
        sectionLayout = findViewById(R.id.section_layout);
        chipGroup = findViewById(R.id.chipGroup);

        setupSectionIcons();
    }

    /**
     * Needs searchData already set, and must run before setupListeners, which uses the views found
     * here. Restored localities are added here, before setupListeners, so the text watcher and
     * spinner listener don't see them.
     */
    private void findViews3() {

        containerLayout = findViewById(R.id.container_view);
        nearbyCheck = findViewById(R.id.nearbyCheck);
        scrollView = findViewById(R.id.scrollview);
        budgetSeekBar = findViewById(R.id.budgetBar);
        areaSeekBar = findViewById(R.id.areaBar);
        // Marking one bar as the area bar lets onRangeSeekBarValuesChanged tell the two bars apart
        // through isAreaSeekbar.
        areaSeekBar.setAreaSeekbar(true);
        budgetSeekBar.setPropertySearchData(searchData);
        areaSeekBar.setPropertySearchData(searchData);
        budgetLabel = findViewById(R.id.budget_label);
        areaLabel = findViewById(R.id.area_label);
        publicCheck = findViewById(R.id.publicCheck);
        reservedCheck = findViewById(R.id.reservedCheck);
        publicReservedCheck = findViewById(R.id.publicReservedCheck);
        withPicsCheck = findViewById(R.id.withPicsCheck);
        powerBackupCheck = findViewById(R.id.powerBackupCheck);
        liftCheck = findViewById(R.id.liftCheck);
        underConstructionCheck = findViewById(R.id.underConstructionCheck);
        lessThanYearCheck = findViewById(R.id.lessThanYearCheck);
        oneToFiveYearsCheck = findViewById(R.id.oneToFiveYearsCheck);
        fiveToTenYearsCheck = findViewById(R.id.fiveToTenYearsCheck);
        moreThanTenYearsCheck = findViewById(R.id.moreThanTenYearsCheck);
        localityFlow = findViewById(R.id.localityFlow);
        propertyTypeFlow = findViewById(R.id.propertyTypeFlow);
        buildingTypeFlow = findViewById(R.id.buildingTypeFlow);
        buildingTypeHeader = findViewById(R.id.buildingTypeHeader);
        groundFloorCheck = findViewById(R.id.groundFloorCheck);
        floor1to3Check = findViewById(R.id.floor1to3Check);
        floor4to6Check = findViewById(R.id.floor4to6Check);
        floor7to9Check = findViewById(R.id.floor7to9Check);
        floor10PlusCheck = findViewById(R.id.floor10PlusCheck);
        customFloorCheck = findViewById(R.id.customFloorCheck);
        floorCustomLayout = findViewById(R.id.floorCustomLayout);
        floorMinSpinner = findViewById(R.id.floorMinSpinner);
        floorMaxSpinner = findViewById(R.id.floorMaxSpinner);
        immediateCheck = findViewById(R.id.immediateCheck);
        within15DaysCheck = findViewById(R.id.within15DaysCheck);
        within30DaysCheck = findViewById(R.id.within30DaysCheck);
        after30DaysCheck = findViewById(R.id.after30DaysCheck);
        nearbyRecycler = findViewById(R.id.nearbyRecycler);
        nearbyContainer = findViewById(R.id.nearbyContainer);
        ArrayAdapter minFloorAdapter =
                new ArrayAdapter<SpinnerKeyValueItem>(this, android.R.layout.simple_spinner_item, minFloorItems);
        minFloorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorMinSpinner.setAdapter(minFloorAdapter);

        ArrayAdapter maxFloorAdapter =
                new ArrayAdapter<SpinnerKeyValueItem>(this, android.R.layout.simple_spinner_item, maxFloorItems);
        maxFloorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorMaxSpinner.setAdapter(maxFloorAdapter);

        // Initial floor positions come from searchData. restoreFiltersFromSearchData later
        // overrides them according to the floorCustom key.
        floorMinSpinner.setSelection(searchData.getFloorsMinPosition());
        floorMaxSpinner.setSelection(searchData.getFloorsMaxPosition());

        metroRow = findViewById(R.id.metroRow);
        fullyFurnishedCheck = findViewById(R.id.fullyFurnishedCheck);
        semiFurnishedCheck = findViewById(R.id.semiFurnishedCheck);
        notFurnishedCheck = findViewById(R.id.notFurnishedCheck);

        citySpinner = findViewById(R.id.citySpinner);
        populateCitySpinner();
        localitySearch = findViewById(R.id.search_locality_edit);
        localityChipsLayout = findViewById(R.id.localityChipsLayout);
        localitySearch.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        localitySearch.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        // AutoCompleteTextView applies a threshold of 1 for values of 0 or less, so suggestions
        // start after one character. Empty-box taps instead get the recent-searches list from the
        // click handler.
        localitySearch.setThreshold(0);
        localitySearch.setLoadingIndicator((ProgressBar) findViewById(R.id.progress_bar));


        clearSearchButton = findViewById(R.id.clear_locality_search);
        connectButton = findViewById(R.id.connectButton);
        progressDialog = new ProgressDialog(this);


        // Each saved locality is re-added with isRestoring true, which skips the duplicate and
        // three-locality checks. The bounds check runs only when the search box has text, and it
        // is empty here. The blocked-place check still applies, and every locality added while
        // fewer than three are held starts a nearby fetch.
        if (searchData.getLocalityMap() != null) {
            selectedLocalities = new LinkedHashMap<>();
            for (String key : searchData.getLocalityMap().keySet()) {

                addLocalityWithDuplicateCheck(searchData.getLocalityMap().get(key), key, true);
            }

            // With three restored, the box is made unfocusable, so a tap shows the
            // maximum-localities toast instead of opening a list.
            if (selectedLocalities.size() == 3) {
                localitySearch.setFocusable(false);
                localitySearch.setFocusableInTouchMode(false);
            }
        }

        setLocalityAdapter();
        localitySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Metro mode: open the metro station search instead
                if (isMetroMode) {
                    AppUtilities2.getInstance().hideKeyboard(CommercialFilterActivity.this);
                    Intent intent = new Intent(CommercialFilterActivity.this, MetroSearchActivity.class);
                    startActivityForResult(intent, 11);
                    MetroHelper.setOverrideCityEnabled(true);
                    MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                            GoogleAnalyticsEventAction.EA_METRO_SEARCHBAR_CLICK);
                    return;
                }

                // A focusable box means fewer than three localities. Typed text brings up
                // autocomplete and an empty box brings up recent searches.
                if (localitySearch.isFocusable() && localitySearch.isFocusableInTouchMode()) {
                    if (localitySearch.getText().toString().trim().length() > 0) {
                        setLocalityAdapter();
                    } else {
                        showRecentSearches();
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.hint_maximum_locality_selected),getApplicationContext(),112);
                }
            }
        });
        localitySearch.setOnItemClickListener(this);
        resetButton = findViewById(R.id.resetImageBtn);
        applyButton = findViewById(R.id.applyButton);
        backButton = findViewById(R.id.backButton);
        overlayContainer = findViewById(R.id.overlay_container);
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.setListener(this);
        // From API 33 the receiver is registered with the not-exported flag; older versions use
        // the two-argument call. onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        layoutInflater = getLayoutInflater();
        // Inflated against the overlay only for its layout params and left detached until
        // showNoInternetToast adds it. The height of 80 and top margin of 140 are raw pixels.
        noInternetBanner = (RelativeLayout) layoutInflater.inflate(R.layout.no_internet_connection, overlayContainer, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
        params.topMargin = 140;
        noInternetBanner.setLayoutParams(params);
        noInternetBanner.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView bannerText = noInternetBanner.findViewById(R.id.bannerText);
        bannerText.setText(getString(R.string.no_internet_connection));
        // Generic budget setup for any listingType. 206 and 205 override it just below.
        budgetSeekBar.setSelectedMinValue(0);
        budgetSeekBar.setSelectedMaxValue(100);
        budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialBuy);
        updateAreaLabel("0", "100000");
        // Budget limits depend on listingType: maxCommercialBuy with a 0 to 1000000000 label for 206,
        // maxCommercialRent with a 0 to 10000000 label for 205. Other types keep the generic setup
        // above.
        if (AppController.getInstance().listingType == 206) {
            budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialBuy);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(AppPreferences.maxCommercialBuy);
            budgetLabel.setText("Price Range: " + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("1000000000")));
        } else if (AppController.getInstance().listingType == 205) {
            budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialRent);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(AppPreferences.maxCommercialRent);
            budgetLabel.setText("Rent Range: " + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("10000000")));
        }
        propertyTypeFlow.removeAllViews();
        // Each box's tag is its ConfigItem, which later code casts back. A box is checked before
        // its listener is attached, so restoring doesn't trigger a rebuild or analytics.
        for (ConfigItem item : AppPreferences.getPropertyTypes(searchData.getProductType()).toEntryList()) {
            CheckBox propertyTypeCheck = (CheckBox) LayoutInflater.from(this)
                    .inflate(R.layout.property_type_check_box, propertyTypeFlow, false);
            propertyTypeCheck.setText(item.getLabel());
            propertyTypeCheck.setTag(item);
            if (searchData.getCommercialPropertyMap().containsKey(item.getKey())) {
                searchData.getSelectedFilterMap().put("PropertyType", true);
                propertyTypeCheck.setChecked(true);
            }
            propertyTypeCheck.setOnCheckedChangeListener(propertyTypeListener);
            propertyTypeFlow.addView(propertyTypeCheck);

        }
        // Must follow the property-type loop, since building types are collected from those boxes.
        rebuildBuildingTypeChips(true);

        // The under-construction option is only offered for the buy flow.
        if (AppController.getInstance().listingType != 206) {
            underConstructionCheck.setVisibility(View.GONE);
        }
    }

    private boolean isWithinCityBounds(LocalityObjForSearch localityObjForSearch) {
        // Checks against the bounds of the selectedCity field, not searchData's city.
        return selectedCity.getOriginBounds().contains(new LatLng(localityObjForSearch.getLatitude(), localityObjForSearch.getLongitude()));
    }

    /**
     * The tag JSON must have "name" and "place_id"; any missing field or error is printed and the
     * tap is dropped. Analytics records up to the first two selected locality names. The
     * suggestion leaves both parallel lists at the same index, its id is marked as nearby-sourced,
     * and it is geocoded and added through addPredictionLocality.
     */
    private void onNearbyItemClick(View v, int position) {
        try {
            JSONObject obj = ((JSONObject) v.getTag());
            HashMap<String, String> eventData = new HashMap<>();
            List<LocalityObjForSearch> localityObjForSearches = new ArrayList<>();
            for (LocalityObjForSearch locality : selectedLocalities.values()) {
                localityObjForSearches.add(locality);
            }
            for (int i = 0; i < localityObjForSearches.size(); i++) {
                if (i == 0) {
                    eventData.put("primary_locality_1", localityObjForSearches.get(i).getText());
                } else if (i == 1) {
                    eventData.put("primary_locality_2", localityObjForSearches.get(i).getText());
                }
            }

            eventData.put("nearby_locality", obj.getString("name"));

            int position1 = nearbyNames.indexOf(obj.getString("name"));
            if (position1 != -1) {
                nearbyNames.remove(position1);
                nearbyJsonObjects.remove(position1);
            }
            nearbyAdapter.setItems(nearbyNames, nearbyJsonObjects);
            AppUtilities2.getInstance().logEventWithTwoMaps(GoogleAnalyticsEventCategory.EC_LOCALITY, "nearby_filter_" + AppUtilities2.getPropertyTypeKey(),new HashMap<>(), eventData);

            NBAutoCompletePrediction suggestion = new NBAutoCompletePrediction();
            suggestion.setFullText(obj.getString("name"));
            suggestion.setPrimaryText(obj.getString("name"));
            suggestion.setPlaceId(obj.getString("place_id"));
            // The suggestion takes its city from AppPreferences' selected city.
            suggestion.setCity(AppPreferences.getSelectedCity().name);
            nearbyPlaceIds.add(suggestion.getPlaceId());
            addPredictionLocality(suggestion);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onLocalityToggleClick(View v) {
        MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                GoogleAnalyticsEventAction.EA_LOCALITY_TO_TOGGLE);

        // With no stations there is nothing to lose, so the mode switches at once. Otherwise the
        // bottom sheet asks first, because locality mode clears the stations.
        if (MetroHelper.getMetroStations().isEmpty()) {
            showLocalityMode();
        } else {
            showSelectionSheet(false);
        }
    }

    private void onMetroToggleClick(View v) {
        MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                GoogleAnalyticsEventAction.EA_METRO_TO_TOGGLE);

        // With no locality chips the switch is immediate. Otherwise the user confirms first,
        // because metro mode clears the localities.
        if (localityFlow.getChildCount() == 0) {
            showMetroMode();
        } else {
            showSelectionSheet(true);
        }
    }

    private void scrollToView(View targetView) {
        // getTop is measured from the target's own parent.
        scrollView.smoothScrollTo(0, targetView.getTop());
    }

    private void onModeChanged(boolean metroMode) {

        if (metroMode) {
            showMetroMode();
        } else {
            showLocalityMode();
        }

    }

    /**
     * Receives every click routed through onClick and acts only on a Chip or an
     * AppCompatImageView. The clear-all chip is recognised by its "clear" tag, and it empties both
     * MetroHelper's list and the chip group.
     */
    private void onChipRemoved(View v) {

        if (v instanceof Chip) {
            Chip chip = (Chip) v;
            if (chip.getTag() == "clear") {
                //clear all code
                MetroHelper.clearMetroStations();
                chipGroup.removeAllViews();
            } else {
                if (chip.getTag() != null) {
                    MetroHelper.removeStationByPlaceId(chip.getTag().toString());
                }
                chipGroup.removeView(chip);
                // After a removal, the chips are rebuilt collapsed or in full, matching how they
                // were shown before.
                if (metroSearchedOnce) {
                    setMetroStationChips(MetroHelper.getMetroStations());
                } else {
                    showMetroStationChips(MetroHelper.getMetroStations());
                }

            }

        } else if (v instanceof AppCompatImageView) {
            // A multi-line station view's close icon sits two levels below a RelativeLayout tagged
            // with the station's place id. That tag finds the station's view in the group and the
            // entry in MetroHelper.
            RelativeLayout relativeLayout = (RelativeLayout) v.getParent().getParent();
            View chipView = chipGroup.findViewWithTag(relativeLayout.getTag());
            chipGroup.removeView(chipView);

            if (relativeLayout.getTag() != null) {
                MetroHelper.removeStationByPlaceId(relativeLayout.getTag().toString());
            }

            if (metroSearchedOnce) {
                setMetroStationChips(MetroHelper.getMetroStations());
            } else {
                showMetroStationChips(MetroHelper.getMetroStations());
            }
        }

    }

    /**
     * Collects the locality types of every property-type box into a HashSet, so on-screen order
     * follows the set's iteration. With restoreChecks, boxes whose keys are in the map are checked
     * and their keys gathered as codes; otherwise the codes string ends up empty.
     */
    private void rebuildBuildingTypeChips(boolean restoreChecks) {
        Set<ConfigItem> localityTypes = new HashSet<ConfigItem>();
        StringBuffer localityTypeCodes = new StringBuffer();
        for (int index = 0; index < propertyTypeFlow.getChildCount(); index++) {
            CheckBox typeCheck = (CheckBox) propertyTypeFlow.getChildAt(index);
            ConfigItem item = (ConfigItem) typeCheck.getTag();
            localityTypes.addAll(AppPreferences.getLocalityTypes(item, searchData.getProductType()).toEntryList());
        }
        buildingTypeFlow.removeAllViews();
        for (ConfigItem localityType : localityTypes) {
            CheckBox localityTypeCheck = (CheckBox) LayoutInflater.from(this)
                    .inflate(R.layout.property_type_check_box, buildingTypeFlow, false);
            localityTypeCheck.setText(localityType.getLabel());
            localityTypeCheck.setTag(localityType);
            if (restoreChecks) {
                if (searchData.getCommercialPropertyMap().containsKey(localityType.getKey())) {
                    searchData.getSelectedFilterMap().put("BuildingType", true);
                    localityTypeCheck.setChecked(true);
                    if (!localityTypeCodes.toString().contains(localityType.getKey())) {
                        localityTypeCodes.append(localityType.getKey());
                        localityTypeCodes.append(",");
                    }
                }
            }
            localityTypeCheck.setOnCheckedChangeListener(buildingTypeListener);
            buildingTypeFlow.addView(localityTypeCheck);
        }
        // The header is hidden when no building type applies.
        if (buildingTypeFlow.getChildCount() > 0) {
            buildingTypeHeader.setVisibility(View.VISIBLE);
        } else {
            buildingTypeHeader.setVisibility(View.GONE);
        }

        AppController.getInstance().selectedBuildingTypeCodes = localityTypeCodes.toString();
    }

    /**
     * Builds the filter query string, stores it on searchData and returns it. Property and
     * building types are read from the boxes; age, parking, floors, flags and ranges are read from
     * the map collectPropertyFilters just wrote. It also sets the filter-applied state and saves
     * availability and furnishing.
     */
    private String buildSearchFilterString() {
        List<String> propertyTypeCodes = new ArrayList<>();
        for (int index = 0; index < propertyTypeFlow.getChildCount(); index++) {
            try {
                CheckBox typeCheck = (CheckBox) propertyTypeFlow.getChildAt(index);
                ConfigItem item = (ConfigItem) typeCheck.getTag();
                if (typeCheck.isChecked()) {
                    propertyTypeCodes.add(item.getKey());
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

        }
        // Absent entries come through as nulls, and this strips them before joining.
        propertyTypeCodes.removeAll(Collections.singleton(null));
        String commercialPropertyType = TextUtils.join(",", propertyTypeCodes);

        List<String> leaseType = new ArrayList<>();
        for (int index = 0; index < buildingTypeFlow.getChildCount(); index++) {
            try {
                CheckBox typeCheck = (CheckBox) buildingTypeFlow.getChildAt(index);
                ConfigItem item = (ConfigItem) typeCheck.getTag();
                if (typeCheck.isChecked()) {
                    leaseType.add(item.getKey());
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

        }

        leaseType.removeAll(Collections.singleton(null));
        String localityType = TextUtils.join(",", leaseType);

        // The stored values equal the keys. For example, under one year plus one to five gives
        // "LESS_THAN_A_YEAR,ONE_TO_5_YEARS".
        List<String> agePropertyType = new ArrayList<>(Arrays.asList(searchData.getCommercialPropertyMap().get("UNDER_CONSTRUCTION"),
                searchData.getCommercialPropertyMap().get("LESS_THAN_A_YEAR"),
                searchData.getCommercialPropertyMap().get("ONE_TO_5_YEARS"),
                searchData.getCommercialPropertyMap().get("FIVE_TO_10_YEARS"),
                searchData.getCommercialPropertyMap().get("MORE_THAN_10_YEAR")
        ));
        agePropertyType.removeAll(Collections.singleton(null));
        String commercialAgeType = TextUtils.join(",", agePropertyType);

        List<String> commercialParkingType = new ArrayList<>(Arrays.asList(searchData.getCommercialPropertyMap().get("PUBLIC_RESERVED"),
                searchData.getCommercialPropertyMap().get("PUBLIC"),
                searchData.getCommercialPropertyMap().get("RESERVED")));

        // Floor bands are joined with "/", for example ground plus four to six gives "0,0/4,6".
        // This string only feeds the active-filter check below.
        List<String> commercialFloorType = new ArrayList<>(Arrays.asList(searchData.getCommercialPropertyMap().get("floorGround"),
                searchData.getCommercialPropertyMap().get("floor1to3"),
                searchData.getCommercialPropertyMap().get("floor4to6"),
                searchData.getCommercialPropertyMap().get("floor7to9"),
                searchData.getCommercialPropertyMap().get("floor10AndAbove"),
                searchData.getCommercialPropertyMap().get("floorCustom")
        ));
        commercialFloorType.removeAll(Collections.singleton(null));
        String commercialFloorTypeConcat = "";
        if (!commercialFloorType.isEmpty()) {
            commercialFloorTypeConcat = TextUtils.join("/", commercialFloorType);
        }

        commercialParkingType.removeAll(Collections.singleton(null));
        if (commercialParkingType.isEmpty()) {
            // Default when no parking option is selected
            commercialParkingType.add("PUBLIC");
            commercialParkingType.add("RESERVED");
            commercialParkingType.add("NONE");
        }
        // The combined option contributes "PUBLIC,RESERVED". For example, only the public box
        // checked gives "PUBLIC".
        String commercialParkingTypeConcat = TextUtils.join(",", commercialParkingType);

        // Joined without separators. availabilityListener keeps at most one box checked, so the
        // result is one value or "".
        String availability = "";
        if (immediateCheck.isChecked()) {
            availability = availability + "immediate";
        }

        if (within15DaysCheck.isChecked()) {
            availability = availability + "within_15_days";
        }

        if (within30DaysCheck.isChecked()) {
            availability = availability + "within_30_days";
        }

        if (after30DaysCheck.isChecked()) {
            availability = availability + "after_30_days";
        }
        searchData.setAvailability(availability);
        AppController.lastPhase = availability;

        String img, nearby, powerBackup, lift, rentRange, priceRange, area;
        // An empty string counts as off, so POWER_BACKUP or LIFT stored as "" gives "false".
        if (TextUtils.isEmpty(searchData.getCommercialPropertyMap().get("withPics"))) {
            img = "0";
        } else {
            img = "1";
        }

        if (TextUtils.isEmpty(searchData.getCommercialPropertyMap().get("nearby"))) {
            nearby = "false";
        } else {
            nearby = "true";
        }
        if (TextUtils.isEmpty(searchData.getCommercialPropertyMap().get("POWER_BACKUP"))) {
            powerBackup = "false";
        } else {
            powerBackup = "true";
        }
        if (TextUtils.isEmpty(searchData.getCommercialPropertyMap().get("LIFT"))) {
            lift = "false";
        } else {
            lift = "true";
        }

        // These are absent until the corresponding seek bar has moved, unless they were restored
        // with the search data.
        rentRange = searchData.getCommercialPropertyMap().get("rent");
        priceRange = searchData.getCommercialPropertyMap().get("price");
        area = searchData.getCommercialPropertyMap().get("carpetArea");

        // Any non-default choice marks filters as applied. Parking "PUBLIC,RESERVED,NONE" counts
        // as no choice, and the budget and area ranges are not part of this test. Photos, power
        // backup and lift count here but are not added to the request map below.
        if (!TextUtils.isEmpty(commercialPropertyType) || !TextUtils.isEmpty(localityType) ||
                !TextUtils.isEmpty(commercialAgeType) || !TextUtils.isEmpty(availability) ||
                !commercialParkingTypeConcat.equalsIgnoreCase("PUBLIC,RESERVED,NONE") ||
                !nearby.equalsIgnoreCase("false") || !powerBackup.equalsIgnoreCase("false") ||
                !lift.equalsIgnoreCase("false") || !img.equalsIgnoreCase("0")
                || !commercialFloorTypeConcat.equalsIgnoreCase("")
        ) {
            AppController.getInstance().hasActiveFilters = true;
            searchData.setFilterApplied(true);
        } else {
            AppController.getInstance().hasActiveFilters = false;
            searchData.setFilterApplied(false);
        }

        // Only non-empty values are added. nearby is always "true" or "false" and parking always
        // has a value, so both are always sent.
        HashMap<String, String> requestParam = new HashMap<>();
        if (!TextUtils.isEmpty(availability)) {
            requestParam.put("availability", availability);
        }
        if (!TextUtils.isEmpty(commercialPropertyType)) {
            requestParam.put("commercialPropertyType", commercialPropertyType);
        }
        if (!TextUtils.isEmpty(localityType)) {
            requestParam.put("localityType", localityType);
        }
        if (!TextUtils.isEmpty(commercialParkingTypeConcat)) {
            requestParam.put("commercialParking", commercialParkingTypeConcat);
        }
        if (!TextUtils.isEmpty(nearby)) {
            requestParam.put("nearby", nearby);
        }

        if (!TextUtils.isEmpty(rentRange)) {
            requestParam.put("rent", rentRange);
        }
        if (!TextUtils.isEmpty(priceRange)) {
            requestParam.put("price", priceRange);
        }
        if (!TextUtils.isEmpty(area)) {
            requestParam.put("carpetArea", area);
        }

        // Uses longer tokens than the map's FULL, SEMI and NOT. For example, semi and not
        // furnished gives "SEMI_FURNISHED,NOT_FURNISHED".
        String selectedFurnishing = "";
        if (fullyFurnishedCheck.isChecked()) {
            selectedFurnishing += "FULLY_FURNISHED";
        }
        if (semiFurnishedCheck.isChecked()) {
            if (!TextUtils.isEmpty(selectedFurnishing)) {
                selectedFurnishing += ",";
            }
            selectedFurnishing += "SEMI_FURNISHED";
        }
        if (notFurnishedCheck.isChecked()) {
            if (!TextUtils.isEmpty(selectedFurnishing)) {
                selectedFurnishing += ",";
            }
            selectedFurnishing += "NOT_FURNISHED";
        }
        if (!selectedFurnishing.isEmpty()) {
            requestParam.put("furnishing", selectedFurnishing);
        }
        AppController.getInstance().furnishingFilter = selectedFurnishing;
        searchData.setCommercialFilterString(AppUtilities2.buildQueryString(requestParam));
        return AppUtilities2.buildQueryString(requestParam);
    }

    /**
     * Collapsed display. Stations before the limit get views, the station at the limit index is
     * replaced by a "more" chip, and later ones are skipped. For example, with a limit of 6 and 8
     * stations: six station views, a "more" chip for 2, then the clear-all chip.
     */
    private void setMetroStationChips(List<MetroStation> metroStations) {

        if (metroStations.size() > 0) {
            chipGroup.removeAllViews();
            for (int i = 0; i < metroStations.size(); i++) {

                MetroStation station = metroStations.get(i);
                List<String> lines = station.getLines();

                if (i == MetroHelper.getMaxChipCount()) {
                    chipGroup.addView(createMoreStationsChip(), chipGroup.getChildCount());
                } else if (i < MetroHelper.getMaxChipCount()) {
                    // A station with no line list or a single line becomes a plain Chip. More
                    // lines get a custom view with its own close icon.
                    if (lines == null || (lines != null && lines.size() == 1)) {
                        Chip chip = createStationChip(station);
                        chipGroup.addView(chip);

                    } else {
                        View stationView = MetroHelper.INSTANCE.createStationViewCommercial(this, metroStations.get(i), this);
                        chipGroup.addView(stationView);

                    }

                }
            }

            Chip clearAllChip = MetroHelper.INSTANCE.createClearChipCommercial(this, this);
            chipGroup.addView(clearAllChip);

        } else {
            chipGroup.removeAllViews();
        }
    }

    /**
     * Same as setMetroStationChips but shows every station with no "more" chip.
     */
    private void showMetroStationChips(List<MetroStation> metroStations) {

        if (metroStations.size() > 0) {
            chipGroup.removeAllViews();
            for (int i = 0; i < metroStations.size(); i++) {

                MetroStation station = metroStations.get(i);
                List<String> lines = station.getLines();

                if (lines == null || (lines != null && lines.size() == 1)) {
                    Chip chip = createStationChip(station);
                    chipGroup.addView(chip);

                } else {
                    View stationView = MetroHelper.INSTANCE.createStationViewCommercial(this, metroStations.get(i), this);
                    chipGroup.addView(stationView);
                }
            }
            Chip clearAllChip = MetroHelper.INSTANCE.createClearChipCommercial(this, this);
            chipGroup.addView(clearAllChip);

        } else {
            chipGroup.removeAllViews();
        }
    }

    /**
     * Puts area and budget back to their full ranges in the bar, AppController and searchData, and
     * sets stored area values to 0 and 48. Every box is unchecked, firing their listeners, and
     * building types are cleared after property types because unchecking property types rebuilds
     * them. Clearing the whole commercial property map comes last, which drops rent, price and
     * carpetArea too.
     */
    private void resetPriceAndArea() {
        areaSeekBar.setSelectedMinValue(0);
        areaSeekBar.setSelectedMaxValue(AppPreferences.areaSeekMax);
        areaSeekBar.setAbsoluteRange(0, AppPreferences.areaSeekMax);
        updateAreaLabel("0", "100000");
        AppController.getInstance().minArea = 0;
        AppController.getInstance().maxArea = 48;
        searchData.setMinArea(0);
        searchData.setMaxAreaComm(48);
        // Applies AppController's stored budget first; listingTypes 206 and 205 then replace it
        // with their full range.
        budgetSeekBar.setSelectedMinValue(AppController.getInstance().minBudget);
        budgetSeekBar.setSelectedMaxValue(AppController.getInstance().maxBudget);
        if (AppController.getInstance().listingType == 206) {
            budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialBuy);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(AppPreferences.maxCommercialBuy);
            AppController.getInstance().minBudget = 0;
            AppController.getInstance().maxBudget = AppPreferences.maxCommercialBuy;
            searchData.setMinValue(0);
            searchData.setMaxValue(AppPreferences.maxCommercialBuy);
            budgetLabel.setText("Price Range: " + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("1000000000")));
        } else if (AppController.getInstance().listingType == 205) {
            budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialRent);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(AppPreferences.maxCommercialRent);
            AppController.getInstance().minBudget = 0;
            AppController.getInstance().maxBudget = AppPreferences.maxCommercialRent;
            searchData.setMinValue(0);
            searchData.setMaxValue(AppPreferences.maxCommercialRent);
            budgetLabel.setText("Rent Range: " + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("10000000")));
        }

        publicCheck.setChecked(false);
        reservedCheck.setChecked(false);
        publicReservedCheck.setChecked(false);
        withPicsCheck.setChecked(false);
        powerBackupCheck.setChecked(false);
        liftCheck.setChecked(false);
        underConstructionCheck.setChecked(false);
        lessThanYearCheck.setChecked(false);
        oneToFiveYearsCheck.setChecked(false);
        fiveToTenYearsCheck.setChecked(false);
        moreThanTenYearsCheck.setChecked(false);
        nearbyCheck.setChecked(false);
        groundFloorCheck.setChecked(false);
        floor1to3Check.setChecked(false);
        floor4to6Check.setChecked(false);
        floor7to9Check.setChecked(false);
        floor10PlusCheck.setChecked(false);
        customFloorCheck.setChecked(false);
        fullyFurnishedCheck.setChecked(false);
        notFurnishedCheck.setChecked(false);
        semiFurnishedCheck.setChecked(false);
        immediateCheck.setChecked(false);
        within15DaysCheck.setChecked(false);
        within30DaysCheck.setChecked(false);
        after30DaysCheck.setChecked(false);
        clearPropertyTypeSelections();
        clearBuildingTypeSelections();
        searchData.getCommercialPropertyMap().clear();
    }

    /**
     * Runs in onCreate after setupListeners, so each setChecked goes through the listeners. The
     * availability boxes end up single-choice, and if floorCustom is present the custom box
     * disables and unchecks any preset bands checked just before it.
     */
    private void restoreFiltersFromSearchData() {

        updateAreaLabel(areaSeekBar.formatValue(String.valueOf(searchData.getMinArea())),
                areaSeekBar.formatValue(String.valueOf(searchData.getMaxAreaComm())));
        areaSeekBar.setSelectedMinValue(searchData.getMinArea());
        areaSeekBar.setSelectedMaxValue(searchData.getMaxAreaComm());
        CrashLogger.logDebug(LOG_TAG, "resident inside filter range values: minArea: " + searchData.getMinArea() +
                " maxArea: " + searchData.getMaxArea() + " " + searchData.getMaxAreaComm() + " fArea: " + searchData.getFArea());
        budgetSeekBar.setSelectedMinValue(searchData.getMinValue());
        budgetSeekBar.setSelectedMaxValue(searchData.getMaxValue());

        NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        // Splits the stored "min,max" value. For example, "5000,20000" shows 5,000 to 20,000. A
        // non-empty value must have two integer parts.
        if (searchData.getCommercialPropertyMap().containsKey("rent")) {
            if (!TextUtils.isEmpty(searchData.getCommercialPropertyMap().get("rent"))) {
                budgetLabel.setText("Rent Range: " + getString(R.string.rupees_sign) + " " +
                        formatter.format(Integer.parseInt(searchData.getCommercialPropertyMap().get("rent").split(",")[0]))
                        + "   to   " + getString(R.string.rupees_sign) + " " + formatter.format(Integer.parseInt(searchData.getCommercialPropertyMap().get("rent").split(",")[1])));
            }
        }

        if (searchData.getCommercialPropertyMap().containsKey("price")) {
            if (!TextUtils.isEmpty(searchData.getCommercialPropertyMap().get("price"))) {
                budgetLabel.setText("Price Range: " + getString(R.string.rupees_sign) + " " +
                        formatter.format(Integer.parseInt(searchData.getCommercialPropertyMap().get("price").split(",")[0]))
                        + "   to   " + getString(R.string.rupees_sign) + " " + formatter.format(Integer.parseInt(searchData.getCommercialPropertyMap().get("price").split(",")[1])));
            }
        }

        if (searchData.getCommercialPropertyMap().containsKey("nearby")) {
            nearbyCheck.setChecked(true);
        }
        if (searchData.getCommercialPropertyMap().containsKey("PUBLIC")) {
            publicCheck.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("RESERVED")) {
            reservedCheck.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("PUBLIC_RESERVED")) {
            publicReservedCheck.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("floorGround")) {
            groundFloorCheck.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("floor1to3")) {
            floor1to3Check.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("floor4to6")) {
            floor4to6Check.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("floor7to9")) {
            floor7to9Check.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("floor10AndAbove")) {
            floor10PlusCheck.setChecked(true);
        }

        // Looks up the spinner positions whose keys match the stored pair. A key with no match
        // leaves the position set in findViews3.
        if (searchData.getCommercialPropertyMap().containsKey("floorCustom")) {
            customFloorCheck.setChecked(true);
            floorCustomLayout.setVisibility(View.VISIBLE);
            String floorRange = searchData.getCommercialPropertyMap().get("floorCustom");
            String[] floorParts = floorRange.split(",");
            String minKey = floorParts[0];
            String maxKey = floorParts[1];

            int minSpinnerSize = minFloorItems.size();
            int maxSpinnerSize = maxFloorItems.size();

            for (int i = 0; i < minSpinnerSize; i++) {
                if (minKey.equals(minFloorItems.get(i).getKey())) {
                    floorMinSpinner.setSelection(i);
                    break;
                }
            }
            for (int i = 0; i < maxSpinnerSize; i++) {
                if (maxKey.equals(maxFloorItems.get(i).getKey())) {
                    floorMaxSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            // Without a custom range, both spinners go to their first item, overriding the
            // positions from searchData.
            floorMinSpinner.setSelection(0);
            floorMaxSpinner.setSelection(0);
            floorCustomLayout.setVisibility(View.GONE);
        }
        if (searchData.getCommercialPropertyMap().containsKey("withPics")) {
            if ("1".equalsIgnoreCase(searchData.getCommercialPropertyMap().get("withPics"))) {
                withPicsCheck.setChecked(true);
            } else {
                withPicsCheck.setChecked(false);
            }
        } else {
            withPicsCheck.setChecked(false);
        }

        if (searchData.getCommercialPropertyMap().containsKey("POWER_BACKUP")) {
            if ("true".equalsIgnoreCase(searchData.getCommercialPropertyMap().get("POWER_BACKUP"))) {
                powerBackupCheck.setChecked(true);
            } else {
                powerBackupCheck.setChecked(false);
            }
        } else {
            powerBackupCheck.setChecked(false);
        }

        if (searchData.getCommercialPropertyMap().containsKey("LIFT")) {
            if ("true".equalsIgnoreCase(searchData.getCommercialPropertyMap().get("LIFT"))) {
                liftCheck.setChecked(true);
            } else {
                liftCheck.setChecked(false);
            }
        } else {
            liftCheck.setChecked(false);
        }

        if (searchData.getCommercialPropertyMap().containsKey("UNDER_CONSTRUCTION")) {
            underConstructionCheck.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("LESS_THAN_A_YEAR")) {
            lessThanYearCheck.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("ONE_TO_5_YEARS")) {
            oneToFiveYearsCheck.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("FIVE_TO_10_YEARS")) {
            fiveToTenYearsCheck.setChecked(true);
        }

        if (searchData.getCommercialPropertyMap().containsKey("MORE_THAN_10_YEAR")) {
            moreThanTenYearsCheck.setChecked(true);
        }

        // Matched by substring. For example, "FULL,SEMI" checks fully and semi furnished.
        if (searchData.getCommercialPropertyMap().containsKey("FURNISHING")) {
            if (searchData.getCommercialPropertyMap().get("FURNISHING").contains("FULL")) {
                fullyFurnishedCheck.setChecked(true);
            }

            if (searchData.getCommercialPropertyMap().get("FURNISHING").contains("SEMI")) {
                semiFurnishedCheck.setChecked(true);
            }

            if (searchData.getCommercialPropertyMap().get("FURNISHING").contains("NOT")) {
                notFurnishedCheck.setChecked(true);
            }
        }

        // Stored as "true" or "false". Only a present key changes its box.
        if (searchData.getCommercialPropertyMap().get("immidiateCheck") != null) {
            immediateCheck.setChecked(("" + searchData.getCommercialPropertyMap().get("immidiateCheck")).contains("true"));
        }
        if (searchData.getCommercialPropertyMap().get("withinfifteencheck") != null) {
            within15DaysCheck.setChecked(("" + searchData.getCommercialPropertyMap().get("withinfifteencheck")).contains("true"));
        }
        if (searchData.getCommercialPropertyMap().get("withThirtycheck") != null) {
            within30DaysCheck.setChecked(("" + searchData.getCommercialPropertyMap().get("withThirtycheck")).contains("true"));
        }
        if (searchData.getCommercialPropertyMap().get("afterThirtycheck") != null) {
            after30DaysCheck.setChecked(("" + searchData.getCommercialPropertyMap().get("afterThirtycheck")).contains("true"));
        }
    }

    /**
     * Resets the bars and labels and unchecks the boxes. Unlike resetPriceAndArea it leaves
     * availability and the map alone, and it clears building types only through the rebuild that
     * unchecking a property type triggers. The reset button runs both methods.
     */
    private void resetFilters() {
        areaSeekBar.setAbsoluteRange(0, AppPreferences.areaSeekMax);
        areaSeekBar.setSelectedMinValue(0);
        areaSeekBar.setSelectedMaxValue(AppPreferences.areaSeekMax);
        updateAreaLabel("0", "100000");
        if (AppController.getInstance().listingType == 206) {
            budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialBuy);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(AppPreferences.maxCommercialBuy);
            budgetLabel.setText("Price Range: " + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("1000000000")));
        } else if (AppController.getInstance().listingType == 205) {
            budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialRent);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(AppPreferences.maxCommercialRent);
            budgetLabel.setText("Rent Range: " + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.rupees_sign) + " " + numberFormat.format(Integer.parseInt("10000000")));
        }

        publicCheck.setChecked(false);
        reservedCheck.setChecked(false);
        publicReservedCheck.setChecked(false);
        withPicsCheck.setChecked(false);
        powerBackupCheck.setChecked(false);
        liftCheck.setChecked(false);
        underConstructionCheck.setChecked(false);
        lessThanYearCheck.setChecked(false);
        oneToFiveYearsCheck.setChecked(false);
        fiveToTenYearsCheck.setChecked(false);
        moreThanTenYearsCheck.setChecked(false);
        nearbyCheck.setChecked(false);
        groundFloorCheck.setChecked(false);
        floor1to3Check.setChecked(false);
        floor4to6Check.setChecked(false);
        floor7to9Check.setChecked(false);
        floor10PlusCheck.setChecked(false);
        customFloorCheck.setChecked(false);
        fullyFurnishedCheck.setChecked(false);
        notFurnishedCheck.setChecked(false);
        semiFurnishedCheck.setChecked(false);
        clearPropertyTypeSelections();
    }

    private void updateAreaLabel(String minAreaValue, String maxAreaValue) {

        // The two values are formatted by formatNumberWithCommas and placed between fixed "Sq.
        // Ft." wording.
        String text = "Built Up Area(sq.ft.):   " + AppUtilities2.formatNumberWithCommas(minAreaValue) + " Sq. Ft.  to   "
                + AppUtilities2.formatNumberWithCommas(maxAreaValue) + " Sq. Ft.";

        areaLabel.setText(text);
    }

    /**
     * Handles a pick from either the recent-searches list or the autocomplete list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // A recent search already has coordinates, so no lookup is needed. The chip label is the
        // text before the first comma; for example "Sector 5, City" gives "Sector 5". Only a
        // successful add fetches the place type and records the id.
        if (isShowingRecentSearches) {
            RecentSearchItem recentSearch = recentSearches.get(position);
            AppController.getInstance().placeId = recentSearch.getPlaceID();
            AppController.getInstance().searchToken = recentSearch.getSearchString();
            AppController.getInstance().searchLatitude = recentSearch.getLatitude();
            AppController.getInstance().searchLongitude = recentSearch.getLongitude();
            LocalityObjForSearch localityWrapper = new LocalityObjForSearch();
            localityWrapper.setPlaceId(recentSearch.getPlaceID());
            localityWrapper.setLatitude(recentSearch.getLatitude());
            localityWrapper.setLongitude(recentSearch.getLongitude());
            localityWrapper.setText(recentSearch.getSearchString().split(",")[0]);
            localityWrapper.setSearchToken(recentSearch.getSearchString());
            localityWrapper.setShowMap(false);
            if (addLocality(localityWrapper, AppController.getInstance().placeId)) {
                fetchTravelTime(AppController.getInstance().placeId,localityWrapper);
                addLocalityId(recentSearch.getPlaceID());
            }
            localitySearch.setText("");
            return;
        }
        NBAutoCompletePrediction prediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
        String locationSearchParams = prediction.getFullText(null);
        AppController.getInstance().placeId = prediction.getPlaceId();
        // The search token is the full prediction text with every "establishment" substring
        // removed.
        String searchToken = locationSearchParams.replace("establishment", "");
        AppController.getInstance().searchToken = searchToken;
        // This local dialog blocks the screen until the geocode lookup finishes, and both outcomes
        // dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.show_progress));
        progressDialog.show();
        AppUtilities2.geocodePlacePrediction(prediction, new AppUtilities2.GeocodeCallback() {
            @Override
            public void onCoordinates(double lat, double lng) {
                super.onCoordinates(lat, lng);
                progressDialog.dismiss();
                AppController.getInstance().searchLatitude = lat;
                AppController.getInstance().searchLongitude = lng;
                LocalityObjForSearch localityWrapper = new LocalityObjForSearch();
                localityWrapper.setPlaceId(prediction.getPlaceId());
                localityWrapper.setLatitude(lat);
                localityWrapper.setLongitude(lng);
                localityWrapper.setText(prediction.getPrimaryText());
                localityWrapper.setSearchToken(prediction.getFullText());
                localityWrapper.setShowMap(false);
                if (addLocality(localityWrapper, prediction.getPlaceId())) {
                    fetchTravelTime(AppController.getInstance().placeId,localityWrapper);
                    addLocalityId(prediction.getPlaceId());
                }
                localitySearch.setText("");
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                localitySearch.setText("");
            }
        });
    }

    /**
     * Copies the chosen localities into searchData and AppController. The map must not be empty,
     * because iterator().next() throws otherwise. Apply allows this only with localities or metro
     * stations; in metro mode the station localities are merged in first.
     */
    private void collectSelectedLocalities() {
        AppController.getInstance().searchParams = "";
        if (isMetroMode && selectedLocalities != null) {
            selectedLocalities.putAll(MetroHelper.buildLocalitySearchMap(AppPreferences.getSelectedCity()));
        }
        LocalityObjForSearch locality = selectedLocalities.values().iterator().next();
        String localityDisplayToken = "";
        // One locality shows its text and keeps its map. With more, the first is shortened and the
        // rest counted, for example "first + 2" for three, and the maps are hidden.
        if (selectedLocalities.size() == 1) {
            localityDisplayToken = locality.getText();
            locality.setShowMap(true);
            AppController.getInstance().hasMultipleLocalities = false;
        } else if (selectedLocalities.size() > 1) {
            localityDisplayToken = AppUtilities2.shortenText(locality.getText()) + " + " + (selectedLocalities.size() - 1);
            AppUtilities2.hideLocalityMaps(selectedLocalities);
            AppController.getInstance().hasMultipleLocalities = true;
        } else {
            AppController.getInstance().hasMultipleLocalities = false;
        }
        // The first locality in insertion order supplies the coordinates, place id and token.
        AppController.getInstance().searchLatitude = locality.getLatitude();
        AppController.getInstance().searchLongitude = locality.getLongitude();
        AppController.getInstance().placeId = locality.getPlaceId();
        AppController.getInstance().searchToken = locality.getSearchToken();
        AppController.getInstance().searchParams = AppUtilities2.serializeLocalityMap(selectedLocalities);
        AppController.getInstance().searchLocationNames = localityDisplayToken;
        // A copy is stored, so later changes to selectedLocalities don't reach searchData's map.
        searchData.setLocalityMap(new LinkedHashMap<>(selectedLocalities));
        searchData.setLatitude(locality.getLatitude());
        searchData.setLongitude(locality.getLongitude());
        searchData.setPlaceId(locality.getPlaceId());
        searchData.setSearchToken(locality.getSearchToken());
        searchData.setSearchParams(AppUtilities2.serializeLocalityMap(selectedLocalities));
        searchData.setSearchLocationNames(localityDisplayToken);

        LocalityClearer.clearSelectedLocality(searchData);
    }

    private void setupSectionIcons() {

        if (localityLabel != null && metroLabel != null) {
            localityLabel.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_loc, 0, 0, 0);
            metroLabel.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_metro,
                    0, 0, 0);
        }
    }

    /**
     * A new adapter is built on each call, limited to searchData's current city.
     */
    private void setLocalityAdapter() {
        isShowingRecentSearches = false;
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(this, R.layout.nb_auto_complete_text_view_item, "commercial-filter", searchData.getSelectedCity());
        localitySearch.setAdapter(adapter);
    }

    /**
     * Reads recent searches for the current city and listingType. The database is opened and closed
     * around the single read. A null result leaves the current adapter in place.
     */
    private void showRecentSearches() {
        isShowingRecentSearches = true;
        LocalDatabase localDb = LocalDatabase.getInstance();
        localDb.openReadDatabase();
        recentSearches = localDb.getRecentSearches(searchData.getSelectedCity().getName(), "" + AppController.getInstance().listingType);
        localDb.closeDatabase();
        if (recentSearches != null) {
            RecentSearchAdapter adapter = new RecentSearchAdapter(this, R.layout.simple_autocomplete_item, recentSearches);
            localitySearch.setAdapter(adapter);
            localitySearch.showDropDown();
            CrashLogger.logVerbose(LOG_TAG, "size: " + localitySearch.getAdapter().getCount());
        } else {
            CrashLogger.logVerbose(LOG_TAG, "empty search data");
        }
    }

    /**
     * Runs on each resume. For a supported city it shows the section and rebuilds the collapsed
     * chips from MetroHelper, and a launch from the map switches to metro mode once. Any other
     * city clears the stations and chips.
     */
    private void refreshMetroVisibility(boolean isOpenedFromMap, String cityName) {

        if (MetroHelper.isCityInSupportedList(cityName)) {
            if(isOpenedFromMap && !metroSelectionActive) {
                showMetroMode();
                metroSelectionActive = true;
            }
            chipSectionView.setVisibility(View.VISIBLE);
            updateCategoryBackground(true, cityName);
            setMetroStationChips(MetroHelper.getMetroStations());
        } else {
            updateCategoryBackground(false, cityName);
            chipSectionView.setVisibility(View.GONE);
            chipGroup.removeAllViews();
            MetroHelper.clearMetroStations();
        }
    }

    private void showSelectionSheet(boolean isMetro) {
        // The mode changes only when the user confirms in the sheet, with the same flag the sheet
        // was created with.
        SearchSwitchBottomSheet bottomSheet = SearchSwitchBottomSheet.createInstance(isMetro);
        bottomSheet.show(getSupportFragmentManager(), "");
        bottomSheet.setAskSearchListener(()->{
            onModeChanged(isMetro);
        });
    }

    void showLocalityMode() {

        // Leaving metro mode drops the map, and clearLocalitySearch then rebuilds every piece of
        // locality state empty.
        if (isMetroMode) {
            selectedLocalities = null;
            clearLocalitySearch();
        }

        localityToggle.setBackgroundResource(R.drawable.bg_toggle_active);
        localityLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
        localityLabel.getCompoundDrawables()[0].setTint(
                ContextCompat.getColor(this, R.color.white)
        );
        localitySearch.setHint(getString(R.string.hint_locality_two_point));

        metroToggle.setBackgroundResource(R.drawable.bg_toggle_inactive);
        metroLabel.setTextColor(ContextCompat.getColor(this, R.color.blue_primary_dark2));
        metroLabel.getCompoundDrawables()[0].setTint(
                ContextCompat.getColor(this, R.color.blue_primary_dark2)
        );

        // Shows again the views that showMetroMode hid.
        contentView.setVisibility(View.VISIBLE);
        frameContainer.setVisibility(View.VISIBLE);

        // Metro stations are cleared even when the mode was already locality.
        MetroHelper.clearMetroStations();
        chipGroup.removeAllViews();
        isMetroMode = false;
        localitySearch.setFocusable(true);
        localitySearch.setFocusableInTouchMode(true);
    }

    /**
     * Clears localities, ids and nearby suggestions. The search box is made unfocusable so a tap
     * reaches the click handler, which opens the metro station search.
     */
    private void showMetroMode() {

        metroToggle.setBackgroundResource(R.drawable.bg_toggle_active);
        metroLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
        metroLabel.getCompoundDrawables()[0].setTint(
                ContextCompat.getColor(this, R.color.white)
        );

        localitySearch.setHint(getString(R.string.hint_search_metro_station));


        localityToggle.setBackgroundResource(R.drawable.bg_toggle_inactive);
        localityLabel.setTextColor(ContextCompat.getColor(this, R.color.blue_primary_dark2));
        localityLabel.getCompoundDrawables()[0].setTint(
                ContextCompat.getColor(this, R.color.blue_primary_dark2)
        );

        contentView.setVisibility(View.GONE);
        frameContainer.setVisibility(View.GONE);

        if (selectedLocalities != null) {
            selectedLocalities.clear();
        }
        localityFlow.removeAllViews();
        isMetroMode = true;
        resetList(localityIds, nearbyAdapter, nearbyContainer);
        localitySearch.setFocusable(false);
        localitySearch.setFocusableInTouchMode(false);

    }

    private boolean addLocality(LocalityObjForSearch localityObjForSearch, String placeId) {
        return addLocalityWithDuplicateCheck(localityObjForSearch, placeId, false);
    }

    /**
     * Checks in order: a duplicate id (skipped when restoring), city bounds only while the search
     * box has text, the three-locality limit (skipped when restoring), then a blocked place.
     * Returns true after adding the entry and its chip; any exception is logged and returns false.
     */
    private boolean addLocalityWithDuplicateCheck(LocalityObjForSearch localityObjForSearch, String placeId, boolean isRestoring) {
        try {
            if (selectedLocalities.containsKey(placeId) && !isRestoring) {
                AppUtilities2.getInstance().showToastAtOffset("This locality is already added.",this,112);
                return false;
            }
            if (!localitySearch.getText().toString().isEmpty() &&
                    !isWithinCityBounds(localityObjForSearch)) {
                AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!",this,112);
                return false;
            }
            if (selectedLocalities.size() == 3 && !isRestoring) {
                AppUtilities2.getInstance().showToastAtOffset(getString(2131952535),this,112);
                return false;
            }
            if (AppUtilities2.getInstance().isBlackListedLocation(placeId)) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.blocked_search_keyword),this,112);
                return false;
            }
            selectedLocalities.put(placeId, localityObjForSearch);

            // Below three, nearby suggestions are shown and refreshed for the new id. At three,
            // the box locks and its hint is cleared.
            if (selectedLocalities.size() < 3) {
                nearbyContainer.setVisibility(View.VISIBLE);
                addLocalityId(placeId);
            }
            if (selectedLocalities.size() == 3) {
                nearbyContainer.setVisibility(View.GONE);
                localitySearch.setFocusable(false);
                localitySearch.setFocusableInTouchMode(false);
                localitySearch.setHint(" ");
            } else {
                localitySearch.setFocusable(true);
                localitySearch.setFocusableInTouchMode(true);
            }
            // The count is taken before the new chip is added, so this runs for the first chip.
            if (localityFlow.getChildCount() == 0) {
                localitySearch.setHint(getString(R.string.search_locality_hint));
            }
            CheckBox localityChip = (CheckBox) LayoutInflater.from(this)
                    .inflate(R.layout.locality_search_chip, localityFlow, false);
            localityChip.setText(localityObjForSearch.getText());
            localityChip.setOnCheckedChangeListener(localityRemoveListener);
            // The tag is the place id that localityRemoveListener and removeLocalityChip read
            // back.
            localityChip.setTag(placeId);
            localityFlow.addView(localityChip);
            localitySearch.setText(null);
            return true;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return false;
        }
    }

    void fetchNearbyLocalities(String params) {
        // The suggestion lists are emptied before the request, so a reply replaces them rather
        // than adding to them. A request error still shows the container.
        nearbyNames.clear();
        nearbyJsonObjects.clear();
        AppUtilities2.fetchNearbyLocalities(params, new AppUtilities2.NearbyLocalitiesCallback() {
            @Override
            public void onComplete(String response) {
                onNearbyLocalitiesLoaded(response);
            }

            @Override
            public void onError() {
                nearbyContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Expects statusCode and responseBody.data; either one missing throws, and the container is
     * hidden. Only a 200 status fills the lists, skipping places already selected and names
     * already listed. An empty data array hides the container, and it is shown only while fewer
     * than three localities are held.
     */
    void onNearbyLocalitiesLoaded(String response) {
        try {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY, "nearby_show_filter_" + AppUtilities2.getPropertyTypeKey() );
            JSONObject localityObject = new JSONObject(response);
            int status = localityObject.getInt("statusCode");
            JSONArray localityInfoList = localityObject.getJSONObject("responseBody").getJSONArray("data");
            if (status == 200) {
                int size = localityInfoList.length();
                if (size > 0) {
                    if (selectedLocalities.size() < 3) {
                        nearbyContainer.setVisibility(View.VISIBLE);
                    }
                    Map<String, LocalityObjForSearch> selectedLocalities = this.selectedLocalities;
                    for (int index = 0; index < size; index++) {
                        JSONObject localityInfo = localityInfoList.getJSONObject(index);
                        if (!selectedLocalities.containsKey(localityInfo.getString("place_id")) && !nearbyNames.contains(localityInfo.getString("name"))) {
                            nearbyNames.add(localityInfo.getString("name"));
                            nearbyJsonObjects.add(localityInfo);
                        }
                    }
                    nearbyAdapter.setItems(nearbyNames, nearbyJsonObjects);
                    // Returns the list to its start so fresh suggestions are seen from the
                    // beginning.
                    nearbyRecycler.getLayoutManager().scrollToPosition(0);
                } else {
                    nearbyContainer.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            nearbyContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Geocodes a nearby suggestion and adds it. It builds the token like onItemClick, but does not
     * fetch the place type and does not check addLocality's result. On failure the dialog is
     * dismissed only while the activity isn't finishing.
     */
    void addPredictionLocality(NBAutoCompletePrediction localitySuggestion) {
        String locationSearchParams = localitySuggestion.getFullText(null);
        AppController.getInstance().placeId = localitySuggestion.getPlaceId();
        String searchToken = locationSearchParams.replace("establishment", "");
        AppController.getInstance().searchToken = searchToken;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.show_progress));
        progressDialog.show();
        AppUtilities2.geocodePlacePrediction(localitySuggestion, new AppUtilities2.GeocodeCallback() {

            @Override
            public void onCoordinates(double lat, double lng) {
                super.onCoordinates(lat, lng);
                progressDialog.dismiss();
                AppController.getInstance().searchLatitude = lat;
                AppController.getInstance().searchLongitude = lng;
                LocalityObjForSearch localityWrapper = new LocalityObjForSearch();
                localityWrapper.setPlaceId(localitySuggestion.getPlaceId());
                localityWrapper.setLatitude(lat);
                localityWrapper.setLongitude(lng);
                localityWrapper.setText(localitySuggestion.getPrimaryText());
                localityWrapper.setSearchToken(localitySuggestion.getFullText());
                localityWrapper.setShowMap(false);
                addLocality(localityWrapper, localitySuggestion.getPlaceId());
                addLocalityId(localitySuggestion.getPlaceId());
            }

            @Override
            public void onFailure() {
                try {
                    if (!isFinishing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

        });
    }

    /**
     * Order matters here. searchData must be read first, and a missing extra ends the screen
     * before any setup. The metro snapshot is taken before any edits, and selectedCity must not be
     * null because its name is read at once. Views are found before listeners are wired, and
     * filters are restored last so the listeners see them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
        } else {
            AppUtilities2.getInstance().showToast(getString(R.string.retrieve_search_params_fail_msg), this);
            finish();
            return;
        }
        if (getIntent().hasExtra("isFilterFromPropertiesMapView")) {
            openedFromMapView = getIntent().getBooleanExtra("isFilterFromPropertiesMapView", false);
        }


        // Saved before anything here changes MetroHelper's list, so back navigation can restore
        // it.
        initialMetroStations.addAll(MetroHelper.getMetroStations());
        if (locationClient == null) {
            locationClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        selectedCity =  searchData.getSelectedCity();
        MetroHelper.setSelectedCityName(selectedCity.name.toLowerCase());

        findViews3();
        setupListeners();
        findSectionViews();
        findViews();
        setupSectionClicks();
        if (AppController.getInstance().listingType == 206) {
            budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialBuy);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(AppPreferences.maxCommercialBuy);
        } else if (AppController.getInstance().listingType == 205) {
            budgetSeekBar.setAbsoluteRange(0, AppPreferences.maxCommercialRent);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(AppPreferences.maxCommercialRent);
        }

        restoreFiltersFromSearchData();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        AppUtilities2.getInstance().logEventWithMap(GoogleAnalyticsEventCategory.EC_PageOpen,"Commercial-Filter",new HashMap<>());
        // Scrolls to one of four named sections. The scroll is posted so it runs after layout has
        // given the target its position.
        if (getIntent().hasExtra("scrollTo")) {
            String scrollTo = getIntent().getStringExtra("scrollTo");
            if(!TextUtils.isEmpty(scrollTo)) {
                View targetView = null;
                if (scrollTo.equalsIgnoreCase("Budget")) {
                    targetView = findViewById(R.id.budgetBar);
                } else if (scrollTo.equalsIgnoreCase("Area")) {
                    targetView = findViewById(R.id.areaBar);
                } else if (scrollTo.equalsIgnoreCase("Building Type")) {
                    targetView = findViewById(R.id.buildingTypeHeader);
                } else if (scrollTo.equalsIgnoreCase("Property Type")) {
                    targetView = findViewById(R.id.propertyTypeFlow);
                }

                if (targetView != null) {
                    targetView.getParent().requestChildFocus(targetView, targetView);
                    final View scrollTarget = targetView;
                    scrollView.post(() -> scrollToView(scrollTarget));
                }
            }
        }
        // The client isn't connected yet at this point, so this call only starts a connection, and
        // the location is read in onConnected.
        fetchCurrentLocation();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate finishes before any setup when the search data extra is missing.
        if (searchData == null) {
            return;
        }
        // Matches the register call in findViews3.
        unregisterReceiver(connectivityReceiver);
        areaSeekBar.setAreaSeekbar(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 1 is the request code requestLocationPermission uses.
        if (requestCode != 1) {
            return;
        }
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Once permission is granted, connectLocationClient on a connected client goes back
            // through requestLocationPermission, which now obtains a location and adds "Near me".
            connectLocationClient();
            fetchCurrentLocation();
            HashMap eventDetails = new HashMap();
            eventDetails.put("source", LOG_TAG);
            AppUtilities2.getInstance().logEventWithMap("cne_custom_event", "permitted_" + permissions[0] + "_access",
                    eventDetails);
        } else {
            HashMap eventDetails = new HashMap();
            eventDetails.put("source", LOG_TAG);
            // The denial event is logged only when more than one permission was requested.
            if (permissions.length > 1) {
                AppUtilities2.getInstance().logEventWithMap("cne_custom_event", "denied_" + permissions[0] + "_access",
                        eventDetails);
            }
            AppUtilities2.getInstance().showToastAtOffset(getString(2131952897), this, 112);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After MetroSearchActivity returns, this rebuilds the station chips in collapsed form.
        refreshMetroVisibility(openedFromMapView, selectedCity.name.toLowerCase());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which finishes the screen, and puts back the stations held at launch.
        MetroHelper.setMetroStations(initialMetroStations);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the metro station search
        if (requestCode == 11) {
            // Reads whatever is in MetroHelper's list now, whatever resultCode was returned.
            List<MetroStation> metroStations = MetroHelper.getMetroStations();
            if (!metroStations.isEmpty()) {
                setMetroStationChips(metroStations);
            } else {
                chipGroup.removeAllViews();
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Values arrive as strings and are parsed to int for the labels. For the budget bar, rent
     * (205) or price (206) is stored as "min,max" and the other key removed; other listing types
     * only log analytics. For the area bar, 500 and 2000 store carpetArea "500,2000" and set
     * areaFilterParam to "&farea=500,2000".
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {

        NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

        if (!bar.isAreaSeekbar()) {
            if (AppController.getInstance().listingType == 205) {
                budgetLabel.setText("Rent Range: " + getString(R.string.rupees_sign) + formatter.format(Integer.parseInt(minValue)) + "   to   "
                        + getString(R.string.rupees_sign) + formatter.format(Integer.parseInt(maxValue)));
                // Only one of rent and price is kept, chosen by listingType. Stored as "min,max",
                // e.g. "0,10000000".
                searchData.getCommercialPropertyMap().put("rent", String.format("%s,%s", String.valueOf(minValue), String.valueOf(maxValue)));
                searchData.getCommercialPropertyMap().remove("price");
            } else if (AppController.getInstance().listingType == 206) {
                budgetLabel.setText("Price Range: " + getString(R.string.rupees_sign) + formatter.format(Integer.parseInt(minValue)) + "   to   "
                        + getString(R.string.rupees_sign) + formatter.format(Integer.parseInt(maxValue)));
                searchData.getCommercialPropertyMap().put("price", String.format("%s,%s", String.valueOf(minValue), String.valueOf(maxValue)));
                searchData.getCommercialPropertyMap().remove("rent");
            }

            // The analytics event fires only when the range differs from the full default for this
            // listing type.
            String maxThreshold = AppController.getInstance().listingType == 205 ? "10000000" : "1000000000";

            if (!minValue.equalsIgnoreCase("0") || !maxValue.equalsIgnoreCase(maxThreshold)) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "rentRange-list-" + AppUtilities2.getPropertyTypeKey());
            }

        } else {

            minAreaValue = minValue;
            maxAreaValue = maxValue;
            searchData.getCommercialPropertyMap().put("carpetArea", String.format("%s,%s", String.valueOf(minAreaValue), String.valueOf(maxAreaValue)));
            updateAreaLabel(minValue, maxValue);
            areaFilterParam = "&farea=";
            areaFilterParam = areaFilterParam + minAreaValue + "," + maxAreaValue;
            int propertyType = AppController.getInstance().listingType;
            if (!minValue.equalsIgnoreCase("0") || !maxValue.equalsIgnoreCase("100000")) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "builtUpArea-list-" + AppUtilities2.getPropertyTypeKey());
            }


        }
    }



    @Override
    public void onClick(View v) {

        // Every click passes through onChipRemoved first, which ignores views that are neither a
        // Chip nor an AppCompatImageView.
        onChipRemoved(v);

        switch (v.getId()) {
            case R.id.backButton:
                if (isMetroMode) {
                    MetroHelper.setMetroStations(initialMetroStations);
                }
                finish();
                break;
            case R.id.connectButton:
                connectLocationClient();
                break;

            case R.id.resetImageBtn:
                resetFilters();
                resetPriceAndArea();
                break;
            case R.id.applyButton:
                String minValue = minFloorItems.get(floorMinSpinner.getSelectedItemPosition()).getKey();
                String maxValue = maxFloorItems.get(floorMaxSpinner.getSelectedItemPosition()).getKey();
                // An empty key marks an unset floor option. It blocks Apply only when the custom
                // range is checked.
                if (customFloorCheck.isChecked() && (maxValue.equals("") || minValue.equals(""))) {
                    AppUtilities2.getInstance().showToast("Invalid floor range", this);
                    return;
                }


                // Counts as a metro search only when station chips are shown and MetroHelper still
                // holds stations.
                boolean hasMetro = chipGroup.getChildCount() > 0 &&
                        !MetroHelper.getMetroStations().isEmpty();

                if ((this.selectedLocalities != null && this.selectedLocalities.size() != 0) || hasMetro) {
                    // After a launch from the map put the screen in metro mode, applying in
                    // locality mode drops the stations so the result is a locality search.
                    if (metroSelectionActive && !isMetroMode) {
                        MetroHelper.clearMetroStations();
                    }
                    // The order is fixed: city, then the map from the boxes, then the query string
                    // built from that map, then the localities, which merge in stations when in
                    // metro mode.
                    searchData.setSelectedCity(selectedCity);
                    collectPropertyFilters();
                    buildSearchFilterString();
                    collectSelectedLocalities();
                    Intent intent = new Intent();
                    // A metro result carries the stations serialized by LogDumper; otherwise the
                    // result is flagged as coming from locality search.
                    if (!MetroHelper.getMetroStations().isEmpty() && hasMetro) {
                        intent.putExtra("shouldNavigateToMetroMap", true);
                        intent.putExtra("metro_map_station_data",
                                LogDumper.serialize(MetroHelper.getMetroStations()));
                    }
                    else {
                        intent.putExtra("fromLocalitySearch", true);
                    }

                    // Compares with the full defaults. For example, rent "0,5000000" marks Budget
                    // as set, while "0,10000000" does not.
                    if (searchData.getCommercialPropertyMap().get("rent") != null && !searchData.getCommercialPropertyMap().get("rent").equals("0,10000000")) {
                        searchData.getSelectedFilterMap().put("Budget", true);
                    } else if (searchData.getCommercialPropertyMap().get("price") != null && !searchData.getCommercialPropertyMap().get("price").equals("0,1000000000")) {
                        searchData.getSelectedFilterMap().put("Budget", true);
                    } else searchData.getSelectedFilterMap().put("Budget", false);
                    // Area is marked as set only when carpetArea differs from "0,100000".
                    if (searchData.getCommercialPropertyMap().get("carpetArea") != null && !searchData.getCommercialPropertyMap().get("carpetArea").equals("0,100000")) {
                        searchData.getSelectedFilterMap().put("Area", true);
                    } else searchData.getSelectedFilterMap().put("Area", false);

                    intent.putExtra("property_search_data", searchData);
                    setResult(1, intent);
                    finish();
                } else {
                    // With no locality and no stations the screen stays open, and the toast
                    // depends on the mode.
                    if(isMetroMode) {
                        AppUtilities2.getInstance().showToastAtOffset("Please select metro stations", this, 112);
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset("Please enter locality", this, 112);
                    }
                    return;
                }
                break;
            case R.id.clear_locality_search:
                localitySearch.setText("");

                break;
            default:
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // A connection started by connectLocationClient goes on to the permission and near-me
        // step.
        if (locationPending) {
            connectLocationClient();
        }
        fetchCurrentLocation();

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Dismisses only the dialog created in findViews3; the lookup dialogs are local to their
        // own methods.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.location_access_fail), this, 112);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.location_access_fail), this, 112);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected on onStart and disconnected on onStop, so it is held only while
        // the screen is visible.
        if (!locationClient.isConnected()) {
            locationClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationClient.isConnected()) {
            locationClient.disconnect();
        }
    }

    /**
     * Without permission, it requests the Android 13 permission set or the single permission,
     * using request code 1. With permission, LocationHelper gets a position, and a non-null result
     * is added as "Near me" through searchNearMe; failure and timeout each show their own toast.
     */
    void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {
            AppUtilities utilities = AppUtilities.INSTANCE;
            if(utilities.isAndroid13PlusFlag())
                ActivityCompat.requestPermissions(this,utilities.getLocationPermissions(), 1);
            else
                ActivityCompat.requestPermissions(this, new String[]{AppUtilities2.getLocationPermission()}, 1);
        } else {
            CrashLogger.logVerbose(LOG_TAG, "permission granted");
            LocationHelper.getLocation(this,true, new LocationHelper.LocationCallback() {
                @Override
                public void onFailure() {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.location_access_fail), CommercialFilterActivity.this, 112);
                }

                @Override
                public void onSuccess(Location location) {
                    if(location != null) {
                        currentLocation = location;
                        searchNearMe(location);
                    }
                }

                @Override
                public void onTimeout() {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.fetch_location_timeout), CommercialFilterActivity.this, 112);
                }
            }, 1);
        }
    }

}
