/*
 * Lets the user pick a moving date for the packers-and-movers flow, using a month grid that runs
 * from today to two months ahead, with weekdays from the 6th to the 24th of this and next month
 * shaded as allowed. onViewCreated binds the header views, wires the back button and date
 * listener, and builds the grid. onStart then restores a "movementDate" the host activity already
 * holds, for flow types 2 and 3. Every path that changes the choice writes the selectedDate field
 * before restyling the header, because applyDayStyle reads it. putMovementDate writes the choice
 * back in the same yyyy-MM-dd form the restore step parses.
 */
package com.selrezo.app.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import calendar.CalendarGridFragment;
import calendar.CalendarGridListener;

import com.selrezo.app.R;
import com.selrezo.app.activities.NewPackersMoversActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MovingDateFragment extends Fragment {

    public static final String TAG = "b3";
    /**
     * Captured when the fragment is constructed and treated as today; it seeds the first
     * selection, the minimum date and the month the grid shows.
     */
    private Calendar calendar = Calendar.getInstance();
    private NewPackersMoversActivity packersActivity;
    private CalendarGridFragment calendarFragment;
    private boolean costRequested;
    /**
     * The current choice, read by applyDayStyle, by the grid recolouring and by putMovementDate;
     * it starts as today.
     */
    private Date selectedDate;
    /**
     * Shades every allowed day, while accentColor marks the chosen day; both drawables are reused
     * for each marked date.
     */
    private ColorDrawable lightColor;
    private ColorDrawable accentColor;
    /**
     * Built without a Locale, so month names follow the device's default locale.
     */
    private SimpleDateFormat dateFormat;

    private ImageView backButton;
    private LinearLayout headerLayout;
    private LinearLayout dateCellLayout;
    private CalendarView calendarView;
    private TextView selectedDateText;
    private ImageView checkIcon;
    private TextView weekdayText;

    public MovingDateFragment() {
        dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        lightColor = new ColorDrawable(Color.parseColor("#FFEFD9"));
        accentColor = new ColorDrawable(Color.parseColor("#008387"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moving_date, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        restoreSelectedDate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any other host pops the back stack and removes this fragment, and setup then continues
        // with packersActivity null, so showMoveCostButton does nothing.
        if (getActivity() instanceof NewPackersMoversActivity) {
            packersActivity = (NewPackersMoversActivity) getActivity();
        } else {
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction().remove(this).commit();
        }
        showMoveCostButton();

        // bindViews and setupCalendarFragment both read the shared calendar and neither moves it,
        // so a view made again (back from the next step) opens on the same day.
        bindViews(view);
        setListeners();
        setupCalendarFragment();
    }

    private void restoreSelectedDate() {
        // Runs from onStart, after onViewCreated has set calendarView and calendarFragment. Flow
        // type 2 reads the date from relocationData and flow type 3 from the request parameters;
        // any other type keeps today's selection.
        if (packersActivity != null && packersActivity.flowType == 2 && packersActivity.relocationData != null && packersActivity.relocationData.size() > 0) {
            String dateString = packersActivity.relocationData.get("movementDate");
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // A missing or unparseable value throws here and is only logged, leaving the
                // current selection unchanged.
                Date date = dateFormat.parse(dateString);


                calendarView.setDate(date.getTime());
                // The previous choice loses its accent colours and gets the light shading back
                // only if it is an allowed day, so it matches the marks made by markAllowedDays.
                calendarFragment.clearBackgroundForDate(selectedDate);
                calendarFragment.clearTextColorForDate(selectedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                if (isAllowedDate(calendar)) {
                    calendarFragment.setBackgroundForDate(lightColor, selectedDate);
                    calendarFragment.setTextColorForDate(R.color.black, selectedDate);
                }
                calendarFragment.setBackgroundForDate(accentColor, date);
                calendarFragment.setTextColorForDate(R.color.white, date);
                calendarFragment.refreshView();
                // selectedDate is updated before applyDayStyle, which formats that field rather
                // than its argument.
                selectedDate = date;
                calendar.setTime(date);
                applyDayStyle(calendar);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        } else if (packersActivity != null && packersActivity.flowType == 3 && packersActivity.getRequestParamsMap() != null && packersActivity.getRequestParamsMap().size() > 0) {
            // Same steps as the flow type 2 branch, with the date taken from the request parameter
            // map.
            String dateString = packersActivity.getRequestParamsMap().get("movementDate");
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = dateFormat.parse(dateString);

                calendarView.setDate(date.getTime());
                calendarFragment.clearBackgroundForDate(selectedDate);
                calendarFragment.clearTextColorForDate(selectedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                if (isAllowedDate(calendar)) {
                    calendarFragment.setBackgroundForDate(lightColor, selectedDate);
                    calendarFragment.setTextColorForDate(R.color.black, selectedDate);
                }
                calendarFragment.setBackgroundForDate(accentColor, date);
                calendarFragment.setTextColorForDate(R.color.white, date);
                calendarFragment.refreshView();
                selectedDate = date;
                calendar.setTime(date);
                applyDayStyle(calendar);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    private void setupCalendarFragment() {
        calendarFragment = new CalendarGridFragment();
        Bundle bundle = new Bundle();
        // Calendar.MONTH is zero-based, so the grid receives a value from 1 to 12.
        bundle.putInt("month", calendar.get(Calendar.MONTH)+1);
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putBoolean("enableSwipe", true);
        bundle.putBoolean("sixWeeksInCalendar", false);
        bundle.putInt("themeResource", R.style.NobCalendarCustomStyle);
        // Today is both the earliest selectable day and the initial choice, matching what
        // bindViews set.
        selectedDate = calendar.getTime();
        calendarFragment.setMinDate(selectedDate);
        calendarFragment.setSelectedDate(selectedDate);
        // With today as the minimum, the maximum lands on the same day two months later, e.g. the
        // 10th to the 10th two months on. A copy is moved, so the shared calendar field stays.
        Calendar maxDate = (Calendar) calendar.clone();
        maxDate.add(Calendar.MONTH, 2); // Show only 3 months' calendar
        calendarFragment.setMaxDate(maxDate.getTime());
        calendarFragment.setArguments(bundle);
        // Needs calendarFragment assigned above. It shades allowed days in this and next month,
        // and the selected day is then painted over with the accent colours.
        markAllowedDays();
        calendarFragment.setBackgroundForDate(accentColor, selectedDate);
        calendarFragment.setTextColorForDate(R.color.white, selectedDate);

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction
                .replace(R.id.calendar_container, calendarFragment);
        fragmentTransaction.commit();
        // Attached after the transaction is committed; only onSelectDate acts, and the other
        // callbacks are empty.
        CalendarGridListener dateListener = new CalendarGridListener() {
            @Override
            public void onCalendarCreated() {

            }

            @Override
            public void onSelectDate(Date date, View view) {
                // Recolours in the same order as restoreSelectedDate: clear the old day, reshade
                // it if allowed, accent the new one, refresh, then record the choice and restyle
                // the header.
                calendarFragment.clearBackgroundForDate(selectedDate);
                calendarFragment.clearTextColorForDate(selectedDate);

                Calendar cal = Calendar.getInstance();
                cal.setTime(selectedDate);
                if (isAllowedDate(cal)) {
                    calendarFragment.setBackgroundForDate(lightColor, selectedDate);
                    calendarFragment.setTextColorForDate(R.color.black, selectedDate);
                }

                calendarFragment.setBackgroundForDate(accentColor, date);
                calendarFragment.setTextColorForDate(R.color.white, date);
                calendarFragment.refreshView();
                selectedDate = date;
                cal.setTime(date);
                applyDayStyle(cal);
                // Logs a ChangeDate event under the packers-and-movers category for each selection
                // made in the grid.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"ChangeDate");
            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };
        calendarFragment.setListener(dateListener);
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.back_button);
        headerLayout = view.findViewById(R.id.headerLayout);
        dateCellLayout = view.findViewById(R.id.date_cell_layout);
        calendarView = view.findViewById(R.id.calendar_view);
        selectedDateText = view.findViewById(R.id.selected_date_text);
        checkIcon = view.findViewById(R.id.check_icon);
        weekdayText = view.findViewById(R.id.weekday_text);

        // Starts on today; setting selectedDate here lets applyDayStyle format it on the first
        // pass.
        calendarView.setDate(calendar.getTimeInMillis());
        selectedDate = calendar.getTime();
        applyDayStyle(calendar);

        for (int i = 0; i < calendarView.getChildCount(); i++) {
            calendarView.getChildAt(i);
        }
        calendarView.setShowWeekNumber(true);

    }

    private void applyDayStyle(Calendar calendar) {
        if (isAllowedDate(calendar)) {
            // For an allowed day the background turns light, the check shows and the date text
            // updates. Otherwise the text keeps its previous value and only the backgrounds and
            // check change.
            dateCellLayout.setBackgroundResource(R.drawable.bg_light_ash);
            checkIcon.setVisibility(View.VISIBLE);
            selectedDateText.setText(dateFormat.format(selectedDate));
            weekdayText.setBackgroundResource(R.drawable.bg_orange);
        } else {
            dateCellLayout.setBackgroundResource(R.drawable.bg_ash);
            checkIcon.setVisibility(View.INVISIBLE);
            weekdayText.setBackgroundResource(R.drawable.bg_light_ash);
        }
    }

    // Allowed dates are weekdays between the 6th and the 24th of the month
    private boolean isAllowedDate(Calendar calendar) {
        // For example, Wednesday the 10th passes. Saturday the 10th fails the weekday test, and
        // Monday the 5th or the 25th fails the range test.
        if (calendar.get(Calendar.DAY_OF_MONTH) >= 6 && calendar.get(Calendar.DAY_OF_MONTH) <= 24) {
            if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY &&
                    calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                return true;
            }
            return false;
        }
        return false;
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back to the activity to clear its selections; no state is reset in this
                // fragment.
                packersActivity.resetSelections();
            }
        });

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // CalendarView's month is zero-based like Calendar's, so it passes straight
                // through; the time of day stays at the current time.
                cal.set(year, month, dayOfMonth);
                selectedDate = cal.getTime();
                applyDayStyle(cal);
            }
        });
    }

    /*
     * Marks the allowed days of this and the next month in the calendar
     * */
    private void markAllowedDays() {
        Calendar cal = Calendar.getInstance();
        if (calendarFragment != null) {
            Map<Date, Drawable> markDate = new HashMap<Date, Drawable>();
            Map<Date, Integer> textColor = new HashMap<Date, Integer>();
            // Starts from today's month with today's time of day. The loop stops before the
            // month's last day, which cannot matter because only days 6 to 24 qualify.
            for (int days = 1; days < cal.getActualMaximum(Calendar.DAY_OF_MONTH); days++) {
                cal.set(Calendar.DAY_OF_MONTH, days);
                if (isAllowedDate(cal)) {
                    markDate.put(cal.getTime(), lightColor);
                    textColor.put(cal.getTime(), R.color.black);
                }
            }

            // Repeat the same logic for next month
            cal.add(Calendar.MONTH, 1);
            // The add above leaves cal inside the next month. The first loop ends on the
            // second-to-last day, and adding a month clamps, so the 30th of January becomes the
            // end of February.
            for (int days = 1; days < cal.getActualMaximum(Calendar.DAY_OF_MONTH); days++) {
                cal.set(Calendar.DAY_OF_MONTH, days);
                if (isAllowedDate(cal)) {
                    markDate.put(cal.getTime(), lightColor);
                    textColor.put(cal.getTime(), R.color.black);
                }
            }
            calendarFragment.setBackgroundsForDates(markDate);
            calendarFragment.setTextColorsForDates(textColor);
        }
    }

    /**
     * Always returns true; no state affects it.
     */
    public boolean isDateSelectionEnabled() {
        return true;
    }

    /**
     * Only true shows the cost button; false records the flag and leaves the button as it is.
     */
    public void setCostRequested(boolean costRequested) {
        this.costRequested = costRequested;
        if (costRequested) {
            showMoveCostButton();
        }
    }

    private void showMoveCostButton() {
        if (packersActivity != null) {
            // Reaches into the host's views: it shows the book button labelled for a cost request
            // and hides the quote card.
            packersActivity.bookButton.setVisibility(View.VISIBLE);
            packersActivity.bookButton.setText("Get Moving Cost");
            packersActivity.quoteCardLayout.setVisibility(View.GONE);
        }
    }

    public boolean isCostRequested() {
        return costRequested;
    }

    public void putMovementDate(Map<String, String> paramsMap) {
        if (paramsMap != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Writes the same yyyy-MM-dd form that restoreSelectedDate parses, overwriting any
            // earlier movementDate; a null map is ignored.
            paramsMap.put("movementDate", dateFormat.format(selectedDate));
        }
    }
}
