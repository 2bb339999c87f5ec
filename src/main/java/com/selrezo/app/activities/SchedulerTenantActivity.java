/*
 * Lets a tenant pick a day within a seven-day window and a time slot, then book a visit to one
 * property. onCreate reads the extras, wires the views, seeds the window and today's selection
 * through initDates, and calls loadAvailableSlots, which fills three slot lists that back the
 * morning, afternoon and evening grids. Picking a calendar day resets the chosen slot and reloads
 * the lists, while tapping a cell stores its label in selectedTime and redraws every grid. The
 * book button checks the network and the inputs, then goes through contactOwner, which can end in
 * bookVisit, or straight to bookVisit when the user has already contacted the owner.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.services.SchedulerDataSyncService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CalendarView;
import com.selrezo.app.utilities.GridViewExtended;
import com.selrezo.app.utilities.ToolbarActivity;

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

/**
 * Reads the extras propertyId, property_item and alreadyContacted. On a successful booking it sets
 * RESULT_OK and finishes, so a caller that started it for a result receives RESULT_OK.
 */
public class SchedulerTenantActivity extends ToolbarActivity {
    private static final String TAG = "SchedulerTenantActivity";
    ImageView bannerImage;

    EditText dateInput;
    CalendarView calendarView;

    GridViewExtended morningGrid;
    GridViewExtended afternoonGrid;
    GridViewExtended eveningGrid;

    FrameLayout morningContainer;
    FrameLayout afternoonContainer;
    FrameLayout eveningContainer;

    ImageView morningArrow;
    ImageView afternoonArrow;
    ImageView eveningArrow;


    TextView morningLabel;
    TextView afternoonLabel;
    TextView eveningLabel;

    Button bookButton;

    ArrayAdapter<String> morningAdapter;
    ArrayAdapter<String> afternoonAdapter;
    ArrayAdapter<String> eveningAdapter;

    /**
     * Day whose slots are shown and for which a booking is sent. initDates sets it first and
     * afterwards only setSelectedDate changes it, which also updates dateInput. loadAvailableSlots
     * and bookVisit both format it, so it must be set before either runs.
     */
    Date selectedDate;

    /**
     * Holds today and the next six days, each carrying the clock time at which initDates ran.
     * Date.equals compares exact milliseconds, so a day picked on the calendar is matched by
     * isAvailableDate field by field rather than with contains.
     */
    HashSet<Date> availableDates = new HashSet<>();

    private PropertyItem propertyItem;
    /**
     * Label of the chosen slot exactly as the server returned it and as a grid shows it; empty
     * means no slot is chosen. All three grids share it, and it is cleared whenever a new day is
     * picked.
     */
    String selectedTime = "";
    String propertyId = "";

    /**
     * Backing lists handed to the three adapters below. ArrayAdapter keeps these same list
     * objects, so fillSlots must change them in place rather than assign new lists.
     */
    ArrayList<String> morningSlots = new ArrayList<>();
    ArrayList<String> afternoonSlots = new ArrayList<>();
    ArrayList<String> eveningSlots = new ArrayList<>();

    /**
     * When true, the book button skips contactOwner and posts the booking directly.
     */
    boolean alreadyContacted = false;


    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_scheduler_tenant_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarTitle(getString(R.string.book_appointment));

        // A bundle with a missing or empty propertyId logs an error and closes the screen before
        // any view is looked up. finish() does not stop this method, so the return keeps the rest
        // of setup from running.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            propertyId = bundle.getString("propertyId");
            propertyItem = (PropertyItem) bundle.getSerializable("property_item");
            alreadyContacted = bundle.getBoolean("alreadyContacted");
            if (TextUtils.isEmpty(propertyId)) {
                CrashLogger.logError(TAG, "empty property");
                finish();
                return;
            }
        }

        bannerImage = findViewById(R.id.header_image);
        Glide.with(this).load(ApiUrls.handshakeImageUrl).into(bannerImage);
        dateInput = findViewById(R.id.date_picker);

        calendarView = findViewById(R.id.calendar_view);

        morningGrid = findViewById(R.id.morning_grid);
        afternoonGrid = findViewById(R.id.afternoon_grid);
        eveningGrid = findViewById(R.id.evening_grid);

        morningGrid.setExpanded(true);
        afternoonGrid.setExpanded(true);
        eveningGrid.setExpanded(true);

        morningContainer = findViewById(R.id.morning_container);
        afternoonContainer = findViewById(R.id.afternoon_container);
        eveningContainer = findViewById(R.id.evening_container);

        morningArrow = findViewById(R.id.morning_arrow);
        afternoonArrow = findViewById(R.id.afternoon_arrow);
        eveningArrow = findViewById(R.id.evening_arrow);

        morningLabel = findViewById(R.id.morning_label);
        afternoonLabel = findViewById(R.id.afternoon_label);
        eveningLabel = findViewById(R.id.evening_label);

        bookButton = findViewById(R.id.button_book);

        // Each adapter renders one slot label per cell, and the cast requires the root of
        // scheduler_time_layout to be a TextView. Once a slot is chosen, the cell whose text
        // equals selectedTime turns white and sans-serif and every other cell turns black and
        // serif. With nothing chosen, only the text is set and the styling is left as it is.
        morningAdapter = new ArrayAdapter<String>(this, R.layout.scheduler_time_layout, morningSlots) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scheduler_time_layout, null);
                }
                String item = morningSlots.get(position);
                if (item != null) {
                    TextView textView = ((TextView) convertView);
                    if (textView != null) {
                        textView.setText(item);
                        if (!TextUtils.isEmpty(selectedTime)) {
                            if (textView.getText().toString().equals(selectedTime)) {
                                textView.setTextColor(getResources().getColor(R.color.white));
                                textView.setTypeface(Typeface.SANS_SERIF);
                            } else {
                                textView.setTextColor(getResources().getColor(R.color.black_complete));
                                textView.setTypeface(Typeface.SERIF);
                            }
                        }
                    }

                }
                return convertView;
            }
        };
        // Same rendering as the morning adapter, reading from afternoonSlots.
        afternoonAdapter = new ArrayAdapter<String>(this, R.layout.scheduler_time_layout, afternoonSlots) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scheduler_time_layout, null);
                }
                String item = afternoonSlots.get(position);
                if (item != null) {
                    TextView textView = ((TextView) convertView);
                    if (textView != null) {
                        textView.setText(item);
                        if (!TextUtils.isEmpty(selectedTime)) {
                            if (textView.getText().toString().equals(selectedTime)) {
                                textView.setTextColor(getResources().getColor(R.color.white));
                                textView.setTypeface(Typeface.SANS_SERIF);
                            } else {
                                textView.setTextColor(getResources().getColor(R.color.black_complete));
                                textView.setTypeface(Typeface.SERIF);
                            }
                        }
                    }

                }
                return convertView;
            }
        };
        // Same rendering again over eveningSlots; the three adapters differ only in the list they
        // read.
        eveningAdapter = new ArrayAdapter<String>(this, R.layout.scheduler_time_layout, eveningSlots) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scheduler_time_layout, null);
                }
                String item = eveningSlots.get(position);
                if (item != null) {
                    TextView textView = ((TextView) convertView);
                    if (textView != null) {
                        textView.setText(item);
                        if (!TextUtils.isEmpty(selectedTime)) {
                            if (textView.getText().toString().equals(selectedTime)) {
                                textView.setTextColor(getResources().getColor(R.color.white));
                                textView.setTypeface(Typeface.SANS_SERIF);
                            } else {
                                textView.setTextColor(getResources().getColor(R.color.black_complete));
                                textView.setTypeface(Typeface.SERIF);
                            }
                        }
                    }

                }
                return convertView;
            }
        };

        // setEmptyView makes each grid show its placeholder whenever its list is empty, for
        // example when the server sends no Evening array for the chosen day.
        morningGrid.setAdapter(morningAdapter);
        morningGrid.setEmptyView(findViewById(R.id.empty_morning));
        afternoonGrid.setAdapter(afternoonAdapter);
        afternoonGrid.setEmptyView(findViewById(R.id.empty_afternoon));
        eveningGrid.setAdapter(eveningAdapter);
        eveningGrid.setEmptyView(findViewById(R.id.empty_evening));

        // Must run before the calendar is drawn and before loadAvailableSlots, because both need
        // selectedDate and the seven-day set.
        initDates();

        calendarView.updateCalendar(availableDates, selectedDate);

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the date field toggles the calendar. isShown is also false when an
                // ancestor is hidden, and in that case the tap makes the calendar visible.
                calendarView.setVisibility(calendarView.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        calendarView.setEventHandler(new CalendarView.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                // Days outside the seven-day set are only logged. An accepted day clears
                // selectedTime because the old slots belong to the previous date. It then closes
                // the calendar, redraws it with the new selection and fetches that day's slots.
                if (isAvailableDate(date)) {
                    setSelectedDate(date);
                    selectedTime = "";
                    calendarView.setVisibility(View.GONE);
                    CrashLogger.logVerbose(TAG, "selected date: " + selectedDate);
                    calendarView.updateCalendar(availableDates, selectedDate);
                    loadAvailableSlots();
                } else {
                    CrashLogger.logInfo(TAG, "date outside the range selected");
                }
            }
        });


        // Each label toggles its own section, and opening a section through showSlot collapses the
        // other two.
        morningLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!morningContainer.isShown()) {
                    showSlot(TimeSlot.MORNING);
                } else {
                    hideSlot(TimeSlot.MORNING);
                }
            }
        });

        afternoonLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!afternoonContainer.isShown()) {
                    showSlot(TimeSlot.AFTERNOON);
                } else {
                    hideSlot(TimeSlot.AFTERNOON);
                }
            }
        });

        eveningLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!eveningContainer.isShown()) {
                    showSlot(TimeSlot.EVENING);
                } else {
                    hideSlot(TimeSlot.EVENING);
                }
            }
        });

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes before validation, so a tap while offline shows only the
                // network toast. After validation, a user not yet in contact goes through
                // contactOwner, which itself calls bookVisit when the server raises no blocker.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_not_available),
                            AppController.getInstance(), 112);

                    return;
                }
                if (validateInputs()) {
                   if(!alreadyContacted) {
                       contactOwner();
                   }else {
                       bookVisit();
                   }
                }
            }
        });

        morningGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check ignores a click index past the current list, which can shrink
                // when new slots arrive. Redrawing all three adapters moves the highlight even
                // when the previous choice was in another section.
                if(morningSlots.size()>i) {
                    selectedTime = morningSlots.get(i);
                    refreshAdapters();
                }
            }
        });

        afternoonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(afternoonSlots.size()>i) {
                    selectedTime = afternoonSlots.get(i);
                    refreshAdapters();
                }

            }
        });

        eveningGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(eveningSlots.size()>i) {
                    selectedTime = eveningSlots.get(i);
                    refreshAdapters();
                }

            }
        });

        // The first load asks for today's slots, since initDates set selectedDate to the current
        // day.
        loadAvailableSlots();
    }

    /**
     * Posts email, phone, name and userId to contactActivityUrl with propertyId appended, behind a
     * progress dialog. When the outer message contains success, it reads an inner message from
     * data. Plan limits and missing plans open the plan screen, unverified phones open
     * ChangeMobileNumberActivity, and any other value goes on to bookVisit.
     */
    private void contactOwner() {
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        final String url = ApiUrls.contactActivityUrl + this.propertyId;
        final ProgressDialog progressMe;
        progressMe = new ProgressDialog(SchedulerTenantActivity.this);
        progressMe.setMessage(getString(R.string.processing));
        progressMe.show();
        new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

                if (response == null) {
                    return;
                }
                try {
                    // data is read as a string and parsed again. A response without data throws
                    // here and skips every branch, so only the dialog dismissal below runs.
                    JSONObject mapResponse = new JSONObject(response);
                    JSONObject JsonData = new JSONObject(mapResponse.getString("data"));
                    if (mapResponse.getString("message").contains("success")) {
                        Map<String, Object> attributes = new HashMap<>();
                        attributes.put("propertyId", "" + propertyId);
                        attributes.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", attributes);
                        // When this property is not yet recorded, the whole cached
                        // contactedProperties map is emptied, and with chat enabled the owner list
                        // is fetched again.
                        if (!AppController.getInstance().contactedProperties.containsKey(SchedulerTenantActivity.this.propertyId)) {
                            AppController.getInstance().contactedProperties.clear();
                            if (AppController.getInstance().chatEnabled) {
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                        }

                        // The inner message tells whether the owner can be contacted or the user must act first
                        if (JsonData.getString("message").equals("LIMIT_EXCEEDED")) {
                            // LIMIT_EXCEEDED and NO_PLAN_SELECTED both lead to the same plan
                            // screen and differ only in the analytics event. With hybrid
                            // residential plans enabled it opens the hybrid web plan page;
                            // otherwise it opens NbMyPlanActivity with source set to
                            // contact_owner.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                HybridGenericActivity.start(SchedulerTenantActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(SchedulerTenantActivity.this, NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }
                        } else if ("PHONE_NOTVERIFIED".equals(JsonData.getString("message"))) {
                            Intent intent = new Intent(SchedulerTenantActivity.this, ChangeMobileNumberActivity.class);
                            startActivity(intent);
                        } else if (JsonData.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");

                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                HybridGenericActivity.start(SchedulerTenantActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(SchedulerTenantActivity.this, NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }
                        } else if ("PHONE_NOTVERIFIED_NRI"
                                .equals(JsonData.getString("message"))) {
                            Intent intent = new Intent(SchedulerTenantActivity.this, ChangeMobileNumberActivity.class);
                            // optString yields an empty string when nriContactNumber is absent, so
                            // the extra is always present.
                            intent.putExtra("NRI_MISSED_CALL", JsonData.optString("nriContactNumber"));
                            startActivity(intent);
                        } else {
                            // No blocking inner message means the contact went through, so the
                            // booking is posted straight away.
                            bookVisit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal is skipped once the activity is finishing.
                if (!SchedulerTenantActivity.this.isFinishing()) {
                    if (progressMe != null) {
                        progressMe.dismiss();
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onError(VolleyError error) {
                if (!SchedulerTenantActivity.this.isFinishing()) {
                    if (progressMe != null) {
                        progressMe.dismiss();
                    }
                }
                // Only errors without a message get a toast; errors that have one are just
                // printed.
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getApplicationContext(),
                            60);
                } else {
                    error.printStackTrace();
                }
            }

            @Override
            public String getUrl() {
                return "" + url;
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base class parameters and adds the stored user details and
                // userId; each put replaces any base key of the same name.
                Map<String, String> params = super.buildParams();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }
        }.postFormForString(0);
    }
    private void clearDateError() {
        dateInput.setError(null);
    }

    private void bookVisit(){
        final ProgressDialog progressMe;
        progressMe = new ProgressDialog(SchedulerTenantActivity.this);
        progressMe.setCancelable(true);
        progressMe.setMessage(getString(R.string.processing));
        progressMe.show();
        new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject mapResponse = new JSONObject(response);
                    CrashLogger.logVerbose(TAG, "response" + mapResponse.toString());
                    if (mapResponse.optInt("status") == 200) {
                        AppUtilities2.getInstance().showToast("Appointment booked successfully",
                                SchedulerTenantActivity.this, 112);
                        startService(new Intent(SchedulerTenantActivity.this,
                                SchedulerDataSyncService.class));
                        progressMe.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        String message = mapResponse.optString("message");
                        if (TextUtils.isEmpty(message)) {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong),
                                    SchedulerTenantActivity.this, 112);
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(message,
                                    SchedulerTenantActivity.this, 112);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong),
                            SchedulerTenantActivity.this, 112);
                }

                if (!SchedulerTenantActivity.this.isFinishing()) {
                    if (progressMe != null) {
                        progressMe.dismiss();
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong),
                        SchedulerTenantActivity.this, 112);
                error.printStackTrace();
                if (!SchedulerTenantActivity.this.isFinishing()) {
                    if (progressMe != null) {
                        progressMe.dismiss();
                    }
                }
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.slotBookUrl.replace("@propertyID", propertyId);
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = new HashMap<>();
                // visit_date is written as day/month/four-digit year. visit_time is the 12-hour
                // slot label converted by convertTime12To24.
                map.put("visit_date", new SimpleDateFormat("dd/MM/yyyy").format(selectedDate));
                map.put("visit_time", AppUtilities2.convertTime12To24(selectedTime));
                CrashLogger.logVerbose(TAG, "maps: " + map.toString());
                return map;
            }


        }.postFormForString(1);
    }

    /**
     * Returns false when the date field is empty or no slot is chosen. Both checks always run, so
     * both messages can appear at once. Only the date field is collected for focus, so the missing
     * time is reported with a toast instead. initDates fills the date text from the start.
     */
    private boolean validateInputs() {
        clearDateError();

        boolean valid = true;
        ArrayList<View> viewList = new ArrayList<>();

        String dateInputStr = dateInput.getText().toString().trim();


        if (TextUtils.isEmpty(dateInputStr)) {
            valid = false;
            viewList.add(dateInput);
            dateInput.setError(getString(R.string.mandatory_field));
        }
        if(TextUtils.isEmpty(selectedTime)) {
            AppUtilities2.getInstance().showToastAtOffset("Please select a Time Slot", this, 112);
            valid = false;
        }

        if (!valid && viewList.size() > 0) {
            viewList.get(0).requestFocus();
        }

        return valid;
    }

    /**
     * Matches by year, month and day of month only, ignoring time of day. For example, a calendar
     * tap on a day at midnight matches that day's entry stored with the current clock time. The
     * Date getters read fields in the default time zone.
     */
    boolean isAvailableDate(Date date) {
        for (Date date1 : availableDates) {
            if (date1.getMonth() == date.getMonth() && date1.getYear() == date.getYear()
                    && date.getDate() == date1.getDate()) return true;
        }
        return false;
    }

    /**
     * Fetches slots for selectedDate from slotAvailableTenantUrl. When offline it only shows a
     * toast and returns before any dialog appears. On status 200 with a data object, it refills
     * the three lists from Morning, AfterNoon and Evening, with the keys matched in that exact
     * casing, and redraws the grids. Any other response leaves the lists as they were.
     */
    void  loadAvailableSlots() {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_not_available),
                    AppController.getInstance(), 112);

            return;
        }

        final ProgressDialog progressMe;
        progressMe = new ProgressDialog(SchedulerTenantActivity.this);
        progressMe.setCancelable(true);
        progressMe.setMessage(getString(R.string.processing));
        progressMe.show();

        new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject mapResponse = new JSONObject(response);
                    if (mapResponse.optInt("status") == 200) {
                        JSONObject data = mapResponse.optJSONObject("data");

                        if (data != null) {
                            JSONArray morningSlotArr = data.optJSONArray("Morning");
                            JSONArray afternoonSlotArr = data.optJSONArray("AfterNoon");
                            JSONArray eveningSlotArr = data.optJSONArray("Evening");

                            // A missing array empties its list, so that section shows its empty
                            // view.
                            fillSlots(morningSlotArr, morningSlots);
                            fillSlots(afternoonSlotArr, afternoonSlots);
                            fillSlots(eveningSlotArr, eveningSlots);
                            refreshAdapters();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

                if (!SchedulerTenantActivity.this.isFinishing()) {
                    if (progressMe != null) {
                        progressMe.dismiss();
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong),
                        SchedulerTenantActivity.this, 112);
                error.printStackTrace();
                if (!SchedulerTenantActivity.this.isFinishing()) {
                    if (progressMe != null) {
                        progressMe.dismiss();
                    }
                }
            }

            @Override
            public String getUrl() {
                // The property id replaces the @propertyID placeholder in the slot URL.
                return "" + ApiUrls.slotAvailableTenantUrl.replace("@propertyID", propertyId);
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = new HashMap<>();
                // Only the date is sent; the server returns all three sections for that day in one
                // response.
                map.put("selected_date", new SimpleDateFormat("dd/MM/yyyy").format(selectedDate));
                CrashLogger.logVerbose(TAG, "params: " + map.toString());
                return map;
            }


        }.postFormForString(1);
    }

    /**
     * Names the three collapsible sections for showSlot and hideSlot.
     */
    public enum TimeSlot {
        MORNING, AFTERNOON, EVENING
    }

    /**
     * Expands one section, points its arrow down, and collapses the other two through hideSlot.
     */
    void showSlot(TimeSlot slotType) {
        switch (slotType) {
            case MORNING:
                morningArrow.setImageResource(R.drawable.arrow_down_icon);
                morningContainer.setVisibility(View.VISIBLE);
                hideSlot(TimeSlot.AFTERNOON);
                hideSlot(TimeSlot.EVENING);
                break;
            case AFTERNOON:
                afternoonArrow.setImageResource(R.drawable.arrow_down_icon);
                afternoonContainer.setVisibility(View.VISIBLE);
                hideSlot(TimeSlot.MORNING);
                hideSlot(TimeSlot.EVENING);
                break;
            case EVENING:
                eveningArrow.setImageResource(R.drawable.arrow_down_icon);
                eveningContainer.setVisibility(View.VISIBLE);
                hideSlot(TimeSlot.MORNING);
                hideSlot(TimeSlot.AFTERNOON);
                break;
        }
    }

    /**
     * Collapses a section with GONE, so it takes no space, and points its arrow right.
     */
    void hideSlot(TimeSlot slotType) {
        switch (slotType) {
            case MORNING:
                morningArrow.setImageResource(R.drawable.arrow_right_icon);
                morningContainer.setVisibility(View.GONE);
                break;
            case AFTERNOON:
                afternoonArrow.setImageResource(R.drawable.arrow_right_icon);
                afternoonContainer.setVisibility(View.GONE);
                break;
            case EVENING:
                eveningArrow.setImageResource(R.drawable.arrow_right_icon);
                eveningContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Clears slotList in place, which keeps the adapter's reference, then appends each array
     * element cast to String. It skips empty strings and any element whose read throws
     * JSONException. A null array leaves the list empty. For example, ["10:00 AM", "", "11:00 AM"]
     * yields two slots.
     */
    void fillSlots(JSONArray jsonArray, ArrayList<String> slotList) {
        slotList.clear();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            String slot = null;
            try {
                slot = (String) jsonArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(slot)) {
                slotList.add(slot);
            }
        }
    }

    /**
     * Keeps dateInput and selectedDate in step. The field shows the full weekday name, a two-digit
     * day and the full month name in the default locale, with no year.
     */
    void setSelectedDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM");
        dateInput.setText(sdf.format(date));
        selectedDate = date;
    }

    // Today and the following six days can be booked
    void initDates() {
        // The set ends with seven dates: today, plus six made by adding one day at a time to a
        // calendar started at the current moment, so each keeps today's clock time.
        Date currentDate = new Date();
        setSelectedDate(currentDate);
        availableDates.add(currentDate);

        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.DATE, 1);
            Date offsetDate = calendar.getTime();
            availableDates.add(offsetDate);
        }

        CrashLogger.logVerbose(TAG, "days " + availableDates.toString());
    }

    /**
     * notifyDataSetChanged makes each grid run getView again, which reapplies the highlight and
     * shows or hides the empty view.
     */
    void refreshAdapters() {
        morningAdapter.notifyDataSetChanged();
        afternoonAdapter.notifyDataSetChanged();
        eveningAdapter.notifyDataSetChanged();
    }
}
