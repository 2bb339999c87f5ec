/*
 * Collects the first step of a packers-and-movers request: source and destination places, city,
 * and floor and lift details for pickup and delivery. It works only inside
 * NewPackersMoversActivity, copying that activity's coordinates, place texts and city position in
 * onViewCreated, and in onStart refilling the form from the activity's relocationData map when
 * flowType is 2. Picking an autocomplete suggestion geocodes it and keeps the coordinates only
 * when they fall inside the selected city's origin bounds. Clearing a place or a geocode failure
 * sets its pair to 0,0, which validateInputs treats as no location. The public validateInputs and
 * fillRequestMap let a caller check the form and then copy it into request parameters.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NewPackersMoversActivity;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.google.android.gms.common.api.GoogleApiClient;

public class PackersMoversFragment extends Fragment {

    public static final String TAG;

    static {
        TAG = "Z2";
    }

    private ImageView locationButton;
    private AutoCompleteTextViewWithRecentSearch sourceLocationInput;
    private AutoCompleteTextViewWithRecentSearch destinationLocationInput;
    private Spinner citySpinner;
    private EditText pickupFloorInput;
    private CheckBox pickupLiftCheckBox;
    private EditText deliveryFloorInput;
    private CheckBox deliveryLiftCheckBox;

    private TextView movingWithLabel;
    /**
     * Despite the name, true means the next city callback is the initial one and is skipped; it is
     * false after the first callback, so later selections take effect.
     */
    private boolean citySelectionEnabled = true;
    /**
     * Only stored and read back; setting it to true also shows the Next button.
     */
    private boolean nextStepActive = false;
    private ImageView clearSourceButton;
    private ImageView clearDestinationButton;
    /**
     * Each coordinate pair at exactly 0,0 means no valid place for that end, and validateInputs
     * rejects it.
     */
    private double fromLatitude;
    private double fromLongitude;
    private double toLatitude;
    private double toLongitude;


    private NewPackersMoversActivity packersMoversActivity;
    private GoogleApiClient googleApiClient;
    private List<String> cityNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_packers_home_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onViewCreated, so the views are bound by now; it runs on every restart,
        // and each time the relocationData values overwrite what is in the form.
        restoreFormState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With any other host the fragment pops the back stack, removes itself and returns before
        // binding views, so packersMoversActivity stays null.
        if (getActivity() instanceof NewPackersMoversActivity) {
            packersMoversActivity = (NewPackersMoversActivity) getActivity();
        } else {
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
            return;
        }
        // Touches only the activity's views, so it can run before bindViews.
        showNextButton();
        bindViews(view);
        setupViews();
        setupListeners();
    }

    public boolean isNextStepActive() {
        return nextStepActive;
    }

    private void bindViews(final View view) {
        locationButton = (ImageView) view.findViewById(R.id.location_button);
        movingWithLabel = (TextView) view.findViewById(R.id.moving_with_label);
        citySpinner = (Spinner) view.findViewById(R.id.city_spinner);
        sourceLocationInput = (AutoCompleteTextViewWithRecentSearch) view.findViewById(R.id.source_location_input);
        destinationLocationInput = (AutoCompleteTextViewWithRecentSearch) view.findViewById(R.id.destination_location_input);
        pickupFloorInput = (EditText) view.findViewById(R.id.pickup_floor_input);
        deliveryFloorInput = (EditText) view.findViewById(R.id.delivery_floor_input);
        pickupLiftCheckBox = (CheckBox) view.findViewById(R.id.pickup_lift_checkbox);
        deliveryLiftCheckBox = (CheckBox) view.findViewById(R.id.delivery_lift_checkbox);
        clearSourceButton = (ImageView) view.findViewById(R.id.clear_source_button);
        clearDestinationButton = (ImageView) view.findViewById(R.id.clear_destination_button);
    }

    private void setupViews() {

        // Autocomplete adapters are attached only when the activity has a client; otherwise the
        // inputs show no suggestions.
        googleApiClient = packersMoversActivity.googleClient;
        if (googleApiClient != null) {
            sourceLocationInput.setAdapter(new PlaceAutocompleteAdapter(getActivity(), 2131558594, "pnm"));
            destinationLocationInput.setAdapter(new PlaceAutocompleteAdapter(getActivity(), 2131558594, "pnm"));

        }
        // Starting coordinates come from the activity, so a place chosen there counts as valid
        // here without being geocoded again.
        fromLatitude  = (packersMoversActivity.sourceLatitude);
        fromLongitude = (packersMoversActivity.sourceLongitude);
        toLatitude    =  packersMoversActivity.destLatitude;
        toLongitude   = (packersMoversActivity.destLongitude);

        sourceLocationInput.setText(packersMoversActivity.sourceField.getText());
        destinationLocationInput.setText(packersMoversActivity.destField.getText());

        cityNames = new ArrayList<>(AppPreferences.getCityNamesByCategory(City.Category.PACKERS_MOVERS));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), com.selrezo.app.R.layout.spinner_layout, cityNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(dataAdapter);
        // Copies the position, not the name, so the same city is selected only when both spinners
        // list cities in the same order.
        citySpinner.setSelection(packersMoversActivity.citySpinner.getSelectedItemPosition());
        movingWithLabel.setText("Moving within "+packersMoversActivity.citySpinner.getSelectedItem().toString());
    }

    private void setupListeners() {
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                packersMoversActivity.resetSelections();
            }
        });
        // Setting the adapter and selection causes an initial onItemSelected callback, which
        // citySelectionListener ignores by way of citySelectionEnabled.
        citySpinner.setOnItemSelectedListener(citySelectionListener);

        destinationLocationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                packersMoversActivity.hideKeyboard();
                final NBAutoCompletePrediction placePrediction = (NBAutoCompletePrediction)adapterView.getItemAtPosition(i);
                // The chosen place id is stored in the shared AppController before geocoding
                // starts.
                AppController.getInstance().lastSelectedPlaceId = placePrediction.getPlaceId();
                destinationLocationInput.setSelection(0);
                AppUtilities2.geocodePlacePrediction(placePrediction, new AppUtilities2.GeocodeCallback() {
                    @Override
                    public void onCoordinates(double placeLatitude, double placeLongitude) {
                        super.onCoordinates(placeLatitude, placeLongitude);
                        City selectedCity = AppPreferences.getSelectedCity();
                        // The bounds come from the city saved in AppPreferences, not from this
                        // spinner's current item.
                        if (selectedCity.getOriginBounds().contains(new LatLng(placeLatitude, placeLongitude))) {
                            toLatitude = placeLatitude;
                            toLongitude = placeLongitude;
                        } else {
                            // Only the text is cleared; toLatitude and toLongitude keep their
                            // earlier values, and validateInputs then stops at the empty
                            // destination text.
                            destinationLocationInput.setText("");
                            AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.", getActivity(), 112);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed geocode leaves the text but zeroes both values, so
                        // validateInputs reports Invalid location.
                        toLatitude = toLongitude = 0.00d;
                    }
                });
            }
        });

        sourceLocationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                packersMoversActivity.hideKeyboard();
                final NBAutoCompletePrediction placePrediction = (NBAutoCompletePrediction)adapterView.getItemAtPosition(i);
                AppController.getInstance().lastSelectedPlaceId = placePrediction.getPlaceId();
                sourceLocationInput.setSelection(0);
                AppUtilities2.geocodePlacePrediction(placePrediction, new AppUtilities2.GeocodeCallback() {
                    @Override
                    public void onCoordinates(double placeLatitude, double placeLongitude) {
                        super.onCoordinates(placeLatitude, placeLongitude);
                        City selectedCity = AppPreferences.getSelectedCity();
                        if (selectedCity.getOriginBounds().contains(new LatLng(placeLatitude, placeLongitude))) {
                            fromLatitude = placeLatitude;
                            fromLongitude = placeLongitude;
                        } else {
                            // Unlike the destination handler, this reset goes through
                            // runOnUiThread, so it runs on the main thread whichever thread
                            // delivers the callback.
                            getPackersActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sourceLocationInput.setText("");
                                    AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.", getActivity(), 112);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Zeroing both values makes validateInputs report Invalid location for the
                        // source.
                        fromLatitude = fromLongitude = 0.00d;
                    }
                });
            }
        });


        sourceLocationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is visible exactly when there is text, and any edit removes an
                // earlier validation error.
                if (TextUtils.isEmpty(charSequence)) {
                    getSourceClearButton().setVisibility(View.GONE);
                } else {
                    getSourceClearButton().setVisibility(View.VISIBLE);
                }
                getSourceInput().setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        destinationLocationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    getDestinationClearButton().setVisibility(View.GONE);
                } else {
                    getDestinationClearButton().setVisibility(View.VISIBLE);
                }
                getDestinationInput().setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // getView() already returns the view here, because setupListeners runs from onViewCreated;
        // this control only logs an analytics event.
        View pickupReachUs = getView().findViewById(R.id.pickup_reach_us);
        pickupReachUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "ReachUsSelectFloor");
            }
        });

        clearSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getSourceInput().setText("");
                // Text and coordinates are cleared together, so an empty field never keeps a stale
                // location.
                fromLatitude = fromLongitude = 0.00d;
            }
        });
        clearDestinationButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getDestinationInput().setText("");
                toLatitude = toLongitude = 0.00d;
            }
        });
    }

    private AdapterView.OnItemSelectedListener citySelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            // The first callback, caused by the initial selection, is ignored
            if (!citySelectionEnabled) {
                // Saves the city chosen by name and empties both inputs, whose watchers then hide
                // the clear buttons; the stored coordinates are not zeroed here.
                City selectedCity = AppPreferences.getSupportedCityByName(parent.getSelectedItem().toString());
                AppPreferences.saveSelectedCity(selectedCity);
                getSourceInput().setText("");
                getDestinationInput().setText("");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "CityToggle");
            }
            // Set on every callback, so only the first one is skipped.
            citySelectionEnabled = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    private NewPackersMoversActivity getPackersActivity() {
        return packersMoversActivity;
    }

    private void restoreFormState() {
        // Runs only when the fragment stayed attached and flowType is 2 with a non-empty map.
        // Double.parseDouble throws when a coordinate key is missing or not numeric.
        if (packersMoversActivity != null && packersMoversActivity.flowType == 2) {
            if (packersMoversActivity.relocationData != null && packersMoversActivity.relocationData.size() > 0) {
                fromLatitude = Double.parseDouble(packersMoversActivity.relocationData.get("fromLatitude"));
                fromLongitude = Double.parseDouble(packersMoversActivity.relocationData.get("fromLongitude"));
                toLatitude = Double.parseDouble(packersMoversActivity.relocationData.get("toLatitude"));
                toLongitude = Double.parseDouble(packersMoversActivity.relocationData.get("toLongitude"));
                sourceLocationInput.setText(packersMoversActivity.relocationData.get("fromPlace"));
                destinationLocationInput.setText(packersMoversActivity.relocationData.get("toPlace"));
                pickupFloorInput.setText(packersMoversActivity.relocationData.get("fromFloor"));
                deliveryFloorInput.setText(packersMoversActivity.relocationData.get("toFloor"));
                // A lift counts as present only when the value is the string YES; any other value
                // leaves the checkbox as it was, never unchecking it.
                if ("YES".equals(packersMoversActivity.relocationData.get("fromLift")))
                    pickupLiftCheckBox.setChecked(true);
                if ("YES".equals(packersMoversActivity.relocationData.get("toLift")))
                    deliveryLiftCheckBox.setChecked(true);
                citySpinner.setSelection(findCityIndex(packersMoversActivity.relocationData.get("city")));
                // The label is read back from this spinner after findCityIndex has set it.
                movingWithLabel.setText("Moving within "+citySpinner.getSelectedItem().toString());
            }
        }
    }

    /**
     * Compares names ignoring case and returns the index of the last match, or 0 when none match
     * or city is null. With [Pune, Mumbai], "mumbai" gives 1, while "Delhi" gives 0, which selects
     * the first city.
     */
    private int findCityIndex(String city) {
        int position = 0;
        for (String cityName: cityNames) {
            if (cityName.equalsIgnoreCase(city)) {
                position = cityNames.indexOf(cityName);
            }
        }
        return position;
    }
    /**
     * Shows the activity's book button labelled Next and hides the quote card; does nothing when
     * the host was not NewPackersMoversActivity.
     */
    private void showNextButton() {
        if (packersMoversActivity != null) {
            packersMoversActivity.bookButton.setVisibility(View.VISIBLE);
            packersMoversActivity.bookButton.setText("Next");
            packersMoversActivity.quoteCardLayout.setVisibility(View.GONE);
        }
    }

    private ImageView getSourceClearButton() {
        return clearSourceButton;
    }

    private ImageView getDestinationClearButton() {
        return clearDestinationButton;
    }

    private AutoCompleteTextViewWithRecentSearch getSourceInput() {
        return sourceLocationInput;
    }

    private AutoCompleteTextViewWithRecentSearch getDestinationInput() {
        return destinationLocationInput;
    }

    /**
     * Passing false only records the flag; no view is hidden.
     */
    public void setNextStepActive(boolean nextStepActive) {
        this.nextStepActive = nextStepActive;
        if (nextStepActive) {
            showNextButton();
        }
    }

    /**
     * Checks run in form order: source text, source coordinates, pickup floor, destination text,
     * destination coordinates, delivery floor. The first failure shows an error, moves focus there
     * and returns false. Floor fields are not trimmed, so a floor of only spaces passes.
     */
    public boolean validateInputs() {
        if (sourceLocationInput.getText().toString().trim().isEmpty()) {
            sourceLocationInput.setError("Source location cannot be empty");
            sourceLocationInput.requestFocus();
            return false;
        }
        // Both values must be exactly zero to fail, matching the 0,0 set on clear or geocode
        // failure.
        if (fromLatitude == 0.00d && fromLongitude == 0.00d) {
            sourceLocationInput.setError("Invalid location");
            sourceLocationInput.requestFocus();
            return false;
        }
        if (pickupFloorInput.getText().toString().isEmpty()) {
            pickupFloorInput.setError("Enter valid floor for pickup location");
            pickupFloorInput.requestFocus();
            return false;
        }
        if (destinationLocationInput.getText().toString().trim().isEmpty()) {
            destinationLocationInput.setError("Destination location cannot be empty");
            destinationLocationInput.requestFocus();
            return false;
        }
        if (toLatitude == 0.00d && toLongitude == 0.00d) {
            destinationLocationInput.setError("Invalid location");
            destinationLocationInput.requestFocus();
            return false;
        }
        if (deliveryFloorInput.getText().toString().isEmpty()) {
            deliveryFloorInput.setError("Enter valid floor for delivery location");
            deliveryFloorInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Does nothing for a null map and performs no checks itself, so validateInputs should pass
     * first. Without a login the three user fields hold the string false. Lifts are written as
     * true or false, and each coordinate goes through String.valueOf, so 12.9716 becomes
     * "12.9716".
     */
    public void fillRequestMap(Map<String, String> requestParams) {
        if (requestParams != null) {
            requestParams.put("userEmail", AppController.getInstance().isLoggedIn ? AppPreferences.getUserEmail() : "false" );
            requestParams.put("userName", AppController.getInstance().isLoggedIn ? AppPreferences.getUserName() : "false" );
            requestParams.put("userPhone", AppController.getInstance().isLoggedIn ? AppPreferences.getUserMobile(): "false" );
            // The city key is uppercased, so getKeyForCity must return a non-null key for the
            // selected name.
            requestParams.put("city", City.getKeyForCity(citySpinner.getSelectedItem().toString()).toUpperCase());
            requestParams.put("fromLift", pickupLiftCheckBox.isChecked() ? "true" : "false");
            requestParams.put("fromFloor", pickupFloorInput.getText().toString());
            requestParams.put("toLift", deliveryLiftCheckBox.isChecked() ? "true" : "false");
            requestParams.put("toFloor", deliveryFloorInput.getText().toString());
            requestParams.put("fromLatitude", String.valueOf(fromLatitude));
            requestParams.put("fromLongitude", String.valueOf(fromLongitude));
            requestParams.put("toLatitude", String.valueOf(toLatitude));
            requestParams.put("toLongitude", String.valueOf(toLongitude));
            requestParams.put("fromPlace", sourceLocationInput.getText().toString());
            requestParams.put("toPlace", destinationLocationInput.getText().toString());
        }
    }
}
