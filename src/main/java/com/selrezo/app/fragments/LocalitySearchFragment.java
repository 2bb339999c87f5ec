/*
 * Lets the user confirm or change a property's locality. The text box starts from the PropertyItem
 * passed in the arguments, and suggestions come from PlaceAutocompleteAdapter. Picking a
 * suggestion geocodes it, and the coordinates are kept only if they fall inside the selected
 * city's bounds. The chosen latitude, longitude and text live in fields shared by the click
 * handlers, the public getters and setLocation. The search button hands them to the host through
 * LocalitySelectionListener. Arguments are read in onCreate, before onViewCreated binds the views,
 * because binding reads the property.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class LocalitySearchFragment extends Fragment {

    private AutoCompleteTextViewWithRecentSearch localityInput;
    private AppCompatButton searchButton;
    private ImageView mapImage;

    /**
     * These stay 0.0 until bindViews copies them from the property. After that, only an in-city
     * geocode result or setLocation changes them.
     */
    private double latitude;
    private double longitude;

    private RequestOptions requestOptions;

    private PropertyItem property;

    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach, so every use checks for null.
     */
    private LocalitySelectionListener listener;

    public interface LocalitySelectionListener {
        void onLocalitySelected(double lat, double lng, String locality);
    }


    /**
     * Needs property to be non-null, so the fragment must be created with a "property"
     * Serializable argument; otherwise the getLocality call below throws.
     */
    private void bindViews(View view) {
        localityInput = view.findViewById(R.id.edtLocality);
        searchButton = view.findViewById(R.id.btnSearch);
        mapImage = view.findViewById(R.id.mapImage);

        localityInput.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb));
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(getContext(), R.layout.custom_autoc_item, "abuse_report");
        localityInput.setAdapter(adapter);

        // Built once here and reused by every map load.
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transform(
                new CenterCrop(),
                new RoundedCorners(10)
        );

        localityInput.setText(property.getLocality());

        latitude = property.getLatitude();
        longitude = property.getLongitude();

        loadMapImage(latitude, longitude);
    }

    private void loadMapImage(double latitude, double longitude) {
        // Posting queues the load on the view's message queue, so it runs on the main thread after
        // pending layout work. Glide then center-crops the drawable, rounds its corners by 10
        // pixels and cross-fades it in.
        mapImage.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(mapImage)
                        .load(R.drawable.place_holder_map)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mapImage);
            }
        });
    }

    private void setupListeners() {
        searchButton.setOnClickListener(v -> {
            if (listener != null) {
                // Sends whatever text is in the box, even hand-typed text, together with the last
                // accepted coordinates, which may still be the property's original ones.
                listener.onLocalitySelected(latitude, longitude, localityInput.getText().toString());
            }
        });

        localityInput.setOnItemClickListener((adapterView, view, i, l) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            NBAutoCompletePrediction prediction = (NBAutoCompletePrediction) adapterView.getItemAtPosition(i);

            // The dialog cannot be cancelled, so the user waits until one of the callback branches
            // dismisses it.
            final ProgressDialog dialog = new ProgressDialog(getContext());
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();

            AppUtilities2.geocodePlacePrediction(prediction, new AppUtilities2.GeocodeCallback() {
                @Override
                public void onCoordinates(double latitude, double longitude) {
                    super.onCoordinates(latitude, longitude);
                    try {
                        // Example: a prediction that geocodes to a point outside the selected
                        // city's origin bounds takes the else branch. The stored coordinates and
                        // the map stay as they were, and the box is cleared.
                        if (AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(latitude, longitude))) {
                            LocalitySearchFragment.this.latitude = latitude;
                            LocalitySearchFragment.this.longitude = longitude;
                            // The dismiss is guarded so that a callback arriving after the host
                            // activity has started finishing does not touch its window.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                dialog.dismiss();
                            }
                            loadMapImage(latitude, longitude);
                        } else {
                            AppUtilities2.getInstance().showMessage("Select a locality within the city.", getContext(), 112);
                            localityInput.setText("");
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while checking the bounds or updating the views is
                        // logged, not rethrown.
                        CrashLogger.logException(e);
                    }
                }

                @Override
                public void onFailure() {
                    try {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            });
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LocalitySelectionListener) {
            listener = (LocalitySelectionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            property = (PropertyItem) getArguments().getSerializable("property");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locality_search, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();
    }

    // API FOR CLIENTS
    public String getLocalityText() {
        // These public methods read or write localityInput, so they only work after onViewCreated
        // has run. The getters return the last accepted coordinates.
        return localityInput.getText().toString();
    }

    public double getSelectedLatitude() {
        return latitude;
    }

    public double getSelectedLongitude() {
        return longitude;
    }

    public void setLocation(double latitude, double longitude, String localityName) {
        this.latitude = latitude;
        this.longitude = longitude;
        localityInput.setText(localityName);
        // Setting the text can open the suggestion list, so the list is closed right after. The
        // map is reloaded once the fields are updated.
        localityInput.dismissDropDown();
        loadMapImage(latitude, longitude);
    }
}
