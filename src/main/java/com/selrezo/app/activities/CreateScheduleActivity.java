/*
 * Lets an owner create a new availability slot for a property, or edit an existing slot passed in
 * the launch extras, and then posts it to the server. onCreate reads the extras and wires a
 * slot-type spinner, two time pickers and a full-day checkbox. Each control writes into shared
 * fields (slotType, fromTime, toTime) that the submit handler later reads. Submit runs
 * validateForm first, and only if it passes is a form POST sent: to the add URL with the property
 * ID when no slot was given, or to the save URL with the slot ID otherwise. A reply whose status
 * is 200 sets RESULT_FIRST_USER and closes the screen. Any other reply, an unparsable body or a
 * network error shows a toast and leaves the form open.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.ScheduleSlotOwner;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateScheduleActivity extends ToolbarActivity {
    private static final String LOG_TAG = CreateScheduleActivity.class.getSimpleName();
    Spinner slotTypeSpinner;
    ScheduleSlotOwner slot;
    /**
     * Order must match SlotType: spinner positions 0, 1 and 2 map to EVERYDAY, WEEKDAY and WEEKEND
     * in the listener below, and an existing slot's type is selected by its ordinal.
     */
    static final String[] SLOT_TYPE_LABELS = {"Everyday (Monday - Sunday)", "Weekdays (Monday - Friday)", "Weekends (Saturday & Sunday)"};
    SlotType slotType;
    EditText fromTimeInput, toTimeInput;
    /**
     * The pickers store these as "hour:minute" in 24-hour form without zero padding, e.g. "9:5"
     * for 09:05. These raw values, not the formatted text shown in the inputs, are what get
     * compared and sent.
     */
    String fromTime, toTime;
    CheckBox fullDayCheckBox;
    Button submitButton;
    /**
     * Replaced by the launch extras whenever a bundle is present, so they become null if those
     * keys are missing.
     */
    String fullDayStartTime = "", fullDayEndTime = "";
    ImageView backButton, headerImage;
    /**
     * Used only to build the add URL; an empty value in the extras closes the screen, while a
     * launch with no extras at all keeps it empty and continues.
     */
    String propertyId = "";

    @Override
    protected String getScreenName() {
        return LOG_TAG;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_create_schedule;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slot is only present when editing; it stays null when creating, and that null check
        // chooses the URL, the toast text and the analytics event later on.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            slot = (ScheduleSlotOwner) b.getSerializable("slot");
            propertyId = b.getString("propertyID");
            fullDayStartTime = b.getString("start_time_for_full_day");
            fullDayEndTime = b.getString("end_time_for_full_day");

            if (TextUtils.isEmpty(propertyId)) {
                CrashLogger.logDebug(LOG_TAG, "empty property");
                // finish() only schedules the close, so onCreate returns straight after it.
                finish();
                return;
            }
        }


        headerImage = findViewById(R.id.header_background_image);

        Glide.with(this).load(ApiUrls.handshakeImageUrl).into(headerImage);


        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        slotTypeSpinner = findViewById(R.id.slot_type);
        ArrayAdapter<String> adapter
                = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                SLOT_TYPE_LABELS) {
            // Centres the text of the closed spinner only; drop-down rows use the resource set
            // below.
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                return v;
            }
        };

        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        slotTypeSpinner.setAdapter(adapter);
        if (slot != null) {
            // Maps the slot's own type onto the local enum by constant name, so both enums need
            // matching names; Enum.valueOf throws IllegalArgumentException otherwise.
            slotTypeSpinner.setSelection(SlotType.valueOf(slot.getSlotType().name()).ordinal());
        }

        // Default before any selection event; the listener below overwrites it whenever the
        // spinner reports a selection.
        slotType = SlotType.EVERYDAY;
        slotTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position is the index into SLOT_TYPE_LABELS; any other index leaves slotType
                // unchanged.
                switch (position) {
                    case 0:
                        slotType = SlotType.EVERYDAY;
                        break;
                    case 1:
                        slotType = SlotType.WEEKDAY;
                        break;
                    case 2:
                        slotType = SlotType.WEEKEND;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        fromTimeInput = findViewById(R.id.from_time_input);
        if (slot != null) {
            fromTimeInput.setText(AppUtilities2.formatTime(slot.getFromTime()));
            fromTime = slot.getFromTime();
        }
        fromTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current time of day, not at the value already in the
                // field; the false argument below selects the 12-hour dial.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(CreateScheduleActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minuteOfHour) {
                                // Stored unpadded, e.g. hour 14 and minute 5 give "14:5";
                                // validateForm splits on ':' and parses integers, so padding is
                                // not needed for the comparison.
                                fromTime = hourOfDay + ":" + minuteOfHour;
                                String time = AppUtilities2.formatTime(hourOfDay + ":" + minuteOfHour);
                                // fromTime has already changed above, but the visible input is
                                // only updated when formatting yields a non-empty string.
                                if (!TextUtils.isEmpty(time)) {
                                    fromTimeInput.setText(time);
                                }
                            }
                        }, hour, minute, false);
                timePickerDialog.show();
            }
        });


        toTimeInput = findViewById(R.id.to_time_input);
        if (slot != null) {
            toTimeInput.setText(AppUtilities2.formatTime(slot.getToTime()));
            toTime = slot.getToTime();
        }
        toTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(CreateScheduleActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minuteOfHour) {
                                // Mirrors the from-time handler, e.g. hour 17 and minute 30 are
                                // stored as "17:30".
                                toTime = hourOfDay + ":" + minuteOfHour;

                                String time = AppUtilities2.formatTime(hourOfDay + ":" + minuteOfHour);
                                if (!TextUtils.isEmpty(time)) {
                                    toTimeInput.setText(time);
                                }
                            }
                        }, hour, minute, false);
                timePickerDialog.show();
            }
        });


        fullDayCheckBox = findViewById(R.id.full_day_checkbox);
        if (slot != null) {
            // Set before the listener is attached, so restoring a full-day slot does not run the
            // listener's enable or fill logic.
            fullDayCheckBox.setChecked(slot.isAllDayAvailable());
        }

        fullDayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking fills both inputs with the full-day times and locks them. Unticking only
                // unlocks them and keeps the times last set.
                if (b) {
                    fromTimeInput.setEnabled(false);
                    toTimeInput.setEnabled(false);

                    fromTimeInput.setText(AppUtilities2.formatTime(fullDayStartTime));
                    toTimeInput.setText(AppUtilities2.formatTime(fullDayEndTime));
                    fromTime = fullDayStartTime;
                    toTime = fullDayEndTime;
                } else {
                    fromTimeInput.setEnabled(true);
                    toTimeInput.setEnabled(true);
                }
            }
        });


        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid form shows field errors or a toast inside validateForm and sends
                // nothing.
                if (validateForm()) {
                    final ProgressDialog pd = new ProgressDialog(CreateScheduleActivity.this);
                    // The dialog cannot be cancelled by the user, so submit stays blocked until
                    // the request ends.
                    pd.setCancelable(false);
                    pd.setMessage(getString(R.string.please_wait));
                    pd.show();
                    // The anonymous handler supplies the URL, the form fields and the callbacks;
                    // the argument to postFormForString is 2 for a new slot and 1 for an update.
                    new ApiRequestHandler() {
                        @Override
                        public void onJsonResponse(JSONObject jsonObject) {

                        }

                        @Override
                        public void onStringResponse(String response) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // Success is judged by the status field in the JSON body; optInt
                                // returns 0 for a missing field, which counts as failure.
                                if (jsonResponse.optInt("status") == 200) {
                                    AppUtilities2.getInstance().showToast(slot != null ? "Slot updated successfully" : "Slot added successfully", CreateScheduleActivity.this, 112);
                                    // RESULT_FIRST_USER is what the calling screen receives when a
                                    // slot was saved.
                                    setResult(RESULT_FIRST_USER);
                                    finish();
                                } else {
                                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.err_something_went_wrong), CreateScheduleActivity.this, 112);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.err_something_went_wrong), CreateScheduleActivity.this, 112);
                            }

                            // The dialog is dismissed after every parse outcome, including the
                            // success path that has already called finish.
                            if (pd != null) {
                                pd.dismiss();
                            }

                        }

                        @Override
                        public void onError(VolleyError err) {
                            err.printStackTrace();
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.err_something_went_wrong), CreateScheduleActivity.this, 112);
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }

                        @Override
                        public String getUrl() {
                            // Placeholders in the URL templates are filled by plain text
                            // replacement with the property or slot ID.
                            return slot == null ? ApiUrls.slotAddUrl.replace("@propertyID", propertyId) : ApiUrls.slotSaveUrl.replace("@slotID", slot.getSlotID());
                        }

                        @Override
                        public Map<String, String> buildParams() {
                            Map<String, String> params = new HashMap<>();
                            // With full day ticked, both times go as empty strings and full_day as
                            // "true". Otherwise the picker values go as e.g. "9:0" and "17:30",
                            // with full_day "false".
                            params.put("startTime", fullDayCheckBox.isChecked() ? "" : fromTime);
                            params.put("endTime", fullDayCheckBox.isChecked() ? "" : toTime);
                            params.put("slotType", slotType.name());
                            params.put("full_day", fullDayCheckBox.isChecked() + "");

                            CrashLogger.logVerbose(LOG_TAG, "params: " + params.toString());

                            return params;
                        }
                    }.postFormForString(slot == null ? 2 : 1);

                    // The analytics event is sent as soon as the request is queued, before its
                    // outcome is known, and is tagged create or update by whether a slot was
                    // passed in.
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", AppPreferences.getUserId());
                    AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_SCHEDULER, slot == null ? "OWNER_SLOT_CREATE" : "OWNER_SLOT_UPDATE", map);
                }
            }
        });

    }

    /**
     * Constant order must match SLOT_TYPE_LABELS and the switch above; name() is what is sent as
     * slotType.
     */
    enum SlotType {
        EVERYDAY,
        WEEKDAY,
        WEEKEND
    }


    /**
     * Returns true without further checks when full day is ticked. Otherwise both inputs must be
     * non-empty, and the end must be strictly later than the start, compared in minutes since
     * midnight.
     */
    private boolean validateForm() {
        // Removes errors from a previous attempt so that only current problems show.
        clearErrors();

        boolean valid = true;


        // Collects the empty inputs in form order so focus can move to the first one.
        List<View> errorViews = new ArrayList<>();

        if (!fullDayCheckBox.isChecked()) {
            if (TextUtils.isEmpty(fromTimeInput.getText().toString().trim())) {
                errorViews.add(fromTimeInput);
                fromTimeInput.setError(getString(R.string.empty_err));
                valid = false;
            }


            if (TextUtils.isEmpty(toTimeInput.getText().toString().trim())) {
                errorViews.add(toTimeInput);
                toTimeInput.setError(getString(R.string.empty_err));
                valid = false;
            }


            if (!TextUtils.isEmpty(fromTimeInput.getText().toString().trim()) &&
                    !TextUtils.isEmpty(fromTimeInput.getText().toString().trim())) {
                if (!TextUtils.isEmpty(fromTime) && !TextUtils.isEmpty(toTime)) {
                    String[] fts = fromTime.split(":");
                    // For example, "9:30" gives 9*60+30 = 570 minutes.
                    int ft = Integer.parseInt(fts[0]) * 60 + Integer.parseInt(fts[1]);

                    String[] tts = toTime.split(":");
                    int tt = Integer.parseInt(tts[0]) * 60 + Integer.parseInt(tts[1]);

                    // Equal times are rejected too, e.g. 9:30 to 9:30 gives 570 <= 570. A slot
                    // across midnight, such as 22:0 to 1:0, fails because 60 <= 1320.
                    if (tt <= ft) {
                        AppUtilities2.getInstance().showToastAtOffset("Invalid Time slot", this, 112);
                        CrashLogger.logDebug(LOG_TAG, "invalid time slot. fromTime: " + fromTime
                                + " toTime: " + toTime);
                        valid = false;
                    }
                }
            }

            // Focus only moves when an input was empty; a bad range on its own shows just the
            // toast.
            if (!valid && errorViews.size() > 0) {
                errorViews.get(0).requestFocus();
            }
        }

        return valid;
    }

    /**
     * Called before each validation; setError(null) removes both the error icon and the message.
     */
    void clearErrors() {
        fromTimeInput.setError(null);
        toTimeInput.setError(null);

    }


}
