/*
 * Collects a plot search from the user and hands it back to the caller. The search is made of a
 * city, up to three localities and plot filters: price and area ranges, ownership types,
 * amenities, a boundary wall and photos. onCreate reads a PropertySearchData extra and stops at
 * once if it is missing; otherwise initViews, setListeners and restoreFilters fill the widgets
 * from it, in that order. Localities come from place autocomplete, recent searches or the device
 * location. They are kept in selectedLocalities and shown as removable chips, and choosing another
 * city clears them. Apply writes the filter strings into searchData and into shared AppController
 * fields, saves the search state and finishes with result code 1, while a GoogleApiClient
 * connected in onStart drives the location lookups.
 */
package com.selrezo.app.activities;

import com.selrezo.app.utilities.AppUtilities;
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
import android.view.Window;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.adapters.RecentSearchAdapter;
import app.contacts.LocalDatabase;
import com.selrezo.app.models.City;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.receivers.ConnectivityReceiver;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.SearchStateStore;
import com.selrezo.app.utilities.CrashLogger;
import base.BaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter screen for plot searches. Changing the selected city clears the selected localities.
 */
public class NBFilterForPlots extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ConnectivityReceiver.ConnectivityListener, RangeSeekBar.OnRangeSeekBarChangeListener<Number>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    // constants

    static final String logTag = PropertyListingActivity.class.getSimpleName();
    // end of constants

    //components for search with location
    private GoogleApiClient googleApiClient;
    /**
     * Written by sendLocationUpdate from the fused provider and by the success callback in
     * locateUser.
     */
    private Location lastLocation;
    /**
     * Created in initViews; only dismissed here, when the location client fails or is suspended.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds one CheckBox chip per entry of selectedLocalities, each tagged with that entry's key
     * so a chip can find its entry again.
     */
    private FlowLayout localityChipsLayout;
    // end

    private boolean locationRequestPending = false;
    /**
     * Registered in initViews with this activity as its listener and unregistered in onDestroy.
     */
    private ConnectivityReceiver connectivityReceiver;

    ImageView filterByCrossIcon;
    CheckBox boundaryWallCheck;

    /**
     * Arrives as a Serializable intent extra, is updated in place by this screen and is returned
     * in the result intent on apply; every method after onCreate assumes it is non-null.
     */
    private PropertySearchData searchData;
    /**
     * City whose origin bounds isWithinCity tests against; set from searchData in onCreate,
     * replaced by loadCities when it falls back to the first city, and replaced by the city
     * spinner listener.
     */
    private City selectedCity;

    //## filter params
    String picParam = "", amenitiesParam = "", ownershipParam = "", filterParam = "", boundaryParam = "";
    /**
     * Slider values as strings, updated by onRangeSeekBarValuesChanged; apply compares the price
     * pair with "0" and "100000000" to decide whether a filter counts as applied.
     */
    String minPriceParam = "0", maxPriceParam = "100000000", minAreaParam = "0", maxAreaParam = "100000", orderByParam = "&orderBy=";
    /**
     * Sent with the FilterScreen2 event on every resume and replaced by a fresh map on each apply.
     */
    Map<String, String> analyticsParams = new HashMap<>();
    //#### end filter params


    boolean isShowingRecentSearches = false;

    /**
     * The last list loaded by showRecentSearches; onItemClick reads it by dropdown position while
     * recent searches are shown.
     */
    private ArrayList<RecentSearchItem> recentSearches;

    /**
     * A LinkedHashMap iterates in insertion order, so the first chip added becomes the primary
     * search point in apply and in saveSearchState; addLocalityInternal limits it to three entries
     * outside of restoring.
     */
    private Map<String, LocalityObjForSearch> selectedLocalities = new LinkedHashMap<>();

    /**
     * Backing list of the city spinner adapter; loadCities refills it in place so the adapter and
     * this list stay the same object.
     */
    private List<String> cityNames = new ArrayList<>();

    // decimal formatter for Price and area range labels
    private NumberFormat priceFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

    /**
     * Holds the city adapter after loadCities, then initViews replaces it with the order-by
     * options adapter, which onResume attaches to orderBySpinner.
     */
    ArrayAdapter<String> spinnerAdapter;

    /**
     * The input's focusable flags encode the three-locality limit: it is made non-focusable once
     * three chips exist, and its click listener reads those flags.
     */
    AutoCompleteTextViewWithRecentSearch localityInput;
    CheckBox clubHouseCheck;
    CheckBox swimmingPoolCheck;
    CheckBox parkCheck;
    CheckBox playAreaCheck;
    CheckBox freeHoldCheck;
    CheckBox leaseHoldCheck;
    CheckBox coOpSocietyCheck;
    CheckBox powerOfAttorneyCheck;
    CheckBox withPicCheck;
    Button applyButton;
    Button myLocationButton;
    ImageView resetIcon;
    ImageView clearLocalityIcon;
    RelativeLayout mainLayout;
    RelativeLayout noInternetToast;
    LayoutInflater layoutInflater;
    Spinner orderBySpinner;

    TextView priceRangeText;
    TextView areaRangeText;

    /**
     * Both bars report to the same onRangeSeekBarValuesChanged; the area bar is flagged with
     * setPlotAreaSeekbar(true) so the callback can tell them apart.
     */
    private RangeSeekBar<Number> priceSeekBar;
    private RangeSeekBar<Number> areaSeekBar;
    Spinner citySpinner;
    /**
     * Mirrors searchData's showNearByPropertiesFromFilter flag and
     * AppController.showNearbyProperties in both directions.
     */
    CheckBox nearbyRadioCheck;

    /**
     * onCheckedChangeListener on local chips
     */
    private CompoundButton.OnCheckedChangeListener chipCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only the change to unchecked is handled: the chip view is removed and its locality
            // is dropped from selectedLocalities, using the key stored as the tag in
            // addLocalityInternal.
            if (!b) {
                // remove this chip
                localityChipsLayout.removeView(compoundButton);

                if (compoundButton.getTag() != null && compoundButton.getTag() instanceof String) {
                    String tag = (String) compoundButton.getTag();
                    selectedLocalities.remove(tag);
                }

                // Once the last chip is gone the hint goes back to the empty-state text and the
                // keyboard opens; otherwise the input is made focusable again, because removing a
                // chip from a full set of three brings the count under the limit.
                if (localityChipsLayout.getChildCount() == 0) {
                    localityInput.setHint(NBFilterForPlots.this.getString(R.string.search_upto_3_localities_or_landmarks));
                    AppUtilities.showKeyboard(NBFilterForPlots.this, localityInput);
                } else {
                    localityInput.setFocusableInTouchMode(true);
                    localityInput.setFocusable(true);
                    localityInput.setHint(NBFilterForPlots.this.getString(R.string.add_locality_landmark));
                }
            }
        }
    };


    /**
     * addLocality method will add the locality to the localities chip holder
     *
     * @param localityObjForSearch LocalityObjForSearch to be used
     * @param locId                id of the selected locality
     * @return boolean to indicate success or failure
     */
    private boolean addLocality(LocalityObjForSearch localityObjForSearch, String locId) {
        // Entry point for user selections, where both the duplicate check and the three-locality
        // limit apply.
        return addLocalityInternal(localityObjForSearch, locId, false);
    }

    /**
     * Runs its checks in order (duplicate key, inside the city, at most three) and then stores the
     * locality, updates input focus, adds a chip and clears the text. With restoring set, the
     * duplicate and limit checks are skipped but the city check still runs. For example, adding a
     * third locality gives size 3 and locks the input, and a fourth attempt returns false with a
     * toast; any exception is logged and reported as false.
     */
    private boolean addLocalityInternal(LocalityObjForSearch localityObjForSearch, String locId, boolean restoring) {
        try {

            if (selectedLocalities == null) {
                selectedLocalities = new LinkedHashMap<>();
            }

            // Without this check a repeated key would replace the map entry but add a second chip
            // for it.
            if (selectedLocalities.containsKey(locId) && !restoring) {
                AppUtilities2.getInstance().showToast("This locality is already added.", this, 112);
                return false;
            }

            // Needs selectedCity to be set; an exception thrown here is caught below and the add
            // returns false.
            if (!isWithinCity(localityObjForSearch)) {
                AppUtilities2.getInstance().showToast("Please select locality within the city!", this, 112);
                return false;
            }

            if (selectedLocalities.size() == 3 && !restoring) {
                AppUtilities2.getInstance().showToast(this.getString(R.string.maximum_3_location_can_be_searched_at_once), this, 112);
                return false;
            }

            // The put comes before the focus update so the size checked just below already
            // includes the new locality.
            selectedLocalities.put(locId, localityObjForSearch);

            // no more input once the third chip is added
            if (selectedLocalities.size() == 3) {
                localityInput.setFocusable(false);
                localityInput.setFocusableInTouchMode(false);
            } else {
                localityInput.setFocusable(true);
                localityInput.setFocusableInTouchMode(true);
            }

            // The child count is read before the new chip is added, so this hint change happens
            // only when the first chip arrives.
            if (localityChipsLayout.getChildCount() == 0) {
                localityInput.setHint(this.getString(R.string.add_locality_landmark));
            }

            LayoutInflater inflater = LayoutInflater.from(this);
            // The chip is inflated with attachToRoot false so it gets the FlowLayout's layout
            // params but is attached only by the addView call below.
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.view_property_search_chips, localityChipsLayout, false);

            checkBox.setText(localityObjForSearch.getText());
            checkBox.setOnCheckedChangeListener(chipCheckListener);
            checkBox.setTag(locId);

            localityChipsLayout.addView(checkBox);

            // Clearing the text fires the text watcher, which hides the clear icon and shows the
            // location button again.
            localityInput.setText(null);

            return true;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return false;
        }
    }

    /**
     * Turns a device location into a locality keyed "nearme", so a second tap is rejected by the
     * duplicate check. It has an empty placeId and search token, so the search runs on latitude
     * and longitude alone.
     */
    private void addCurrentLocation(Location location) {
        LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();

        localityObjForSearch.setLatitude(location.getLatitude());
        localityObjForSearch.setLongitude(location.getLongitude());
        // empty placeId: search using lat lng only
        localityObjForSearch.setPlaceId("");
        localityObjForSearch.setShowMap(false);
        localityObjForSearch.setSearchToken("");
        localityObjForSearch.setText(this.getString(R.string.properties_near_me));

        // fill global latitude and longitude for use while applying the filter
        AppController.getInstance().searchLatitude = location.getLatitude();
        AppController.getInstance().searchLongitude = location.getLongitude();


        // If the add is rejected (duplicate, outside the city or over the limit) nothing below
        // runs, and locationRequestPending keeps its value.
        if (!addLocality(localityObjForSearch, "nearme")) return;

        // The travel flag, search token and placeId are blanked globally so the search that
        // follows relies only on the coordinates set above.
        AppController.getInstance().travelApiSuccess = false;
        searchData.setTravelApiSuccess(false);

        AppController.getInstance().searchToken = "";
        AppController.getInstance().placeId = "";

        locationRequestPending = false;
    }

    /**
     * Both tracking toggles write AppController.userTrackingEnabled and do nothing when no
     * instance exists; apply calls one of them depending on whether a filter is set.
     */
    private void enableUserTracking() {
        AppController appController = AppController.getInstance();
        if (appController != null) {
            appController.userTrackingEnabled = true;
        }
    }

    private void disableUserTracking() {
        AppController appController = AppController.getInstance();
        if (appController != null) {
            appController.userTrackingEnabled = false;
        }
    }


    /**
     * Called when the city changes, because localities from the old city would no longer be within
     * the new city's bounds. The map is replaced rather than emptied, and any exception is only
     * printed.
     */
    private void clearLocalities() {
        try {
            localityChipsLayout.removeAllViews();
            selectedLocalities = new LinkedHashMap<>();
            localityInput.setHint(this.getString(R.string.search_upto_3_localities_or_landmarks));
            localityInput.setText(null);
            localityInput.setFocusable(true);
            localityInput.setFocusableInTouchMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestLocation() {
        // The location is fetched right away when there is no client, or when googleApiClient.isConnected()
        // returns true. Otherwise, locationRequestPending lets onConnected repeat this call.
        if (googleApiClient == null || googleApiClient.isConnected()) {
            locateUser();
        } else {
            // The flag is set after connect so that onConnected calls this method again; by then
            // the client is connected and locateUser runs.
            googleApiClient.connect();
            locationRequestPending = true;
        }
    }

    /**
     * Has two phases. While disconnected it only starts connecting, and onConnected calls it
     * again. Once connected and with fine-location permission, it copies the last known location
     * into AppController's user coordinates. While AppPreferences.isLocationRequired() is false it
     * also sends the location once and sets the preference to true, so later calls do not send
     * again. Needs googleApiClient, which onCreate builds.
     */
    private void sendLocationUpdate() {
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            AppUtilities2.getInstance().trackCustomEvent("LocationTracking", "getCurrentLocationForUserTracking", new HashMap<String, String>());
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (lastLocation != null) {
                    AppController.getInstance().userLatitude = lastLocation.getLatitude();
                    AppController.getInstance().userLongitude = lastLocation.getLongitude();

                    if (!AppPreferences.isLocationRequired()) {
                        CrashLogger.logError("devlog", "AppPreferences.isLocationRequired() " + AppPreferences.isLocationRequired());
                        AppUtilities2.getInstance().sendUserLocation();
                        AppPreferences.setLocationRequired(true);

                    }
                }
            }
        }
    }


    /**
     * The local cityNames shadows the field; both hold the same names after addAll, so the indexOf
     * lookups below match positions in the spinner.
     */
    private void loadCities() {

        cityNames.clear();

        List<String> cityNames = AppPreferences.getCityNamesByCategory(City.Category.SEARCH_BUY);
        this.cityNames.addAll(cityNames);

        spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.cityNames);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        citySpinner.setAdapter(spinnerAdapter);

        int selectedCityIndex = 0;
        // Picks the position of searchData's saved city; a missing city or a name not in the list
        // leaves the index at 0.
        if (searchData.getSelectedCity() != null && cityNames.indexOf(searchData.getSelectedCity().getName()) >= 0) {
            selectedCityIndex = cityNames.indexOf(searchData.getSelectedCity().getName());
        }
        // This runs before setListeners, so the selection cannot reach the city listener yet.
        citySpinner.setSelection(selectedCityIndex, true);
        // Index 0 covers two cases: the saved city is the first entry, or it was not found in the
        // list. Either way, searchData and the selectedCity field are pointed at the first city.
        if (selectedCityIndex == 0) {
            searchData.setSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
            selectedCity = searchData.getSelectedCity();
        }

    }


    /**
     * Wires the click and seek bar listeners, the order-by, nearby and text listeners, and, after
     * a delay, the city listener.
     */
    private void setListeners() {
        resetIcon.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        filterByCrossIcon.setOnClickListener(this);
        priceSeekBar.setOnRangeSeekBarChangeListener(this);
        areaSeekBar.setOnRangeSeekBarChangeListener(this);
        clearLocalityIcon.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);

        orderBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen position in AppController so onResume can select it again;
                // orderByParam is reset to the bare "&orderBy=" prefix without the chosen value.
                orderBySpinner.setSelection(position);
                AppController.getInstance().orderByPosition = position;
                orderByParam = "&orderBy=";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        nearbyRadioCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Updating the Search data by making boolean to Exclude Nearby Properties if any
                CrashLogger.logInfo("devlog" ,"onCheckedChanged b "+b);
                // Both the global flag and searchData are written, so the setting reaches the
                // caller with the returned data and is read back by restoreFilters next time.
                if (b) {
                    AppController.getInstance().showNearbyProperties = true;
                    searchData.setShowNearByPropertiesFromFilter(true);
                } else {
                    AppController.getInstance().showNearbyProperties = false;
                    searchData.setShowNearByPropertiesFromFilter(false);
                }
            }
        });


        localityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only one of the two buttons beside the input is visible: the clear icon while
                // there is text, the location button while the input is empty.
                if (s.length() != 0) {
                    clearLocalityIcon.setVisibility(View.VISIBLE);
                    myLocationButton.setVisibility(View.GONE);
                } else {
                    clearLocalityIcon.setVisibility(View.GONE);
                    myLocationButton.setVisibility(View.VISIBLE);
                }

                // Text filled in by picking a dropdown item must not swap the adapter, or the item
                // click would index the wrong list.
                if (localityInput.isPerformingCompletion()) {
                    return;
                }

                // Typing while recent searches are shown switches the dropdown to place
                // autocomplete.
                if (isShowingRecentSearches && s.length() > 0 && (start > 0 || count > 0)) {
                    showResidentSuggestions();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // the city listener is set after a short delay
        Handler handler = new Handler();
        // A selection callback that arrives within the 200 ms delay finds no city listener, so the
        // initial selection from loadCities does not call clearLocalities and drop the localities
        // restored in initViews.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Looks the city up by the spinner's text, stores it in both selectedCity
                        // and searchData, and then drops all chips.
                        selectedCity = AppPreferences.getSupportedCityByName(citySpinner.getSelectedItem().toString());
                        searchData.setSelectedCity(selectedCity);
                        clearLocalities();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }, 200);
    }

    /**
     * Must run after searchData and selectedCity are set. The chip layout and locality input are
     * looked up before the restore loop that uses them, and the seek bars and range labels are
     * looked up before initDefaultRanges at the end.
     */
    private void initViews() {

        boundaryWallCheck = (CheckBox) findViewById(R.id.havingBoundaryWall);
        LinearLayout ownerLayout = (LinearLayout) findViewById(R.id.ownershipTypeGroup);
        citySpinner = (Spinner) findViewById(R.id.spCity);
        myLocationButton = (Button) findViewById(R.id.myLocationIcon);
        nearbyRadioCheck = (CheckBox) findViewById(R.id.nearByRadio);

        // create city list
        loadCities();


        // manage multiple selected locations
        localityChipsLayout = (FlowLayout) findViewById(R.id.fl_multiple_locations);
        localityInput = (AutoCompleteTextViewWithRecentSearch) findViewById(R.id.localityAutoCompleteTxtFilter);

        // The flags ask the keyboard to offer no suggestions of its own, so only the adapter's
        // dropdown suggests places.
        localityInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        localityInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        // A threshold of 0 lets the dropdown open with empty text, which showRecentSearches relies
        // on.
        localityInput.setThreshold(0);
        localityInput.setLoadingIndicator((ProgressBar) findViewById(R.id.loading_indicator_filter));

        clearLocalityIcon = (ImageView) findViewById(R.id.crossAutoBtnFilter);

        progressDialog = new ProgressDialog(this);

        // restore localities that came with the search data
        if (searchData.getLocalityMap() != null) {
            selectedLocalities = new LinkedHashMap<>();
            for (String key : searchData.getLocalityMap().keySet()) {
                addLocalityInternal(searchData.getLocalityMap().get(key), key, true);
            }
            if (selectedLocalities.size() == 3) {
                localityInput.setFocusable(false);
                localityInput.setFocusableInTouchMode(false);
            }
        }

        // The input starts with the place autocomplete adapter; recent searches replace it only
        // when the empty input is clicked.
        showResidentSuggestions();

        localityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-focusable input means three localities are already chosen; see
                // addLocalityInternal.
                if (!view.isFocusableInTouchMode() || !view.isFocusable()) {

                    AppUtilities2.getInstance().showToast(NBFilterForPlots.this.getString(R.string.upto_3_locality_allowed), getApplicationContext(), 112);

                } else {
                    if (localityInput.getText().toString().trim().length() > 0) {
                        showResidentSuggestions();
                    } else {
                        showRecentSearches();
                    }

                }
            }
        });

        localityInput.setOnItemClickListener(this);

        TextView orderBySpinnerTxt = (TextView) findViewById(R.id.orderBySpinnerTxt);
        //## Intilize Filter Button
        resetIcon = (ImageView) findViewById(R.id.resetFilters);

        priceRangeText = (TextView) findViewById(R.id.priceRange);
        areaRangeText = (TextView) findViewById(R.id.areaRange);

        powerOfAttorneyCheck = (CheckBox) findViewById(R.id.powerOfAttorny);
        freeHoldCheck = (CheckBox) findViewById(R.id.freeHold);
        leaseHoldCheck = (CheckBox) findViewById(R.id.leaseHold);
        coOpSocietyCheck = (CheckBox) findViewById(R.id.coOpSociety);
        orderBySpinner = (Spinner) findViewById(R.id.orderBySpinner);

        withPicCheck = (CheckBox) findViewById(R.id.filterwithpic);


        clubHouseCheck = (CheckBox) findViewById(R.id.amenitiesClubHouse);
        swimmingPoolCheck = (CheckBox) findViewById(R.id.amenitiesSwimming);
        parkCheck = (CheckBox) findViewById(R.id.amenitiesPark);
        playAreaCheck = (CheckBox) findViewById(R.id.amenitiesPlayArea);


        applyButton = (Button) findViewById(R.id.applyfilter);
        applyButton.setOnClickListener(this);

        //## Intilize Seekbars
        priceSeekBar = (RangeSeekBar) findViewById(R.id.priceSeekBar);

        areaSeekBar = (RangeSeekBar) findViewById(R.id.areaSeekBar);

        // Must be set before any slider callback so onRangeSeekBarValuesChanged sends this bar's
        // values to the area fields.
        areaSeekBar.setPlotAreaSeekbar(true);
        priceSeekBar.setPropertySearchData(searchData);
        areaSeekBar.setPropertySearchData(searchData);

        TextView textView = (TextView) findViewById(R.id.filterByTxt);

        filterByCrossIcon = (ImageView) findViewById(R.id.filterByCross);

        mainLayout = (RelativeLayout) findViewById(R.id.nb_filter_main_layout);

        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.setListener(this);
        // Registering here rather than in onCreate means an activity that finishes early never
        // registers, and onDestroy checks for null before unregistering.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        layoutInflater = getLayoutInflater();

        // The offline banner is inflated unattached. Its 80 height and top margin are raw pixels,
        // because RelativeLayout.LayoutParams takes pixel sizes.
        noInternetToast = (RelativeLayout) layoutInflater.inflate(R.layout.custome_toast, mainLayout, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
        layoutParams.topMargin = 80;

        noInternetToast.setLayoutParams(layoutParams);
        noInternetToast.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tx = (TextView) noInternetToast.findViewById(R.id.textToShow);
        tx.setText("No Internet Connection");

        // Replaces the city adapter reference; the city spinner keeps the adapter it was given in
        // loadCities.
        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, AppController.getInstance().orderByOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Runs before restoreFilters in onCreate, so the saved values restored there override
        // these defaults.
        initDefaultRanges();
    }

    /**
     * Tests whether the locality's latitude and longitude fall inside selectedCity's origin
     * bounds; a null selectedCity throws, which addLocalityInternal catches and turns into false.
     */
    private boolean isWithinCity(LocalityObjForSearch localityObjForSearch) {

        boolean result = selectedCity.getOriginBounds().contains(new LatLng(localityObjForSearch.getLatitude(), localityObjForSearch.getLongitude()));

        CrashLogger.logDebug(logTag, "input lat: " + localityObjForSearch.getLatitude() + " lng: " + localityObjForSearch.getLongitude() + " result: " + result);

        return result;
    }

    /**
     * Sets each bar's absolute range to 0..max from AppPreferences and selects the full range. The
     * labels use the fixed strings that match the defaults of the price and area fields.
     */
    private void resetSeekBars() {
        //default range for Price Range
        priceSeekBar.setAbsoluteRange(0, AppPreferences.maxSalePrice);
        priceSeekBar.setSelectedMinValue(0);
        priceSeekBar.setSelectedMaxValue(AppPreferences.maxSalePrice);
        //default range for Price Range labels
        updatePriceRangeText("0", "100000000");

        //default range for Area Range
        areaSeekBar.setAbsoluteRange(0, AppPreferences.maxPlotArea);
        areaSeekBar.setSelectedMinValue(0);
        areaSeekBar.setSelectedMaxValue(AppPreferences.maxPlotArea);
        //default range for Area Range labels
        updateAreaRangeText("0", "100000");
    }

    /**
     * Returns the global price bounds to the full sale price range; resetFilters calls this before
     * resetSeekBars.
     */
    private void resetPriceBounds() {
        AppController.getInstance().minPrice = 0;
        AppController.getInstance().maxPrice = AppPreferences.maxSalePrice;
    }

    /**
     * Does nothing unless the check-state map has entries, which saveFilters writes on apply. Each
     * checkbox is set only when its key is present, because the map holds Boolean objects that
     * unbox when passed to setChecked.
     */
    private void restoreFilters() {

        if (searchData.getResidentPropertyMap().size() > 0) {
            if (searchData.getResidentPropertyMap().get("withpic") != null)
                withPicCheck.setChecked(searchData.getResidentPropertyMap().get("withpic"));
            if (searchData.getResidentPropertyMap().get("havingBoundaryWall") != null)
                boundaryWallCheck.setChecked(searchData.getResidentPropertyMap().get("havingBoundaryWall"));
            if (searchData.getResidentPropertyMap().get("havingBoundaryWall") != null)
                freeHoldCheck.setChecked(searchData.getResidentPropertyMap().get("freeHold"));
            if (searchData.getResidentPropertyMap().get("leaseHold") != null)
                leaseHoldCheck.setChecked(searchData.getResidentPropertyMap().get("leaseHold"));
            if (searchData.getResidentPropertyMap().get("coOpSociety") != null)
                coOpSocietyCheck.setChecked(searchData.getResidentPropertyMap().get("coOpSociety"));
            if (searchData.getResidentPropertyMap().get("powerOfAttorny") != null)
                powerOfAttorneyCheck.setChecked(searchData.getResidentPropertyMap().get("powerOfAttorny"));
            if (searchData.getResidentPropertyMap().get("amenitiesClubHouse") != null)
                clubHouseCheck.setChecked(searchData.getResidentPropertyMap().get("amenitiesClubHouse"));
            if (searchData.getResidentPropertyMap().get("amenitiesSwimming") != null)
                swimmingPoolCheck.setChecked(searchData.getResidentPropertyMap().get("amenitiesSwimming"));
            if (searchData.getResidentPropertyMap().get("amenitiesPark") != null)
                parkCheck.setChecked(searchData.getResidentPropertyMap().get("amenitiesPark"));
            if (searchData.getResidentPropertyMap().get("amenitiesPlayArea") != null)
                playAreaCheck.setChecked(searchData.getResidentPropertyMap().get("amenitiesPlayArea"));
            // Slider positions come from searchData's numeric values, while the labels below come
            // from its "min,max" strings.
            priceSeekBar.setSelectedMinValue(searchData.getMinValue());
            priceSeekBar.setSelectedMaxValue(searchData.getMaxValue());
            areaSeekBar.setSelectedMinValue(searchData.getPlotMinArea());
            areaSeekBar.setSelectedMaxValue(searchData.getPlotMaxArea());

            DecimalFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

            try {
                // Splits strings such as "0,5000000" into "0" and "5000000"; a missing string, a
                // missing comma or a non-integer part throws, and the labels then keep their
                // defaults.
                updatePriceRangeText(searchData.getSale_price().split(",")[0], searchData.getSale_price().split(",")[1]);
                updateAreaRangeText(searchData.getPlotArea().split(",")[0], searchData.getPlotArea().split(",")[1]);
            } catch (Exception e) {}

            if (searchData.getShowNearByPropertiesFromFilter()) {
                nearbyRadioCheck.setChecked(true);
            } else {
                nearbyRadioCheck.setChecked(false);
            }

        }
    }

    /**
     * The steps run in order, and resetSeekBars at the end sets both bars and both labels to the
     * full default range whatever the earlier steps set. It also clears the global price bounds
     * and the plotFiltersApplied flag, while the check states saved in searchData stay as they
     * were until the next apply.
     */
    private void resetFilters() {

        boundaryWallCheck.setChecked(false);
        freeHoldCheck.setChecked(false);
        leaseHoldCheck.setChecked(false);
        coOpSocietyCheck.setChecked(false);
        powerOfAttorneyCheck.setChecked(false);
        withPicCheck.setChecked(false);
        clubHouseCheck.setChecked(false);
        swimmingPoolCheck.setChecked(false);
        parkCheck.setChecked(false);
        playAreaCheck.setChecked(false);


        priceSeekBar.setSelectedMinValue(searchData.getMinValue());
        priceSeekBar.setSelectedMaxValue(searchData.getMaxValue());
        areaSeekBar.setSelectedMinValue(searchData.getPlotMinArea());
        areaSeekBar.setSelectedMaxValue(searchData.getPlotMaxArea());

        DecimalFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

        priceSeekBar.setSelectedMaxValue(100);
        priceSeekBar.setSelectedMinValue(0);

        areaSeekBar.setSelectedMaxValue(500);
        areaSeekBar.setSelectedMinValue(0);

        nearbyRadioCheck.setChecked(false);
        // If either label update throws, the labels are left as they were until resetSeekBars
        // sets them to the defaults.
        try {
            updatePriceRangeText(searchData.getSale_price().split(",")[0], searchData.getSale_price().split(",")[1]);
            updateAreaRangeText(searchData.getPlotArea().split(",")[0], searchData.getPlotArea().split(",")[1]);
        } catch (Exception e) {}
        resetPriceBounds();
        resetSeekBars();

        AppController.plotFiltersApplied = false;
    }

    /**
     * Writes each checkbox under the same keys restoreFilters reads, so a later visit to this
     * screen shows the same choices.
     */
    private void saveFilters() {
        searchData.getResidentPropertyMap().put("withpic", withPicCheck.isChecked());
        searchData.getResidentPropertyMap().put("freeHold", freeHoldCheck.isChecked());
        searchData.getResidentPropertyMap().put("leaseHold", leaseHoldCheck.isChecked());
        searchData.getResidentPropertyMap().put("coOpSociety", coOpSocietyCheck.isChecked());
        searchData.getResidentPropertyMap().put("havingBoundaryWall", boundaryWallCheck.isChecked());
        searchData.getResidentPropertyMap().put("powerOfAttorny", powerOfAttorneyCheck.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesClubHouse", clubHouseCheck.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesSwimming", swimmingPoolCheck.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesPark", parkCheck.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesPlayArea", playAreaCheck.isChecked());
    }

    /**
     * Needs at least one locality, which onClick checks before calling it, because
     * iterator().next() throws on an empty map. It copies the chips into searchData, stores recent
     * searches, derives the header text and the primary coordinates from the first locality,
     * writes them to AppController and searchData, and then persists searchData.
     */
    private void saveSearchState() {
        AppController.getInstance().searchParams = "";

        searchData.setLocalityMap(new LinkedHashMap<>(selectedLocalities));

        // Only localities with a non-empty search token are stored as recent searches, so a
        // "nearme" locality, whose token is empty, is not stored.
        for (LocalityObjForSearch localityObject : selectedLocalities.values()) {
            if (!TextUtils.isEmpty(localityObject.getSearchToken())) {
                LocalDatabase searchHistoryDb = LocalDatabase.getInstance();
                searchHistoryDb.openWriteDatabase();
                searchHistoryDb.saveRecentSearch(localityObject.getPlaceId(), AppUtilities2.getSelectedBhkString(),
                        localityObject.getSearchToken(), localityObject.getLatitude(),
                        localityObject.getLongitude(), searchData.getSelectedCity().getName(), AppController.getInstance().searchCategory + "", "", "false", "", "");
                searchHistoryDb.closeDatabase();
            }
        }

        LocalityObjForSearch searchObj = selectedLocalities.values().iterator().next();

        String headerText = "";
        // One locality shows its own text and turns on its map; with three, the header is the
        // shortened first text followed by " + 2".
        if (selectedLocalities.size() == 1) {
            headerText = searchObj.getText();
            searchObj.setShowMap(true);
            AppController.getInstance().isMultiLocalitySearch = false;
        } else if (selectedLocalities.size() > 1) {
            headerText = AppUtilities2.shortenText(searchObj.getText()) + " + " + (selectedLocalities.size() - 1);
            AppUtilities2.prepareMultiLocalitySearch(selectedLocalities);
            AppController.getInstance().isMultiLocalitySearch = true;
        } else {
            AppController.getInstance().isMultiLocalitySearch = false;
        }

        // The first inserted locality supplies the single point and ids used by the search, even
        // when several localities are chosen.
        AppController.getInstance().searchLatitude = searchObj.getLatitude();
        AppController.getInstance().searchLongitude = searchObj.getLongitude();
        AppController.getInstance().placeId = searchObj.getPlaceId();
        AppController.getInstance().searchToken = searchObj.getSearchToken();
        AppController.getInstance().searchParams = AppUtilities2.buildSearchParams(selectedLocalities);

        AppController.getInstance().searchLocationNames = headerText;

        //Need to update the value for SearchState update
        searchData.setLatitude(searchObj.getLatitude());
        searchData.setLongitude(searchObj.getLongitude());
        searchData.setPlaceId(searchObj.getPlaceId());
        searchData.setSearchToken(searchObj.getSearchToken());
        // buildSearchParams is called again here with the same map, so AppController and
        // searchData get equal strings.
        searchData.setSearchParams(AppUtilities2.buildSearchParams(selectedLocalities));
        searchData.setSearchLocationNames(headerText);

        SearchStateStore.saveState(searchData);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        AppUtilities2.getInstance().showToast(this.getString(R.string.could_not_fetch_location), this, 112);
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Completes a request that requestLocation deferred while the client was still connecting.
        if (locationRequestPending) {
            CrashLogger.logInfo("devlog" ,"onConnected request location here 3 ");
            requestLocation();
        }

        // Runs on every connection, including the one made in onStart.
        sendLocationUpdate();
    }

    @Override
    public void hideNoInternetToast() {
        mainLayout.removeView(noInternetToast);
    }

    /**
     * Both permission branches ask for fine location with request code 1, which
     * onRequestPermissionsResult handles by calling requestLocation again. With permission already
     * granted, LocationHelper fetches a location and a non-null result becomes a "properties near
     * me" chip.
     */
    void locateUser() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            }
        } else {
            LocationHelper.getLocation(this, true, new LocationHelper.LocationCallback() {
                @Override
                public void onFailure() {

                    AppUtilities2.getInstance().showToast(getString(R.string.could_not_fetch_location), NBFilterForPlots.this, 112);
                }

                @Override
                public void onTimeout() {

                    AppUtilities2.getInstance().showToast(getString(R.string.could_not_fetch_location_try_again), NBFilterForPlots.this, 112);
                }

                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        lastLocation = location;
                        addCurrentLocation(location);
                    }
                }
            }, 1);
        }
    }

    void initDefaultRanges() {
        //default Range
        resetSeekBars();
    }


    /**
     * A view can have only one parent and addView throws if it already has one, so the banner is
     * first detached from wherever it is.
     */
    @Override

    public void showNoInternetToast() {

        ViewGroup vg = (ViewGroup) noInternetToast.getParent();
        if (vg != null) vg.removeView(noInternetToast);
        mainLayout.addView(noInternetToast);
    }

    // update AreaRange label
    void updateAreaRangeText(String min, String max) {
        // Integer.parseInt accepts only whole numbers within int range, so any other string
        // throws. priceFormat groups by the last interval of its pattern, three digits, so
        // "100000" shows as 100,000.
        areaRangeText.setText
                ("Plot Area Range ( Sq. Ft. ): " + priceFormat.format(Integer.parseInt(min)) + "   to   "
                        + priceFormat.format(Integer.parseInt(max)));
    }

    // update PriceRange label
    void updatePriceRangeText(String min, String max) {
        // The same parsing applies, and both ends get the rupee string prefix; the default maximum
        // of 100000000 shows as 100,000,000.
        priceRangeText.setText
                ("Price Range: " + getString(R.string.Rs) + priceFormat.format(Integer.parseInt(min)) + "   to   "
                        + getString(R.string.Rs) + priceFormat.format(Integer.parseInt(max)));
    }


    /**
     * Clears the recent flag first, so onItemClick treats the next pick as a place prediction; the
     * new adapter searches within searchData's selected city.
     */
    void showResidentSuggestions() {
        isShowingRecentSearches = false;

        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(this, R.layout.autocomplate_list_item, "resident-filter", searchData.getSelectedCity());
        localityInput.setAdapter(adapter);
    }

    /**
     * Sets the recent flag, then loads this city's and category's history, opening and closing the
     * database around the read. Only a non-null list replaces the adapter and opens the dropdown.
     */
    void showRecentSearches() {
        isShowingRecentSearches = true;
        RecentSearchAdapter adapter;

        LocalDatabase searchHistoryDb = LocalDatabase.getInstance();
        searchHistoryDb.openReadDatabase();
        recentSearches = searchHistoryDb.getRecentSearches(searchData.getSelectedCity().getName(), AppController.getInstance().searchCategory + "");

        searchHistoryDb.closeDatabase();
        if (recentSearches != null) {
            adapter = new RecentSearchAdapter(this, R.layout.autocomplate_recent_search_list_item, recentSearches);

            localityInput.setAdapter(adapter);
            localityInput.showDropDown();

            CrashLogger.logDebug(logTag, "size: " + localityInput.getAdapter().getCount());

        } else {
            CrashLogger.logDebug(logTag, "empty search data");
        }

    }

    /**
     * Handles reset, apply, close, the location button and the clear icon, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetFilters:
                resetFilters();
                break;
            case R.id.applyfilter:


                // saveSearchState and the code below read the first locality, so apply stops here
                // when none is chosen.
                if (selectedLocalities == null || selectedLocalities.size() == 0) {
                    AppUtilities2.getInstance().showToast("Please enter locality", this, 112);
                    break;
                }

                analyticsParams = new HashMap<>();

                // This uses the coordinates of the first chip, which saveSearchState later writes
                // to searchData as the primary search point.
                LocalityObjForSearch firstLocality = selectedLocalities.values().iterator().next();
                // Checks whether the first locality's coordinates are in a served area; if not,
                // only a toast is shown and the screen stays open.
                if (!AppUtilities2.isServiceableLocation(firstLocality.getLatitude(), firstLocality.getLongitude())) {

                    AppUtilities2.getInstance().showToast("We are not in your city currently!", this, 160);

                } else {


                    // Global filter strings are blanked first so only the values built below
                    // remain.
                    AppController.salePrice = "";

                    AppController.ownershipType = "";
                    AppController.boundaryOnly = "";
                    AppController.getInstance().withPics = "";
                    AppController.getInstance().amenities = "";

                    searchData.setSelectedCity(selectedCity);

                    analyticsParams.put("source", "FilterScreen");
                    analyticsParams.put("city", "" + searchData.getSelectedCity().getKeyWithNullCheck());
                    // These coordinates are read before saveSearchState updates searchData, so
                    // they describe the previous search point.
                    analyticsParams.put("lat", "" + searchData.getLatitude());
                    analyticsParams.put("lon", "" + searchData.getLongitude());
                    analyticsParams.put("propertyId", "" + AppController.getInstance().propertyId);
                    analyticsParams.put("userId", "" + AppPreferences.getUserId());

                    // clear the plotIds List before applying the filter on Property Search.
                    AppController.getInstance().plotIds.clear();

                    Intent intent = new Intent();
                    // Appends "1" to the field's current value, so from empty it becomes "1"; the
                    // value goes into analytics, AppController and searchData, and into the intent
                    // when non-empty.
                    if (withPicCheck.isChecked()) {
                        picParam = picParam + "1";
                    } else {
                        picParam = "";
                    }
                    analyticsParams.put("picPreference", picParam);
                    AppController.getInstance().withPics = picParam;
                    searchData.setWithPics(picParam);
                    if (!picParam.equals("")) {
                        intent.putExtra("withPics", picParam);
                    }

                    // Becomes "1" when the box is checked and keeps its current value otherwise.
                    if (boundaryWallCheck.isChecked()) {
                        boundaryParam = "1";
                    }

                    analyticsParams.put("boundaryOnly", boundaryParam);
                    AppController.boundaryOnly = boundaryParam;
                    searchData.setBoundaryOnly(boundaryParam);

                    if (!boundaryParam.equals("")) {
                        intent.putExtra("boundaryOnly", boundaryParam);
                    }


                    // Each checked type appends its code and a comma to the field's current value;
                    // from empty, freehold plus power of attorney gives "FREEHOLD,POA,".
                    if (freeHoldCheck.isChecked()) {
                        ownershipParam = ownershipParam + "FREEHOLD,";
                    }
                    if (leaseHoldCheck.isChecked()) {
                        ownershipParam = ownershipParam + "LEASEHOLD,";
                    }
                    if (coOpSocietyCheck.isChecked()) {
                        ownershipParam = ownershipParam + "COS,";
                    }
                    if (powerOfAttorneyCheck.isChecked()) {
                        ownershipParam = ownershipParam + "POA,";
                    }

                    analyticsParams.put("filterOwnership", ownershipParam);
                    AppController.ownershipType = ownershipParam;
                    searchData.setOwnerShiptype(ownershipParam);
                    if (!ownershipParam.equals("")) {
                        intent.putExtra("filterOwnership", ownershipParam);
                    }


                    // Amenities are query fragments, so club house plus park from empty gives
                    // "&clubHouse=1&park=1"; they join filterParam only when non-empty.
                    if (clubHouseCheck.isChecked()) {
                        amenitiesParam = amenitiesParam + "&clubHouse=1";
                    }
                    if (swimmingPoolCheck.isChecked()) {
                        amenitiesParam = amenitiesParam + "&swimmingPool=1";
                    }
                    if (parkCheck.isChecked()) {
                        amenitiesParam = amenitiesParam + "&park=1";
                    }
                    if (playAreaCheck.isChecked()) {
                        amenitiesParam = amenitiesParam + "&childrenPlayArea=1";
                    }



                    if (!amenitiesParam.equals("")) {
                        intent.putExtra("amenitiesType", amenitiesParam);
                        filterParam = filterParam + amenitiesParam;
                    }
                    AppController.getInstance().amenities = amenitiesParam;
                    searchData.setAmenities(amenitiesParam);


                    // The order-by prefix is always added last, so amenities club house alone from
                    // empty gives "&clubHouse=1&orderBy=".
                    filterParam = filterParam + orderByParam;

                    // Stored as "min,max" strings such as "0,100000000", which restoreFilters and
                    // resetFilters split on the comma.
                    AppController.salePrice = minPriceParam + "," + maxPriceParam;
                    searchData.setSale_price(minPriceParam + "," + maxPriceParam);
                    AppController.plotArea = minAreaParam + "," + maxAreaParam;
                    searchData.setPlotArea(minAreaParam + "," + maxAreaParam);


                    // track the user only when a filter is applied
                    if ((AppController.getInstance() != null && amenitiesParam.length() > 0 || ownershipParam.length() > 0 || picParam.length() > 0 || !minPriceParam.equalsIgnoreCase("0") || !maxPriceParam.equals("100000000")) || boundaryParam.equals("1")) {
                        enableUserTracking();
                        searchData.setFilterApplied(true);
                    } else {
                        disableUserTracking();
                        searchData.setFilterApplied(false);
                    }

                    AppController.getInstance().filterString = filterParam;
                    intent.putExtra("filterString", filterParam + "");
                    intent.putExtra("property_search_data", searchData);
                    // The caller receives result code 1 with filterString and the updated
                    // searchData.
                    setResult(1, intent);

                    //### Save Filters to searchdata object
                    saveFilters();
                    //### end Save Filters to searchdata object
                    AppUtilities2.getInstance().trackEvent("PropertySearchClickedFromFilterScreen2", analyticsParams);

                    //### save search state
                    saveSearchState();

                    //### end save search state

                    AppUtilities2.getInstance().hideKeyboard(this);
                    finish();
                }
                break;
            // Closing this way sets no result and leaves searchData unsaved.
            case R.id.filterByCross:

                AppUtilities2.getInstance().hideKeyboard(this);
                finish();
                break;
            case R.id.myLocationIcon:
                // Requests the device location, which adds a "properties near me" chip when it
                // succeeds.
                requestLocation();
                break;
            case R.id.crossAutoBtnFilter:
                // Emptying the text lets the text watcher swap the clear icon back to the location
                // button.
                localityInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nbfilter_for_plots);

        // Built once, for LocationServices only, with this activity handling both connection
        // callbacks; onStart and onStop connect and disconnect it.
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

        // Without search data the screen cannot work, so it finishes before any view is set up.
        if (searchData == null) {
            AppUtilities2.getInstance().showMessage("Cannot open filter", this);
            CrashLogger.logError(logTag, "No Property Search Data");
            finish();
            return;
        }

        // Set before initViews because loadCities and the locality restore both use it.
        selectedCity = searchData.getSelectedCity();

        // Listeners come after initViews so the restore in initViews does not fire them, and
        // restoreFilters runs last so its values override the defaults set in initViews.
        initViews();
        setListeners();

        restoreFilters();


        // status bar color
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Colors the status bar on Android 5.0 and later, where setStatusBarColor exists.
            window.setStatusBarColor(getResources().getColor(R.color.grey_color));
        }


        // The client was just built and onStart has not run yet, so this call only starts
        // connecting; onConnected runs it again once connected.
        sendLocationUpdate();
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when onCreate finished early, so it is unregistered only if
        // initViews registered it; the area bar's plot flag is cleared as the screen goes away.
        super.onDestroy();

        CrashLogger.logInfo("devlog" ,"Filter onDestroy");
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }

        if (areaSeekBar != null) {
            areaSeekBar.setPlotAreaSeekbar(false);
        }
    }

    /**
     * A recent-search pick becomes a locality right away. A place prediction is first geocoded in
     * the background behind a dialog that cannot be cancelled. In both cases the AppController
     * place id and search token are overwritten before the add, whether or not it succeeds.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        if (isShowingRecentSearches) {

            CrashLogger.logDebug(logTag, "selected recent search item");
            // Assumes recentSearches was loaded by showRecentSearches, because the flag is true
            // only after that call.
            RecentSearchItem recentSearchItem = recentSearches.get(position);

            AppController.getInstance().placeId = recentSearchItem.getPlaceID();
            AppController.getInstance().searchToken = recentSearchItem.getSearchString();
            AppController.getInstance().searchLatitude = recentSearchItem.getLatitude();
            AppController.getInstance().searchLongitude = recentSearchItem.getLongitude();

            LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();
            localityObjForSearch.setPlaceId(recentSearchItem.getPlaceID());
            localityObjForSearch.setLatitude(recentSearchItem.getLatitude());
            localityObjForSearch.setLongitude(recentSearchItem.getLongitude());
            // The chip shows the stored string up to its first comma, so "A, B" becomes "A", while
            // the whole string stays as the search token.
            localityObjForSearch.setText(recentSearchItem.getSearchString().split(",")[0]);
            localityObjForSearch.setSearchToken(recentSearchItem.getSearchString());
            localityObjForSearch.setShowMap(false);

            // Keyed by the stored place id, so picking the same place twice trips the duplicate
            // check.
            addLocality(localityObjForSearch, AppController.getInstance().placeId);
        } else {
            final NBAutoCompletePrediction prediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);

            String prediction_str = prediction.getFullText(null);

            AppController.getInstance().placeId = prediction.getPlaceId();

            CrashLogger.logInfo(logTag, "onItemClick str " + prediction.getFullText(null));

            // The word "establishment" is removed from the full text before it becomes the global
            // search token.
            prediction_str = prediction_str.replace("establishment", "");

            AppController.getInstance().searchToken = prediction_str;
            final ProgressDialog dialog = new ProgressDialog(NBFilterForPlots.this);
            dialog.setCancelable(false);
            dialog.setMessage(NBFilterForPlots.this.getString(R.string.loading_));
            dialog.show();

            AppUtilities2.geocodePlacePrediction(prediction, new AppUtilities2.GeocodeCallback() {
                @Override
                public void onCoordinates(double lat, double lon) {

                    super.onCoordinates(lat, lon);

                    dialog.dismiss();

                    AppController.getInstance().searchLatitude = lat;
                    AppController.getInstance().searchLongitude = lon;

                    LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();
                    localityObjForSearch.setPlaceId(prediction.getPlaceId());
                    localityObjForSearch.setLatitude(lat);
                    localityObjForSearch.setLongitude(lon);
                    localityObjForSearch.setText(prediction.getPrimaryText());
                    localityObjForSearch.setSearchToken(prediction.getFullText());
                    localityObjForSearch.setShowMap(false);

                    // The chip is added only when coordinates arrive; on failure the dialog closes
                    // and nothing is added.
                    addLocality(localityObjForSearch, prediction.getPlaceId());
                }

                @Override
                public void onFailure() {
                    dialog.dismiss();
                }
            });
        }

        // Runs straight after the pick, before any geocoding finishes, so the input is empty when
        // the chip appears.
        localityInput.setText("");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // An empty result array falls through to the denied branch, where permissions[0]
                // is read only when the array has an entry.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    CrashLogger.logInfo("devlog" ,"onConnected request location here 2 ");
                    // Calls requestLocation again after the grant, so the lookup that asked for
                    // permission carries on without another tap.
                    requestLocation();
                    sendLocationUpdate();

                    Map<String, String> params = new HashMap<>();

                    params.put("source", logTag);

                    AppUtilities2.getInstance().trackCustomEvent("cne_custom_event", ("permitted_" + permissions[0] + "_access"), params);

                } else {
                    CrashLogger.logError(logTag, "denied location access");
                    Map<String, String> params = new HashMap<>();

                    params.put("source", logTag);

                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().trackCustomEvent("cne_custom_event", ("denied_" + permissions[0] + "_access"), params);
                    }

                    AppUtilities2.getInstance().showToast(this.getString(R.string.please_allow_access_and_try_again), this, 112);

                }
                return;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        orderBySpinner.setAdapter(spinnerAdapter);
        orderBySpinner.setSelection(AppController.getInstance().orderByPosition);
        AppUtilities2.getInstance().trackEvent("FilterScreen2", analyticsParams);
    }

    @Override
    public void onStart() {
        super.onStart();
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
     * Values arrive as strings. The flagged area bar updates the area fields and label, the other
     * bar updates the price ones, and apply reads these fields.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {

        DecimalFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

        if (bar.isPlotAreaSeekbar()) {

            minAreaParam = minValue;
            maxAreaParam = maxValue;

            updateAreaRangeText(minAreaParam, maxAreaParam);

        } else {
            minPriceParam = minValue;
            maxPriceParam = maxValue;

            updatePriceRangeText(minPriceParam, maxPriceParam);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppUtilities2.getInstance().showToast(this.getString(R.string.could_not_fetch_location), this, 112);
    }
}
