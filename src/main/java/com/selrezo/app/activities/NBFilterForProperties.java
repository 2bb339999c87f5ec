/*
 * A property search filter screen. It reads a PropertySearchData from the launching intent, lets
 * the user choose a city, up to three localities and many filter options, and on apply writes the
 * choices into that object, into AppController fields and into a result intent before it finishes.
 * AppController listingType decides which sections show and which ranges the seek bars use; the
 * existing comments name 202 as sale, 203 as PG, and 201 and 204 as rent. Localities are kept in
 * an insertion-ordered map keyed by place id or "nearme". Removable chips mirror that map, and
 * entries come from autocomplete predictions, recent searches stored in LocalDatabase, or the
 * device location through GoogleApiClient and LocationHelper. onCreate must call bindViews, then
 * bindListeners, then restoreFilterState, because each step relies on views and listeners set up
 * by the one before.
 */
package com.selrezo.app.activities;

import android.Manifest;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import app.contacts.LocalDatabase;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.adapters.RecentSearchAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.models.SpinnerKeyValueItem;
import com.selrezo.app.receivers.ConnectivityReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import base.BaseActivity;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.SearchStateStore;
import com.selrezo.app.utilities.search.filter.model.BhkSelection;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the callback target for clicks, list item clicks, connectivity changes,
 * checkbox changes, seek bar changes and GoogleApiClient connection events. bindViews and
 * bindListeners register it on the views, and onCreate registers it on the API client builder.
 */
public class NBFilterForProperties extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        ConnectivityReceiver.ConnectivityListener,
        CompoundButton.OnCheckedChangeListener,
        RangeSeekBar.OnRangeSeekBarChangeListener<Number>,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used as the tag for error logs from the establishment lookup and as the "source" value in
     * the permission tracking events.
     */
    static final String TAG = PropertyListingActivity.class.getSimpleName();

    /**
     * Like most view fields here, these stay null until bindViews looks them up, so no method that
     * touches them may run before onCreate has called bindViews.
     */
    CheckBox bhkOneCheck, bhkTwoCheck, bhkThreeCheck, bhkFourCheck, bhkFourPlusCheck, roomOneCheck;
    CheckBox fullFurnishedCheck, semiFurnishedCheck, notFurnishedCheck, withPicCheck, withoutPicCheck, withPicPgCheck;

    /**
     * Rebuilt as a fresh map on each apply and sent as the parameters of a tracking event.
     * onResume also sends it, and before the first apply it is still the empty map created here.
     */
    Map<String, String> searchParams = new HashMap<>();

    LinearLayout mainInnerLayout, pgInnerLayout, travelTimeLayout;

    CheckBox roomSharedCheck, roomSingleCheck, familyCheck, bachelorCheck, companyCheck, doesNotMatterCheck,
            twoWheelerCheck, fourWheelerCheck, gymCheck, swimmingPoolCheck, liftCheck;
    CheckBox saleApartmentCheck, saleIndependentHouseCheck, saleIndependentFloorCheck, rentApartmentCheck,
            rentIndependentHouseCheck, rentIndependentFloorCheck, standaloneBuildingCheck;

    /**
     * These radio buttons hold the travel time choice in minutes. Apply reads them in order 15,
     * 30, 45, 60 and takes the first one that is checked.
     */
    RadioButton fifteenMinRadio, thirtyMinRadio, fourtyMinRadio, sixtyMinRadio;

    /**
     * Bound to the same view id as filterFurnishedTypeTxt, so both fields refer to one TextView.
     * When updateTypeVisibility sets both, the later call decides whether it shows.
     */
    TextView furnishedTypeLabel;
    LinearLayout nearByLayout, exclusiveDealsLayout, floorsLayout;
    CheckBox nearByCheck, exclusiveDealsCheck;
    ImageButton decrementButton, incrementButton;
    /**
     * Set when a location request has to wait for the API client to connect. onConnected clears it
     * and repeats the request, and addNearMeLocality clears it once a near-me locality is added.
     */
    private boolean pendingLocationRequest = false;
    private ScrollView mainScrollView;
    Button applyButton, myLocationButton;
    private RangeSeekBar<Number> rentSeekBar;
    private RangeSeekBar<Number> rentSeekBarPg;

    /**
     * Backing lists for the custom floor spinners. Apply looks up the selected position in these
     * lists and uses the item key; an empty key counts as an invalid custom range.
     */
    List<SpinnerKeyValueItem> floorMinOptions = AppUtilities2.getFloorMinOptions();
    List<SpinnerKeyValueItem> floorMaxOptions = AppUtilities2.getFloorMaxOptions();

    /**
     * Kept between 1 and 3 by changeBathroomCount and shown with a "+" suffix. Apply does not read
     * this int; it reads AppController.bathroomCountText.
     */
    int bathroomCount = 1;
    TextView bathroomCountText;

    // ----- available dates ----
    private CheckBox immediateCheck, within15DaysCheck, within30DaysCheck, after30DaysCheck;

    /**
     * Only dismissed on connection failure or suspension. Geocoding a prediction uses its own
     * local dialog.
     */
    private ProgressDialog progressDialog;
    private Location lastLocation;

    /**
     * rentText serves both as the rent label and, for type 202, as the price label. rentTextPg
     * labels the PG seek bar.
     */
    TextView propertyStatusText, propertyTypeSaleText, propertyTypeText, roomTypeText, bhkTypeText, rentText,
            rentTextPg, filterFurnishedTypeTxt, filterprefTenantfTxt, roomTenantTypeText;

    /**
     * Filter codes built by the apply branch of onClick. Each starts empty, an empty value means
     * the filter is unset, and the active-filter check at the end of apply tests their lengths.
     */
    String sharedAccomodationCode = "";
    String roomTypeCode = "";
    String bhkTypeCode = "";
    String furnishingCode = "";
    String tenantTypeCode = "";
    String picPrefCode = "";
    String leaseTypeCode = "";
    String floorsCode = "";
    String parkingCode = "";
    String amenitiesCode = "";
    String bathroomCode = "";
    String rentLeaseOnlyCode = "";
    String propTypeRentCode = "";

    /**
     * Updated by onRangeSeekBarValuesChanged: rent for every type except 202, price for 202. The
     * defaults "0", "500000", "0" and "100000000" are among the values the active-filter check
     * treats as not set.
     */
    String minRent = "0";
    String maxRent = "500000";
    String minPrice = "0";
    String maxPrice = "100000000";

    RelativeLayout mainLayout, roomTypeGroup, bhkGroup, propertyTypeSaleGroup, furnishedGroup, preferredTenantGroup;
    ImageView closeButton, resetButton, clearLocalityButton;
    RadioButton propertyFullRadio, propertySharedRadio, filterMaleRadio, filterFemaleRadio;
    CheckBox underConstructionCheck, readyCheck;
    RadioGroup propertyTypeGroup, roomTenantTypeGroup, travelTimeGroup;
    LinearLayout propertyStatusGroup;
    Spinner orderBySpinner;
    ArrayAdapter<String> sortAdapter;

    private ConnectivityReceiver connectivityReceiver;
    LayoutInflater inflater;
    RelativeLayout noInternetLayout;

    /**
     * Query fragments for filterString. Apply appends a value to some of them and adds the result
     * to filterString; for example, an availability of immediate adds "&availability=immediate".
     */
    private String sharedAccomodationParam = "&sharedAccomodation=";
    private String accomodationTypeParam = "&accomodationType=";
    private String availabilityParam = "&availability=";
    private String floorParam = "&floor=";
    private String typeParam = "&type=";
    private String propTypeParam = "&propType=";
    private String tenantTypeParam = "&tenantType=";
    private String parkingParam = "&parking=";
    private String rentParam = "&rent=";
    private String orderByParam = "&orderBy=";
    private String propertyAgeParam = "&propertyAge=";

    RadioButton anyTenantRadio, studentTenantRadio, workingProfTenantRadio;
    /**
     * Built up by apply and handed to the caller as the "filterString" extra and as
     * AppController.filterQueryString.
     */
    String filterString = "";
    AutoCompleteTextViewWithRecentSearch localityInput;
    /**
     * True while the dropdown shows recent searches and false while it shows place predictions.
     * onItemClick uses it to decide whether the clicked position indexes recentSearches or the
     * autocomplete adapter.
     */
    boolean recentSearchMode = false;
    private ArrayList<RecentSearchItem> recentSearches;
    RadioGroup pgAvailableGroup, preferredTenantsGroup;
    RadioButton maleRadio, femaleRadio;
    CheckBox attachedBathroomCheck;
    LinearLayout availabilityLayout;
    ConstraintLayout floorCustomLayout;
    CheckBox singleRoomCheck, doubleRoomCheck, tripleRoomCheck, fourRoomCheck, breakfastCheck, lunchCheck, dinnerCheck;
    CheckBox groundFloorCheck, floor1to3Check, floor4to6Check, floor7to9Check, floor10PlusCheck, floorCustomCheck;

    private GoogleApiClient googleApiClient;
    private FlowLayout localityChipsLayout;
    /**
     * Insertion order matters: the first value is the primary locality, which apply uses for the
     * city check and submitSearchState uses for the search coordinates and display name.
     */
    private Map<String, LocalityObjForSearch> localityMap = new LinkedHashMap<>();
    private Spinner citySpinner, floorMinSpinner, floorMaxSpinner;
    private List<String> cityNames = new ArrayList<>();
    /**
     * Starts as the city from the search data and changes whenever the city spinner selection
     * changes. isLocalityInCity tests every new locality against its bounds.
     */
    private City originCity;
    /**
     * Pattern used to format the prices shown in the range labels, with English symbols supplied
     * by AppUtilities2 rather than the device locale.
     */
    private NumberFormat priceFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    /**
     * Comes from the launching intent and is shared with both seek bars. Apply writes the new
     * filters into it and returns it as the "property_search_data" extra.
     */
    private PropertySearchData searchData;
    ArrayAdapter<String> postAdapter;
    CheckBox leaseOnlyCheck;

    // Keeps the availability options mutually exclusive
    private CompoundButton.OnCheckedChangeListener availabilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {

                case R.id.afterThirtycheck:
                    if (isChecked) {
                        NBFilterForProperties.this.within15DaysCheck.setChecked(false);
                        NBFilterForProperties.this.within30DaysCheck.setChecked(false);
                        NBFilterForProperties.this.immediateCheck.setChecked(false);
                    }
                    break;

                case R.id.immidiateCheck:
                    if (isChecked) {
                        NBFilterForProperties.this.within15DaysCheck.setChecked(false);
                        NBFilterForProperties.this.within30DaysCheck.setChecked(false);
                        NBFilterForProperties.this.after30DaysCheck.setChecked(false);
                    }
                    break;

                case R.id.withThirtycheck:
                    if (isChecked) {
                        NBFilterForProperties.this.within15DaysCheck.setChecked(false);
                        NBFilterForProperties.this.immediateCheck.setChecked(false);
                        NBFilterForProperties.this.after30DaysCheck.setChecked(false);
                    }
                    break;

                case R.id.withinfifteencheck:
                    if (isChecked) {
                        NBFilterForProperties.this.immediateCheck.setChecked(false);
                        NBFilterForProperties.this.within30DaysCheck.setChecked(false);
                        NBFilterForProperties.this.after30DaysCheck.setChecked(false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Chips are checkboxes, and unticking one removes it from the screen and from localityMap.
     * Ticking does nothing.
     */
    private CompoundButton.OnCheckedChangeListener localityChipListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                localityChipsLayout.removeView(buttonView);

                Object tag = buttonView.getTag();
                // The tag is the localityMap key that addLocalityInternal set on the chip, so
                // removing by tag keeps the map and the chips in step.
                if (tag != null && tag instanceof String) {
                    localityMap.remove(tag);
                }

                // When no chip is left, the input gets back its initial hint and setup. Otherwise
                // the map has fewer than three entries again, so the input is made focusable
                // again, undoing the lock applied at three.
                if (localityChipsLayout.getChildCount() == 0) {
                    localityInput.setHint(getString(R.string.search_upto_3_localities_or_landmarks));
                    AppUtilities2.getInstance().setupLocalityInput(NBFilterForProperties.this, localityInput);
                } else {
                    localityInput.setFocusableInTouchMode(true);
                    localityInput.setFocusable(true);
                    localityInput.setHint(getString(R.string.add_locality_landmark));
                }

                // Travel time depends on there being exactly one locality, so removing a chip can
                // make it appear or disappear.
                updateTravelTimeVisibility();
            }
        }
    };

    /**
     * The normal path for user choices: rejects duplicates and a fourth locality with an alert,
     * and returns true only when a chip was added.
     */
    private boolean addLocality(LocalityObjForSearch locality, String tag) {
        return addLocalityInternal(locality, tag, false);
    }

    /**
     * Checks run in a fixed order: duplicate key, then city bounds, then the limit of three. The
     * ignore flag skips only the first and last, so saved localities outside the current city are
     * still rejected when restored. Example: with three entries present and the flag false, a
     * fourth valid locality shows the maximum alert and returns false.
     */
    private boolean addLocalityInternal(LocalityObjForSearch locality, String tag, boolean ignoreMaxSizeAndDuplicates) {
        try {
            if (localityMap == null) {
                localityMap = new LinkedHashMap<>();
            }

            if (localityMap.containsKey(tag) && !ignoreMaxSizeAndDuplicates) {
                AppUtilities2.getInstance().showAlert("This locality is already added.", NBFilterForProperties.this, 112);
                return false;
            }

            // Runs before the size check, so a locality outside originCity's bounds is rejected
            // with the city alert even when the list is already full.
            if (!isLocalityInCity(locality)) {
                AppUtilities2.getInstance().showAlert("Please select locality within the city!", NBFilterForProperties.this, 112);
                return false;
            }

            if (localityMap.size() == 3 && !ignoreMaxSizeAndDuplicates) {
                String error = getString(R.string.maximum_3_location_can_be_searched_at_once);
                AppUtilities2.getInstance().showAlert(error, NBFilterForProperties.this, 112);
                return false;
            }

            // The put comes before the focus update so the new entry is counted. Adding the third
            // entry makes the input non-focusable, and the input's click listener then shows the
            // three-localities alert instead of a dropdown.
            localityMap.put(tag, locality);

            if (localityMap.size() == 3) {
                localityInput.setFocusable(false);
                localityInput.setFocusableInTouchMode(false);
            } else {
                localityInput.setFocusable(true);
                localityInput.setFocusableInTouchMode(true);
            }

            // Checked before addView, so the hint changes only when the first chip is about to be
            // added.
            if (localityChipsLayout.getChildCount() == 0) {
                localityInput.setHint(getString(R.string.add_locality_landmark));
            }

            // Runs before any establishment lookup, so a new locality counts only with the
            // establishment flag it already carries. checkEstablishment refreshes the visibility
            // when its result arrives.
            updateTravelTimeVisibility();

            // Inflated with attachToRoot false so the FlowLayout gives its layout params, then
            // added explicitly below.
            CheckBox localityCheckBox = (CheckBox) LayoutInflater.from(this).inflate(R.layout.view_property_search_chips, localityChipsLayout, false);
            localityCheckBox.setText(locality.getText());
            localityCheckBox.setOnCheckedChangeListener(localityChipListener);
            localityCheckBox.setTag(tag);

            localityChipsLayout.addView(localityCheckBox);

            // Clearing the text makes the text watcher hide the clear button and show the
            // my-location button again.
            localityInput.setText(null);

            return true;
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        return false;
    }

    /**
     * Builds a locality for the device position with an empty place id and search token. The empty
     * token means submitSearchState does not save it to recent searches, and the fixed "nearme"
     * tag means a second tap is rejected as a duplicate.
     */
    private void addNearMeLocality(Location location) {
        LocalityObjForSearch locality = new LocalityObjForSearch();
        locality.setLatitude(location.getLatitude());
        locality.setLongitude(location.getLongitude());
        locality.setPlaceId("");
        locality.setShowMap(false);
        locality.setSearchToken("");
        locality.setText(getString(R.string.properties_near_me));

        // The AppController search coordinates are set before the add is attempted, so they change
        // even when the add is rejected.
        AppController.getInstance().searchLatitude = location.getLatitude();
        AppController.getInstance().searchLongitude = location.getLongitude();
        final boolean added = addLocality(locality, "nearme");
        // On rejection the method returns early and leaves pendingLocationRequest and the travel
        // time layout as they were.
        if (!added) return;

        // A near-me locality gets no establishment lookup, so the establishment state is cleared
        // and travel time is hidden directly.
        AppController.getInstance().establishmentFlag = false;
        searchData.setTravelApiSuccess(false);

        travelTimeLayout.setVisibility(View.GONE);

        // Clears the place id and token so they do not describe a previously chosen place.
        AppController.getInstance().searchToken = "";
        AppController.getInstance().searchPlaceId = "";
        pendingLocationRequest = false;
    }

    /**
     * Shows the filter sections that apply to the current search type
     * (202 sale, 203 PG, 201 and 204 rent).
     */
    private void updateTypeVisibility() {
        // Sale: the property status section and the standalone building and exclusive deals
        // options show. The property type sale views are first made visible and then hidden, so
        // they end hidden, and the furnishing and tenant sections are hidden.
        if (AppController.getInstance().listingType == 202) {

            propertyTypeSaleGroup.setVisibility(View.VISIBLE);
            propertyTypeSaleText.setVisibility(View.VISIBLE);
            propertyStatusText.setVisibility(View.VISIBLE);
            propertyStatusGroup.setVisibility(View.VISIBLE);
            propertyTypeSaleGroup.setVisibility(View.GONE);
            propertyTypeSaleText.setVisibility(View.GONE);
            propertyTypeText.setVisibility(View.GONE);
            propertyTypeGroup.setVisibility(View.GONE);
            filterFurnishedTypeTxt.setVisibility(View.VISIBLE);
            furnishedGroup.setVisibility(View.GONE);
            furnishedTypeLabel.setVisibility(View.GONE);
            preferredTenantGroup.setVisibility(View.GONE);
            filterprefTenantfTxt.setVisibility(View.GONE);
            roomTypeText.setVisibility(View.GONE);
            roomTypeGroup.setVisibility(View.GONE);
            roomTenantTypeText.setVisibility(View.GONE);
            roomTenantTypeGroup.setVisibility(View.GONE);
            availabilityLayout.setVisibility(View.GONE);
            standaloneBuildingCheck.setVisibility(View.VISIBLE);
            exclusiveDealsLayout.setVisibility(View.VISIBLE);

        } else if (AppController.getInstance().listingType != 201 &&
                AppController.getInstance().listingType != 204) {

            propertyTypeSaleGroup.setVisibility(View.GONE);
            propertyTypeSaleText.setVisibility(View.GONE);
            propertyStatusText.setVisibility(View.GONE);
            propertyStatusGroup.setVisibility(View.GONE);
            propertyTypeText.setVisibility(View.GONE);
            propertyTypeGroup.setVisibility(View.GONE);
            propertySharedRadio.setChecked(true);
            filterFurnishedTypeTxt.setVisibility(View.VISIBLE);
            furnishedTypeLabel.setVisibility(View.VISIBLE);
            furnishedGroup.setVisibility(View.VISIBLE);
            preferredTenantGroup.setVisibility(View.VISIBLE);
            filterprefTenantfTxt.setVisibility(View.VISIBLE);
            roomTypeText.setVisibility(View.GONE);
            roomTypeGroup.setVisibility(View.GONE);
            roomTenantTypeText.setVisibility(View.GONE);
            roomTenantTypeGroup.setVisibility(View.GONE);
            availabilityLayout.setVisibility(View.GONE);
            standaloneBuildingCheck.setVisibility(View.GONE);
            exclusiveDealsLayout.setVisibility(View.GONE);

        } else {

            propertyTypeSaleGroup.setVisibility(View.VISIBLE);
            propertyTypeSaleText.setVisibility(View.VISIBLE);
            furnishedTypeLabel.setVisibility(View.VISIBLE);
            propertyTypeSaleGroup.setVisibility(View.GONE);
            propertyTypeSaleText.setVisibility(View.GONE);
            propertyStatusText.setVisibility(View.GONE);
            propertyStatusGroup.setVisibility(View.GONE);
            propertyTypeText.setVisibility(View.GONE);
            propertyTypeGroup.setVisibility(View.GONE);
            filterFurnishedTypeTxt.setVisibility(View.VISIBLE);
            furnishedGroup.setVisibility(View.VISIBLE);
            preferredTenantGroup.setVisibility(View.VISIBLE);
            filterprefTenantfTxt.setVisibility(View.VISIBLE);
            roomTypeText.setVisibility(View.GONE);
            roomTypeGroup.setVisibility(View.GONE);
            roomTenantTypeText.setVisibility(View.GONE);
            roomTenantTypeGroup.setVisibility(View.GONE);
            standaloneBuildingCheck.setVisibility(View.GONE);

            if (AppController.getInstance().listingType == 201) {

                availabilityLayout.setVisibility(View.VISIBLE);

            } else {

                availabilityLayout.setVisibility(View.GONE);
            }

            exclusiveDealsLayout.setVisibility(View.GONE);
        }

        // Runs after the branches above, so for 204 it overrides what the rent branch set: the
        // room type and tenant type sections appear and the preferred tenant section is hidden
        // again. Apply reads the tenant type only while that group is visible.
        if (AppController.getInstance().listingType == 204) {

            propertySharedRadio.setChecked(true);
            roomTypeText.setVisibility(View.VISIBLE);
            roomTypeGroup.setVisibility(View.VISIBLE);
            roomTenantTypeText.setVisibility(View.VISIBLE);
            roomTenantTypeGroup.setVisibility(View.VISIBLE);
            preferredTenantGroup.setVisibility(View.GONE);
            filterprefTenantfTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Null-guarded because the controller is read from a singleton getter.
     */
    private void markFilterActive() {
        AppController controller = AppController.getInstance();
        if (controller != null) {
            controller.filterApplied = true;
        }
    }

    /**
     * The establishment lookup is asynchronous. Its result is written onto the same locality
     * instance that addLocality put in localityMap. updateTravelTimeVisibility reads that result
     * when it arrives and on the next add or remove.
     */
    private void checkEstablishment(final String placesId, final LocalityObjForSearch locality) {
        // Establishments enable the travel time filter
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                // The lookup URL is the base URL, then the place id, then "/type".
                return ApiUrls.establishmentLocalitiesUrl + placesId + "/type";
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logError(NBFilterForProperties.TAG, "Volley on error response clause." + error.toString());
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonObjRes = new JSONObject(response);
                    String statusCode = jsonObjRes.optString("status");
                    // Only a status of "601" marks the locality as an establishment. A missing
                    // status reads as the empty string from optString, which falls to the else
                    // branch, so the locality and the global flag become false.
                    if (statusCode.equalsIgnoreCase("601")) {
                        AppController.getInstance().establishmentFlag = true;
                        locality.setEstablishment(true);
                        searchData.setTravelApiSuccess(true);
                    } else {
                        AppController.getInstance().establishmentFlag = false;
                        locality.setEstablishment(false);
                        searchData.setTravelApiSuccess(false);
                    }
                    // Called in both branches because the result changes the establishment flag of
                    // a locality that may be the only entry in the map.
                    updateTravelTimeVisibility();
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the locality keeps whatever
                    // establishment flag it had before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }
        }.execute(0);
    }

    /**
     * Called when the user changes city, because localities chosen for the old city may lie
     * outside the new city's bounds. The map is replaced by a new instance; the AppController
     * search fields are left as they were.
     */
    private void clearLocalities() {
        try {
            localityChipsLayout.removeAllViews();
            localityMap = new LinkedHashMap<>();
            localityInput.setHint(getString(R.string.search_upto_3_localities_or_landmarks));
            localityInput.setText(null);
            localityInput.setFocusable(true);
            localityInput.setFocusableInTouchMode(true);

            travelTimeLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticking the custom floor option calls this, because apply then replaces every fixed range
     * with the custom "min,max/" pair. Unticking and disabling the fixed boxes makes that visible
     * to the user.
     */
    private void disableFloorCheckboxes() {
        groundFloorCheck.setChecked(false);
        groundFloorCheck.setEnabled(false);
        groundFloorCheck.setAlpha(0.4f); // visually indicate disabled state

        floor1to3Check.setChecked(false);
        floor1to3Check.setEnabled(false);
        floor1to3Check.setAlpha(0.4f);

        floor4to6Check.setChecked(false);
        floor4to6Check.setEnabled(false);
        floor4to6Check.setAlpha(0.4f);

        floor7to9Check.setChecked(false);
        floor7to9Check.setEnabled(false);
        floor7to9Check.setAlpha(0.4f);

        floor10PlusCheck.setChecked(false);
        floor10PlusCheck.setEnabled(false);
        floor10PlusCheck.setAlpha(0.4f);
    }

    /**
     * Undoes the disabled look but does not restore any earlier ticks, because
     * disableFloorCheckboxes cleared them.
     */
    private void enableFloorCheckboxes() {
        groundFloorCheck.setEnabled(true);
        groundFloorCheck.setAlpha(1.0f);

        floor1to3Check.setEnabled(true);
        floor1to3Check.setAlpha(1.0f);

        floor4to6Check.setEnabled(true);
        floor4to6Check.setAlpha(1.0f);

        floor7to9Check.setEnabled(true);
        floor7to9Check.setAlpha(1.0f);

        floor10PlusCheck.setEnabled(true);
        floor10PlusCheck.setAlpha(1.0f);
    }

    /**
     * If the client exists but is not connected, it starts connecting and sets the pending flag.
     * onConnected then calls this method again, and this time it reaches the permission check.
     * With a null client it goes straight to the permission check.
     */
    private void requestCurrentLocation() {
        GoogleApiClient client = googleApiClient;
        if (client != null && !client.isConnected()) {
            // Try connecting and then get location
            googleApiClient.connect();
            pendingLocationRequest = true;
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Needs a built client, which onCreate provides. When not connected it only starts a
     * connection, and onConnected calls this method again. When connected it stores the last known
     * position in AppController, but only if fine location is granted and a last location exists.
     */
    private void fetchLocationUpdates() {
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            AppUtilities2.getInstance().trackEventWithParams("LocationTracking", "getCurrentLocationForUserTracking", new HashMap<>());
            // The assignment inside the condition runs only after the permission check passes, so
            // lastLocation is left unchanged when permission is missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && (lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)) != null) {
                AppController.getInstance().userLatitude = lastLocation.getLatitude();
                AppController.getInstance().userLongitude = lastLocation.getLongitude();
                // Tracking is requested once per AppPreferences flag, not on every fetch.
                if (!AppPreferences.isLocationRequired()) {
                    AppUtilities2.getInstance().requestLocationTracking();
                    AppPreferences.setLocationRequired(true);
                }
            }
        }
    }

    /**
     * The count stays within 1 to 3. At 3 an increment changes nothing and at 1 a decrement
     * changes nothing. Example: 2 plus an increment shows "3+" and stores "3+" in AppController,
     * which apply later turns into bathroom code "3".
     */
    private void changeBathroomCount(boolean isIncrement) {
        if (isIncrement && bathroomCount >= 1 && bathroomCount < 3) {
            bathroomCount++;
        } else if (!isIncrement && bathroomCount > 1 && bathroomCount <= 3) {
            bathroomCount--;
        }

        bathroomCountText.setText(bathroomCount + "+");
        AppController.getInstance().bathroomCountText = bathroomCount + "+";
    }

    /**
     * Sale types list buy cities and every other type lists rent cities. The saved city is
     * reselected if it is in the list; otherwise position 0 is selected and its city is written
     * into the search data.
     */
    private void loadCities() {
        cityNames.clear();
        if (AppController.getInstance().listingType == 202) {
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_BUY));
        } else {
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_RENT));
        }
        // Assigned to the shared sortAdapter field for the moment; bindViews later points that
        // field at the sort options, and the city spinner keeps this adapter.
        sortAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityNames);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(sortAdapter);
        int pos = 0;
        if (searchData.getSelectedCity() != null && cityNames.indexOf(searchData.getSelectedCity().getName()) >= 0) {
            pos = cityNames.indexOf(searchData.getSelectedCity().getName());
        }
        // The item selected listener is attached 200 ms later in bindListeners, so this selection
        // does not clear the localities.
        citySpinner.setSelection(pos, true);
        if (pos == 0) {
            searchData.setSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
        }
    }

    private void bindListeners() {

        // The later setOnCheckedChangeListener calls at the end of this method replace these,
        // because a CompoundButton keeps one checked-change listener. From then on the four
        // availability boxes use availabilityListener.
        immediateCheck.setOnCheckedChangeListener(this);
        within15DaysCheck.setOnCheckedChangeListener(this);
        within30DaysCheck.setOnCheckedChangeListener(this);
        after30DaysCheck.setOnCheckedChangeListener(this);
        // The layout is shown first and the scroll is posted, so it runs after the layout pass in
        // which the custom floor spinners appear and the scroll reaches them. restoreFilterState
        // and clearAllFilters also trigger this listener when they set the box.
        floorCustomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    NBFilterForProperties.this.floorCustomLayout.setVisibility(View.VISIBLE);
                    mainScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    disableFloorCheckboxes();
                } else {
                    NBFilterForProperties.this.floorCustomLayout.setVisibility(View.GONE);
                    enableFloorCheckboxes();
                }
            }
        });
        // Stores the PG audience both globally and in the search data. Apply later clears pgFor
        // and rebuilds it from the tenant radio buttons.
        pgAvailableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                RadioButton rb = (RadioButton) findViewById(checkedId);
                AppController.getInstance().pgFor = AppUtilities2.getInstance().getPgForValue(rb.getText().toString());
                searchData.setPgFor(AppUtilities2.getInstance().getPgForValue(rb.getText().toString()));
            }
        });

        preferredTenantsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                ((RadioButton) findViewById(checkedId)).getText().toString().equalsIgnoreCase("Male");
            }
        });

        // Kept in two places: AppController for the current session and the search data, which
        // restoreFilterState reads.
        nearByCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    AppController.getInstance().showNearByProperties = true;
                    searchData.setShowNearByPropertiesFromFilter(true);
                } else {
                    AppController.getInstance().showNearByProperties = false;
                    searchData.setShowNearByPropertiesFromFilter(false);
                }
            }
        });

        // Maps the radio label to minutes by testing for "15", "30", "45", then "60", in that
        // order; a label containing none of them gives "". Example: a label "60 mins" contains
        // none of the first three, so the result is "60".
        travelTimeGroup = (RadioGroup) findViewById(R.id.travelTimeRadioGroup);
        travelTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                RadioButton rb = (RadioButton) findViewById(checkedId);
                String selected = "";
                sharedAccomodationCode = "";
                if (rb.getText().toString().contains("15")) {
                    selected = "15";
                } else if (rb.getText().toString().contains("30")) {
                    selected = "30";
                } else if (rb.getText().toString().contains("45")) {
                    selected = "45";
                } else if (rb.getText().toString().contains("60")) {
                    selected = "60";
                }
                AppController.travelTimeMinutes = selected;
                searchData.setTravelTime(selected);
            }
        });

        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        propertySharedRadio.setOnCheckedChangeListener(this);
        propertyFullRadio.setOnCheckedChangeListener(this);
        rentSeekBar.setOnRangeSeekBarChangeListener(this);
        rentSeekBarPg.setOnRangeSeekBarChangeListener(this);
        clearLocalityButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);

        // Only the position is kept. orderByParam goes back to its bare prefix, so in apply
        // orderByFilter is left unchanged and the stored position carries the choice, which
        // onResume restores.
        orderBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                orderBySpinner.setSelection(position);
                AppController.getInstance().orderBySelection = position;
                orderByParam = "&orderBy=";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        localityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The clear button and the my-location button share one spot: any text shows the
                // clear button and empty text shows my-location.
                if (text.length() != 0) {
                    clearLocalityButton.setVisibility(View.VISIBLE);
                    myLocationButton.setVisibility(View.GONE);
                } else {
                    clearLocalityButton.setVisibility(View.GONE);
                    myLocationButton.setVisibility(View.VISIBLE);
                }

                if (localityInput.isPerformingCompletion()) {
                    // NO OP to complete a query when clicked on auto complete entry
                    return;
                }

                // When recent searches are showing and the user has typed, the adapter switches to
                // place predictions. start or count being above zero excludes a change that only
                // deletes text at position zero.
                if (recentSearchMode && text.length() > 0 && (start > 0 || count > 0)) {
                    loadLocalityAutocomplete();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The comparison uses the radio's displayed text, so the label "Full Flat" must match
        // exactly for the BHK section to be chosen over the room type section.
        propertyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedRadioButton = (RadioButton) findViewById(checkedId);
                if (selectedRadioButton.getText().equals("Full Flat")) {
                    roomTypeText.setVisibility(View.GONE);
                    roomTypeGroup.setVisibility(View.GONE);
                    roomTenantTypeText.setVisibility(View.GONE);
                    roomTenantTypeGroup.setVisibility(View.GONE);
                    bhkTypeText.setVisibility(View.VISIBLE);
                    bhkGroup.setVisibility(View.VISIBLE);
                } else {
                    roomTypeText.setVisibility(View.VISIBLE);
                    roomTypeGroup.setVisibility(View.VISIBLE);
                    roomTenantTypeText.setVisibility(View.VISIBLE);
                    roomTenantTypeGroup.setVisibility(View.VISIBLE);
                    bhkTypeText.setVisibility(View.GONE);
                    bhkGroup.setVisibility(View.GONE);
                }
            }
        });

        // Attached late so the initial city selection does not clear the localities
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // The selected item is the city name, which is looked up as a supported
                        // city. Changing city clears all chosen localities.
                        originCity = AppPreferences.getSupportedCityByName(citySpinner.getSelectedItem().toString());
                        searchData.setSelectedCity(originCity);
                        clearLocalities();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }, 200L);

        // From here on availabilityListener keeps the four boxes mutually exclusive. The
        // activity's own onCheckedChanged, which also tracks an event, no longer receives their
        // changes.
        immediateCheck.setOnCheckedChangeListener(availabilityListener);
        within15DaysCheck.setOnCheckedChangeListener(availabilityListener);
        within30DaysCheck.setOnCheckedChangeListener(availabilityListener);
        after30DaysCheck.setOnCheckedChangeListener(availabilityListener);

    }

    /**
     * Function binds view with listeners and data
     */
    private void bindViews() {
        nearByLayout = (LinearLayout) findViewById(R.id.nearByLayout);
        nearByCheck = (CheckBox) findViewById(R.id.nearByRadio);

        mainScrollView = (ScrollView) findViewById(R.id.nb_search_main_layout_scroll);
        floorsLayout = (LinearLayout) findViewById(R.id.ll_floors);
        // PG searches have no floor filter.
        if (AppController.getInstance().listingType == 203) {
            floorsLayout.setVisibility(View.GONE);
        }

        exclusiveDealsLayout = (LinearLayout) findViewById(R.id.ll_filter_exclusive_deals);
        exclusiveDealsCheck = (CheckBox) findViewById(R.id.cb_filter_exclusive_deals);

        furnishedTypeLabel = (TextView) findViewById(R.id.filterFurnishedTypeTxt);

        immediateCheck = (CheckBox) findViewById(R.id.immidiateCheck);
        within15DaysCheck = (CheckBox) findViewById(R.id.withinfifteencheck);
        within30DaysCheck = (CheckBox) findViewById(R.id.withThirtycheck);
        after30DaysCheck = (CheckBox) findViewById(R.id.afterThirtycheck);

        leaseOnlyCheck = (CheckBox) findViewById(R.id.filterrleaseOnly);

        groundFloorCheck = (CheckBox) findViewById(R.id.filterFloorGround);
        floor1to3Check = (CheckBox) findViewById(R.id.filterFloor1to3);
        floor4to6Check = (CheckBox) findViewById(R.id.filterFloor4to6);
        floor7to9Check = (CheckBox) findViewById(R.id.filterFloor7to9);
        floor10PlusCheck = (CheckBox) findViewById(R.id.filterFloor10andabove);
        floorCustomCheck = (CheckBox) findViewById(R.id.filterFloorCustom);
        floorCustomLayout = (ConstraintLayout) findViewById(R.id.llFloorCustom);
        floorMinSpinner = (Spinner) findViewById(R.id.filterFloorMin);
        floorMaxSpinner = (Spinner) findViewById(R.id.filterFloorMax);
        ArrayAdapter<SpinnerKeyValueItem> floorMinAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, floorMinOptions);
        floorMinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorMinSpinner.setAdapter(floorMinAdapter);
        ArrayAdapter<SpinnerKeyValueItem> floorMaxAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, floorMaxOptions);
        floorMaxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorMaxSpinner.setAdapter(floorMaxAdapter);
        // Restores the saved custom floor positions before restoreFilterState decides whether the
        // custom range is visible.
        floorMinSpinner.setSelection(searchData.getFloorsMinPosition());
        floorMaxSpinner.setSelection(searchData.getFloorsMaxPosition());

        fifteenMinRadio = (RadioButton) findViewById(R.id.fifteenMin);
        thirtyMinRadio = (RadioButton) findViewById(R.id.thirtyMin);
        fourtyMinRadio = (RadioButton) findViewById(R.id.fourtyMin);
        sixtyMinRadio = (RadioButton) findViewById(R.id.sixtyMin);
        immediateCheck = (CheckBox) findViewById(R.id.immidiateCheck);
        within15DaysCheck = (CheckBox) findViewById(R.id.withinfifteencheck);
        within30DaysCheck = (CheckBox) findViewById(R.id.withThirtycheck);
        after30DaysCheck = (CheckBox) findViewById(R.id.afterThirtycheck);
        travelTimeLayout = (LinearLayout) findViewById(R.id.travelTime);
        citySpinner = (Spinner) findViewById(R.id.spCity);
        availabilityLayout = (LinearLayout) findViewById(R.id.ll_availability);
        myLocationButton = (Button) findViewById(R.id.myLocationIcon);

        // Runs after citySpinner is bound and needs searchData, which onCreate sets before calling
        // this method.
        loadCities();

        pgInnerLayout = (LinearLayout) findViewById(R.id.nb_search_main_layout_inner_pg);
        mainInnerLayout = (LinearLayout) findViewById(R.id.nb_search_main_layout_inner);
        // PG uses its own inner layout, so its filters and the main filters never show together.
        if (AppController.getInstance().listingType == 203) {
            pgInnerLayout.setVisibility(View.VISIBLE);
            mainInnerLayout.setVisibility(View.GONE);

        } else {
            pgInnerLayout.setVisibility(View.GONE);
            mainInnerLayout.setVisibility(View.VISIBLE);
        }

        // Lease only shows for every type except 204 and 202, so for 201 and 203.
        if (AppController.getInstance().listingType != 204
                && AppController.getInstance().listingType != 202) {
            leaseOnlyCheck.setVisibility(View.VISIBLE);
        } else {
            leaseOnlyCheck.setVisibility(View.GONE);
        }
        anyTenantRadio = (RadioButton) findViewById(R.id.anyTenant);
        studentTenantRadio = (RadioButton) findViewById(R.id.studentTenant);
        workingProfTenantRadio = (RadioButton) findViewById(R.id.workingProfTenant);

        pgAvailableGroup = (RadioGroup) findViewById(R.id.pgAvailableForRadioGroup);
        preferredTenantsGroup = (RadioGroup) findViewById(R.id.preferedTenantsSpinnerLayout);

        localityChipsLayout = (FlowLayout) findViewById(R.id.fl_multiple_locations);

        singleRoomCheck = (CheckBox) findViewById(R.id.single);
        doubleRoomCheck = (CheckBox) findViewById(R.id.doubler);
        tripleRoomCheck = (CheckBox) findViewById(R.id.triple);
        fourRoomCheck = (CheckBox) findViewById(R.id.four);
        breakfastCheck = (CheckBox) findViewById(R.id.breakfast);
        lunchCheck = (CheckBox) findViewById(R.id.lunch);
        dinnerCheck = (CheckBox) findViewById(R.id.dinner);

        postAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item_post, AppController.getInstance().postNames);
        postAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        attachedBathroomCheck = (CheckBox) findViewById(R.id.yesBathroom);

        maleRadio = (RadioButton) findViewById(R.id.male);
        femaleRadio = (RadioButton) findViewById(R.id.female);

        localityInput = (AutoCompleteTextViewWithRecentSearch) findViewById(R.id.localityAutoCompleteTxtFilter);
        localityInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The dropdown spans the full screen width in pixels, not the width of the input.
        int width = getResources().getDisplayMetrics().widthPixels;
        localityInput.setDropDownWidth(width);
        localityInput.setThreshold(0);
        localityInput.setLoadingIndicator((ProgressBar) findViewById(R.id.loading_indicator_filter));

        clearLocalityButton = (ImageView) findViewById(R.id.crossAutoBtnFilter);

        progressDialog = new ProgressDialog(this);

        // Saved localities are re-added with the limit and duplicate checks off, in their saved
        // order, so the first stays primary. The city check still applies, so entries outside
        // originCity are dropped with an alert.
        if (searchData.getLocalityMap() != null) {
            localityMap = new LinkedHashMap<>();
            for (String tag : searchData.getLocalityMap().keySet()) {
                LocalityObjForSearch localityObjForSearch = searchData.getLocalityMap().get(tag);
                addLocalityInternal(localityObjForSearch, tag, true);
            }
            if (localityMap.size() == 3) {
                localityInput.setFocusable(false);
                localityInput.setFocusableInTouchMode(false);
            }
        }

        // The screen starts in prediction mode; a click on an empty input switches to recent
        // searches.
        loadLocalityAutocomplete();

        localityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-focusable input means three localities are already chosen, so a click
                // shows the limit alert instead of any dropdown.
                if (view.isFocusableInTouchMode() && view.isFocusable()) {
                    if (localityInput.getText().toString().trim().length() > 0) {
                        loadLocalityAutocomplete();
                    } else {
                        loadRecentSearches();
                    }
                } else {
                    AppUtilities2.getInstance().showAlert(getString(R.string.upto_3_locality_allowed), getApplicationContext(), 112);
                }

            }
        });

        localityInput.setOnItemClickListener(this);

        resetButton = (ImageView) findViewById(R.id.resetFilters);
        furnishedGroup = (RelativeLayout) findViewById(R.id.searchfurnishedGroup);
        preferredTenantGroup = (RelativeLayout) findViewById(R.id.filterprefTenantfGroup);
        roomTenantTypeText = (TextView) findViewById(R.id.filterRoomTanantTypeTxt);
        propertyTypeText = (TextView) findViewById(R.id.filterPropertyTypeTxt);
        roomTypeText = (TextView) findViewById(R.id.filterRoomTypeTxt);
        bhkTypeText = (TextView) findViewById(R.id.filterBhkTypeTxt);
        rentText = (TextView) findViewById(R.id.filterRentTxt);
        rentTextPg = (TextView) findViewById(R.id.filterRentTxtPG);
        filterFurnishedTypeTxt = (TextView) findViewById(R.id.filterFurnishedTypeTxt);
        filterprefTenantfTxt = (TextView) findViewById(R.id.filterprefTenantfTxt);

        bhkOneCheck = (CheckBox) findViewById(R.id.filterbhkone);
        bhkTwoCheck = (CheckBox) findViewById(R.id.filterbhktwo);
        bhkThreeCheck = (CheckBox) findViewById(R.id.filterbhkthree);
        bhkFourCheck = (CheckBox) findViewById(R.id.filterbhkfour);
        bhkFourPlusCheck = (CheckBox) findViewById(R.id.filterplusbhkfour);

        roomOneCheck = (CheckBox) findViewById(R.id.filterroomone);

        saleApartmentCheck = (CheckBox) findViewById(R.id.filtersaleApartment);
        saleIndependentHouseCheck = (CheckBox) findViewById(R.id.filterIndependentHouse);
        saleIndependentFloorCheck = (CheckBox) findViewById(R.id.filterIndependentfloor);
        standaloneBuildingCheck = (CheckBox) findViewById(R.id.cbStandaloneBuilding);
        rentApartmentCheck = (CheckBox) findViewById(R.id.filterrentApartment);
        rentIndependentHouseCheck = (CheckBox) findViewById(R.id.filterrentIndependentHouse);
        rentIndependentFloorCheck = (CheckBox) findViewById(R.id.filterrentIndependentfloor);

        propertyTypeSaleGroup = (RelativeLayout) findViewById(R.id.propertyTypeSaleGroup);
        propertyTypeSaleText = (TextView) findViewById(R.id.propertyTypeSaleText);
        propertyStatusText = (TextView) findViewById(R.id.filterPropertyStatusText);
        propertyStatusGroup = (LinearLayout) findViewById(R.id.filterPropertyStatusGroup);

        orderBySpinner = (Spinner) findViewById(R.id.orderBySpinner);

        fullFurnishedCheck = (CheckBox) findViewById(R.id.filterfull);
        semiFurnishedCheck = (CheckBox) findViewById(R.id.filtersemi);
        notFurnishedCheck = (CheckBox) findViewById(R.id.filternotFurnished);
        withPicCheck = (CheckBox) findViewById(R.id.filterwithpic);
        withoutPicCheck = (CheckBox) findViewById(R.id.filterwithoutpic);
        withPicPgCheck = (CheckBox) findViewById(R.id.filterwithpicPG);
        propertyFullRadio = (RadioButton) findViewById(R.id.filterPropertyFull);
        propertySharedRadio = (RadioButton) findViewById(R.id.filterPropertyShared);
        filterMaleRadio = (RadioButton) findViewById(R.id.filterMale);
        filterFemaleRadio = (RadioButton) findViewById(R.id.filterFemale);
        underConstructionCheck = (CheckBox) findViewById(R.id.filterUnder);
        readyCheck = (CheckBox) findViewById(R.id.filterReady);
        roomSharedCheck = (CheckBox) findViewById(R.id.filterRoomShared);
        roomSingleCheck = (CheckBox) findViewById(R.id.filterRoomSingle);

        bathroomCountText = (TextView) findViewById(R.id.textViewBathroom);

        familyCheck = (CheckBox) findViewById(R.id.filterFamily);
        bachelorCheck = (CheckBox) findViewById(R.id.filterBachelor);
        companyCheck = (CheckBox) findViewById(R.id.filterCompany);
        doesNotMatterCheck = (CheckBox) findViewById(R.id.filterDNM);
        twoWheelerCheck = (CheckBox) findViewById(R.id.filtertwoV);
        fourWheelerCheck = (CheckBox) findViewById(R.id.filterfourV);
        gymCheck = (CheckBox) findViewById(R.id.filtergym);
        swimmingPoolCheck = (CheckBox) findViewById(R.id.filterswimmingpool);
        liftCheck = (CheckBox) findViewById(R.id.filterlift);

        decrementButton = (ImageButton) findViewById(R.id.imageButtonDecrement);
        incrementButton = (ImageButton) findViewById(R.id.imageButtonIncrement);
        decrementButton.setOnClickListener(this);
        incrementButton.setOnClickListener(this);

        propertyTypeGroup = (RadioGroup) findViewById(R.id.filterPropertyTypeGroup);

        applyButton = (Button) findViewById(R.id.applyfilter);
        applyButton.setOnClickListener(this);
        // The cast is unchecked; both views must be RangeSeekBar instances in the layout.
        rentSeekBar = (RangeSeekBar<Number>) findViewById(R.id.filterRentSeekBar);
        rentSeekBarPg = (RangeSeekBar<Number>) findViewById(R.id.filterRentSeekBarPG);

        // Both bars share the screen's search data object.
        rentSeekBar.setPropertySearchData(searchData);
        rentSeekBarPg.setPropertySearchData(searchData);

        roomTypeGroup = (RelativeLayout) findViewById(R.id.filterRoomTypeGroup);
        bhkGroup = (RelativeLayout) findViewById(R.id.searchBhkGroup);
        roomTenantTypeGroup = (RadioGroup) findViewById(R.id.filterRoomTanentTypeGroup);

        closeButton = (ImageView) findViewById(R.id.filterByCross);

        mainLayout = (RelativeLayout) findViewById(R.id.nb_filter_main_layout);

        // Register Connectivity Receiver
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.setListener(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        inflater = this.getLayoutInflater();
        // The banner is inflated once and added to or removed from mainLayout as connectivity
        // changes. The 80 passed to the layout params is in pixels, for both the height and the
        // top margin.
        noInternetLayout = (RelativeLayout) inflater.inflate(R.layout.custome_toast, mainLayout, false);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 80);
        layoutParam.topMargin = 80;
        noInternetLayout.setLayoutParams(layoutParam);
        noInternetLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView textToShow = (TextView) noInternetLayout.findViewById(R.id.textToShow);
        textToShow.setText("No Internet Connection");

        // The shared field now points at the sort options; onResume sets it on the order by
        // spinner.
        sortAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                AppController.getInstance().sortOptions);

        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // All three paths end in setDefaultRanges. For 202 the "Price Range" text set first is
        // then replaced by the full price label.
        if (AppController.getInstance().listingType == 202) {

            setPriceRangeLabel();

        } else if (AppController.getInstance().listingType != 201 &&
                AppController.getInstance().listingType != 204) {

            setupRentMode();

        } else {

            setupSaleMode();

        }

        // The nearby option shows only for 201, 202 and 204.
        if (AppController.getInstance().listingType != 201 &&
                AppController.getInstance().listingType != 204 &&
                AppController.getInstance().listingType != 202) {
            nearByLayout.setVisibility(View.GONE);
        } else {
            nearByLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLocalityInCity(LocalityObjForSearch localityObj) {
        // Uses the bounds of originCity, so a city change moves the area that later additions and
        // the apply check test against.
        return originCity.getOriginBounds().contains(new LatLng(localityObj.getLatitude(), localityObj.getLongitude()));
    }

    private void updateTravelTimeVisibility() {
        Map<String, LocalityObjForSearch> localities = localityMap;
        // Travel time shows only with exactly one locality whose establishment flag is set.
        // Example: two establishments still hide it, and removing one of them shows it again.
        if (localities != null && localities.size() == 1
                && localities.values().iterator().next().isEstablishment()) {
            travelTimeLayout.setVisibility(View.VISIBLE);
        } else {
            travelTimeLayout.setVisibility(View.GONE);
        }
    }

    private void markFilterInactive() {
        AppController controller = AppController.getInstance();
        if (controller != null) {
            controller.filterApplied = false;
        }
    }

    /**
     * Sets each bar's absolute range and selection to the full span for the current type. The
     * label numbers are literals, independent of the AppPreferences maxima set on the bar. Type 204
     * sets both bars.
     */
    private void setDefaultRanges() {
        Integer zero = 0;
        if (AppController.getInstance().listingType == 201) {
            // Rent: the main bar covers zero to the preference maximum, with both ends selected.
            rentSeekBar.setAbsoluteRange(zero, AppPreferences.maxRentPrice);
            rentSeekBar.setSelectedMinValue(zero);
            rentSeekBar.setSelectedMaxValue(AppPreferences.maxRentPrice);
            rentText.setText("Rent Range: " + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("500000")));
        } else if (AppController.getInstance().listingType == 202) {
            rentSeekBar.setAbsoluteRange(zero, AppPreferences.maxSalePrice);
            rentSeekBar.setSelectedMinValue(zero);
            rentSeekBar.setSelectedMaxValue(AppPreferences.maxSalePrice);
            rentText.setText("Price Range: " + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("100000000")));
        } else if (AppController.getInstance().listingType == 204) {
            // 204 sets up both bars, the main one with the flatmate maximum and the PG one with
            // the PG maximum.
            rentSeekBar.setAbsoluteRange(zero, AppPreferences.maxFlatmateRent);
            rentSeekBar.setSelectedMinValue(zero);
            rentSeekBar.setSelectedMaxValue(AppPreferences.maxFlatmateRent);
            rentText.setText("Rent Range: " + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("100000")));

            rentSeekBarPg.setAbsoluteRange(zero, AppPreferences.maxPgRent);
            rentSeekBarPg.setSelectedMinValue(zero);
            rentSeekBarPg.setSelectedMaxValue(AppPreferences.maxPgRent);
            rentTextPg.setText("Rent Range: " + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("100000")));

        } else if (AppController.getInstance().listingType == 203) {

            // PG uses only the PG bar; the main rent bar is left as it is.
            rentSeekBarPg.setAbsoluteRange(zero, AppPreferences.maxPgRent);
            rentSeekBarPg.setSelectedMinValue(zero);
            rentSeekBarPg.setSelectedMaxValue(AppPreferences.maxPgRent);
            rentTextPg.setText("Rent Range: " + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("0")) + "   to   "
                    + getString(R.string.Rs) + " " + priceFormat.format(Integer.parseInt("100000")));
        }
    }

    /**
     * Resets the AppController range to the full span for the current type. Any other type leaves
     * the stored range unchanged.
     */
    private void storeRangeInController() {
        Integer zero = 0;
        if (AppController.getInstance().listingType == 201) {
            AppController.getInstance().minRangeValue = zero;
            AppController.getInstance().maxRangeValue = AppPreferences.maxRentPrice;
        } else if (AppController.getInstance().listingType == 202) {
            AppController.getInstance().minRangeValue = zero;
            AppController.getInstance().maxRangeValue = AppPreferences.maxSalePrice;
        } else if (AppController.getInstance().listingType == 204) {
            AppController.getInstance().minRangeValue = zero;
            AppController.getInstance().maxRangeValue = AppPreferences.maxFlatmateRent;
        } else if (AppController.getInstance().listingType == 203) {
            AppController.getInstance().minRangeValue = zero;
            AppController.getInstance().maxRangeValue = AppPreferences.maxPgRent;
        }
    }

    private void restoreFilterState() {
        // Nothing is restored from an empty map. Each key is optional, and an absent key leaves
        // its view as the layout created it. The null checks keep a missing Boolean from being
        // unboxed.
        if (searchData.getResidentPropertyMap().size() > 0) {
            if (searchData.getResidentPropertyMap().get("floorGround") != null) {
                groundFloorCheck.setChecked(searchData.getResidentPropertyMap().get("floorGround"));
            }
            if (searchData.getResidentPropertyMap().get("floor1to3") != null) {
                floor1to3Check.setChecked(searchData.getResidentPropertyMap().get("floor1to3"));
            }
            if (searchData.getResidentPropertyMap().get("floor4to6") != null) {
                floor4to6Check.setChecked(searchData.getResidentPropertyMap().get("floor4to6"));
            }
            if (searchData.getResidentPropertyMap().get("floor7to9") != null) {
                floor7to9Check.setChecked(searchData.getResidentPropertyMap().get("floor7to9"));
            }
            if (searchData.getResidentPropertyMap().get("floor10AndAbove") != null) {
                floor10PlusCheck.setChecked(searchData.getResidentPropertyMap().get("floor10AndAbove"));
            }
            // Runs after the fixed floor boxes are restored. Ticking the custom box triggers the
            // listener from bindListeners, which unticks and disables the fixed boxes. Example:
            // saved floor1to3 true and floorCustom true ends with only the custom range ticked.
            if (searchData.getResidentPropertyMap().get("floorCustom") != null) {
                Boolean checked = searchData.getResidentPropertyMap().get("floorCustom");
                if (checked) {
                    floorCustomLayout.setVisibility(View.VISIBLE);
                    floorMinSpinner.setSelection(searchData.getFloorsMinPosition());
                    floorMaxSpinner.setSelection(searchData.getFloorsMaxPosition());
                } else {
                    floorCustomLayout.setVisibility(View.GONE);
                }
                floorCustomCheck.setChecked(checked);
            }

            // availabilityListener is already attached, so restoring a true box unticks the
            // others. If more than one was saved as true, the last one set wins, since the boxes
            // are restored in a fixed order.
            if (searchData.getResidentPropertyMap().get("immidiateCheck") != null) {
                immediateCheck.setChecked(searchData.getResidentPropertyMap().get("immidiateCheck"));
            }
            if (searchData.getResidentPropertyMap().get("withinfifteencheck") != null) {
                within15DaysCheck.setChecked(searchData.getResidentPropertyMap().get("withinfifteencheck"));
            }
            if (searchData.getResidentPropertyMap().get("withThirtycheck") != null) {
                within30DaysCheck.setChecked(searchData.getResidentPropertyMap().get("withThirtycheck"));
            }
            if (searchData.getResidentPropertyMap().get("afterThirtycheck") != null) {
                after30DaysCheck.setChecked(searchData.getResidentPropertyMap().get("afterThirtycheck"));
            }

            if (searchData.getResidentPropertyMap().get("leaseRent") != null) {
                leaseOnlyCheck.setChecked(searchData.getResidentPropertyMap().get("leaseRent"));
            }

            if (searchData.getResidentPropertyMap().get("apartmentRent") != null) {
                rentApartmentCheck.setChecked(searchData.getResidentPropertyMap().get("apartmentRent"));
            }
            if (searchData.getResidentPropertyMap().get("independentHouseRent") != null) {
                rentIndependentHouseCheck.setChecked(searchData.getResidentPropertyMap().get("independentHouseRent"));
            }
            if (searchData.getResidentPropertyMap().get("independentFloorRent") != null) {
                rentIndependentFloorCheck.setChecked(searchData.getResidentPropertyMap().get("independentFloorRent"));
            }
            if (searchData.getResidentPropertyMap().get("standaloneBuilding") != null) {
                standaloneBuildingCheck.setChecked(searchData.getResidentPropertyMap().get("standaloneBuilding"));
            }

            if (searchData.getResidentPropertyMap().get("apartment") != null) {
                saleApartmentCheck.setChecked(searchData.getResidentPropertyMap().get("apartment"));
            }
            if (searchData.getResidentPropertyMap().get("independentHouse") != null) {
                saleIndependentHouseCheck.setChecked(searchData.getResidentPropertyMap().get("independentHouse"));
            }
            if (searchData.getResidentPropertyMap().get("independentFloor") != null) {
                saleIndependentFloorCheck.setChecked(searchData.getResidentPropertyMap().get("independentFloor"));
            }

            if (searchData.getResidentPropertyMap().get("underCons") != null) {
                underConstructionCheck.setChecked(searchData.getResidentPropertyMap().get("underCons"));
            }
            if (searchData.getResidentPropertyMap().get("ready") != null) {
                readyCheck.setChecked(searchData.getResidentPropertyMap().get("ready"));
            }

            if (searchData.getResidentPropertyMap().get("bhk1") != null) {
                bhkOneCheck.setChecked(searchData.getResidentPropertyMap().get("bhk1"));
            }
            if (searchData.getResidentPropertyMap().get("bhk2") != null) {
                bhkTwoCheck.setChecked(searchData.getResidentPropertyMap().get("bhk2"));
            }
            if (searchData.getResidentPropertyMap().get("bhk3") != null) {
                bhkThreeCheck.setChecked(searchData.getResidentPropertyMap().get("bhk3"));
            }
            if (searchData.getResidentPropertyMap().get("bhk4") != null) {
                bhkFourCheck.setChecked(searchData.getResidentPropertyMap().get("bhk4"));
            }
            if (searchData.getResidentPropertyMap().get("bhk4plus") != null) {
                bhkFourPlusCheck.setChecked(searchData.getResidentPropertyMap().get("bhk4plus"));
            }
            if (searchData.getResidentPropertyMap().get("rk1") != null) {
                roomOneCheck.setChecked(searchData.getResidentPropertyMap().get("rk1"));
            }

            if (searchData.getResidentPropertyMap().get("full") != null) {
                fullFurnishedCheck.setChecked(searchData.getResidentPropertyMap().get("full"));
            }
            if (searchData.getResidentPropertyMap().get("semi") != null) {
                semiFurnishedCheck.setChecked(searchData.getResidentPropertyMap().get("semi"));
            }
            if (searchData.getResidentPropertyMap().get("notfurnished") != null) {
                notFurnishedCheck.setChecked(searchData.getResidentPropertyMap().get("notfurnished"));
            }
            // One saved "withpic" value drives both the main and the PG picture boxes;
            // saveFilterState picks which box to read by type.
            if (searchData.getResidentPropertyMap().get("withpic") != null) {
                withPicCheck.setChecked(searchData.getResidentPropertyMap().get("withpic"));
            }
            if (searchData.getResidentPropertyMap().get("withpic") != null) {
                withPicPgCheck.setChecked(searchData.getResidentPropertyMap().get("withpic"));
            }
            if (searchData.getResidentPropertyMap().get("withoutpic") != null) {
                withoutPicCheck.setChecked(searchData.getResidentPropertyMap().get("withoutpic"));
            }

            if (searchData.getResidentPropertyMap().get("male") != null) {
                maleRadio.setChecked(searchData.getResidentPropertyMap().get("male"));
            }
            if (searchData.getResidentPropertyMap().get("female") != null) {
                femaleRadio.setChecked(searchData.getResidentPropertyMap().get("female"));
            }

            if (searchData.getResidentPropertyMap().get("filter_male") != null) {
                filterMaleRadio.setChecked(searchData.getResidentPropertyMap().get("filter_male"));
            }
            if (searchData.getResidentPropertyMap().get("filter_female") != null) {
                filterFemaleRadio.setChecked(searchData.getResidentPropertyMap().get("filter_female"));
            }

            if (searchData.getResidentPropertyMap().get("anyTenant") != null) {
                anyTenantRadio.setChecked(searchData.getResidentPropertyMap().get("anyTenant"));
            }
            if (searchData.getResidentPropertyMap().get("studentTenant") != null) {
                studentTenantRadio.setChecked(searchData.getResidentPropertyMap().get("studentTenant"));
            }
            if (searchData.getResidentPropertyMap().get("workingTenant") != null) {
                workingProfTenantRadio.setChecked(searchData.getResidentPropertyMap().get("workingTenant"));
            }
            if (searchData.getResidentPropertyMap().get("properyFull") != null) {
                propertyFullRadio.setChecked(searchData.getResidentPropertyMap().get("properyFull"));
            }
            if (searchData.getResidentPropertyMap().get("propertyShared") != null) {
                propertySharedRadio.setChecked(searchData.getResidentPropertyMap().get("propertyShared"));
            }

            if (searchData.getResidentPropertyMap().get("roomShared") != null) {
                roomSharedCheck.setChecked(searchData.getResidentPropertyMap().get("roomShared"));
            }
            if (searchData.getResidentPropertyMap().get("roomSingle") != null) {
                roomSingleCheck.setChecked(searchData.getResidentPropertyMap().get("roomSingle"));
            }

            if (searchData.getResidentPropertyMap().get("tenantsFamily") != null) {
                familyCheck.setChecked(searchData.getResidentPropertyMap().get("tenantsFamily"));
            }
            if (searchData.getResidentPropertyMap().get("tenantsBachelor") != null) {
                bachelorCheck.setChecked(searchData.getResidentPropertyMap().get("tenantsBachelor"));
            }
            if (searchData.getResidentPropertyMap().get("tenantsCompany") != null) {
                companyCheck.setChecked(searchData.getResidentPropertyMap().get("tenantsCompany"));
            }
            if (searchData.getResidentPropertyMap().get("tenantsDoesnotmatter") != null) {
                doesNotMatterCheck.setChecked(searchData.getResidentPropertyMap().get("tenantsDoesnotmatter"));
            }

            if (searchData.getResidentPropertyMap().get("parkingTwo") != null) {
                twoWheelerCheck.setChecked(searchData.getResidentPropertyMap().get("parkingTwo"));
            }
            if (searchData.getResidentPropertyMap().get("parkingFour") != null) {
                fourWheelerCheck.setChecked(searchData.getResidentPropertyMap().get("parkingFour"));
            }

            if (searchData.getResidentPropertyMap().get("amenitiesGyn") != null) {
                gymCheck.setChecked(searchData.getResidentPropertyMap().get("amenitiesGyn"));
            }
            if (searchData.getResidentPropertyMap().get("amenitiesSwimming") != null) {
                swimmingPoolCheck.setChecked(searchData.getResidentPropertyMap().get("amenitiesSwimming"));
            }
            if (searchData.getResidentPropertyMap().get("amenitiesLift") != null) {
                liftCheck.setChecked(searchData.getResidentPropertyMap().get("amenitiesLift"));
            }
            // Unlike the other keys, a missing travel time key sets the radio to false rather than
            // leaving it alone.
            fifteenMinRadio.setChecked((searchData.getResidentPropertyMap().get("fifteen") != null) ? (searchData.getResidentPropertyMap().get("fifteen")) : false);
            thirtyMinRadio.setChecked((searchData.getResidentPropertyMap().get("thirty") != null) ? (searchData.getResidentPropertyMap().get("thirty")) : false);
            fourtyMinRadio.setChecked((searchData.getResidentPropertyMap().get("fourtyfive") != null) ? (searchData.getResidentPropertyMap().get("fourtyfive")) : false);
            sixtyMinRadio.setChecked((searchData.getResidentPropertyMap().get("sixty") != null) ? (searchData.getResidentPropertyMap().get("sixty")) : false);

            // Both bars get the same saved selection whatever the type.
            rentSeekBar.setSelectedMinValue(searchData.getMinValue());
            rentSeekBar.setSelectedMaxValue(searchData.getMaxValue());

            rentSeekBarPg.setSelectedMinValue(searchData.getMinValue());
            rentSeekBarPg.setSelectedMaxValue(searchData.getMaxValue());
            NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
            // The labels are parsed from saved "min,max" strings; "0,500000" splits into 0 and
            // 500000. Any failure, such as a null string or a missing part, is swallowed and the
            // label keeps its earlier text.
            try {
                if (AppController.getInstance().listingType == 202) {
                    rentText.setText("Price Range: " + getString(R.string.Rs) + " "
                            + formatter.format(Integer.parseInt((searchData.getSale_price().split(","))[0]))
                            + "   to   " + getString(R.string.Rs) + " " +
                            formatter.format(Integer.parseInt((searchData.getSale_price().split(","))[1])));
                } else {
                    rentTextPg.setText("Rent Range: " + getString(R.string.Rs) + " " + formatter.format(Integer.parseInt((searchData.getRent_property().split(","))[0])) + "   to   " + getString(R.string.Rs) + " " + formatter.format(Integer.parseInt((searchData.getRent_property().split(","))[1])));
                    rentText.setText("Rent Range: " + getString(R.string.Rs) + " " + formatter.format(Integer.parseInt((searchData.getRent_property().split(","))[0])) + "   to   " + getString(R.string.Rs) + " " + formatter.format(Integer.parseInt((searchData.getRent_property().split(","))[1])));
                }
            } catch (Exception e) {
            }

            if (searchData.getResidentPropertyMap().get("male") != null) {
                maleRadio.setChecked((searchData.getResidentPropertyMap().get("male") != null) ? (searchData.getResidentPropertyMap().get("male")) : false);
            }
            if (searchData.getResidentPropertyMap().get("female") != null) {
                femaleRadio.setChecked((searchData.getResidentPropertyMap().get("female") != null) ? (searchData.getResidentPropertyMap().get("female")) : false);
            }
            if (searchData.getResidentPropertyMap().get("single") != null) {
                singleRoomCheck.setChecked((searchData.getResidentPropertyMap().get("single") != null) ? (searchData.getResidentPropertyMap().get("single")) : false);
            }
            if (searchData.getResidentPropertyMap().get("double") != null) {
                doubleRoomCheck.setChecked((searchData.getResidentPropertyMap().get("double") != null) ? (searchData.getResidentPropertyMap().get("double")) : false);
            }
            if (searchData.getResidentPropertyMap().get("triple") != null) {
                tripleRoomCheck.setChecked((searchData.getResidentPropertyMap().get("triple") != null) ? (searchData.getResidentPropertyMap().get("triple")) : false);
            }
            if (searchData.getResidentPropertyMap().get("four") != null) {
                fourRoomCheck.setChecked((searchData.getResidentPropertyMap().get("four") != null) ? (searchData.getResidentPropertyMap().get("four")) : false);
            }
            if (searchData.getResidentPropertyMap().get("breakfast") != null) {
                breakfastCheck.setChecked((searchData.getResidentPropertyMap().get("breakfast") != null) ? (searchData.getResidentPropertyMap().get("breakfast")) : false);
            }
            if (searchData.getResidentPropertyMap().get("lunch") != null) {
                lunchCheck.setChecked((searchData.getResidentPropertyMap().get("lunch") != null) ? (searchData.getResidentPropertyMap().get("lunch")) : false);
            }

            if (searchData.getResidentPropertyMap().get("dinner") != null) {
                dinnerCheck.setChecked((searchData.getResidentPropertyMap().get("dinner") != null) ? (searchData.getResidentPropertyMap().get("dinner")) : false);
            }

            if (searchData.getResidentPropertyMap().get("yesBathroom") != null) {
                attachedBathroomCheck.setChecked((searchData.getResidentPropertyMap().get("yesBathroom") != null) ? (searchData.getResidentPropertyMap().get("yesBathroom")) : false);
            }
            if (searchData.getResidentPropertyMap().get("anyBathroom") != null) {
                fourRoomCheck.setChecked((searchData.getResidentPropertyMap().get("anyBathroom") != null) ? (searchData.getResidentPropertyMap().get("anyBathroom")) : false);
            }
            if (searchData.getResidentPropertyMap().get("immidiateCheck") != null) {
                immediateCheck.setChecked(searchData.getResidentPropertyMap().get("immidiateCheck"));
            }
            if (searchData.getResidentPropertyMap().get("withinfifteencheck") != null) {
                within15DaysCheck.setChecked(searchData.getResidentPropertyMap().get("withinfifteencheck"));
            }
            if (searchData.getResidentPropertyMap().get("withThirtycheck") != null) {
                within30DaysCheck.setChecked(searchData.getResidentPropertyMap().get("withThirtycheck"));
            }
            if (searchData.getResidentPropertyMap().get("afterThirtycheck") != null) {
                after30DaysCheck.setChecked(searchData.getResidentPropertyMap().get("afterThirtycheck"));
            }
        }

        // The bathroom state lives in AppController as text and the int is derived from it. An
        // unknown string leaves the int unchanged while the text is still shown.
        String bathroomCountStr = AppController.getInstance().bathroomCountText != null ? AppController.getInstance().bathroomCountText : "1+";
        bathroomCountText.setText(bathroomCountStr);
        if (bathroomCountStr.equals("1+")) {
            bathroomCount = 1;
        } else if (bathroomCountStr.equals("2+")) {
            bathroomCount = 2;
        } else if (bathroomCountStr.equals("3+")) {
            bathroomCount = 3;
        }
        if (searchData.getShowNearByPropertiesFromFilter()) {
            nearByCheck.setChecked(true);
        } else {
            nearByCheck.setChecked(false);
        }
        // Ticked if either the search data or the global flag says so; clearAllFilters resets the
        // global flag so it does not tick the box again.
        exclusiveDealsCheck.setChecked(searchData.isExclusivePropertySelected() || AppController.exclusivePropertySelected);

        // Runs last so the radio buttons it forces on for PG and 204 override what was restored.
        updateTypeVisibility();
    }

    /**
     * Reset button handler. It clears every option box, the bathroom count and the exclusive flag,
     * and sets the ranges back to the full span; the chosen city and localities are kept.
     */
    private void clearAllFilters() {
        immediateCheck.setChecked(false);
        within15DaysCheck.setChecked(false);
        within30DaysCheck.setChecked(false);
        after30DaysCheck.setChecked(false);
        groundFloorCheck.setChecked(false);
        floor1to3Check.setChecked(false);
        floor4to6Check.setChecked(false);
        floor7to9Check.setChecked(false);
        floor10PlusCheck.setChecked(false);
        // Unticking the custom floor option triggers its listener, which hides the custom spinners
        // and enables the fixed floor boxes again.
        floorCustomCheck.setChecked(false);
        floorMinSpinner.setSelection(0);
        floorMaxSpinner.setSelection(0);

        leaseOnlyCheck.setChecked(false);
        rentApartmentCheck.setChecked(false);
        rentIndependentHouseCheck.setChecked(false);
        rentIndependentFloorCheck.setChecked(false);
        saleApartmentCheck.setChecked(false);
        saleIndependentHouseCheck.setChecked(false);
        saleIndependentFloorCheck.setChecked(false);
        standaloneBuildingCheck.setChecked(false);

        underConstructionCheck.setChecked(false);
        readyCheck.setChecked(false);

        bhkOneCheck.setChecked(false);
        bhkTwoCheck.setChecked(false);
        bhkThreeCheck.setChecked(false);
        bhkFourCheck.setChecked(false);
        bhkFourPlusCheck.setChecked(false);

        roomOneCheck.setChecked(false);
        fullFurnishedCheck.setChecked(false);
        semiFurnishedCheck.setChecked(false);
        notFurnishedCheck.setChecked(false);

        withPicCheck.setChecked(false);
        withPicPgCheck.setChecked(false);
        withoutPicCheck.setChecked(false);

        maleRadio.setChecked(false);
        femaleRadio.setChecked(false);

        filterMaleRadio.setChecked(false);
        filterFemaleRadio.setChecked(false);

        anyTenantRadio.setChecked(false);
        studentTenantRadio.setChecked(false);
        workingProfTenantRadio.setChecked(false);
        propertyFullRadio.setChecked(false);
        propertySharedRadio.setChecked(false);

        roomSharedCheck.setChecked(false);
        roomSingleCheck.setChecked(false);
        familyCheck.setChecked(false);
        bachelorCheck.setChecked(false);
        companyCheck.setChecked(false);
        doesNotMatterCheck.setChecked(false);

        twoWheelerCheck.setChecked(false);
        fourWheelerCheck.setChecked(false);
        gymCheck.setChecked(false);
        swimmingPoolCheck.setChecked(false);
        liftCheck.setChecked(false);

        fifteenMinRadio.setChecked(false);
        thirtyMinRadio.setChecked(false);
        fourtyMinRadio.setChecked(false);
        sixtyMinRadio.setChecked(false);
        immediateCheck.setChecked(false);
        within15DaysCheck.setChecked(false);
        within30DaysCheck.setChecked(false);
        after30DaysCheck.setChecked(false);

        rentSeekBar.setSelectedMinValue(searchData.getMinValue());
        rentSeekBar.setSelectedMaxValue(searchData.getMaxValue());
        rentSeekBarPg.setSelectedMinValue(searchData.getMinValue());
        rentSeekBarPg.setSelectedMaxValue(searchData.getMaxValue());
        NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        // These placeholders are overwritten by setDefaultRanges after the try below.
        Integer maxMatchedValue = 100;
        Integer minMatchedValue = 0;
        rentSeekBar.setSelectedMaxValue(maxMatchedValue);
        rentSeekBar.setSelectedMinValue(minMatchedValue);

        rentSeekBarPg.setSelectedMaxValue(maxMatchedValue);
        rentSeekBarPg.setSelectedMinValue(minMatchedValue);

        // Writes the labels from the saved range strings. setDefaultRanges below then replaces
        // them with the full-span text for the current type; if parsing fails, the exception is
        // swallowed.
        try {
            if (AppController.getInstance().listingType == 202) {
                rentText.setText("Price Range: " + getString(R.string.Rs) + " "
                        + formatter.format(Integer.parseInt((searchData.getSale_price().split(","))[0]))
                        + "   to   " + getString(R.string.Rs) + " " +
                        formatter.format(Integer.parseInt((searchData.getSale_price().split(","))[1])));
            } else {
                rentTextPg.setText("Rent Range: " + getString(R.string.Rs) + " " + formatter.format(Integer.parseInt((searchData.getRent_property().split(","))[0])) + "   to   " + getString(R.string.Rs) + " " + formatter.format(Integer.parseInt((searchData.getRent_property().split(","))[1])));
                rentText.setText("Rent Range: " + getString(R.string.Rs) + " " + formatter.format(Integer.parseInt((searchData.getRent_property().split(","))[0])) + "   to   " + getString(R.string.Rs) + " " + formatter.format(Integer.parseInt((searchData.getRent_property().split(","))[1])));
            }
        } catch (Exception e) {
        }
        // The order is span first, then bars, so AppController and the seek bars agree on the full
        // range after a reset.
        storeRangeInController();
        setDefaultRanges();

        maleRadio.setChecked(false);
        femaleRadio.setChecked(false);
        singleRoomCheck.setChecked(false);
        doubleRoomCheck.setChecked(false);
        tripleRoomCheck.setChecked(false);
        fourRoomCheck.setChecked(false);
        breakfastCheck.setChecked(false);
        lunchCheck.setChecked(false);
        dinnerCheck.setChecked(false);
        attachedBathroomCheck.setChecked(false);
        fourRoomCheck.setChecked(false);
        bathroomCountText.setText("1+");
        bathroomCount = 1;
        AppController.getInstance().bathroomCountText = "1+";

        nearByCheck.setChecked(false);
        exclusiveDealsCheck.setChecked(false);
        // Cleared globally as well, because restoreFilterState ticks the box when either this flag
        // or the search data flag is set.
        AppController.exclusivePropertySelected = false;
        // Forces the shared radio on again for PG and 204 after it was unticked above.
        updateTypeVisibility();
    }

    /**
     * Writes each option's checked state under the keys restoreFilterState reads, so a name
     * changed in one method must be changed in the other.
     */
    private void saveFilterState() {
        searchData.getResidentPropertyMap().put("floorGround", groundFloorCheck.isChecked());
        searchData.getResidentPropertyMap().put("floor1to3", floor1to3Check.isChecked());
        searchData.getResidentPropertyMap().put("floor4to6", floor4to6Check.isChecked());
        searchData.getResidentPropertyMap().put("floor7to9", floor7to9Check.isChecked());
        searchData.getResidentPropertyMap().put("floor10AndAbove", floor10PlusCheck.isChecked());
        searchData.getResidentPropertyMap().put("floorCustom", floorCustomCheck.isChecked());
        searchData.setFloorsMinPosition(floorMinSpinner.getSelectedItemPosition());
        searchData.setFloorsMaxPosition(floorMaxSpinner.getSelectedItemPosition());

        searchData.getResidentPropertyMap().put("immidiateCheck", immediateCheck.isChecked());
        searchData.getResidentPropertyMap().put("withinfifteencheck", within15DaysCheck.isChecked());
        searchData.getResidentPropertyMap().put("withThirtycheck", within30DaysCheck.isChecked());
        searchData.getResidentPropertyMap().put("afterThirtycheck", after30DaysCheck.isChecked());

        searchData.getResidentPropertyMap().put("apartmentRent", rentApartmentCheck.isChecked());
        searchData.getResidentPropertyMap().put("independentHouseRent", rentIndependentHouseCheck.isChecked());
        searchData.getResidentPropertyMap().put("independentFloorRent", rentIndependentFloorCheck.isChecked());
        searchData.getResidentPropertyMap().put("leaseRent", leaseOnlyCheck.isChecked());
        searchData.getResidentPropertyMap().put("standaloneBuilding", standaloneBuildingCheck.isChecked());

        searchData.getResidentPropertyMap().put("fifteen", fifteenMinRadio.isChecked());
        searchData.getResidentPropertyMap().put("thirty", thirtyMinRadio.isChecked());
        searchData.getResidentPropertyMap().put("fourtyfive", fourtyMinRadio.isChecked());
        searchData.getResidentPropertyMap().put("sixty", sixtyMinRadio.isChecked());

        searchData.getResidentPropertyMap().put("apartment", saleApartmentCheck.isChecked());
        searchData.getResidentPropertyMap().put("independentHouse", saleIndependentHouseCheck.isChecked());
        searchData.getResidentPropertyMap().put("independentFloor", saleIndependentFloorCheck.isChecked());

        searchData.getResidentPropertyMap().put("underCons", underConstructionCheck.isChecked());
        searchData.getResidentPropertyMap().put("ready", readyCheck.isChecked());

        searchData.getResidentPropertyMap().put("bhk1", bhkOneCheck.isChecked());
        searchData.getResidentPropertyMap().put("bhk2", bhkTwoCheck.isChecked());
        searchData.getResidentPropertyMap().put("bhk3", bhkThreeCheck.isChecked());
        searchData.getResidentPropertyMap().put("bhk4", bhkFourCheck.isChecked());
        searchData.getResidentPropertyMap().put("bhk4plus", bhkFourPlusCheck.isChecked());
        searchData.getResidentPropertyMap().put("rk1", roomOneCheck.isChecked());

        searchData.getResidentPropertyMap().put("full", fullFurnishedCheck.isChecked());
        searchData.getResidentPropertyMap().put("semi", semiFurnishedCheck.isChecked());
        searchData.getResidentPropertyMap().put("notfurnished", notFurnishedCheck.isChecked());

        // PG screens show a separate picture box, so the saved value comes from whichever box the
        // current type shows.
        searchData.getResidentPropertyMap().put("withpic", (AppController.getInstance().listingType == 203 ? withPicPgCheck : withPicCheck).isChecked());
        searchData.getResidentPropertyMap().put("withoutpic", withoutPicCheck.isChecked());

        // Only one gender pair is written per call, chosen by type; the other pair keeps the value
        // saved in an earlier session.
        if (AppController.getInstance().listingType != 203) {
            searchData.getResidentPropertyMap().put("filter_male", filterMaleRadio.isChecked());
            searchData.getResidentPropertyMap().put("filter_female", filterFemaleRadio.isChecked());
        } else {
            searchData.getResidentPropertyMap().put("male", maleRadio.isChecked());
            searchData.getResidentPropertyMap().put("female", femaleRadio.isChecked());
        }

        searchData.getResidentPropertyMap().put("anyTenant", anyTenantRadio.isChecked());
        searchData.getResidentPropertyMap().put("studentTenant", studentTenantRadio.isChecked());
        searchData.getResidentPropertyMap().put("workingTenant", workingProfTenantRadio.isChecked());
        searchData.getResidentPropertyMap().put("properyFull", propertyFullRadio.isChecked());
        searchData.getResidentPropertyMap().put("propertyShared", propertySharedRadio.isChecked());

        searchData.getResidentPropertyMap().put("roomShared", roomSharedCheck.isChecked());
        searchData.getResidentPropertyMap().put("roomSingle", roomSingleCheck.isChecked());

        searchData.getResidentPropertyMap().put("tenantsFamily", familyCheck.isChecked());
        searchData.getResidentPropertyMap().put("tenantsBachelor", bachelorCheck.isChecked());
        searchData.getResidentPropertyMap().put("tenantsCompany", companyCheck.isChecked());
        searchData.getResidentPropertyMap().put("tenantsDoesnotmatter", doesNotMatterCheck.isChecked());

        searchData.getResidentPropertyMap().put("parkingTwo", twoWheelerCheck.isChecked());
        searchData.getResidentPropertyMap().put("parkingFour", fourWheelerCheck.isChecked());

        searchData.getResidentPropertyMap().put("amenitiesGyn", gymCheck.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesSwimming", swimmingPoolCheck.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesLift", liftCheck.isChecked());

        searchData.getResidentPropertyMap().put("single", singleRoomCheck.isChecked());
        searchData.getResidentPropertyMap().put("double", doubleRoomCheck.isChecked());
        searchData.getResidentPropertyMap().put("triple", tripleRoomCheck.isChecked());
        searchData.getResidentPropertyMap().put("four", fourRoomCheck.isChecked());
        searchData.getResidentPropertyMap().put("breakfast", breakfastCheck.isChecked());
        searchData.getResidentPropertyMap().put("lunch", lunchCheck.isChecked());
        searchData.getResidentPropertyMap().put("dinner", dinnerCheck.isChecked());
        searchData.getResidentPropertyMap().put("yesBathroom", attachedBathroomCheck.isChecked());
        // The text, not the int, is stored, because apply and restoreFilterState both work from
        // the text.
        AppController.getInstance().bathroomCountText = bathroomCountText.getText().toString();
        if (availabilityLayout.getVisibility() == View.VISIBLE) {
            searchData.getResidentPropertyMap().put("immidiateCheck", immediateCheck.isChecked());
            searchData.getResidentPropertyMap().put("withinfifteencheck", within15DaysCheck.isChecked());
            searchData.getResidentPropertyMap().put("withThirtycheck", within30DaysCheck.isChecked());
            searchData.getResidentPropertyMap().put("afterThirtycheck", after30DaysCheck.isChecked());
        }
    }

    /**
     * Requires a non-empty localityMap, which the apply branch checks before calling it. It
     * records the search for the result, for recent searches and through SearchStateStore.
     */
    private void submitSearchState() {
        AppController controller = AppController.getInstance();
        String locationNames = "";
        controller.localityParams = ""; // will be set in the code below

        // Save searched localities to local db
        searchData.setLocalityMap(new LinkedHashMap<>(localityMap));
        for (LocalityObjForSearch localityObjForSearch : localityMap.values()) {
            // Only localities with a search token are saved as recent searches, so the near-me
            // entry, whose token is empty, is skipped. The database is opened and closed for each
            // saved locality.
            if (!TextUtils.isEmpty(localityObjForSearch.getSearchToken())) {
                LocalDatabase instance = LocalDatabase.getInstance();
                instance.openWriteDatabase();
                instance.saveRecentSearch(localityObjForSearch.getPlaceId(), AppUtilities2.getSelectedBhkString(),
                        localityObjForSearch.getSearchToken(), localityObjForSearch.getLatitude(),
                        localityObjForSearch.getLongitude(), searchData.getSelectedCity().getName(),
                        "" + AppController.getInstance().listingType, "", "false", "", "");
                instance.closeDatabase();
            }
        }

        LocalityObjForSearch firstLocality = localityMap.values().iterator().next();
        // One locality shows its own text. Several show the formatted first name followed by " + "
        // and the count of the others; three localities give the first name plus " + 2".
        if (localityMap.size() == 1) {
            locationNames = firstLocality.getText();
            firstLocality.setShowMap(true);
            AppController.getInstance().multipleLocalities = false;
        } else if (localityMap.size() > 1) {
            locationNames = AppUtilities2.formatLocationName(firstLocality.getText()) + " + " + (localityMap.size() - 1);
            AppUtilities2.persistLocalities(localityMap);
            AppController.getInstance().multipleLocalities = true;
        } else {
            AppController.getInstance().multipleLocalities = false;
        }

        // The first locality's position, place id and token become the main search values both
        // globally and in the search data.
        AppController.getInstance().searchLatitude = firstLocality.getLatitude();
        AppController.getInstance().searchLongitude = firstLocality.getLongitude();
        AppController.getInstance().searchPlaceId = firstLocality.getPlaceId();
        AppController.getInstance().searchToken = firstLocality.getSearchToken();
        AppController.getInstance().localityParams = AppUtilities2.buildLocalityParams(localityMap);
        AppController.getInstance().searchLocationNames = locationNames;

        searchData.setLatitude(firstLocality.getLatitude());
        searchData.setLongitude(firstLocality.getLongitude());
        searchData.setPlaceId(firstLocality.getPlaceId());
        searchData.setSearchToken(firstLocality.getSearchToken());
        searchData.setSearchParams(AppUtilities2.buildLocalityParams(localityMap));
        searchData.setSearchLocationNames(locationNames);

        SearchStateStore.saveState(searchData);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String msg = getString(R.string.could_not_fetch_location);
        AppUtilities2.getInstance().showAlert(msg, NBFilterForProperties.this, 112);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The flag is cleared before the retry. Now that the client is connected,
        // requestCurrentLocation goes on to the permission check instead of setting the flag
        // again.
        if (pendingLocationRequest) {
            pendingLocationRequest = false;
            requestCurrentLocation();
        }
        // Runs on every connection, including the one started in onStart, so the stored user
        // position is refreshed each time the screen connects.
        fetchLocationUpdates();
    }

    @Override
    public void hideNoInternetToast() {
        mainLayout.removeView(noInternetLayout);
    }

    @Override
    public void showNoInternetToast() {
        // A view can have only one parent, so the banner is detached from any parent before it is
        // added; this also prevents a second copy.
        ViewGroup parent = (ViewGroup) noInternetLayout.getParent();
        if (parent != null) {
            parent.removeView(noInternetLayout);
        }
        mainLayout.addView(noInternetLayout);
    }

    void requestLocationPermission() {
        // Both branches request the same permission with request code 1, which
        // onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            // With the permission granted, a non-null location becomes a near-me locality; failure
            // and timeout show different messages.
            LocationHelper.getLocation(this, true, new LocationHelper.LocationCallback() {

                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        lastLocation = location;
                        addNearMeLocality(location);
                    }
                }

                @Override
                public void onFailure() {
                    String msg = getString(R.string.could_not_fetch_location);
                    AppUtilities2.getInstance().showAlert(msg, NBFilterForProperties.this, 112);
                }

                @Override
                public void onTimeout() {
                    String msg = getString(R.string.could_not_fetch_location_try_again);
                    AppUtilities2.getInstance().showAlert(msg, NBFilterForProperties.this, 112);
                }
            }, 1);
        }
    }

    /**
     * Same as setupSaleMode: both only set the default ranges.
     */
    void setupRentMode() {
        setDefaultRanges();
    }

    void setupSaleMode() {
        setDefaultRanges();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.afterThirtycheck:
                AppUtilities2.getInstance().trackEvent("PropertyFilter", "availability-list-rent");
                if (isChecked) {
                    within15DaysCheck.setChecked(false);
                    within30DaysCheck.setChecked(false);
                    immediateCheck.setChecked(false);
                }
                break;

            case R.id.immidiateCheck:
                AppUtilities2.getInstance().trackEvent("PropertyFilter", "availability-list-rent");
                if (isChecked) {
                    within15DaysCheck.setChecked(false);
                    within30DaysCheck.setChecked(false);
                    after30DaysCheck.setChecked(false);
                }
                break;

            case R.id.withThirtycheck:
                AppUtilities2.getInstance().trackEvent("PropertyFilter", "availability-list-rent");
                if (isChecked) {
                    within15DaysCheck.setChecked(false);
                    immediateCheck.setChecked(false);
                    after30DaysCheck.setChecked(false);
                }
                break;

            case R.id.withinfifteencheck:
                AppUtilities2.getInstance().trackEvent("PropertyFilter", "availability-list-rent");
                if (isChecked) {
                    immediateCheck.setChecked(false);
                    within30DaysCheck.setChecked(false);
                    after30DaysCheck.setChecked(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applyfilter:
                AppController.getInstance();

                // The custom floor range is validated before anything else. A blank key at either
                // end stops apply with a toast, but only while the custom box is ticked.
                String minString = floorMinOptions.get(floorMinSpinner.getSelectedItemPosition()).getKey();
                String maxString = floorMaxOptions.get(floorMaxSpinner.getSelectedItemPosition()).getKey();
                if (floorCustomCheck.isChecked() && (maxString.equals("") || minString.equals(""))) {
                    AppUtilities2.getInstance().showToast("Invalid floor range", this);
                    return;
                }

                // Apply needs at least one locality, because submitSearchState and the city check
                // below use the first entry.
                if (localityMap == null || localityMap.size() == 0) {
                    AppUtilities2.getInstance().showAlert("Please enter locality", NBFilterForProperties.this, 112);
                    return;
                }

                searchParams = new HashMap<>();

                // The city check uses the first chosen locality, which becomes the primary search
                // location, and the city chosen on this screen, which becomes the search city.
                LocalityObjForSearch primaryLocality = localityMap.values().iterator().next();
                if (!isLocalityInCity(primaryLocality)) {
                    AppUtilities2.getInstance().showAlert("We are not in your city currently!", NBFilterForProperties.this, 160);
                    return;
                }

                // Every stored filter value is cleared first, so a filter the user has unticked is
                // not carried over from the last apply.
                AppController.roomTypeFilter = "";
                AppController.tenantTypeFilter = "";
                AppController.bhkTypeFilter = "";
                AppController.rentRangeFilter = "";
                AppController.salePriceRangeFilter = "";
                AppController.propertyStatusFilter = "";
                AppController.propTypeSaleFilter = "";
                AppController.propTypeRentFilter = "";
                AppController.leaseOnlyFilter = "";
                AppController.availabilityFilter = "";
                AppController.getInstance().floorsFilter = "";
                AppController.getInstance().furnishingFilter = "";
                AppController.getInstance().picPrefFilter = "";
                AppController.getInstance().leaseTypeFilter = "";
                AppController.getInstance().parkingFilter = "";
                AppController.getInstance().bathroomFilter = "";
                AppController.getInstance().amenitiesFilter = "";

                // The city shown on this screen becomes the search city, replacing the one the
                // screen was opened with.
                searchData.setSelectedCity(originCity);
                // Put back to the bare prefix so this apply appends exactly one availability
                // value.
                availabilityParam = "&availability=";

                searchParams.put("source", "FilterScreen");
                searchParams.put("city", "" + searchData.getSelectedCity().getKeyWithNullCheck());
                searchParams.put("lat", "" + searchData.getLatitude());
                searchParams.put("lon", "" + searchData.getLongitude());
                searchParams.put("propertyId", "" + AppController.getInstance().propertyId);
                searchParams.put("userId", "" + AppPreferences.getUserId());

                AppController.getInstance().selectedLocalities.clear();

                final Intent res = new Intent();

                // --------------- SHARED ACCOMODATION CHECK ---------------------------
                if (propertySharedRadio.isChecked()) {
                    sharedAccomodationCode = sharedAccomodationCode + "1";
                    searchParams.put("propertyType", "Shared");
                    searchData.setSharedAccomodation_property("1");
                } else if (propertyFullRadio.isChecked()) {
                    sharedAccomodationCode = sharedAccomodationCode + "0";
                    searchParams.put("propertyType", "Full");
                    searchData.setSharedAccomodation_property("0");
                }

                // The values are joined with no separator; with the boxes kept exclusive at most
                // one is normally ticked, giving for example "within_15_days".
                String availabilityStatus = "";
                if (immediateCheck.isChecked()) {
                    availabilityStatus = availabilityStatus + "immediate";
                }
                if (within15DaysCheck.isChecked()) {
                    availabilityStatus = availabilityStatus + "within_15_days";
                }
                if (within30DaysCheck.isChecked()) {
                    availabilityStatus = availabilityStatus + "within_30_days";
                }
                if (after30DaysCheck.isChecked()) {
                    availabilityStatus = availabilityStatus + "after_30_days";
                }
                availabilityParam = availabilityParam + availabilityStatus;
                searchData.setAvailability(availabilityStatus);
                AppController.availabilityFilter = availabilityStatus;
                if (!availabilityStatus.equals("")) {
                    filterString = filterString + availabilityParam;
                }

                AppController.propertyStatusFilter = "";
                // Both ticked or neither ticked gives "", ready alone gives "0", and under
                // construction alone keeps the starting "-1". The global filter matches, except
                // that it is "" whenever both are ticked.
                String propertyStatus = "-1";
                if (readyCheck.isChecked() && underConstructionCheck.isChecked()) {
                    propertyAgeParam = "";
                    AppController.propertyStatusFilter = "";
                    propertyStatus = "";
                } else if (underConstructionCheck.isChecked()) {
                    propertyAgeParam = "-1";
                    AppController.propertyStatusFilter = "-1";
                } else if (readyCheck.isChecked()) {
                    propertyAgeParam = "0";
                    AppController.propertyStatusFilter = "0";
                    propertyStatus = "0";
                } else {
                    propertyStatus = "";
                }

                searchData.setPropertyStatus(propertyStatus);
                if (!sharedAccomodationCode.equals("")) {
                    res.putExtra("sharedAccomodation", sharedAccomodationCode);
                    sharedAccomodationParam = sharedAccomodationParam + sharedAccomodationCode;
                    filterString = filterString + sharedAccomodationParam;
                    AppController.sharedAccomodationFilter = sharedAccomodationCode;
                }

                // ------------- ROOM TYPE CHECK -----------------
                if (roomSharedCheck.isChecked()) {
                    roomTypeCode = roomTypeCode + "SHARED_ROOM,";
                }
                if (roomSingleCheck.isChecked()) {
                    roomTypeCode = roomTypeCode + "PRIVATE_ROOM,";
                }

                searchParams.put("roomType", roomTypeCode);

                if (!roomTypeCode.equals("")) {
                    res.putExtra("accomodationType", roomTypeCode);
                    accomodationTypeParam = accomodationTypeParam + roomTypeCode;
                    filterString = filterString + accomodationTypeParam;
                    AppController.roomTypeFilter = roomTypeCode;

                }
                searchData.setAccomodationType_property(roomTypeCode);

                //---------------------- TENANT TYPE --------------------
                if (roomTenantTypeGroup.getVisibility() == View.VISIBLE && filterMaleRadio.isChecked()) {
                    tenantTypeCode = tenantTypeCode + "MALE";
                } else if (roomTenantTypeGroup.getVisibility() == View.VISIBLE && filterFemaleRadio.isChecked()) {
                    tenantTypeCode = tenantTypeCode + "FEMALE";
                }
                searchParams.put("tenantType", tenantTypeCode);

                AppController.tenantTypeFilter = tenantTypeCode;
                searchData.setTenantType_property(tenantTypeCode);
                if (!tenantTypeCode.equals("")) {
                    res.putExtra("tenantType", tenantTypeCode);
                    tenantTypeParam = tenantTypeParam + tenantTypeCode;
                    filterString = filterString + tenantTypeParam;
                }

                // ----------------------- BHK ----------------------------
                if (roomOneCheck.isChecked()) {
                    bhkTypeCode = bhkTypeCode + "RK1,";
                }
                if (bhkOneCheck.isChecked()) {
                    bhkTypeCode = bhkTypeCode + "BHK1,";
                }
                if (bhkTwoCheck.isChecked()) {
                    bhkTypeCode = bhkTypeCode + "BHK2,";
                }
                if (bhkThreeCheck.isChecked()) {
                    bhkTypeCode = bhkTypeCode + "BHK3,";
                }
                if (bhkFourCheck.isChecked()) {
                    bhkTypeCode = bhkTypeCode + "BHK4,";
                }
                if (bhkFourPlusCheck.isChecked()) {
                    bhkTypeCode = bhkTypeCode + "BHK4PLUS,";
                }

                new BhkSelection(
                        roomOneCheck.isChecked(),
                        bhkOneCheck.isChecked(),
                        bhkTwoCheck.isChecked(),
                        bhkThreeCheck.isChecked(),
                        bhkFourCheck.isChecked(),
                        bhkFourPlusCheck.isChecked()
                );

                searchParams.put("bhkType", bhkTypeCode);

                if (!bhkTypeCode.equals("")) {
                    res.putExtra("type", bhkTypeCode);
                    typeParam = typeParam + bhkTypeCode;
                    filterString = filterString + typeParam;
                    AppController.bhkTypeFilter = bhkTypeCode;
                }
                searchData.setType_property(bhkTypeCode);

                //---------------------- PICTURES ----------------------------------------
                if (withoutPicCheck.isChecked()) {
                    picPrefCode = picPrefCode + "0";
                } else if (AppController.getInstance().listingType == 203 ? withPicPgCheck.isChecked() : withPicCheck.isChecked()) {
                    picPrefCode = picPrefCode + "1";
                } else {
                    picPrefCode = "";
                    AppController.getInstance().picPrefFilter = picPrefCode;
                    searchData.setWithPics(picPrefCode);
                }
                searchParams.put("picPreference", picPrefCode);
                if (!picPrefCode.equals("")) {
                    res.putExtra("withPics", picPrefCode);
                    AppController.getInstance().picPrefFilter = picPrefCode;
                    searchData.setWithPics(picPrefCode);
                }

                //-------------- FURNISHING --------------------------------
                if (fullFurnishedCheck.isChecked()) {
                    furnishingCode = furnishingCode + "FULLY_FURNISHED,";
                }
                if (semiFurnishedCheck.isChecked()) {
                    furnishingCode = furnishingCode + "SEMI_FURNISHED,";
                }
                if (notFurnishedCheck.isChecked()) {
                    furnishingCode = furnishingCode + "NOT_FURNISHED,";
                }

                searchParams.put("furnishing", furnishingCode);

                if (!furnishingCode.equals("")) {
                    res.putExtra("furnishing", furnishingCode);
                    AppController.getInstance().furnishingFilter = furnishingCode;
                }
                searchData.setFurnishing(furnishingCode);

                //----------------- LEASE ONLY -------------------------------------------
                if (leaseOnlyCheck.isChecked()) {
                    rentLeaseOnlyCode = "1";
                } else {
                    rentLeaseOnlyCode = "0";
                }
                AppController.leaseOnlyFilter = rentLeaseOnlyCode;
                searchData.setRentLeaseOnly(rentLeaseOnlyCode);

                //--------------- PROPERTY TYPE -----------------------------------
                if (rentApartmentCheck.isChecked()) {
                    propTypeRentCode = propTypeRentCode + "AP,";
                }
                if (rentIndependentHouseCheck.isChecked()) {
                    propTypeRentCode = propTypeRentCode + "IH,";
                }
                if (rentIndependentFloorCheck.isChecked()) {
                    propTypeRentCode = propTypeRentCode + "GC,";
                }
                if (standaloneBuildingCheck.isChecked()) {
                    propTypeRentCode = propTypeRentCode + "SB,";
                }
                searchParams.put("propTypeRent", propTypeRentCode);

                if (!propTypeRentCode.equals("")) {
                    propTypeParam = propTypeParam + propTypeRentCode;
                }
                if (AppController.getInstance().listingType == 202) {
                    AppController.propTypeSaleFilter = propTypeRentCode;
                    searchData.setPropType(propTypeRentCode);
                } else {
                    AppController.propTypeRentFilter = propTypeRentCode;
                    searchData.setPropTypeRent(propTypeRentCode);
                }

                //----------------------- FLOOR --------------------------------------
                if (groundFloorCheck.isChecked()) {
                    floorsCode = floorsCode + "0,0/";
                }
                if (floor1to3Check.isChecked()) {
                    floorsCode = floorsCode + "1,3/";
                }
                if (floor4to6Check.isChecked()) {
                    floorsCode = floorsCode + "4,6/";
                }
                if (floor7to9Check.isChecked()) {
                    floorsCode = floorsCode + "7,9/";
                }
                if (floor10PlusCheck.isChecked()) {
                    floorsCode = floorsCode + "10,25/";
                }

                if (floorCustomCheck.isChecked()) {
                    floorsCode = minString + "," + maxString + "/";
                }
                searchParams.put("floors", floorsCode);

                if (!floorsCode.equals("")) {
                    res.putExtra("floors", floorsCode);
                    floorParam = floorParam + floorsCode;
                    filterString = filterString + floorParam;
                    AppController.getInstance().floorsFilter = floorsCode;
                    searchData.setFloors(floorsCode);
                } else {
                    AppController.getInstance().floorsFilter = "";
                    searchData.setFloors("");
                }

                //-------------------------------- PREFERED TENANT TYPE -----------------------------------------------
                if (familyCheck.isChecked()) {
                    leaseTypeCode = leaseTypeCode + "FAMILY,";
                }
                if (bachelorCheck.isChecked()) {
                    leaseTypeCode = leaseTypeCode + "BACHELOR,";
                }
                if (companyCheck.isChecked()) {
                    leaseTypeCode = leaseTypeCode + "COMPANY,";
                }
                if (doesNotMatterCheck.isChecked()) {
                    leaseTypeCode = leaseTypeCode + "ANYONE,";
                }
                searchParams.put("leaseType", leaseTypeCode);

                if (!leaseTypeCode.equals("")) {
                    res.putExtra("leaseType", leaseTypeCode);
                    AppController.getInstance().leaseTypeFilter = leaseTypeCode;
                    searchData.setLeaseType(leaseTypeCode);
                }

                //---------------------- PARKING ----------------------------------------
                if (twoWheelerCheck.isChecked()) {
                    parkingCode = parkingCode + "TWO_WHEELER,";
                }
                if (fourWheelerCheck.isChecked()) {
                    parkingCode = parkingCode + "FOUR_WHEELER,";
                }

                if (!parkingCode.equals("")) {
                    res.putExtra("parkingFilter", parkingCode);
                    parkingParam = parkingParam + parkingCode;
                    filterString = filterString + parkingParam;
                    AppController.getInstance().parkingFilter = parkingCode;
                    searchData.setParking(parkingCode);
                }
                searchParams.put("parking", parkingCode);

                //---------------------- AMENITIES ----------------------------------------
                if (gymCheck.isChecked()) {
                    amenitiesCode += "&gym=1";
                }
                if (swimmingPoolCheck.isChecked()) {
                    amenitiesCode += "&swimmingPool=1";
                }
                if (liftCheck.isChecked()) {
                    amenitiesCode += "&lift=1";
                }

                if (!amenitiesCode.equals("")) {
                    res.putExtra("amenitiesType", amenitiesCode);
                    filterString = filterString + amenitiesCode;
                }
                AppController.getInstance().amenitiesFilter = amenitiesCode;
                searchData.setAmenities(amenitiesCode);

                //---------------------- BATHROOM ----------------------------------------
                String selectedBathroomCountString = AppController.getInstance().bathroomCountText != null ? AppController.getInstance().bathroomCountText : "1+";
                if (selectedBathroomCountString.equals("1+")) {
                    bathroomCode = bathroomCode + "1";
                } else if (selectedBathroomCountString.equals("2+")) {
                    bathroomCode = bathroomCode + "2";
                } else if (selectedBathroomCountString.equals("3+")) {
                    bathroomCode = bathroomCode + "3";
                }
                if (!bathroomCode.equals("")) {
                    res.putExtra("bathroomFilter", bathroomCode);
                    filterString = filterString + selectedBathroomCountString + bathroomCode;
                    AppController.getInstance().bathroomFilter = bathroomCode;
                    searchData.setBathroom(bathroomCode);
                }

                //----------------------- ORDER BY ---------------------------------------------
                filterString = filterString + orderByParam;
                if (!orderByParam.equals("&orderBy=")) {
                    AppController.getInstance().orderByFilter = orderByParam;
                }

                // ----------------------- RENT RANGE -----------------------
                rentParam = rentParam + minRent + "," + maxRent;

                filterString = filterString + rentParam;
                searchParams.put("rent", minRent + "," + maxRent);
                AppController.rentRangeFilter = minRent + "," + maxRent;

                searchData.setRent_property(minRent + "," + maxRent);

                AppController.salePriceRangeFilter = minPrice + "," + maxPrice;
                searchData.setSale_price(minPrice + "," + maxPrice);

                res.putExtra("rent", minRent + "," + maxRent);

                //----------------------- PGParams -----------------------------------------------------------
                AppController.getInstance().foodFilter = "";
                AppController.getInstance().attachBathroomFilter = "";
                AppController.getInstance().pgRoomTypeFilter = "";
                AppController.getInstance().pgFor = "";
                AppController.getInstance().genderFilter = "";
                searchData.setPgFor("");
                searchData.setFood("");

                // The tenant radios are appended one after another; a single ticked radio gives
                // "BOTH", "STUDENT" or "PROFESSIONAL".
                if (anyTenantRadio.isChecked()) {
                    AppController.getInstance().pgFor = AppController.getInstance().pgFor + "BOTH";
                    searchData.setPgFor(searchData.getPgFor() + "BOTH");
                }
                if (studentTenantRadio.isChecked()) {
                    AppController.getInstance().pgFor = AppController.getInstance().pgFor + "STUDENT";
                    searchData.setPgFor(searchData.getPgFor() + "STUDENT");
                }
                if (workingProfTenantRadio.isChecked()) {
                    AppController.getInstance().pgFor = AppController.getInstance().pgFor + "PROFESSIONAL";
                    searchData.setPgFor(searchData.getPgFor() + "PROFESSIONAL");
                }

                // Meals are added in the order lunch, dinner, breakfast; lunch and dinner give
                // "LUNCH,DINNER,".
                if (lunchCheck.isChecked()) {
                    AppController.getInstance().foodFilter = AppController.getInstance().foodFilter + "LUNCH,";
                    searchData.setFood(searchData.getFood() + "LUNCH,");
                }
                if (dinnerCheck.isChecked()) {
                    AppController.getInstance().foodFilter = AppController.getInstance().foodFilter + "DINNER,";
                    searchData.setFood(searchData.getFood() + "DINNER,");
                }
                if (breakfastCheck.isChecked()) {
                    AppController.getInstance().foodFilter = AppController.getInstance().foodFilter + "BREAKFAST";
                    searchData.setFood(searchData.getFood() + "BREAKFAST,");
                }

                String attachBathroom = attachedBathroomCheck.isChecked() ? "1" : "";
                AppController.getInstance().attachBathroomFilter = attachBathroom;
                searchData.setAttachbathroom(attachBathroom);

                // Male takes precedence over female when both read as ticked; neither gives "".
                String gender = maleRadio.isChecked() ? "MALE" : femaleRadio.isChecked() ? "FEMALE" : "";
                AppController.getInstance().genderFilter = gender;
                searchData.setGender(gender);

                // Starts from the global room type filter, which was cleared a few lines above, so
                // only this apply's ticks are collected, for example "SINGLE,DOUBLE,".
                String selectedRoomTypes = AppController.getInstance().pgRoomTypeFilter;
                if (singleRoomCheck.isChecked()) {
                    selectedRoomTypes += "SINGLE,";
                }
                if (doubleRoomCheck.isChecked()) {
                    selectedRoomTypes += "DOUBLE,";
                }
                if (tripleRoomCheck.isChecked()) {
                    selectedRoomTypes += "THREE,";
                }
                if (fourRoomCheck.isChecked()) {
                    selectedRoomTypes += "FOUR,";
                }

                AppController.getInstance().pgRoomTypeFilter = selectedRoomTypes;
                searchData.setPgRoomType(selectedRoomTypes);

                //---------------------AVAILABILITY------------------------------------------------
                if (availabilityLayout.getVisibility() == View.VISIBLE) {
                    if (immediateCheck.isChecked()) {
                        AppController.availabilityFilter = "immediate";
                    } else if (within15DaysCheck.isChecked()) {
                        AppController.availabilityFilter = "within_15_days";
                    } else if (within30DaysCheck.isChecked()) {
                        AppController.availabilityFilter = "within_30_days";
                    } else if (after30DaysCheck.isChecked()) {
                        AppController.availabilityFilter = "after_30_days";
                    }
                    searchData.setAvailability(AppController.availabilityFilter);
                }

                //--------------------------TRAVEL TIME ---------------------------------------------------------
                if (fifteenMinRadio.isChecked()) {
                    AppController.travelTimeMinutes = "15";
                } else if (thirtyMinRadio.isChecked()) {
                    AppController.travelTimeMinutes = "30";
                } else if (fourtyMinRadio.isChecked()) {
                    AppController.travelTimeMinutes = "45";
                } else if (sixtyMinRadio.isChecked()) {
                    AppController.travelTimeMinutes = "60";
                }
                searchData.setTravelTime(AppController.travelTimeMinutes);

                //---------------- Exclusive Flag -----------
                AppController.exclusivePropertySelected = exclusiveDealsCheck.isChecked();
                searchData.setExclusivePropertySelected(exclusiveDealsCheck.isChecked());

                //-----------------Setting apply filter flag --------------
                AppController appController = AppController.getInstance();
                // The filter counts as applied when any code is non-empty or a value differs from
                // its default. That means a bathroom code other than "1", a min rent other than
                // "0", lease only "1", an attached bathroom, a max rent that is none of 100000,
                // 100000000 and 500000, or a sale price other than 0 to 100000000. Example: no
                // boxes ticked, bathroom "1+" and rent
                // "0,500000" gives inactive.
                if (appController != null && appController.pgRoomTypeFilter.length() > 0
                        || appController.genderFilter.length() > 0
                        || appController.foodFilter.length() > 0
                        || appController.pgFor.length() > 0
                        || bhkTypeCode.length() > 0
                        || amenitiesCode.length() > 0
                        || propTypeRentCode.length() > 0
                        || parkingCode.length() > 0
                        || leaseTypeCode.length() > 0
                        || picPrefCode.length() > 0
                        || furnishingCode.length() > 0
                        || !bathroomCode.equalsIgnoreCase("1")
                        || !minRent.equalsIgnoreCase("0")
                        || !maxRent.equals("100000") && !maxRent.equals("100000000") && !maxRent.equals("500000")
                        || !minPrice.equals("0") || !maxPrice.equals("100000000")
                        || rentLeaseOnlyCode.equals("1")
                        || appController.attachBathroomFilter.equals("1")
                        || roomTypeCode.length() > 0
                        || floorsCode.length() > 0
                        || tenantTypeCode.length() > 0) {
                    // Both the global flag and the search data record whether any filter differs
                    // from its default.
                    markFilterActive();
                    searchData.setFilterApplied(true);
                } else {
                    markFilterInactive();
                    searchData.setFilterApplied(false);
                }

                setResult(RESULT_FIRST_USER, res);
                // The ticks are saved before submitSearchState stores the search data, so the copy
                // it saves and the copy returned to the caller include them.
                saveFilterState();
                AppController.getInstance().filterQueryString = filterString;
                res.putExtra("filterString", "" + filterString);
                res.putExtra("property_search_data", searchData);
                AppUtilities2.getInstance().trackEventMap("PropertySearchClickedFromFilterScreen2", searchParams);
                submitSearchState();
                // Notifies the shared helper before finishing; the close button takes the same
                // path without applying anything.
                AppUtilities2.getInstance().onFilterClosed(NBFilterForProperties.this);
                finish();
                break;

            case R.id.crossAutoBtnFilter:
                // Clearing the text makes the watcher show the my-location button again.
                localityInput.setText("");
                break;

            case R.id.filterByCross:
                AppUtilities2.getInstance().onFilterClosed(NBFilterForProperties.this);
                finish();
                break;

            case R.id.imageButtonDecrement:
                changeBathroomCount(false);
                break;

            case R.id.imageButtonIncrement:
                changeBathroomCount(true);
                break;

            case R.id.myLocationIcon:
                requestCurrentLocation();
                break;

            case R.id.resetFilters:
                clearAllFilters();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_filter_properties);

        // The client is only built here; onStart connects it and onStop disconnects it.
        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            googleApiClient = builder.build();
        }

        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
        }

        // The screen cannot work without the search data, so it closes at once. Because onCreate
        // returns early, no views, listeners or receiver are set up in that case.
        if (searchData == null) {
            AppUtilities2.getInstance().showToast("Cannot open filter", this);
            finish();
            return;
        }

        // Must be set before bindViews, because restoring saved localities checks them against
        // this city's bounds.
        originCity = searchData.getSelectedCity();

        bindViews();
        bindListeners();
        restoreFilterState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_color));
        }

        // onStart has not run yet, so the client is normally not connected and this call only
        // starts the connection; onConnected then calls it again.
        fetchLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in onCreate, when the receiver was never
        // registered.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard after a choice; whether it opens or closes depends on its
        // current state.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // In recent search mode the position indexes the list loaded by loadRecentSearches. The
        // chip text is the part of the saved string before the first comma, so "Alpha Road, Some
        // City" shows "Alpha Road".
        if (recentSearchMode) {
            // If on recent search list, choose item from database
            RecentSearchItem item = recentSearches.get(position);
            AppController.getInstance().searchPlaceId = item.getPlaceID();
            AppController.getInstance().searchToken = item.getSearchString();
            AppController.getInstance().searchLatitude = item.getLatitude();
            AppController.getInstance().searchLongitude = item.getLongitude();

            LocalityObjForSearch locality = new LocalityObjForSearch();
            locality.setPlaceId(item.getPlaceID());
            locality.setLatitude(item.getLatitude());
            locality.setLongitude(item.getLongitude());
            locality.setText(item.getSearchString().split(",")[0]);
            locality.setSearchToken(item.getSearchString());
            locality.setShowMap(false);
            // The establishment lookup runs only when the locality was actually added, keyed by
            // the place id that was just stored.
            if (addLocality(locality, AppController.getInstance().searchPlaceId)) {
                checkEstablishment(AppController.getInstance().searchPlaceId, locality);
            }

        } else {
            // If on auto complete list, fetch the coordinates of the chosen place
            final NBAutoCompletePrediction prediction =
                    (NBAutoCompletePrediction) adapterView.getItemAtPosition(position);

            // The word "establishment" is removed from the full text before it becomes the search
            // token.
            String item = prediction.getFullText(null);
            AppController.getInstance().searchPlaceId = prediction.getPlaceId();
            String fullText = item.replace("establishment", "");

            AppController.getInstance().searchToken = fullText;

            // A non-cancelable dialog blocks the screen until geocoding calls back with
            // coordinates or a failure; both callbacks dismiss it.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.setMessage(getString(R.string.loading_));
            progress.show();
            AppUtilities2.geocodePlacePrediction(prediction, new AppUtilities2.GeocodeCallback() {
                @Override
                public void onCoordinates(double latitude, double longitude) {
                    super.onCoordinates(latitude, longitude);
                    progress.dismiss();
                    AppController.getInstance().searchLatitude = latitude;
                    AppController.getInstance().searchLongitude = longitude;

                    LocalityObjForSearch locality = new LocalityObjForSearch();
                    locality.setPlaceId(prediction.getPlaceId());
                    locality.setLatitude(latitude);
                    locality.setLongitude(longitude);
                    locality.setText(prediction.getPrimaryText());
                    locality.setSearchToken(prediction.getFullText());
                    locality.setShowMap(false);
                    // Coordinates arrive asynchronously, so the add and its city check happen only
                    // after geocoding, and a rejected add still starts the establishment lookup.
                    addLocality(locality, prediction.getPlaceId());

                    checkEstablishment(AppController.getInstance().searchPlaceId, locality);
                    AppUtilities2.getInstance().trackEvent("Locality", "search-bar");
                }

                @Override
                public void onFailure() {
                    progress.dismiss();
                }
            });
        }

        // Cleared at once, before any geocoding result; the chip appears later when the
        // coordinates arrive.
        localityInput.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the only request code that requestLocationPermission uses.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With the permission just granted, both the near-me lookup and the stored
                    // user position are retried.
                    requestCurrentLocation();
                    fetchLocationUpdates();

                    Map properties = new HashMap<>();
                    properties.put("source", TAG);
                    AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "permitted_" + permissions[0] + "_access", properties);
                } else {
                    Map properties = new HashMap<>();
                    properties.put("source", TAG);
                    // The length check guards the permission name used in the event, since an
                    // interrupted request can return empty arrays.
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "denied_" + permissions[0] + "_access", properties);
                    }
                    String message = getString(R.string.please_allow_access_and_try_again);
                    AppUtilities2.getInstance().showAlert(message, NBFilterForProperties.this, 112);

                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume to apply the sections for the current type again.
        updateTypeVisibility();

        // The spinner gets the sort options adapter and the position kept in AppController by the
        // spinner listener.
        orderBySpinner.setAdapter(sortAdapter);
        orderBySpinner.setSelection(AppController.getInstance().orderBySelection);
        AppUtilities2.getInstance().trackEventMap("FilterScreen2", searchParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Balanced by onStop; onConnected then carries on any pending location request.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * For sale the label is set to "Price Range", and setDefaultRanges then replaces it with the
     * full price span text.
     */
    void setPriceRangeLabel() {
        rentText.setText("Price Range");
        setDefaultRanges();
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
        NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        if (AppController.getInstance().listingType != 202) {
            minRent = minValue;
            maxRent = maxValue;
            rentText.setText("Rent Range: " + getString(R.string.Rs) + formatter.format(Integer.parseInt(minValue))
                    + "   to   " + getString(R.string.Rs) + formatter.format(Integer.parseInt(maxValue)));
            rentTextPg.setText("Rent Range: " + getString(R.string.Rs) + formatter.format(Integer.parseInt(minValue))
                    + "   to   " + getString(R.string.Rs) + formatter.format(Integer.parseInt(maxValue)));
            // Only rent changes send a tracking event; price changes for sale do not.
            AppUtilities2.getInstance().trackEvent("PropertyFilter", "rent-range-list-rent");
        } else {
            minPrice = minValue;
            maxPrice = maxValue;
            rentText.setText("Price Range: " + getString(R.string.Rs) + formatter.format(Integer.parseInt(minValue))
                    + "   to   " + getString(R.string.Rs) + formatter.format(Integer.parseInt(maxValue)));
            rentTextPg.setText("Rent Range: " + getString(R.string.Rs) + formatter.format(Integer.parseInt(minValue))
                    + "   to   " + getString(R.string.Rs) + formatter.format(Integer.parseInt(maxValue)));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String msg = getString(R.string.could_not_fetch_location);
        AppUtilities2.getInstance().showAlert(msg, NBFilterForProperties.this, 112);
    }

    /**
     * A new adapter is created for the currently selected city each time, so predictions follow
     * city changes.
     */
    void loadLocalityAutocomplete() {
        recentSearchMode = false;
        PlaceAutocompleteAdapter localityAdapter = new PlaceAutocompleteAdapter(
                this, R.layout.autocomplate_list_item, "resident-filter", searchData.getSelectedCity());
        localityInput.setAdapter(localityAdapter);
    }

    /**
     * Loads recent searches saved for the current city and listing type. The adapter is replaced
     * and the dropdown shown only when the list is not null, but the mode switches to recent
     * searches either way.
     */
    void loadRecentSearches() {
        recentSearchMode = true;

        LocalDatabase instance = LocalDatabase.getInstance();
        instance.openReadDatabase();
        recentSearches = instance.getRecentSearches(searchData.getSelectedCity().getName(), "" + AppController.getInstance().listingType);
        instance.closeDatabase();

        if (recentSearches != null) {
            RecentSearchAdapter adapter = new RecentSearchAdapter(
                    this, R.layout.autocomplate_recent_search_list_item, recentSearches);
            localityInput.setAdapter(adapter);
            localityInput.showDropDown();
        }
    }
}
