/*
 * Runs a packers-and-movers form inside NewPackersMoversActivity, with place-autocomplete source
 * and destination fields and an optional house-inspection date and time. onViewCreated checks the
 * host first, then sets up the host's buttons, binds the views, copies coordinates, texts and
 * checkbox state from the host, and attaches listeners. That order matters because populateFields
 * and setListeners dereference the fields that bindViews sets. Picking a suggestion starts
 * GeocodeTask, which tries the platform Geocoder and then an online lookup. A result inside the
 * selected city's origin bounds is stored; any other result clears the field and shows a toast.
 * The date and time dialogs find this fragment by TAG and write back through setDate and
 * setTimeText, and fillRequestParams and validateLocations read the finished form.
 */
package com.selrezo.app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NewPackersMoversActivity;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.common.api.GoogleApiClient;

public class PackersMoversFormFragment extends Fragment {
    // fragment tag the picker dialogs use to find this fragment
    public static final String TAG = "d3";

    /**
     * Copied from the host in populateFields. It only decides whether the autocomplete adapters
     * get attached.
     */
    private GoogleApiClient apiClient;
    /**
     * The host cast set in onViewCreated. The static accessor below gives it to the anonymous
     * listeners.
     */
    private NewPackersMoversActivity activity;
    /**
     * Read through isFormSubmitted. Setting it to true also reapplies configureHostButtons.
     */
    private boolean formSubmitted = false;
    private ImageView locationIcon;
    private AutoCompleteTextViewWithRecentSearch sourceField;
    private AutoCompleteTextViewWithRecentSearch destinationField;
    private AppCompatCheckBox inspectionCheckBox;
    private LinearLayout inspectionDateContainer;
    private TextView dateText;
    private TextView timeText;
    /**
     * Shows the day as two digits and the full month name in the device locale, for example day 5
     * of March as "05 March".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.getDefault());
    /**
     * calendar starts at the current moment, and only setDate moves it. selectedDate starts as
     * today and is what fillRequestParams formats. A time pick changes timeText only, never these
     * two.
     */
    private Calendar calendar = Calendar.getInstance();
    private Date selectedDate = calendar.getTime();

    /**
     * The four coordinates start from the host's values in populateFields. Only a geocode result
     * that falls inside the city bounds replaces them.
     */
    private double sourceLatitude;
    private double sourceLongitude;
    private double destinationLatitude;
    private double destinationLongitude;

    /**
     * Must run after bindViews, because every view field is dereferenced here.
     */
    private void setListeners() {
        locationIcon
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getHostActivity(PackersMoversFormFragment.this).resetSelections();
                            }
                        });

        // On a pick, this hides the keyboard, records the place id, scrolls the field to its start
        // and geocodes the suggestion's full text. The callback runs on the main thread because
        // GeocodeTask reposts it there.
        destinationField.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        getHostActivity(PackersMoversFormFragment.this).hideKeyboard();
                        NBAutoCompletePrediction autocompletePrediction =
                                (NBAutoCompletePrediction) adapterView.getItemAtPosition(i);
                        String fullAddress = autocompletePrediction.getFullText();
                        // selectedPlaceId is one shared slot on AppController, so the latest pick
                        // in either field replaces it.
                        AppController.getInstance().selectedPlaceId = autocompletePrediction.getPlaceId();
                        getDestinationField(PackersMoversFormFragment.this).setSelection(0);
                        new PackersMoversFormFragment.GeocodeTask(
                                new NewPackersMoversActivity.ResultCallback() {
                                    @Override
                                    public void onResult(Object object) {
                                        // The array holds latitude then longitude, the order in
                                        // which both GeocodeTask paths build it.
                                        double[] result = (double[]) object;
                                        // A point outside the selected city's origin bounds
                                        // empties the field and keeps the previously stored
                                        // coordinates. A point inside replaces both values.
                                        if (AppPreferences.getSelectedCity()
                                                .getOriginBounds()
                                                .contains(new LatLng(result[0], result[1]))) {
                                            setDestinationLatitude(PackersMoversFormFragment.this, result[0]);
                                            setDestinationLongitude(
                                                    PackersMoversFormFragment.this, result[1]);
                                        } else {
                                            getDestinationField(PackersMoversFormFragment.this).setText("");
                                            AppUtilities2.getInstance()
                                                    .showToastAtOffset(
                                                            "Select a locality within the city.",
                                                            PackersMoversFormFragment.this.getActivity(),
                                                            112);
                                        }
                                    }
                                })
                                .execute(fullAddress.replace("establishment", ""));
                    }
                });
        // Works like the destination listener, but stores the source coordinates and empties
        // sourceField when the point falls outside the city bounds.
        sourceField.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        getHostActivity(PackersMoversFormFragment.this).hideKeyboard();
                        NBAutoCompletePrediction autocompletePrediction =
                                (NBAutoCompletePrediction) adapterView.getItemAtPosition(i);
                        String fullAddress = autocompletePrediction.getFullText();
                        AppController.getInstance().selectedPlaceId = autocompletePrediction.getPlaceId();
                        getDestinationField(PackersMoversFormFragment.this).setSelection(0);
                        new PackersMoversFormFragment.GeocodeTask(
                                new NewPackersMoversActivity.ResultCallback() {
                                    @Override
                                    public void onResult(Object object) {
                                        double[] result = (double[]) object;
                                        if (AppPreferences.getSelectedCity()
                                                .getOriginBounds()
                                                .contains(new LatLng(result[0], result[1]))) {
                                            setSourceLatitude(
                                                    PackersMoversFormFragment.this, result[0]);
                                            setSourceLongitude(
                                                    PackersMoversFormFragment.this, result[1]);
                                        } else {
                                            getSourceField(PackersMoversFormFragment.this).setText("");
                                            AppUtilities2.getInstance()
                                                    .showToastAtOffset(
                                                            "Select a locality within the city.",
                                                            PackersMoversFormFragment.this.getActivity(),
                                                            112);
                                        }
                                    }
                                })
                                .execute(fullAddress.replace("establishment", ""));
                    }
                });

        // Checked shows the date container and unchecked hides it. Each change also sends an
        // analytics event, labelled CheckInspection-home or UncheckInspection-home.
        inspectionCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            getInspectionContainer(PackersMoversFormFragment.this).setVisibility(View.VISIBLE);
                        } else {
                            getInspectionContainer(PackersMoversFormFragment.this).setVisibility(View.GONE);
                        }
                        AppUtilities2.getInstance()
                                .trackEvent(
                                        GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,
                                        isChecked ? "CheckInspection-home" : "UncheckInspection-home");
                    }
                });

        // The dialog later finds the form by TAG, so this fragment must be added to the fragment
        // manager under TAG for the chosen date to arrive.
        dateText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DialogFragment newFragment = new DatePickerFragment();
                        newFragment.show(getFragmentManager(), "datePicker");
                    }
                });

        timeText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogFragment newFragment = new TimePickerFragment();
                        newFragment.show(getFragmentManager(), "timePicker");
                    }
                });

        inspectionDateContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
    }

    /**
     * These static accessors let the anonymous listeners and GeocodeTask read and write private
     * fields through an explicit instance.
     */
    static NewPackersMoversActivity getHostActivity(
            PackersMoversFormFragment packersMoversFormFragment) {
        return packersMoversFormFragment.activity;
    }

    static AutoCompleteTextViewWithRecentSearch getSourceField(
            PackersMoversFormFragment packersMoversFormFragment) {
        return packersMoversFormFragment.sourceField;
    }

    static AutoCompleteTextViewWithRecentSearch getDestinationField(
            PackersMoversFormFragment packersMoversFormFragment) {
        return packersMoversFormFragment.destinationField;
    }

    static LinearLayout getInspectionContainer(
            PackersMoversFormFragment packersMoversFormFragment) {
        return packersMoversFormFragment.inspectionDateContainer;
    }

    static void setSourceLatitude(
            PackersMoversFormFragment packersMoversFormFragment, double d) {
        packersMoversFormFragment.sourceLatitude = d;
    }

    static void setSourceLongitude(
            PackersMoversFormFragment packersMoversFormFragment, double d) {
        packersMoversFormFragment.sourceLongitude = d;
    }

    static void setDestinationLatitude(
            PackersMoversFormFragment packersMoversFormFragment, double d) {
        packersMoversFormFragment.destinationLatitude = d;
    }

    static void setDestinationLongitude(
            PackersMoversFormFragment packersMoversFormFragment, double d) {
        packersMoversFormFragment.destinationLongitude = d;
    }

    /**
     * Called from GeocodeTask.doInBackground, so the blocking network lookup runs on the task's
     * background thread and not on the main thread.
     */
    static void fallbackGeocode(
            PackersMoversFormFragment packersMoversFormFragment,
            NewPackersMoversActivity.ResultCallback resultCallback,
            String[] strArr) {
        packersMoversFormFragment.lookupAddressOnline(resultCallback, strArr);
    }

    /**
     * Geocodes a single address string. The platform Geocoder is tried first, limited to one
     * match; the online lookup runs only when that finds nothing. Both are found in
     * doInBackground, and the callback is posted to the main thread, since it sets view text and
     * shows a toast. Because doInBackground always returns null, onPostExecute does nothing but
     * close the dialog.
     */
    public class GeocodeTask extends AsyncTask<String, Integer, LatLng> {
        ProgressDialog progressDialog;
        private NewPackersMoversActivity.ResultCallback callback;

        /**
         * Wraps the callback so that each result is posted to the main looper. A null callback
         * stays null, and both lookup paths then skip delivery.
         */
        GeocodeTask(final NewPackersMoversActivity.ResultCallback callback) {
            this.callback = callback == null ? null : new NewPackersMoversActivity.ResultCallback() {
                @Override
                public void onResult(final Object object) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(object);
                        }
                    });
                }
            };
        }

        @Override
        protected LatLng doInBackground(String... params) {
            Address address = null;
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            try {
                // Asks for at most one match. An IOException, such as a network or backend
                // failure, is printed and treated as no match, which leads to the online fallback.
                List<Address> addresses = geocoder.getFromLocationName(params[0], 1);
                if (addresses == null || addresses.size() <= 0) {
                    address = null;
                } else {
                    address = addresses.get(0);
                    if (this.callback != null) {
                        this.callback.onResult(
                                new double[] {address.getLatitude(), address.getLongitude()});
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // fall back to the online geocoding service when the platform geocoder finds nothing
            if (address == null) {
                PackersMoversFormFragment.fallbackGeocode(
                        PackersMoversFormFragment.this, this.callback, params);
            }
            return null;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            super.onPostExecute(latLng);
            // The dialog is dismissed only while the fragment still has a host that is neither
            // destroyed nor finishing, since dismissing a dialog whose window is gone throws.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                if (this.progressDialog != null
                        && this.progressDialog.isShowing()
                        && !getActivity().isFinishing()) {
                    this.progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts, and it cannot be cancelled.
            // It closes in onPostExecute, which comes only after the fallback lookup too, since
            // both lookups finish inside doInBackground.
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(getString(R.string.fetching_details));
            this.progressDialog.show();
        }
    }

    /**
     * Makes a blocking HTTP GET to the URL that buildGeocodeUrl builds from the URI-encoded
     * address. For example, "MG Road, Pune" is sent as "MG%20Road%2C%20Pune". The response is
     * read, parsed as JSON and, when it succeeds, delivered as {lat, lng}.
     */
    private void lookupAddressOnline(
            NewPackersMoversActivity.ResultCallback callback, String... params) {
        CrashLogger.logError(TAG, " getAddressNewMethod lookup " + params[0]);
        String encodedUrl = Uri.encode(params[0]);
        HttpGet httpGet = new HttpGet(AppUtilities2.buildGeocodeUrl(encodedUrl));
        DefaultHttpClient client = new DefaultHttpClient();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            HttpResponse response = FirebasePerfHttpClient.execute(client, httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            // Each byte read becomes one char, so the body is taken as single-byte characters and
            // is not decoded as UTF-8.
            while (true) {
                int b = stream.read();
                if (b == -1) {
                    break;
                }
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(stringBuilder.toString());
            String statusResponse = json.getString("status");
            // Any status other than "OK" ends without a callback. Otherwise only the first entry
            // in results is used.
            if (statusResponse.equals("OK")) {
                JSONObject loc =
                        json
                                .getJSONArray("results")
                                .getJSONObject(0)
                                .getJSONObject("geometry")
                                .getJSONObject("location");
                String latStr = loc.getString("lat");
                String lngStr = loc.getString("lng");
                // getString turns the numeric lat and lng into text, and Double.valueOf parses
                // that text back into doubles.
                LatLng latLng =
                        new LatLng(Double.valueOf(latStr).doubleValue(), Double.valueOf(lngStr).doubleValue());
                if (callback != null) {
                    callback.onResult(new double[] {latLng.latitude, latLng.longitude});
                }
            }
        } catch (JSONException e) {
        }
    }

    private void bindViews(View view) {
        locationIcon = view.findViewById(R.id.location_icon);
        sourceField =
                view.findViewById(R.id.source_text_field_container_packers_new_flow_form_layout);
        destinationField =
                view.findViewById(R.id.destination_text_field_container_packers_new_flow_form_layout);
        dateText = view.findViewById(R.id.date_text_packers_new_flow_form_layout);
        timeText = view.findViewById(R.id.time_text_packers_new_flow_form_layout);
        inspectionCheckBox = view.findViewById(R.id.house_inspection_check_packers_new_flow_form);
        inspectionDateContainer =
                view.findViewById(R.id.inspection_date_container_packers_new_flow_form_layout);
    }

    /**
     * Does nothing without a host. Otherwise it shows the host's bookButton labelled "Submit" and
     * hides its quote card. It runs on view creation and again from setFormSubmitted(true).
     */
    private void configureHostButtons() {
        if (this.activity != null) {
            this.activity.bookButton.setVisibility(View.VISIBLE);
            this.activity.bookButton.setText("Submit");
            this.activity.quoteCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs activity to be non-null and the views bound. The adapters are attached only when the
     * host has a Google client, so without one the fields show no suggestions.
     */
    private void populateFields() {
        apiClient = this.activity.googleClient;
        if (apiClient != null) {
            sourceField.setAdapter(
                    new PlaceAutocompleteAdapter(
                            getActivity(), R.layout.autocomplete_list_item_layout));
            destinationField.setAdapter(
                    new PlaceAutocompleteAdapter(
                            getActivity(), R.layout.autocomplete_list_item_layout));
        }
        // Starting from the host's coordinates means a field the user never re-picks keeps the
        // host's location.
        this.sourceLatitude = this.activity.sourceLatitude;
        this.sourceLongitude = this.activity.sourceLongitude;
        this.destinationLatitude = this.activity.destLatitude;
        this.destinationLongitude = this.activity.destLongitude;
        sourceField.setText(this.activity.sourceField.getText());
        destinationField.setText(this.activity.destField.getText());

        // Inspection checked shows the date container, and unchecked hides it. The checkbox
        // listener below keeps the same mapping.
        if (this.activity.inspectionCheckBox.isChecked()) {
            // setListeners runs after this method, so setting the checkbox here fires no listener
            // and sends no analytics event.
            inspectionCheckBox.setChecked(true);
            inspectionDateContainer.setVisibility(View.VISIBLE);
        } else {
            inspectionCheckBox.setChecked(false);
            inspectionDateContainer.setVisibility(View.GONE);
        }

        // Shows today's date and the current time, for example 14:05 as "2:05 PM".
        dateText.setText(dateFormat.format(calendar.getTime()));
        String time = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        timeText.setText(time);
    }

    /**
     * Fragments need a public no-argument constructor so that the framework can recreate them.
     */
    public PackersMoversFormFragment() {}

    /**
     * Opens on today's date. Selection is limited to the range from 1000 ms before the dialog
     * opens up to the same day two months ahead.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            final DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dpd.setTitle(null);
            c.add(Calendar.MONTH, 2);
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dpd;
        }

        /**
         * Looks up the form by TAG and calls it without a null check, so the form must be
         * registered under that tag when a date is set.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            PackersMoversFormFragment packersMoversFormFragment =
                    (PackersMoversFormFragment) getFragmentManager().findFragmentByTag(TAG);
            packersMoversFormFragment.setDate(year, month, dayOfMonth);
        }
    }

    /**
     * Opens at the current time in 12-hour mode, since the last argument false turns off the
     * 24-hour view. The result goes only to setTimeText, never to calendar.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), this, hour, minute, false);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            PackersMoversFormFragment packersMoversFormFragment =
                    (PackersMoversFormFragment) getFragmentManager().findFragmentByTag(TAG);
            packersMoversFormFragment.setTimeText(hourOfDay, minute);
        }
    }

    /**
     * Only true reapplies the host button setup. false just clears the flag.
     */
    public void setFormSubmitted(boolean formSubmitted) {
        this.formSubmitted = formSubmitted;
        if (formSubmitted) {
            configureHostButtons();
        }
    }

    /**
     * Needs timeText to be bound, which means it works only after onViewCreated has run.
     */
    public void setTimeText(int hourOfDay, int minute) {
        timeText.setText(formatTime(hourOfDay, minute));
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_packers_movers_form_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // activity is set only when the host is NewPackersMoversActivity. configureHostButtons
        // guards against null, but populateFields does not, so any other host returns here.
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof NewPackersMoversActivity) {
            this.activity = (NewPackersMoversActivity) getActivity();
        } else {
            // For any other host, the fragment pops the back stack and removes itself, so no view
            // field is bound and no listener is attached.
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // configureHostButtons needs only the host, but populateFields and setListeners need the
        // fields that bindViews sets.
        configureHostButtons();
        bindViews(view);
        populateFields();
        setListeners();
    }

    /**
     * Converts a 24-hour time to 12-hour text with an unpadded hour and a two-digit minute. For
     * example, 0:07 gives "12:07 AM", 12:30 gives "12:30 PM", 15:05 gives "3:05 PM" and 9:00 gives
     * "9:00 AM".
     */
    public String formatTime(int hourOfDay, int minute) {
        String ampm = "AM";
        if (hourOfDay == 0) {
            hourOfDay += 12;
        } else if (hourOfDay == 12) {
            ampm = "PM";
        } else if (hourOfDay > 12) {
            hourOfDay -= 12;
            ampm = "PM";
        }
        return hourOfDay
                + ":"
                + String.format(Locale.getDefault(), "%02d", minute)
                + " "
                + ampm;
    }

    public boolean isFormSubmitted() {
        return formSubmitted;
    }

    /**
     * A null map is left alone. The user fields carry real values only when sectionD is true, and
     * otherwise hold the literal text "false".
     */
    public void fillRequestParams(Map<String, String> params) {
        if (params != null) {
            params.put(
                    "userEmail",
                    AppController.getInstance().sectionD ? AppPreferences.getUserEmail() : "false");
            params.put(
                    "userName",
                    AppController.getInstance().sectionD ? AppPreferences.getUserName() : "false");
            params.put(
                    "userPhone",
                    AppController.getInstance().sectionD ? AppPreferences.getUserMobile() : "false");
            params.put("destinationCity", destinationField.getText().toString());
            params.put("sourceCity", sourceField.getText().toString());
            // The inspection checkbox sets both this flag and whether a date is sent. The date is
            // sent as dd/MM/yyyy, a space and the time text, or as an empty string when the box is
            // unchecked.
            params.put(
                    "addInterCityMoveLead", inspectionCheckBox.isChecked() ? "true" : "false");
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            String dateString =
                    inspectionCheckBox.isChecked()
                            ? (formatter.format(selectedDate) + " " + timeText.getText().toString())
                            : "";
            params.put("houseInspectionDate", dateString);
        }
    }

    /**
     * month is 0-based, as the date picker gives it. Only the date part changes, so calendar keeps
     * the time of day it had when the fragment was created.
     */
    public void setDate(int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
        selectedDate = calendar.getTime();
        dateText.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Checks only the field texts, not the coordinates. Text is trimmed, so a field holding only
     * spaces counts as empty. Source is checked first, and only the first empty field gets the
     * error and the focus.
     */
    public boolean validateLocations() {
        String sourceLocation = sourceField.getText().toString().trim();
        String destinationLocation = destinationField.getText().toString().trim();
        if (sourceLocation.isEmpty()) {
            sourceField.setError("Source location cannot be empty");
            sourceField.requestFocus();
            return false;
        }
        if (destinationLocation.isEmpty()) {
            destinationField.setError("Destination location cannot be empty");
            destinationField.requestFocus();
            return false;
        }
        return true;
    }
}
