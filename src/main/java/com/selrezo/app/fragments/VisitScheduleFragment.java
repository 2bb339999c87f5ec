/*
 * Runs a dialog in which the user either books a visit for a lead, choosing one of the next seven
 * days and a time slot, or wishlists it. onActivityCreated binds the views, builds three slot
 * grids whose adapters read shared lists, selects today and loads its slots. Each later date
 * choice resets the slot and reloads the lists. The date, its text form and the chosen slot live
 * in fields shared by the calendar handler, grid clicks, adapters, validateForm and submitVisit. A
 * successful post reports through the listener and sets scheduled; otherwise onDestroy reports a
 * cancellation, so setListener has to be called before the dialog closes.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CalendarView;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.GridViewExtended;
import com.selrezo.app.utilities.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitScheduleFragment extends DialogFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Receives the outcome. onVisitScheduled gets the timestamp that was posted, onWishlisted
     * follows a successful wishlist post, and onScheduleCancelled comes from onDestroy when no
     * submission succeeded.
     */
    public interface VisitScheduleListener {
        void onVisitScheduled(String leadId, long scheduleTime);

        void onWishlisted(String leadId);

        void onScheduleCancelled(String leadId);
    }

    private static final String TAG = "x4";

    /**
     * Names the three collapsible slot sections. selectSlot opens one and closes the other two;
     * updateSlotIcon closes one.
     */
    public static enum TimeSlot {
        MORNING,
        AFTERNOON,
        EVENING,
    }

    RadioButton visitRadio, wishlistRadio;
    ScrollView slotScrollView;
    Button submitButton;
    Button cancelButton;
    TextView headerText;
    String leadId;
    /**
     * Set to true only after a post returns status 200 while a listener is present. onDestroy
     * reads it to decide whether to report a cancellation.
     */
    public boolean scheduled = false;
    /**
     * Written in submitVisit's buildParams just before the request goes out, so the response
     * handler reports the same timestamp that was sent.
     */
    private long visitTime = 0;
    /**
     * When true, both radio buttons are hidden and the dialog always takes the visit path.
     */
    boolean useAsScheduler = false;

    VisitScheduleListener listener;

    // Scheduler
    CalendarView calendarView;
    EditText dateField;
    GridViewExtended morningGrid, afternoonGrid, eveningGrid;
    FrameLayout morningContainer, afternoonContainer, eveningContainer;
    ImageView morningIcon, afternoonIcon, eveningIcon;
    TextView morningLabel, afternoonLabel, eveningLabel;
    /**
     * Holds today plus the next six days, filled by initDates. Each entry keeps the time of day at
     * creation, so lookups compare calendar fields only.
     */
    HashSet<Date> availableDates = new HashSet<>();
    Date selectedDate;
    /**
     * Label text of the tapped slot exactly as the server sent it; empty means no slot has been
     * picked.
     */
    String selectedSlot = "";
    /**
     * The selected date as dd/MM/yyyy, the form getSelectedTimeMillis parses.
     */
    String selectedDateText="";
    String propertyId="";

    ArrayAdapter<String> morningAdapter, afternoonAdapter, eveningAdapter;
    /**
     * These lists are the adapters' data. parseSlotArray refills them in place rather than
     * replacing them, so notifyDataSetChanged picks up the new contents.
     */
    ArrayList<String> morningSlots = new ArrayList<>();
    ArrayList<String> afternoonSlots = new ArrayList<>();
    ArrayList<String> eveningSlots = new ArrayList<>();

    public VisitScheduleFragment() {
    }

    /**
     * Joins selectedDateText with the 24-hour form of selectedSlot and parses the result as
     * dd/MM/yyyy H:mm in the device time zone. For example, a date text followed by 14:30 yields
     * 14:30 on that day in epoch millis. Any exception during conversion or parsing is printed,
     * and the method returns 0.
     */
    private long getSelectedTimeMillis() {
        String dateTimeString = selectedDateText + " " + AppUtilities2.convertTime12To24(selectedSlot);
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy H:mm");
            return format.parse(dateTimeString).getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    private void clearDateError() {
        dateField.setError(null);
    }

    /**
     * Checks only the visit path; a wishlist choice is always valid. initDates always sets a date,
     * so the usual failure is a missing slot, reported by a toast. An empty date field gets an
     * inline error and takes focus.
     */
    private boolean validateForm() {
        clearDateError();
        boolean isValid = true;
        ArrayList<View> focusViews = new ArrayList<>();

        if (visitRadio.isChecked()) {
            if (!TextUtils.isEmpty(selectedDateText) && !TextUtils.isEmpty(selectedSlot)) {
                // Rejects slots that have already passed. Choosing today with a slot earlier than
                // the current time shows that time, formatted, in an "in the past" toast.
                if (getSelectedTimeMillis() < AppUtilities2.getCurrentTimeMillis()) {
                    String dateTime = AppUtilities2.formatDateTime(getSelectedTimeMillis());
                    AppUtilities2.getInstance().showToastAtOffset("Selected time : " + dateTime + " is in the past!", getActivity(), 112);
                    isValid = false;
                }
            } else {
                if (TextUtils.isEmpty(dateField.getText().toString().trim())) {
                    focusViews.add(dateField);
                    dateField.setError(getString(R.string.select_date_error));
                    isValid = false;
                }
                if (TextUtils.isEmpty(selectedSlot)) {
                    AppUtilities2.getInstance().showToastAtOffset("Please select a Time Slot", getActivity(), 112);
                    isValid = false;
                }
            }
        }

        // The date field is the only view ever added, so focus moves to it only when it failed.
        if (!isValid && focusViews.size() > 0) {
            focusViews.get(0).requestFocus();
        }

        return isValid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, no view is looked up or wired, and the dialog stays as inflated.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        leadId = args.getString("rmLeadID");
        propertyId=args.getString("propertyID");
        useAsScheduler = args.getBoolean("useAsScheduler");
        visitRadio = (RadioButton) getView().findViewById(R.id.bookVisit);
        wishlistRadio = (RadioButton) getView().findViewById(R.id.wishList);
        // The listener is attached before the scheduler branch calls setChecked(true). That call
        // therefore also runs onCheckedChanged and shows the slot area.
        visitRadio.setOnCheckedChangeListener(this);
        slotScrollView = (ScrollView) getView().findViewById(R.id.time_slots_layout);
        wishlistRadio.setOnCheckedChangeListener(this);
        headerText = (TextView) getView().findViewById(R.id.scheduleHeaderText);
        submitButton = (Button) getView().findViewById(R.id.submitFeedBack);
        cancelButton = (Button) getView().findViewById(R.id.cancelFeedBack);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (useAsScheduler) {
            wishlistRadio.setVisibility(View.GONE);
            visitRadio.setVisibility(View.GONE);
            visitRadio.setChecked(true);
            headerText.setText(getString(R.string.schedule_visit));
        }

        dateField = (EditText) getView().findViewById(R.id.date_field);
        calendarView = (CalendarView) getView().findViewById(R.id.calendar);
        morningGrid = (GridViewExtended) getView().findViewById(R.id.morning_slots);
        afternoonGrid = (GridViewExtended) getView().findViewById(R.id.afternoon_slots);
        eveningGrid = (GridViewExtended) getView().findViewById(R.id.evening_slots);
        morningGrid.setExpanded(true);
        afternoonGrid.setExpanded(true);
        eveningGrid.setExpanded(true);

        morningContainer = (FrameLayout) getView().findViewById(R.id.morning_container);
        afternoonContainer = (FrameLayout) getView().findViewById(R.id.afternoon_container);
        eveningContainer = (FrameLayout) getView().findViewById(R.id.evening_container);

        morningIcon = (ImageView) getView().findViewById(R.id.morning_state);
        afternoonIcon = (ImageView) getView().findViewById(R.id.afternoon_state);
        eveningIcon = (ImageView) getView().findViewById(R.id.evening_state);

        morningLabel = (TextView) getView().findViewById(R.id.morning_label);
        afternoonLabel = (TextView) getView().findViewById(R.id.afternoon_label);
        eveningLabel = (TextView) getView().findViewById(R.id.evening_label);


        submitButton = (Button) getView().findViewById(R.id.submitScheduleVisit);
        // Each adapter draws its own list and styles a cell by comparing its text with the shared
        // selectedSlot. The match gets lavender_mauve and a sans-serif face; the other cells get
        // silver and serif. With no slot selected the style is left as it was. The root view of
        // time_slot_item_layout is used directly as a TextView.
        morningAdapter = new ArrayAdapter<String>(getActivity(), R.layout.time_slot_item_layout, morningSlots){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.time_slot_item_layout, null);
                }
                String item = morningSlots.get(position);
                if (item != null) {
                    TextView textview = (TextView) convertView;
                    if (textview != null) {
                        textview.setText(item);
                        if(!TextUtils.isEmpty(selectedSlot)){
                            if(textview.getText().toString().equals(selectedSlot)){
                                textview.setTextColor(getResources().getColor(R.color.lavender_mauve));
                                textview.setTypeface(Typeface.SANS_SERIF);
                            }else{
                                textview.setTextColor(getResources().getColor(R.color.silver));
                                textview.setTypeface(Typeface.SERIF);
                            }
                        }
                    }
                }

                return convertView;
            }

        };

        // Draws afternoonSlots the same way the morning adapter draws its list.
        afternoonAdapter = new ArrayAdapter<String>(getActivity(), R.layout.time_slot_item_layout, afternoonSlots){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.time_slot_item_layout, null);
                }
                String item = afternoonSlots.get(position);
                if (item != null) {
                    TextView textview = (TextView) convertView;
                    if (textview != null) {
                        textview.setText(item);
                        if(!TextUtils.isEmpty(selectedSlot)){
                            if(textview.getText().toString().equals(selectedSlot)){
                                textview.setTextColor(getResources().getColor(R.color.lavender_mauve));
                                textview.setTypeface(Typeface.SANS_SERIF);
                            }else{
                                textview.setTextColor(getResources().getColor(R.color.silver));
                                textview.setTypeface(Typeface.SERIF);
                            }
                        }

                    }
                }

                return convertView;
            }

        };

        // Draws eveningSlots the same way the morning adapter draws its list.
        eveningAdapter = new ArrayAdapter<String>(getActivity(), R.layout.time_slot_item_layout, eveningSlots){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.time_slot_item_layout, null);
                }
                String item = eveningSlots.get(position);
                if (item != null) {
                    TextView textview = (TextView) convertView;
                    if (textview != null) {
                        textview.setText(item);

                        if(!TextUtils.isEmpty(selectedSlot)){
                            if(textview.getText().toString().equals(selectedSlot)){
                                textview.setTextColor(getResources().getColor(R.color.lavender_mauve));
                                textview.setTypeface(Typeface.SANS_SERIF);
                            }else{
                                textview.setTextColor(getResources().getColor(R.color.silver));
                                textview.setTypeface(Typeface.SERIF);
                            }
                        }
                    }
                }

                return convertView;
            }

        };


        morningGrid.setAdapter(morningAdapter);
        // A grid with an empty list is replaced by its no-data view, for example when the server
        // returns no Morning slots.
        morningGrid.setEmptyView(getView().findViewById(R.id.morning_no_data));

        afternoonGrid.setAdapter(afternoonAdapter);
        afternoonGrid.setEmptyView(getView().findViewById(R.id.afternoon_no_data));

        eveningGrid.setAdapter(eveningAdapter);
        eveningGrid.setEmptyView(getView().findViewById(R.id.evening_no_data));

        // Order matters: initDates sets selectedDate to today, and both calendarView.updateCalendar and
        // the first loadTimeSlots read it.
        initDates();
        calendarView.updateCalendar(availableDates, selectedDate);
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the date field toggles the calendar. isShown is false whenever the
                // calendar or any of its ancestors is hidden.
                calendarView.setVisibility(calendarView.isShown() ? View.GONE : View.VISIBLE);

            }
        });
        calendarView.setEventHandler(new CalendarView.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                // Dates outside the seven-day window are logged and ignored, leaving the date,
                // slot and calendar unchanged.
                if (isDateAvailable(date)) {
                    setSelectedDate(date);
                    // Cleared before the reload so that a slot from the previous day can't stay
                    // highlighted or be submitted with the new date.
                    selectedSlot = "";
                    calendarView.setVisibility(View.GONE);
                    CrashLogger.logVerbose(TAG, "selected date: " + selectedDate);
                    calendarView.updateCalendar(availableDates, selectedDate);
                    loadTimeSlots();
                } else {
                    CrashLogger.logInfo(TAG, "date outside the range selected");
                }
            }


        });

        morningLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label of a closed section opens it and closes the other two. Tapping
                // an open section only closes it.
                if (!morningContainer.isShown()) {
                    selectSlot(TimeSlot.MORNING);
                } else {
                    updateSlotIcon(TimeSlot.MORNING);
                }
            }
        });

        afternoonLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!afternoonContainer.isShown()) {
                    selectSlot(TimeSlot.AFTERNOON);
                } else {
                    updateSlotIcon(TimeSlot.AFTERNOON);
                }
            }
        });

        eveningLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!eveningContainer.isShown()) {
                    selectSlot(TimeSlot.EVENING);
                } else {
                    updateSlotIcon(TimeSlot.EVENING);
                }
            }
        });

        morningGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips positions outside the current list. Only this grid's
                // adapter is refreshed to redraw the highlight.
                if (morningSlots.size() > position) {
                    selectedSlot = morningSlots.get(position);
                    morningAdapter.notifyDataSetChanged();
                }
            }
        });
        afternoonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (afternoonSlots.size() > position) {
                    selectedSlot = afternoonSlots.get(position);
                    afternoonAdapter.notifyDataSetChanged();
                }
            }
        });
        eveningGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eveningSlots.size() > position) {
                    selectedSlot = eveningSlots.get(position);
                    eveningAdapter.notifyDataSetChanged();
                }
            }
        });

        // First load, for today's date, which initDates selected.
        loadTimeSlots();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the newly checked button acts: a visit shows the slot area and a wishlist hides it.
        // The unchecked event of the other button changes nothing.
        switch (buttonView.getId()) {
            case R.id.bookVisit:
                if (isChecked) {
                    slotScrollView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.wishList:
                if (isChecked) {
                    slotScrollView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @SuppressWarnings("resource")
    @Override
    public void onClick(View v) {

        // Submit posts only after validateForm passes. Cancel dismisses with scheduled still
        // false, so onDestroy reports onScheduleCancelled.
        switch (v.getId()) {
            case R.id.submitFeedBack:
                if (validateForm())
                    submitVisit();
                break;
            case R.id.cancelFeedBack:
                dismiss();
                break;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar here, before the dialog's content is set, as Window.requestFeature
        // requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_visit, container);
        return view;
    }

    @Override
    public void onDestroy() {
        // Any close without a successful submit reports onScheduleCancelled, so listener must be
        // set by then.
        if (!scheduled)
            listener.onScheduleCancelled(leadId);
        super.onDestroy();
    }

    public void setListener(VisitScheduleListener listener) {
        this.listener = listener;
    }

    ////////// Scheduler

    void initDates() {
        // Selects today, then builds the seven-day window: today plus six dates from a Calendar
        // that starts at the current moment and advances one day per step, seven entries in all.
        Date today = new Date();
        setSelectedDate(today);
        availableDates.add(today);

        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            availableDates.add(cal.getTime());
        }
        CrashLogger.logVerbose(TAG, "days " + availableDates.toString());
    }

    /**
     * Matches on year, month and day of month in the local time zone, so the time of day stored in
     * each entry doesn't matter. It is a linear scan over the seven entries.
     */
    boolean isDateAvailable(Date date) {
        for (Date d : availableDates) {
            if (d.getMonth() == date.getMonth() && d.getYear() == date.getYear() && date.getDate() == d.getDate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the chosen section with a blue arrow and closes the other two through updateSlotIcon.
     */
    void selectSlot(TimeSlot timeSlot) {
        switch (timeSlot) {
            case MORNING:
                morningIcon.setImageResource(R.drawable.bottom_arrow_small_blue);
                morningContainer.setVisibility(View.VISIBLE);
                updateSlotIcon(TimeSlot.AFTERNOON);
                updateSlotIcon(TimeSlot.EVENING);
                break;
            case AFTERNOON:
                afternoonIcon.setImageResource(R.drawable.bottom_arrow_small_blue);
                afternoonContainer.setVisibility(View.VISIBLE);
                updateSlotIcon(TimeSlot.MORNING);
                updateSlotIcon(TimeSlot.EVENING);
                break;
            case EVENING:
                eveningIcon.setImageResource(R.drawable.bottom_arrow_small_blue);
                eveningContainer.setVisibility(View.VISIBLE);
                updateSlotIcon(TimeSlot.MORNING);
                updateSlotIcon(TimeSlot.AFTERNOON);
                break;
        }
    }

    /**
     * Closes one section: its arrow turns grey and its container is hidden.
     */
    void updateSlotIcon(TimeSlot timeSlot) {
        switch (timeSlot) {
            case MORNING:
                morningIcon.setImageResource(R.drawable.bottom_arrow_small_grey);
                morningContainer.setVisibility(View.GONE);
                break;
            case AFTERNOON:
                afternoonIcon.setImageResource(R.drawable.bottom_arrow_small_grey);
                afternoonContainer.setVisibility(View.GONE);
                break;
            case EVENING:
                eveningIcon.setImageResource(R.drawable.bottom_arrow_small_grey);
                eveningContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Clears the list first, so a null or missing array leaves the section empty instead of
     * showing the previous date's slots. Entries that fail to read, or that are null or empty, are
     * skipped.
     */
    void parseSlotArray(JSONArray jsonArray, ArrayList<String> arrayList) {
        arrayList.clear();
        if (jsonArray == null) {
            return;
        }
        for(int i=0; i < jsonArray.length(); i++){
            String slot = null;
            try {
                slot = (String) jsonArray.get(i);
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
            if(!TextUtils.isEmpty(slot)) {
                arrayList.add(slot);
            }
        }
    }

    /**
     * Needed after parseSlotArray because the lists change in place behind the adapters.
     */
    void refreshAdapters() {
        morningAdapter.notifyDataSetChanged();
        afternoonAdapter.notifyDataSetChanged();
        eveningAdapter.notifyDataSetChanged();
    }
    /**
     * Keeps three forms of one date in step: the long display text in the date field, the Date
     * used for the request and the calendar, and the dd/MM/yyyy text used for validation and the
     * timestamp. It needs dateField, so it works only after onActivityCreated has looked that
     * field up.
     */
    void setSelectedDate(Date date) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("EEEE, dd MMMM");
        dateField.setText(displayFormat.format(date));
        selectedDate = date;
        SimpleDateFormat apiFormat = new SimpleDateFormat("dd/MM/yyyy");
        selectedDateText = apiFormat.format(date);
    }

    /**
     * Fetches slots for selectedDate from the property's slot URL behind a progress dialog the
     * user can't cancel. The progress dialog closes on both the response path and the error path.
     */
    void loadTimeSlots() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    int status = responseObject.optInt("status");
                    // Only status 200 with a data object refills the lists, read from the keys
                    // Morning, AfterNoon and Evening exactly as spelled. Any other reply leaves
                    // the lists as they were.
                    if (status == 200) {
                        JSONObject dataObject = responseObject.optJSONObject("data");
                        if(dataObject != null) {
                            JSONArray morningArray = dataObject.optJSONArray("Morning");
                            JSONArray afternoonArray = dataObject.optJSONArray("AfterNoon");
                            JSONArray eveningArray = dataObject.optJSONArray("Evening");
                            parseSlotArray(morningArray, morningSlots);
                            parseSlotArray(afternoonArray, afternoonSlots);
                            parseSlotArray(eveningArray, eveningSlots);
                            refreshAdapters();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a caught JSONException too, so the progress dialog closes even on
                // a malformed body.
                if (null != progressDialog)
                    progressDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                // Sent as dd/MM/yyyy, the same pattern as selectedDateText.
                params.put("selected_date", displayFormat.format(selectedDate));
                CrashLogger.logVerbose(TAG, "params: " + params.toString());
                return params;
            }


            @Override
            public String getUrl() {
                String postTenantUrl = "";
                // The @propertyID placeholder in the URL template becomes the propertyID argument.
                return postTenantUrl+ApiUrls.slotAvailableTenantUrl.replace("@propertyID", propertyId);
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_error),
                        getActivity(), 112);
                error.printStackTrace();
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
        }.postFormForString(1);
    }

    /**
     * Posts either the visit timestamp or the wishlist flag to the lead's save URL and closes the
     * dialog on success.
     */
    void submitVisit() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                boolean success;
                try {
                    JSONObject jobject = new JSONObject(response);
                    int value = jobject.optInt("status");

                    // Only status 200 counts as success. Any other status, or a body that fails to
                    // parse, shows the server error toast and keeps the dialog open for another
                    // try.
                    if (value == 200) {
                        success = true;
                    } else {
                        success = false;
                    }
                } catch (JSONException e) {
                    success = false;
                    e.printStackTrace();
                }
                if (success) {
                    if (listener != null) {
                        if (visitRadio.isChecked()) {
                            listener.onVisitScheduled(leadId, visitTime);
                        } else {
                            listener.onWishlisted(leadId);
                        }
                        // Set before dismiss so that onDestroy sees the success and skips
                        // onScheduleCancelled.
                        scheduled = true;
                    }
                    // dismiss throws IllegalStateException if the fragment's state has already
                    // been saved, for example when the response arrives with the app in the
                    // background. Catching it lets the progress dialog still close below.
                    try{
                        dismiss();
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                } else
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_error),
                            getActivity(), 112);
                if (null != progressDialog)
                    progressDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the handler's default parameters and adds one field: visitTime in
                // epoch millis for a visit, or wishListed=true otherwise.
                Map<String, String> params = super.buildParams();
                if (visitRadio.isChecked()) {
                    // Submit time as a timestamp
                    visitTime = getSelectedTimeMillis();
                    params.put("visitTime", visitTime + "");
                } else {
                    params.put("wishListed", "true");
                }
                return params;
            }


            @Override
            public String getUrl() {
                // The @leadID placeholder in the URL template becomes the rmLeadID argument.
                return ApiUrls.rmLeadResponseSaveUrl.replace("@leadID", leadId);
            }

            @Override
            public void onError(VolleyError error) {
                // A network error leaves the dialog open and scheduled unchanged.
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_error),
                        getActivity(), 112);
                error.printStackTrace();
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
        }.postFormForString(1);
    }


}
