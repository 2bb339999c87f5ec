/*
 * Drives a list of place-search rows, one per entry in suggestions, each with an auto-complete box
 * tied by position to a list of chosen localities. Typing attaches a PlaceAutocompleteAdapter;
 * choosing a prediction starts LocalityGeocodeTask, which geocodes the text with the platform
 * Geocoder, falls back to an HTTP geocoding request, and writes coordinates into AppController's
 * shared selected fields. Back on the UI thread the point is checked against the selected city's
 * origin bounds and either saved into localities at the selected position or cleared from the box.
 * Rows share adapter state: searchView and selectedPosition follow the row last bound or edited,
 * and selecting blocks removals while the host activity drops a row.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.CommercialPostUrRequirementActivity;
import com.selrezo.app.activities.PostUrRequirementActivity;
import com.selrezo.app.models.Locality;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocalityAutoCompleteAdapter extends RecyclerView.Adapter<LocalityAutoCompleteAdapter.LocalityItemViewHolder> implements AdapterView.OnItemClickListener {

    /**
     * Sets the row count; a single entry switches every row to the location button with no clear
     * button.
     */
    private List<String> suggestions=new ArrayList<>();
    /**
     * Row index the geocoding result is stored at; rewritten on each bind and on each text change
     * in any row.
     */
    private int selectedPosition;

    /**
     * Holder for the list of localities.
     */
    private List<Locality> localities;

    /**
     * Convenience reference to the main Activity context.
     */
    private Context context;
    private GoogleApiClient apiClient;

    /**
     * Shared by every row; the geocoding task clears or repositions the box stored here at the
     * moment a prediction was picked.
     */
    private AutoCompleteTextViewWithRecentSearch searchView;

    /**
     * Raised by the clear button and lowered when the last saved locality's row is bound; while
     * raised, emptying a box does not remove its locality.
     */
    private boolean selecting;

    /**
     * Place name of the last "Properties near me" fetch, set by the screen; null before one.
     */
    public String nearMeLocality;

    /**
     * Keeps both lists by reference, so changes made here to localities appear in the caller's
     * list.
     */
    public LocalityAutoCompleteAdapter(Context context, List<String> suggestions, GoogleApiClient apiClient, List<Locality> list) {

        this.suggestions=new ArrayList<>();
        this.context = context;
        this.suggestions = suggestions;
        this.apiClient = apiClient;
        localities = list;
    }

    /**
     * One row: the search box, the location and clear buttons, the loading bar, and the watcher
     * attached at the last bind so the next bind can detach it.
     */
    public class LocalityItemViewHolder extends RecyclerView.ViewHolder {

        private AutoCompleteTextViewWithRecentSearch searchView;
        private TextWatcher textWatcher;
        private ImageView locationButton, clearButton;
        private ProgressBar progressBar;

        public LocalityItemViewHolder(View itemView) {
            super(itemView);
            searchView = (AutoCompleteTextViewWithRecentSearch) itemView.findViewById(R.id.acTextview);
            locationButton = (ImageView) itemView.findViewById(R.id.launcher);
            clearButton = (ImageView) itemView.findViewById(R.id.ia_clear);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

    }
    /**
     * Gives the box a new PlaceAutocompleteAdapter on each call, replacing any prediction adapter
     * it held.
     */
    private void setSuggestionAdapter(AutoCompleteTextViewWithRecentSearch view) {
        view.setAdapter(new PlaceAutocompleteAdapter(context, R.layout.item_highlight_layout));
    }

    @Override
    public LocalityItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, as RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_locality, parent, false);
        LocalityItemViewHolder itemRowHolder = new LocalityItemViewHolder(view);
        return itemRowHolder;
    }

    /**
     * The row count follows the new list only once the RecyclerView is notified of the change.
     */
    public void setSuggestions(List<String> suggestions){
        this.suggestions=suggestions;
    }

    /**
     * Resets a recycled row, restores its saved text, sets up its buttons and reattaches a watcher
     * that captures this bind's index.
     */
    @Override
    public void onBindViewHolder(final LocalityItemViewHolder holder, final int rowcount) {

        selectedPosition = rowcount;

        // Detached before clearing the text, since the old watcher would see empty text and remove
        // a locality entry at its own index.
        if (holder.textWatcher != null) {
            holder.searchView.removeTextChangedListener(holder.textWatcher);
        }
        holder.searchView.setText("");
        // Stops the keyboard from offering its own word suggestions over the place predictions.
        holder.searchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        holder.searchView.setThreshold(0);
        holder.searchView.setLoadingIndicator(holder.progressBar);
        // All rows share one item-click handler, onItemClick, which works on the box returned by
        // getSearchView.
        holder.searchView.setOnItemClickListener(this);

        // Rows past the end of localities stay blank, as the count comes from suggestions.
        if (rowcount < localities.size()) {
            // A locality equal to nearMeLocality is shown as "Properties near me".
            holder.searchView
                    .setText(localities.get(rowcount).getLocality().equals(nearMeLocality) ?
                            "Properties near me" :
                            localities.get(rowcount).getLocality());
        }

        // Binding the last saved row ends the removal block; with 3 localities, binding row 2
        // clears selecting.
        if (localities.size() == rowcount + 1) {
            selecting = false;
        }

        // Tapping a box with non-blank text refreshes its predictions; blank boxes are left alone.
        holder.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.searchView.getText().toString().trim().length() > 0){
                    setSuggestionAdapter(holder.searchView);
                }
            }
        });

        // With one row the clear button is hidden so the only box cannot be emptied by it;
        // otherwise clear shows while there is text and location while empty.
        if (suggestions.size()==1) {
            holder.locationButton.setVisibility(View.VISIBLE);
            holder.clearButton.setVisibility(View.GONE);
        }else{
            if (holder.searchView.getText().length() != 0) {
                holder.clearButton.setVisibility(View.VISIBLE);
                holder.locationButton.setVisibility(View.GONE);
            } else {
                holder.clearButton.setVisibility(View.GONE);
                holder.locationButton.setVisibility(View.VISIBLE);
            }
        }

        holder.locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                // With GPS on, this box and index go to the host activity and any other host does
                // nothing; with GPS off a dialog is shown instead.
                boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (statusOfGPS) {

                    CrashLogger.logError("jdoe","onConnected request location here 1 ");

                    if (context instanceof PostUrRequirementActivity) {
                        ((PostUrRequirementActivity) context).locateForSearch(holder.searchView,
                                rowcount);
                    }else if(context instanceof CommercialPostUrRequirementActivity){
                        ((CommercialPostUrRequirementActivity) context).requestCurrentLocation(holder.searchView,
                                rowcount);
                    }
                }
                else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    String onButtonText = context.getString(android.R.string.ok);
                    alertDialogBuilder.setMessage(R.string.location_dialog_title_text);
                    alertDialogBuilder.setTitle(R.string.location_dialog_description);
                    alertDialogBuilder.setPositiveButton(onButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int id) {

                                    // OK sends the user to the system location settings screen;
                                    // the list is not touched.
                                    Intent callGPSSettingIntent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    context.startActivity(callGPSSettingIntent);
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create(); // create
                    // alert
                    // dialog
                    alertDialog.show(); // show it

                }
            }
        });

        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored for a single row. Otherwise selecting is raised before the host removes
                // this index, so emptying a box until bind lowers the flag does not also remove a
                // locality entry.
                if (LocalityAutoCompleteAdapter.this.suggestions.size()!=1){
                    setSelecting(true);
                    if (context instanceof PostUrRequirementActivity) {
                        ((PostUrRequirementActivity) context).removeLocalityAt(rowcount );
                    }else if(context instanceof CommercialPostUrRequirementActivity){
                        ((CommercialPostUrRequirementActivity) context).removeLocalityRow(rowcount);
                    }
                } //end if
            }
        });

        // Overwritten on every bind and whenever a row's text changes, so it refers to the row
        // most recently bound or edited.
        searchView = holder.searchView;
        // Each bind attaches a fresh prediction adapter, so a recycled row starts with a new one.
        setSuggestionAdapter(searchView);


        // Each bind replaces the row's previous watcher. rowcount is fixed at the value of that bind.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit makes this row the target of the next prediction pick and recomputes its
            // buttons from the new text.
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                setSelectedPosition(rowcount);
                searchView = holder.searchView;

                if (suggestions.size()==1){
                    holder.locationButton.setVisibility(View.VISIBLE);
                    holder.clearButton.setVisibility(View.GONE);
                }else{
                    if (s.length() != 0) {
                        holder.clearButton.setVisibility(View.VISIBLE);
                        holder.locationButton.setVisibility(View.GONE);
                    } else {
                        holder.clearButton.setVisibility(View.GONE);
                        holder.locationButton.setVisibility(View.VISIBLE);
                    }
                }

                // Text set by choosing a prediction returns here, so neither refreshing nor
                // removal happens for it.
                if (getSearchView().isPerformingCompletion()) {
                    // An item has been selected from the list. Ignore updates for now.
                    return;
                } else if (s.length() > 0
                        && (start > 0 || count > 0)) {
                    // Refreshes on any nonempty text except a change at index 0 that inserts
                    // nothing; typing "a" into an empty box (start 0, count 1) refreshes.
                    setSuggestionAdapter(getSearchView());
                }

                // Emptying a box drops its saved locality, using the index from this bind; later
                // entries shift down one.
                if (s.length()==0 && rowcount<getLocalities().size() && !isSelecting()) {
                    getLocalities().remove(rowcount);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // At this point searchView is this row's box, so the watcher goes on the row being bound.
        searchView.addTextChangedListener(holder.textWatcher);
    }

    /**
     * Box of the row most recently bound or edited, which onItemClick passes to the geocoding
     * task.
     */
    public AutoCompleteTextViewWithRecentSearch getSearchView() {
        return searchView;
    }


    /**
     * Tests the shared selected coordinates, from Geocoder, the HTTP fallback or the 0.0 reset on
     * a failed request, against the selected city's origin bounds.
     */
    private boolean isWithinOriginBounds() {
        boolean result = AppPreferences.getSelectedCity().getOriginBounds()
                .contains(new LatLng(AppController.getInstance().selectedLatitude, AppController.getInstance().selectedLongitude));
        CrashLogger.logVerbose("ANYTHING", "input lat: " + AppController.getInstance().selectedLatitude +" lng: " +
                AppController.getInstance().selectedLongitude + " result: " + result);
        return result;
    }


    /**
     * Count comes from suggestions, not localities, so it can exceed the saved entries.
     */
    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Hiding keyboard
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Items of the attached prediction adapter must be NBAutoCompletePrediction or this cast
        // throws.
        NBAutoCompletePrediction item = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
        String fullAddress = item.getFullText();
        // Removes every occurrence of the word establishment from the full text, so "Mall
        // establishment" becomes "Mall " before geocoding.
        String address = fullAddress.replace("establishment", "");
        new LocalityGeocodeTask(getSearchView(), item, address).execute();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public Context getActivityContext() {
        return context;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public List<Locality> getLocalities() {
        return localities;
    }


    /**
     * Resolves one prediction to coordinates off the UI thread, then saves or rejects it on the UI
     * thread.
     */
    class LocalityGeocodeTask extends AsyncTask<Void, Integer, Integer> {

        AutoCompleteTextViewWithRecentSearch searchView;
        NBAutoCompletePrediction prediction;
        String query;
        final int defaultIndex = 1;
        int retryCount = 1;

        public LocalityGeocodeTask(AutoCompleteTextViewWithRecentSearch view,
                                   NBAutoCompletePrediction item, String addresss) {
            this.searchView = view;
            this.prediction = item;
            this.query = addresss;
        }

        /**
         * Stores coordinates only in AppController's selected fields; the return value is always
         * null.
         */
        @Override
        protected Integer doInBackground(Void... params) {

            Geocoder geocoder = new Geocoder(getActivityContext(),
                    Locale.getDefault());
            List<Address> addresses = null;
            Address address = null;
            try {
                // Getting at most one Address that matches the input address
                addresses = geocoder.getFromLocationName(query, 1);
                // An empty match list and an IOException both leave address null, which triggers
                // the HTTP fallback.
                if (addresses != null && addresses.size() > 0) {
                    address = addresses.get(0);
                    AppController.getInstance().selectedLatitude = address.getLatitude();
                    AppController.getInstance().selectedLongitude = address.getLongitude();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (address == null)
                //Our last hope
                geocodeByQuery(query);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Outside the city the box is cleared, which runs the row's watcher and can drop that
            // row's saved locality.
            if (!isWithinOriginBounds()) {
                AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!",
                        getActivityContext(), 112);
                searchView.getText().clear();
            } else {
                // The place id and full text come from the prediction, the coordinates from
                // whichever lookup last wrote them.
                searchView.setSelection(0);
                AppController.getInstance().selectedPlaceId = prediction.getPlaceId();
                AppController.getInstance().selectedAddress = prediction.getFullText();

                // Replaces an existing entry at the selected position, otherwise inserts; with 3
                // entries, position 1 is overwritten and position 3 is appended.
                if(getSelectedPosition() < getLocalities().size()){
                    getLocalities().set(getSelectedPosition(),new Locality(AppController.getInstance().selectedLatitude,
                            AppController.getInstance().selectedLongitude,
                            AppController.getInstance().selectedPlaceId, AppController.getInstance().selectedAddress));

                }else{
                    Locality locality = new Locality(AppController.getInstance().selectedLatitude,
                            AppController.getInstance().selectedLongitude,
                            AppController.getInstance().selectedPlaceId, AppController.getInstance().selectedAddress);
                    try {
                        // add(index) throws only when the index exceeds the size, so the catch
                        // always sees size below the position. For example, with 2 entries and
                        // position 4, two blank entries raise the size to 4, then the locality
                        // goes in at index 4.
                        getLocalities().add(getSelectedPosition(), locality);
                    }catch (IndexOutOfBoundsException e){
                        if (getLocalities().size() < getSelectedPosition()){
                            while (getLocalities().size() != getSelectedPosition()){
                                getLocalities().add(new Locality(0.0,
                                        0.0, "", ""));
                            }
                            getLocalities().add(getSelectedPosition(), locality);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the geocoding URL built from the encoded address and, on status OK, copies the first
     * result's location into the shared selected fields.
     */
    private void geocodeByQuery(String address) {
        CrashLogger.logError("jdoe", " getAddressNewMethod lookup "+address);
        String addres= Uri.encode(address);

        String url= AppUtilities2.buildGeocodeUrl(addres);

        HttpGet gcGetData = new HttpGet(url);
        HttpClient getCLient = new DefaultHttpClient();
        StringBuffer stringBuffer = new StringBuffer();
        HttpResponse response;
        try {
            // Goes through FirebasePerfHttpClient so the request is recorded by Firebase
            // Performance Monitoring.
            response = FirebasePerfHttpClient.execute(getCLient, gcGetData);
            HttpEntity entity = response.getEntity();
            InputStream str = entity.getContent();
            while (true) {
                int s;
                // Reads the body one byte at a time, appending each as a char.
                s = str.read();
                if (s == -1)
                    break;
                stringBuffer.append((char) s);
            }
        } catch (ClientProtocolException e) {
            // A failed request zeroes the coordinates; they change again only if the text read
            // before the failure still parses with status OK.
            AppController.getInstance().selectedLatitude = 0.0;
            AppController.getInstance().selectedLongitude = 0.0;
        } catch (IOException e) {
            AppController.getInstance().selectedLatitude = 0.0;
            AppController.getInstance().selectedLongitude = 0.0;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuffer.toString());
            CrashLogger.logError("jdoe", "- - - - - - jsonObject " + jsonObject);

            String status = jsonObject.getString("status");
            // Any other status leaves the coordinates as the Geocoder step or the failure path set
            // them.
            if (status.equals("OK")) {
                JSONArray results = jsonObject.getJSONArray("results");
                // Only the first result is used; an OK reply with no results throws JSONException,
                // caught below.
                JSONObject res = results.getJSONObject(0);
                JSONObject geometryObject = res.getJSONObject("geometry");
                JSONObject geometryLocation = geometryObject.getJSONObject("location");
                String latitude = geometryLocation.getString("lat");
                String longitude = geometryLocation.getString("lng");
                LatLng point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                AppController.getInstance().selectedLatitude = point.latitude;
                AppController.getInstance().selectedLongitude = point.longitude;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static pass-throughs, each calling the instance member of the same name on the given adapter
     * with no added logic.
     */
    static void setSelectedPosition(LocalityAutoCompleteAdapter localityHomeGridAdadpter,
            int rowcount) {
        localityHomeGridAdadpter.setSelectedPosition(rowcount);
    }

    static int getSelectedPosition(LocalityAutoCompleteAdapter localityHomeGridAdadpter) {
        return localityHomeGridAdadpter.getSelectedPosition();
    }

    static Context getActivityContext(LocalityAutoCompleteAdapter localityHomeGridAdadpter) {
        return localityHomeGridAdadpter.getActivityContext();
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    static List getLocalities(LocalityAutoCompleteAdapter localityHomeGridAdadpter) {
        return localityHomeGridAdadpter.getLocalities();
    }

    static List getSuggestions(LocalityAutoCompleteAdapter localityHomeGridAdadpter) {
        return localityHomeGridAdadpter.getSuggestions();
    }

    static AutoCompleteTextViewWithRecentSearch getSearchView(LocalityAutoCompleteAdapter localityHomeGridAdadpter) {
        return localityHomeGridAdadpter.getSearchView();
    }

    static boolean isSelecting(LocalityAutoCompleteAdapter localityHomeGridAdadpter) {
        return localityHomeGridAdadpter.isSelecting();
    }

    static void setSelecting(LocalityAutoCompleteAdapter localityHomeGridAdadpter, boolean isSelecting) {
        localityHomeGridAdadpter.setSelecting(isSelecting);
    }

    static boolean isWithinOriginBounds(LocalityAutoCompleteAdapter localityHomeGridAdadpter) {
        return localityHomeGridAdadpter.isWithinOriginBounds();
    }

    static void geocodeByQuery(LocalityAutoCompleteAdapter localityHomeGridAdadpter, String address) {
        localityHomeGridAdadpter.geocodeByQuery(address);
    }

    static void showSuggestionAdapter(LocalityAutoCompleteAdapter localityHomeGridAdadpter, AutoCompleteTextViewWithRecentSearch view) {
        localityHomeGridAdadpter.setSuggestionAdapter(view);
    }
}
