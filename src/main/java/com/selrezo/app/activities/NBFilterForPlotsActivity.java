/*
 * Builds a search filter for plots and hands it back to the calling screen. A user can pick up to
 * three localities or a set of metro stations, a price range and a plot-area range, and ownership,
 * amenity and display checkboxes. onCreate reads a serialized PropertySearchData from the intent,
 * builds the views and restores the earlier choices into them. Each added locality becomes a chip
 * and starts a nearby-locality request, whose results fill a horizontal suggestion list. The apply
 * handler writes every choice into searchData, into AppController fields and into a result intent,
 * then finishes. The GoogleApiClient is connected in onStart and disconnected in onStop, and
 * supplies the device location.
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
import com.selrezo.app.models.metro.station.MetroStation;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.LocalityClearer;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ViewUtilsKt;
import com.google.android.gms.common.ConnectionResult;
import app.contacts.LocalDatabase;
import com.selrezo.app.receivers.ConnectivityReceiver;
import serialization.LogDumper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, autocomplete item-click, connectivity, range seek bar and GoogleApiClient
 * callbacks itself. The activity is therefore registered directly as the listener on many views,
 * and onClick dispatches on view id.
 */
public class NBFilterForPlotsActivity extends ToolbarActivity implements View.OnClickListener,  AdapterView.OnItemClickListener, ConnectivityReceiver.ConnectivityListener, RangeSeekBar.OnRangeSeekBarChangeListener<Number>, GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
    /**
     * Used as the log tag, and as the "source" property of the location-permission analytics
     * events.
     */
    static final String TAG = PropertyListingActivity.class.getSimpleName();

   
    Spinner sortSpinner;
    /**
     * True while the metro tab is active. It is set only by showMetroMode and showLocalityMode. It
     * makes a tap on the search bar open metro search, picks the apply validation message, and
     * makes close restore the station snapshot.
     */
    private boolean metroMode;

    Spinner citySpinner;

    ScrollView scrollView;
    TextView nearbyCountText;

    TextView priceRangeText;
    TextView sizeRangeText;
    TextView rangeSelectedText;
    RecyclerView nearbyRecyclerView;


    /**
     * Price and plot-area bars share one change callback. The plot bar is flagged with
     * setPlotAreaSeekbar(true) in initViews so onRangeSeekBarValuesChanged can tell them apart,
     * and the flag is cleared again in onDestroy.
     */
    private RangeSeekBar<Number> priceRangeSeekBar;
    private TextListAdapter nearbyAdapter;
    private RangeSeekBar<Number> plotAreaSeekBar;
   ConstraintLayout nearbyContainer;
    ArrayAdapter<String> cityAdapter;
    private ProgressDialog progressDialog;

   


    private Location currentLocation;


    CheckBox clubHouseCheckBox;
    CheckBox swimmingPoolCheckBox;
    CheckBox parkCheckBox;
    CheckBox playAreaCheckBox;

    CheckBox freeHoldCheckBox;
    CheckBox leaseHoldCheckBox;
    CheckBox coOpSocietyCheckBox;
    CheckBox powerOfAttorneyCheckBox;
    CheckBox withPicsCheckBox;
    CheckBox boundaryWallCheckBox;
    CheckBox showNearbyCheckBox;
  
    /**
     * Registered in initViews and unregistered in onDestroy. It drives showNoInternetToast and
     * hideNoInternetToast.
     */
    private ConnectivityReceiver connectivityReceiver;

    LayoutInflater layoutInflater;
    LinearLayout containerLayout;
  AutoCompleteTextViewWithRecentSearch localitySearchView;
   private LinearLayout searchBarContainer;
   private ArrayList<RecentSearchItem> recentSearches;
   /**
    * Built once in onCreate. It is connected in onStart and disconnected in onStop, and every
    * location flow first checks isConnected.
    */
   private GoogleApiClient locationClient;

    /**
     * Holds one CheckBox chip per selected locality. Each chip's tag is the locality's map key, so
     * a chip can be traced back to its entry in selectedLocalities.
     */
    private FlowLayout localityChips;
    private City selectedCity;
    /**
     * Comes from the "property_search_data" extra and must be non-null for the screen to stay
     * open. It is changed in place and returned to the caller in the result intent.
     */
    private PropertySearchData searchData;
    private TextView localityTabText;
    private TextView metroTabText;
    private View metroSection;
    CheckBox hideSeenCheckBox;
    private RelativeLayout localityTabLayout;
    Button locationButton;
    private RelativeLayout metroTabLayout2;
    TextView applyButton;
    private RelativeLayout chipsWrapper;
    /**
     * Holds the metro station chips, any multi-line station views, an optional "+N more" chip and
     * a trailing clear chip. It is rebuilt from scratch by showMetroChips and
     * showMetroChipsWithMore.
     */
    private ChipGroup selectedChipGroup;
    ImageView closeButton;
    /**
     * Read from the intent and passed to updateCityState in onResume, as the flag that asks for
     * metro mode to be shown automatically.
     */
    private boolean isFilterFromMapView;
    ImageView clearAllButton;
    ImageView clearTextButton;
    RelativeLayout  filterContainer;
    RelativeLayout loadingView;
    

    /**
     * Rebuilt on each apply and sent as analytics properties. onResume also sends it, so the first
     * resume sends an empty map.
     */
    Map<String, String> queryParams = new HashMap<>();
    
    
    /**
     * Set when connectLocationClient had to start a connection first, so onConnected knows to run
     * it again. It is cleared once addCurrentLocation has added the location.
     */
    private boolean pendingLocationRequest = false;
    
    String withPicsValue = "";
    String amenitiesValue = "";
    String ownershipValue = "";
    String filterString = "";
    String boundaryOnlyValue = "";
    /**
     * These defaults match the untouched-range strings "0,100000000" and "0,100000" that
     * saveFilterState tests, and that apply compares when deciding whether a filter is active.
     */
    String minPrice = "0";
    String maxPrice = "100000000";
    String minPlotArea = "0";
    String maxPlotArea = "100000";
    String withPicsParam = "&withPics=";
    String ownershipParam = "&ownerShipType=";
    String orderByParam = "&orderBy=";
    String hideSeenValue = "";
    /**
     * Chooses which adapter onItemClick reads. True means recentSearches is indexed by position;
     * false means the autocomplete adapter's predictions are used.
     */
    boolean showingRecentSearches=false;
    private boolean clearRequested = false;
    

    /**
     * Insertion order matters, because saveLocalities takes the first entry as the primary
     * locality for coordinates, place id and token. addLocalityInternal caps user additions at
     * three. showLocalityMode briefly sets this to null.
     */
    private Map<String, LocalityObjForSearch> selectedLocalities = new LinkedHashMap<String, LocalityObjForSearch>();
    private List<String> cityNames = new ArrayList<>();
    /**
     * Formats the numbers in both range labels, with grouping separators and English digit symbols
     * whatever the device locale.
     */
    private NumberFormat numberFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    /**
     * A snapshot of MetroHelper's stations taken in onCreate. Back, and close while in metro mode,
     * write it back so station edits made here are dropped unless applied.
     */
    private final ArrayList<MetroStation> metroStations = new ArrayList<>();
    /**
     * Set once updateCityState has switched to metro mode, so later resumes do not switch again.
     * Apply clears MetroHelper's stations if this is set but the user ended in locality mode.
     */
    private boolean metroStationsSelected = false;
    /**
     * Set when the "+N more" chip is built and cleared when that chip is tapped. It decides
     * whether a chip removal re-renders the collapsed or the full station list.
     */
    private boolean overflowShown = false;
    


    /**
     * Shared by the four amenity checkboxes. It only logs an event; the checked states are read
     * when apply runs.
     */
    private final View.OnClickListener amenitiesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "amenities-list-" + AppUtilities2.getPropertyTypeKey());
        }
    };
    /**
     * Holds locality keys (place ids, or "nearme"), not display text, so they can be joined into
     * the comma list sent to fetchNearbyLocalities.
     */
    ArrayList<String> selectedLocalityNames = new ArrayList<>();
    /**
     * Keys of localities added from the nearby list. removeLocality uses it to choose which
     * removal event to log.
     */
    ArrayList<String> nearbyPlaceIds = new ArrayList<>();
    /**
     * nearbyNames and nearbyJsonItems are parallel lists that share indexes. Every add or remove
     * touches both at the same position before they go to nearbyAdapter.setItems.
     */
    ArrayList<String> nearbyNames = new ArrayList<>();
    ArrayList<JSONObject> nearbyJsonItems = new ArrayList<>();

     /**
      * Locality chips are checkboxes, so unchecking one removes that locality. The chip view goes
      * first, then its nearby bookkeeping, then the map entry by tag, so the child-count test
      * below sees the count after removal.
      */
     private CompoundButton.OnCheckedChangeListener chipCloseListener = new  CompoundButton.OnCheckedChangeListener() {
        @Override
        public  void onCheckedChanged (CompoundButton buttonView,boolean isChecked){
            // If not checked -> remove chip

            if (!isChecked) {
                localityChips.removeView(buttonView);
                removeLocality(buttonView);
                if (buttonView.getTag() != null && buttonView.getTag() instanceof String) {
                    selectedLocalities.remove(buttonView.getTag());
                }
                // The last chip is gone: bring back the empty-state hint and open the keyboard for
                // a fresh search.
                if (localityChips.getChildCount() == 0) {
                    localitySearchView.setHint(getString(R.string.localities_filter_hint));
                    AppUtilities.showKeyboard(NBFilterForPlotsActivity.this, localitySearchView);
                } else {
                    // Focus is turned back on because reaching three localities turned it off.
                    // After any removal there is room for one more.
                    localitySearchView.setFocusableInTouchMode(true);
                    localitySearchView.setFocusable(true);
                    localitySearchView.setHint(getString(R.string.add_more));
                }
            }
        }

     };

    /**
     * Finds the views and restores earlier localities from searchData, so searchData must already
     * be set. setupCitySpinner runs after citySpinner is found, and restoring localities comes
     * after the nearby container and search view exist, because addLocalityInternal uses both.
     */
    private void initViews() {
        boundaryWallCheckBox = findViewById(R.id.boundary_wall_check_box);
        containerLayout = findViewById(R.id.container_linear_layout);
        citySpinner = findViewById(R.id.city_spinner);
        locationButton = findViewById(R.id.location_bt);
        scrollView = findViewById(R.id.nested_scroll_container);
        showNearbyCheckBox = findViewById(R.id.show_nearby_check_box);
        hideSeenCheckBox = findViewById(R.id.hide_seen_check_box);
        nearbyRecyclerView = findViewById(R.id.nearby_properties_recycler_view);
        nearbyContainer = findViewById(R.id.nearby_show_properties_container);
        setupCitySpinner();
        localityChips = findViewById(R.id.flex_locality_container);
        localitySearchView = findViewById(R.id.search_bar);
        searchBarContainer = findViewById(R.id.search_bar_container);
        // This flag pair keeps the keyboard from offering word suggestions or autocorrect while
        // the user types locality names.
        localitySearchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        localitySearchView.setDropDownWidth(this.getResources().getDisplayMetrics().widthPixels);
        // A threshold of zero lets the dropdown open with empty text, so recent searches can show
        // before any typing.
        localitySearchView.setThreshold(0);
        localitySearchView.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator));
        clearTextButton = findViewById(R.id.clear_text_bt);
        progressDialog = new ProgressDialog(this);

        // Restored entries go through addLocalityInternal with internal=true, which skips the
        // duplicate and three-item checks. The city-bounds check runs only when the search text is
        // non-empty, so it does not apply here.
        if (searchData.getLocalityMap() != null) {
            selectedLocalities = new LinkedHashMap<>();
            for (String key : searchData.getLocalityMap().keySet()) {
                addLocalityInternal(searchData.getLocalityMap().get(key), key, true);
            }
            // With three restored localities the bar is made non-focusable. A tap then falls to
            // the click listener, which shows the limit toast.
            if (selectedLocalities.size() == 3) {
                localitySearchView.setFocusable(false);
                localitySearchView.setFocusableInTouchMode(false);
            }
        }
        showAutocompleteResults();

        localitySearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Metro mode opens MetroSearchActivity with request code 11. onActivityResult then
                // reads the chosen stations from MetroHelper, not from the result intent.
                if (metroMode) {
                    AppUtilities2.getInstance().hideKeyboard(NBFilterForPlotsActivity.this);
                    startActivityForResult(
                            new Intent(NBFilterForPlotsActivity.this, MetroSearchActivity.class),
                            11
                    );
                    MetroHelper.setOverrideCityEnabled(true);
                    MetroHelper.logAnalyticsEvent(
                            GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                            GoogleAnalyticsEventAction.EA_METRO_SEARCHBAR_CLICK
                    );
                    return;
                }

                // A non-focusable bar outside metro mode means the three-locality limit is
                // reached, so the tap only shows a toast.
                if (!view.isFocusableInTouchMode() || !view.isFocusable()) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.localities_limit_reached), getApplicationContext(), 112);
                    return;
                }
                // Typed text switches the dropdown to live autocomplete. An empty bar shows recent
                // searches from the local database.
                if (localitySearchView.getText().toString().trim().length() > 0) {
                    showAutocompleteResults();
                } else {
                    showRecentSearches();
                }

            }
        });

        localitySearchView.setOnItemClickListener(this);

        nearbyCountText = findViewById(R.id.show_nearby_count);
        clearAllButton = findViewById(R.id.clear_all_bt);
        priceRangeText = findViewById(R.id.price_range_text);
        sizeRangeText = findViewById(R.id.size_range_text);
        powerOfAttorneyCheckBox = findViewById(R.id.poa_check_box);
        freeHoldCheckBox = findViewById(R.id.free_hold_check_box);
        leaseHoldCheckBox = findViewById(R.id.lease_hold_check_box);
        coOpSocietyCheckBox = findViewById(R.id.co_op_society_check_box);
        sortSpinner = findViewById(R.id.sort_criteria_spinner);
        withPicsCheckBox = findViewById(R.id.with_pics_check_box);
        clubHouseCheckBox = findViewById(R.id.has_club_house_check_box);
        swimmingPoolCheckBox = findViewById(R.id.has_swimming_pool_check_box);
        parkCheckBox = findViewById(R.id.has_park_check_box);
        playAreaCheckBox = findViewById(R.id.has_play_area_check_box);
        applyButton = findViewById(R.id.apply_text_view);
        applyButton.setOnClickListener(this);
        priceRangeSeekBar = findViewById(R.id.price_range_seek_bar);
        plotAreaSeekBar = findViewById(R.id.size_range_seek_bar);

        plotAreaSeekBar.setPlotAreaSeekbar(true);


        priceRangeSeekBar.setPropertySearchData(searchData);
        plotAreaSeekBar.setPropertySearchData(searchData);
        rangeSelectedText = findViewById(R.id.range_selected_text_area);
        closeButton = findViewById(R.id.close_button);
        filterContainer = findViewById(R.id.filter_container);
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.setListener(this);
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED; older levels
        // use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        layoutInflater = getLayoutInflater();
        // Inflated against filterContainer for its layout params but not attached; showNoInternetToast
        // adds it.
        loadingView = (RelativeLayout) layoutInflater.inflate(R.layout.search_progress, filterContainer, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                80
        );
        layoutParams.topMargin = 140;
        loadingView.setLayoutParams(layoutParams);
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        final TextView textView = loadingView.findViewById(R.id.search_progress_text);
        textView.setText(getString(R.string.loading));
        // This reassigns cityAdapter to an adapter over the sort options. onResume attaches it to
        // sortSpinner. The city spinner keeps the adapter setupCitySpinner gave it.
        cityAdapter = new ArrayAdapter<String>(this, R.layout.sort_layout, AppController.getInstance().sortOptions);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Sets both bars to their full absolute ranges. restoreFilterState in onCreate then moves
        // the selections to the saved values.
        initRanges();

    }

    /**
     * Tests the locality's coordinates against the selected city's origin bounds. A point just
     * outside the box returns false, and addLocalityInternal then rejects it with a toast.
     */
    private boolean isWithinCity(LocalityObjForSearch localitySupport) {
        LatLng latLng = new LatLng(localitySupport.getLatitude(), localitySupport.getLongitude());
        boolean withinCity = selectedCity.getOriginBounds().contains(latLng);

        CrashLogger.logVerbose(TAG, "input lat: " + localitySupport.getLatitude()+ " lng: " + localitySupport.getLongitude() + " result: " + withinCity);

        return withinCity;
    }

    /**
     * Handles a tap on a nearby suggestion; the view's tag is that suggestion's JSON object. It
     * removes the name from the suggestion lists, builds a prediction from its name and place_id,
     * and geocodes it through resolvePrediction. Any exception, such as a missing JSON key, is
     * printed and the tap does nothing.
     */
    private void addNearbyLocality(View view, int position) {
        try {
            JSONObject nearbyLocality = (JSONObject) view.getTag();
            HashMap<String, String> eventAttributes = new HashMap<>();
            List<LocalityObjForSearch> localityList = new ArrayList<>();
            for (LocalityObjForSearch locality : selectedLocalities.values()) {
                localityList.add(locality);
            }
            // Only the first two selected localities are reported, as primary_locality_1 and
            // primary_locality_2.
            for (int i = 0; i < localityList.size(); i++) {
                if (i == 0) {
                    eventAttributes.put("primary_locality_1", localityList.get(i).getText());
                } else if (i == 1) {
                    eventAttributes.put("primary_locality_2", localityList.get(i).getText());
                }
            }
            eventAttributes.put("nearby_locality", nearbyLocality.getString("name"));
            // The name is removed at the same index from both lists so they stay aligned. If
            // nothing matches, indexOf returns -1 and neither list changes.
            int oldPosition = nearbyNames.indexOf(nearbyLocality.getString("name"));
            if (oldPosition != -1) {
                nearbyNames.remove(oldPosition);
                nearbyJsonItems.remove(oldPosition);
            }
            nearbyAdapter.setItems(nearbyNames, nearbyJsonItems);

            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_LOCALITY, "nearby_filter_" + AppUtilities2.getPropertyTypeKey(), new HashMap<>(), eventAttributes);

            NBAutoCompletePrediction prediction = new NBAutoCompletePrediction();
            prediction.setFullText(nearbyLocality.getString("name"));
            prediction.setPrimaryText(nearbyLocality.getString("name"));
            prediction.setPlaceId(nearbyLocality.getString("place_id"));
            prediction.setCity(AppPreferences.getSelectedCity().name);

            // The key is recorded before geocoding finishes, so a later removal of this chip is
            // logged as a nearby removal.
            nearbyPlaceIds.add(prediction.getPlaceId());
            resolvePrediction(prediction);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * With no metro stations picked, the switch to locality mode happens at once. Otherwise a
     * bottom sheet asks for confirmation first.
     */
    private void onLocalityToggle(View view) {


        MetroHelper.logAnalyticsEvent(
                GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                GoogleAnalyticsEventAction.EA_LOCALITY_TO_TOGGLE
        );
        if (MetroHelper.getMetroStations().isEmpty()) {
            showLocalityMode();
        } else {
            showMetroOrLocalityDialog(false);
        }

    }



    /**
     * With no locality chips, the switch to metro mode happens at once. Otherwise the bottom sheet
     * asks first, since switching clears the chosen localities.
     */
    private void onMetroToggle(View view) {


        MetroHelper.logAnalyticsEvent(
                GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                GoogleAnalyticsEventAction.EA_METRO_TO_TOGGLE
        );
         if (localityChips.getChildCount() == 0) {
            showMetroMode();
        } else {
            showMetroOrLocalityDialog(true);
        }

    }
    private void scrollToView(View viewToScroll) {
        // getTop is the view's offset within its parent, so the scroll lands on the target when
        // its parent is the scroll view's content.
        scrollView.smoothScrollTo(0, viewToScroll.getTop());
    }

    private void applyToggleState(boolean isMetro) {
        if (isMetro) {
            showMetroMode();
        } else {
            showLocalityMode();
        }
    }

    /**
     * Runs at the start of every onClick, because the activity is the close listener for station
     * chips and for the icons inside multi-line station views. Views that are neither a Chip nor
     * an AppCompatImageView pass through untouched. A chip tagged "clear" wipes every station;
     * other chips remove the station whose place id is their tag.
     */
    private void onChipRemoved(View v) {
        if (v instanceof Chip) {
            Chip chip = (Chip) v;

            if(chip.getTag() == "clear") {

                MetroHelper.clearMetroStations();
                selectedChipGroup.removeAllViews();

            } else {
                if(chip.getTag() != null){
                    MetroHelper.removeStationByPlaceId(chip.getTag().toString());
                }

                selectedChipGroup.removeView(v);
                if(overflowShown) {
                    showMetroChipsWithMore(MetroHelper.getMetroStations());
                }  else {
                    showMetroChips(MetroHelper.getMetroStations());
                }
            }
        } else if( v instanceof AppCompatImageView) {

            // The image view is taken as the close icon inside a multi-line station view. The
            // station container two levels up carries the place id as its tag, and the matching
            // view in the group is found by that tag.
            View chip = (RelativeLayout) v.getParent().getParent();
            View currentView = selectedChipGroup.findViewWithTag(chip.getTag());
            selectedChipGroup.removeView(currentView);

            if(chip.getTag() != null){
                MetroHelper.removeStationByPlaceId(chip.getTag().toString());
            }
            if(overflowShown) {
                showMetroChipsWithMore(MetroHelper.getMetroStations());
            }  else {
                showMetroChips(MetroHelper.getMetroStations());
            }
        }
    }



    /**
     * Rebuilds the group, showing at most getMaxChipCount stations and then a "+N more" chip. For
     * example, with a maximum of 3 and 5 stations, indexes 0 to 2 become station views, index 3
     * adds the more chip labelled with 5-3=2, and index 4 adds nothing. The clear chip always
     * comes last; an empty list just empties the group.
     */
    private void showMetroChipsWithMore(List<MetroStation> stations) {
        if(stations.size() > 0) {
            selectedChipGroup.removeAllViews();
            for (int i = 0; i < stations.size(); i++) {

                MetroStation station = stations.get(i);
                List<String> lines = station.getLines();
                if(i == (MetroHelper.getMaxChipCount())) {
                    selectedChipGroup.addView(createMetroMoreView(), selectedChipGroup.getChildCount());

                } else if(i < MetroHelper.getMaxChipCount()){
                   // A station on no line or one line is shown as a plain chip. A station on
                   // several lines gets the custom station view that lists its lines.
                   if(lines == null || lines.size() == 1 ) {
                        Chip chip = createMetroChip(station);
                        selectedChipGroup.addView(chip);

                    } else {
                        View stationView = MetroHelper.INSTANCE.createStationViewPlots(this, stations.get(i), this);
                        selectedChipGroup.addView(stationView);
                    }
                }

            }
            Chip chip = MetroHelper.INSTANCE.createClearChipPlots(this,this);
            selectedChipGroup.addView(chip);
        } else {
            selectedChipGroup.removeAllViews();
        }

    }
    /**
     * Same rendering as showMetroChipsWithMore, but with no cap, so every station appears before
     * the clear chip.
     */
    private void showMetroChips(List<MetroStation> stations) {
        if(stations.size() > 0) {
            selectedChipGroup.removeAllViews();
            for (int i = 0; i < stations.size(); i++) {

                MetroStation station = stations.get(i);
                List<String> lines = station.getLines();

                 if(lines == null || lines.size() == 1 ) {
                       Chip chip = createMetroChip(station);
                    selectedChipGroup.addView(chip);

                } else {
                     View stationView = MetroHelper.INSTANCE.createStationViewPlots(this, stations.get(i), this);
                    selectedChipGroup.addView(stationView);
                }

            }
            Chip chip = MetroHelper.INSTANCE.createClearChipPlots(this,this);
            selectedChipGroup.addView(chip);
        } else {
            selectedChipGroup.removeAllViews();
        }

    }

    private void clearControllerFlag() {
        AppController controller = AppController.getInstance();
        if (controller != null) {
            controller.isFilterApplied = false;
        }
    }

    /**
     * Sets each bar's absolute range from the maximums in AppPreferences and selects that full
     * range. The labels are given the fixed default strings, not the preference maximums.
     */
    private void resetRanges() {
        Integer priceMin = 0;
        Integer priceMax = AppPreferences.maxSalePrice;

        priceRangeSeekBar.setAbsoluteRange(priceMin, priceMax);
        priceRangeSeekBar.setSelectedMinValue(priceMin);
        priceRangeSeekBar.setSelectedMaxValue(priceMax);
        updatePriceText("0", "100000000");

        Integer areaMin = 0;
        Integer areaMax = AppPreferences.maxPlotArea;

        plotAreaSeekBar.setAbsoluteRange(areaMin, areaMax);
        plotAreaSeekBar.setSelectedMinValue(areaMin);
        plotAreaSeekBar.setSelectedMaxValue(areaMax);
        updatePlotAreaText("0", "100000");
    }

    private void resetControllerRanges() {
        AppController.getInstance().selectedMinPrice = 0;
        AppController.getInstance().selectedMaxPrice = AppPreferences.maxSalePrice;
    }

    /**
     * residentPropertyMap holds Boolean states under the same keys saveFilterState writes. Each
     * get is null-checked because unboxing a missing value would throw, and a missing key leaves
     * the checkbox as the layout set it.
     */
    private void restoreFilterState() {

        if (searchData.getResidentPropertyMap().size() > 0) {

            if (searchData.getResidentPropertyMap().get("withpic") != null) {
                withPicsCheckBox.setChecked(searchData.getResidentPropertyMap().get("withpic"));
            }
            if (searchData.getResidentPropertyMap().get("havingBoundaryWall") != null) {
                boundaryWallCheckBox.setChecked(searchData.getResidentPropertyMap().get("havingBoundaryWall"));
            }
            if (searchData.getResidentPropertyMap().get("freeHold") != null) {
                freeHoldCheckBox.setChecked(searchData.getResidentPropertyMap().get("freeHold"));
            }
            if (searchData.getResidentPropertyMap().get("leaseHold") != null) {
                leaseHoldCheckBox.setChecked(searchData.getResidentPropertyMap().get("leaseHold"));
            }
            if (searchData.getResidentPropertyMap().get("coOpSociety") != null) {
                coOpSocietyCheckBox.setChecked(searchData.getResidentPropertyMap().get("coOpSociety"));
            }

            if (searchData.getResidentPropertyMap().get("powerOfAttorny") != null) {
                powerOfAttorneyCheckBox.setChecked(searchData.getResidentPropertyMap().get("powerOfAttorny"));
            }

            if (searchData.getResidentPropertyMap().get("amenitiesClubHouse") != null) {
                clubHouseCheckBox.setChecked(searchData.getResidentPropertyMap().get("amenitiesClubHouse"));
            }


            if (searchData.getResidentPropertyMap().get("amenitiesSwimming") != null) {
                swimmingPoolCheckBox.setChecked(searchData.getResidentPropertyMap().get("amenitiesSwimming"));
            }


            if (searchData.getResidentPropertyMap().get("amenitiesPark") != null) {
                parkCheckBox.setChecked(searchData.getResidentPropertyMap().get("amenitiesPark"));
            }


            if (searchData.getResidentPropertyMap().get("amenitiesPlayArea") != null) {
                playAreaCheckBox.setChecked(searchData.getResidentPropertyMap().get("amenitiesPlayArea"));
            }

            if (searchData.getResidentPropertyMap().get("hideAlreadySeen") != null) {
                hideSeenCheckBox.setChecked(searchData.getResidentPropertyMap().get("hideAlreadySeen"));
            }
        }


        priceRangeSeekBar.setSelectedMinValue(searchData.getMinValue());
        priceRangeSeekBar.setSelectedMaxValue(searchData.getMaxValue());


        plotAreaSeekBar.setSelectedMinValue(searchData.getPlotMinArea());
        plotAreaSeekBar.setSelectedMaxValue(searchData.getPlotMaxArea());

        DecimalFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        try {
            // The saved ranges are "min,max" strings written by apply, for example
            // "500000,2000000". A value with no comma makes index 1 throw; the exception is caught
            // and the label keeps its previous text.
            updatePriceText(searchData.getSale_price().split(",")[0], searchData.getSale_price().split(",")[1]);
            updatePlotAreaText(searchData.getPlotArea().split(",")[0], searchData.getPlotArea().split(",")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(searchData.getShowNearByPropertiesFromFilter()) {
            showNearbyCheckBox.setChecked(true);
        } else {
            showNearbyCheckBox.setChecked(false);
        }

    }

    /**
     * Clears every checkbox and resets both ranges without closing the screen or touching the
     * localities. Nothing reaches the caller until apply runs again.
     */
    private void resetFilters() {


        boundaryWallCheckBox.setChecked(false);
        freeHoldCheckBox.setChecked(false);
        leaseHoldCheckBox.setChecked(false);
        coOpSocietyCheckBox.setChecked(false);
        powerOfAttorneyCheckBox.setChecked(false);
        withPicsCheckBox.setChecked(false);
        clubHouseCheckBox.setChecked(false);
        swimmingPoolCheckBox.setChecked(false);
        parkCheckBox.setChecked(false);
        playAreaCheckBox.setChecked(false);
        hideSeenCheckBox.setChecked(false);
        // These selections are set more than once. The last setting comes from resetRanges inside
        // the try block, which selects each bar's full absolute range. If a split throws first,
        // resetRanges is skipped.
        priceRangeSeekBar.setSelectedMinValue(searchData.getMinValue());
        priceRangeSeekBar.setSelectedMaxValue(searchData.getMaxValue());
        plotAreaSeekBar.setSelectedMinValue(searchData.getPlotMinArea());
        plotAreaSeekBar.setSelectedMaxValue(searchData.getPlotMaxArea());
        DecimalFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        priceRangeSeekBar.setSelectedMaxValue(100);
        priceRangeSeekBar.setSelectedMinValue(0);
        plotAreaSeekBar.setSelectedMaxValue(500);
        plotAreaSeekBar.setSelectedMinValue(0);


        showNearbyCheckBox.setChecked(false);
        try {
            updatePriceText(searchData.getSale_price().split(",")[0], searchData.getSale_price().split(",")[1]);
            updatePlotAreaText(searchData.getPlotArea().split(",")[0], searchData.getPlotArea().split(",")[1]);

            resetControllerRanges();
            resetRanges();
        } catch (Exception e) {

        }
        AppController.isSyncing = false;



    }

    /**
     * Saves the checkbox states under the keys restoreFilterState reads. Apply must set sale_price
     * and plotArea before this runs, because the range flags compare them to the defaults. For
     * example, "0,100000000" marks PriceRange false and anything else marks it true.
     */
    private void saveFilterState() {
        searchData.getResidentPropertyMap().put("withpic", withPicsCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("freeHold", freeHoldCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("leaseHold", leaseHoldCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("coOpSociety", coOpSocietyCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("havingBoundaryWall", boundaryWallCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("powerOfAttorny", powerOfAttorneyCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesClubHouse", clubHouseCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesSwimming", swimmingPoolCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesPark", parkCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("amenitiesPlayArea", playAreaCheckBox.isChecked());
        searchData.getResidentPropertyMap().put("hideAlreadySeen", hideSeenCheckBox.isChecked());

        if(searchData.getSale_price().equals("0,100000000")) {
            searchData.getSelectedFilterMap().put("PriceRange", false);
        } else {
            searchData.getSelectedFilterMap().put("PriceRange", true);
        }

        if(searchData.getPlotArea().equals("0,100000")) {
            searchData.getSelectedFilterMap().put("PlotArea", false);
        } else {
            searchData.getSelectedFilterMap().put("PlotArea", true);
        }
    }

    /**
     * Writes the chosen localities into AppController and searchData. In metro mode the localities
     * built from the stations are merged in first. The first entry is read without a check, so the
     * map must hold at least one entry by now.
     */
    private void saveLocalities() {

        AppController.getInstance().searchParams = "";
        if(metroMode) {
            if(selectedLocalities != null) {
                Map<String, LocalityObjForSearch> metroMap = MetroHelper.buildLocalitySearchMap(AppPreferences.getSelectedCity());
                selectedLocalities.putAll(metroMap);

            }

        }

            searchData.setLocalityMap(new LinkedHashMap<String, LocalityObjForSearch>(selectedLocalities));
            String text = "";

            LocalityObjForSearch locality = selectedLocalities.values().iterator().next();
            // One locality uses its own text and keeps its map. Several use the shortened first
            // name plus a count; three selected become "<first> + 2", and every locality map is
            // hidden.
            if(selectedLocalities.size() == 1) {
                text = locality.getText();
                locality.setShowMap(true);
                AppController.getInstance().isMultipleLocalities = false;
            } else if(selectedLocalities.size() > 1){
                text = AppUtilities2.shortenText(locality.getText()) + " + " + (selectedLocalities.size() - 1 );
                AppUtilities2.hideLocalityMaps(selectedLocalities);
                AppController.getInstance().isMultipleLocalities = true;
            } else {
                AppController.getInstance().isMultipleLocalities = false;
            }
                 
            // The first-inserted locality supplies the primary coordinates, place id and search
            // token. The full map is serialized alongside them into searchParams.
            AppController.getInstance().searchLatitude = locality.getLatitude();
            AppController.getInstance().searchLongitude = locality.getLongitude();
            AppController.getInstance().searchPlaceId = locality.getPlaceId();
            AppController.getInstance().searchToken = locality.getSearchToken();
            AppController.getInstance().searchParams = AppUtilities2.serializeLocalityMap(selectedLocalities);
            AppController.getInstance().searchLocationNames = text;

             searchData.setLatitude(locality.getLatitude());
             searchData.setLongitude(locality.getLongitude());
             searchData.setPlaceId(locality.getPlaceId());
             searchData.setSearchToken(locality.getSearchToken());
             searchData.setSearchParams(AppUtilities2.serializeLocalityMap(selectedLocalities));
             searchData.setSearchLocationNames(text);
             LocalityClearer.clearSelectedLocality(searchData);
             
    }

    private void updateTabIcons() {
        if( localityTabText != null && metroTabText != null) {
            localityTabText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_locality_selected, 0, 0, 0);
            metroTabText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_metro_unselected, 0, 0, 0);
        }
    }

    /**
     * Called from onResume with the city name lowercased. In a metro-supported city it may switch
     * to metro mode once, shows the metro section and renders the stored stations collapsed.
     * Otherwise it hides the section and discards any stored stations.
     */
    private void updateCityState(boolean isMetroMode, String city) {
        if(MetroHelper.isCityInSupportedList(city)) {
            if(isMetroMode && !metroStationsSelected) {
                showMetroMode();
                metroStationsSelected = true;
            }
            metroSection.setVisibility(View.VISIBLE);
            updateLayoutBackground(true, city);

            showMetroChipsWithMore(MetroHelper.getMetroStations());
        } else {
            updateLayoutBackground(false, city);
            metroSection.setVisibility(View.GONE);
            selectedChipGroup.removeAllViews();
            MetroHelper.clearMetroStations();
        }

    }
    /**
     * The bottom sheet asks the user to confirm. The requested mode is applied only through its
     * listener, so dismissing the sheet keeps the current mode.
     */
    private void showMetroOrLocalityDialog(final boolean isMetroMode) {
        SearchSwitchBottomSheet sheet = SearchSwitchBottomSheet.createInstance(isMetroMode);
        sheet.show(getSupportFragmentManager(), "");
        sheet.setAskSearchListener(
                () -> applyToggleState(isMetroMode)
        );
    }

    /**
     * Switches the screen to metro stations: it swaps the tab styles, hides the inherited content
     * and frame containers, and drops every selected locality and chip. The search bar becomes
     * non-focusable, so taps go to its click listener, which opens metro search.
     */
    private void showMetroMode() {
        metroTabLayout2.setBackgroundResource(R.drawable.rounded_rectangle_filled);
        metroTabText.setTextColor(ContextCompat.getColor(this, R.color.new_search_unselected_color));
        metroTabText.getCompoundDrawables()[0].setTint(ContextCompat.getColor(this, R.color.new_search_unselected_color));
        localitySearchView.setHint(getString(R.string.metro_help_label_plotutil));

        localityTabLayout.setBackgroundResource(R.drawable.rounded_rectangle_hollow);
        localityTabText.setTextColor(ContextCompat.getColor(this, R.color.new_clean_metro_color));
        localityTabText.getCompoundDrawables()[0].setTint(ContextCompat.getColor(this, R.color.new_clean_metro_color));
        contentView.setVisibility(View.GONE);
        frameContainer.setVisibility(View.GONE);
        if(selectedLocalities != null) {

            selectedLocalities.clear();
        }
        localityChips.removeAllViews();
        metroMode = true;

        resetList(selectedLocalityNames, nearbyAdapter, nearbyContainer);
        localitySearchView.setFocusable(false);
        localitySearchView.setFocusableInTouchMode(false);

    }

    /**
     * The entry point for user actions, with the duplicate and limit checks turned on.
     */
    private boolean addLocality(LocalityObjForSearch locality, String key) {
        return addLocalityInternal(locality, key, false);
    }

    /**
     * Checks, in order: duplicate key (skipped when internal), city bounds (only when the search
     * text is non-empty), the three-item limit (skipped when internal) and the blacklist (always).
     * It returns true only when a chip was added. With two selected, a third reaches size 3: the
     * nearby list hides, the bar locks and addLocalityName is not called.
     */
    private boolean addLocalityInternal(LocalityObjForSearch locality, String key, boolean internal) {
        try {
            if (selectedLocalities == null) {
                selectedLocalities = new LinkedHashMap<String, LocalityObjForSearch>();
            }

            if (selectedLocalities.containsKey(key) && !internal) {
                AppUtilities2.getInstance().showToastAtOffset("This locality is already added.", this, 112);
                return false;
            }

            if (!localitySearchView.getText().toString().isEmpty() && !isWithinCity(locality)) {
                AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", this, 112);
                return false;
            }
            if (selectedLocalities.size() == 3 && !internal) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.max_localities_msg), this, 112);
                return false;
            }

            if(AppUtilities2.getInstance().isBlackListedLocation(key)) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.master_card_blacklist_msg), this, 112);
                return false;
            }

            selectedLocalities.put(key, locality);
            // The nearby request runs only for the first and second localities; at three the
            // suggestion list is hidden.
            if (selectedLocalities.size() < 3) {
                nearbyContainer.setVisibility(View.VISIBLE);
                addLocalityName(key);
            }

            if (selectedLocalities.size() == 3) {
                nearbyContainer.setVisibility(View.GONE);
                localitySearchView.setFocusable(false);
                localitySearchView.setFocusableInTouchMode(false);
                localitySearchView.setHint(" ");
            } else {
                localitySearchView.setFocusable(true);
                localitySearchView.setFocusableInTouchMode(true);
            }

            // The count is taken before this locality's chip is added, so zero means this is the
            // first chip and the hint changes to "add more".
            if (localityChips.getChildCount() == 0) {
                localitySearchView.setHint(getString(R.string.add_more));
            }

            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated against the chip container for its layout params but not attached; it is
            // added by hand after its text, tag and listener are set.
            CheckBox localityCheckBox = (CheckBox) inflater.inflate(R.layout.chip_checkbox, localityChips, false);
            localityCheckBox.setText(locality.getText());
            localityCheckBox.setOnCheckedChangeListener(chipCloseListener);
            localityCheckBox.setTag(key); // Set the key as the tag for easy access later

            localityChips.addView(localityCheckBox);

            // Clear the input field
            localitySearchView.setText(null);
            return true;
        } catch (Exception e){
            CrashLogger.logException(e);
            return false;
        }
    }

    /**
     * Adds the device location as a locality with key "nearme", empty place id and empty token.
     * AppController's coordinates are set before the add, and the token and place id fields are
     * cleared only when the add succeeds. A rejected add leaves pendingLocationRequest as it was.
     */
    private void addCurrentLocation(Location location) {
         LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();
        localityObjForSearch.setLatitude(location.getLatitude());
        localityObjForSearch.setLongitude(location.getLongitude());
        localityObjForSearch.setPlaceId("");
        localityObjForSearch.setShowMap(false);
        localityObjForSearch.setSearchToken("");
        localityObjForSearch.setText(getString(R.string.current_location));
        AppController.getInstance().searchLatitude = location.getLatitude();
        AppController.getInstance().searchLongitude = location.getLongitude();
        boolean localityAdded = addLocality(localityObjForSearch, "nearme");
        if(!localityAdded){
            return;
        }
        AppController.getInstance().travelApiSuccess = false;
        searchData.setTravelApiSuccess(false);
        AppController.getInstance().searchToken = "";
        AppController.getInstance().searchPlaceId = "";
        pendingLocationRequest = false;
    }

    private void setControllerFlag() {
        AppController controller = AppController.getInstance();
        if (controller != null) {
            controller.isFilterApplied = true;
        }
    }

    /**
     * Joins the keys into a comma list. For example, ["a","b"].toString() is "[a, b]", which
     * becomes "a,b" once brackets and spaces are removed. Called before the new chip is added, so
     * the child count covers only earlier chips. A key already in the list makes the call do
     * nothing.
     */
    private void addLocalityName(String key) {
        if(!selectedLocalityNames.contains(key)) {
            selectedLocalityNames.add(key);
             if(localityChips.getChildCount() < 3) {
                fetchNearbyLocalities(selectedLocalityNames.toString().replace("[","").replace("]", "").replace(" ", ""));
            }
        }

    }

    /**
     * Logs a nearby or search-bar removal depending on how the key was added. It drops the key,
     * then refetches suggestions for the keys that remain, or clears and hides the list when none
     * remain.
     */
    private void removeLocality(CompoundButton b) {
        String key = String.valueOf(b.getTag());
        if(nearbyPlaceIds.contains(key)) {
            nearbyPlaceIds.remove(key);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY, "Nearby-remove-" + AppUtilities2.getPropertyTypeKey());
        } else {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY, "Search-bar-remove-home-" + AppUtilities2.getPropertyTypeKey());
        }
        if(selectedLocalityNames.contains(key)) {
            selectedLocalityNames.remove(key);
        }
        if (selectedLocalityNames.size() > 0) {
            fetchNearbyLocalities(selectedLocalityNames.toString().replace("[", "").replace("]", "").replace(" ", ""));
        } else if(selectedLocalityNames.size() == 0) {
            nearbyNames.clear();
            nearbyJsonItems.clear();
            nearbyContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Resets both the chip UI and the nearby data and starts an empty map. City changes and the
     * return from metro mode call it. Errors are printed and the reset stops partway.
     */
    private void clearLocalities() {
        try {
            // Clear UI
            localityChips.removeAllViews();

            // Clear data
            nearbyNames.clear();
            nearbyJsonItems.clear();
            nearbyAdapter.setItems(nearbyNames, nearbyJsonItems);

            selectedLocalityNames.clear();
            nearbyContainer.setVisibility(View.GONE);

            // Reset selected localities map
            selectedLocalities = new LinkedHashMap<>();

            // Reset search input state
            localitySearchView.setHint(getString(R.string.localities_filter_hint));
            localitySearchView.setText(null);
            localitySearchView.setFocusable(true);
            localitySearchView.setFocusableInTouchMode(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Labels the chip with the stations beyond the cap, for example 7-3=4. Tapping it expands to
     * the full list and clears overflowShown, so later removals keep the list expanded.
     */
    private View createMetroMoreView() {
        int moreChipCounter = MetroHelper.getMetroStations().size() - MetroHelper.getMaxChipCount();
        View chip_more = MetroHelper.createMoreChipView(AppController.getInstance(), moreChipCounter);
        overflowShown = true;
        chip_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overflowShown = false;
                showMetroChips(MetroHelper.getMetroStations());
            }
        });
        return chip_more;
    }

    /**
     * The close icon routes to this activity's onClick, where onChipRemoved removes the station.
     */
    private Chip createMetroChip(MetroStation station) {
        Chip chip = MetroHelper.styleStationChip(
                new Chip(this),
                station,
                MetroHelper.ChipType.NORMAL_CHIP
        );
        chip.setOnCloseIconClickListener(this);
        return chip;
    }


    /**
     * Once the client is connected, or if it was never built, it goes straight to the permission
     * check and location lookup. Otherwise it starts connecting and marks the request pending, so
     * onConnected calls this again.
     */
    private void connectLocationClient() {
        if ( locationClient == null || locationClient.isConnected()) {
            checkLocationPermission();
        } else {
            locationClient.connect();
            pendingLocationRequest = true;
        }
    }

    /**
     * Reads the fused provider's last known location into AppController's user coordinates; it
     * does not add a locality. If the client is not connected it starts a connection and returns,
     * and onConnected calls this again. Without location permission it does nothing.
     */
    private void fetchCurrentLocation() {
        if(!locationClient.isConnected()){
            locationClient.connect();
            return;
        }
        AppUtilities2.getInstance().sendCustomEvent(GoogleAnalyticsEventCategory.EC_LOCATION_TRACKING, "getCurrentLocationForUserTracking", new HashMap<>());

        if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission()) == PackageManager.PERMISSION_GRANTED) {
            //Location permission is granted
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    currentLocation = task.isSuccessful() ? task.getResult() : null;
                    if (currentLocation != null) {
                        AppController.getInstance().userLatitude = currentLocation.getLatitude();
                        AppController.getInstance().userLongitude = currentLocation.getLongitude();

                        if(!AppPreferences.isLocationRequired()) {
                            AppUtilities2.getInstance().sendDeviceInfoToServer();
                        }

                    }
                }
            });
        }
    }

    /**
     * Runs when the user picks another city. It shows or hides the metro section, drops any
     * stations and forces locality mode, because stations belong to one city.
     */
    private void toggleCityView(View view, String cityName) {
        if (MetroHelper.isCityInSupportedList(cityName)) {
            view.setVisibility(View.VISIBLE);
            updateLayoutBackground(true, cityName);
        } else {
            updateLayoutBackground(false, cityName);
            view.setVisibility(View.GONE);
        }
        MetroHelper.clearMetroStations();
        selectedChipGroup.removeAllViews();
        showLocalityMode();
    }

    private void updateLayoutBackground(boolean isValid, String cityName) {
        // The container can be missing from the layout; without it no styling is applied.
        if(searchBarContainer == null) {
            return;
        }
        if( isValid && MetroHelper.isCityInSupportedList(cityName)) {
            searchBarContainer.setBackground(ContextCompat.getDrawable(AppController.getInstance(), R.drawable.search_wrapper_background));
            ViewUtilsKt.setMargins(searchBarContainer, 10, 0, 10,0);
            ViewUtilsKt.setPadding(searchBarContainer, 0, 5, 0, 7);
            ViewUtilsKt.setMargins(chipsWrapper, 5, 10, 5,0);
        } else {
            searchBarContainer.setBackground(null);
            ViewUtilsKt.resetMargins(searchBarContainer);
            ViewUtilsKt.resetPadding(searchBarContainer);
            ViewUtilsKt.setMargins(chipsWrapper, 10, 10, 10,0);
        }
    }

    /**
     * Fills the spinner with the cities available for buy search and selects the city in
     * searchData, or index 0 if it is absent. At index 0 searchData's city is overwritten with the
     * first city, so the list must not be empty. For example, a saved city missing from the list
     * ends up replaced by the first city.
     */
    private void setupCitySpinner() {
        cityNames.clear();
        cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_BUY));
        cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        int position = 0;
        if (searchData.getSelectedCity() != null && cityNames.indexOf(searchData.getSelectedCity().getName()) >= 0) {
            position = cityNames.indexOf(searchData.getSelectedCity().getName());
        }
        citySpinner.setSelection(position, true);
        if(position == 0)
            searchData.setSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
    }

    private void setupListeners() {
       
        clearAllButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        priceRangeSeekBar.setOnRangeSeekBarChangeListener(this);
        plotAreaSeekBar.setOnRangeSeekBarChangeListener(this);
        clearTextButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        swimmingPoolCheckBox.setOnClickListener(amenitiesClickListener);
        playAreaCheckBox.setOnClickListener(amenitiesClickListener);
        clubHouseCheckBox.setOnClickListener(amenitiesClickListener);
        parkCheckBox.setOnClickListener(amenitiesClickListener);
        hideSeenCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "removeSeen-list-" + AppUtilities2.getPropertyTypeKey());

            }
        });



        withPicsCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "photos-list-" + AppUtilities2.getPropertyTypeKey());

            }
        });

        // Stores the chosen sort position in AppController, and onResume re-selects it.
        // orderByParam is reset to its default on each selection.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sortSpinner.setSelection(position);
                AppController.getInstance().sortPosition = position;
                orderByParam = "&orderBy=";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Mirrors the checkbox into both AppController and searchData as soon as it changes, not
        // only on apply.
        showNearbyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CrashLogger.logError("robin", "onCheckedChanged b " + b);
                if (b) {
                    AppController.getInstance().showNearbyProperties = true;
                    searchData.setShowNearByPropertiesFromFilter(true);

                } else {
                    AppController.getInstance().showNearbyProperties = false;
                    searchData.setShowNearByPropertiesFromFilter(false);
                }


            }
        });



        localitySearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
               // A non-empty bar shows the clear button in place of the location button.
               if (s.length() != 0) {
                    clearTextButton.setVisibility(View.VISIBLE);
                    locationButton.setVisibility(View.GONE);
                } else {
                    clearTextButton.setVisibility(View.GONE);
                    locationButton.setVisibility(View.VISIBLE);
                }

                // isPerformingCompletion is true while the dropdown replaces the text. Only real
                // typing over a recent-searches list switches the dropdown to live autocomplete.
                if (!localitySearchView.isPerformingCompletion()) {
                    // User is typing
                    if (showingRecentSearches) {
                        if (s.length() > 0 && (start > 0 || count > 0)) {
                            showAutocompleteResults();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The city listener is attached after a 200 ms delay. A selection event delivered before
        // that, such as the one from setupCitySpinner, never reaches it. Once attached, every city
        // change clears the localities and resets metro state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        selectedCity = AppPreferences.getSupportedCityByName(citySpinner.getSelectedItem().toString());
                        searchData.setSelectedCity(selectedCity);
                        clearLocalities();
                        // Passing Selected City name
                        MetroHelper.setSelectedCityName(selectedCity.name.toLowerCase());

                        toggleCityView(metroSection,selectedCity.name);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }, 200);

        // The nearby suggestions scroll horizontally. A tap calls addNearbyLocality with the
        // tapped view, whose tag carries the suggestion's JSON.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        nearbyRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setInitialPrefetchItemCount(3);
        nearbyAdapter = new TextListAdapter(this, "near_by");
        nearbyAdapter.setItemClickListener((view, position) -> addNearbyLocality(view, position));

        nearbyRecyclerView.setAdapter(nearbyAdapter);

    }

    private void setupTabListeners() {
       
        localityTabLayout.setOnClickListener(v -> onLocalityToggle(v));
        metroTabLayout2.setOnClickListener(v -> onMetroToggle(v));
    }

    /**
     * Finds the tab and metro views. Every path that touches metroSection or selectedChipGroup
     * needs these, including the delayed city listener and updateCityState in onResume.
     */
    private void findTabViews() {
        this.metroSection = findViewById(R.id.metro_section_container);
        this.localityTabText = findViewById(R.id.locality_tab_text);
        this.metroTabText = findViewById(R.id.metro_tab_text);
        this.localityTabLayout = findViewById(R.id.locality_tab_layout);
        this.metroTabLayout2 = findViewById(R.id.metro_tab_layout);
        this.chipsWrapper = findViewById(R.id.chipsWrapper);
        this.selectedChipGroup = findViewById(R.id.selected_chip_group);
        updateTabIcons();
    }

    /**
     * Shows the loading view in the filter container. It is first detached from any current
     * parent, because a view with a parent cannot be added again.
     */
    @Override
    public void showNoInternetToast() {
        ViewGroup parentView = (ViewGroup) loadingView.getParent();
        if (parentView != null) {
            parentView.removeView(loadingView);
        }
        filterContainer.addView(loadingView);
    }

    /**
     * Without permission it asks with request code 1, which onRequestPermissionsResult handles.
     * With permission, LocationHelper's success callback adds the location as a locality, and
     * failure or timeout each show a toast.
     */
    void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission()) != PackageManager.PERMISSION_GRANTED) {
            AppUtilities appUtilities = AppUtilities.INSTANCE;
            if(appUtilities.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(this, appUtilities.getLocationPermissions(), 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{AppUtilities2.getLocationPermission()}, 1);
            }
        } else {
            LocationHelper.getLocation(this, true, new LocationHelper.LocationCallback() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        currentLocation = location;
                        addCurrentLocation(currentLocation);
                    }
                }

                @Override
                public void onFailure() {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.couldnt_get_loc), NBFilterForPlotsActivity.this, 112);
                }

                @Override
                public void onTimeout() {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.couldnt_get_your_loaction), NBFilterForPlotsActivity.this, 112);
                }
            }, 1);
        }
    }



    void initRanges() {
        resetRanges();
    }

    /**
     * onCreate also calls setContentView with this same layout.
     */
    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_nb_filter_for_plots;
    }

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Both strings are parsed with Integer.parseInt, so each must be a whole number no larger than
     * Integer.MAX_VALUE or a NumberFormatException is thrown.
     */
    void updatePlotAreaText(String minString, String maxString) {
        sizeRangeText.setText("Plot Area Range ( Sq. Ft. ): "+ numberFormat.format(Integer.parseInt(minString)) + "   to   " + numberFormat.format(Integer.parseInt(maxString)));
    }

    /**
     * Expects a body of the form {"statusCode":..,"responseBody":{"data":[..]}}; "data" is read
     * before the status is checked. Entries whose place_id is already selected, or whose name is
     * already listed, are skipped. The rest are appended to the lists that fetchNearbyLocalities
     * emptied before the request.
     */
    void parseNearbyResponse(String responseString) {
        try {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LOCALITY, "nearby_show_filter_" + AppUtilities2.getPropertyTypeKey());
            JSONObject responseObject = new JSONObject(responseString);
            int statusCode = responseObject.getInt("statusCode");
            JSONObject responseBody = responseObject.getJSONObject("responseBody");
            JSONArray array = responseBody.getJSONArray("data");
             if (statusCode == 200) {
                int len = array.length();
                if (len > 0) {
                    // The list is shown only while fewer than three localities are selected,
                    // matching the limit in addLocalityInternal.
                    if(selectedLocalities.size() < 3) {
                        nearbyContainer.setVisibility(View.VISIBLE);
                    }
                    Map<String, LocalityObjForSearch> set = selectedLocalities;
                    for (int i = 0; i < len; i++) {
                        JSONObject nearbyLocality = array.getJSONObject(i);
                        if (set.containsKey(nearbyLocality.getString("place_id")) ||
                                nearbyNames.contains(nearbyLocality.getString("name"))) {
                            continue;
                        }
                        nearbyNames.add(nearbyLocality.getString("name"));
                        nearbyJsonItems.add(nearbyLocality);

                    }
                    nearbyAdapter.setItems(nearbyNames, nearbyJsonItems);
                    nearbyRecyclerView.getLayoutManager().scrollToPosition(0);
                } else {
                    nearbyContainer.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            // A malformed body or missing key hides the suggestions instead of showing stale ones.
            nearbyContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    /**
     * Like updatePlotAreaText, each string must be a whole number that fits an int; the default
     * maximum of 100000000 does.
     */
    void updatePriceText(String minString, String maxString) {


        priceRangeText.setText("Price Range: " + getString(R.string.rupee_sign) +numberFormat.format(Integer.parseInt(minString)) + "   to   " + getString(R.string.rupee_sign) + numberFormat.format(Integer.parseInt(maxString)));
    }

    /**
     * Builds a new autocomplete adapter each time, scoped to the selected city.
     */
    void showAutocompleteResults() {
        showingRecentSearches=false;
        final PlaceAutocompleteAdapter mAdapter = new PlaceAutocompleteAdapter(this,
                R.layout.search_result_list_item, "resident-filter", searchData.getSelectedCity());
        localitySearchView.setAdapter(mAdapter);
    }

    /**
     * Opens the local database only for the query and closes it straight after. The list is
     * filtered by city name and listing type. A null result leaves the current adapter in place.
     */
    void showRecentSearches(){

        showingRecentSearches=true;

        //fetching recent search from local db

        LocalDatabase database = LocalDatabase.getInstance();
        database.openReadDatabase();
        recentSearches = database.getRecentSearches(searchData.getSelectedCity().getName(), "" + AppController.getInstance().listingType);
        database.closeDatabase();

        if(recentSearches!=null){


            final RecentSearchAdapter mAdapter = new RecentSearchAdapter(this,
                    R.layout.search_result_item, recentSearches);
            localitySearchView.setAdapter(mAdapter);
            localitySearchView.showDropDown();
            CrashLogger.logVerbose(TAG, "size: " + localitySearchView.getAdapter().getCount());

        } else{

            CrashLogger.logVerbose(TAG, "empty search data");
        }
    }

    /**
     * Leaving metro mode drops the localities built from stations: the map is nulled and
     * clearLocalities replaces it with an empty one. It then restores the locality tab styles,
     * drops stations, shows the content containers and makes the search bar focusable.
     */
    void showLocalityMode() {
        if(metroMode) {
            selectedLocalities = null;
            clearLocalities();
        }
        localityTabLayout.setBackgroundResource(R.drawable.rounded_rectangle_filled);
        localityTabText.setTextColor(ContextCompat.getColor(this, R.color.new_search_unselected_color));
        localityTabText.getCompoundDrawables()[0].setTint(ContextCompat.getColor(this, R.color.new_search_unselected_color));

        localitySearchView.setHint(getString(R.string.localities_filter_hint));

        metroTabText.setTextColor(ContextCompat.getColor(this, R.color.new_clean_metro_color));
        metroTabText.getCompoundDrawables()[0].setTint(ContextCompat.getColor(this, R.color.new_clean_metro_color));
        metroTabLayout2.setBackgroundResource(R.drawable.rounded_rectangle_hollow);
        MetroHelper.clearMetroStations();
        selectedChipGroup.removeAllViews();
        metroMode = false;

        contentView.setVisibility(View.VISIBLE);
        frameContainer.setVisibility(View.VISIBLE);

        localitySearchView.setFocusable(true);
        localitySearchView.setFocusableInTouchMode(true);
        
    }

    /**
     * Stores the new bounds as strings for apply to read, and refreshes the matching label. The
     * plot-area flag set in initViews tells the two bars apart.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
        DecimalFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

        if (bar.isPlotAreaSeekbar()) {
            minPlotArea = minValue;
            maxPlotArea = maxValue;
            updatePlotAreaText(minValue, maxValue);
        } else {

            minPrice = minValue;
            maxPrice = maxValue;
            updatePriceText(minValue, maxValue);

        }
    }

   

    /**
     * A request held back while connecting runs now, through connectLocationClient and the
     * permission check. The last-known-location lookup runs on every connect.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if(pendingLocationRequest) {
            CrashLogger.logError("robin", "onConnected request location here 3 ");
            connectLocationClient();
        }
        fetchCurrentLocation();
    }


    /**
     * Dismisses the activity's shared progress dialog, not the local dialogs that geocoding
     * creates.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.couldnt_get_loc), this ,112);
    }

    @Override
    public void onConnectionFailed(ConnectionResult error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.couldnt_get_loc), this ,112);
    }

    /**
     * Removing a view that is not a child has no effect, so repeated connectivity callbacks are
     * harmless.
     */
    @Override
    public void hideNoInternetToast() {
        filterContainer.removeView(loadingView);
    }



    /**
     * Request 6 is the sign-up started when "hide seen" needs a login. After it, apply is clicked
     * again for the user. Request 11 is metro search, whose picks are read from MetroHelper and
     * shown collapsed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
        if (requestCode == 6 && resultCode == RESULT_OK) {
            if(AppPreferences.isLoggedIn()){
                applyButton.performClick();
            }
        } else if (requestCode == 11) {
            List<MetroStation> stations = MetroHelper.getMetroStations();
            if(!stations.isEmpty()) {
                showMetroChipsWithMore(stations);
            } else {
                selectedChipGroup.removeAllViews();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Restores the station snapshot after the default back handling, so a back press discards
        // station edits made on this screen.
        super.onBackPressed();
        MetroHelper.setMetroStations(metroStations);
    }

    @Override
    public void onClick(View view) {
        // Runs before the id switch on every click, so chip and station close icons are handled
        // here.
        onChipRemoved(view);
        switch (view.getId()) {
            case R.id.apply_text_view:
                // Needs both rendered chips and stored stations to count as a metro selection.
                boolean hasMetroStations = selectedChipGroup.getChildCount() > 0 && !MetroHelper.getMetroStations().isEmpty();

                if(selectedLocalities == null || selectedLocalities.size() == 0) {
                    if(!hasMetroStations) {
                        if (metroMode) {
                            AppUtilities2.getInstance().showToastAtOffset("Please select metro stations", this, 112);
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset("Please enter locality", this, 112);
                        }
                        return;
                    }
                }
                if(metroStationsSelected && !metroMode) {
                    MetroHelper.clearMetroStations();
                }
                // "Hide seen" needs a logged-in user, so apply stops here and opens sign-up. With
                // sign-up v2, the result returns as request 6 and apply is clicked again.
                if (!AppPreferences.isLoggedIn() && hideSeenCheckBox.isChecked()) {
                    if(AppPreferences.isSignupV2()) {
                        Intent mIntent = new Intent(NBFilterForPlotsActivity.this, NBSingleSignUpFlowActivity.class);
                        mIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.DEFAULT);
                        startActivityForResult(mIntent, 6);
                    } else {
                        AppUtilities2.getInstance().openOwnerSignup(this);
                    }
                }else {
                    queryParams = new HashMap<>();

                    // The city check uses the coordinates already in searchData. saveLocalities
                    // writes the new primary locality's coordinates later in this handler.
                    if (!AppUtilities2.selectCityAt(searchData.getLatitude(), searchData.getLongitude())) {
                        AppUtilities2.getInstance().showToastAtOffset("We are not in your city currently!", NBFilterForPlotsActivity.this, 160);
                        return;
                    }
                    // The static filter strings are emptied before they are rebuilt from the
                    // checkboxes below.
                    AppController.salePriceRange = "";
                    AppController.ownershipType = "";
                    AppController.boundaryOnly = "";
                    AppController.getInstance().withPics = "";
                    AppController.getInstance().amenities = "";
                    searchData.setSelectedCity(selectedCity);
                    queryParams.put("source", "FilterScreen");
                    queryParams.put("city", "" + searchData.getSelectedCity().getKeyWithNullCheck());
                    queryParams.put("lat", "" + searchData.getLatitude());
                    queryParams.put("lon", "" + searchData.getLongitude());
                    queryParams.put("propertyId", "" + AppController.getInstance().propertyId);
                    queryParams.put("userId", "" + AppPreferences.getUserId());


                    // Empties the shared listing so the caller loads results for the new filter.
                    AppController.getInstance().propertyList.clear();
                    Intent returnIntent = new Intent();

                    // With stations chosen, the caller is told to open the metro map with the
                    // serialized stations. Otherwise it is told the search came from localities.
                    if(!MetroHelper.getMetroStations().isEmpty() && hasMetroStations) {
                        returnIntent.putExtra("shouldNavigateToMetroMap", true);
                        returnIntent.putExtra("metro_map_station_data", LogDumper.serialize(MetroHelper.getMetroStations()));
                    } else {
                        returnIntent.putExtra("fromLocalitySearch", true);
                    }


                    if (withPicsCheckBox.isChecked()) {
                        // When checked, "1" is appended to withPicsValue; when unchecked, the
                        // value is emptied.
                        withPicsValue += "1";
                    } else {
                        withPicsValue = "";
                    }
                    queryParams.put("picPreference", withPicsValue);
                    AppController.getInstance().withPics = withPicsValue;

                    searchData.setWithPics(withPicsValue);

                    if (hideSeenCheckBox.isChecked()) {
                        hideSeenValue = "true";
                        searchData.setHideAlreadySeen("true");
                    } else {
                        hideSeenValue = "false";
                        searchData.setHideAlreadySeen("false");
                    }

                    if (!withPicsValue.equals("")) {
                        returnIntent.putExtra("withPics", withPicsValue);
                    }

                    if (boundaryWallCheckBox.isChecked()) {
                        // Set to "1" only when the box is checked, and not changed otherwise.
                        boundaryOnlyValue = "1";
                    }
                    queryParams.put("boundaryOnly", boundaryOnlyValue);
                    AppController.boundaryOnly = boundaryOnlyValue;
                    searchData.setBoundaryOnly(boundaryOnlyValue);

                    if (!boundaryOnlyValue.equals("")) {
                        returnIntent.putExtra("boundaryOnly", boundaryOnlyValue);
                    }


                    if (freeHoldCheckBox.isChecked()) {
                        // Each checked ownership type is appended with a trailing comma. Starting
                        // empty, freehold plus power of attorney gives "FREEHOLD,POA,".
                        ownershipValue += "FREEHOLD,";
                    }
                    if (leaseHoldCheckBox.isChecked()) {
                        ownershipValue += "LEASEHOLD,";
                    }
                    if (coOpSocietyCheckBox.isChecked()) {
                        ownershipValue += "COS,";
                    }
                    if (powerOfAttorneyCheckBox.isChecked()) {
                        ownershipValue += "POA,";
                    }
                    queryParams.put("filterOwnership", ownershipValue);
                    AppController.ownershipType = ownershipValue;
                    searchData.setOwnerShiptype(ownershipValue);

                    if (!ownershipValue.equals("")) {
                        returnIntent.putExtra("filterOwnership", ownershipValue);
                    }

                    // Amenities are query-string fragments. Club house and park give
                    // "&clubHouse=1&park=1", which is also appended to filterString.
                    if (clubHouseCheckBox.isChecked())
                        amenitiesValue += "&clubHouse=1";
                    if (swimmingPoolCheckBox.isChecked())
                        amenitiesValue += "&swimmingPool=1";
                    if (parkCheckBox.isChecked())
                        amenitiesValue += "&park=1";
                    if (playAreaCheckBox.isChecked())
                        amenitiesValue += "&childrenPlayArea=1";

                    if (!amenitiesValue.equals("")) {
                        returnIntent.putExtra("amenitiesType", amenitiesValue);
                        filterString += amenitiesValue;
                    }
                    AppController.getInstance().amenities = amenitiesValue;
                    searchData.setAmenities(amenitiesValue);

                    filterString += orderByParam;


                    // Ranges are stored as "min,max" strings, the format restoreFilterState splits
                    // and saveFilterState compares against.
                    AppController.salePriceRange = minPrice + "," + maxPrice;
                    searchData.setSale_price(minPrice + "," + maxPrice);
                    AppController.plotAreaRange = minPlotArea + "," + maxPlotArea;
                    searchData.setPlotArea(minPlotArea + "," + maxPlotArea);
                    // && binds tighter than ||, so the null check guards only the amenities test.
                    // The filter counts as applied when any of amenities, ownership, pictures, a
                    // non-default price bound, boundary wall or hide-seen is set.
                    if (AppController.getInstance() != null && amenitiesValue.length() > 0 ||
                            ownershipValue.length() > 0 ||
                            withPicsValue.length() > 0 || !minPrice.equalsIgnoreCase("0") ||
                            !maxPrice.equals("100000000") || boundaryOnlyValue.equals("1") ||
                            hideSeenValue.equalsIgnoreCase("true")) {
                        setControllerFlag();

                        searchData.setFilterApplied(true);
                    } else {
                        clearControllerFlag();
                        searchData.setFilterApplied(false);

                    }

                    AppController.getInstance().filterString = filterString;
                    returnIntent.putExtra("filterString", "" + filterString);
                    returnIntent.putExtra("property_search_data", searchData);

                    // Result code 1 carries the filter string and the updated search data back to
                    // the caller.
                    setResult(1, returnIntent);

                    // Must follow the range assignments above, because saveFilterState compares
                    // them with the defaults.
                    saveFilterState();

                    AppUtilities2.getInstance().sendLocalyticsEvent("PropertySearchClickedFromFilterScreen2", queryParams);
                    // Runs just before finish so the primary locality and serialized localities
                    // reach AppController and searchData.
                    saveLocalities();
                    AppUtilities2.getInstance().hideKeyboard(this);

                    finish();
                }
                break;

            case R.id.location_bt:




               connectLocationClient();
                break;

            case R.id.clear_all_bt:
                // Resets the checkboxes and ranges in place; the screen stays open.
                clearRequested = true;
                resetFilters();

                break;

            case R.id.close_button:
                // Outside metro mode the stations were not edited here, so only metro mode
                // restores the snapshot. No result is set.
                if(metroMode) {
                    MetroHelper.setMetroStations(metroStations);
                }
                AppUtilities2.getInstance().hideKeyboard(this);
                finish();
                break;

            case R.id.clear_text_bt:
                localitySearchView.setText("");
                break;
        }
    }

    /**
     * Steps run in a fixed order. The location client is built and the station snapshot taken
     * before anything can change them. Missing search data finishes at once. Views and listeners
     * come next, then restoreFilterState once the bars and checkboxes exist.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_nb_filter_for_plots);
        if (locationClient == null) {
            locationClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        this.metroStations.addAll( MetroHelper.getMetroStations());
        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
        }
        if (getIntent().hasExtra("isFilterFromPropertiesMapView")) {
            isFilterFromMapView = getIntent().getBooleanExtra("isFilterFromPropertiesMapView", false);
        }

        // An early finish here skips initViews, which is why onDestroy null-checks the receiver
        // and seek bar.
        if (searchData == null) {
            AppUtilities2.getInstance().showToast("Cannot open filter", this);
            CrashLogger.logDebug(TAG, "No Property Search Data");
            finish();
            return;
        }


        selectedCity = searchData.getSelectedCity();

        //Passing Selected City
        MetroHelper.setSelectedCityName(selectedCity.name.toLowerCase());

            initViews();

        setupListeners();
        findTabViews();
        findViews();
        setupTabListeners();
        restoreFilterState();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.new_clean_white_color));

        // An optional "scrollTo" extra, "Price Range" or "Plot Area" in any case, brings that bar
        // into view. The scroll is posted so it runs after layout has placed the view.
        if (getIntent().hasExtra("scrollTo")) {
            String scrollToItem = getIntent().getStringExtra("scrollTo");
            if (!TextUtils.isEmpty(scrollToItem)) {
                View viewToScroll = null;
                if (scrollToItem.equalsIgnoreCase("Price Range")) {
                    viewToScroll = findViewById(R.id.price_range_seek_bar);
                } else if (scrollToItem.equalsIgnoreCase("Plot Area")) {
                    viewToScroll = findViewById(R.id.size_range_seek_bar);
                }
                if (viewToScroll != null) {
                    viewToScroll.getParent().requestChildFocus(viewToScroll, viewToScroll);
                    final View finalViewToScroll = viewToScroll;
                    scrollView.post(() -> scrollToView(finalViewToScroll));
                }
            }
        }
        // The client is usually still disconnected at this point, so this starts a connection and
        // returns. onConnected repeats the lookup.
        fetchCurrentLocation();
    }

  
    @Override
    protected void onDestroy() {
        // Guards cover the early finish in onCreate, when the receiver and bars were never set up.
        super.onDestroy();
        CrashLogger.logError("robin", "Filter onDestroy");
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        if (plotAreaSeekBar != null) {
            plotAreaSeekBar.setPlotAreaSeekbar(false);
        }
    }


    /**
     * A selection can come from recent searches or from autocomplete, as showingRecentSearches
     * says. addLocalityName is called again only when the add succeeded, and its duplicate check
     * makes that repeat harmless.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        if(showingRecentSearches){

            CrashLogger.logVerbose(TAG, "selected recent search item");

            // The recent-searches adapter was built from this same list, so the dropdown position
            // indexes it directly.
            RecentSearchItem item = recentSearches.get(position);
            AppController.getInstance().searchPlaceId = item.getPlaceID();
            AppController.getInstance().searchToken = item.getSearchString();
            AppController.getInstance().searchLatitude = item.getLatitude();
            AppController.getInstance().searchLongitude = item.getLongitude();
            LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();
            localityObjForSearch.setPlaceId(item.getPlaceID());
            localityObjForSearch.setLatitude(item.getLatitude());
            localityObjForSearch.setLongitude(item.getLongitude());
            // The chip text is the first comma-separated part of the saved search, so "A, B, C"
            // shows as "A". The full string is kept as the token.
            localityObjForSearch.setText(item.getSearchString().split(",")[0]);
            localityObjForSearch.setSearchToken(item.getSearchString());
            localityObjForSearch.setShowMap(false);

            if (addLocality(localityObjForSearch, AppController.getInstance().searchPlaceId)) {
                addLocalityName(item.getPlaceID());
            }
            localitySearchView.setText("");

        } else {

            final NBAutoCompletePrediction item = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
            String str = item.getFullText(null);
            final String placeId = item.getPlaceId();
            AppController.getInstance().searchPlaceId  = placeId;
            CrashLogger.logError(TAG, "onItemClick str " + item.getFullText(null));
            // The word "establishment" is stripped from the text before it is stored as the search
            // token.
            str = str.replace("establishment", "");

            AppController.getInstance().searchToken = str;
            // This non-cancelable dialog blocks the screen until geocoding calls back. Each
            // callback dismisses it, and failure also clears the bar.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.fetching_location));
            progressDialog.show();
            AppUtilities2.geocodePlacePrediction(item, new AppUtilities2.GeocodeCallback() {

                @Override
                public void onCoordinates(double lat, double lon) {
                    super.onCoordinates(lat, lon);
                    progressDialog.dismiss();
                    AppController.getInstance().searchLatitude = lat;
                    AppController.getInstance().searchLongitude = lon;
                    LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();
                    localityObjForSearch.setPlaceId(item.getPlaceId());
                    localityObjForSearch.setLatitude(lat);
                    localityObjForSearch.setLongitude(lon);
                    localityObjForSearch.setText(item.getPrimaryText());
                    localityObjForSearch.setSearchToken(item.getFullText());
                    localityObjForSearch.setShowMap(false);
                    if (addLocality(localityObjForSearch, item.getPlaceId())) {
                        addLocalityName(item.getPlaceId());
                    }
                    localitySearchView.setText("");
                }

                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                    localitySearchView.setText("");
                }
            });

        }
    }


    /**
     * Request code 1 comes from checkLocationPermission. On grant, connectLocationClient reruns
     * the check, now passing, to add the location, and fetchCurrentLocation refreshes the user
     * coordinates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CrashLogger.logError("robin", "onConnected request location here 2 ");

                    // Permission granted, connect
                    connectLocationClient();
                    fetchCurrentLocation();
                        Map<String, String> properties = new HashMap<>();
                        properties.put("source", TAG);
                        AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", properties);


                    } else {

                    CrashLogger.logDebug(TAG, "denied location access");
                    Map<String, String> properties = new HashMap<>();
                    properties.put("source", TAG);
                    // The denial event is sent only when more than one permission was requested.
                    // The toast is shown in every denial.
                    if (permissions.length > 1) {
                        AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "denied_" + permissions[0] + "_access", properties);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.maps_permissionDenied), this, 112);
                }
                return;
            }
        }
    }

    /**
     * The sort adapter is attached and its position restored here rather than in onCreate.
     * updateCityState then refreshes the metro section for the current city on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sortSpinner.setAdapter(cityAdapter);
        sortSpinner.setSelection(AppController.getInstance().sortPosition);

        AppUtilities2.getInstance().sendLocalyticsEvent("FilterScreen2", queryParams);
        //Passing Selected City
        updateCityState(isFilterFromMapView,selectedCity.name.toLowerCase());


    }

    
    @Override
    public void onStart() {
        super.onStart();
        // Connect the client.
        if (!locationClient.isConnected()) {
            locationClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disconnect the client.
        if (locationClient.isConnected()) {
            locationClient.disconnect();
        }
    }

    /**
     * Fetches the localities near the given place ids and shows them as suggestions.
     *
     * @param placeIdsString comma separated place ids
     */
    void fetchNearbyLocalities(String placeIdsString) {
        // Both lists are emptied before the request so the response replaces the old suggestions.
        // On error the container is shown with whatever the adapter last held.
        nearbyNames.clear();
        nearbyJsonItems.clear();
        AppUtilities2.fetchNearbyLocalities(placeIdsString, new AppUtilities2.NearbyLocalitiesCallback() {
            @Override
            public void onComplete(String responseString) {
                parseNearbyResponse(responseString);
            }

            @Override
            public void onError() {
                nearbyContainer.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Geocodes a nearby suggestion and adds it as a locality, like the autocomplete branch of
     * onItemClick but without clearing the search bar. On failure the dialog is dismissed only if
     * the activity is not finishing, and any error from dismissing is logged.
     */
    void resolvePrediction(final NBAutoCompletePrediction item) {
            String str = item.getFullText(null);
            final String placeId = item.getPlaceId();
            AppController.getInstance().searchPlaceId = placeId;
            str = str.replace("establishment", "");

            AppController.getInstance().searchToken = str;
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.fetching_location));
            progressDialog.show();
            AppUtilities2.geocodePlacePrediction(item, new AppUtilities2.GeocodeCallback() {

                @Override
                public void onCoordinates(double lat, double lon) {
                    super.onCoordinates(lat, lon);
                    progressDialog.dismiss();
                    AppController.getInstance().searchLatitude = lat;
                    AppController.getInstance().searchLongitude = lon;
                    LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();
                    localityObjForSearch.setPlaceId(item.getPlaceId());
                    localityObjForSearch.setLatitude(lat);
                    localityObjForSearch.setLongitude(lon);
                    localityObjForSearch.setText(item.getPrimaryText());
                    localityObjForSearch.setSearchToken(item.getFullText());
                    localityObjForSearch.setShowMap(false);

                    addLocality(localityObjForSearch, item.getPlaceId());
                    addLocalityName(item.getPlaceId());
                }

                @Override
                public void onFailure() {
                    try {
                        if (!NBFilterForPlotsActivity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e){
                        CrashLogger.logException(e);
                    }
                }
            });
    }
}
