/*
 * Shows transit details for a property, with up to three rows each for airport, metro, rail and
 * bus filled from lists held on AppController, plus a list of points of interest whose distance is
 * fetched on tap. onActivityCreated binds the views, reads the property argument, and fills the
 * four transit sections. It then registers with a PropertyNeighbourhoodFragment to take its POI
 * list, wraps that list in an ArrayAdapter, and inflates every row into placesList through
 * buildCustomLocations. Tapping a row starts a DistanceMatrixTask, which asks the Google Distance
 * Matrix API for the trip from the property to the POI and writes the distance and duration into
 * that row. onDestroy clears the listener registration.
 */
package com.selrezo.app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.DistanceMatrixApi;
import com.google.maps.GeoApiContext;
import com.google.maps.model.DistanceMatrix;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.POIPoJo;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;

public class TransitInfoFragment extends Fragment implements PropertyNeighbourhoodFragment.NeighbourhoodListener {
    private static final String TAG = "e1";
    LinearLayout placesContainer, placesList;
    private ArrayAdapter<POIPoJo> placesAdapter;
    PropertyItem property;
    PropertyNeighbourhoodFragment poiFragment;
    ArrayList<POIPoJo> places = new ArrayList<>();
    TextView metroHeader, metro1Name, metro1Info, metro2Name, metro2Info, metro3Name, metro3Info;
    TextView airport1Header, airport1Name, airport1Info, airport2Name, airport2Info, airport3Name, airport3Info;
    TextView railHeader, rail1Name, rail1Info, rail2Name, rail2Info, rail3Name, rail3Info;
    TextView busHeader, bus1Name, bus2Name, bus3Name, bus1Info, bus2Info, bus3Info;

    View metroDivider, airportDivider, railDivider, busDivider;
    RelativeLayout airportLayout;

    @SuppressLint("ResourceAsColor")
    private void bindViews() {
        //metro layout
        metroDivider = getView().findViewById(R.id.metroDivider);
        metroHeader = getView().findViewById(R.id.tv_metroHeader);
        metro1Name = getView().findViewById(R.id.tv_metro1Name);
        metro2Name = getView().findViewById(R.id.tv_metro2Name);
        metro3Name = getView().findViewById(R.id.tv_metro3Name);
        metro1Info = getView().findViewById(R.id.tv_metro1Info);
        metro2Info = getView().findViewById(R.id.tv_metro2Info);
        metro3Info = getView().findViewById(R.id.tv_metro3Info);

        //Airport Layout
        airport1Header = getView().findViewById(R.id.tv_airport1Header);
        airportDivider = getView().findViewById(R.id.airportDivider);
        airport1Name = getView().findViewById(R.id.tv_airport1Name);
        airport2Name = getView().findViewById(R.id.tv_airport2Name);
        airport3Name = getView().findViewById(R.id.tv_airport3Name);
        airport1Info = getView().findViewById(R.id.tv_airport1Info);
        airport2Info = getView().findViewById(R.id.tv_airport2Info);
        airport3Info = getView().findViewById(R.id.tv_airport3Info);

        //Rail Layout
        railHeader = getView().findViewById(R.id.tv_rail1Header);
        railDivider = getView().findViewById(R.id.railDivider);
        rail1Name = getView().findViewById(R.id.tv_Rail1Name);
        rail2Name = getView().findViewById(R.id.tv_rail2Name);
        rail3Name = getView().findViewById(R.id.tv_rail3Name);
        rail1Info = getView().findViewById(R.id.tv_rail1Info);
        rail2Info = getView().findViewById(R.id.tv_rail2Info);
        rail3Info = getView().findViewById(R.id.tv_rail3Info);

        //Bus Layout
        busHeader = getView().findViewById(R.id.tv_bus1Header);
        busDivider = getView().findViewById(R.id.busDivider);
        bus1Name = getView().findViewById(R.id.tv_bus1Name);
        bus2Name = getView().findViewById(R.id.tv_bus2Name);
        bus3Name = getView().findViewById(R.id.tv_bus3Name);
        bus1Info = getView().findViewById(R.id.tv_bus1Info);
        bus2Info = getView().findViewById(R.id.tv_bus2Info);
        bus3Info = getView().findViewById(R.id.tv_bus3Info);

        // The fill methods only ever make airportLayout visible and never hide it.
        airportLayout = getView().findViewById(R.id.RL_airport);
    }

    /**
     * Each insightsData entry has the form "name_info" and is split on underscores: part 0 goes to
     * the name and part 1 to the info. Index 1 is read without checking, so every shown entry must
     * contain an underscore.
     */
    private void setDataForAirport() {
        CrashLogger.logError(TAG, "transit fragment setDataForAirport " + AppController.getInstance().insightsData.size());
        // The first entry controls the header and the divider: with an empty list the header, the
        // first row and the divider are all hidden. Rows 2 and 3 appear only when the list has at
        // least 2 or 3 entries.
        if (AppController.getInstance().insightsData.size() > 0) {
            airportLayout.setVisibility(View.VISIBLE);
            // A name that contains an underscore splits further; for example, "A_B_C" shows name
            // "A" and info "B".
            String airport1_Details[] = AppController.getInstance().insightsData.get(0).split("_");
            airport1Header.setVisibility(View.VISIBLE);
            airport1Name.setText(airport1_Details[0]);
            airport1Info.setText(airport1_Details[1]);
            airport1Name.setVisibility(View.VISIBLE);
            airport1Info.setVisibility(View.VISIBLE);
        } else {
            airport1Header.setVisibility(View.GONE);
            airport1Name.setVisibility(View.GONE);
            airport1Info.setVisibility(View.GONE);
            airportDivider.setVisibility(View.GONE);
        }

        if (AppController.getInstance().insightsData.size() > 1) {
            String airport2_Details[] = AppController.getInstance().insightsData.get(1).split("_");
            airport2Name.setText(airport2_Details[0]);
            airport2Info.setText(airport2_Details[1]);
            airport2Name.setVisibility(View.VISIBLE);
            airport2Info.setVisibility(View.VISIBLE);
        } else {
            airport2Name.setVisibility(View.GONE);
            airport2Info.setVisibility(View.GONE);
        }

        if (AppController.getInstance().insightsData.size() > 2) {
            String airport3_Details[] = AppController.getInstance().insightsData.get(2).split("_");
            airport3Name.setText(airport3_Details[0]);
            airport3Info.setText(airport3_Details[1]);
            airport3Name.setVisibility(View.VISIBLE);
            airport3Info.setVisibility(View.VISIBLE);
        } else {
            airport3Name.setVisibility(View.GONE);
            airport3Info.setVisibility(View.GONE);
        }
    }

    /**
     * The bus rows read contentFrame. An entry is shown only if it is non-null and longer than one
     * character. Names pass through Html.fromHtml so their markup renders, while the info part is
     * plain text.
     */
    private void setDataForBuses() {
        CrashLogger.logError(TAG, "transit fragment nearByBuses " + AppController.getInstance().contentFrame.size());
        if (AppController.getInstance().contentFrame.size() > 0 && AppController.getInstance().contentFrame.get(0) != null && AppController.getInstance().contentFrame.get(0).length() > 1) {
            String bus1_Details[] = AppController.getInstance().contentFrame.get(0).split("_");
            busHeader.setVisibility(View.VISIBLE);
            if (bus1_Details.length > 0) {
                bus1Name.setText(Html.fromHtml(bus1_Details[0]));
                bus1Name.setVisibility(View.VISIBLE);
            }
            // For the first bus row, an entry with no underscore hides both the name and the info
            // while the header stays visible. For example, "Stop" splits to ["Stop"], of length 1,
            // so the row is hidden.
            if (bus1_Details.length > 1) {
                bus1Info.setText(bus1_Details[1]);
                bus1Info.setVisibility(View.VISIBLE);
            } else {
                bus1Name.setVisibility(View.GONE);
                bus1Info.setVisibility(View.GONE);
            }
        } else {
            busHeader.setVisibility(View.GONE);
            busDivider.setVisibility(View.GONE);
            bus1Name.setVisibility(View.GONE);
            bus1Info.setVisibility(View.GONE);
        }

        // Unlike row 1, row 2 is shown even without an info part; bus2Info then keeps whatever
        // text it already had.
        if (AppController.getInstance().contentFrame.size() > 1 && AppController.getInstance().contentFrame.get(1) != null && AppController.getInstance().contentFrame.get(1).length() > 1) {
            String bus2_Details[] = AppController.getInstance().contentFrame.get(1).split("_");
            if (bus2_Details.length > 0) {
                bus2Name.setText(Html.fromHtml(bus2_Details[0]));
            }
            if (bus2_Details.length > 1) {
                bus2Info.setText(bus2_Details[1]);
            }
            bus2Name.setVisibility(View.VISIBLE);
            bus2Info.setVisibility(View.VISIBLE);
        } else {
            bus2Name.setVisibility(View.GONE);
            bus2Info.setVisibility(View.GONE);
        }

        // Row 3 reads index 1 without a length check, so its entry must contain an underscore.
        if (AppController.getInstance().contentFrame.size() > 2 && AppController.getInstance().contentFrame.get(2) != null && AppController.getInstance().contentFrame.get(2).length() > 1) {
            String bus3_Details[] = AppController.getInstance().contentFrame.get(2).split("_");
            bus3Name.setText(Html.fromHtml(bus3_Details[0]));
            bus3Info.setText(bus3_Details[1]);
            bus3Name.setVisibility(View.VISIBLE);
            bus3Info.setVisibility(View.VISIBLE);
        } else {
            bus3Name.setVisibility(View.GONE);
            bus3Info.setVisibility(View.GONE);
        }
    }

    /**
     * The metro rows read subwayList. They follow the same pattern as the airport rows, with names
     * rendered through Html.fromHtml, and only the list size is checked before indexes 0 and 1 are
     * read.
     */
    private void setDataForMetro() {
        CrashLogger.logError(TAG, "transit fragment setDataForMetro " + AppController.getInstance().subwayList.size());
        if (AppController.getInstance().subwayList.size() > 0) {
            String metro1_Details[] = AppController.getInstance().subwayList.get(0).split("_");
            metroHeader.setVisibility(View.VISIBLE);
            metro1Name.setText(Html.fromHtml(metro1_Details[0]));
            metro1Info.setText(metro1_Details[1]);
            metro1Name.setVisibility(View.VISIBLE);
            metro1Info.setVisibility(View.VISIBLE);
        } else {
            metroHeader.setVisibility(View.GONE);
            metroDivider.setVisibility(View.GONE);
            metro1Name.setVisibility(View.GONE);
            metro1Info.setVisibility(View.GONE);
        }

        if (AppController.getInstance().subwayList.size() > 1) {
            String metro2_Details[] = AppController.getInstance().subwayList.get(1).split("_");
            metro2Name.setText(Html.fromHtml(metro2_Details[0]));
            metro2Info.setText(metro2_Details[1]);
            metro2Name.setVisibility(View.VISIBLE);
            metro2Info.setVisibility(View.VISIBLE);
        } else {
            metro2Name.setVisibility(View.GONE);
            metro2Info.setVisibility(View.GONE);
        }

        if (AppController.getInstance().subwayList.size() > 2) {
            String metro3_Details[] = AppController.getInstance().subwayList.get(2).split("_");
            metro3Name.setText(Html.fromHtml(metro3_Details[0]));
            metro3Info.setText(metro3_Details[1]);
            metro3Name.setVisibility(View.VISIBLE);
            metro3Info.setVisibility(View.VISIBLE);
        } else {
            metro3Name.setVisibility(View.GONE);
            metro3Info.setVisibility(View.GONE);
        }
    }

    /**
     * The rail rows read separatorView. The header and the "No Near By Railway Station" text are
     * set first and are then either overwritten by entry 0 or hidden. For example, the entry "__"
     * passes the length check but splits to an empty array, so the default text stays on screen.
     */
    private void setDataForRail() {
        CrashLogger.logError(TAG, "transit fragment setDataForRail " + AppController.getInstance().separatorView.size());
        railHeader.setVisibility(View.VISIBLE);
        rail1Name.setText("No Near By Railway Station");
        rail1Name.setVisibility(View.VISIBLE);

        if (AppController.getInstance().separatorView.size() > 0 && AppController.getInstance().separatorView.get(0) != null && AppController.getInstance().separatorView.get(0).length() > 1) {
            String rail1_Details[] = AppController.getInstance().separatorView.get(0).split("_");
            railHeader.setVisibility(View.VISIBLE);
            if (rail1_Details.length > 0) {
                rail1Name.setText(Html.fromHtml(rail1_Details[0]));
            }
            if (rail1_Details.length > 1) {
                rail1Info.setText(rail1_Details[1]);
            }
            rail1Name.setVisibility(View.VISIBLE);
            rail1Info.setVisibility(View.VISIBLE);
        } else {
            railHeader.setVisibility(View.GONE);
            rail1Name.setVisibility(View.GONE);
            rail1Info.setVisibility(View.GONE);
            railDivider.setVisibility(View.GONE);
        }

        if (AppController.getInstance().separatorView.size() > 1 && AppController.getInstance().separatorView.get(1) != null && AppController.getInstance().separatorView.get(1).length() > 1) {
            String rail2_Details[] = AppController.getInstance().separatorView.get(1).split("_");
            rail2Name.setText(Html.fromHtml(rail2_Details[0]));
            // In rows 2 and 3 the info text is set only when an info part exists; otherwise the
            // view keeps its earlier text.
            if (rail2Info != null) {
                if (rail2_Details.length > 1) {
                    rail2Info.setText(rail2_Details[1]);
                }
            }
            rail2Name.setVisibility(View.VISIBLE);
            rail2Info.setVisibility(View.VISIBLE);
        } else {
            rail2Name.setVisibility(View.GONE);
            rail2Info.setVisibility(View.GONE);
        }

        if (AppController.getInstance().separatorView.size() > 2 && AppController.getInstance().separatorView.get(2) != null && AppController.getInstance().separatorView.get(2).length() > 1) {
            String rail3_Details[] = AppController.getInstance().separatorView.get(2).split("_");
            rail3Name.setText(Html.fromHtml(rail3_Details[0]));
            if (rail3Info != null) {
                if (rail3_Details.length > 1) {
                    rail3Info.setText(rail3_Details[1]);
                }
            }
            rail3Name.setVisibility(View.VISIBLE);
            rail3Info.setVisibility(View.VISIBLE);
        } else {
            rail3Name.setVisibility(View.GONE);
            rail3Info.setVisibility(View.GONE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearby, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        bindViews();

        // DistanceMatrixTask later uses this property's coordinates as the starting point of each
        // trip.
        property = (PropertyItem) getArguments().getSerializable("property");
        // The fragment is looked up in the activity's manager by the fragment_transit id. If it is
        // absent, places stays the empty list created with the field and the places section is
        // hidden.
        poiFragment = (PropertyNeighbourhoodFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_transit);
        placesContainer = getView().findViewById(R.id.places_container);
        placesList = getView().findViewById(R.id.places_list);
        setDataForAirport();
        setDataForMetro();
        setDataForRail();
        setDataForBuses();
        if (poiFragment != null) {
            poiFragment.setListener(TransitInfoFragment.this);
            // places now refers to the list the neighbourhood fragment returned, and the adapter
            // built below wraps that same reference.
            places = poiFragment.getPois();
        }

        // getView is overridden to inflate custom_places_row itself and to read places directly by
        // position.
        placesAdapter = new ArrayAdapter<POIPoJo>(getActivity(), R.layout.custom_places_row, places) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    if (getActivity() != null) {
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // No parent is passed because buildCustomLocations adds the rows to
                        // placesList by hand rather than through an AdapterView.
                        convertView = inflater.inflate(R.layout.custom_places_row, null);
                    }
                }

                if (convertView != null) {
                    TextView textView = convertView.findViewById(R.id.distancePOI);
                    final TextView actionView = convertView.findViewById(R.id.tv_cp_view);
                    final POIPoJo poi = places.get(position);
                    textView.setText(poi.locality);
                    // The label doubles as the row's state: "View" means idle, "Calculating..."
                    // means a request is running, and any other text is a result.
                    actionView.setText("View");

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Repeated taps while "Calculating..." is shown do not start a second
                            // request.
                            if (actionView.getText().equals("View")) {
                                actionView.setText("Calculating...");
                                // The POI's coordinates go into the task's origin parameter, which
                                // the task then uses as the trip's destination.
                                new DistanceMatrixTask(new LatLng(poi.latitude, poi.longitude), poi.locality, actionView).execute();
                            }
                        }
                    });
                }
                return convertView;
            }
        };

        buildCustomLocations();
    }

    /**
     * Clearing placesList first keeps repeated calls from duplicating rows. Each row is requested
     * with a null convertView, so every row is freshly inflated, and rows that return null (when
     * no activity is attached) are skipped.
     */
    void buildCustomLocations() {
        placesList.removeAllViews();

        if (places == null) {
            placesContainer.setVisibility(View.GONE);
        } else if (placesAdapter.getCount() == 0) {
            placesContainer.setVisibility(View.GONE);
        } else {
            placesContainer.setVisibility(View.VISIBLE);

            CrashLogger.logVerbose(TAG, "built up custom locations");
            for (int i = 0; i < placesAdapter.getCount(); i++) {
                View view = placesAdapter.getView(i, null, null);
                if (view != null) {
                    placesList.addView(view);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (poiFragment != null) {
            poiFragment.setListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each tap starts one task. doInBackground runs the API query off the main thread and
     * onPostExecute writes the outcome into resultView. distanceText and durationText stay empty
     * when the response lacks an element.
     */
    private class DistanceMatrixTask extends AsyncTask<String, Void, String> {
        LatLng origin;
        String locality;
        TextView resultView;
        String distanceText = "";
        String durationText = "";
        boolean failed = false;

        public DistanceMatrixTask(LatLng origin, String locality, TextView resultView) {
            this.origin = origin;
            this.locality = locality;
            this.resultView = resultView;
        }

        @Override
        protected String doInBackground(String... params) {
            GeoApiContext mGeoApiContext = null;
            try {
                // A new GeoApiContext is built for each task, and the finally block shuts it down
                // whether the request succeeds or throws.
                mGeoApiContext = new GeoApiContext.Builder()
                        .apiKey("YOUR_API_KEY")
                        .build();
                // Coordinates are written as "lat,lng", for example "12.97,77.59". The property is
                // the origin and the POI is the destination.
                String[] destinations = { origin.latitude + "," + String.valueOf(origin.longitude) };
                String[] origins = { property.getLatitude() + "," + String.valueOf(property.getLongitude()) };

                // await blocks this background thread until the response arrives or an exception
                // is thrown.
                DistanceMatrix results = DistanceMatrixApi.getDistanceMatrix(mGeoApiContext, origins, destinations).await();
                // With one origin and one destination, only rows[0].elements[0] can hold the
                // result. Any missing piece leaves both texts empty without setting failed.
                if (results != null && results.rows != null && results.rows.length != 0 && results.rows[0].elements != null && results.rows[0].elements.length != 0 && results.rows[0].elements[0].distance != null && results.rows[0].elements[0].duration != null) {
                    distanceText = results.rows[0].elements[0].distance.toString();
                    durationText = results.rows[0].elements[0].duration.toString();
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
                failed = true;
            } finally {
                if (mGeoApiContext != null) {
                    mGeoApiContext.shutdown();
                }
            }
            return "done";
        }


        @Override
        protected void onPostExecute(String s) {
            // After a failed request the text goes back to "View", so the row can be tapped again.
            // With no result otherwise this shows " | ", and the row cannot be tapped again.
            if (failed) {
                resultView.setText("View");
                return;
            }
            resultView.setText(distanceText + " | " + durationText);
        }
    }
}
