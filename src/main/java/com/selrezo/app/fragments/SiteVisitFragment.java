/*
 * Lets the user pick a site-visit day (today, tomorrow, or a date from a picker dialog) and a time
 * slot, builds that moment in one shared Calendar, and posts it as a lead state change. The date
 * listener, both slot listeners and the picker callback all write into visitTime: the date paths
 * set the day, and setVisitHour sets the hour and zeroes minutes and seconds. onViewCreated binds
 * views before attaching listeners, since the listeners read the view fields. The nested dialog
 * fragment reports its result through its parent fragment, which must be this class.
 */
package com.selrezo.app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.activities.BuilderActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SiteVisitFragment extends Fragment implements View.OnClickListener {

    /**
     * Morning and afternoon slots live in two separate RadioGroups, so the listeners below keep at
     * most one slot checked across both groups.
     */
    private RadioGroup dateGroup;
    private RadioGroup amSlotGroup;
    private RadioGroup pmSlotGroup;

    private RadioButton todayButton;
    private RadioButton tomorrowButton;
    private RadioButton pickDateButton;

    private RadioButton slot8Button;
    private RadioButton slot10Button;
    private RadioButton slot12Button;
    private RadioButton slot14Button;
    private RadioButton slot16Button;
    private RadioButton slot18Button;

    private ImageView closeButton;
    private Button confirmButton;

    /**
     * Filled from the fragment arguments; a missing key gives an empty string, and with no
     * arguments bundle at all these stay null.
     */
    private String leadId;
    private String oldState;
    private String phone;
    private String buildingId;
    private String builderName;

    /**
     * Formats the picked date as the pick-date button's label: two-digit day and month, then a
     * two-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
    /**
     * The single mutable visit moment, starting at the fragment's creation time; its epoch millis
     * are sent as siteVisitTime, and validateSelection compares it against the current time.
     */
    private Calendar visitTime = Calendar.getInstance();

    /**
     * Clears the afternoon group with its listener detached, because clearCheck would otherwise
     * fire pmSlotListener, which would clear this group in turn and wipe the slot just chosen.
     */
    private RadioGroup.OnCheckedChangeListener amSlotListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (pmSlotGroup.getCheckedRadioButtonId() != -1) {
                pmSlotGroup.setOnCheckedChangeListener(null);
                pmSlotGroup.clearCheck();
                pmSlotGroup.setOnCheckedChangeListener(pmSlotListener);
            }

            setVisitHour();
        }
    };
    /**
     * Mirror of amSlotListener: clears the morning group silently, then reapplies the hour.
     */
    private RadioGroup.OnCheckedChangeListener pmSlotListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (amSlotGroup.getCheckedRadioButtonId() != -1) {
                amSlotGroup.setOnCheckedChangeListener(null);
                amSlotGroup.clearCheck();
                amSlotGroup.setOnCheckedChangeListener(amSlotListener);
            }

            setVisitHour();
        }
    };

    /**
     * Shows a non-cancelable progress dialog and posts the lead fields plus the visit time as a
     * form; every response and error path tries to dismiss that dialog.
     */
    private void scheduleVisit() {
        // show progress
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Scheduling your Visit...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new ApiRequestHandler() {

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("leadId", leadId);
                params.put("phone", phone);
                params.put("oldState", oldState);
                params.put("buildingId", buildingId);
                params.put("state", "SELF_SCHEDULE_VISIT");
                // Epoch milliseconds of the chosen day and slot hour.
                params.put("siteVisitTime", String.valueOf(visitTime.getTimeInMillis()));
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.builderLeadStateUrl;
            }

            @Override
            public void onError(VolleyError error) {
                // Any exception from the toast or dismiss, for example once the fragment is
                // detached and getString fails, is logged rather than thrown.
                super.onError(error);
                try {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_external), getContext(), 112);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onStringResponse(String resultString) {
                try {
                    // An empty response shows nothing, but the finally block still dismisses the
                    // dialog.
                    if (!TextUtils.isEmpty(resultString)) {
                        JSONObject object = new JSONObject(resultString);
                        // optInt returns 0 when statusCode is missing, so such a response falls to
                        // the error branch and shows the server message or the generic error text.
                        int statusCode = object.optInt("statusCode");
                        String message = object.optString("message", getString(R.string.error_external));

                        if (statusCode == 200) {
                            AppUtilities2.getInstance().showToast("Your visit is Scheduled", getActivity(), 112);
                            ((BuilderActivity) getActivity()).showFragment(4, null);
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(message, getActivity(), 112);
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                } finally {
                    // Dismisses only while the activity is alive, so a dialog is not dismissed on
                    // a finishing activity.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }
        }.postFormForString(1);
    }

    /**
     * Reads whichever slot is checked and sets that hour; with no slot checked the hour is left
     * unchanged, yet minutes and seconds are still zeroed. Example: slot14 checked turns any time
     * on the chosen day into 14:00:00.
     */
    private void setVisitHour() {
        if (slot8Button.isChecked()) {
            visitTime.set(Calendar.HOUR_OF_DAY, 8);
        } else {
            if (slot10Button.isChecked()) {
                visitTime.set(Calendar.HOUR_OF_DAY, 10);
            } else if (slot12Button.isChecked()) {
                visitTime.set(Calendar.HOUR_OF_DAY, 12);
            } else if (slot14Button.isChecked()) {
                visitTime.set(Calendar.HOUR_OF_DAY, 14);
            } else if (slot16Button.isChecked()) {
                visitTime.set(Calendar.HOUR_OF_DAY, 16);
            } else if (slot18Button.isChecked()) {
                visitTime.set(Calendar.HOUR_OF_DAY, 18);
            }
        }
        visitTime.set(Calendar.MINUTE, 0);
        visitTime.set(Calendar.SECOND, 0);
    }

    /**
     * Checks in order, showing the first failure: a day, then a slot from either group, then that
     * the moment is not in the past. Example: at 10:30 with today and the 8 slot, visitTime is
     * today 08:00, earlier than now, so it reports the slot unavailable.
     */
    private boolean validateSelection() {
        if (dateGroup.getCheckedRadioButtonId() == -1) {
            AppUtilities2.getInstance().showToastAtOffset("Please select visit date", getActivity(), 112);
            return false;
        }
        if (amSlotGroup.getCheckedRadioButtonId() == -1 && pmSlotGroup.getCheckedRadioButtonId() == -1) {
            AppUtilities2.getInstance().showToastAtOffset("Please select visit time", getActivity(), 112);
            return false;
        }
        if (visitTime.getTimeInMillis() < System.currentTimeMillis()) {
            AppUtilities2.getInstance().showToastAtOffset("Selected slot is unavailable", getActivity(), 112);
            return false;
        }
        return true;
    }

    /**
     * Runs after the listeners are attached; nothing reads these fields until a confirm tap
     * triggers scheduleVisit.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            leadId = bundle.getString("id", "");
            oldState = bundle.getString("state", "");
            phone = bundle.getString("phone", "");
            buildingId = bundle.getString("buildingId", "");
            builderName = bundle.getString("builderName", "");
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pickDateButton.setOnClickListener(this);
        // A cleared group or the pick-date id leaves the day untouched here; the picker's day is
        // written by onDateChosen.
        dateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking today or tomorrow copies the current moment, hour included, into
                // visitTime. The hour of any checked slot is then applied again.
                if (checkedId == todayButton.getId()) {
                    visitTime.setTime(Calendar.getInstance().getTime());
                } else if (checkedId == tomorrowButton.getId()) {
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                    visitTime.setTime(tomorrow.getTime());
                }
                setVisitHour();
            }
        });
        amSlotGroup.setOnCheckedChangeListener(amSlotListener);
        pmSlotGroup.setOnCheckedChangeListener(pmSlotListener);
        // When the day choice moves away from the picked date, the button drops the old date text
        // and shows its default label again.
        pickDateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    pickDateButton.setText("Pick a date");
                }
            }
        });
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.close_button);
        dateGroup = view.findViewById(R.id.date_group);
        amSlotGroup = view.findViewById(R.id.am_slot_group);
        pmSlotGroup = view.findViewById(R.id.pm_slot_group);
        todayButton = view.findViewById(R.id.today_button);
        tomorrowButton = view.findViewById(R.id.tomorrow_button);
        pickDateButton = view.findViewById(R.id.pick_date_button);
        slot14Button = view.findViewById(R.id.slot_14_button);
        slot16Button = view.findViewById(R.id.slot_16_button);
        slot18Button = view.findViewById(R.id.slot_18_button);
        slot8Button = view.findViewById(R.id.slot_8_button);
        slot10Button = view.findViewById(R.id.slot_10_button);
        slot12Button = view.findViewById(R.id.slot_12_button);
        confirmButton = view.findViewById(R.id.confirm_button);
    }

    /**
     * Checks the group before setting the day; the date listener then only reapplies the hour, so
     * the order is harmless. visitTime.set changes only year, month and day, keeping the slot
     * hour. The month arrives zero-based from DatePicker, as Calendar expects.
     */
    public void onDateChosen(int year, int month, int day) {
        pickDateButton.setChecked(true);
        dateGroup.check(pickDateButton.getId());
        visitTime.set(year, month, day);
        String formattedDate = dateFormat.format(visitTime.getTime());
        pickDateButton.setText(formattedDate);
    }

    /**
     * Does nothing; the date choice was already cleared when the picker opened, so after a cancel
     * validation asks for a date again.
     */
    public void onDatePickerCancelled() {

    }

    @Override
    public void onClick(View v) {
        // Opening the picker first unchecks the button and clears the day, which resets its label,
        // so a stale picked date cannot survive a cancelled dialog.
        switch (v.getId()) {
            case R.id.pick_date_button:
                pickDateButton.setChecked(false);
                dateGroup.clearCheck();
                new DatePickerFragment().show(getChildFragmentManager(), "date_picker");
                break;
            case R.id.close_button:
                ((BuilderActivity) getActivity()).showFragment(1, null);
                break;
            case R.id.confirm_button:
                // Tracks the tap before validating, so invalid attempts are counted too.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "ConfirmVisit-" + builderName);
                if (validateSelection()) {
                    scheduleVisit();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_site_visit, container, false);
    }

    /**
     * bindViews must run before bindListeners, which dereferences the bound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindListeners();

        readArguments();
    }

    /**
     * Shown through getChildFragmentManager, so getParentFragment returns the SiteVisitFragment
     * that both callbacks cast to.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            ((SiteVisitFragment) getParentFragment()).onDatePickerCancelled();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Sets the minimum date to one second before now so today stays selectable while
            // earlier days are disabled.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dialog.setTitle(null);
            return dialog;
        }

        /**
         * Passes the zero-based month on unchanged to onDateChosen.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            ((SiteVisitFragment) getParentFragment()).onDateChosen(year, month, dayOfMonth);
        }
    }
}
