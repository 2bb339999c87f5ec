/*
 * Runs a property search form. The user picks a listing tab, a city, up to three localities or a
 * set of metro stations, and filters, then a results screen opens. The tab methods write
 * AppController.screenType and listingType, and most other methods branch on that value to choose
 * a seek bar, a label or a filter path. Selected localities live in localitiesByCategory, keyed by
 * a SearchCategory derived from screenType, and the chips in localityChipFlow are rebuilt from
 * that map. At search time the filter values are copied into the shared PropertySearchData and
 * into static AppController fields, and then an intent is built. Location, Google API client and
 * connectivity callbacks add a "near me" chip and show or hide a no-network banner.
 */
package com.selrezo.app.fragments;

import com.selrezo.app.utilities.ListingIntentFactory;
import com.selrezo.app.utilities.AppUtilities;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import checks.BooleanUtils2;
import app.contacts.LocalDatabase;
import com.selrezo.app.receivers.ConnectivityReceiver;
import serialization.LogDumper;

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
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.MetroSearchActivity;
import com.selrezo.app.activities.NBSearchPropertyActivity;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.adapters.RecentSearchAdapter;
import com.selrezo.app.adapters.TextListAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.models.metro.station.MetroStation;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.ConfigItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.ViewUtilsKt;
import com.rdapps.flowlayouts.FlowLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for autocomplete item taps, view clicks (tabs, search button,
 * clear icon, location button, station chip close icons), connectivity changes, seek bar moves and
 * Google API client connection events. That is why one onClick dispatches on view ids, and why it
 * first passes every view to the station chip handler.
 */
public class SearchFilterFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        ConnectivityReceiver.ConnectivityListener, RangeSeekBar.OnRangeSeekBarChangeListener<Number>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "NBSearchPropertyFragment";

    View buyTabUnderline;
    View rentTabUnderline;
    View commercialTabUnderline;
    TextView rentRangeTitle;
    TextView flatmateRangeTitle;
    TextView flatmateRangeSubtitle;
    TextView rentRangeLabel;
    TextView secondaryRangeLabel;
    TextView commercialRangeLabel;
    TextView rentTabLabel;
    TextView buyTabLabel;
    TextView commercialTabLabel;
    private CheckBox immediateCheck;
    private CheckBox within15Check;
    private CheckBox within30Check;
    private CheckBox afterThirtyCheck;
    private CheckBox nearbyCheck;
    private CheckBox roomSharedCheck;
    private CheckBox roomSingleCheck;
    private CheckBox bhk1Check;
    private CheckBox bhk2Check;
    private CheckBox bhk3Check;
    private CheckBox bhk4Check;
    private CheckBox bhk4PlusCheck;
    private CheckBox rk1Check;
    private CheckBox builderProjectsCheck;
    private CheckBox singleOccupancyCheck;
    private CheckBox doubleOccupancyCheck;
    private CheckBox tripleOccupancyCheck;
    private CheckBox fourOccupancyCheck;
    private CheckBox underConstructionCheck;
    private CheckBox readyCheck;
    RadioButton maleFilterRadio;
    RadioButton femaleFilterRadio;
    RadioButton fullPropertyRadio;
    RadioButton sharedPropertyRadio;
    RadioButton travelTime15Radio;
    RadioButton travelTime30Radio;
    RadioButton travelTime45Radio;
    RadioButton travelTime60Radio;
    RadioButton pgOptionRadio;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    RadioButton bothGendersRadio;
    RadioButton within7DaysRadio;
    RadioButton immediateRadio;
    RadioButton within30DaysRadio;
    RadioGroup flatTypeGroup;
    RadioGroup tenantFilterGroup;
    RadioGroup travelTimeGroup;
    RadioGroup commercialTypeGroup;
    RadioGroup rentTypeGroup;
    RadioGroup genderGroup;
    RadioGroup buyTypeGroup;
    ImageView clearSearchIcon;
    Button currentLocationButton;
    TextView searchButton;
    LayoutInflater layoutInflater;
    ArrayAdapter<String> cityAdapter;
    private ArrayList<RecentSearchItem> recentSearches;
    private Location lastLocation;
    private ProgressDialog progressDialog;
    private FlowLayout localityChipFlow;
    private FlowLayout commercialTypeFlow;
    private TextView localityToggleLabel;
    private TextView metroToggleLabel;
    private View metroLocalitySwitchView;
    private RelativeLayout localityToggle;
    private RelativeLayout metroToggle;
    private RelativeLayout searchBarContainer;
    private View localityOnlyDivider;
    private FrameLayout localityExtrasFrame;
    private ChipGroup stationChipGroup;
    Geocoder geocoder;
    View rootView;
    private boolean isMetroMode;
    private GoogleApiClient googleApiClient;
    private boolean metroSelected;
    RelativeLayout footerBanner;
    RelativeLayout noNetworkBanner;
    RelativeLayout bannerContainer;
    RelativeLayout flatmateRangeRow;
    RelativeLayout rentRangeRow;
    LinearLayout rentBuyFilterLayout;
    LinearLayout pgFilterLayout;
    LinearLayout commercialTypeLayout;
    LinearLayout availabilityLayout;
    LinearLayout buyDetailsLayout;
    LinearLayout nearbyLayout;
    LinearLayout rentTabLayout;
    LinearLayout buyTabLayout;
    LinearLayout commercialTabLayout;
    LinearLayout rentFiltersLayout;
    LinearLayout plotDetailsLayout;
    LinearLayout propertyStatusLayout;
    LinearLayout occupancyLayout;
    LinearLayout travelTimeLayout;
    LinearLayout readyStatusLayout;
    ConstraintLayout searchCardLayout;
    RecyclerView nearbyRecycler;
    private TextListAdapter nearbyAdapter;
    AutoCompleteTextViewWithRecentSearch searchInput;
    private LinearLayout searchBoxLayout;
    private RangeSeekBar<Number> priceSeekBar;
    private RangeSeekBar<Number> secondarySeekBar;
    private RangeSeekBar<Number> commercialSeekBar;
    Spinner citySpinner;
    ProgressDialog loadingDialog;
    AppCompatRadioButton commercialBuyRadio;
    AppCompatRadioButton commercialRentRadio;
    AppCompatRadioButton rentTypeRadio;
    AppCompatRadioButton pgTypeRadio;
    AppCompatRadioButton sharedTypeRadio;
    AppCompatRadioButton buyTypeRadio;
    AppCompatRadioButton plotTypeRadio;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Despite its name, this holds place ids, not display names. They belong to localities whose
     * nearby suggestions have been requested. The list is joined into the comma list sent by
     * fetchNearbyLocalities, and it is also used to skip ids already handled while chips are
     * rebuilt.
     */
    ArrayList<String> selectedLocalityNames = new ArrayList<>();
    /**
     * Place ids that were added by tapping a nearby suggestion. When such a chip is removed, the
     * removal is logged as a nearby removal instead of a search-bar removal.
     */
    ArrayList<String> nearbyPlaceIds = new ArrayList<>();
    /**
     * nearbyNames and nearbyJson are parallel lists: index i in both describes the same
     * suggestion. Any removal must use the same index in both lists, or the adapter will pair
     * names with the wrong JSON.
     */
    ArrayList<String> nearbyNames = new ArrayList<>();
    ArrayList<JSONObject> nearbyJson = new ArrayList<>();
    Address lastAddress = null;
    boolean pendingSearch = false;
    /**
     * Holds "0" for a full property or "1" for a shared one. saveFilterState turns it into the
     * properyFull/propertyShared flags, and launchResidentialListing copies it into
     * AppController.sharedAccommodation. Tab and flat-type handlers set it.
     */
    public String propertyTypeCode = "0";
    public String sharedRoomTypes = "";
    public String apartmentTypes = "";
    public String tenantTypes = "";
    /**
     * minPrice and maxPrice are the raw digit strings last passed to setPriceRange, from a tab
     * default or the seek bar. They are concatenated as "min,max" into the rent, sale and tracking
     * parameters, so they must stay parseable integers.
     */
    public String minPrice = "";
    public String maxPrice = "";
    /**
     * True while the dropdown adapter is the recent-search adapter. onItemClick uses it to read
     * the tapped row from recentSearches by position instead of taking an autocomplete prediction
     * from the adapter.
     */
    boolean recentSearchMode = false;
    boolean isSearchStarted = false;
    List<String> cityNames = new ArrayList<>();
    /**
     * Set when a location fetch had to wait for the Google API client to connect. onConnected
     * checks it to retry, and a successful near-me chip clears it.
     */
    private boolean locationPending = false;
    private boolean openedFromLocation = false;
    /**
     * One insertion-ordered locality map per category, created on demand by localitiesForCategory.
     * Rent, PG and flatmate share the RESIDENT_RENT entry, so chips survive switching between
     * those sub-tabs. Buy and commercial keep separate sets.
     */
    private Map<SearchCategory, Map<String, LocalityObjForSearch>> localitiesByCategory = new HashMap<>();
    /**
     * Grouping pattern for price labels. DecimalFormat uses the interval after the last separator,
     * so digits are grouped by three. For example, 500000 prints as 500,000 when the symbols use a
     * comma.
     */
    private NumberFormat priceFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    Map<String, String> trackingParams = new HashMap<>();
    private PropertySearchData searchData = new PropertySearchData();
    /**
     * Becomes true once a "more" chip is created, which means the station chip group shows only
     * part of the stations. After a station is removed, this decides whether the group is rebuilt
     * truncated (refreshMetroChips) or in full (rebuildMetroChips).
     */
    private boolean stationsMode = false;

    // Keeps the availability checkboxes mutually exclusive.
    private CompoundButton.OnCheckedChangeListener filterCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each case id is the one bound in bindAllViews to afterThirtyCheck, immediateCheck,
            // within30Check and within15Check, in that order. Checking one box unchecks the other
            // three. Unchecking does nothing, so all four may end up clear. The setChecked(false)
            // calls fire this listener again with isChecked false, which changes nothing, so the
            // calls do not cascade.
            switch (buttonView.getId()) {
                case 2131362024:
                    if (isChecked) {
                        within15Check.setChecked(false);
                        within30Check.setChecked(false);
                        immediateCheck.setChecked(false);
                    }
                    break;
                case 2131364438:
                    if (isChecked) {
                        within15Check.setChecked(false);
                        within30Check.setChecked(false);
                        afterThirtyCheck.setChecked(false);
                    }
                    break;
                case 2131369116:
                    if (isChecked) {
                        within15Check.setChecked(false);
                        immediateCheck.setChecked(false);
                        afterThirtyCheck.setChecked(false);
                    }
                    break;
                case 2131369119:
                    if (isChecked) {
                        immediateCheck.setChecked(false);
                        within30Check.setChecked(false);
                        afterThirtyCheck.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Locality chips are checkboxes shown checked, and unchecking one removes it. The view is
     * taken out first, so the child counts below already exclude it. onLocalityChipRemoved then
     * refreshes the nearby suggestions, and the map entry is dropped by the place id held in the
     * tag.
     */
    private CompoundButton.OnCheckedChangeListener localityRemovedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                localityChipFlow.removeView(buttonView);
                onLocalityChipRemoved(buttonView);
                if (buttonView.getTag() != null && buttonView.getTag() instanceof String) {
                    localitiesForCategory().remove(buttonView.getTag());
                }
                // The input state follows the remaining chip count. With none left, the default
                // hint returns and the keyboard opens. With three, the input stays non-focusable,
                // matching the cap in addLocality. Any other count re-enables typing with the
                // add-more hint.
                if (localityChipFlow.getChildCount() == 0) {
                    searchInput.setHint(getString(2131953086));
                    AppUtilities.showKeyboard(getActivity(), searchInput);
                } else if (localityChipFlow.getChildCount() == 3) {
                    searchInput.setFocusableInTouchMode(false);
                    searchInput.setFocusable(false);
                } else {
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.setFocusable(true);
                    searchInput.setHint(getString(2131951743));
                }
                // Removing a chip can leave exactly one establishment selected, or none, so the
                // travel-time row visibility is recomputed.
                updateTravelTimeVisibility();
            }
        }
    };

    private boolean firstLoad = true;

    /**
     * The rent tab restores whichever rent sub-type radio is checked: PG, then shared, then house
     * rent as the fallback.
     */
    private void selectRentTab() {
        highlightListingTab("RENT");
        if (pgTypeRadio.isChecked()) {
            selectPgTab();
        } else if (sharedTypeRadio.isChecked()) {
            selectFlatmateTab();
        } else {
            selectHouseRentTab(true);
        }
    }

    /**
     * Collects analytics parameters for a search tap from the current category's localities and
     * the filter widgets. It reads the widgets directly, so it gives the same result before or
     * after the launch methods fill searchData, except for the fields taken from searchData.
     */
    private void trackSearchClick() {
        Map<String, String> map = new HashMap<>();
        map.put("flow_type", "Search");
        StringBuilder builder = new StringBuilder();
        List<LocalityObjForSearch> localities = new ArrayList<>();
        for (LocalityObjForSearch locality : localitiesForCategory().values()) {
            localities.add(locality);
        }
        // Joins locality texts in map insertion order with commas. Localities "A" and "B" give
        // "A,B". The key is only added when at least one locality exists.
        for (int i = 0; i < localities.size(); i++) {
            if (i == 0) {
                builder = new StringBuilder(localities.get(i).getText());
            } else {
                builder.append(",");
                builder.append(localities.get(i).getText());
            }
        }
        if (localitiesForCategory().size() > 0) {
            map.put("search_locality", builder.toString());
        }
        map.put("search_city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
        if (!TextUtils.isEmpty(searchData.getType_property())) {
            map.put("property_bhk_filter", searchData.getType_property());
        }
        // Property status maps to "underCons,ready" when both boxes are checked, "-1" for under
        // construction only and "0" for ready only. With neither checked, the key is omitted.
        if (readyCheck.isChecked() && underConstructionCheck.isChecked()) {
            map.put("property_status_filter", "underCons,ready");
        } else if (underConstructionCheck.isChecked()) {
            map.put("property_status_filter", "-1");
        } else if (readyCheck.isChecked()) {
            map.put("property_status_filter", "0");
        }
        // The price range is skipped for plot searches and whenever either bound is empty.
        if (searchData.getProductType() != PropertyItem.ProductType.PLOT && !TextUtils.isEmpty(minPrice)
                && !TextUtils.isEmpty(maxPrice)) {
            map.put("price_range_filter", minPrice + "," + maxPrice);
        }
        if (!TextUtils.isEmpty(searchData.getTenantType_property())) {
            map.put("preferred_tenants_filter", searchData.getTenantType_property());
        }
        // A PG room type, when present, overwrites a tenant type in the same
        // preferred_tenants_filter key.
        if (!TextUtils.isEmpty(searchData.getPgRoomType())) {
            map.put("preferred_tenants_filter", searchData.getPgRoomType());
        }
        // The builder-projects flag is reported only on the screen type that selectBuyTab sets, as
        // "true" or "false".
        if (AppController.getInstance().screenType == 202) {
            if (builderProjectsCheck.isChecked()) {
                map.put("builder_projects_filter", "true");
            } else {
                map.put("builder_projects_filter", "false");
            }
        }
        map.put("search_type", AppUtilities2.getListingTypeLabel());
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_SEARCH,
                "home-" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<>(), map);
    }

    /**
     * Applies a city and listing type passed in the arguments in metro mode. Clicking the search
     * input at the end goes to its click listener, which opens the metro station picker because
     * showMetroSearchMode has set metroSelected.
     */
    private void applyIncomingFilters(String city, String listingType) {
        selectCity(city);
        showMetroSearchMode();
        checkListingTab(listingType);
        searchInput.performClick();
    }

    /**
     * Adds the rent-category city names to the spinner list and selects the entry equal to
     * cityName with spaces replaced by underscores. For example, "Foo Bar" is looked up as
     * "Foo_Bar".
     */
    private void selectCity(String cityName) {
        List<String> list = cityNames;
        if (list != null) {
            list.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_RENT));
            cityAdapter.notifyDataSetChanged();
            String cityKey = cityName.replaceAll(" ", "_");
            citySpinner.setSelection(cityNames.indexOf(cityKey));
        }
    }

    /**
     * Shows the stations chosen in the metro picker. If the current city does not support metro
     * but stations exist, the saved city is switched to MetroHelper's selected city. firstLoad is
     * set to false so that the next updateMetroBanner call skips clearing those stations.
     */
    private void refreshMetroChips(List<MetroStation> stations) {
        boolean isMetroEnabled = MetroHelper.isCityMetroSupported();
        if (!isMetroEnabled && !MetroHelper.getMetroStations().isEmpty()) {
            AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(MetroHelper.getSelectedCityName()));
            firstLoad = false;
            selectCityFromPrefs(false);
        }
        // Any locality chips are dropped and metro mode is shown before the station chips are
        // built, so the two chip sets are never shown together.
        if (stations.size() > 0) {
            localityChipFlow.removeAllViews();
            showMetroSearchMode();
            stationChipGroup.removeAllViews();
            // Only the first getMaxChipCount stations get chips. At that index a "more" chip is
            // added instead, and later stations are skipped. For example, with a limit of 4 and 6
            // stations, the group shows four station chips, a "more" chip for 2, and then the
            // clear chip.
            for (int i = 0; i < stations.size(); i++) {
                if (i == MetroHelper.getMaxChipCount()) {
                    stationChipGroup.addView(createMetroMoreView(), stationChipGroup.getChildCount());
                } else if (i < MetroHelper.getMaxChipCount()) {
                    MetroStation station = stations.get(i);
                    List<String> lines = station.getLines();
                    // A station whose line list is non-null and not exactly one entry long gets a
                    // custom view. A single-line station, or one with a null list, gets a plain
                    // closable Chip.
                    if (lines != null && lines.size() != 1) {
                        View view = MetroHelper.INSTANCE.createStationViewFragment(getActivity(), stations.get(i), this);
                        stationChipGroup.addView(view);
                    } else {
                        Chip chip = createStationChip(station);
                        stationChipGroup.addView(chip);
                    }
                }
            }
            // A clear chip always closes the group. onStationChipClicked recognises it by its tag.
            Chip chip = MetroHelper.INSTANCE.createClearChipFragment(getActivity(), this);
            stationChipGroup.addView(chip);
        } else if (localitiesForCategory().size() > 0) {
            showLocalitySearchMode();
            rebuildLocalityChips();
        } else {
            stationChipGroup.removeAllViews();
        }
    }

    /**
     * Same as refreshMetroChips but without the chip limit, the city check or the switch to metro
     * mode. It is used after the "more" chip is tapped and after removals while the group is not
     * truncated.
     */
    private void rebuildMetroChips(List<MetroStation> stations) {
        if (stations.size() > 0) {
            stationChipGroup.removeAllViews();
            for (int i = 0; i < stations.size(); i++) {
                MetroStation station = stations.get(i);
                List<String> lines = station.getLines();
                if (lines != null && lines.size() != 1) {
                    View view = MetroHelper.INSTANCE.createStationViewFragment(getActivity(), stations.get(i), this);
                    stationChipGroup.addView(view);
                } else {
                    Chip chip = createStationChip(station);
                    stationChipGroup.addView(chip);
                }
            }
            Chip chip = MetroHelper.INSTANCE.createClearChipFragment(getActivity(), this);
            stationChipGroup.addView(chip);
        } else if (localitiesForCategory().size() > 0) {
            showLocalitySearchMode();
            rebuildLocalityChips();
        } else {
            stationChipGroup.removeAllViews();
        }
    }

    /**
     * Empties both suggestion lists and pushes the empty lists to the adapter before hiding the
     * card, so stale rows cannot reappear. The requested-id list is also cleared.
     */
    private void clearNearbySuggestions() {
        nearbyNames.clear();
        nearbyJson.clear();
        nearbyAdapter.setItems(nearbyNames, nearbyJson);
        searchCardLayout.setVisibility(View.GONE);
        selectedLocalityNames.clear();
    }

    /**
     * Adds a locality with the duplicate and three-locality checks turned on.
     */
    private boolean addLocality(LocalityObjForSearch locality, String placeId) {
        return addLocality(locality, placeId, false);
    }

    /**
     * Runs its checks in order and stops at the first failure with a toast and false: a duplicate
     * place id (skipped when force is true), a point outside the city bounds, the three-locality
     * cap (skipped when force is true), and a restricted place. Forced adds come from
     * rebuildLocalityChips, whose map already holds the key and may hold three entries.
     */
    private boolean addLocality(LocalityObjForSearch locality, String placeId, boolean force) {
        Map<String, LocalityObjForSearch> map = localitiesForCategory();
        if (map.containsKey(placeId) && !force) {
            AppUtilities2.getInstance().showToastAtOffset("This locality is already added.", getActivity(), 112);
            return false;
        }
        if (!isWithinCity(locality)) {
            AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", getActivity(), 112);
            // A point outside the city is also removed from the map. On a forced rebuild this
            // drops an entry that is already stored.
            map.remove(placeId);
            return false;
        }
        if (map.size() == 3 && !force) {
            AppUtilities2.getInstance().showToastAtOffset(getString(2131952535), getActivity(), 112);
            return false;
        }
        if (AppUtilities2.getInstance().isPlaceRestricted(placeId)) {
            AppUtilities2.getInstance().showToastAtOffset(getString(2131953091), getContext(), 112);
            return false;
        }
        map.put(placeId, locality);
        // At three localities, typing is blocked and the nearby card is hidden. The search-input
        // click listener then shows a toast instead of a dropdown.
        if (map.size() == 3) {
            searchCardLayout.setVisibility(View.GONE);
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(false);
        } else {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
        }
        // This runs before the new chip is added, so a count of zero means this is the first
        // locality and the hint switches to the add-more text.
        if (localityChipFlow.getChildCount() == 0) {
            searchInput.setHint(getString(2131951743));
        }
        // The map already holds the new entry here, so the travel-time check sees the new size.
        updateTravelTimeVisibility();
        CheckBox localityChip = (CheckBox) LayoutInflater.from(getActivity()).inflate(2131559581, localityChipFlow, false);
        localityChip.setText(locality.getText());
        localityChip.setOnCheckedChangeListener(localityRemovedListener);
        // The tag carries the place id. The removal listener and onLocalityChipRemoved use it to
        // delete the map entry and update the suggestion ids.
        localityChip.setTag(placeId);
        localityChipFlow.addView(localityChip);
        return true;
    }

    /**
     * Resets the seek bar for the current screenType to its full range, from zero to the matching
     * AppPreferences maximum. The same bounds are copied into
     * AppController.minPriceRange/maxPriceRange and searchData. The label text uses fixed literal
     * maxima rather than the preference value. Any other screen type leaves everything unchanged.
     */
    private void applyPriceRangeForType() {
        int screenType = AppController.getInstance().screenType;
        Integer zero = 0;
        if (screenType == 201) {
            Integer max = AppPreferences.maxRentPrice;
            priceSeekBar.setAbsoluteRange(zero, max);
            priceSeekBar.setSelectedMinValue(zero);
            priceSeekBar.setSelectedMaxValue(max);
            rentRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("500000")));
            AppController.getInstance().minPriceRange = zero;
            AppController.getInstance().maxPriceRange = max;
            searchData.setMinValue(0);
            searchData.setMaxValue(max);
        } else if (AppController.getInstance().screenType == 202) {
            Integer max = AppPreferences.maxSalePrice;
            priceSeekBar.setAbsoluteRange(zero, max);
            priceSeekBar.setSelectedMinValue(zero);
            priceSeekBar.setSelectedMaxValue(max);
            rentRangeLabel.setText("Price Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("100000000")));
            AppController.getInstance().minPriceRange = zero;
            AppController.getInstance().maxPriceRange = max;
            searchData.setMinValue(0);
            searchData.setMaxValue(max);
        } else if (AppController.getInstance().screenType == 207) {
            Integer max = AppPreferences.maxSalePrice;
            priceSeekBar.setAbsoluteRange(zero, max);
            priceSeekBar.setSelectedMinValue(zero);
            priceSeekBar.setSelectedMaxValue(max);
            rentRangeLabel.setText("Price Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("100000000")));
            AppController.getInstance().minPriceRange = zero;
            AppController.getInstance().maxPriceRange = max;
            searchData.setMinValue(0);
            searchData.setMaxValue(max);
        } else if (AppController.getInstance().screenType == 204) {
            Integer flatmateMax = AppPreferences.maxFlatmateRent;
            priceSeekBar.setAbsoluteRange(zero, flatmateMax);
            priceSeekBar.setSelectedMinValue(zero);
            priceSeekBar.setSelectedMaxValue(flatmateMax);
            rentRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("100000")));
            Integer pgMax = AppPreferences.maxPgRent;
            secondarySeekBar.setAbsoluteRange(zero, pgMax);
            secondarySeekBar.setSelectedMinValue(zero);
            secondarySeekBar.setSelectedMaxValue(pgMax);
            secondaryRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("100000")));
            AppController.getInstance().minPriceRange = zero;
            AppController.getInstance().maxPriceRange = pgMax;
            searchData.setMinValue(0);
            searchData.setMaxValue(pgMax);
        } else if (AppController.getInstance().screenType == 203) {
            Integer pgMax = AppPreferences.maxPgRent;
            secondarySeekBar.setAbsoluteRange(zero, pgMax);
            secondarySeekBar.setSelectedMinValue(zero);
            secondarySeekBar.setSelectedMaxValue(pgMax);
            secondaryRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("100000")));
            AppController.getInstance().minPriceRange = zero;
            AppController.getInstance().maxPriceRange = pgMax;
            searchData.setMinValue(0);
            searchData.setMaxValue(pgMax);
        } else if (AppController.getInstance().screenType == 206) {
            Integer max = AppPreferences.maxCommercialBuy;
            commercialSeekBar.setAbsoluteRange(zero, max);
            commercialSeekBar.setSelectedMinValue(zero);
            commercialSeekBar.setSelectedMaxValue(max);
            commercialRangeLabel.setText("Price Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("1000000000")));
            AppController.getInstance().minPriceRange = zero;
            AppController.getInstance().maxPriceRange = max;
            searchData.setMinValue(0);
            searchData.setMaxValue(max);
        } else if (AppController.getInstance().screenType == 205) {
            Integer max = AppPreferences.maxCommercialRent;
            commercialSeekBar.setAbsoluteRange(zero, max);
            commercialSeekBar.setSelectedMinValue(zero);
            commercialSeekBar.setSelectedMaxValue(max);
            commercialRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("10000000")));
            AppController.getInstance().minPriceRange = zero;
            AppController.getInstance().maxPriceRange = max;
            searchData.setMinValue(0);
            searchData.setMaxValue(max);
        }
    }

    /**
     * Adds the device location as a "near me" locality stored under the fixed key "nearme". Only
     * one such chip can exist, because a second one fails the duplicate check. Its place id and
     * search token are empty.
     */
    private void addNearMeLocality(Location location) {
        LocalityObjForSearch locality = new LocalityObjForSearch();
        locality.setLatitude(location.getLatitude());
        locality.setLongitude(location.getLongitude());
        locality.setPlaceId("");
        locality.setShowMap(false);
        locality.setSearchToken("");
        locality.setText(getString(2131952977));
        // The coordinates go into AppController before addLocality runs, so they stay there even
        // when the add is rejected.
        AppController.getInstance().latitude = location.getLatitude();
        AppController.getInstance().longitude = location.getLongitude();
        if (!addLocality(locality, "nearme")) {
            return;
        }
        // These follow-up steps run only on a successful add. A current location is never treated
        // as an establishment, so travel time is hidden and the global place id and token are
        // cleared. locationPending is cleared only on this path.
        AppController.getInstance().isEstablishment = false;
        searchData.setTravelApiSuccess(false);
        travelTimeLayout.setVisibility(View.GONE);
        AppController.getInstance().searchToken = "";
        AppController.getInstance().placeId = "";
        locationPending = false;
    }

    /**
     * Rebuilds the locality chips and nearby suggestions from the current category's map. Tab
     * switches and incoming search data call it so the chips match the new category. While metro
     * stations are selected it does nothing, so it cannot overwrite the station chips.
     */
    private void rebuildLocalityChips() {
        if (!MetroHelper.getMetroStations().isEmpty()) {
            return;
        }
        try {
            if (stationChipGroup != null) {
                stationChipGroup.removeAllViews();
            }
            if (localityChipFlow != null) {
                localityChipFlow.removeAllViews();
            }
            nearbyNames.clear();
            nearbyJson.clear();
            nearbyAdapter.setItems(nearbyNames, nearbyJson);
            searchCardLayout.setVisibility(View.GONE);
            selectedLocalityNames.clear();
            searchInput.setFocusableInTouchMode(true);
            searchInput.setFocusable(true);
            Map<String, LocalityObjForSearch> map = localitiesForCategory();
            // Each entry is re-added with force so that the duplicate and cap checks do not reject
            // keys the map already holds. The place id is also recorded for the nearby request.
            for (String placeId : map.keySet()) {
                if (!selectedLocalityNames.contains(placeId)) {
                    addLocality(map.get(placeId), placeId, true);
                    selectedLocalityNames.add(placeId);
                }
            }
            // The first chip gets the transition name that the launch methods pair with the first
            // chip for the shared-element animation.
            if (localityChipFlow.getChildCount() > 0) {
                localityChipFlow.getChildAt(0).setTransitionName(getString(2131953240));
            }
            if (map.size() == 0) {
                searchInput.setHint(getString(2131953086));
            } else if (map.size() != 3) {
                searchInput.setHint(getString(2131951743));
            }
            searchInput.setText(null);
            updateTravelTimeVisibility();
            // Nearby suggestions are requested only while there is room for another locality. The
            // list toString "[p1, p2]" is stripped to "p1,p2".
            if (selectedLocalityNames.size() > 0 && localityChipFlow.getChildCount() < 3) {
                fetchNearbyLocalities(selectedLocalityNames.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Records a newly added place id and refreshes the nearby suggestions for all ids while fewer
     * than three chips exist. An id that is already recorded does nothing.
     */
    private void addLocalityPlaceId(String placeId) {
        if (!selectedLocalityNames.contains(placeId)) {
            selectedLocalityNames.add(placeId);
            if (localityChipFlow.getChildCount() < 3) {
                fetchNearbyLocalities(selectedLocalityNames.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
        }
    }

    /**
     * Handles the side effects of removing a locality chip: it logs the removal type, forgets the
     * place id, and refreshes or clears the nearby suggestions. The chip's tag is converted with
     * String.valueOf, so a missing tag becomes "null" and matches nothing.
     */
    private void onLocalityChipRemoved(CompoundButton view) {
        String placeId = String.valueOf(view.getTag());
        if (nearbyPlaceIds.contains(placeId)) {
            nearbyPlaceIds.remove(placeId);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY,
                    "Nearby-remove-" + AppUtilities2.getListingType());
        } else {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY,
                    "Search-bar-remove-home-" + AppUtilities2.getListingType());
        }
        if (selectedLocalityNames.contains(placeId)) {
            selectedLocalityNames.remove(placeId);
        }
        // With ids remaining, suggestions are fetched again for all of them. With none, both lists
        // are emptied and the card is hidden.
        if (selectedLocalityNames.size() > 0) {
            fetchNearbyLocalities(selectedLocalityNames.toString().replace("[", "").replace("]", "").replace(" ", ""));
        } else if (selectedLocalityNames.size() == 0) {
            nearbyNames.clear();
            nearbyJson.clear();
            searchCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the localities endpoint whether placeId is an establishment and stores the answer on
     * the locality, AppController and searchData. The travel-time row depends on this. Without a
     * network the request is skipped and the current flags stay as they are.
     */
    private void fetchEstablishmentType(String placeId, LocalityObjForSearch locality) {
        if (!AppUtilities2.isNetworkAvailable(AppController.getInstance())) {
            return;
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {}

            @Override
            public String getUrl() {
                // Requests the path localitiesUrl + placeId + "/type".
                return ApiUrls.localitiesUrl + placeId + "/type";
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // Only a "message" equal to "establishment", ignoring case, marks an
                        // establishment. Any other message, or an empty body, clears the flag and
                        // any chosen travel time.
                        String message = new JSONObject(response).optString("message");
                        if (!TextUtils.isEmpty(message) && message.equalsIgnoreCase("establishment")) {
                            AppController.getInstance().isEstablishment = true;
                            locality.setEstablishment(true);
                            searchData.setTravelApiSuccess(true);
                        } else {
                            AppController.getInstance().isEstablishment = false;
                            locality.setEstablishment(false);
                            AppController.travelTime = "";
                            searchData.setTravelTime("");
                            searchData.setTravelApiSuccess(false);
                        }
                    } else {
                        AppController.getInstance().isEstablishment = false;
                        locality.setEstablishment(false);
                        AppController.travelTime = "";
                        searchData.setTravelTime("");
                        searchData.setTravelApiSuccess(false);
                    }
                    // Runs after either branch so the row appears or disappears as soon as the
                    // type is known. A JSON parse failure skips this step, and onError ignores
                    // failures.
                    updateTravelTimeVisibility();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {}
        }.execute(0);
    }

    /**
     * Clears the static search parameters and a set of resident-property flags before each launch,
     * so values from an earlier search do not carry into this one. Keys such as the BHK and
     * occupancy flags are left alone here; saveFilterState writes them later in the same launch.
     */
    private void resetSearchParams() {
        AppController.accommodationType = "";
        AppController.tenantType = "";
        AppController.apartmentType = "";
        AppController.sharedAccommodation = "0";
        AppController.accommodationType = "";
        AppController.tenantType = "";
        AppController.apartmentType = "";
        AppController.rentRange = "";
        AppController.salePriceRange = "";
        AppController.propertyStatus = "";
        AppController.furnishing = "";
        AppController.travelTime = "";
        HashMap<String, Boolean> residentPropertyMap = searchData.getResidentPropertyMap();
        Boolean falseValue = Boolean.FALSE;
        residentPropertyMap.put("apartment", falseValue);
        searchData.getResidentPropertyMap().put("independentHouse", falseValue);
        searchData.getResidentPropertyMap().put("independentFloor", falseValue);
        searchData.getResidentPropertyMap().put("underCons", falseValue);
        searchData.getResidentPropertyMap().put("ready", falseValue);
        searchData.getResidentPropertyMap().put("apartmentRent", falseValue);
        searchData.getResidentPropertyMap().put("independentHouseRent", falseValue);
        searchData.getResidentPropertyMap().put("independentFloorRent", falseValue);
        searchData.getResidentPropertyMap().put("leaseRent", falseValue);
        searchData.getResidentPropertyMap().put("fifteen", falseValue);
        searchData.getResidentPropertyMap().put("thirty", falseValue);
        searchData.getResidentPropertyMap().put("fourtyfive", falseValue);
        searchData.getResidentPropertyMap().put("sixty", falseValue);
        searchData.getResidentPropertyMap().put("parkingTwo", falseValue);
        searchData.getResidentPropertyMap().put("parkingFour", falseValue);
        searchData.getResidentPropertyMap().put("amenitiesGyn", falseValue);
        searchData.getResidentPropertyMap().put("amenitiesSwimming", falseValue);
        searchData.getResidentPropertyMap().put("amenitiesLift", falseValue);
        searchData.getResidentPropertyMap().put("bathroom1", falseValue);
        searchData.getResidentPropertyMap().put("bathroom2", falseValue);
        searchData.getResidentPropertyMap().put("bathroom3", falseValue);
        searchData.getResidentPropertyMap().put("breakfast", falseValue);
        searchData.getResidentPropertyMap().put("lunch", falseValue);
        searchData.getResidentPropertyMap().put("dinner", falseValue);
        searchData.getResidentPropertyMap().put("yesBathroom", falseValue);
    }

    /**
     * Pushes the flags saved in searchData back onto the widgets. The size guard means it acts
     * only on a map that has been filled, as resetFilters does with far more than twelve keys. The
     * builder-projects box is restored even when the guard fails.
     */
    private void restoreState() {
        CrashLogger.logDebug("NBSearchProperty", "restoreState: " + searchData.getResidentPropertyMap());
        if (searchData.getResidentPropertyMap().size() > 12) {
            bhk1Check.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("bhk1")));
            bhk2Check.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("bhk2")));
            bhk3Check.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("bhk3")));
            bhk4Check.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("bhk4")));
            bhk4PlusCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("bhk4plus")));
            rk1Check.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("rk1")));
            maleFilterRadio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("filter_male")));
            femaleFilterRadio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("filter_female")));
            // A radio group does not clear its own check when both of its buttons are set to
            // false, so clearCheck is called to show no selection.
            if (!maleFilterRadio.isChecked() && !femaleFilterRadio.isChecked()) {
                tenantFilterGroup.clearCheck();
            }
            fullPropertyRadio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("properyFull")));
            sharedPropertyRadio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("propertyShared")));
            roomSharedCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("roomShared")));
            roomSingleCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("roomSingle")));
            // The bars are restored from the AppController range that applyPriceRangeForType or a
            // search last stored.
            priceSeekBar.setSelectedMinValue(AppController.getInstance().minPriceRange);
            priceSeekBar.setSelectedMaxValue(AppController.getInstance().maxPriceRange);
            if (AppController.getInstance().screenType == 203) {
                secondarySeekBar.setSelectedMinValue(AppController.getInstance().minPriceRange);
                secondarySeekBar.setSelectedMaxValue(AppPreferences.maxRentPrice);
            }
            NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
            try {
                // The labels are rebuilt from the static "min,max" strings. For example,
                // "0,500000" shows 0 to 500,000. After a reset those strings are empty, so parsing
                // throws and the empty catch leaves the labels as they were.
                if (AppController.getInstance().screenType == 202) {
                    rentRangeLabel.setText("Price Range: " + getString(2131951666) + " "
                            + format.format(Integer.parseInt(AppController.salePriceRange.split(",")[0])) + "   to   "
                            + getString(2131951666) + " "
                            + format.format(Integer.parseInt(AppController.salePriceRange.split(",")[1])));
                } else {
                    secondaryRangeLabel.setText("Rent Range: " + getString(2131951666) + " "
                            + format.format(Integer.parseInt(AppController.rentRange.split(",")[0])) + "   to   "
                            + getString(2131951666) + " "
                            + format.format(Integer.parseInt(AppController.rentRange.split(",")[1])));
                    rentRangeLabel.setText("Rent Range: " + getString(2131951666) + " "
                            + format.format(Integer.parseInt(AppController.rentRange.split(",")[0])) + "   to   "
                            + getString(2131951666) + " "
                            + format.format(Integer.parseInt(AppController.rentRange.split(",")[1])));
                }
            } catch (Exception ignored) {
            }
            maleRadio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("male")));
            femaleRadio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("female")));
            bothGendersRadio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("both")));
            if (!maleRadio.isChecked() && !femaleRadio.isChecked() && !bothGendersRadio.isChecked()) {
                genderGroup.clearCheck();
            }
            singleOccupancyCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("single")));
            doubleOccupancyCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("double")));
            tripleOccupancyCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("triple")));
            fourOccupancyCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("four")));
            travelTime15Radio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("fifteen")));
            travelTime30Radio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("thirty")));
            travelTime45Radio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("fourtyfive")));
            travelTime60Radio.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("sixty")));
            immediateCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("immidiateCheck")));
            within15Check.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("withinfifteencheck")));
            within30Check.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("withThirtycheck")));
            afterThirtyCheck.setChecked(BooleanUtils2.valueOrFalse(searchData.getResidentPropertyMap().get("afterThirtycheck")));
            // Commercial availability radios are only ever checked here, never unchecked. Their
            // radio group keeps a single selection.
            if (searchData.getCommercialPropertyMap().containsKey("within_7_days")) {
                within7DaysRadio.setChecked(true);
            }
            if (searchData.getCommercialPropertyMap().containsKey("immediate")) {
                immediateRadio.setChecked(true);
            }
            if (searchData.getCommercialPropertyMap().containsKey("within_30_days")) {
                within30DaysRadio.setChecked(true);
            }
        }
        builderProjectsCheck.setChecked(AppController.builderProjectsOnly);
    }

    /**
     * Called when the city changes. It replaces the whole category map, so localities for every
     * tab are dropped, not only the current tab's. The input is also returned to its empty,
     * typeable state.
     */
    private void clearAllLocalities() {
        try {
            localityChipFlow.removeAllViews();
            nearbyNames.clear();
            nearbyJson.clear();
            selectedLocalityNames.clear();
            searchCardLayout.setVisibility(View.GONE);
            localitiesByCategory = new HashMap<>();
            searchInput.setHint(getString(2131953086));
            searchInput.setText(null);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the widget states into searchData's resident-property map so restoreState can reapply
     * them later. The keys must match the ones restoreState reads.
     */
    private void saveFilterState() {
        searchData.getResidentPropertyMap().put("bhk1", bhk1Check.isChecked());
        searchData.getResidentPropertyMap().put("bhk2", bhk2Check.isChecked());
        searchData.getResidentPropertyMap().put("bhk3", bhk3Check.isChecked());
        searchData.getResidentPropertyMap().put("bhk4", bhk4Check.isChecked());
        searchData.getResidentPropertyMap().put("bhk4plus", bhk4PlusCheck.isChecked());
        searchData.getResidentPropertyMap().put("rk1", rk1Check.isChecked());
        // The property type code is stored as two mutually exclusive flags: "0" sets properyFull
        // and "1" sets propertyShared.
        if (propertyTypeCode.equals("0")) {
            searchData.getResidentPropertyMap().put("properyFull", Boolean.TRUE);
        } else {
            searchData.getResidentPropertyMap().put("properyFull", Boolean.FALSE);
        }
        if (propertyTypeCode.equals("1")) {
            searchData.getResidentPropertyMap().put("propertyShared", Boolean.TRUE);
        } else {
            searchData.getResidentPropertyMap().put("propertyShared", Boolean.FALSE);
        }
        searchData.getResidentPropertyMap().put("roomShared", roomSharedCheck.isChecked());
        searchData.getResidentPropertyMap().put("roomSingle", roomSingleCheck.isChecked());
        searchData.getResidentPropertyMap().put("male", maleRadio.isChecked());
        searchData.getResidentPropertyMap().put("female", femaleRadio.isChecked());
        searchData.getResidentPropertyMap().put("both", bothGendersRadio.isChecked());
        searchData.getResidentPropertyMap().put("filter_male", maleFilterRadio.isChecked());
        searchData.getResidentPropertyMap().put("filter_female", femaleFilterRadio.isChecked());
        searchData.getResidentPropertyMap().put("single", singleOccupancyCheck.isChecked());
        searchData.getResidentPropertyMap().put("double", doubleOccupancyCheck.isChecked());
        searchData.getResidentPropertyMap().put("triple", tripleOccupancyCheck.isChecked());
        searchData.getResidentPropertyMap().put("four", fourOccupancyCheck.isChecked());
        searchData.getResidentPropertyMap().put("fifteen", travelTime15Radio.isChecked());
        searchData.getResidentPropertyMap().put("thirty", travelTime30Radio.isChecked());
        searchData.getResidentPropertyMap().put("fourtyfive", travelTime45Radio.isChecked());
        searchData.getResidentPropertyMap().put("sixty", travelTime60Radio.isChecked());
        // Only a checked radio writes AppController.travelTime. With none checked, the previous
        // value stays.
        if (travelTime15Radio.isChecked()) {
            AppController.travelTime = "15";
        } else if (travelTime30Radio.isChecked()) {
            AppController.travelTime = "30";
        } else if (travelTime45Radio.isChecked()) {
            AppController.travelTime = "45";
        } else if (travelTime60Radio.isChecked()) {
            AppController.travelTime = "60";
        }
        // Availability flags are saved only while their section is visible. On other tabs the
        // earlier values stay.
        if (availabilityLayout.getVisibility() == View.VISIBLE) {
            searchData.getResidentPropertyMap().put("immidiateCheck", immediateCheck.isChecked());
            searchData.getResidentPropertyMap().put("withinfifteencheck", within15Check.isChecked());
            searchData.getResidentPropertyMap().put("withThirtycheck", within30Check.isChecked());
            searchData.getResidentPropertyMap().put("afterThirtycheck", afterThirtyCheck.isChecked());
        }
        searchData.getResidentPropertyMap().put("underCons", underConstructionCheck.isChecked());
        searchData.getResidentPropertyMap().put("ready", readyCheck.isChecked());
    }

    /**
     * Builds the commercial query string from the type checkboxes, the commercial rent or price
     * range and the availability radios. It stores the result in searchData and returns it, or ""
     * when nothing applies. saveCommercialFilters must run first, because this method reads
     * commercialPropertyMap.
     */
    private String buildCommercialFilterString() {
        List<String> list = new ArrayList<>();
        // Each child is expected to be a CheckBox tagged with a ConfigItem by loadCommercialTypes.
        // A child that fails the cast is logged and skipped. Checked keys "a" and "b" give "a,b".
        for (int i = 0; i < commercialTypeFlow.getChildCount(); i++) {
            try {
                CheckBox view = (CheckBox) commercialTypeFlow.getChildAt(i);
                ConfigItem item = (ConfigItem) view.getTag();
                if (view.isChecked()) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SEARCH_FILTER,
                            "Property type - " + item.getLabel());
                    list.add(item.getKey());
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        // Null keys are dropped so that TextUtils.join does not write the text "null".
        list.removeAll(Collections.singleton(null));
        String typeFilter = TextUtils.join(",", list);
        Map<String, String> filterMap = new HashMap<>();
        if (!TextUtils.isEmpty(typeFilter)) {
            searchData.getSelectedFilterMap().put("PropertyType", Boolean.TRUE);
            filterMap.put("commercialPropertyType", typeFilter);
        }
        String rent = searchData.getCommercialPropertyMap().get("rent");
        String price = searchData.getCommercialPropertyMap().get("price");
        // Availability values are joined in the order immediate, within_30_days, within_7_days.
        // Absent keys come back as null and are removed first.
        List<String> availabilityList = new ArrayList<>(Arrays.asList(
                searchData.getCommercialPropertyMap().get("immediate"),
                searchData.getCommercialPropertyMap().get("within_30_days"),
                searchData.getCommercialPropertyMap().get("within_7_days")));
        availabilityList.removeAll(Collections.singleton(null));
        String availability = TextUtils.join(",", availabilityList);
        // Rent or price is sent only when a value exists and differs from the full range: a
        // minimum other than zero, or a maximum other than the preference maximum.
        if (!TextUtils.isEmpty(rent) && (searchData.getMinValue() != 0
                || searchData.getMaxValue() != AppPreferences.maxCommercialRent.intValue())) {
            filterMap.put("rent", rent);
        }
        if (!TextUtils.isEmpty(price) && (searchData.getMinValue() != 0
                || searchData.getMaxValue() != AppPreferences.maxCommercialBuy.intValue())) {
            filterMap.put("price", price);
        }
        if (!TextUtils.isEmpty(availability)) {
            filterMap.put("availability", availability);
        }
        // Travel time is taken from the radios only while the row is visible. Otherwise it is
        // cleared in both AppController and searchData.
        if (travelTimeLayout.getVisibility() == View.VISIBLE) {
            if (travelTime15Radio.isChecked()) {
                AppController.travelTime = "15";
                searchData.setTravelTime("15");
            }
            if (travelTime30Radio.isChecked()) {
                AppController.travelTime = "30";
                searchData.setTravelTime("30");
            }
            if (travelTime45Radio.isChecked()) {
                AppController.travelTime = "45";
                searchData.setTravelTime("45");
            }
            if (travelTime60Radio.isChecked()) {
                AppController.travelTime = "60";
                searchData.setTravelTime("60");
            }
        } else {
            AppController.travelTime = "";
            searchData.setTravelTime("");
        }
        searchData.setCommercialFilterString(AppUtilities2.buildQueryString(filterMap));
        return !filterMap.isEmpty() ? AppUtilities2.buildQueryString(filterMap) : "";
    }

    /**
     * Launches commercial results. hasMetroStations runs first because, when stations are
     * selected, it replaces the locality map with one built from the stations, so the size check
     * that follows sees them. The search proceeds only with a non-empty map and either locality
     * chips or stations. Otherwise a toast asks for stations or a locality.
     */
    private void launchCommercialListing() {
        boolean hasMetro = hasMetroStations();
        if (localitiesForCategory().size() != 0 && (localityChipFlow.getChildCount() != 0 || hasMetro)) {
            // The static parameters are cleared before buildSearchParams fills them from the
            // current map, so nothing from an earlier search remains.
            resetSearchParams();
            buildSearchParams();
            if (travelTimeLayout.getVisibility() == View.VISIBLE) {
                if (travelTime15Radio.isChecked()) {
                    AppController.travelTime = "15";
                    searchData.setTravelTime("15");
                }
                if (travelTime30Radio.isChecked()) {
                    AppController.travelTime = "30";
                    searchData.setTravelTime("30");
                }
                if (travelTime45Radio.isChecked()) {
                    AppController.travelTime = "45";
                    searchData.setTravelTime("45");
                }
                if (travelTime60Radio.isChecked()) {
                    AppController.travelTime = "60";
                    searchData.setTravelTime("60");
                }
            } else {
                AppController.travelTime = "";
                searchData.setTravelTime("");
            }
            trackSearchClick();
            Intent intent = ListingIntentFactory.INSTANCE.buildNewListingIntent(getActivity(), searchData);
            // In metro mode the intent also carries the serialized station list and a flag asking
            // the next screen to open its metro map.
            if (hasMetro) {
                intent.putExtra("shouldNavigateToMetroMap", true);
                intent.putExtra("metro_map_station_data", LogDumper.serialize(MetroHelper.getMetroStations()));
            }
            int childCount = localityChipFlow.getChildCount();
            ActivityOptionsCompat options = null;
            Pair<View, String> sharedElement;
            // The first locality chip, or failing that the first station chip, is used as the
            // shared element under the same transition name that rebuildLocalityChips assigns.
            // With neither, the activity starts without an animation.
            if (childCount > 0) {
                sharedElement = Pair.create(localityChipFlow.getChildAt(0), getString(2131953240));
            } else if (stationChipGroup != null && stationChipGroup.getChildCount() > 0) {
                sharedElement = Pair.create(stationChipGroup.getChildAt(0), getString(2131953240));
            } else {
                sharedElement = null;
            }
            if (sharedElement != null) {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedElement);
            }
            if (options != null) {
                // Started through the activity with request code 1002, so the result reaches the
                // activity rather than this fragment.
                getActivity().startActivityForResult(intent, 1002, options.toBundle());
            } else {
                getActivity().startActivityForResult(intent, 1002);
            }
            searchInput.setText("");
        } else if (metroSelected) {
            AppUtilities2.getInstance().showToastAtOffset("Please select metro stations", AppController.getInstance(), 112);
        } else {
            AppUtilities2.getInstance().showToastAtOffset("Please enter locality", getActivity(), 112);
        }
    }

    /**
     * Builds the chip that stands for the stations hidden by the limit. For example, 7 stations
     * with a limit of 5 gives a chip for 2. Creating it sets stationsMode. Tapping it clears the
     * flag and redraws every station.
     */
    private View createMetroMoreView() {
        int remaining = MetroHelper.getMetroStations().size() - MetroHelper.getMaxChipCount();
        View view = MetroHelper.createMoreChipView(AppController.getInstance(), remaining);
        stationsMode = true;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stationsMode = false;
                rebuildMetroChips(MetroHelper.getMetroStations());
            }
        });
        return view;
    }

    /**
     * The close icon is routed to this fragment's onClick, which passes the chip to
     * onStationChipClicked for removal.
     */
    private Chip createStationChip(MetroStation station) {
        Chip chip = MetroHelper.styleStationChip(new Chip(getActivity()), station, MetroHelper.ChipType.NORMAL_CHIP);
        chip.setOnCloseIconClickListener(this);
        return chip;
    }

    /**
     * Launches residential results (rent, PG, flatmate, buy). It resets the static parameters,
     * copies every filter widget into AppController and searchData, records analytics, then opens
     * either the builder-projects web screen or the listing screen. The same locality-or-metro
     * guard as the commercial launch applies.
     */
    private void launchResidentialListing() {
        boolean hasMetro = hasMetroStations();
        if (localitiesForCategory().size() != 0 && (localityChipFlow.getChildCount() != 0 || hasMetro)) {
            resetSearchParams();
            sharedRoomTypes = "";
            apartmentTypes = "";
            tenantTypes = "";
            buildSearchParams();
            // The full/shared code is published before the branches below, which read it.
            AppController.sharedAccommodation = propertyTypeCode;
            searchData.setSharedAccomodation_property(propertyTypeCode);
            // In shared mode the room types build a comma-terminated list. With both boxes checked
            // it becomes "SHARED_ROOM,PRIVATE_ROOM,". A gender choice gives a single "MALE" or
            // "FEMALE".
            if (propertyTypeCode.equals("1")) {
                trackingParams.put("propertyType", "Shared");
                if (roomSharedCheck.isChecked()) {
                    sharedRoomTypes = sharedRoomTypes + "SHARED_ROOM,";
                }
                if (roomSingleCheck.isChecked()) {
                    sharedRoomTypes = sharedRoomTypes + "PRIVATE_ROOM,";
                }
                if (!sharedRoomTypes.equals("")) {
                    AppController.accommodationType = sharedRoomTypes;
                    searchData.setAccomodationType_property(sharedRoomTypes);
                    setFilterApplied();
                }
                if (maleFilterRadio.isChecked()) {
                    tenantTypes = tenantTypes + "MALE";
                } else if (femaleFilterRadio.isChecked()) {
                    tenantTypes = tenantTypes + "FEMALE";
                }
                if (tenantTypes.length() > 0) {
                    setFilterApplied();
                }
            } else {
                trackingParams.put("propertyType", "Full");
            }
            if (!tenantTypes.equals("")) {
                trackingParams.put("tenantType", tenantTypes);
                AppController.tenantType = tenantTypes;
                searchData.setTenantType_property(tenantTypes);
            }
            // In full-property mode the unit-size boxes build a comma-terminated list. For
            // example, bhk2 and bhk3 give "BHK2,BHK3,". It is stored even when empty, so an
            // earlier value is overwritten.
            if (propertyTypeCode.equals("0")) {
                if (rk1Check.isChecked()) {
                    apartmentTypes = apartmentTypes + "RK1,";
                }
                if (bhk1Check.isChecked()) {
                    apartmentTypes = apartmentTypes + "BHK1,";
                }
                if (bhk2Check.isChecked()) {
                    apartmentTypes = apartmentTypes + "BHK2,";
                }
                if (bhk3Check.isChecked()) {
                    apartmentTypes = apartmentTypes + "BHK3,";
                }
                if (bhk4Check.isChecked()) {
                    apartmentTypes = apartmentTypes + "BHK4,";
                }
                if (bhk4PlusCheck.isChecked()) {
                    apartmentTypes = apartmentTypes + "BHK4PLUS,";
                }
                if (rk1Check.isChecked() || bhk1Check.isChecked() || bhk2Check.isChecked() || bhk3Check.isChecked()
                        || bhk4Check.isChecked() || bhk4PlusCheck.isChecked()) {
                    searchData.getSelectedFilterMap().put("BHK", Boolean.TRUE);
                    if (AppController.getInstance().screenType == 202) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "bhk-home-buy");
                    } else if (AppController.getInstance().screenType == 201) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "bhk-home-rent");
                    }
                }
                if (!apartmentTypes.equals("")) {
                    trackingParams.put("apartmentType", apartmentTypes);
                }
                AppController.apartmentType = apartmentTypes;
                searchData.setType_property(apartmentTypes);
                if (apartmentTypes != null && apartmentTypes.length() > 0) {
                    setFilterApplied();
                }
            }
            // The budget filter is flagged when the range differs from the tab default: 0 to
            // 500000 for rent, 0 to 100000000 for buy.
            AppController.rentRange = minPrice + "," + maxPrice;
            if (searchData.getProductType() == PropertyItem.ProductType.RENT
                    && (!"0".equals(minPrice) || !"500000".equals(maxPrice))) {
                searchData.getSelectedFilterMap().put("Budget", Boolean.TRUE);
            }
            if (searchData.getProductType() == PropertyItem.ProductType.BUY
                    && (!"0".equals(minPrice) || !"100000000".equals(maxPrice))) {
                searchData.getSelectedFilterMap().put("Budget", Boolean.TRUE);
            }
            trackingParams.put("rentRange", minPrice + "," + maxPrice);
            // The rent range is passed on only when the stored min/max differ from the full bar.
            // Rent compares against maxRentPrice, and PG and flatmate compare against
            // maxFlatmateRent.
            if (searchData.getProductType() == PropertyItem.ProductType.RENT
                    && (searchData.getMinValue() != 0 || searchData.getMaxValue() != AppPreferences.maxRentPrice.intValue())) {
                searchData.setRent_property(minPrice + "," + maxPrice);
            } else if ((searchData.getProductType() == PropertyItem.ProductType.PG
                    || searchData.getProductType() == PropertyItem.ProductType.FLATMATE)
                    && (searchData.getMinValue() != 0 || searchData.getMaxValue() != AppPreferences.maxFlatmateRent.intValue())) {
                searchData.setRent_property(minPrice + "," + maxPrice);
            }
            // The sale range is always written to the static field. searchData gets it only when
            // it differs from the full sale bar.
            AppController.salePriceRange = minPrice + "," + maxPrice;
            trackingParams.put("salePriceRange", minPrice + "," + maxPrice);
            if (searchData.getMinValue() != 0 || searchData.getMaxValue() != AppPreferences.maxSalePrice.intValue()) {
                searchData.setSale_price(minPrice + "," + maxPrice);
            }
            // A maximum other than one of the three default ceilings counts as an applied filter.
            // Otherwise only a debug line is logged.
            if (maxPrice != null && !maxPrice.equals("500000") && !maxPrice.equals("100000000")
                    && !maxPrice.equals("100000")) {
                setFilterApplied();
            } else {
                CrashLogger.logDebug(TAG, TAG);
            }
            // Gender and room-type filters are rebuilt from empty on every search, so earlier
            // choices do not stay.
            AppController.getInstance().roomTypeFilter = "";
            AppController.getInstance().genderFilter = "";
            if (maleRadio.isChecked()) {
                AppController.getInstance().genderFilter = "MALE";
                searchData.setGender("MALE");
            } else if (femaleRadio.isChecked()) {
                AppController.getInstance().genderFilter = "FEMALE";
                searchData.setGender("FEMALE");
            } else if (bothGendersRadio.isChecked()) {
                AppController.getInstance().genderFilter = "BOTH";
                searchData.setGender("BOTH");
            }
            if (!TextUtils.isEmpty(AppController.getInstance().genderFilter)) {
                searchData.getSelectedFilterMap().put("PgFor", Boolean.TRUE);
            }
            if (AppController.getInstance().genderFilter.length() > 0) {
                setFilterApplied();
            }
            if (maleRadio.isChecked() || femaleRadio.isChecked() || bothGendersRadio.isChecked()) {
                if (AppController.getInstance().screenType == 203) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "type-home-pg");
                } else if (AppController.getInstance().screenType == 204) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "type-home-sharing");
                }
            }
            // The occupancy boxes append "SINGLE,", "DOUBLE,", "THREE," and "FOUR" (the last
            // without a comma). For example, single and four give "SINGLE,FOUR", while single and
            // double give "SINGLE,DOUBLE,".
            if (singleOccupancyCheck.isChecked()) {
                AppController.getInstance().roomTypeFilter = AppController.getInstance().roomTypeFilter + "SINGLE,";
            }
            if (doubleOccupancyCheck.isChecked()) {
                AppController.getInstance().roomTypeFilter = AppController.getInstance().roomTypeFilter + "DOUBLE,";
            }
            if (tripleOccupancyCheck.isChecked()) {
                AppController.getInstance().roomTypeFilter = AppController.getInstance().roomTypeFilter + "THREE,";
            }
            if (fourOccupancyCheck.isChecked()) {
                AppController.getInstance().roomTypeFilter = AppController.getInstance().roomTypeFilter + "FOUR";
            }
            if (!AppController.getInstance().roomTypeFilter.isEmpty()) {
                searchData.getSelectedFilterMap().put("RoomType", Boolean.TRUE);
            }
            if (maleFilterRadio.isChecked() || femaleFilterRadio.isChecked()) {
                searchData.getSelectedFilterMap().put("TenantType", Boolean.TRUE);
            }
            if (roomSharedCheck.isChecked() || roomSingleCheck.isChecked()) {
                searchData.getSelectedFilterMap().put("RoomType", Boolean.TRUE);
            }
            searchData.setPgRoomType(AppController.getInstance().roomTypeFilter);
            if (AppController.getInstance().roomTypeFilter.length() > 0) {
                setFilterApplied();
            }
            if (singleOccupancyCheck.isChecked() || doubleOccupancyCheck.isChecked() || tripleOccupancyCheck.isChecked()
                    || fourOccupancyCheck.isChecked()) {
                if (AppController.getInstance().screenType == 203) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "occupancy-home-pg");
                } else if (AppController.getInstance().screenType == 204) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "occupancy-home-sharing");
                }
            }
            // Travel time counts only while its row is visible, which requires a single
            // establishment. Otherwise it is cleared before being copied into searchData.
            if (travelTimeLayout.getVisibility() == View.VISIBLE) {
                if (travelTime15Radio.isChecked()) {
                    AppController.travelTime = "15";
                }
                if (travelTime30Radio.isChecked()) {
                    AppController.travelTime = "30";
                }
                if (travelTime45Radio.isChecked()) {
                    AppController.travelTime = "45";
                }
                if (travelTime60Radio.isChecked()) {
                    AppController.travelTime = "60";
                }
            } else {
                AppController.travelTime = "";
            }
            searchData.setTravelTime(AppController.travelTime);
            // Availability applies only to house rent with the section visible. The first checked
            // box wins, and with none checked the previous static value is kept.
            if (AppController.getInstance().screenType == 201 && availabilityLayout.getVisibility() == View.VISIBLE) {
                if (immediateCheck.isChecked()) {
                    AppController.availability = "immediate";
                } else if (within15Check.isChecked()) {
                    AppController.availability = "within_15_days";
                } else if (within30Check.isChecked()) {
                    AppController.availability = "within_30_days";
                } else if (afterThirtyCheck.isChecked()) {
                    AppController.availability = "after_30_days";
                }
                searchData.setAvailability(AppController.availability);
                if (immediateCheck.isChecked() || within15Check.isChecked() || within30Check.isChecked()
                        || afterThirtyCheck.isChecked()) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "availability-home-rent");
                }
            }
            // For buy, both statuses checked means no status filter (""), under construction alone
            // gives "-1" and ready alone gives "0".
            if (AppController.getInstance().screenType == 202 && propertyStatusLayout.getVisibility() == View.VISIBLE) {
                if (underConstructionCheck.isChecked() && readyCheck.isChecked()) {
                    AppController.propertyStatus = "";
                } else if (underConstructionCheck.isChecked()) {
                    AppController.propertyStatus = "-1";
                } else if (readyCheck.isChecked()) {
                    AppController.propertyStatus = "0";
                }
                searchData.setPropertyStatus(AppController.propertyStatus);
                if (underConstructionCheck.isChecked() || readyCheck.isChecked()) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "property-status-home-buy");
                }
            }
            // This event fires on any tab whenever an availability box is checked, whatever the
            // section's visibility.
            if (immediateCheck.isChecked() || afterThirtyCheck.isChecked() || within30Check.isChecked()
                    || within15Check.isChecked()) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "availability-home-rent");
            }
            // The widget states are saved before tracking and launching, so that restoreState can
            // reproduce this search later.
            saveFilterState();
            trackSearchClick();
            AppUtilities2.getInstance().sendLocalyticsEvent("PropertySearchClicked", trackingParams);
            // The status string for the builder-projects page: READY or UNDER_CONSTRUCTION when
            // exactly one box is checked, otherwise empty.
            String status;
            if (readyCheck != null && underConstructionCheck != null && readyCheck.isChecked()
                    && !underConstructionCheck.isChecked()) {
                status = "READY";
            } else if (readyCheck != null && underConstructionCheck != null && !readyCheck.isChecked()
                    && underConstructionCheck.isChecked()) {
                status = "UNDER_CONSTRUCTION";
            } else {
                status = "";
            }
            // With builder projects checked and no metro search, a hybrid web page is opened
            // instead of the listing screen. Its query carries the exclusivity flag, price range,
            // optional status, serialized search parameters, city key, source tag and unit types.
            // It opens only when the host activity is NBSearchPropertyActivity.
            if (builderProjectsCheck != null && builderProjectsCheck.isChecked() && !metroSelected) {
                String paramsToAdd = AppUtilities2.getInstance()
                        .addQueryParameter("https://www.propertyportal.example/new-projects?", "exclusiveProperty", "true")
                        + "&price=" + minPrice + "," + maxPrice;
                if (!TextUtils.isEmpty(status)) {
                    paramsToAdd = AppUtilities2.getInstance().addQueryParameter(paramsToAdd, "propertyStatus", status);
                }
                paramsToAdd = AppUtilities2.getInstance().addQueryParameter(paramsToAdd, "hybridActionBar", "false")
                        + "&searchParam=" + AppController.getInstance().searchParams;
                paramsToAdd = AppUtilities2.getInstance().addQueryParameter(paramsToAdd, "city",
                        AppPreferences.getSelectedCity().getKeyWithNullCheck());
                paramsToAdd = AppUtilities2.getInstance().addQueryParameter(paramsToAdd, "nbFr", "search_builder_list");
                if (!TextUtils.isEmpty(apartmentTypes)) {
                    paramsToAdd = paramsToAdd + "&type=" + apartmentTypes;
                }
                if (getActivity() instanceof NBSearchPropertyActivity) {
                    HybridGenericActivity.start(getActivity(), paramsToAdd);
                }
            } else {
                // The standard path opens the listing screen with request code 1001, with the same
                // metro extras and shared-element animation as the commercial launch.
                Intent intent = ListingIntentFactory.INSTANCE.buildNewListingIntent(getActivity(), searchData);
                if (hasMetro) {
                    intent.putExtra("shouldNavigateToMetroMap", true);
                    intent.putExtra("metro_map_station_data", LogDumper.serialize(MetroHelper.getMetroStations()));
                }
                int childCount = localityChipFlow.getChildCount();
                ActivityOptionsCompat options = null;
                Pair<View, String> sharedElement;
                if (childCount > 0) {
                    sharedElement = Pair.create(localityChipFlow.getChildAt(0), getString(2131953240));
                } else if (stationChipGroup != null && stationChipGroup.getChildCount() > 0) {
                    sharedElement = Pair.create(stationChipGroup.getChildAt(0), getString(2131953240));
                } else {
                    sharedElement = null;
                }
                if (sharedElement != null) {
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedElement);
                }
                if (options != null) {
                    getActivity().startActivityForResult(intent, 1001, options.toBundle());
                } else {
                    getActivity().startActivityForResult(intent, 1001);
                }
            }
            searchInput.setText("");
        } else if (metroSelected) {
            AppUtilities2.getInstance().showToastAtOffset("Please select metro stations", AppController.getInstance(), 112);
        } else {
            AppUtilities2.getInstance().showToastAtOffset("Please enter locality", getActivity(), 112);
        }
    }

    private void clearFilterApplied() {
        AppController app = AppController.getInstance();
        if (app != null) {
            app.filterApplied = false;
        }
    }

    /**
     * Marks that at least one filter differs from its default. Each search tap clears the mark
     * first through clearFilterApplied.
     */
    private void setFilterApplied() {
        AppController app = AppController.getInstance();
        if (app != null) {
            app.filterApplied = true;
        }
    }

    /**
     * Copies the commercial type checkboxes and availability radios into commercialPropertyMap.
     * Each checked item is stored under its own key, and unchecked ones are removed, so the map
     * holds only the current selection. Checking any type also sets filterApplied.
     */
    private void saveCommercialFilters() {
        for (int i = 0; i < commercialTypeFlow.getChildCount(); i++) {
            try {
                CheckBox view = (CheckBox) commercialTypeFlow.getChildAt(i);
                ConfigItem item = (ConfigItem) view.getTag();
                if (view.isChecked()) {
                    searchData.getCommercialPropertyMap().put(item.getKey(), item.getKey());
                    AppController.getInstance().filterApplied = true;
                } else {
                    searchData.getCommercialPropertyMap().remove(item.getKey());
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        // Each availability key is stored with itself as the value, so buildCommercialFilterString
        // can join the values directly.
        if (within7DaysRadio.isChecked()) {
            searchData.getCommercialPropertyMap().put("within_7_days", "within_7_days");
        } else {
            searchData.getCommercialPropertyMap().remove("within_7_days");
        }
        if (immediateRadio.isChecked()) {
            searchData.getCommercialPropertyMap().put("immediate", "immediate");
        } else {
            searchData.getCommercialPropertyMap().remove("immediate");
        }
        if (within30DaysRadio.isChecked()) {
            searchData.getCommercialPropertyMap().put("within_30_days", "within_30_days");
        } else {
            searchData.getCommercialPropertyMap().remove("within_30_days");
        }
        if (AppController.getInstance().screenType == 205) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "type-home-commercial_rent");
        } else if (AppController.getInstance().screenType == 206) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "type-home-commercial_buy");
        }
    }

    /**
     * Opens a tab and then a sub-type from an argument string. performClick goes through onClick,
     * which resets the filters and selects the tab. Checking the radio then fires its group
     * listener, which selects the sub-type. Each id is the radio bound in bindAllViews; for
     * example, "commercial_rent" checks commercialRentRadio. Unknown strings do nothing.
     */
    private void checkListingTab(String type) {
        switch (type) {
            case "commercial_rent":
                commercialTabLayout.performClick();
                commercialTypeGroup.check(2131366431);
                break;
            case "shared":
                rentTabLayout.performClick();
                rentTypeGroup.check(2131366440);
                break;
            case "pg":
                rentTabLayout.performClick();
                rentTypeGroup.check(2131366461);
                break;
            case "buy":
                buyTabLayout.performClick();
                buyTypeGroup.check(2131366424);
                break;
            case "plot":
                buyTabLayout.performClick();
                buyTypeGroup.check(2131366425);
                break;
            case "rent":
                rentTabLayout.performClick();
                rentTypeGroup.check(2131366443);
                break;
            case "commercial_buy":
                commercialTabLayout.performClick();
                commercialTypeGroup.check(2131366430);
                break;
            default:
                break;
        }
    }

    /**
     * If the client exists but is not connected, it connects and sets locationPending, and
     * onConnected calls this method again. Otherwise it goes straight to the permission and
     * location request, which does not use the client.
     */
    private void fetchCurrentLocation() {
        GoogleApiClient client = googleApiClient;
        if (client != null && !client.isConnected()) {
            googleApiClient.connect();
            locationPending = true;
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Refreshes the device's last known location for tracking. It needs googleApiClient, which
     * onActivityCreated builds before calling it. When the client is not connected, this only
     * starts the connection, and onConnected calls back here.
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            AppUtilities2.getInstance().trackScreenEvent(GoogleAnalyticsEventCategory.EC_LOCATION_TRACKING,
                    "getCurrentLocationForUserTracking", new HashMap<>());
            if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
                    AppUtilities2.getLocationPermission()) == PackageManager.PERMISSION_GRANTED) {
                // This runs only with the location permission granted. A failed task or a null
                // location leaves the current AppController coordinates unchanged. Device info is
                // sent only when the app does not require location.
                LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                lastLocation = task.isSuccessful() ? task.getResult() : null;
                                if (lastLocation != null) {
                                    AppController.getInstance().currentLatitude = lastLocation.getLatitude();
                                    AppController.getInstance().currentLongitude = lastLocation.getLongitude();
                                    if (!AppPreferences.isLocationRequired()) {
                                        AppUtilities2.getInstance().sendDeviceInfoToServer();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Publishes the current category's localities as the search target. Callers must ensure the
     * map is not empty, because iterator().next() throws on an empty map. The first entry in
     * insertion order supplies the coordinates, place id and search token.
     */
    private void buildSearchParams() {
        AppController.getInstance().searchParams = "";
        String location = "";
        Map<String, LocalityObjForSearch> map = localitiesForCategory();
        AppController.getInstance().setSelectedLocalities(new LinkedHashMap<>(map));
        LocalityObjForSearch firstLocality = map.values().iterator().next();
        // One locality uses its own text and shows its map. With more, the label is the shortened
        // first name plus the count of the others, so three localities give "X + 2", and the maps
        // are hidden.
        if (map.size() == 1) {
            location = firstLocality.getText();
            firstLocality.setShowMap(true);
            AppController.getInstance().hasMultipleLocalities = false;
        } else if (map.size() > 1) {
            location = AppUtilities2.shortenText(firstLocality.getText()) + " + " + (map.size() - 1);
            AppUtilities2.hideLocalityMaps(map);
            AppController.getInstance().hasMultipleLocalities = true;
        } else {
            AppController.getInstance().hasMultipleLocalities = false;
        }
        AppController.getInstance().latitude = firstLocality.getLatitude();
        AppController.getInstance().longitude = firstLocality.getLongitude();
        AppController.getInstance().placeId = firstLocality.getPlaceId();
        AppController.getInstance().searchToken = firstLocality.getSearchToken();
        AppController.getInstance().searchParams = AppUtilities2.serializeLocalityMap(map);
        AppController.getInstance().searchLocationNames = location;
        searchData.setLatitude(firstLocality.getLatitude());
        searchData.setLongitude(firstLocality.getLongitude());
        searchData.setPlaceId(firstLocality.getPlaceId());
        searchData.setSearchToken(firstLocality.getSearchToken());
        searchData.setSearchLocationNames(location);
        searchData.setSearchParams(AppController.getInstance().searchParams);
        // With stations selected and metro enabled, searchData's locality map is rebuilt from
        // MetroHelper for the selected city instead of using the typed localities.
        if (!MetroHelper.getMetroStations().isEmpty() && MetroHelper.isMetroEnabled()) {
            searchData.setLocalityMap(MetroHelper.buildLocalitySearchMap(AppPreferences.getSelectedCity()));
        } else {
            searchData.setLocalityMap(map);
        }
    }

    /**
     * Returns the map for the current category, creating an insertion-ordered one on first use.
     * Insertion order decides the first locality and the order of the chips. The plot screen type
     * has no category, so it uses the null key, which HashMap allows.
     */
    private Map<String, LocalityObjForSearch> localitiesForCategory() {
        if (localitiesByCategory.get(currentCategory()) == null) {
            localitiesByCategory.put(currentCategory(), new LinkedHashMap<>());
        }
        return localitiesByCategory.get(currentCategory());
    }

    private void applyLocationIcons() {
        if (localityToggleLabel != null && metroToggleLabel != null) {
            localityToggleLabel.setCompoundDrawablesWithIntrinsicBounds(2131232649, 0, 0, 0);
            metroToggleLabel.setCompoundDrawablesWithIntrinsicBounds(2131232686, 0, 0, 0);
        }
    }

    /**
     * Maps screenType to a category: the rent, PG and flatmate values share RESIDENT_RENT, buy has
     * RESIDENT_SALE and both commercial values share COMMERCIAL. Anything else, including plot,
     * gives null.
     */
    private SearchCategory currentCategory() {
        switch (AppController.getInstance().screenType) {
            case 201:
            case 203:
            case 204:
                return SearchCategory.RESIDENT_RENT;
            case 202:
                return SearchCategory.RESIDENT_SALE;
            case 205:
            case 206:
                return SearchCategory.COMMERCIAL;
            default:
                return null;
        }
    }

    /**
     * Selects the saved city in the spinner, or the first entry when the saved city is missing.
     * With useCityFromApi, a stored "city_name_from_api" present in the list takes priority. When
     * position 0 is chosen, that city is saved as selected. An empty list makes get(0) throw, and
     * the exception is logged.
     */
    private void selectCityFromPrefs(boolean useCityFromApi) {
        try {
            int spinnerPosition;
            if (AppPreferences.getSelectedCity() != null
                    && cityNames.indexOf(AppPreferences.getSelectedCity().getName()) >= 0) {
                spinnerPosition = cityNames.indexOf(AppPreferences.getSelectedCity().getName());
            } else {
                spinnerPosition = 0;
            }
            String cityName = AppPreferences.getString2("city_name_from_api", "");
            if (useCityFromApi && !TextUtils.isEmpty(cityName) && cityNames.contains(cityName)) {
                spinnerPosition = cityNames.indexOf(cityName);
            }
            citySpinner.setSelection(spinnerPosition);
            if (spinnerPosition == 0) {
                AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
                searchData.setSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Rebuilds the commercial type checkboxes for the product type, tagging each with its
     * ConfigItem so the save and build methods can read the key back. Earlier selections are lost
     * because the views are replaced.
     */
    private void loadCommercialTypes(PropertyItem.ProductType productType) {
        commercialTypeFlow.removeAllViews();
        for (ConfigItem item : AppPreferences.getPropertyTypes(productType).toEntryList()) {
            CheckBox view = (CheckBox) LayoutInflater.from(getActivity()).inflate(2131559495, commercialTypeFlow, false);
            view.setText(item.getLabel());
            view.setTag(item);
            commercialTypeFlow.addView(view);
        }
    }

    /**
     * Opens the local database only for this single read and closes it again.
     */
    private RecentSearchItem loadLastSearchItem() {
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openReadDatabase();
        RecentSearchItem lastRecentSearch = localDatabase.getLastRecentSearch();
        localDatabase.closeDatabase();
        return lastRecentSearch;
    }

    /**
     * Shows the locality/metro toggle when the selected city supports metro, and styles the search
     * box to match. In metro-argument mode it does nothing. While firstLoad is true it also drops
     * any stations and returns to locality mode. It always sets firstLoad back to true, so one
     * false value skips the clearing exactly once.
     */
    private void updateMetroBanner(View view) {
        if (isMetroMode) {
            return;
        }
        if (MetroHelper.isCityMetroSupported()) {
            view.setVisibility(View.VISIBLE);
            styleSearchBox(true);
        } else {
            styleSearchBox(false);
            view.setVisibility(View.GONE);
        }
        if (firstLoad) {
            MetroHelper.clearMetroStations();
            stationChipGroup.removeAllViews();
            showLocalitySearchMode();
        }
        firstLoad = true;
    }

    /**
     * Asks before switching modes, because switching clears the other mode's selection. The
     * listener is set after show and applies the switch only when the user confirms.
     */
    private void showMetroDialog(boolean toMetro) {
        SearchSwitchBottomSheet bottomSheet = SearchSwitchBottomSheet.createInstance(toMetro);
        bottomSheet.show(getActivity().getSupportFragmentManager(), "");
        bottomSheet.setAskSearchListener(() -> onMetroDialogResult(toMetro));
    }

    /**
     * The metro style adds a background, margins and padding to the search box. The plain style
     * removes them and widens the outer margins. The call is skipped before the box is bound.
     */
    private void styleSearchBox(boolean metroEnabled) {
        if (searchBoxLayout == null) {
            return;
        }
        if (metroEnabled && MetroHelper.isCityMetroSupported()) {
            searchBoxLayout.setBackground(ContextCompat.getDrawable(AppController.getInstance(), 2131233222));
            ViewUtilsKt.setMargins(searchBoxLayout, 10, 0, 10, 0);
            ViewUtilsKt.setPadding(searchBoxLayout, 0, 5, 0, 7);
            ViewUtilsKt.setMargins(searchBarContainer, 5, 10, 5, 0);
        } else {
            searchBoxLayout.setBackground(null);
            ViewUtilsKt.resetMargins(searchBoxLayout);
            ViewUtilsKt.resetPadding(searchBoxLayout);
            ViewUtilsKt.setMargins(searchBarContainer, 10, 10, 10, 0);
        }
    }

    private void setAvailabilityVisible(boolean visible) {
        if (visible) {
            availabilityLayout.setVisibility(View.VISIBLE);
        } else {
            availabilityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every interactive view. It must run after bindAllViews, since it uses those views, and
     * onActivityCreated calls it after onCreateView. It also creates the nearby adapter that other
     * methods use.
     */
    private void bindListeners() {
        rentTabLayout.setOnClickListener(this);
        buyTabLayout.setOnClickListener(this);
        commercialTabLayout.setOnClickListener(this);
        // The nearby checkbox sets a global flag and searchData together. reloadFilters reads the
        // flag to restore the checkbox.
        nearbyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppController.getInstance().showNearbyFromFilter = true;
                    searchData.setShowNearByPropertiesFromFilter(true);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                            "Nearby-places-list-" + AppUtilities2.getListingCategory());
                } else {
                    AppController.getInstance().showNearbyFromFilter = false;
                    searchData.setShowNearByPropertiesFromFilter(false);
                }
            }
        });
        rentRangeRow.setOnClickListener(this);
        flatmateRangeRow.setOnClickListener(this);
        currentLocationButton.setOnClickListener(this);
        priceSeekBar.setOnRangeSeekBarChangeListener(this);
        secondarySeekBar.setOnRangeSeekBarChangeListener(this);
        commercialSeekBar.setOnRangeSeekBarChangeListener(this);
        clearSearchIcon.setOnClickListener(this);
        // A city change records the previous city as "lastSearchCity" when a recent search exists,
        // saves the new city in preferences and searchData, drops every selected locality and
        // re-evaluates the metro toggle.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                recentSearchMode = true;
                citySpinner.setSelection(position);
                CrashLogger.logVerbose(TAG, "selected spinner item: " + position);
                AppPreferences.getString2("city_name_from_api", "");
                RecentSearchItem item = loadLastSearchItem();
                if (item != null && item.getCity() != null) {
                    AppPreferences.putString2("lastSearchCity", AppPreferences.getSelectedCity().name);
                }
                AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(citySpinner.getSelectedItem().toString()));
                searchData.setSelectedCity(AppPreferences.getSupportedCityByName(citySpinner.getSelectedItem().toString()));
                clearAllLocalities();
                updateMetroBanner(metroLocalitySwitchView);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // In metro mode a tap opens the station picker with request code 11. When typing is
        // allowed, more than one character shows autocomplete and otherwise recent searches. When
        // three localities block typing, a toast is shown instead.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (metroSelected) {
                    AppUtilities2.getInstance().hideKeyboard(getActivity());
                    startActivityForResult(new Intent(getActivity(), MetroSearchActivity.class), 11);
                    MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                            GoogleAnalyticsEventAction.EA_METRO_SEARCHBAR_CLICK);
                } else if (view.isFocusable() && view.isFocusableInTouchMode()) {
                    searchInput.setEnabled(true);
                    String category = GoogleAnalyticsEventCategory.EC_LOCALITY;
                    AppUtilities2.getInstance().trackEvent(category, "search-bar-home");
                    AppUtilities2.getInstance().trackEvent(category, "select-search-list-" + AppUtilities2.getListingCategory());
                    resetInteraction();
                    if (searchInput.getText().toString().trim().length() > 1) {
                        setLocalityAdapter();
                    } else {
                        showRecentSearches();
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(2131953270),
                            getActivity().getApplicationContext(), 112);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            // A non-empty text shows the clear icon in place of the location button. Text written
            // by picking a dropdown entry does not restart autocomplete.
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (sequence.length() != 0) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                    currentLocationButton.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchIcon.setVisibility(View.GONE);
                    currentLocationButton.setVisibility(View.VISIBLE);
                }
                if (searchInput.isPerformingCompletion()) {
                    CrashLogger.logVerbose(TAG, "stopping auto complete");
                    return;
                }
                CrashLogger.logVerbose(TAG, "calling auto complete");
                // Typing at least two characters while recent searches are shown switches to the
                // autocomplete adapter.
                if (recentSearchMode && sequence.length() > 1) {
                    setLocalityAdapter();
                }
            }
        });
        // Maps the checked radio's label to a travel time by substring. For example, a label
        // containing "30" gives "30". The checks run in the order 15, 30, 45, 60, and the first
        // match wins.
        travelTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) rootView.findViewById(checkedId);
                resetInteraction();
                if (button.getText().toString().contains("15")) {
                    AppController.travelTime = "15";
                } else if (button.getText().toString().contains("30")) {
                    AppController.travelTime = "30";
                } else if (button.getText().toString().contains("45")) {
                    AppController.travelTime = "45";
                } else if (button.getText().toString().contains("60")) {
                    AppController.travelTime = "60";
                }
                AppUtilities2.getInstance().trackEventFull(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                        "Travel_Time_", AppController.travelTime, new HashMap<>(), new HashMap<>(), "");
            }
        });
        // A "Full flat" label, ignoring case, shows the rent range and hides the flatmate
        // controls, but only on the rent and buy screen types. Any other label shows the flatmate
        // range and tenant filter and sets the code to shared.
        flatTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) rootView.findViewById(checkedId);
                resetInteraction();
                if (button.getText().toString().equalsIgnoreCase("Full flat")) {
                    if (AppController.getInstance().screenType == 201 || AppController.getInstance().screenType == 202) {
                        flatmateRangeRow.setVisibility(View.GONE);
                        flatmateRangeTitle.setVisibility(View.GONE);
                        flatmateRangeSubtitle.setVisibility(View.GONE);
                        rentRangeRow.setVisibility(View.VISIBLE);
                        rentRangeTitle.setVisibility(View.VISIBLE);
                        tenantFilterGroup.setVisibility(View.GONE);
                        propertyTypeCode = "0";
                    }
                } else {
                    flatmateRangeRow.setVisibility(View.VISIBLE);
                    flatmateRangeTitle.setVisibility(View.VISIBLE);
                    flatmateRangeSubtitle.setVisibility(View.VISIBLE);
                    rentRangeRow.setVisibility(View.GONE);
                    rentRangeTitle.setVisibility(View.GONE);
                    tenantFilterGroup.setVisibility(View.VISIBLE);
                    propertyTypeCode = "1";
                }
            }
        });
        tenantFilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                resetInteraction();
            }
        });
        commercialTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
                Integer zero = 0;
                // Commercial rent sets screenType before applyPriceRangeForType reads it. The map
                // then holds only a "rent" range. The buy branch below sets screenType after
                // configuring the bar but before applyPriceRangeForType, and keeps only "price".
                if (checkedId == 2131366431) {
                    AppController.getInstance().screenType = 205;
                    AppController.getInstance().listingType = 205;
                    Integer max = AppPreferences.maxCommercialRent;
                    commercialSeekBar.setAbsoluteRange(zero, max);
                    commercialSeekBar.setSelectedMinValue(zero);
                    commercialSeekBar.setSelectedMaxValue(max);
                    searchData.getCommercialPropertyMap().put("rent", "0,10000000");
                    searchData.getCommercialPropertyMap().remove("price");
                    commercialRangeLabel.setText("Rent Range: " + getString(2131951666) + " "
                            + format.format(Integer.parseInt("0")) + "   to   " + getString(2131951666) + " "
                            + format.format(Integer.parseInt("10000000")));
                    applyPriceRangeForType();
                    loadCommercialTypes(PropertyItem.ProductType.COMMERCIAL_RENT);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                            "toggle-home-commercial_rent");
                } else if (checkedId == 2131366430) {
                    Integer max = AppPreferences.maxCommercialBuy;
                    commercialSeekBar.setAbsoluteRange(zero, max);
                    commercialSeekBar.setSelectedMinValue(zero);
                    commercialSeekBar.setSelectedMaxValue(max);
                    commercialRangeLabel.setText("Price Range: " + getString(2131951666) + " "
                            + format.format(Integer.parseInt("0")) + "   to   " + getString(2131951666) + " "
                            + format.format(Integer.parseInt("1000000000")));
                    searchData.getCommercialPropertyMap().put("price", "0,100000000");
                    searchData.getCommercialPropertyMap().remove("rent");
                    AppController.getInstance().screenType = 206;
                    AppController.getInstance().listingType = 206;
                    applyPriceRangeForType();
                    loadCommercialTypes(PropertyItem.ProductType.COMMERCIAL_BUY);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                            "toggle-home-commercial_buy");
                }
            }
        });
        searchButton.setOnClickListener(this);
        // Each rent sub-type radio goes to its tab method. The ids are those bound to
        // sharedTypeRadio, rentTypeRadio and pgTypeRadio.
        rentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == 2131366440) {
                    selectFlatmateTab();
                } else if (checkedId == 2131366443) {
                    selectHouseRentTab(false);
                } else if (checkedId == 2131366461) {
                    selectPgTab();
                }
            }
        });
        buyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two ids are those bound to buyTypeRadio and plotTypeRadio.
                switch (checkedId) {
                    case 2131366424:
                        selectBuyTab();
                        break;
                    case 2131366425:
                        selectPlotTab();
                        break;
                    default:
                        break;
                }
            }
        });
        // All four availability boxes share one listener so that at most one of them stays
        // checked.
        immediateCheck.setOnCheckedChangeListener(filterCheckListener);
        within15Check.setOnCheckedChangeListener(filterCheckListener);
        within30Check.setOnCheckedChangeListener(filterCheckListener);
        afterThirtyCheck.setOnCheckedChangeListener(filterCheckListener);
        // Horizontal strip of nearby suggestions. A tap goes to onNearbyClicked, which reads the
        // JSON from the item view's tag.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        nearbyRecycler.setLayoutManager(manager);
        manager.setInitialPrefetchItemCount(3);
        nearbyAdapter = new TextListAdapter(getActivity(), "near_by");
        nearbyAdapter.setItemClickListener((view, position) -> onNearbyClicked(view, position));
        nearbyRecycler.setAdapter(nearbyAdapter);
    }

    /**
     * The two toggle halves switch between locality and metro search, asking for confirmation when
     * a selection would be lost.
     */
    private void bindBannerClicks() {
        localityToggle.setOnClickListener(view -> onLocalityToggle(view));
        metroToggle.setOnClickListener(view -> onMetroToggle(view));
    }

    /**
     * Switches to metro search. rebuildLocalityChips runs first and then the current category's
     * localities and chips are cleared, so that typed localities and stations are never both
     * selected. metroSelected makes the next tap on the search input open the station picker.
     */
    private void showMetroSearchMode() {
        rebuildLocalityChips();
        metroToggle.setBackgroundResource(2131231492);
        metroToggleLabel.setTextColor(ContextCompat.getColor(AppController.getInstance(), 2131099887));
        metroToggleLabel.getCompoundDrawables()[0].setTint(ContextCompat.getColor(AppController.getInstance(), 2131099887));
        searchInput.setHint(getString(2131952540));
        localityToggle.setBackgroundResource(2131231472);
        localityToggleLabel.setTextColor(ContextCompat.getColor(AppController.getInstance(), 2131099886));
        localityToggleLabel.getCompoundDrawables()[0].setTint(ContextCompat.getColor(AppController.getInstance(), 2131099886));
        localityOnlyDivider.setVisibility(View.GONE);
        localityExtrasFrame.setVisibility(View.GONE);
        localitiesForCategory().clear();
        localityChipFlow.removeAllViews();
        metroSelected = true;
        // 200 ms later, on the current thread's looper, the suggestions are cleared and the input
        // is made non-focusable, undoing the focusable state that rebuildLocalityChips set. The
        // keyboard is hidden only while the fragment is still added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearNearbySuggestions();
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(false);
                if (isAdded()) {
                    AppUtilities2.getInstance().hideKeyboard(getActivity());
                }
            }
        }, 200L);
    }

    /**
     * Reads the isMetro argument before updateMetroBanner, which skips its work in metro mode. It
     * then binds the toggle views.
     */
    private void readArgumentsAndBind(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isMetroMode = arguments.getBoolean("isMetro", false);
        }
        metroLocalitySwitchView = view.findViewById(2131368969);
        searchBarContainer = (RelativeLayout) view.findViewById(2131367009);
        localityToggleLabel = (TextView) view.findViewById(2131368104);
        metroToggleLabel = (TextView) view.findViewById(2131368211);
        localityToggle = (RelativeLayout) view.findViewById(2131366769);
        metroToggle = (RelativeLayout) view.findViewById(2131366782);
        stationChipGroup = (ChipGroup) view.findViewById(2131362798);
        applyLocationIcons();
        updateMetroBanner(metroLocalitySwitchView);
    }

    /**
     * Decides whether this search uses metro stations, with side effects. With no station chips it
     * clears the stations and returns false. If the city does not allow metro, it shows a toast
     * and clears both the stations and the chips. If the helper list is empty it clears the chips.
     * Otherwise it replaces every category's localities with one map built from the stations and
     * returns true.
     */
    private boolean hasMetroStations() {
        if (stationChipGroup != null && stationChipGroup.getChildCount() != 0) {
            if (!MetroHelper.getMetroStations().isEmpty() && !MetroHelper.isMetroEnabled()) {
                AppUtilities2.getInstance().showToastAtOffset("Metro search is not enabled for this city",
                        AppController.getInstance(), 112);
                stationChipGroup.removeAllViews();
                MetroHelper.clearMetroStations();
                return false;
            }
            if (MetroHelper.getMetroStations().isEmpty()) {
                stationChipGroup.removeAllViews();
                return false;
            }
            if (localitiesByCategory != null) {
                localitiesByCategory.clear();
                HashMap<String, LocalityObjForSearch> localities =
                        new HashMap<>(MetroHelper.buildLocalitySearchMap(AppPreferences.getSelectedCity()));
                localitiesByCategory.put(currentCategory(), localities);
                return true;
            }
            return false;
        }
        MetroHelper.clearMetroStations();
        return false;
    }

    /**
     * Binds every view from the inflated layout and sets the starting state of the form. The
     * initial tab comes from screenType. The connectivity receiver is registered here and
     * unregistered in onDestroy.
     */
    private void bindAllViews(View view) {
        localityOnlyDivider = view.findViewById(2131368950);
        localityExtrasFrame = (FrameLayout) view.findViewById(2131362530);
        commercialBuyRadio = (AppCompatRadioButton) view.findViewById(2131366430);
        commercialRentRadio = (AppCompatRadioButton) view.findViewById(2131366431);
        pgTypeRadio = (AppCompatRadioButton) view.findViewById(2131366461);
        sharedTypeRadio = (AppCompatRadioButton) view.findViewById(2131366440);
        rentTypeRadio = (AppCompatRadioButton) view.findViewById(2131366443);
        plotTypeRadio = (AppCompatRadioButton) view.findViewById(2131366425);
        buyTypeRadio = (AppCompatRadioButton) view.findViewById(2131366424);
        // A travel time left over from an earlier search is cleared when the view is created.
        AppController.travelTime = "";
        nearbyLayout = (LinearLayout) view.findViewById(2131365521);
        nearbyCheck = (CheckBox) view.findViewById(2131365522);
        occupancyLayout = (LinearLayout) view.findViewById(2131366270);
        travelTimeLayout = (LinearLayout) view.findViewById(2131367932);
        travelTime15Radio = (RadioButton) view.findViewById(2131363568);
        travelTime30Radio = (RadioButton) view.findViewById(2131367714);
        travelTime45Radio = (RadioButton) view.findViewById(2131363784);
        travelTime60Radio = (RadioButton) view.findViewById(2131367162);
        rentTabLayout = (LinearLayout) view.findViewById(2131366623);
        buyTabLayout = (LinearLayout) view.findViewById(2131362532);
        commercialTabLayout = (LinearLayout) view.findViewById(2131362918);
        rentTabUnderline = view.findViewById(2131366624);
        buyTabUnderline = view.findViewById(2131362533);
        commercialTabUnderline = view.findViewById(2131362919);
        rentTabLabel = (TextView) view.findViewById(2131366625);
        buyTabLabel = (TextView) view.findViewById(2131362534);
        commercialTabLabel = (TextView) view.findViewById(2131362920);
        rentBuyFilterLayout = (LinearLayout) view.findViewById(2131365208);
        pgFilterLayout = (LinearLayout) view.findViewById(2131365207);
        availabilityLayout = (LinearLayout) view.findViewById(2131364939);
        buyDetailsLayout = (LinearLayout) view.findViewById(2131365071);
        builderProjectsCheck = (CheckBox) view.findViewById(2131362714);
        if (AppController.getInstance().screenType == 203) {
            pgFilterLayout.setVisibility(View.VISIBLE);
            rentBuyFilterLayout.setVisibility(View.GONE);
        } else {
            pgFilterLayout.setVisibility(View.GONE);
            rentBuyFilterLayout.setVisibility(View.VISIBLE);
        }
        travelTimeGroup = (RadioGroup) view.findViewById(2131367934);
        genderGroup = (RadioGroup) view.findViewById(2131365923);
        singleOccupancyCheck = (CheckBox) view.findViewById(2131367155);
        doubleOccupancyCheck = (CheckBox) view.findViewById(2131363198);
        tripleOccupancyCheck = (CheckBox) view.findViewById(2131367939);
        fourOccupancyCheck = (CheckBox) view.findViewById(2131363777);
        maleRadio = (RadioButton) view.findViewById(2131365228);
        femaleRadio = (RadioButton) view.findViewById(2131363565);
        bothGendersRadio = (RadioButton) view.findViewById(2131362348);
        immediateCheck = (CheckBox) view.findViewById(2131364438);
        within15Check = (CheckBox) view.findViewById(2131369119);
        within30Check = (CheckBox) view.findViewById(2131369116);
        afterThirtyCheck = (CheckBox) view.findViewById(2131362024);
        within7DaysRadio = (RadioButton) view.findViewById(2131362785);
        immediateRadio = (RadioButton) view.findViewById(2131362774);
        within30DaysRadio = (RadioButton) view.findViewById(2131362786);
        currentLocationButton = (Button) view.findViewById(2131365411);
        rentRangeLabel = (TextView) view.findViewById(2131366639);
        secondaryRangeLabel = (TextView) view.findViewById(2131366641);
        commercialRangeLabel = (TextView) view.findViewById(2131366640);
        searchInput = (AutoCompleteTextViewWithRecentSearch) view.findViewById(2131365138);
        searchBoxLayout = (LinearLayout) view.findViewById(2131365324);
        searchInput.setInputType(524432);
        // The dropdown is as wide as the screen.
        searchInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        searchInput.setText("");
        searchInput.setLoadingIndicator((ProgressBar) view.findViewById(2131365125));
        // The input starts in autocomplete mode.
        setLocalityAdapter();
        searchInput.setTextColor(getResources().getColor(2131100034));
        searchInput.setOnItemClickListener(this);
        priceSeekBar = (RangeSeekBar) view.findViewById(2131367019);
        secondarySeekBar = (RangeSeekBar) view.findViewById(2131367021);
        commercialSeekBar = (RangeSeekBar) view.findViewById(2131367020);
        nearbyRecycler = (RecyclerView) view.findViewById(2131366498);
        searchCardLayout = (ConstraintLayout) view.findViewById(2131365017);
        // All three bars share this searchData object. resetFilters attaches them again whenever
        // it replaces the object.
        priceSeekBar.setPropertySearchData(searchData);
        secondarySeekBar.setPropertySearchData(searchData);
        commercialSeekBar.setPropertySearchData(searchData);
        clearSearchIcon = (ImageView) view.findViewById(2131363023);
        citySpinner = (Spinner) view.findViewById(2131367268);
        // The adapter is backed directly by cityNames. The tab methods change that list in place
        // and then call notifyDataSetChanged.
        cityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        flatTypeGroup = (RadioGroup) view.findViewById(2131366264);
        tenantFilterGroup = (RadioGroup) view.findViewById(2131363619);
        flatmateRangeRow = (RelativeLayout) view.findViewById(2131366898);
        rentRangeRow = (RelativeLayout) view.findViewById(2131367008);
        rentRangeTitle = (TextView) view.findViewById(2131365498);
        flatmateRangeTitle = (TextView) view.findViewById(2131365500);
        flatmateRangeSubtitle = (TextView) view.findViewById(2131365501);
        maleFilterRadio = (RadioButton) view.findViewById(2131363603);
        femaleFilterRadio = (RadioButton) view.findViewById(2131363589);
        fullPropertyRadio = (RadioButton) view.findViewById(2131367017);
        sharedPropertyRadio = (RadioButton) view.findViewById(2131367018);
        roomSharedCheck = (CheckBox) view.findViewById(2131367022);
        roomSingleCheck = (CheckBox) view.findViewById(2131367023);
        bhk1Check = (CheckBox) view.findViewById(2131362327);
        bhk2Check = (CheckBox) view.findViewById(2131362329);
        bhk3Check = (CheckBox) view.findViewById(2131362328);
        bhk4Check = (CheckBox) view.findViewById(2131362326);
        bhk4PlusCheck = (CheckBox) view.findViewById(2131366094);
        rk1Check = (CheckBox) view.findViewById(2131366906);
        searchButton = (TextView) view.findViewById(2131367016);
        bannerContainer = (RelativeLayout) view.findViewById(2131364685);
        commercialTypeLayout = (LinearLayout) view.findViewById(2131364958);
        commercialTypeGroup = (RadioGroup) view.findViewById(2131366717);
        pgOptionRadio = (RadioButton) view.findViewById(2131366461);
        rentFiltersLayout = (LinearLayout) view.findViewById(2131365057);
        plotDetailsLayout = (LinearLayout) view.findViewById(2131364950);
        rentTypeGroup = (RadioGroup) view.findViewById(2131366723);
        buyTypeGroup = (RadioGroup) view.findViewById(2131366714);
        localityChipFlow = (FlowLayout) view.findViewById(2131363712);
        propertyStatusLayout = (LinearLayout) view.findViewById(2131365051);
        readyStatusLayout = (LinearLayout) view.findViewById(2131363609);
        underConstructionCheck = (CheckBox) view.findViewById(2131363623);
        readyCheck = (CheckBox) view.findViewById(2131363611);
        commercialTypeFlow = (FlowLayout) view.findViewById(2131363693);
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.setListener(this);
        if (getActivity() != null) {
            // From API 33 the flags overload of registerReceiver is used. Earlier versions use the
            // plain call.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(connectivityReceiver,
                        new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), 4);
            } else {
                getActivity().registerReceiver(connectivityReceiver,
                        new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
        layoutInflater = getLayoutInflater();
        // The no-network banner is inflated but not attached. showNoInternetToast adds it and
        // hideNoInternetToast removes it.
        noNetworkBanner = (RelativeLayout) layoutInflater.inflate(2131558685, bannerContainer, false);
        noNetworkBanner.setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtilities2.getInstance().dpToPx(40)));
        noNetworkBanner.setGravity(1);
        TextView bannerTextView = (TextView) noNetworkBanner.findViewById(2131367570);
        bannerTextView.setText(getString(2131952748));
        bannerTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf"));
        if (AppController.getInstance().isPgEnabled) {
            pgOptionRadio.setVisibility(View.VISIBLE);
        } else {
            pgOptionRadio.setVisibility(View.GONE);
        }
        // Selects the tab, sub-type radio and page-open event that match the screenType the
        // fragment was opened with. Both commercial values open the commercial tab.
        if (AppController.getInstance().screenType == 202) {
            selectBuyTab();
            highlightListingTab("BUY");
            buyTypeRadio.setChecked(true);
            AppUtilities2.getInstance().trackScreenEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Search-Buy", new HashMap<>());
        } else if (AppController.getInstance().screenType == 207) {
            selectPlotTab();
            highlightListingTab("BUY");
            plotTypeRadio.setChecked(true);
            AppUtilities2.getInstance().trackScreenEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Search-Plot", new HashMap<>());
        } else if (AppController.getInstance().screenType == 201) {
            selectHouseRentTab(true);
            highlightListingTab("RENT");
            rentTypeRadio.setChecked(true);
            AppUtilities2.getInstance().trackScreenEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Search-Rent", new HashMap<>());
        } else if (AppController.getInstance().screenType == 203) {
            selectPgTab();
            pgTypeRadio.setChecked(true);
            highlightListingTab("RENT");
            AppUtilities2.getInstance().trackScreenEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Search-PG", new HashMap<>());
        } else if (AppController.getInstance().screenType == 204) {
            selectFlatmateTab();
            highlightListingTab("RENT");
            sharedTypeRadio.setChecked(true);
            AppUtilities2.getInstance().trackScreenEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Search-Flatmate", new HashMap<>());
        } else if (AppController.getInstance().screenType == 205 || AppController.getInstance().screenType == 206) {
            selectCommercialTab();
        }
        // Commercial rent types are loaded up front, so the type section is filled before the
        // commercial toggle is first used.
        loadCommercialTypes(PropertyItem.ProductType.COMMERCIAL_RENT);
        footerBanner = (RelativeLayout) layoutInflater.inflate(2131558686, bannerContainer, false);
        footerBanner.setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtilities2.getInstance().dpToPx(40)));
        footerBanner.setGravity(1);
        readArgumentsAndBind(view);
        bindBannerClicks();
    }

    /**
     * Checks the locality's coordinates against the selected city's origin bounds with
     * LatLngBounds.contains. addLocality rejects points outside them.
     */
    private boolean isWithinCity(LocalityObjForSearch locality) {
        boolean result = AppPreferences.getSelectedCity().getOriginBounds()
                .contains(new LatLng(locality.getLatitude(), locality.getLongitude()));
        CrashLogger.logVerbose(TAG,
                "input lat: " + locality.getLatitude() + " lng: " + locality.getLongitude() + " result: " + result);
        return result;
    }

    /**
     * Adds a tapped nearby suggestion as a locality. The item's tag holds the suggestion JSON with
     * "name" and "place_id". The suggestion is removed from both parallel lists by name and then
     * goes through selectPrediction like an autocomplete pick.
     */
    private void onNearbyClicked(View view, int position) {
        try {
            JSONObject nearby = (JSONObject) view.getTag();
            Map<String, String> params = new HashMap<>();
            List<LocalityObjForSearch> localities = new ArrayList<>();
            for (LocalityObjForSearch locality : localitiesForCategory().values()) {
                localities.add(locality);
            }
            // Only the first two current localities are reported, as primary_locality_1 and
            // primary_locality_2.
            for (int i = 0; i < localities.size(); i++) {
                if (i == 0) {
                    params.put("primary_locality_1", localities.get(i).getText());
                } else if (i == 1) {
                    params.put("primary_locality_2", localities.get(i).getText());
                }
            }
            params.put("nearby_locality", nearby.getString("name"));
            int existing = nearbyNames.indexOf(nearby.getString("name"));
            if (existing != -1) {
                nearbyNames.remove(existing);
                nearbyJson.remove(existing);
            }
            nearbyAdapter.setItems(nearbyNames, nearbyJson);
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_LOCALITY,
                    "Nearby-home-" + AppUtilities2.getListingType(), new HashMap<>(), params);
            NBAutoCompletePrediction prediction = new NBAutoCompletePrediction();
            prediction.setFullText(nearby.getString("name"));
            prediction.setPrimaryText(nearby.getString("name"));
            prediction.setPlaceId(nearby.getString("place_id"));
            prediction.setCity(AppPreferences.getSelectedCity().name);
            // Recording the id marks this chip as nearby-sourced, so removing it later logs a
            // nearby removal.
            nearbyPlaceIds.add(prediction.getPlaceId());
            selectPrediction(prediction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switching to locality mode clears the stations, so the user is asked to confirm first when
     * stations are selected.
     */
    private void onLocalityToggle(View view) {
        MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                GoogleAnalyticsEventAction.EA_LOCALITY_TO_TOGGLE);
        if (MetroHelper.getMetroStations().isEmpty()) {
            showLocalitySearchMode();
        } else {
            showMetroDialog(false);
        }
    }

    /**
     * Switching to metro mode clears the locality chips, so the user is asked to confirm first
     * when any exist.
     */
    private void onMetroToggle(View view) {
        MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                GoogleAnalyticsEventAction.EA_METRO_TO_TOGGLE);
        if (localityChipFlow.getChildCount() == 0) {
            showMetroSearchMode();
        } else {
            showMetroDialog(true);
        }
    }

    private void onMetroDialogResult(boolean toMetro) {
        if (toMetro) {
            showMetroSearchMode();
        } else {
            showLocalitySearchMode();
        }
    }

    // Travel time only applies when a single establishment is selected.
    private void updateTravelTimeVisibility() {
        Map<String, LocalityObjForSearch> map = localitiesForCategory();
        // isEstablishment is filled asynchronously by fetchEstablishmentType, which calls this
        // method again once the type is known. With two or more localities the row stays hidden.
        if (map != null && map.size() == 1 && map.values().iterator().next().isEstablishment()) {
            travelTimeLayout.setVisibility(View.VISIBLE);
        } else {
            travelTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the fragment without arguments, so the isMetro, city, propertyType, locationKey and
     * selectedStations paths stay inactive unless a caller supplies a bundle.
     */
    public static SearchFilterFragment newInstance() {
        return new SearchFilterFragment();
    }

    /**
     * Restores whichever buy sub-type is checked, with plot as the fallback.
     */
    private void selectBuyOrPlotTab() {
        highlightListingTab("BUY");
        if (buyTypeRadio.isChecked()) {
            selectBuyTab();
        } else {
            selectPlotTab();
        }
    }

    /**
     * Called for every click the fragment receives. It acts only on a Chip or an
     * AppCompatImageView. The clear chip, found by its tag, drops all stations and all localities.
     * Any other chip's tag is the station's place id.
     */
    private void onStationChipClicked(View view) {
        if (view instanceof Chip) {
            Chip chip = (Chip) view;
            if (chip.getTag() == "clear") {
                MetroHelper.clearMetroStations();
                stationChipGroup.removeAllViews();
                localitiesByCategory.clear();
            } else {
                // Removing the last station also clears the locality map, which hasMetroStations
                // filled from the stations.
                if (MetroHelper.getMetroStations().size() == 1) {
                    if (chip.getTag() != null) {
                        MetroHelper.removeStationByPlaceId(chip.getTag().toString());
                    }
                    stationChipGroup.removeAllViews();
                    localitiesByCategory.clear();
                } else {
                    if (chip.getTag() != null) {
                        MetroHelper.removeStationByPlaceId(chip.getTag().toString());
                    }
                    stationChipGroup.removeView(view);
                }
                // A truncated group is rebuilt with the chip limit and a full group without it, so
                // the "more" chip behaves the same as before the removal.
                if (stationsMode) {
                    refreshMetroChips(MetroHelper.getMetroStations());
                } else {
                    rebuildMetroChips(MetroHelper.getMetroStations());
                }
            }
        } else if (view instanceof AppCompatImageView) {
            RelativeLayout parent = (RelativeLayout) view.getParent().getParent();
            View stationView = stationChipGroup.findViewWithTag(parent.getTag());
            stationChipGroup.removeView(stationView);
            if (parent.getTag() != null) {
                MetroHelper.removeStationByPlaceId(parent.getTag().toString());
            }
            if (stationsMode) {
                refreshMetroChips(MetroHelper.getMetroStations());
            } else {
                rebuildMetroChips(MetroHelper.getMetroStations());
            }
        }
    }

    /**
     * Requests permission (request code 1) when it is missing. Otherwise it fetches a location and
     * adds it as a near-me chip. Android 13 and later request the list from AppUtilities.
     */
    void requestLocationPermission() {
        try {
            if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
                    AppUtilities2.getLocationPermission()) != PackageManager.PERMISSION_GRANTED) {
                AppUtilities permissionUtils = AppUtilities.INSTANCE;
                if (permissionUtils.isAndroid13Plus()) {
                    ActivityCompat.requestPermissions(getActivity(), permissionUtils.getLocationPermissions(), 1);
                } else {
                    String[] permissions = {AppUtilities2.getLocationPermission()};
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                }
            } else {
                // With the permission granted, a fresh location is requested. Success adds a
                // near-me chip, and failure and timeout each show their own toast.
                LocationHelper.getLocation(getActivity(), true, new LocationHelper.LocationCallback() {
                    @Override
                    public void onFailure() {
                        AppUtilities2.getInstance().showToastAtOffset(getString(2131951979), getActivity(), 112);
                    }

                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            lastLocation = location;
                            addNearMeLocality(lastLocation);
                        }
                    }

                    @Override
                    public void onTimeout() {
                        AppUtilities2.getInstance().showToastAtOffset(getString(2131951980), getActivity(), 112);
                    }
                }, 1);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Switches to the flatmate sub-tab. The rent city list is loaded and reselected, the shared
     * flags and code are set, and screenType is written before setPriceRange and
     * applyPriceRangeForType read it. The chips are then rebuilt from the shared rent map.
     */
    void selectFlatmateTab() {
        applyTabVisibility("FLATMATE");
        cityNames.clear();
        cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_RENT));
        cityAdapter.notifyDataSetChanged();
        selectCityFromPrefs(false);
        sharedPropertyRadio.setChecked(true);
        setAvailabilityVisible(false);
        searchData.getResidentPropertyMap().put("properyFull", Boolean.FALSE);
        searchData.getResidentPropertyMap().put("propertyShared", Boolean.TRUE);
        propertyTypeCode = "1";
        AppController.getInstance().listingType = 204;
        AppController.getInstance().screenType = 204;
        setPriceRange("0", "500000");
        applyPriceRangeForType();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "toggle-home-sharing");
        rebuildLocalityChips();
    }

    /**
     * Switches to PG. It also sets the PG product type, which the listing intent reads, and resets
     * the PG price bar through applyPriceRangeForType.
     */
    void selectPgTab() {
        propertyTypeCode = "0";
        applyTabVisibility("PG");
        cityNames.clear();
        cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_RENT));
        cityAdapter.notifyDataSetChanged();
        selectCityFromPrefs(false);
        setAvailabilityVisible(false);
        searchData.getResidentPropertyMap().put("properyFull", Boolean.FALSE);
        searchData.getResidentPropertyMap().put("propertyShared", Boolean.TRUE);
        AppController.getInstance().listingType = 203;
        AppController.getInstance().screenType = 203;
        searchData.setProductType(PropertyItem.ProductType.PG);
        setPriceRange("0", "500000");
        applyPriceRangeForType();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "toggle-home-pg");
        rebuildLocalityChips();
    }

    /**
     * Switches to house rent and shows the availability section, which is the only tab that
     * displays it. screenType is set before the price calls, and the chips are rebuilt from the
     * shared rent map.
     */
    void selectHouseRentTab(boolean fromUser) {
        applyTabVisibility("RENT");
        cityNames.clear();
        cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_RENT));
        cityAdapter.notifyDataSetChanged();
        selectCityFromPrefs(false);
        fullPropertyRadio.setChecked(true);
        searchData.getResidentPropertyMap().put("properyFull", Boolean.TRUE);
        searchData.getResidentPropertyMap().put("propertyShared", Boolean.FALSE);
        setAvailabilityVisible(true);
        AppController.getInstance().listingType = 201;
        AppController.getInstance().screenType = 201;
        rentBuyFilterLayout.setVisibility(View.VISIBLE);
        pgFilterLayout.setVisibility(View.GONE);
        setPriceRange("0", "500000");
        applyPriceRangeForType();
        propertyTypeCode = "0";
        rebuildLocalityChips();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "toggle-home-house");
    }

    /**
     * The banner is detached from any parent before it is added, because Android throws an
     * IllegalStateException when a view that already has a parent is added again.
     */
    @Override
    public void showNoInternetToast() {
        if (noNetworkBanner != null) {
            ViewGroup parent = (ViewGroup) noNetworkBanner.getParent();
            if (parent != null) {
                parent.removeView(noNetworkBanner);
            }
        }
        if (bannerContainer != null) {
            bannerContainer.addView(noNetworkBanner);
        }
    }

    /**
     * Switches to buy. The buy city list is loaded, the sale defaults from 0 to 100000000 apply
     * and the chips are rebuilt from the sale category's map.
     */
    void selectBuyTab() {
        applyTabVisibility("BUY");
        cityNames.clear();
        cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_BUY));
        cityAdapter.notifyDataSetChanged();
        selectCityFromPrefs(false);
        fullPropertyRadio.setChecked(true);
        setAvailabilityVisible(false);
        searchData.getResidentPropertyMap().put("properyFull", Boolean.TRUE);
        searchData.getResidentPropertyMap().put("propertyShared", Boolean.FALSE);
        AppController.getInstance().screenType = 202;
        AppController.getInstance().listingType = 202;
        setPriceRange("0", "100000000");
        applyPriceRangeForType();
        propertyTypeCode = "0";
        rebuildLocalityChips();
    }

    /**
     * Switches to plot. The product type is set to PLOT, which trackSearchClick reads to leave out
     * the price. The plot screen type has no category, so the chips come from the null-keyed map.
     */
    void selectPlotTab() {
        applyTabVisibility("PLOT");
        cityNames.clear();
        cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_BUY));
        cityAdapter.notifyDataSetChanged();
        selectCityFromPrefs(false);
        setAvailabilityVisible(false);
        searchData.setProductType(PropertyItem.ProductType.PLOT);
        searchData.getResidentPropertyMap().put("properyFull", Boolean.TRUE);
        searchData.getResidentPropertyMap().put("propertyShared", Boolean.FALSE);
        AppController.getInstance().screenType = 207;
        AppController.getInstance().listingType = 207;
        setPriceRange("0", "100000000");
        applyPriceRangeForType();
        propertyTypeCode = "0";
        rebuildLocalityChips();
    }

    /**
     * Runs on every resume. It shows stations chosen in the metro picker, syncs the nearby
     * checkbox with the global flag, and applies a pending reset. It then sends the screen-view
     * events and creates a Geocoder for the default locale.
     */
    public void reloadFilters() {
        refreshMetroChips(MetroHelper.getMetroStations());
        if (AppController.getInstance().showNearbyFromFilter) {
            nearbyCheck.setChecked(true);
        } else {
            nearbyCheck.setChecked(false);
        }
        AppController.getInstance().filterResumed = true;
        searchData.setTravelApiSuccess(true);
        // After resetFilters sets needsFilterReset, the default range is applied once: 0 to 500000
        // for every screen type except buy and plot, which use 0 to 100000000. The flag is then
        // cleared and updatePriceLabel rewrites the labels.
        if (AppController.getInstance().needsFilterReset) {
            setPriceRange("0", AppController.getInstance().screenType != 202
                    && AppController.getInstance().screenType != 207 ? "500000" : "100000000");
            if (AppController.getInstance().screenType != 202) {
                rentRangeLabel.setText("Price Range : ");
            } else {
                rentRangeLabel.setText("Rent Range : ");
                secondaryRangeLabel.setText("Rent Range : ");
            }
            commercialRangeLabel.setText("Rent Range : ");
            AppController.getInstance().needsFilterReset = false;
            updatePriceLabel();
        }
        trackingParams.put("source", "Home");
        AppUtilities2.getInstance().sendLocalyticsEvent("FilterScreen", trackingParams);
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        AppController.gaTracker.setScreenName("SearchProperty Fragment");
        AppController.gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Puts every filter back to its default. searchData is replaced with a new instance and the
     * bars are attached to it again. The flag map is filled with false, except properyFull which
     * is true. The static filter fields are cleared, the bars are reset for the current screen
     * type, and the cleared flags are pushed back onto the widgets.
     */
    void resetFilters() {
        sharedRoomTypes = "";
        apartmentTypes = "";
        tenantTypes = "";
        AppController.getInstance().needsFilterReset = true;
        // Replacing the object drops any searchData passed in earlier. Only data held elsewhere,
        // such as localitiesByCategory, survives.
        searchData = new PropertySearchData();
        priceSeekBar.setPropertySearchData(searchData);
        secondarySeekBar.setPropertySearchData(searchData);
        commercialSeekBar.setPropertySearchData(searchData);
        HashMap<String, Boolean> residentPropertyMap = searchData.getResidentPropertyMap();
        Boolean falseValue = Boolean.FALSE;
        residentPropertyMap.put("apartment", falseValue);
        searchData.getResidentPropertyMap().put("independentHouse", falseValue);
        searchData.getResidentPropertyMap().put("independentFloor", falseValue);
        searchData.getResidentPropertyMap().put("underCons", falseValue);
        searchData.getResidentPropertyMap().put("ready", falseValue);
        searchData.getResidentPropertyMap().put("apartmentRent", falseValue);
        searchData.getResidentPropertyMap().put("independentHouseRent", falseValue);
        searchData.getResidentPropertyMap().put("independentFloorRent", falseValue);
        searchData.getResidentPropertyMap().put("leaseRent", falseValue);
        searchData.getResidentPropertyMap().put("fullCheck", falseValue);
        searchData.getResidentPropertyMap().put("semiCheck", falseValue);
        searchData.getResidentPropertyMap().put("notCheck", falseValue);
        searchData.getResidentPropertyMap().put("onGroundCheckBox", falseValue);
        searchData.getResidentPropertyMap().put("notonGroundCheckBox", falseValue);
        searchData.getResidentPropertyMap().put("fifteen", falseValue);
        searchData.getResidentPropertyMap().put("thirty", falseValue);
        searchData.getResidentPropertyMap().put("fourtyfive", falseValue);
        searchData.getResidentPropertyMap().put("sixty", falseValue);
        searchData.getResidentPropertyMap().put("single", falseValue);
        searchData.getResidentPropertyMap().put("double", falseValue);
        searchData.getResidentPropertyMap().put("triple", falseValue);
        searchData.getResidentPropertyMap().put("four", falseValue);
        searchData.getResidentPropertyMap().put("bhk1", falseValue);
        searchData.getResidentPropertyMap().put("bhk2", falseValue);
        searchData.getResidentPropertyMap().put("bhk3", falseValue);
        searchData.getResidentPropertyMap().put("bhk4", falseValue);
        searchData.getResidentPropertyMap().put("bhk4plus", falseValue);
        searchData.getResidentPropertyMap().put("rk1", falseValue);
        searchData.getResidentPropertyMap().put("full", falseValue);
        searchData.getResidentPropertyMap().put("semi", falseValue);
        searchData.getResidentPropertyMap().put("notfurnished", falseValue);
        searchData.getResidentPropertyMap().put("withpic", falseValue);
        searchData.getResidentPropertyMap().put("withoutpic", falseValue);
        searchData.getResidentPropertyMap().put("properyFull", Boolean.TRUE);
        searchData.getResidentPropertyMap().put("propertyShared", falseValue);
        searchData.getResidentPropertyMap().put("roomShared", falseValue);
        searchData.getResidentPropertyMap().put("roomSingle", falseValue);
        searchData.getResidentPropertyMap().put("tenantsFamily", falseValue);
        searchData.getResidentPropertyMap().put("tenantsBachelor", falseValue);
        searchData.getResidentPropertyMap().put("tenantsCompany", falseValue);
        searchData.getResidentPropertyMap().put("tenantsDoesnotmatter", falseValue);
        searchData.getResidentPropertyMap().put("parkingTwo", falseValue);
        searchData.getResidentPropertyMap().put("parkingFour", falseValue);
        searchData.getResidentPropertyMap().put("amenitiesGyn", falseValue);
        searchData.getResidentPropertyMap().put("amenitiesSwimming", falseValue);
        searchData.getResidentPropertyMap().put("amenitiesLift", falseValue);
        searchData.getResidentPropertyMap().put("bathroom1", falseValue);
        searchData.getResidentPropertyMap().put("bathroom2", falseValue);
        searchData.getResidentPropertyMap().put("bathroom3", falseValue);
        searchData.getResidentPropertyMap().put("breakfast", falseValue);
        searchData.getResidentPropertyMap().put("lunch", falseValue);
        searchData.getResidentPropertyMap().put("dinner", falseValue);
        searchData.getResidentPropertyMap().put("yesBathroom", falseValue);
        searchData.getResidentPropertyMap().put("anyTenant", falseValue);
        searchData.getResidentPropertyMap().put("workingTenant", falseValue);
        searchData.getResidentPropertyMap().put("studentTenant", falseValue);
        searchData.getResidentPropertyMap().put("male", falseValue);
        searchData.getResidentPropertyMap().put("female", falseValue);
        searchData.getResidentPropertyMap().put("both", falseValue);
        searchData.getResidentPropertyMap().put("filter_male", falseValue);
        searchData.getResidentPropertyMap().put("filter_female", falseValue);
        searchData.getResidentPropertyMap().put("gatedSecurityCheckBox", falseValue);
        searchData.getResidentPropertyMap().put("nonVegCheckBox", falseValue);
        searchData.getResidentPropertyMap().put("floorCheckBox", falseValue);
        searchData.getResidentPropertyMap().put("lessOne", falseValue);
        searchData.getResidentPropertyMap().put("lessThree", falseValue);
        searchData.getResidentPropertyMap().put("lessFive", falseValue);
        searchData.getResidentPropertyMap().put("lessTen", falseValue);
        searchData.getResidentPropertyMap().put("immidiateCheck", falseValue);
        searchData.getResidentPropertyMap().put("withinfifteencheck", falseValue);
        searchData.getResidentPropertyMap().put("withThirtycheck", falseValue);
        searchData.getResidentPropertyMap().put("afterThirtycheck", falseValue);
        int screenType = AppController.getInstance().screenType;
        Integer zero = 0;
        // The commercial bar and label are reset here because applyPriceRangeForType below writes
        // its own values for these two screen types as well.
        if (screenType == 205) {
            Integer max = AppPreferences.maxCommercialRent;
            commercialSeekBar.setAbsoluteRange(zero, max);
            commercialSeekBar.setSelectedMinValue(zero);
            commercialSeekBar.setSelectedMaxValue(max);
            commercialRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("10000000")));
            searchData.getCommercialPropertyMap().put("rent", "0,10000000");
            searchData.getCommercialPropertyMap().remove("price");
        }
        if (AppController.getInstance().screenType == 206) {
            Integer max = AppPreferences.maxCommercialBuy;
            commercialSeekBar.setAbsoluteRange(zero, max);
            commercialSeekBar.setSelectedMinValue(zero);
            commercialSeekBar.setSelectedMaxValue(max);
            commercialRangeLabel.setText("Price Range: " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("0"))
                    + "   to   " + getString(2131951666) + " " + priceFormat.format(Integer.parseInt("1000000000")));
            searchData.getCommercialPropertyMap().put("price", "0,100000000");
            searchData.getCommercialPropertyMap().remove("rent");
        }
        AppController.parkingType = "";
        AppController.amenities = "";
        AppController.bathroomCount = "";
        AppController.foodPreference = "";
        AppController.availability = "";
        AppController.leaseType = "";
        AppController.areaRange = "";
        AppController.sharedAccommodation = "0";
        AppController.accommodationType = "";
        AppController.tenantType = "";
        AppController.apartmentType = "";
        AppController.rentRange = "";
        AppController.salePriceRange = "";
        AppController.propertyStatus = "";
        AppController.furnishing = "";
        AppController.travelTime = "";
        AppController.withPhotos = "0";
        AppController.getInstance().extraFilter = "";
        AppController.propertyAge = "";
        AppController.getInstance().amenityFilter = "";
        AppController.getInstance().sizeFilter = "";
        AppController.getInstance().ageFilter = "";
        AppController.getInstance().localityFilter = "";
        AppController.getInstance().parkingFilter = "";
        AppController.getInstance().floorFilter = "";
        AppController.getInstance().furnishingFilter = "";
        AppController.getInstance().genderFilter = "";
        AppController.rentRange = "";
        AppController.salePriceRange = "";
        applyPriceRangeForType();
        // Results paging restarts at offset zero with pages of 20.
        AppController.getInstance().pageOffset = zero;
        AppController.getInstance().pageSize = 20;
        AppController.getInstance().showingFilteredProperties = false;
        // The map now holds dozens of keys, so restoreState's size guard passes and every widget
        // is unchecked to match.
        restoreState();
        searchData.getCommercialPropertyMap().clear();
    }

    /**
     * Resets all three tab labels to normal text without an underline, then emphasises only the
     * named tab. An unknown name leaves all three plain.
     */
    void highlightListingTab(String tab) {
        rentTabUnderline.setVisibility(View.INVISIBLE);
        buyTabUnderline.setVisibility(View.INVISIBLE);
        commercialTabUnderline.setVisibility(View.INVISIBLE);
        rentTabLabel.setTextColor(getResources().getColor(2131100051));
        buyTabLabel.setTextColor(getResources().getColor(2131100051));
        commercialTabLabel.setTextColor(getResources().getColor(2131100051));
        rentTabLabel.setTypeface(null, Typeface.NORMAL);
        buyTabLabel.setTypeface(null, Typeface.NORMAL);
        commercialTabLabel.setTypeface(null, Typeface.NORMAL);
        switch (tab) {
            case "BUY":
                buyTabLabel.setTextColor(getResources().getColor(2131099680));
                buyTabLabel.setTypeface(buyTabLabel.getTypeface(), Typeface.BOLD);
                buyTabUnderline.setVisibility(View.VISIBLE);
                break;
            case "RENT":
                rentTabLabel.setTextColor(getResources().getColor(2131099680));
                rentTabLabel.setTypeface(rentTabLabel.getTypeface(), Typeface.BOLD);
                rentTabUnderline.setVisibility(View.VISIBLE);
                break;
            case "COMMERCIAL":
                commercialTabLabel.setTextColor(getResources().getColor(2131099680));
                commercialTabLabel.setTypeface(commercialTabLabel.getTypeface(), Typeface.BOLD);
                commercialTabUnderline.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides every optional section, then shows the ones for the type. RENT shows rent filters,
     * nearby, rent/buy filters and the rent range. PG shows rent filters and PG filters. FLATMATE
     * shows rent filters, nearby, rent/buy filters, the tenant filter and the flatmate range. BUY
     * shows nearby, rent/buy filters, the rent range, plot details, buy details and status. PLOT
     * shows nearby and plot details. COMMERCIAL shows the rent range and commercial types.
     */
    void applyTabVisibility(String type) {
        rentFiltersLayout.setVisibility(View.GONE);
        nearbyLayout.setVisibility(View.GONE);
        rentBuyFilterLayout.setVisibility(View.GONE);
        rentRangeRow.setVisibility(View.GONE);
        rentRangeTitle.setVisibility(View.GONE);
        tenantFilterGroup.setVisibility(View.GONE);
        flatmateRangeRow.setVisibility(View.GONE);
        flatmateRangeTitle.setVisibility(View.GONE);
        flatmateRangeSubtitle.setVisibility(View.GONE);
        pgFilterLayout.setVisibility(View.GONE);
        plotDetailsLayout.setVisibility(View.GONE);
        buyDetailsLayout.setVisibility(View.GONE);
        propertyStatusLayout.setVisibility(View.GONE);
        commercialTypeLayout.setVisibility(View.GONE);
        if (type.equals("RENT") || type.equals("PG") || type.equals("FLATMATE")) {
            rentFiltersLayout.setVisibility(View.VISIBLE);
        }
        if (type.equals("RENT") || type.equals("BUY") || type.equals("FLATMATE") | type.equals("PLOT")) {
            nearbyLayout.setVisibility(View.VISIBLE);
        }
        if (type.equals("RENT") || type.equals("BUY") || type.equals("FLATMATE")) {
            rentBuyFilterLayout.setVisibility(View.VISIBLE);
        }
        if (type.equals("RENT") || type.equals("BUY") || type.equals("COMMERCIAL")) {
            rentRangeRow.setVisibility(View.VISIBLE);
            rentRangeTitle.setVisibility(View.VISIBLE);
        }
        if (type.equals("BUY") || type.equals("PLOT")) {
            plotDetailsLayout.setVisibility(View.VISIBLE);
        }
        if (type.equals("PG")) {
            pgFilterLayout.setVisibility(View.VISIBLE);
        }
        if (type.equals("FLATMATE")) {
            tenantFilterGroup.setVisibility(View.VISIBLE);
            flatmateRangeRow.setVisibility(View.VISIBLE);
            flatmateRangeTitle.setVisibility(View.VISIBLE);
            flatmateRangeSubtitle.setVisibility(View.VISIBLE);
        }
        if (type.equals("BUY")) {
            buyDetailsLayout.setVisibility(View.VISIBLE);
            propertyStatusLayout.setVisibility(View.VISIBLE);
        }
        if (type.equals("COMMERCIAL")) {
            commercialTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes localities from a search passed in from outside. The data's locality map is stored for
     * the current category first, because resetFilters then replaces searchData with a new
     * instance. The chips are rebuilt from that map.
     */
    public void applyIncomingSearchData(PropertySearchData data) {
        this.searchData = data;
        localitiesByCategory.put(currentCategory(), data.getLocalityMap());
        resetFilters();
        applyPriceRangeForType();
        rebuildLocalityChips();
    }

    /**
     * Search path for screen types outside the residential and commercial ones, which is plot in
     * the shown tab methods. It always sets the sale range and marks a filter as applied, then
     * launches the listing screen with request code 1001.
     */
    void searchPlotBuy() {
        boolean hasMetro = hasMetroStations();
        AppUtilities2.getInstance().trackScreenEvent(GoogleAnalyticsEventCategory.EC_SEARCH, "Plot-Buy", new HashMap<>());
        if (localitiesForCategory().size() != 0 && (localityChipFlow.getChildCount() != 0 || hasMetro)) {
            resetSearchParams();
            sharedRoomTypes = "";
            apartmentTypes = "";
            tenantTypes = "";
            buildSearchParams();
            trackingParams.put("propertyType", "Full");
            trackingParams.put("rentRange", minPrice + "," + maxPrice);
            searchData.setSale_price(minPrice + "," + maxPrice);
            AppController.salePriceRange = minPrice + "," + maxPrice;
            setFilterApplied();
            saveFilterState();
            trackSearchClick();
            Intent intent = ListingIntentFactory.INSTANCE.buildNewListingIntent(getActivity(), searchData);
            if (hasMetro) {
                intent.putExtra("shouldNavigateToMetroMap", true);
                intent.putExtra("metro_map_station_data", LogDumper.serialize(MetroHelper.getMetroStations()));
            }
            int childCount = localityChipFlow.getChildCount();
            ActivityOptionsCompat options = null;
            Pair<View, String> sharedElement;
            if (childCount > 0) {
                sharedElement = Pair.create(localityChipFlow.getChildAt(0), getString(2131953240));
            } else if (stationChipGroup != null && stationChipGroup.getChildCount() > 0) {
                sharedElement = Pair.create(stationChipGroup.getChildAt(0), getString(2131953240));
            } else {
                sharedElement = null;
            }
            if (sharedElement != null) {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedElement);
            }
            if (options != null) {
                getActivity().startActivityForResult(intent, 1001, options.toBundle());
            } else {
                getActivity().startActivityForResult(intent, 1001);
            }
            searchInput.setText("");
        } else if (metroSelected) {
            AppUtilities2.getInstance().showToastAtOffset("Please select metro stations", AppController.getInstance(), 112);
        } else {
            AppUtilities2.getInstance().showToastAtOffset("Please enter locality", getActivity(), 112);
        }
    }

    /**
     * Stores the range strings and rewrites the labels. Every screen type except buy updates both
     * rent labels, and buy updates only the price label. For the two commercial types it also
     * stores "min,max" under rent or price and removes the other key; for example, "0" and
     * "2500000" give "0,2500000". Non-numeric input throws from Integer.parseInt.
     */
    void setPriceRange(String min, String max) {
        minPrice = min;
        maxPrice = max;
        NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        if (AppController.getInstance().screenType != 202) {
            rentRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + format.format(Integer.parseInt(min)) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt(max)));
            secondaryRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + format.format(Integer.parseInt(min)) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt(max)));
        } else {
            rentRangeLabel.setText("Price Range: " + getString(2131951666) + " " + format.format(Integer.parseInt(min)) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt(max)));
        }
        if (AppController.getInstance().screenType == 205) {
            commercialRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + format.format(Integer.parseInt(min)) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt(max)));
            searchData.getCommercialPropertyMap().put("rent", String.format("%s,%s", String.valueOf(min), String.valueOf(max)));
            searchData.getCommercialPropertyMap().remove("price");
        } else if (AppController.getInstance().screenType == 206) {
            commercialRangeLabel.setText("Price Range: " + getString(2131951666) + " " + format.format(Integer.parseInt(min)) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt(max)));
            searchData.getCommercialPropertyMap().put("price", String.format("%s,%s", String.valueOf(min), String.valueOf(max)));
            searchData.getCommercialPropertyMap().remove("rent");
        }
    }

    /**
     * Parses the nearby-localities envelope {statusCode, responseBody:{data:[...]}}. The data
     * array is read before the status check, so a body without it throws and the card is hidden.
     * With status 200 and a non-empty array, suggestions that are not yet selected are appended
     * and shown from the start.
     */
    void onNearbyResponse(String response) {
        try {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY,
                    "Nearby_show_home_" + AppUtilities2.getListingType());
            JSONObject envelope = new JSONObject(response);
            int statusCode = envelope.getInt("statusCode");
            JSONArray array = envelope.getJSONObject("responseBody").getJSONArray("data");
            if (statusCode == 200) {
                int count = array.length();
                if (count > 0) {
                    searchCardLayout.setVisibility(View.VISIBLE);
                    Map<String, LocalityObjForSearch> existingMap = localitiesForCategory();
                    for (int i = 0; i < count; i++) {
                        JSONObject json = array.getJSONObject(i);
                        // Suggestions whose place id is already a selected locality are skipped.
                        // Entries are always added to both parallel lists together.
                        if (!existingMap.containsKey(json.getString("place_id"))) {
                            nearbyNames.add(json.getString("name"));
                            nearbyJson.add(json);
                        }
                    }
                    nearbyAdapter.setItems(nearbyNames, nearbyJson);
                    nearbyRecycler.getLayoutManager().scrollToPosition(0);
                } else {
                    searchCardLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            searchCardLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the range label after a reset for the buy, flatmate, PG and house-rent screen
     * types. For flatmate and house rent it first calls setPriceRange with the rent defaults,
     * which also stores minPrice and maxPrice, and then overwrites the label with its fixed text.
     */
    void updatePriceLabel() {
        NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        if (AppController.getInstance().screenType == 202) {
            rentRangeLabel.setText("Price Range: " + getString(2131951666) + " " + format.format(Integer.parseInt("0")) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt("100000000")));
        } else if (AppController.getInstance().screenType == 204) {
            setPriceRange("0", "500000");
            rentRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + format.format(Integer.parseInt("0")) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt("100000")));
        } else if (AppController.getInstance().screenType == 203) {
            secondaryRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + format.format(Integer.parseInt("0")) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt("100000")));
        } else if (AppController.getInstance().screenType == 201) {
            setPriceRange("0", "500000");
            rentRangeLabel.setText("Rent Range: " + getString(2131951666) + " " + format.format(Integer.parseInt("0")) + "   to   "
                    + getString(2131951666) + " " + format.format(Integer.parseInt("500000")));
        }
    }

    /**
     * Both suggestion lists are emptied before the request, so onNearbyResponse builds them
     * afresh. On error the card is shown with whatever the adapter still holds.
     */
    void fetchNearbyLocalities(String placeIds) {
        nearbyNames.clear();
        nearbyJson.clear();
        AppUtilities2.fetchNearbyLocalities(placeIds, new AppUtilities2.NearbyLocalitiesCallback() {
            @Override
            public void onComplete(String response) {
                onNearbyResponse(response);
            }

            @Override
            public void onError() {
                searchCardLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A new autocomplete adapter is created each time, and leaving recent mode makes onItemClick
     * read predictions from the adapter.
     */
    void setLocalityAdapter() {
        recentSearchMode = false;
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(getActivity(), 2131558594, "search");
        searchInput.setAdapter(adapter);
    }

    /**
     * Resolves a prediction to coordinates and adds it as a locality. The place id and search
     * token (the full text with "establishment" removed) go into AppController first. A
     * non-cancelable progress dialog covers the geocoding. When coordinates arrive, the locality
     * is added, its id is recorded for nearby suggestions and its type is looked up.
     */
    void selectPrediction(NBAutoCompletePrediction prediction) {
        String fullText = prediction.getFullText(null);
        AppController.getInstance().placeId = prediction.getPlaceId();
        AppController.getInstance().searchToken = fullText.replace("establishment", "");
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getString(2131952421));
        dialog.show();
        AppUtilities2.geocodePlacePrediction(prediction, new AppUtilities2.GeocodeCallback() {
            @Override
            public void onCoordinates(double latitude, double longitude) {
                super.onCoordinates(latitude, longitude);
                dialog.dismiss();
                AppController.getInstance().latitude = latitude;
                AppController.getInstance().longitude = longitude;
                LocalityObjForSearch locality = new LocalityObjForSearch();
                locality.setPlaceId(prediction.getPlaceId());
                locality.setLatitude(latitude);
                locality.setLongitude(longitude);
                locality.setText(prediction.getPrimaryText());
                locality.setSearchToken(prediction.getFullText());
                locality.setShowMap(false);
                addLocality(locality, prediction.getPlaceId());
                addLocalityPlaceId(prediction.getPlaceId());
                // The type lookup uses AppController.placeId, which holds this prediction's id
                // unless another pick has changed it in the meantime.
                fetchEstablishmentType(AppController.getInstance().placeId, locality);
            }

            @Override
            public void onFailure() {
                try {
                    // The dialog is dismissed only while the activity is still running. A detached
                    // fragment makes getActivity null, and the exception is logged.
                    if (!getActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
    }

    /**
     * Loads recent searches for the selected city and the current screenType as a string, for
     * example "201", and shows them in the dropdown. With a null result only a log line is
     * written, and recentSearchMode stays true.
     */
    void showRecentSearches() {
        recentSearchMode = true;
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openReadDatabase();
        recentSearches = localDatabase.getRecentSearches(AppPreferences.getSelectedCity().getName(),
                "" + AppController.getInstance().screenType);
        localDatabase.closeDatabase();
        if (recentSearches != null) {
            RecentSearchAdapter adapter = new RecentSearchAdapter(getActivity(), 2131558596, recentSearches);
            searchInput.setAdapter(adapter);
            searchInput.showDropDown();
        } else {
            CrashLogger.logVerbose(TAG, "empty search data");
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
        try {
            // The bar reports its bounds as strings. A parse failure in setPriceRange is logged
            // instead of crashing.
            setPriceRange(minValue, maxValue);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A fetch that was waiting for the connection is retried now that the client is connected,
        // so it goes on to the permission and location request.
        if (locationPending) {
            fetchCurrentLocation();
        }
        requestLastLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (getActivity() != null) {
            AppUtilities2.getInstance().showToastAtOffset(getString(2131951979), getActivity(), 112);
        }
    }

    /**
     * Switches back to locality search. It styles the toggles the other way round, restores the
     * locality-only sections, drops every selected station and makes the input typeable again.
     * metroSelected false makes taps open the locality dropdown.
     */
    void showLocalitySearchMode() {
        localityToggle.setBackgroundResource(2131231492);
        localityToggleLabel.setTextColor(ContextCompat.getColor(AppController.getInstance(), 2131099887));
        localityToggleLabel.getCompoundDrawables()[0].setTint(ContextCompat.getColor(AppController.getInstance(), 2131099887));
        searchInput.setHint(getString(2131953086));
        metroToggle.setBackgroundResource(2131231472);
        metroToggleLabel.setTextColor(ContextCompat.getColor(AppController.getInstance(), 2131099886));
        metroToggleLabel.getCompoundDrawables()[0].setTint(ContextCompat.getColor(AppController.getInstance(), 2131099886));
        localityOnlyDivider.setVisibility(View.VISIBLE);
        localityExtrasFrame.setVisibility(View.VISIBLE);
        MetroHelper.clearMetroStations();
        stationChipGroup.removeAllViews();
        metroSelected = false;
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isAdded()) {
            AppUtilities2.getInstance().showToastAtOffset(getString(2131951979), getActivity(), 112);
        }
    }

    @Override
    public void hideNoInternetToast() {
        if (bannerContainer != null) {
            bannerContainer.removeView(noNetworkBanner);
        }
    }

    /**
     * Reads the optional arguments, starts with no selected localities in AppController, wires the
     * listeners, resets the price bar, builds the Google API client once with location services,
     * and requests the last location, which starts the connection.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("locationKey")) {
                openedFromLocation = arguments.getBoolean("locationKey");
            }
            // When stations were passed in, the chip group is filled from MetroHelper's current
            // list.
            if (arguments.containsKey("selectedStations")) {
                MetroHelper.INSTANCE.populateChipGroup(getActivity(), stationChipGroup, MetroHelper.getMetroStations(), this);
            }
        }
        AppController.getInstance().setSelectedLocalities(new HashMap<>());
        bindListeners();
        applyPriceRangeForType();
        progressDialog = new ProgressDialog(getActivity());
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen-SearchFilter");
        requestLastLocation();
    }

    /**
     * Every click first goes to onStationChipClicked, and is then dispatched by id. The ids are
     * those bound to buyTabLayout, commercialTabLayout, clearSearchIcon, currentLocationButton,
     * rentTabLayout and searchButton. The two range rows have no case of their own.
     */
    @Override
    public void onClick(View view) {
        onStationChipClicked(view);
        resetInteraction();
        switch (view.getId()) {
            // Each tab click resets all filters before switching, so filters never carry across
            // tabs.
            case 2131362532:
                resetFilters();
                selectBuyOrPlotTab();
                break;
            case 2131362918:
                resetFilters();
                selectCommercialTab();
                break;
            case 2131363023:
                searchInput.setText("");
                break;
            case 2131365411:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY, "FetchCurrentLocationClick-home");
                fetchCurrentLocation();
                break;
            case 2131366623:
                resetFilters();
                selectRentTab();
                break;
            case 2131367016:
                // Without a network the search tap does nothing and shows no message.
                if (!AppUtilities2.isNetworkAvailable(AppController.getInstance())) {
                    return;
                }
                resetInteraction();
                clearFilterApplied();
                trackingParams.clear();
                trackingParams.put("source", "Home");
                trackingParams.put("userId", "" + AppController.getInstance().userId);
                trackingParams.put("city", "" + AppPreferences.getSelectedCity().getKeyWithNullCheck());
                trackingParams.put("lat", "" + AppController.getInstance().latitude);
                trackingParams.put("lon", "" + AppController.getInstance().longitude);
                // The builder-projects preference is kept only on the buy screen type. Every other
                // search clears it.
                if (AppController.getInstance().screenType == 202 && builderProjectsCheck.isChecked()) {
                    AppController.builderProjectsOnly = true;
                } else {
                    AppController.builderProjectsOnly = false;
                }
                // Both commercial screen types save and encode their filters before launching. The
                // four residential types use the residential launch, and any other type, such as
                // plot, uses searchPlotBuy.
                if (AppController.getInstance().screenType != 205 && AppController.getInstance().screenType != 206) {
                    if (AppController.getInstance().screenType != 203 && AppController.getInstance().screenType != 201
                            && AppController.getInstance().screenType != 202 && AppController.getInstance().screenType != 204) {
                        searchPlotBuy();
                        break;
                    }
                    launchResidentialListing();
                    break;
                }
                saveCommercialFilters();
                buildCommercialFilterString();
                launchCommercialListing();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, so they exist before onViewCreated and onActivityCreated use them.
        rootView = inflater.inflate(2131558836, container, false);
        bindAllViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that bindAllViews registered.
        getActivity().unregisterReceiver(connectivityReceiver);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Selected stations are held statically in MetroHelper, so they are cleared when the view
        // goes away.
        MetroHelper.clearMetroStations();
    }

    /**
     * Adds the tapped dropdown entry as a locality. It closes the soft keyboard and then branches
     * on recentSearchMode. A recent search carries its coordinates and needs no geocoding. A
     * prediction goes through selectPrediction. The input is cleared in both cases.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            AppController app = AppController.getInstance();
            if (app != null) {
                app.localityPicked = true;
            }
            resetInteraction();
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY,
                    "Search-bar-home-" + AppUtilities2.getListingType());
            if (recentSearchMode) {
                RecentSearchItem item = recentSearches.get(position);
                AppController.getInstance().placeId = item.getPlaceID();
                AppController.getInstance().searchToken = item.getSearchString();
                AppController.getInstance().latitude = item.getLatitude();
                AppController.getInstance().longitude = item.getLongitude();
                LocalityObjForSearch locality = new LocalityObjForSearch();
                locality.setPlaceId(item.getPlaceID());
                locality.setLatitude(item.getLatitude());
                locality.setLongitude(item.getLongitude());
                locality.setSearchToken(item.getSearchString());
                // The chip text is the first comma-separated part of the stored search string. For
                // example, "A, B, C" gives "A".
                locality.setText(item.getSearchString().split(",")[0]);
                locality.setShowMap(false);
                addLocality(locality, AppController.getInstance().placeId);
                fetchEstablishmentType(AppController.getInstance().placeId, locality);
                addLocalityPlaceId(item.getPlaceID());
            } else {
                NBAutoCompletePrediction prediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
                // If the picked prediction is also a nearby suggestion that has not been recorded,
                // it is removed from both lists and its id is recorded, so it is not offered
                // twice.
                int index = nearbyNames.indexOf(prediction.getPrimaryText());
                if (index != -1 && !selectedLocalityNames.contains(prediction.getPlaceId())) {
                    nearbyNames.remove(index);
                    nearbyJson.remove(index);
                    selectedLocalityNames.add(prediction.getPlaceId());
                    nearbyAdapter.setItems(nearbyNames, nearbyJson);
                }
                selectPrediction(prediction);
            }
            searchInput.setText("");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppController.getInstance().searchScreenVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadFilters runs before the metro city override is turned off, so the chip refresh
        // there still sees the picker's city name.
        reloadFilters();
        MetroHelper.setOverrideCityEnabled(false);
        MetroHelper.setSelectedCityName("");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The assignment inside the condition stores the isMetro argument. Only in metro mode are
        // the city and type applied, and they are posted so that they run on a later pass of the
        // main thread rather than during view setup.
        if (arguments != null && (isMetroMode = arguments.getBoolean("isMetro", false))) {
            String city = arguments.getString("city");
            String propertyType = arguments.getString("propertyType");
            searchInput.post(new Runnable() {
                @Override
                public void run() {
                    applyIncomingFilters(city, propertyType);
                }
            });
        }
    }

    void resetInteraction() {}

    /**
     * Switches to commercial. screenType is set to rent, or to buy when the buy radio is checked,
     * before the city list, price range and chips, which all read it. The commercial buy and
     * commercial rent city categories are loaded separately.
     */
    void selectCommercialTab() {
        highlightListingTab("COMMERCIAL");
        applyTabVisibility("COMMERCIAL");
        setAvailabilityVisible(false);
        searchData.getResidentPropertyMap().put("properyFull", Boolean.TRUE);
        searchData.getResidentPropertyMap().put("propertyShared", Boolean.FALSE);
        AppController.getInstance().screenType = 205;
        AppController.getInstance().listingType = 205;
        if (commercialBuyRadio.isChecked()) {
            AppController.getInstance().screenType = 206;
            AppController.getInstance().listingType = 206;
        }
        cityNames.clear();
        if (AppController.getInstance().screenType == 205) {
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_COMMERCIAL_RENT));
        } else if (AppController.getInstance().screenType == 206) {
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_COMMERCIAL_BUY));
        }
        cityAdapter.notifyDataSetChanged();
        selectCityFromPrefs(false);
        setPriceRange("0", "100000000");
        applyPriceRangeForType();
        propertyTypeCode = "0";
        rebuildLocalityChips();
    }

    /**
     * Keys for the per-category locality maps. Screen types that map to no category share the null
     * key.
     */
    enum SearchCategory {
        RESIDENT_RENT,
        RESIDENT_SALE,
        COMMERCIAL
    }
}
