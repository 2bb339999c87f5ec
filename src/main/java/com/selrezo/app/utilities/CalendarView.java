/*
 * Builds a header row (previous arrow, month title, next arrow) above a grid of week rows, and
 * redraws the grid through updateCalendar when the month is paged or new bookable days or a
 * selection arrive. shownMonth decides which month is drawn, while events and selected are kept so
 * the arrows can redraw with the same data. A tap on a day cell only reports the date to the
 * listener and does not change the selection here, so the listener must call updateCalendar for a
 * new day to be highlighted.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * A month calendar for picking a visit date: the days that can be booked are shown bold, the
 * selected day is highlighted, and a tap on a day is handed to the DateSelectListener (which
 * decides whether the day can be taken). The arrows page between months.
 */
public class CalendarView extends LinearLayout {

    /**
     * Called with the date of any tapped cell, including greyed days of the neighbouring months.
     */
    public interface DateSelectListener {
        void onDateSelected(Date date);
    }

    /**
     * Six rows of seven days cover any month: a 31-day month whose first day is a Saturday reaches
     * into the sixth row.
     */
    private static final int DAYS_IN_GRID = 42;

    /**
     * Only its year and month matter for drawing; its day is today at construction or the last
     * newly selected date.
     */
    private final Calendar shownMonth = Calendar.getInstance();
    private final TextView monthTitle;
    private final LinearLayout grid;
    private HashSet<Date> events = new HashSet<>();
    private Date selected;
    private DateSelectListener eventHandler;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = headerButton(context, "<");
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = headerButton(context, ">");
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows redraw with the stored selection, which equals this.selected, so
                // updateCalendar keeps the paged month instead of jumping back to the selection.
                shownMonth.add(Calendar.MONTH, -1);
                updateCalendar(events, selected);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, 1);
                updateCalendar(events, selected);
            }
        });

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // First draw shows the current month with no bookable days and no selection.
        updateCalendar(events, null);
    }

    private static TextView headerButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        return button;
    }

    public void setEventHandler(DateSelectListener eventHandler) {
        this.eventHandler = eventHandler;
    }

    /** Draws the month of a newly selected day (or the month already shown) with these bookable days. */
    public void updateCalendar(HashSet<Date> events, Date selected) {
        // A null set becomes an empty one so that isEvent can always iterate it.
        this.events = events == null ? new HashSet<Date>() : events;
        // Jumps to the selected day's month only when the selection is new and lies outside the
        // month shown; a selection already on screen leaves the user's paging alone.
        if (selected != null && !selected.equals(this.selected) && !sameMonth(selected, shownMonth.getTime())) {
            shownMonth.setTime(selected);
        }
        this.selected = selected;
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));

        // Works on a clone so shownMonth is not moved.
        Calendar day = (Calendar) shownMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the Sunday on or before the first of the month, since Calendar.SUNDAY is
        // 1. If the first is a Wednesday (DAY_OF_WEEK 4), it goes back 3 days, so the grid always
        // starts on a Sunday.
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));

        grid.removeAllViews();
        LinearLayout week = null;
        for (int i = 0; i < DAYS_IN_GRID; i++) {
            // A new week row starts at every seventh cell, so week is set before the first cell at
            // i = 0.
            if (i % 7 == 0) {
                week = new LinearLayout(getContext());
                grid.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            week.addView(dayCell(day.getTime()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private TextView dayCell(final Date date) {
        TextView cell = new TextView(getContext());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        cell.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 20, 0, 20);
        // Days outside the shown month are light grey, bookable days are bold and other days gray;
        // the selected highlight is applied even to a greyed day.
        if (!sameMonth(date, shownMonth.getTime())) {
            cell.setTextColor(Color.LTGRAY);
        } else if (isEvent(date)) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            cell.setTextColor(Color.GRAY);
        }
        if (selected != null && sameDay(date, selected)) {
            cell.setBackgroundColor(Color.parseColor("#FFE0E6"));
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every cell is clickable, whether bookable or not, and the tap is dropped when no
                // listener is set.
                if (eventHandler != null) {
                    eventHandler.onDateSelected(date);
                }
            }
        });
        return cell;
    }

    /**
     * A linear scan by calendar day rather than HashSet.contains, so bookable dates match whatever
     * their time of day.
     */
    private boolean isEvent(Date date) {
        for (Date event : events) {
            if (sameDay(event, date)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameMonth(Date a, Date b) {
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.MONTH) == second.get(Calendar.MONTH);
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        // Compares year, month and day in the default time zone, ignoring the time of day.
        return sameMonth(a, b) && first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH);
    }
}
