/*
 * Builds a month calendar entirely in code. onCreateView reads month, year and the six-week flag
 * from the arguments, falling back to the selected date's month or else the current month. It then
 * makes a header with previous and next arrows above a seven-column grid, and refreshView fills
 * that grid with weekday labels and day cells. Per-day backgrounds and text colours sit in maps
 * keyed by a day string, so they can be set before or after the view exists; they show on the next
 * refreshView. The selected date only chooses the first month when it is set before onCreateView
 * runs. Taps, long presses, month changes and creation go to the listener when one is set.
 */
package calendar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar grid. Its arguments give the month first shown ("month", 1 for January, and
 * "year") and whether the grid always has six weeks ("sixWeeksInCalendar"). Days before the minimum
 * or after the maximum date cannot be picked; a day may carry its own background and text colour
 * (a colour resource). Colours are kept per day, whatever the time of day of the Date given.
 */
public class CalendarGridFragment extends Fragment {

    /**
     * yyyyMMdd drops the time of day, so every Date on the same day maps to one key. Because each
     * field has fixed width, comparing two keys as strings orders them by year, then month, then
     * day; refreshView relies on this for its min and max checks.
     */
    private final SimpleDateFormat dayKey = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final Map<String, Drawable> backgrounds = new HashMap<>();
    private final Map<String, Integer> textColors = new HashMap<>();
    private Date minDate;
    private Date maxDate;
    private Date selectedDate;
    private CalendarGridListener listener;
    private int month;
    private int year;
    /**
     * Only a default; onCreateView overwrites it from the arguments.
     */
    private boolean sixWeeks = true;
    private TextView monthTitle;
    /**
     * Null until onCreateView runs; refreshView returns early until then.
     */
    private GridLayout grid;

    /**
     * The new bound takes effect only at the next refreshView; this setter does not redraw.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setListener(CalendarGridListener listener) {
        this.listener = listener;
    }

    /**
     * Stored under the day key, so a later call for any time on the same day replaces the
     * drawable.
     */
    public void setBackgroundForDate(Drawable drawable, Date date) {
        backgrounds.put(dayKey.format(date), drawable);
    }

    public void clearBackgroundForDate(Date date) {
        backgrounds.remove(dayKey.format(date));
    }

    public void setBackgroundsForDates(Map<Date, Drawable> drawables) {
        for (Map.Entry<Date, Drawable> entry : drawables.entrySet()) {
            setBackgroundForDate(entry.getValue(), entry.getKey());
        }
    }

    /**
     * colorRes is a resource id and is resolved only when refreshView draws the cell. An id that
     * does not exist makes ContextCompat.getColor throw at that point, not here.
     */
    public void setTextColorForDate(int colorRes, Date date) {
        textColors.put(dayKey.format(date), colorRes);
    }

    public void clearTextColorForDate(Date date) {
        textColors.remove(dayKey.format(date));
    }

    public void setTextColorsForDates(Map<Date, Integer> colors) {
        for (Map.Entry<Date, Integer> entry : colors.entrySet()) {
            setTextColorForDate(entry.getValue(), entry.getKey());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This supplies the month only when the arguments carry no month or year. The selected
        // date wins over the current month.
        Calendar today = Calendar.getInstance();
        if (selectedDate != null) {
            today.setTime(selectedDate);
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Calendar.MONTH counts from 0 while this fragment counts from 1, hence the +1 here and
        // the -1 wherever a Calendar is set from month.
        month = args.getInt("month", today.get(Calendar.MONTH) + 1);
        year = args.getInt("year", today.get(Calendar.YEAR));
        sixWeeks = args.getBoolean("sixWeeksInCalendar", true);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = new TextView(getContext());
        previous.setText("<");
        previous.setPadding(24, 12, 24, 12);
        monthTitle = new TextView(getContext());
        monthTitle.setGravity(Gravity.CENTER);
        TextView next = new TextView(getContext());
        next.setText(">");
        next.setPadding(24, 12, 24, 12);
        header.addView(previous);
        // A width of 0 with weight 1 lets the title take all the space between the two arrows.
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        root.addView(header);
        grid = new GridLayout(getContext());
        // Cells added in order wrap after seven, so each row is one week.
        grid.setColumnCount(7);
        root.addView(grid);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(1);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fill happens here, and only then is the listener told the calendar exists. A
        // listener that sets colours and calls refreshView therefore has a grid to redraw.
        refreshView();
        if (listener != null) {
            listener.onCalendarCreated();
        }
    }

    /**
     * Calendar normalises the month overflow. From month 12, a step of 1 gives month 1 of the next
     * year, and from month 1 a step of -1 gives month 12 of the previous year. Day 1 is set first
     * so the step can never roll past a short month's end.
     */
    private void changeMonth(int step) {
        Calendar shown = Calendar.getInstance();
        shown.set(year, month - 1, 1);
        shown.add(Calendar.MONTH, step);
        month = shown.get(Calendar.MONTH) + 1;
        year = shown.get(Calendar.YEAR);
        refreshView();
        if (listener != null) {
            listener.onChangeMonth(month, year);
        }
    }

    /**
     * Lays the shown month out again with the current colours, weeks starting on Sunday.
     */
    public void refreshView() {
        if (grid == null) {
            return;
        }
        grid.removeAllViews();
        Calendar day = Calendar.getInstance();
        // Sets the first of the shown month. The time of day stays at the current time, which the
        // day keys ignore.
        day.set(year, month - 1, 1);
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime()));
        String[] weekdays = {"S", "M", "T", "W", "T", "F", "S"};
        for (String weekday : weekdays) {
            grid.addView(cell(weekday));
        }
        // This is how many days of the previous month open the first row. If the first of the
        // month falls on a Wednesday, DAY_OF_WEEK is 4, so 4 - 1 = 3 leading cells.
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With 3 leading days and a 31-day month, ceil(34 / 7) = 5 rows, so 35 cells. With
        // sixWeeks there are always 42 cells, enough for the largest case of 6 leading + 31 = 37.
        int cells = sixWeeks ? 42 : (int) Math.ceil((leading + days) / 7.0) * 7;
        // Steps back to the Sunday that opens the first row, so the loop only ever adds one day
        // per cell.
        day.add(Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < cells; i++) {
            final Date date = day.getTime();
            TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Days of the neighbouring months fill the row ends but are never enabled.
            boolean inMonth = day.get(Calendar.MONTH) == month - 1;
            String key = dayKey.format(date);
            // Comparing keys rather than Dates means a min or max date with any time of day still
            // includes that whole day.
            boolean enabled = inMonth && (minDate == null || key.compareTo(dayKey.format(minDate)) >= 0)
                    && (maxDate == null || key.compareTo(dayKey.format(maxDate)) <= 0);
            cell.setEnabled(enabled);
            // Disabled cells are dimmed to 30% opacity, yet they still receive any custom
            // background and text colour below.
            cell.setAlpha(enabled ? 1f : 0.3f);
            if (backgrounds.containsKey(key)) {
                cell.setBackground(backgrounds.get(key));
            }
            if (textColors.containsKey(key)) {
                cell.setTextColor(ContextCompat.getColor(getContext(), textColors.get(key)));
            }
            // The tag keeps each cell's Date, so code holding only the view can read its day back.
            cell.setTag(date);
            if (enabled) {
                // Only enabled cells get listeners, so taps on disabled or neighbouring-month days
                // do nothing. date is a fresh final per iteration, so each listener reports its
                // own day.
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSelectDate(date, view);
                        }
                    }
                });
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onLongClickDate(date, view);
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
            grid.addView(cell);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        // setMinWidth takes pixels, so cell width varies with screen density.
        cell.setMinWidth(96);
        cell.setPadding(8, 12, 8, 12);
        return cell;
    }
}
