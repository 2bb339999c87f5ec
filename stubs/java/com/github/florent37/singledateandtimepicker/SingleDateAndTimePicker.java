/* Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker), which no registry serves:
   only the members this app calls. */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks a date and time with three wheels: the day (today and the next 364 days), the hour and the minute.
 * Listeners hear each change with the shown text and the picked date.
 */
public class SingleDateAndTimePicker extends LinearLayout {
    private static final int DAYS = 365;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final Calendar start = Calendar.getInstance();

    /** Told the text shown and the date picked after each change. */
    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        day = wheel(0, DAYS - 1);
        String[] labels = new String[DAYS];
        SimpleDateFormat format = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        Calendar c = (Calendar) start.clone();
        for (int i = 0; i < DAYS; i++) {
            labels[i] = i == 0 ? "Today" : format.format(c.getTime());
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        day.setDisplayedValues(labels);
        hour = wheel(0, 23);
        minute = wheel(0, 59);
        setDefaultDate(new Date());
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker p = new NumberPicker(getContext());
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setOnValueChangedListener((picker, oldVal, newVal) -> notifyListeners());
        addView(p);
        return p;
    }

    /** Shows the date (days before today show today). */
    public void setDefaultDate(@Nullable Date date) {
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        long days = (c.getTimeInMillis() - start.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        day.setValue((int) Math.max(0, Math.min(DAYS - 1, days)));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
    }

    /** The picked date and time. */
    @NonNull
    public Date getDate() {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DAY_OF_YEAR, day.getValue());
        c.set(Calendar.HOUR_OF_DAY, hour.getValue());
        c.set(Calendar.MINUTE, minute.getValue());
        return c.getTime();
    }

    public void addOnDateChangedListener(@NonNull OnDateChangedListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        Date date = getDate();
        String displayed = day.getDisplayedValues()[day.getValue()] + String.format(Locale.getDefault(), " %02d:%02d",
                hour.getValue(), minute.getValue());
        for (OnDateChangedListener l : new ArrayList<>(listeners)) {
            l.onDateChanged(displayed, date);
        }
    }
}
