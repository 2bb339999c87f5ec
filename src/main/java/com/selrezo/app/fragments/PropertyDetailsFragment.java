/*
 * Drives a commercial property form with two states, an editable form and a summary. onViewCreated
 * binds the views, builds the spinner adapters and wires the listeners. Each onResume refills the
 * fields from AppController, using listingJson when a MyListings entry is being edited and
 * locationParams otherwise, and then picks whether the form or the summary group shows. Submitting
 * runs validateForm and then sendPropertyRequest, which records analytics, posts every field as
 * form params and copies them into listingJson so a later resume refills the same values. The edit
 * button instead builds a smaller map with buildPropertyParams and submits it as a lead. The
 * locality and street inputs exist only when AppController.localityOnPropertyPage is set, and
 * every use of them here sits behind that flag.
 */
package com.selrezo.app.fragments;

import com.selrezo.app.utilities.AppUtilities;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.adapters.HintArrayAdapter;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.ConfigItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.EntryTable;
import com.selrezo.app.utilities.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commercial property details form. It validates the fields and posts them to the details URL
 * taken from NBCommercialPYPDetailActivity. The locality and street fields are part of it only
 * when AppController.localityOnPropertyPage is set. The form reads its state from AppController
 * (listingJson, locationParams, analyticsParams, coordinates) and writes back into it.
 */
public class PropertyDetailsFragment extends RefreshableFragment {

    // region ── Views ──────────────────────────────────────────────────────────

    private View debugView;
    /**
     * Bound only in bindLocalityViews; validateForm gives it the error background when the street
     * input is empty.
     */
    private LinearLayout streetContainer;
    private Spinner commercialTypeSpinner;
    private SearchableSpinner floorSpinner;
    private SearchableSpinner totalFloorSpinner;
    private Spinner ageSpinner;
    private Spinner furnishingSpinner;
    /**
     * Holds the building types for the chosen commercial type. Its adapter is replaced each time a
     * non-hint commercial type is selected, so code that reads buildingTypeAdapter must run after
     * that swap.
     */
    private Spinner localityTypeSpinner;
    private EditText carpetAreaInput;
    private EditText sizeInput;
    private CheckBox mainRoadCheck;
    private CheckBox cornerCheck;
    private Button submitButton;

    // Summary/edit toggle views
    private Button editButton;
    /**
     * formGroup and summaryGroup are toggled as a pair. updateListingViews picks which one shows
     * from AppController.isSummaryMode, and the edit button switches to the summary.
     */
    private Group formGroup;
    private Group summaryGroup;
    /**
     * Shown unless the listing JSON in AppController has "active" set to "true".
     */
    private ConstraintLayout inactiveBanner;

    // Error text views
    private TextView ageError;
    private TextView furnishingError;
    private TextView commercialTypeError;
    /**
     * Shared by the floor spinner, the total-floor spinner and the floor-versus-total check in
     * validateForm. The ordering message is written only when a required-floor message is not
     * already showing.
     */
    private TextView floorError;
    private TextView localityTypeError;
    private TextView carpetAreaError;
    private TextView sizeError;

    // Locality views (only when localityOnPropertyPage is set)
    AutoCompleteTextViewWithRecentSearch localityInput;
    /**
     * Like localityInput above, streetInput, localityContainer, localityError and clearIcon stay
     * null unless bindLocalityViews ran.
     */
    AutoCompleteTextView streetInput;
    RelativeLayout localityContainer;
    private TextView localityError;
    private ImageView clearIcon;

    // endregion

    // region ── Adapters ───────────────────────────────────────────────────────

    private HintArrayAdapter<ConfigItem> commercialTypeAdapter;
    /**
     * Starts empty from setupAdapters and is later replaced by the selection listener. The delayed
     * restore callbacks read this field only when they run, so they see the replacement.
     */
    private HintArrayAdapter<ConfigItem> buildingTypeAdapter;
    private HintSpinnerAdapter ageAdapter;
    private HintSpinnerAdapter furnishingAdapter;
    private HintSpinnerAdapter floorAdapter;
    private HintSpinnerAdapter totalFloorAdapter;

    // endregion

    // region ── Data ───────────────────────────────────────────────────────────

    private List<String> floorOptions = new ArrayList<>();
    /**
     * Together with floorOptions above, these lists fix the spinner positions that floorToIndex,
     * totalFloorToIndex and the ordering check in validateForm rely on. setupAdapters refills both
     * lists on each view creation.
     */
    private List<String> totalFloorOptions = new ArrayList<>();

    /**
     * Assigned in onViewCreated, not in onCreateView, whose local variable of the same name hides
     * this field; onResume passes it to updateListingViews.
     */
    private View rootView;
    /**
     * Holds the key of the building type last sent by buildParams, not a place id; the place id of
     * the picked locality goes to AppController.localityId. The commercial type listener uses this
     * key to reselect that building type after rebuilding the list.
     */
    private String localityId = null;
    String localityName;
    /**
     * localityName and selectedPosition record the last suggestion picked in localityInput.
     * localityName is also written into listingJson once the pick is geocoded inside the city.
     */
    int selectedPosition;
    /**
     * validateForm shows the in-city error under the locality field whenever this is false.
     */
    boolean isLocalityInCity = true;
    ArrayList<String> localityList = null;
    /**
     * Coordinates of the current locality pick, with 0.0 meaning none, which validateForm rejects.
     * They are set by selectLocation or restoreLocality and reset to 0.0 by the locality text
     * watcher.
     */
    private double latitude = 0.0, longitude = 0.0;

    /**
     * Holds the details URL from the host activity; sendPropertyRequest fills it before the
     * request and getUrl returns it.
     */
    String requestTag = "";
    ProgressDialog progressDialog;

    // endregion

    // region ── Listeners ─────────────────────────────────────────────────────

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        // One listener serves every form spinner and dispatches on the parent's view id, so each
        // branch clears the error styling of the spinner that just changed.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == ageSpinner.getId()) {
                ageSpinner.setBackgroundResource(R.drawable.roundedbox);
                ageError.setVisibility(View.GONE);

            } else if (parent.getId() == furnishingSpinner.getId()) {
                furnishingSpinner.setBackgroundResource(R.drawable.roundedbox);
                furnishingError.setVisibility(View.GONE);

            } else if (parent.getId() == commercialTypeSpinner.getId()) {
                commercialTypeSpinner.setBackgroundResource(R.drawable.roundedbox);
                commercialTypeError.setVisibility(View.GONE);
                // Populate building types based on selected property type
                if (!commercialTypeAdapter.isHintSelected(commercialTypeSpinner)) {
                    ConfigItem selectedType = commercialTypeAdapter.getItem(position);
                    // Building types depend on both the chosen commercial type and the rent or buy
                    // product type derived from listingType. When AppPreferences returns null for
                    // the pair, the previous building adapter stays in place.
                    EntryTable localityTypes = AppPreferences.
                            getLocalityTypes(selectedType, getSelectedProductType());

                    if (localityTypes != null) {
                        // This replacement also overrides itemToString to return the item key,
                        // unlike the empty adapter built in setupAdapters. It becomes the
                        // buildingTypeAdapter that validation and the request read.
                        buildingTypeAdapter = new HintArrayAdapter<ConfigItem>(requireContext(),
                                R.layout.support_simple_spinner_dropdown_item, localityTypes.toEntryList(),
                                "Select Building Type") {
                            @Override
                            public String toLabel(ConfigItem configItem) {
                                if (configItem != null) return configItem.getLabel();
                                return null;
                            }

                            @Override
                            public String itemToString(ConfigItem item) {
                                if (item != null) return item.getKey();
                                return super.itemToString(item);
                            }
                        };
                        localityTypeSpinner.setAdapter(buildingTypeAdapter);

                        // localityId is non-null only after buildParams has run. After a submit,
                        // this reselects the building type that was sent, matched by its key
                        // through findItemPosition.
                        if (null != localityId) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    localityTypeSpinner.setSelection(
                                            buildingTypeAdapter.findItemPosition(localityId));
                                }
                            }, 700);
                        }
                    }
                }
            } else if (parent.getId() == floorSpinner.getId()) {
                floorSpinner.setBackgroundResource(R.drawable.roundedbox);
                floorError.setVisibility(View.GONE);

            } else if (parent.getId() == totalFloorSpinner.getId()) {
                // The total-floor branch hides floorError as well, because both floor spinners
                // report their errors through that one view.
                totalFloorSpinner.setBackgroundResource(R.drawable.roundedbox);
                floorError.setVisibility(View.GONE);

            } else if (parent.getId() == localityTypeSpinner.getId()) {
                localityTypeSpinner.setBackgroundResource(R.drawable.roundedbox);
                localityTypeError.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    // endregion

    // region ── Restore / Reset ───────────────────────────────────────────────

    /** Makes the locality field focusable on touch and refills it from the saved locality params. */
    private void resetLocality() {
        // Runs after restoreLocality in onResume. When hasSavedLocality is set, the saved locality
        // from locationParams replaces whatever restoreLocality put in the field, including a
        // locality taken from listingJson.
        if (AppController.localityOnPropertyPage) {
            localityInput.setFocusable(false);
            localityInput.setFocusableInTouchMode(true);
            if (AppController.getInstance().hasSavedLocality) {
                localityInput.setText(AppUtilities2.getInstance().normalizeValue(
                        AppController.getInstance().locationParams.get("locality")));
            }
        }
    }

    /**
     * Bind locality-related views. Called only when {@code AppController.localityOnPropertyPage} is true.
     * Sets up the AutoComplete adapter and item click on {@code localityInput}, and the street input.
     */
    private void bindLocalityViews(View view) {
        // debugView and streetContainer are bound here along with the locality inputs;
        // onViewCreated already requires the flag before calling this method.
        debugView = view.findViewById(R.id.main_debug_view);
        streetContainer = view.findViewById(R.id.streetLayout);
        if (AppController.localityOnPropertyPage) {
            debugView.setVisibility(View.VISIBLE);
        }

        localityInput = view.findViewById(R.id.localityId);
        streetInput = view.findViewById(R.id.streetInput);
        localityContainer = view.findViewById(R.id.pro_local1);
        localityError = view.findViewById(R.id.localityError);
        clearIcon = view.findViewById(R.id.clear_text);

        localityInput.setFocusable(false);
        localityInput.setFocusableInTouchMode(true);
        // Suggestions come from PlaceAutocompleteAdapter, and the dropdown is stretched to the
        // full screen width a few lines below.
        localityInput.setAdapter(new PlaceAutocompleteAdapter(getActivity(),
                R.layout.place_autocomplete_prediction, "resident-pyp"));
        // Combining the no-suggestions flag with the visible-password variation keeps the
        // keyboard's own word suggestions from showing over the dropdown.
        localityInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        localityInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        // Starts empty; onResume then fills the field through restoreLocality and resetLocality.
        localityInput.setText("");
        localityInput.setShowFullAddress(false);
        localityInput.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_indicator));

        // A pick records the place id and name in AppController and then geocodes the place. Only
        // a result inside the selected city's bounds that is not on the blacklist becomes the
        // locality coordinates, through selectLocation.
        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                try {
                    CrashLogger.logError("jdoe",
                            "onItemClick is clicked   -------- " + parent.getId() + " " + view.getId());
                    String str;
                    // The cast expects the autocomplete adapter to yield NBAutoCompletePrediction
                    // items. Any exception in this handler is logged and the click has no further
                    // effect.
                    final NBAutoCompletePrediction place = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
                    localityName = place.getFullText(null).toString();
                    selectedPosition = position;
                    ((InputMethodManager) (AppController.getInstance().
                            getSystemService(Context.INPUT_METHOD_SERVICE))).
                            toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    str = place.getPlaceId();
                    AppController.getInstance().localityId = str;
                    // Every occurrence of "establishment" is removed, so a full text of "Sector 5
                    // establishment" is stored as "Sector 5 " with the trailing space kept.
                    localityName = localityName.replace("establishment", "");
                    AppController.getInstance().selectedLocalityName = localityName;
                    // Stores the text the view filled in from the chosen suggestion, not
                    // localityName. That field text is what resetLocality and restoreLocality
                    // later put back.
                    AppController.getInstance().locationParams.put("locality", localityInput.getText().toString());
                    selectedPosition = position;
                    CrashLogger.logError("jdoe",
                            "-------- onItemClick str " + localityName + "  position " + selectedPosition);

                    // The dialog cannot be cancelled, so it stays until the geocode callback
                    // reports coordinates or failure.
                    final ProgressDialog progress = new ProgressDialog(getActivity());
                    progress.setCancelable(false);
                    progress.setMessage(getString(R.string.locality_request_processing));
                    progress.show();
                    AppUtilities2.geocodePlacePrediction(place,
                            new AppUtilities2.GeocodeCallback() {
                                @Override
                                public void onCoordinates(double lat, double lng) {
                                    super.onCoordinates(lat, lng);
                                    // Dismissed first so the dialog goes away on every outcome
                                    // below, including the cases that return early.
                                    progress.dismiss();

                                    try {
                                        // A point outside the selected city's origin bounds clears
                                        // the field. Clearing fires the locality watcher with
                                        // count 0, which zeroes latitude and longitude, so
                                        // validateForm rejects the form until a new pick.
                                        if (AppPreferences.getSelectedCity().getOriginBounds().
                                                contains(new LatLng(lat, lng))) {
                                            // Inside the bounds, a place id on the blacklist is
                                            // also rejected and the field cleared, with the same
                                            // zeroing through the watcher.
                                            if (AppUtilities2.getInstance().
                                                    isBlackListedLocation(AppController.getInstance().localityId)) {
                                                AppUtilities2.getInstance()
                                                        .showToastAtOffset(getString(R.string.pick_inside_city),
                                                                PropertyDetailsFragment.this.getContext(), 112);
                                                localityInput.setText(null);
                                                return;
                                            }
                                            // Stored in AppController as pickedLatitude and
                                            // pickedLongitude, separate from the latitude and
                                            // longitude that selectLocation sets and
                                            // putLocationParams sends.
                                            AppController.getInstance().pickedLatitude  = lat;
                                            AppController.getInstance().pickedLongitude = lng;
                                            // listingJson exists only when a listing was loaded.
                                            // Updating it here lets restoreLocality(true) on a
                                            // later resume read back this locality and these
                                            // coordinates.
                                            if (AppController.getInstance().listingJson!=null) {
                                                AppController.getInstance().listingJson.put("locality", localityName);
                                                AppController.getInstance().listingJson.put("longitude", lng);
                                                AppController.getInstance().listingJson.put("latitude", lat);
                                            }
                                            selectLocation(lat, lng, AppController.getInstance().localityId);
                                        } else {
                                            AppUtilities2.getInstance()
                                                    .showToastAtOffset("Select a locality within the city.", getActivity(), 112);
                                            localityInput.setText(null);
                                        }
                                    } catch (Exception e) {
                                        CrashLogger.logException(e);
                                    }
                                }
                                @Override
                                public void onFailure() {
                                    progress.dismiss();
                                }
                            });
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });

        // The street input gets the same focus, keyboard and dropdown-width settings but no
        // adapter or item listener. It is free text that validateForm checks only for emptiness.
        streetInput.setFocusable(false);
        streetInput.setFocusableInTouchMode(true);
        streetInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        streetInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        streetInput.setText("");
    }

    /** Bind the rest of the form views (spinners, inputs, checkboxes, submit, group toggle). */
    private void bindFormFields(View view) {
        // Several ids differ from the field names: the building type spinner is
        // R.id.apartmentType, the carpet area input is R.id.builtArea and the submit button is
        // R.id.tellLocBtn.
        localityTypeSpinner = view.findViewById(R.id.apartmentType);
        commercialTypeSpinner = view.findViewById(R.id.propertyType);
        floorSpinner = view.findViewById(R.id.floor);
        totalFloorSpinner = view.findViewById(R.id.totalFloor);
        ageSpinner = view.findViewById(R.id.ageYear);
        furnishingSpinner = view.findViewById(R.id.furnishing);
        carpetAreaInput = view.findViewById(R.id.builtArea);
        sizeInput = view.findViewById(R.id.size);
        sizeError = view.findViewById(R.id.size_error_message);
        mainRoadCheck = view.findViewById(R.id.mainRoadCheckbox);
        cornerCheck = view.findViewById(R.id.cornerCheckbox);
        submitButton = view.findViewById(R.id.tellLocBtn);
        ageError = view.findViewById(R.id.ageYearError);
        carpetAreaError = view.findViewById(R.id.errorBuilt);
        furnishingError = view.findViewById(R.id.furnishingError);
        commercialTypeError = view.findViewById(R.id.propertyTypeError);
        floorError = view.findViewById(R.id.floorError);
        localityTypeError = view.findViewById(R.id.apartment_type_error);
        editButton = view.findViewById(R.id.edit);
        formGroup = view.findViewById(R.id.formGroup);
        summaryGroup = view.findViewById(R.id.summaryGroup);
        inactiveBanner = view.findViewById(R.id.cl_inactive_listing_banner);
        // The banner hides only when listingJson exists and its "active" value reads as "true"
        // through optString, which also covers a JSON boolean true. A missing listing, a missing
        // key or any other value shows the banner.
        if(AppController.getInstance().listingJson!=null
                && AppController.getInstance().listingJson.optString("active").equals("true")){
            inactiveBanner.setVisibility(View.GONE);
        }else{
            inactiveBanner.setVisibility(View.VISIBLE);
        }

        // For rent listings the size input, its error text and its label are hidden. Unless a
        // listing restores a size, buildParams then sends propertySize as "0".
        if (getSelectedProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            sizeInput.setVisibility(View.GONE);
            sizeInput.setVisibility(View.GONE);
            sizeError.setVisibility(View.GONE);
            view.findViewById(R.id.lbl_builtup_area).setVisibility(View.GONE);
        }
    }

    /** True when the activity was opened from MyListings and a listing JSON is loaded. */
    private boolean isEditingMyListing() {
        // The cast requires the host to be NBCommercialPYPDetailActivity. A MyListings source
        // without a loaded listingJson falls back to the plain restore path.
        String source = ((NBCommercialPYPDetailActivity) getActivity()).source;
        return source != null && source.contains("MyListings")
                && AppController.getInstance().listingJson != null;
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // endregion

    // region ── Helpers ───────────────────────────────────────────────────────

    private Map<String, String> buildPropertyParams() {
        // Builds the smaller map the edit button submits as a lead. Each field goes in only when
        // it holds a real value, whereas the request in sendPropertyRequest sends every field.
        Map<String, String> params = new HashMap<>();
        // listingType 206 is labelled commercial sale; any other value is labelled commercial
        // rent, in both the tracked event and the propertyType param.
        if (AppController.getInstance().listingType == 206) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pyp_callback_commercial_sale");
            params.put("propertyType", "COMMERCIAL_BUY");
        } else {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pyp_callback_commercial_rent");
            params.put("propertyType", "COMMERCIAL_RENT");
        }

        // Compares the shown string with the adapter's hint, ignoring case. For example, a spinner
        // still showing "Select Property Type" leaves commercialPropertyType out of the map.
        if (!commercialTypeSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(commercialTypeAdapter.getHint())) {
            params.put("commercialPropertyType", commercialTypeAdapter
                    .getSelectedValue(commercialTypeSpinner).getKey());
        }
        if (!localityTypeSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(buildingTypeAdapter.getHint())) {
            params.put("localityType", buildingTypeAdapter
                    .getSelectedValue(localityTypeSpinner).getKey());
        }
        if (!floorSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(floorAdapter.getHintText())) {
            // Labels pass through formatFloorValue, so "Upper Basement" is sent as "-1" and "12"
            // as "12".
            params.put("floor", formatFloorValue(floorSpinner.getSelectedItem().toString()));
        }
        if (!totalFloorSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(totalFloorAdapter.getHintText())) {
            params.put("totalFloor", formatFloorValue(totalFloorSpinner.getSelectedItem().toString()));
        }

        if (!furnishingSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(furnishingAdapter.getHintText())) {
            params.put("furnishing", AppUtilities2.getInstance().normalizeValue(furnishingSpinner.getSelectedItem().toString()));
        }

        if (!ageSpinner.getSelectedItem().toString().equalsIgnoreCase(ageAdapter.getHintText())) {
            // The age label is turned back into its key through PropertyAgeType.find, the same
            // lookup the full request uses.
            params.put("ageOfProperty", AppPreferences.PropertyAgeType.find(ageSpinner.getSelectedItem().toString()).key);
        }
        if (!TextUtils.isEmpty(carpetAreaInput.getText().toString())) {
            params.put("carpetArea", carpetAreaInput.getText().toString());
        }

        // Both boxes checked gives "ON_MAIN_ROAD,CORNER_PROPERTY" and only corner gives
        // "CORNER_PROPERTY". With neither checked the string is empty and the key is left out.
        String otherFeatures = mainRoadCheck.isChecked() ? "ON_MAIN_ROAD" : "";
        if (cornerCheck.isChecked()) {
            if (mainRoadCheck.isChecked()) otherFeatures = otherFeatures.concat(",");
            otherFeatures = otherFeatures.concat("CORNER_PROPERTY");
        }
        if (!TextUtils.isEmpty(otherFeatures)) {
            params.put("otherFeatures", otherFeatures);
        }

        // Only this built-up size maps to propertySize; the carpet area input goes out separately
        // as carpetArea.
        String builtUpArea = sizeInput.getText().toString();
        if (!TextUtils.isEmpty(builtUpArea)) {
            params.put("propertySize", builtUpArea);
        }
        return params;
    }

    /**
     * Converts a floor label to the value sent: "Lower Basement" to "-2", "Upper Basement" to
     * "-1", "Full Building" to "100", and "Ground" or "Ground Only" to "0". Digit strings pass
     * through unchanged. Any other non-digit text, such as a hint label, also becomes "0".
     * Matching ignores case.
     */
    private String formatFloorValue(String value) {
        if (value.equalsIgnoreCase("lower basement")) {
            return "-2";
        } else if (value.equalsIgnoreCase("upper basement")) {
            return "-1";
        } else if (value.equalsIgnoreCase("full building")) {
            return "100";
        } else if (value.equalsIgnoreCase("ground") || value.equalsIgnoreCase("ground only") || !TextUtils.isDigitsOnly(value)) {
            return "0";
        }
        return value;
    }

    /**
     * Reverses formatFloorValue for the floor spinner. -2, -1, 100 and 0 map to positions 1 to 4,
     * in the order setupAdapters adds the named floors, and floor n maps to n + 4, so "5" gives 9.
     * Empty or non-numeric input gives 0.
     */
    private int floorToIndex(String floorValue) {
        try {
            if (!TextUtils.isEmpty(floorValue)) {
                int floor = Integer.parseInt(floorValue);
                if (floor == -2) {
                    return 1;
                } else if (floor == -1) {
                    return 2;
                } else if (floor == 100) {
                    return 3;

                } else if (floor == 0) {
                    return 4;
                } else {
                    return floor + 4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps a total to its number plus one, so "0" (sent for "Ground Only") gives 1 and "12" gives
     * 13. Empty or non-digit input, including "-1", gives 0.
     */
    private int totalFloorToIndex(String floorValue) {
        if (!TextUtils.isEmpty(floorValue) && TextUtils.isDigitsOnly(floorValue))
            return Integer.parseInt(floorValue) + 1;

        return 0;
    }

    /**
     * Only an NBCommercialPYPDetailActivity host receives the age key; with any other host, or
     * none, the value is dropped.
     */
    private void setActivityPropertyAge(String value) {
        if (getActivity() instanceof NBCommercialPYPDetailActivity)
            ((NBCommercialPYPDetailActivity) getActivity()).propertyAgeType = value;
    }


    /**
     * Only listingType 205 selects COMMERCIAL_RENT; every other value selects COMMERCIAL_BUY. The
     * product type chooses the property and building type lists and hides the size field for rent.
     */
    private PropertyItem.ProductType getSelectedProductType() {
        if (AppController.getInstance().listingType == 205) {
            return PropertyItem.ProductType.COMMERCIAL_RENT;
        }else {
            return PropertyItem.ProductType.COMMERCIAL_BUY;
        }
    }

    /** Puts the form values into the analytics params and sends the property details events. */
    private void trackPropertyDetails() {
        // Writes into the shared AppController.analyticsParams map in place. A spinner left on its
        // hint leaves any earlier entry for that key untouched.
        if (!commercialTypeSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(commercialTypeAdapter.getHint())) {
            AppController.getInstance().analyticsParams.put("property_commercial_type",
                    commercialTypeAdapter.getSelectedValue(commercialTypeSpinner).getKey());
        }
        if (!localityTypeSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(buildingTypeAdapter.getHint())) {
            AppController.getInstance().analyticsParams.put("property_building_type",
                    buildingTypeAdapter.getSelectedValue(localityTypeSpinner).getKey());
        }
        // The carpet area is stored as raw text under "property_sba", even when empty.
        AppController.getInstance().analyticsParams.put("property_sba", carpetAreaInput.getText().toString());
        if (!furnishingSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(furnishingAdapter.getHintText())) {
            AppController.getInstance().analyticsParams
                    .put("property_furnishing", AppUtilities2.getInstance().normalizeValue(furnishingSpinner.getSelectedItem().toString()));
        }
        AppController.getInstance().analyticsParams.put("property_city", AppPreferences.getSelectedCity().name);
        AppController.getInstance().analyticsParams.put("property_id", AppController.getInstance().propertyId);
        // The locality is added only when the locality views exist, since localityInput is null
        // otherwise.
        putLocalityAnalytics();

        // Both events below carry the same analyticsParams. The first event's name is
        // "property_details_" followed by the lower-cased listing type label.
        AppController.getInstance().analyticsParams.put("property_type", AppUtilities2.getListingTypeKeyK());
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "property_details_" + AppUtilities2.getListingTypeLabel().toLowerCase(),
                new HashMap<String, String>(), AppController.getInstance().analyticsParams);
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                GoogleAnalyticsEventAction.EA_PROPERTY_DETAILS,
                new HashMap<String, String>(), AppController.getInstance().analyticsParams);
    }

    private void putLocalityAnalytics() {
        if (AppController.localityOnPropertyPage)
            AppController.getInstance().analyticsParams.put("property_locality", localityInput.getText().toString());
    }

    /** Adds locality, street, and location metadata to the API params map. */
    private void putLocationParams(Map<String, String> params) {
        // Requires the locality views to be bound. The coordinates come from
        // AppController.latitude and longitude, as set by selectLocation or restoreLocality, and
        // are turned into text by concatenation.
        params.put("locality", localityInput.getText().toString());
        params.put("street", streetInput.getText().toString());
        params.put("latitude", AppController.getInstance().latitude + "");
        params.put("longitude", AppController.getInstance().longitude + "");
        // This is AppController's place id from the picked suggestion, not this class's localityId
        // field.
        params.put("localityId", AppController.getInstance().localityId);
    }

    // endregion

    // region ── Form Adapters & Listeners ─────────────────────────────────────

    /** Builds and attaches all spinner adapters to the form spinners. */
    private void setupAdapters() {
        // Property types come from AppPreferences for the current product type. The spinner shows
        // each item's label, while itemToString returns its key.
        commercialTypeAdapter = new HintArrayAdapter<ConfigItem>(requireContext(),
                R.layout.support_simple_spinner_dropdown_item,
                AppPreferences.getPropertyTypes(getSelectedProductType()).toEntryList(),
               "Select Property Type") {

            @Override
            public String toLabel(ConfigItem configItem) {
                if (configItem != null) return configItem.getLabel();
                return null;
            }

            @Override
            public String itemToString(ConfigItem item) {
                if (item != null) return item.getKey();
                return super.itemToString(item);
            }
        };
        commercialTypeSpinner.setAdapter(commercialTypeAdapter);

        // Has no items at first, so until a commercial type is chosen the building spinner offers
        // only its hint and validateForm reports it as missing.
        buildingTypeAdapter = new HintArrayAdapter<ConfigItem>(requireContext(),
                R.layout.support_simple_spinner_dropdown_item, new ArrayList<ConfigItem>(),"Select Building Type") {

            @Override
            public String toLabel(ConfigItem configItem) {
                if (configItem != null) return configItem.getLabel();
                return null;
            }
        };
        localityTypeSpinner.setAdapter(buildingTypeAdapter);

        // Cleared first because these list fields outlive the view, and setupAdapters runs again
        // on every onViewCreated.
        floorOptions.clear();
        floorOptions.add("Lower Basement");
        floorOptions.add("Upper Basement");
        floorOptions.add("Full Building");
        floorOptions.add( "Ground");
        // Floors 1 to 99 follow the four named floors, so numbered floor n sits at list index n +
        // 3.
        for (int i = 1; i <= 99; i++) {
            floorOptions.add(String.valueOf(i));
        }
        floorAdapter = new HintSpinnerAdapter(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, floorOptions, "Select Floor");
        floorSpinner.setAdapter(floorAdapter);
        floorSpinner.setHint("Search Floor");

        totalFloorOptions.clear();
        totalFloorOptions.add("Ground Only");
        // "Ground Only" comes first, then 1 to 100, so a total of n sits at list index n.
        for (int i = 1; i <= 100; i++) {
            totalFloorOptions.add(String.valueOf(i));
        }
        totalFloorAdapter = new HintSpinnerAdapter(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, totalFloorOptions, "Total Floors");
        totalFloorSpinner.setHint("Search Total Floor");
        totalFloorSpinner.setAdapter(totalFloorAdapter);

        ageAdapter = new HintSpinnerAdapter(getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                AppPreferences.PropertyAgeType.getList(), "Select Property Age");
        ageAdapter.setHintColor(getResources().getColor(R.color.gray_medium_dark));
        ageSpinner.setAdapter(ageAdapter);

        // Labels come from AppController.furnishingOptions. restoreFormFromListing selects fully,
        // semi and not furnished at positions 1, 2 and 3.
        furnishingAdapter = new HintSpinnerAdapter(getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                AppController.getInstance().furnishingOptions, true);
        furnishingAdapter.setHintColor(getResources().getColor(R.color.gray_medium_dark));
        furnishingSpinner.setAdapter(furnishingAdapter);
    }

    /**
     * Writes the coordinates to both this fragment and AppController, and records them in
     * locationParams with accurateLocation "false". The place id is concatenated with "", so the
     * stored locationId is never a null value.
     */
    private void selectLocation(double lat, double lng, String locationId) {
        latitude = lat;
        longitude = lng;
        AppController.getInstance().latitude = latitude;
        AppController.getInstance().longitude = longitude;
        AppController.getInstance().locationParams.put("locationId", locationId + "");
        AppController.getInstance().locationParams.put("accurateLocation", "false");
        AppController.getInstance().locationParams.put("latitude", latitude + "");
        AppController.getInstance().locationParams.put("longitude", longitude + "");
        // Moves the cursor to the end of the filled locality text.
        localityInput.setSelection(localityInput.getText().length());
    }

    /** Wires submit button, summary toggle button, live field listeners, and dropdown listeners. */
    private void attachListeners() {
        // Order matters. Without a network a toast shows and the handler stops before validation;
        // the keyboard is hidden before error views appear; and submitTapped is set on the host
        // before the request starts.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_conn), AppController.getInstance(), 112);
                    return;
                }
                hideKeyboard(v);
                if (validateForm()) {
                    ((NBCommercialPYPDetailActivity) getActivity()).submitTapped = true;
                    submitProperty();
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                            "property details-" + AppUtilities.INSTANCE.getPropertyTypeName());
                }
            }
        });

        // Swaps the visible groups and submits a lead with the current form values
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formGroup.setVisibility(View.GONE);
                summaryGroup.setVisibility(View.VISIBLE);
                // buildPropertyParams also fires its own sale or rent tracking event before the
                // lead is submitted.
                AppUtilities2.getInstance().submitLeadWithSource(buildPropertyParams(), "PYP_Property_Page");
                // Kept in AppController so updateListingViews keeps showing the summary on later
                // resumes; this class only ever sets it to true.
                AppController.getInstance().isSummaryMode = true;
            }
        });

        // Any edit clears the carpet-area error styling at once instead of waiting for the next
        // validation.
        carpetAreaInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                carpetAreaInput.setBackgroundResource(R.drawable.rounded_input_bg);
                carpetAreaError.setVisibility(View.GONE);
            }
        });

        sizeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sizeInput.setBackgroundResource(R.drawable.rounded_input_bg);
                sizeError.setVisibility(View.GONE);
            }
        });

        // Android also reports the initial selection after an adapter is set. The commercial type
        // branch skips the hint, so that first report does not rebuild the building list.
        ageSpinner.setOnItemSelectedListener(itemSelectedListener);
        furnishingSpinner.setOnItemSelectedListener(itemSelectedListener);
        floorSpinner.setOnItemSelectedListener(itemSelectedListener);
        totalFloorSpinner.setOnItemSelectedListener(itemSelectedListener);
        commercialTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
        floorSpinner.setOnItemSelectedListener(itemSelectedListener);
        totalFloorSpinner.setOnItemSelectedListener(itemSelectedListener);
        localityTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /** Adds a text watcher that resets the picked coordinates and error state when the locality is edited. */
    private void attachLocalityWatcher() {
        // Text watcher resets locality error state on edit
        localityInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Deleting text (0) or typing one
                // character (1) zeroes the coordinates, while a suggestion pick that fills the
                // whole name keeps them. A hand-edited locality therefore fails validateForm until
                // a suggestion is picked again.
                if (count == 0 || count == 1) {
                    latitude = 0.0;
                    longitude = 0.0;
                }
                // Editing also clears the locality error background and message.
                localityContainer.setBackgroundResource(R.drawable.rounded_input_bg);
                localityError.setVisibility(View.GONE);
                if (s.length() != 0) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    // endregion

    // region ── Validation ────────────────────────────────────────────────────

    public boolean validateForm() {
        // Input error styling is cleared up front, so only checks that fail on this run leave an
        // error shown. Spinner errors are cleared by the selection listener instead.
        sizeInput.setBackgroundResource(R.drawable.rounded_input_bg);
        sizeError.setVisibility(View.GONE);
        carpetAreaInput.setBackgroundResource(R.drawable.rounded_input_bg);
        carpetAreaError.setVisibility(View.GONE);
        boolean valid = true;

        // Each failed check sets valid to false and carries on, so one pass marks every faulty
        // field rather than stopping at the first.
        if (commercialTypeAdapter.isHintSelected(commercialTypeSpinner)) {
            commercialTypeSpinner.setBackgroundResource(R.drawable.roundedboxerror);
            commercialTypeError.setVisibility(View.VISIBLE);
            valid = false;
        }
        if (buildingTypeAdapter.isHintSelected(localityTypeSpinner)) {
            localityTypeSpinner.setBackgroundResource(R.drawable.roundedboxerror);
            localityTypeError.setVisibility(View.VISIBLE);
            valid = false;
        }

        // Compares the shown string exactly with the hint text, so a spinner left on "Select
        // Floor" or "Total Floors" is flagged.
        if (floorSpinner.getSelectedItem().toString().equals(floorAdapter.getHintText())) {
            floorSpinner.setBackgroundResource(R.drawable.roundedboxerror);
            floorError.setText("Floor info required");
            floorError.setVisibility(View.VISIBLE);
            valid = false;
        }

        if (totalFloorSpinner.getSelectedItem().toString().equals(totalFloorAdapter.getHintText())) {
            totalFloorSpinner.setBackgroundResource(R.drawable.roundedboxerror);
            floorError.setText("Floor info required");
            floorError.setVisibility(View.VISIBLE);
            valid = false;
        }

        // Compares spinner positions. Floor n sits at n + 4 and total n at n + 1, so floor
        // position minus 3 equals n + 1 and the check trips only when the floor is above the
        // total. For example, floor 6 (10 - 3 = 7) against total 5 (6) is rejected, while floor 5
        // against total 5 passes. Named floors, at positions 1 to 4, never exceed a chosen total.
        if ((floorSpinner.getSelectedItemPosition() - 3) > totalFloorSpinner.getSelectedItemPosition()) {
            if (!floorError.isShown()){
                floorError.setText("Selected floor can not be greater than Total floor");
                floorError.setVisibility(View.VISIBLE);
            }
            valid = false;
        }

        if (carpetAreaInput.getText().toString().isEmpty()) {
            carpetAreaInput.setBackgroundResource(R.drawable.rounded_input_error_bg);
            carpetAreaError.setVisibility(View.VISIBLE);
            valid = false;
        }

        // Runs only when both areas are filled. A size below 100 is rejected, as is a size equal
        // to or above the carpet area: with carpet 1000, size 800 passes and size 1000 does not.
        if (!carpetAreaInput.getText().toString().equals("") && !sizeInput.getText().toString().equals("")) {
            int carpetArea = Integer.parseInt(carpetAreaInput.getText().toString());
            int size = Integer.parseInt(sizeInput.getText().toString());
            if (size < 100) {
                sizeInput.setBackgroundResource(R.drawable.rounded_input_error_bg);
                sizeError.setVisibility(View.VISIBLE);
                sizeError.setText("Carpet area should be more than 100 Sq. Ft.");
                valid = false;
            } else if (size >= carpetArea) {
                sizeInput.setBackgroundResource(R.drawable.rounded_input_error_bg);
                sizeError.setVisibility(View.VISIBLE);
                sizeError.setText("Carpet area should be less than built up area");
                valid = false;
            }
        }

        // This separate parse tolerates bad text. carpet stays 0 when parsing fails, so "0", "00"
        // or unparsable text all count as invalid whenever the field is not empty.
        int carpet = 0;
        String carpetStr = carpetAreaInput.getText().toString();
        try {
            carpet = Integer.parseInt(carpetStr);
        } catch (NumberFormatException e) {
            CrashLogger.logException(e);
        }
        if (!carpetStr.isEmpty() && carpet == 0) {
            carpetAreaInput.setBackgroundResource(R.drawable.rounded_input_error_bg);
            carpetAreaError.setVisibility(View.VISIBLE);
            valid = false;
        }

        if (ageSpinner.getSelectedItem().toString().equals(ageAdapter.getHintText())) {
            ageSpinner.setBackgroundResource(R.drawable.roundedboxerror);
            ageError.setVisibility(View.VISIBLE);
            valid = false;
        }

        if (furnishingSpinner.getSelectedItem().toString().equals(furnishingAdapter.getHintText())) {
            furnishingSpinner.setBackgroundResource(R.drawable.roundedboxerror);
            furnishingError.setVisibility(View.VISIBLE);
            valid = false;
        }

        // The locality checks apply only when the locality views exist.
        if (AppController.localityOnPropertyPage) {
            if ("".equalsIgnoreCase(localityInput.getText().toString())) {
                AppUtilities2.getInstance().showToastAtOffset("please select locality for property", getActivity(), 160);
                localityContainer.setBackgroundResource(R.drawable.rounded_input_error_bg);
                valid = false;
            }
            if ("".equalsIgnoreCase(streetInput.getText().toString())) {
                streetContainer.setBackgroundResource(R.drawable.rounded_input_error_bg);
                valid = false;
            }

            if (!isLocalityInCity) {
                localityError.setText("Please select locality within the city!");
                localityError.setVisibility(View.VISIBLE);
                valid = false;
            }
            // Returns false directly when AppUtilities2 reports a point outside the selected city,
            // or when either coordinate is still 0.0 from no pick or from a manual edit.
            if (!AppUtilities2.getInstance().isWithinSelectedCity() ||
                    latitude == 0 || longitude == 0) {
                AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", getActivity(), 160);
                localityContainer.setBackgroundResource(R.drawable.rounded_input_error_bg);
               return false;
            }
        }

        return valid;
    }

    // endregion

    // region ── Fragment Lifecycle ────────────────────────────────────────────

    @Override
    public void refresh() {
        // Lets the host trigger a save by replaying a submit tap, so the network check, validation
        // and request all run as for a real tap. Before the views are bound it does nothing.
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; binding happens in onViewCreated, and this local rootView is
        // separate from the field.
        View rootView = inflater.inflate(R.layout.fragment_propertydetails2, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens with the keyboard hidden and lets the window resize when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        AppUtilities2.getInstance().sendFirebaseContentEvent("Commercial_PYP_PropertyDetails");

        // Uses the same 206 split as elsewhere: 206 logs the sale page event and any other value
        // logs the rent page event.
        if (AppController.getInstance().listingType == 206) {
            AppUtilities2.logEvent("pp_comm_sale_property_detail_page");
        } else {
            AppUtilities2.logEvent("pp_comm_rent_property_detail_page");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In edit mode the form and locality come from listingJson; otherwise only the locality
        // comes back, from locationParams.
        if (isEditingMyListing()) {
            // Both restores run on every resume, so in edit mode the form is refilled from
            // listingJson each time. sendPropertyRequest copies the sent values into listingJson
            // to keep the two in step.
            restoreFormFromListing();
            restoreLocality(true);
        } else {
            restoreLocality(false);
        }
        // Uses the view saved in onViewCreated; the banner and the form or summary state are
        // re-evaluated on each resume.
        updateListingViews(rootView);
        resetLocality();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before setupAdapters attaches adapters, and the listeners attached
        // next read those adapters, such as commercialTypeAdapter.
        bindFormFields(view);
        setupAdapters();
        attachListeners();

        // Saved for onResume, which runs after this method.
        rootView = view;

        // Locality and street inputs are bound only when the flag is set.
        if (AppController.localityOnPropertyPage) {
            bindLocalityViews(view);
            attachLocalityWatcher();
        }
    }

    // endregion

    /**
     * Restore the property form fields from AppController.getInstance().listingJson when editing
     * an existing listing.
     */
    private void restoreFormFromListing() {
        // Any exception stops the rest of the restore, leaving later fields as they were, and is
        // only printed.
        try {
            if (AppController.getInstance().listingJson == null) return;
            String furnishing = AppController.getInstance().listingJson.optString("furnishing");
            if (!TextUtils.isEmpty(furnishing)) {
                // Accepts both the enum form and the short label form, so "SEMI_FURNISHED" and
                // "Semi" both select position 2. Other values leave the spinner unchanged.
                if ("FULLY_FURNISHED".equalsIgnoreCase(furnishing) || "Full".equalsIgnoreCase(furnishing)) {
                    furnishingSpinner.setSelection(1);
                } else if ("SEMI_FURNISHED".equalsIgnoreCase(furnishing) || "Semi".equalsIgnoreCase(furnishing)) {
                    furnishingSpinner.setSelection(2);
                } else if ("NOT_FURNISHED".equalsIgnoreCase(furnishing) || "Not Furnished".equalsIgnoreCase(furnishing)) {
                    furnishingSpinner.setSelection(3);
                }
            }
            ageSpinner.setSelection(AppPreferences.PropertyAgeType.getPosition(
                    AppController.getInstance().listingJson.optString("ageOfProperty"), true));
            // Selecting the commercial type fires the selection listener, which rebuilds
            // buildingTypeAdapter for that type. The building type is therefore selected in a
            // callback posted 1000 ms later, which looks up buildingTypeAdapter only when it runs.
            final int typePos = commercialTypeAdapter.findItemPosition(AppController.getInstance().listingJson.optString("commercialPropertyType"));
            commercialTypeSpinner.setSelection(typePos);
            localityTypeSpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    localityTypeSpinner.setSelection(buildingTypeAdapter.findItemPosition(
                            AppController.getInstance().listingJson.optString("localityType")));
                }
            }, 1000);
            // Floors are stored as numbers: "-1" selects position 2 (Upper Basement), and a stored
            // total of "0" selects position 1 (Ground Only).
            floorSpinner.setSelection(floorToIndex(AppController.getInstance().listingJson.optString("floor")));
            totalFloorSpinner.setSelection(totalFloorToIndex(AppController.getInstance().listingJson.optString("totalFloor")));

            if (!AppController.getInstance().listingJson.isNull("carpetArea")) {
                carpetAreaInput.setText(AppController.getInstance().listingJson.optString("carpetArea"));
            }
            // Only a positive size is shown, so the "0" that buildParams sends for an empty size
            // comes back as an empty field.
            if (!AppController.getInstance().listingJson.isNull("propertySize")) {
                int builtUp = AppController.getInstance().listingJson.optInt("propertySize");
                sizeInput.setText(builtUp > 0 ? (builtUp + "") : "");
            }
            // Features are matched by substring, so each is found inside a comma list. Checkboxes
            // are only checked here, never cleared.
            String otherFeatures = AppController.getInstance().listingJson.optString("otherFeatures");
            if (otherFeatures.contains("ON_MAIN_ROAD")) mainRoadCheck.setChecked(true);
            if (otherFeatures.contains("CORNER_PROPERTY")) cornerCheck.setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restore locality + street from saved params, OR from listingJson when in edit mode.
     */
    private void restoreLocality(boolean fromListing) {
        // Edit mode takes the locality, street and coordinates from listingJson. Otherwise the
        // locality and street come from locationParams and the coordinates are left untouched.
        if (AppController.localityOnPropertyPage) {
            if (fromListing) {
                if (AppController.getInstance().listingJson != null) {
                    localityInput.setText(AppUtilities2.getInstance().normalizeValue(
                            AppController.getInstance().listingJson.optString("locality")));
                    streetInput.setText(AppController.getInstance().listingJson.optString("street"));
                    // Missing coordinates default to 0.0, which validateForm rejects. The text is
                    // set before the coordinates, so any reset the watcher makes during setText is
                    // overwritten here.
                    double listingLat = AppController.getInstance().listingJson.optDouble("latitude", 0.0);
                    double listingLng = AppController.getInstance().listingJson.optDouble("longitude", 0.0);
                    AppController.getInstance().latitude = listingLat;
                    AppController.getInstance().longitude = listingLng;
                    latitude = listingLat;
                    longitude = listingLng;
                }
            } else {
                // sendPropertyRequest writes the street into locationParams after each response,
                // which is where this reads it back from.
                localityInput.setText(AppUtilities2.getInstance().normalizeValue(
                        AppController.getInstance().locationParams.get("locality")));
                streetInput.setText(AppUtilities2.getInstance().normalizeValue(
                        AppController.getInstance().locationParams.get("street")));
            }
        }
    }

    /**
     * Shows summaryGroup if isSummaryMode is true, else formGroup.
     * The inactive banner shows unless the listing is active.
     */
    private void updateListingViews(View view) {
        // Repeats the active check from bindFormFields, so listingJson changes show up after a
        // resume.
        if (AppController.getInstance().listingJson != null
                && AppController.getInstance().listingJson.optString("active").equals("true")) {
            inactiveBanner.setVisibility(View.GONE);
        } else {
            inactiveBanner.setVisibility(View.VISIBLE);
        }

        // isSummaryMode is set by the edit button, so once that is tapped the summary stays shown
        // on every resume.
        if (AppController.getInstance().isSummaryMode) {
            formGroup.setVisibility(View.GONE);
            summaryGroup.setVisibility(View.VISIBLE);
        } else {
            formGroup.setVisibility(View.VISIBLE);
            summaryGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the submit button after validateForm passes, and reachable through refresh.
     */
    public void submitProperty() {
        sendPropertyRequest();
    }

    /**
     * Records analytics, shows a progress dialog and takes the URL from the host, then posts the
     * params from buildParams. The result arrives in onStringResponse or onError.
     */
    public void sendPropertyRequest() {
        trackPropertyDetails();
        // Without an activity no dialog is shown and requestTag keeps its previous value, which
        // starts as "".
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();

            if (getActivity() instanceof NBCommercialPYPDetailActivity){
                requestTag = ((NBCommercialPYPDetailActivity)getActivity()).getPropertyDetailsUrl();
            }
        }
        ApiRequestHandler request = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) { }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jdoe", "onResponse  from page 2 " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Both "Property created" and "Property updated" call onPropertySaved on the
                    // host; any other message only leads to the dialog being dismissed. A missing
                    // "message" key throws and is logged.
                    if (json.getString("message").equalsIgnoreCase("Property created")) {
                        ((NBCommercialPYPDetailActivity) getActivity()).onPropertySaved();
                    } else if (json.getString("message").equalsIgnoreCase("Property updated")) {
                        ((NBCommercialPYPDetailActivity) getActivity()).onPropertySaved();
                    }
                    if (AppController.localityOnPropertyPage){
                        // restoreLocality(false) reads the street back from locationParams on
                        // later resumes.
                        AppController.getInstance().locationParams.put("street",streetInput.getText().toString());
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    e.printStackTrace();
                }
                // The dialog is dismissed after the JSON handling, whether it succeeded or threw.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from ApiRequestHandler's own params and adds the form values.
                Map<String, String> params = super.buildParams();

                params.put("currentTab", "propertyForm");

                // The commercial and building type keys are sent only when an item is selected,
                // and each is also copied to the host activity.
                ConfigItem configItem = commercialTypeAdapter.getSelectedValue(commercialTypeSpinner);
                if (configItem != null) {
                    params.put("commercialPropertyType", configItem.getKey());
                    try{
                        if (getActivity() instanceof NBCommercialPYPDetailActivity)
                            ((NBCommercialPYPDetailActivity) getActivity()).commercialPropertyType = configItem.getKey();
                    } catch (Exception e){CrashLogger.logException(e);}
                }
                ConfigItem locType = buildingTypeAdapter.getSelectedValue(localityTypeSpinner);
                if (locType != null) {
                    // Recording the building type key in localityId lets the commercial type
                    // listener reselect it after the next rebuild.
                    localityId = locType.getKey();
                    params.put("localityType", locType.getKey());
                    if (getActivity() instanceof NBCommercialPYPDetailActivity)
                        ((NBCommercialPYPDetailActivity) getActivity()).localityTypeValue = locType.getKey();
                }

                // Unlike buildPropertyParams, floors are always sent. A hint label would become
                // "0" through formatFloorValue, but validateForm has already rejected that case.
                params.put("floor", formatFloorValue(floorSpinner.getSelectedItem().toString()));
                params.put("totalFloor", formatFloorValue(totalFloorSpinner.getSelectedItem().toString()));
                // groundFloorFlag is set whenever the formatted floor is "0", that is for "Ground"
                // or any non-digit label; it is only set here, never cleared.
                if (getActivity() instanceof NBCommercialPYPDetailActivity) {
                    // set a flag to indicate 0 as ground.
                    if ("0".equals(params.get("floor"))){
                        ((NBCommercialPYPDetailActivity)getActivity()).groundFloorFlag = true;
                    }
                }

                // Furnishing is sent as an empty string while the hint is still selected.
                params.put("furnishing", furnishingSpinner.getSelectedItem().toString().equals(furnishingAdapter.getHintText())
                        ? "" : AppUtilities2.getInstance().normalizeValue(furnishingSpinner.getSelectedItem().toString()));

                // The age key is sent and also handed to the host through setActivityPropertyAge.
                String ageParam = AppPreferences.PropertyAgeType.find(ageSpinner.getSelectedItem().toString()).key;
                params.put("ageOfProperty", ageParam);
                setActivityPropertyAge(ageParam);
                params.put("carpetArea", carpetAreaInput.getText().toString());

                String propertySize = sizeInput.getText().toString();
                // An empty size is sent as "0", which restoreFormFromListing shows as an empty
                // field again.
                params.put("propertySize", !propertySize.isEmpty() ? propertySize : "0");

                String otherFeatures = mainRoadCheck.isChecked() ? "ON_MAIN_ROAD" : "";
                if (cornerCheck.isChecked()) {
                    if (mainRoadCheck.isChecked()) otherFeatures = otherFeatures.concat(",");
                    otherFeatures = otherFeatures.concat("CORNER_PROPERTY");
                }
                // With neither checkbox ticked the literal "EMPTY" is sent. restoreFormFromListing
                // finds no feature in it and leaves both boxes unchecked.
                params.put("otherFeatures", TextUtils.isEmpty(otherFeatures) ? "EMPTY" : otherFeatures);

                // Locality, street, coordinates and place id are added only when those views
                // exist.
                if (AppController.localityOnPropertyPage) {
                    putLocationParams(params);
                }

                // Keep listingJson consistent for edit-listing prefill restore.
                if (AppController.getInstance().listingJson != null)
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each param is copied into listingJson, so values like "0" for propertySize
                    // or "EMPTY" for otherFeatures land there too and are what the next edit-mode
                    // resume restores.
                    try {
                        AppController.getInstance().listingJson.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return params;
            }

            @Override
            public String getUrl() {
                return "" + requestTag;
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the dialog is dismissed if still showing and a retry toast
                // appears; the form keeps its values.
                super.onError(error);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch(Exception e){CrashLogger.logException(e);}
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.pyp_save_error_try_again), getContext2(), 112);
            }
        };
        // Posts the built params as a form and expects a string response, which onStringResponse
        // above handles.
        request.postFormForString(1);
    }

}
