/*
 * Lets a property owner pick when the property is available for visits (every day, weekdays or
 * weekends, plus a start and end time or the full day), then creates or updates that slot on the
 * server. In onViewCreated it reads the arguments, binds views, fetches the stored slots through
 * loadSlotData and attaches listeners; parseSlotData fills the form from the first slot of the
 * merged list by driving the same click and checkbox paths the user would use. The fields
 * slotType, startTime, endTime, savedStartTime, savedEndTime and slotId hold the form state that
 * validateSchedule checks and saveSlot sends. Once a save succeeds, or the owner saves an
 * untouched form, finishFlow closes the screen or hands over to the host activity's confirmation
 * step.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.RefreshableFragment;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.ScheduleSlotOwner;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LeadGenerator;
import com.selrezo.app.utilities.ApiUrls;

import chat.EventBus;
import chat.EventType;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for most controls and as the LeadGenerator callback, and
 * overrides refresh so that a refresh runs the same path as tapping save.
 */
public class OwnerScheduleFragment extends RefreshableFragment  implements LeadGenerator.NetworkCallback, View.OnClickListener {
    private static final String TAG = "U2";

    // Views
    private LinearLayout everydayOption, weekdayOption, weekendOption,cleaningSection,paintingSection;
    private View scheduleDivider;
    private TextView everydayTitle, everydayDescription, weekdayTitle, weekdayDescription,
            weekendTitle, weekendDescription;
    private LinearLayout startTimeButton, endTimeButton;
    private TextView startTimeValue, endTimeValue,cleaningInterested,paintingInterested,cleaningTitle,cleaningSubtitle,cleaningDescription,cleaningNote,paintingNotInterested,cleaningNotInterested;
    private CheckBox fullDayCheckBox;
    private Button saveButton;

    // State
    private ScheduleSlotOwner.SlotType slotType = null;
    /**
     * Target property for both the fetch and the add request; it stays empty when no arguments
     * arrive, and loadSlotData then stops with an error toast.
     */
    private String propertyId = "";
    /**
     * Compared case-insensitively with "detailScreen" in two places: the save button label and
     * finishFlow. Either it finishes the activity or it asks the host for its confirmation step.
     */
    private String source = "";

    /**
     * Raw "H:M" strings from the time picker or from a fetched slot, sent unchanged as the
     * startTime and endTime params; setAllDayMode empties both when full day is checked.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Times that all-day mode shows instead of the picked ones; they are set from a fetched 07:00
     * to 22:00 slot and then replaced by otherParams when the response carries it.
     */
    private String savedStartTime = "";
    private String savedEndTime = "";

    /**
     * Null or empty until a fetched slot supplies an id; its value picks the update URL over the
     * add URL, the success message wording and the analytics event name.
     */
    String slotId = null;
    LinearLayout pricingSection;
    /**
     * Built in onViewCreated with this fragment as its callback; only the two interested buttons
     * use it, to raise a lead before opening the hybrid page.
     */
    private LeadGenerator helper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; every lookup and listener is done in onViewCreated, so the
        // view fields are null until that runs.
        return inflater.inflate(R.layout.fragment_owner_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Each of the two listingType values logs its own screen-visit name; any other value logs
        // none.
        super.onViewCreated(view, savedInstanceState);

        // Screen-visit logging depends on listingType. Other values log nothing.
        if(AppController.getInstance().listingType == 202)  AppUtilities2.logScreenVisit("pp_sale_scheduler_summary_page");
        else if(AppController.getInstance().listingType == 201)  AppUtilities2.logScreenVisit("pp_rent_scheduler_summary_page");

        // Arguments are optional; without them propertyId and source keep their empty defaults.
        // getString may also yield null, which both TextUtils.isEmpty checks below treat as empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            propertyId = bundle.getString("propertyId");
            source = bundle.getString("source");
            if (TextUtils.isEmpty(propertyId)) {

                CrashLogger.logDebug(TAG, "empty property");
            } else {
                CrashLogger.logVerbose(TAG, "schedule for property: " + propertyId);
            }
        }

        // Initialize views
        everydayOption = view.findViewById(R.id.everyday_option);
        weekdayOption = view.findViewById(R.id.weekday_option);
        weekendOption = view.findViewById(R.id.weekend_option);

        everydayTitle = view.findViewById(R.id.everyday_title);
        everydayDescription = view.findViewById(R.id.everyday_description);
        weekdayTitle = view.findViewById(R.id.weekday_title);
        weekdayDescription = view.findViewById(R.id.weekday_description);
        weekendTitle = view.findViewById(R.id.weekend_title);
        weekendDescription = view.findViewById(R.id.weekend_description);

        startTimeButton = view.findViewById(R.id.from_time_button);
        endTimeButton = view.findViewById(R.id.to_time_button);
        startTimeValue = view.findViewById(R.id.start_time_value);
        endTimeValue = view.findViewById(R.id.end_time_value);

        cleaningInterested = view.findViewById(R.id.btn_house_cleaning_interested);
        paintingInterested = view.findViewById(R.id.btn_painting_interested);
        cleaningDescription=view.findViewById(R.id.cleaningDescription);
        cleaningNote=view.findViewById(R.id.cleaningNote);

        cleaningNotInterested=view.findViewById(R.id.btn_house_cleaning_notinterested);
        cleaningTitle=view.findViewById(R.id.texttitle);
        cleaningSubtitle=view.findViewById(R.id.cleaningSubTitle);
        paintingNotInterested=view.findViewById(R.id.btn_painting_notinterested);

        fullDayCheckBox = view.findViewById(R.id.all_day_checkbox);
        cleaningSection=view.findViewById(R.id.next_offerbenefits_clean);
        paintingSection=view.findViewById(R.id.next_offerbenefits_paint);
        scheduleDivider = view.findViewById(R.id.dividerTime);

        saveButton = view.findViewById(R.id.button_save_schedule);
        pricingSection = view.findViewById(R.id.pricingSection);

        // A postingMode of 207 hides the pricing section and any other value shows it, so it is
        // set explicitly each time the view is created.
        if(AppController.getInstance().postingMode == 207){

            pricingSection.setVisibility(View.GONE);
        }else {
            pricingSection.setVisibility(View.VISIBLE);
        }

        // Only a listingType of 202 replaces the cleaning title and description; for other values
        // the layout's own text stays.
        if(AppController.getInstance().listingType == 202) {

            cleaningTitle.setText("Make sure every Buyer loves your home");
            cleaningDescription.setText("Buyers love a Clean and Spotless house!");
        }

        // The null-safe check comes first so a missing source falls to the "Finish Posting" label,
        // matching finishFlow's handling of the same value.
        if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("detailScreen")) {
            saveButton.setText("Save Slot");
        } else {
            saveButton.setText("Finish Posting");
        }


        // The helper must exist before setListeners wires the interested buttons, since their
        // handlers call generateLead on it.
        helper=new LeadGenerator(getActivity(),OwnerScheduleFragment.this);
        // The fetch starts before setListeners runs. The performClick calls that parseSlotData
        // makes only reach onClick once this fragment is attached as the listener, and the
        // checkbox only calls setAllDayMode once its change listener is set.
        loadSlotData();
        AppUtilities2.getInstance().trackScreenView("PYP_Scheduler");
        // Set up event listeners
        setListeners();

    }

    /**
     * Fetches the property's saved slots with a GET built from slotAvailableUrl and fills the form
     * through parseSlotData. It runs on view creation and again from onActivityResult when the
     * result code is 1.
     */
    void loadSlotData() {
        CrashLogger.logVerbose(TAG, "getData() called propertyId: " + propertyId);
        // Without a property id the URL would have no value to substitute, so it logs, shows the
        // generic error and sends nothing.
        if (TextUtils.isEmpty(propertyId)) {
            CrashLogger.logException(new Exception("propertyId is null or empty"));
            AppUtilities2.getInstance().showToast(getString(R.string.generic_error_msg), getContext());
            return;
        }

        // Not cancelable, so the form stays blocked until the response or the error handler
        // dismisses it; it is only shown while the activity is not finishing.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        if (!getActivity().isFinishing())
            progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    CrashLogger.logVerbose(TAG, "getData response: " + obj.toString());

                    // Success is read from the "status" field of the body and not from the HTTP
                    // code, so a 200 reply whose status is anything other than 200 still shows the
                    // generic error.
                    if (obj.optInt("status") == HttpURLConnection.HTTP_OK) {
                        parseSlotData(obj);
                    } else {
                        AppUtilities2.getInstance().showMessage(getString(R.string.generic_error_msg), getActivity(), 112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtilities2.getInstance().showMessage(getString(R.string.generic_error_msg), getActivity(), 112);

                }
                // Runs after both the success and the parse-failure branches, so the dialog closes
                // either way.
                if (progressDialog != null) progressDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // The request URL is the shared template with its "@propertyID" placeholder
                // replaced by this fragment's propertyId.
                String url = ApiUrls.slotAvailableUrl.replace("@propertyID", propertyId);
                CrashLogger.logVerbose(TAG, "getData url " + url);
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logException(error);
                // After the fragment is detached, getString and getActivity can no longer serve
                // the message, so the handler stops after logging.
                if (!isAdded()) return;
                AppUtilities2.getInstance().showMessage(getString(R.string.generic_error_msg), getActivity(), 112);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Restores the form from a fetch reply: it merges the three day-group arrays, applies only the
     * first slot of the merged order, then reads the saved all-day times from otherParams. Any
     * exception is logged, leaving the form partly filled.
     */
    private void parseSlotData(JSONObject responseObj) {
        try {

            CrashLogger.logVerbose(TAG, "parseSlotData called with: obj = [" + responseObj + "]");
            // A reply without "data" shows the generic error, yet otherParams below is still read.
            JSONObject dataObj = responseObj.optJSONObject("data");

            if (dataObj != null) {

                JSONArray everyDayJsonArray = dataObj.optJSONArray("EVERYDAY");
                JSONArray weekDayJsonArray = dataObj.optJSONArray("WEEKDAY");
                JSONArray weekEndJsonArray = dataObj.optJSONArray("WEEKEND");

                CrashLogger.logInfo(TAG, "parseSlotData: everyDay : " + everyDayJsonArray);
                CrashLogger.logInfo(TAG, "parseSlotData: weekdayData : " + weekDayJsonArray);
                CrashLogger.logInfo(TAG, "parseSlotData: weekendData : " + weekEndJsonArray);

                // Slots from all three groups go into one list, so the form shows at most one slot
                // however many the server returns.
                ArrayList<ScheduleSlotOwner> allSlotList = mergeSlots(everyDayJsonArray, weekDayJsonArray, weekEndJsonArray);

                CrashLogger.logInfo(TAG, "parseSlotData: allSlotList : " + allSlotList);
                ScheduleSlotOwner slotData;
                // With no slots the form stays empty: slotType null, no times, slotId null. A
                // later save then adds a new slot.
                if (allSlotList.size() > 0) {
                    slotData = allSlotList.get(0);
                    CrashLogger.logInfo(TAG, "parseSlotData: slotData : " + slotData);
                    if (slotData != null) {

                        ScheduleSlotOwner.SlotType slotType = slotData.getSlotType();
                        // The checkbox is set before the times. If this changes its state, the
                        // listener runs setAllDayMode, and the two applyTimeText calls that follow
                        // then overwrite startTime and endTime.
                        fullDayCheckBox.setChecked(slotData.isAllDayAvailable());

                        // applyTimeText stores the raw server strings in startTime and endTime, so
                        // an untouched form saves back the same values it loaded.
                        applyTimeText(startTimeValue, slotData.getFromTime(), true);
                        applyTimeText(endTimeValue, slotData.getToTime(), false);

                        // Keeping the id makes the next save update this slot instead of adding
                        // one under the property.
                        slotId = slotData.getSlotID();
                        // A slot from "07:00" to "22:00" is shown as full day whatever its
                        // full_day flag says. If the box was unchecked, this change fires
                        // setAllDayMode, which empties startTime and endTime and shows the two
                        // saved values just set. If the box was already checked, no change event
                        // fires and the raw times stay.
                        if (slotData.getFromTime().equals("07:00") && slotData.getToTime().equals("22:00")) {
                            savedStartTime = slotData.getFromTime();
                            savedEndTime = slotData.getToTime();
                            fullDayCheckBox.setChecked(true);
                            fullDayCheckBox.jumpDrawablesToCurrentState();
                        }

                        // Selecting through performClick reuses onClick, which sets slotType and
                        // highlights one option while clearing the other two.
                        switch (slotType) {
                            case EVERYDAY:
                                everydayOption.performClick();
                                break;

                            case WEEKDAY:

                                weekdayOption.performClick();
                                break;

                            case WEEKEND:

                                weekendOption.performClick();
                                break;

                            default:
                                break;
                        }
                    }
                }
            } else {
                AppUtilities2.getInstance().showMessage(getString(R.string.generic_error_msg), getActivity(), 112);
            }

            // Read after the checkbox logic, so it only changes what later all-day toggles
            // display. A missing key becomes an empty string through optString.
            JSONObject otherParams = responseObj.optJSONObject("otherParams");
            if (otherParams != null) {
                savedStartTime = otherParams.optString("start_time");
                savedEndTime = otherParams.optString("end_time");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Parses the three arrays and concatenates them in the order every day, weekday, weekend. It
     * then sorts by ScheduleSlotOwner's natural order and reverses, so index 0 holds the element
     * that sorts last. On any exception it logs and returns an empty list, so callers never get
     * null.
     */
    private ArrayList<ScheduleSlotOwner> mergeSlots(JSONArray everyDayJsonArray, JSONArray weekDayJsonArray, JSONArray weekEndJsonArray) {
        try {
            ArrayList<ScheduleSlotOwner> everyDaySlots = parseSlotArray(everyDayJsonArray);
            ArrayList<ScheduleSlotOwner> weekDaySlots = parseSlotArray(weekDayJsonArray);
            ArrayList<ScheduleSlotOwner> weekEndSlots = parseSlotArray(weekEndJsonArray);
            if (weekDaySlots.size() > 0) {
                everyDaySlots.addAll(weekDaySlots);
            }
            if (weekEndSlots.size() > 0) {
                everyDaySlots.addAll(weekEndSlots);
            }
            // Sort then reverse gives descending order. With elements A < B < C the list becomes
            // C, B, A and the caller applies C.
            if (everyDaySlots.size() > 0) {
                Collections.sort(everyDaySlots);
                Collections.reverse(everyDaySlots);
            }
            return everyDaySlots;
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Turns one JSON array into slot objects, skipping entries that are not objects. A null array
     * yields an empty list, and an exception keeps whatever was parsed before it.
     */
    private ArrayList<ScheduleSlotOwner> parseSlotArray(JSONArray slotArr) {
        ArrayList<ScheduleSlotOwner> slotSchedules = new ArrayList<>();
        try {
            if (slotArr != null) {
                ScheduleSlotOwner.SlotType slotType;

                for (int i = 0; i < slotArr.length(); i++) {
                    JSONObject jsonObject = slotArr.optJSONObject(i);
                    if (jsonObject != null) {

                        String slotId = jsonObject.optString("id");
                        String slotTypeStr = jsonObject.optString("slotType");
                        boolean isAllDay = jsonObject.optBoolean("full_day");
                        String startTime = jsonObject.optString("startTimePersisted");
                        String endTime = jsonObject.optString("endTimePersisted");
                        long lastUpdatedDate = jsonObject.optLong("lastUpdatedDate");

                        // Defaults to EVERYDAY. valueOf is exact and case-sensitive, so a missing
                        // key (empty string from optString) or a value such as "weekday" keeps
                        // this default instead of failing the whole array.
                        ScheduleSlotOwner.SlotType parsedSlotType = ScheduleSlotOwner.SlotType.EVERYDAY;

                        // The inner catch only stops the slot type from aborting the loop; the
                        // entry is still added with the default type.
                        try {
                            slotType = ScheduleSlotOwner.SlotType.valueOf(slotTypeStr);
                            parsedSlotType = slotType;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing lastUpdatedDate becomes 0 through optLong, and missing times
                        // become empty strings.
                        ScheduleSlotOwner scheduleSlotOwner = new ScheduleSlotOwner(slotId, startTime, endTime, parsedSlotType, isAllDay, lastUpdatedDate);
                        slotSchedules.add(scheduleSlotOwner);
                    }
                }
                CrashLogger.logVerbose(TAG, TextUtils.join(", ", slotSchedules));
            } else {
                CrashLogger.logDebug(TAG, "null data");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        return slotSchedules;

    }


    /**
     * Sends the option, time, save and not-interested controls to onClick. The checkbox gets a
     * lambda for setAllDayMode, and each interested button gets its own handler.
     */
    private void setListeners() {
        everydayOption.setOnClickListener(this);
        weekdayOption.setOnClickListener(this);
        weekendOption.setOnClickListener(this);
        startTimeButton.setOnClickListener(this);
        endTimeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cleaningNotInterested.setOnClickListener(this);
        paintingNotInterested.setOnClickListener(this);
        // Checkbox listener
        fullDayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setAllDayMode(isChecked));

        // Only runs while attached, since it needs resources and the activity. It highlights
        // interested over not-interested, raises a cleaning lead and opens the services page in
        // HybridGenericActivity.
        cleaningInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null) {
                    AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_SHOW_PRICE_SCHEDULE_CLEANING);
                    cleaningInterested.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.next_blue_b_corner_element, requireContext().getTheme()));
                    cleaningInterested.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
                    cleaningNotInterested.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rectbg_grey90_bt_corner, requireContext().getTheme()));
                    cleaningNotInterested.setTextColor(getResources().getColor(R.color.nb_black_333333));
                    // The lead type string and the "PYP" source go to LeadGenerator. Its network
                    // result comes back through the NetworkCallback this fragment implements.
                    helper.generateLead("HS_CLEANING_LEAD", "PYP");
                    HybridGenericActivity.start(getActivity(), "https://www.listings.example/home-cleaning-services?headerFalse=false&isHybrid=true&hybridActionBar=false");
                }
            }
        });

        // Same flow as the cleaning handler, with the painting analytics action, lead type and
        // page.
        paintingInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null) {
                    AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_SHOW_PRICE_SCHEDULE_PAINTING);
                    paintingInterested.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.next_blue_b_corner_element, requireContext().getTheme()));
                    paintingInterested.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
                    paintingNotInterested.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rectbg_grey90_bt_corner, requireContext().getTheme()));
                    paintingNotInterested.setTextColor(getResources().getColor(R.color.nb_black_333333));
                    helper.generateLead("HS_PAINTING_LEAD", "PYP");
                    HybridGenericActivity.start(getActivity(), "https://www.listings.example/painting-services?headerFalse=false&isHybrid=true&hybridActionBar=false");

                }
            }
        });

    }

    /**
     * Selecting sets slotType to EVERYDAY and applies the blue style. Deselecting only restyles
     * and never clears slotType, so onClick must also select another option to keep the field
     * consistent with the highlight.
     */
    private void setEverydaySelected(boolean selected) {
        try {
            if (selected) {
                slotType = ScheduleSlotOwner.SlotType.EVERYDAY;
                everydayOption.setBackgroundResource(R.drawable.rectbg_blue_160_size12radius);
                everydayTitle.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
                everydayDescription.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
            } else {
                everydayOption.setBackgroundResource(R.drawable.rectbg_white12_bt_stroke_round_grey90);
                everydayTitle.setTextColor(getResources().getColor(R.color.nb_black_2));
                everydayDescription.setTextColor(getResources().getColor(R.color.grey_9F9F9F));
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Same contract as setEverydaySelected for the weekday card: only the selected path writes
     * slotType, here as WEEKDAY.
     */
    private void setWeekdaySelected(boolean selected) {
        try {
            if (selected) {
                slotType = ScheduleSlotOwner.SlotType.WEEKDAY;
                weekdayOption.setBackgroundResource(R.drawable.rectbg_blue_160_size12radius);
                weekdayTitle.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
                weekdayDescription.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
            } else {
                weekdayOption.setBackgroundResource(R.drawable.rectbg_white12_bt_stroke_round_grey90);
                weekdayTitle.setTextColor(getResources().getColor(R.color.nb_black_2));
                weekdayDescription.setTextColor(getResources().getColor(R.color.grey_9F9F9F));
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Same contract for the weekend card, writing WEEKEND when selected.
     */
    private void setWeekendSelected(boolean selected) {
        try {
            if (selected) {
                slotType = ScheduleSlotOwner.SlotType.WEEKEND;

                weekendOption.setBackgroundResource(R.drawable.rectbg_blue_160_size12radius);
                weekendTitle.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
                weekendDescription.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
            } else {
                weekendOption.setBackgroundResource(R.drawable.rectbg_white12_bt_stroke_round_grey90);
                weekendTitle.setTextColor(getResources().getColor(R.color.nb_black_2));
                weekendDescription.setTextColor(getResources().getColor(R.color.grey_9F9F9F));
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Called from the checkbox listener. Checking empties the picked times, shows the saved ones
     * at full opacity and disables both time buttons. Unchecking shows the picked times, or the
     * "Start Time" and "End Time" placeholders in grey at 0.8 alpha when empty.
     */
    private void setAllDayMode(boolean isAllDay) {
        if (isAllDay) {
            // All day mode - clear picked times and show the saved ones
            startTime = "";
            endTime = "";
            // The saved values are only displayed here and never copied into startTime or endTime,
            // so a full-day save sends empty times with full_day "true".
            startTimeValue.setText(AppUtilities2.formatTime(savedStartTime));
            endTimeValue.setText(AppUtilities2.formatTime(savedEndTime));
            startTimeValue.setTextColor(getResources().getColor(R.color.nb_black_2));
            endTimeValue.setTextColor(getResources().getColor(R.color.nb_black_2));
            startTimeValue.setAlpha(1);
            endTimeValue.setAlpha(1);

        } else {
            // Normal mode - show picked times or placeholders
            startTimeValue.setTextColor(getResources().getColor(TextUtils.isEmpty(startTime) ? R.color.grey_9F9F9F : R.color.nb_black_2));
            endTimeValue.setTextColor(getResources().getColor(TextUtils.isEmpty(endTime) ? R.color.grey_9F9F9F : R.color.nb_black_2));
            // Empty values get 0.8 alpha and grey text so placeholders look different from real
            // times. Since checking the box empties both values, unchecking right after always
            // shows the placeholders.
            startTimeValue.setAlpha(TextUtils.isEmpty(startTime) ? 0.8f : 1);
            endTimeValue.setAlpha(TextUtils.isEmpty(endTime) ? 0.8f : 1);

            // Because startTime and endTime were emptied when the box was checked, unchecking
            // forces the owner to pick both times again before validateSchedule passes.
            startTimeValue.setText(TextUtils.isEmpty(startTime) ? "Start Time" : AppUtilities2.formatTime(startTime));
            endTimeValue.setText(TextUtils.isEmpty(endTime) ? "End Time" : AppUtilities2.formatTime(endTime));
        }

        // Start/end button enabled state
        startTimeButton.setEnabled(!isAllDay);
        // Disabled buttons stop onClick from opening the picker while full day is on.
        endTimeButton.setEnabled(!isAllDay);


    }

    /**
     * Opens a TimePickerDialog set to the current clock time, shown in 12-hour style. The chosen
     * value goes through applyTimeText into the given label and into startTime or endTime as
     * chosen by isStartTime.
     */
    private void showTimePicker(TextView textView, boolean isStartTime) {

        try {
            // Get current time
            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Create TimePicker dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                    // The 24-hour values are joined without zero padding, so 9:05 pm becomes
                    // "21:5". validateSchedule splits on ":" and parses each part, giving 21 * 60
                    // + 5 = 1265 minutes.
                    String timeString = hourOfDay + ":" + minuteOfHour ;
                    applyTimeText(textView, timeString, isStartTime);
                }
            }, hour, minute, false); // false = 12 hour format, true = 24 hour format

            timePickerDialog.show();

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Shows the formatted time only when formatTime returns text, leaving the old label otherwise,
     * but always stores the raw string in the matching field. Both the picker and parseSlotData go
     * through here.
     */
    private void applyTimeText(TextView textView, String timeStr, boolean isStartTime) {
        try {
            // Any exception from formatting or from getResources is logged and swallowed; the
            // field assignment below is then skipped for that call.
            String formatTime = AppUtilities2.formatTime(timeStr);
            if (!TextUtils.isEmpty(formatTime)) {
                textView.setText(formatTime);

                textView.setTextColor(getResources().getColor(R.color.nb_black_2));
                textView.setAlpha(1);
            }
            // The stored value is the raw input and not the formatted text, because
            // validateSchedule and buildParams both expect "H:M".
            if (isStartTime) {
                startTime = timeStr;
            } else {
                endTime = timeStr;
            }

        } catch (Exception e) {
            CrashLogger.logException(e);

        }
    }

    /**
     * Dispatches by comparing against the stored view references. The three option branches always
     * call all three setters so exactly one card is highlighted. Save and cleaning not-interested
     * first check the network and show the network error when offline.
     */
    @Override
    public void onClick(View view) {

        // Order matters only in that the selected setter is the one writing slotType; the deselect
        // calls leave it unchanged.
        if (view == everydayOption) {
            setEverydaySelected(true);
            setWeekdaySelected(false);
            setWeekendSelected(false);
        } else if (view == weekdayOption) {
            setEverydaySelected(false);
            setWeekdaySelected(true);
            setWeekendSelected(false);
        } else if (view == weekendOption) {
            setEverydaySelected(false);
            setWeekdaySelected(false);
            setWeekendSelected(true);
        } else if (view == startTimeButton) {
            showTimePicker(startTimeValue, true);
        } else if (view == endTimeButton) {
            showTimePicker(endTimeValue, false);
        } else if (view == saveButton) {
            // Saving is blocked offline before any analytics or validation runs; refresh goes
            // through the same check because it clicks this button.
            if (!AppUtilities2.isNetworkAvailable(AppController.getInstance())) {
                AppUtilities2.getInstance().showMessage(AppController.getInstance().getString(R.string.network_error_msg), AppController.getInstance(), 112);
                return;
            }

            validateAndSave();
        }else if(view==cleaningNotInterested){

            // Cleaning not-interested also needs the network before it records the analytics event
            // and swaps the button styles.
            if (!AppUtilities2.isNetworkAvailable(AppController.getInstance())) {
                AppUtilities2.getInstance().showMessage(AppController.getInstance().getString(R.string.network_error_msg), AppController.getInstance(), 112);
                return;
            }
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,GoogleAnalyticsEventAction.EA_NOT_INTERESTED_PRICE_SCHEDULE_CLEANING);
            cleaningInterested.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rectbg_grey90_bt_corner, requireContext().getTheme()));
            cleaningInterested.setTextColor(getResources().getColor(R.color.nb_black_333333));
            cleaningNotInterested.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.next_blue_b_corner_element, requireContext().getTheme()));
            cleaningNotInterested.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
        }else if(view==paintingNotInterested){

            // Painting not-interested records its event and swaps the styles without a network
            // check.
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_NOT_INTERESTED_PRICE_SCHEDULE_PAINTING);
            paintingInterested.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rectbg_grey90_bt_corner, requireContext().getTheme()));
            paintingInterested.setTextColor(getResources().getColor(R.color.nb_black_333333));
            paintingNotInterested.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.next_blue_b_corner_element, requireContext().getTheme()));
            paintingNotInterested.setTextColor(getResources().getColor(R.color.nb_white_FFFFFF));
        }
    }

    /**
     * Returns true when a day option is chosen and, unless full day is checked, both times are set
     * and the end is strictly later than the start. Each failure shows its own toast and returns
     * false at the first problem found.
     */
    private boolean validateSchedule() {
        // Checked first, so a form with times but no day option fails here and the time checks are
        // never reached.
        if (slotType == null) {
            AppUtilities2.getInstance().showToast("Please select Availability", getActivity());
            return false;
        }
        // With full day checked the empty times are expected, and the time checks are skipped.
        if (!fullDayCheckBox.isChecked()) {
            if (TextUtils.isEmpty(startTime)) {
                AppUtilities2.getInstance().showToast("Please select Start Time", getActivity());
                return false;
            }
            if (TextUtils.isEmpty(endTime)) {
                AppUtilities2.getInstance().showToast("Please select End Time", getActivity());
                return false;
            }

            // Both times are turned into minutes since midnight, which works for picker strings
            // such as "9:5" and fetched ones such as "07:00".
            String[] fromTimeTokens = startTime.split(":");
            int fromTimeVal = Integer.parseInt(fromTimeTokens[0]) * 60 + Integer.parseInt(fromTimeTokens[1]);

            String[] toTimeTokens = endTime.split(":");
            int toTimeVal = Integer.parseInt(toTimeTokens[0]) * 60 + Integer.parseInt(toTimeTokens[1]);

            // Equal or earlier end times fail. For example "18:0" to "9:30" gives 1080 and 570,
            // and so does "10:0" to "10:0" (600 and 600), so no slot can cross midnight.
            if (toTimeVal <= fromTimeVal) {
                AppUtilities2.getInstance().showToast("Invalid Time Schedule", getActivity());
                CrashLogger.logDebug(TAG, "invalid time Schedule. fromTime: " + startTime + " toTime: " + endTime);
                return false;
            }
        }

        return true;
    }

    /**
     * Sends the schedule-details and listing-confirmation analytics events, then chooses between
     * finishing without a request and validating and saving. A postPropertyType of 203 adds "_pg"
     * variants of both events; other types add a schedule-details variant suffixed with the
     * current screen name in lower case.
     */
    private void validateAndSave() {

        if(AppController.getInstance().postPropertyType==203){

            AppUtilities2.getInstance().sendGaEventWithData(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_SCHEDULE_DETAILS + "_pg", new HashMap<>(), AppController.getInstance().postPropertyEventData);
            AppUtilities2.getInstance().sendGaEventWithData(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PROPERTY_LISTING_CONFIRMATION + "_pg", new HashMap<>(), AppController.getInstance().postPropertyEventData);
        }else {
            AppUtilities2.getInstance().sendGaEventWithData(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_SCHEDULE_DETAILS + "_" + AppUtilities2.getCurrentSelectedScreen().toLowerCase(), new HashMap<>(), AppController.getInstance().postPropertyEventData);
        }
        AppUtilities2.getInstance().sendGaEventWithData(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_SCHEDULE_DETAILS, new HashMap<>(), AppController.getInstance().postPropertyEventData);
        AppUtilities2.getInstance().sendGaEventWithData(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PROPERTY_LISTING_CONFIRMATION, new HashMap<>(), AppController.getInstance().postPropertyEventData);

        try {
            // Only a form the owner never touched skips the request: no day option, box unchecked,
            // both times empty. Once a fetched slot fills the form, this branch cannot be taken.
            if (slotType == null
                    && !fullDayCheckBox.isChecked()
                    && TextUtils.isEmpty(startTime)
                    && TextUtils.isEmpty(endTime)) {

                finishFlow();
            } else if (validateSchedule()) {
                saveSlot();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Ends this step. With the "detailScreen" source it finishes the activity; otherwise it calls
     * openConfirmation on whichever of the two posting activities hosts it, and another host does
     * nothing. Exceptions, including a detached fragment, are only logged.
     */
    private void finishFlow() {
        try {
            if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("detailScreen")) {
                getActivity().finish();
            } else {

                FragmentActivity activity = getActivity();
                // Two separate checks rather than else-if, so each host class is tested on its
                // own.
                if (activity instanceof NBPostPropertyDetailActivity) {
                    ((NBPostPropertyDetailActivity) activity).openConfirmation();
                }
                if(activity instanceof NBPostPropertyDetailActivityPG) {
                    ((NBPostPropertyDetailActivityPG) activity).openConfirmation();
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Sends the form to the server: with a slotId it targets slotSaveUrl, otherwise slotAddUrl for
     * the property. On success it posts ADDED_SCHEDULER_TIME_SLOT on the EventBus and calls
     * finishFlow. The analytics event is sent right after the request is started, without waiting
     * for its result.
     */
    private void saveSlot() {
        try {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
            if (!getActivity().isFinishing()) progressDialog.show();

            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public Map<String, String> buildParams() {
                    // buildParams reads the fields when the request handler asks for them, so it
                    // sends the form state at that moment.
                    Map<String, String> params = new HashMap<>();
                    // Under full day these are empty strings, because setAllDayMode cleared them;
                    // the server gets the day choice through full_day.
                    params.put("startTime", startTime);
                    params.put("endTime", endTime);
                    // validateSchedule has already rejected a null slotType, so name() here only
                    // runs after a day option was chosen.
                    params.put("slotType", slotType.name());
                    params.put("full_day", fullDayCheckBox.isChecked() + "");

                    CrashLogger.logVerbose(TAG, "addOrUpdateSlot params: " + params.toString());
                    return params;
                }

                @Override
                public String getUrl() {

                    String url;
                    // Uses isEmpty rather than a null check, so an empty id from a fetched slot
                    // with no "id" key still goes to the add URL.
                    if (!TextUtils.isEmpty(slotId)) {
                        url = ApiUrls.slotSaveUrl.replace("@slotID", slotId);
                    } else {
                        url = ApiUrls.slotAddUrl.replace("@propertyID", propertyId);
                    }
                    CrashLogger.logVerbose(TAG, "addOrUpdateSlot url = [" + url + "]");
                    return url;
                }

                @Override
                public void onStringResponse(String string) {
                    try {
                        JSONObject obj = new JSONObject(string);
                        CrashLogger.logVerbose(TAG, "addOrUpdateSlot onResponseString() called with: response = [" + string + "]");

                        // Only status 200 in the body counts as saved; the success text says
                        // "updated" when slotId is non-null and "added" otherwise.
                        if (obj.optInt("status") == HttpURLConnection.HTTP_OK) {
                            AppUtilities2.getInstance().showSuccessMessage((slotId != null ? "Slot updated successfully" : "Slot added successfully"), getActivity(), 112);
                            EventBus.post(EventType.ADDED_SCHEDULER_TIME_SLOT);
                            finishFlow();
                        } else {
                            AppUtilities2.getInstance().showMessage(getString(R.string.generic_error_msg), getActivity(), 112);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtilities2.getInstance().showMessage(getString(R.string.generic_error_msg), getActivity(), 112);
                    }
                    if (progressDialog != null) progressDialog.dismiss();
                }

                @Override
                public void onError(VolleyError error) {
                    CrashLogger.logException(error);
                    if (!isAdded()) return;
                    AppUtilities2.getInstance().showMessage(getString(R.string.generic_error_msg), requireContext(), 112);
                    if (progressDialog != null) progressDialog.dismiss();
                }

            }.postFormForString((slotId != null ? Request.Method.POST : Request.Method.PUT));


            // The create or update event name follows the same slotId null test as the success
            // message.
            Map<String, String> evenMap = new HashMap<>();
            evenMap.put("user_id", AppPreferences.getUserId());
            String eventMsg = this.slotId == null ? "OWNER_SLOT_CREATE" : "OWNER_SLOT_UPDATE";
            AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_SCHEDULER, eventMsg, evenMap);


        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Refreshing re-runs the save path, including the network check, analytics and validation; it
     * does nothing before the view exists.
     */
    @Override
    public void refresh() {
        if (saveButton != null) saveButton.performClick();
    }

    /**
     * A result code of 1 reloads the slots into the form and posts ADDED_SCHEDULER_TIME_SLOT on
     * the EventBus. Any other result changes nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any activity started from here that returns 1
        // triggers the reload.
        if (resultCode == 1) {
            loadSlotData();
            EventBus.post(EventType.ADDED_SCHEDULER_TIME_SLOT);
        }
    }
}
