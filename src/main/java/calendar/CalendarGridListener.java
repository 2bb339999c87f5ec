package calendar;

import android.view.View;

import java.util.Date;

/**
 * Events of a CalendarGridFragment: the grid was built, a day was tapped or long-pressed, the
 * month shown changed (month is 1 for January).
 */
public interface CalendarGridListener {
    void onCalendarCreated();

    void onSelectDate(Date date, View view);

    void onChangeMonth(int month, int year);

    void onLongClickDate(Date date, View view);
}
