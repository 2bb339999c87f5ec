/*
 * Shows a date-picker dialog that opens on today's date, blocks earlier days, optionally caps the
 * latest day at maxDate, and reports a pick or a cancel to a DatePickerCallback before hiding the
 * keyboard. The callback comes from the constructor. When the system recreates the fragment
 * through the no-argument constructor, onCreate finds it in the parent fragment or else the host
 * activity, and maxDate is restored from saved state.
 */
package com.selrezo.app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selrezo.app.utilities.AppUtilities2;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {
  private DatePickerCallback listener;
  /**
   * Latest selectable time in epoch milliseconds; 0 means no upper limit.
   */
  private long maxDate = 0;
  private static final String KEY_MAX_DATE = "maxDate";

  public DatePickerFragment() {
  }

  public DatePickerFragment(DatePickerCallback listener) {
    this.listener = listener;
  }

  public DatePickerFragment(DatePickerCallback listener, long maxDate) {
    this.listener = listener;
    this.maxDate = maxDate;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      maxDate = savedInstanceState.getLong(KEY_MAX_DATE, 0);
    }
    // The parent fragment is tried before the activity. If neither implements the callback, the
    // listener stays null and a pick or cancel only hides the keyboard.
    if (listener == null) {
      if (getParentFragment() instanceof DatePickerCallback) {
        listener = (DatePickerCallback) getParentFragment();
      } else if (getActivity() instanceof DatePickerCallback) {
        listener = (DatePickerCallback) getActivity();
      }
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong(KEY_MAX_DATE, maxDate);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      listener.onCancelled();
    }
    AppUtilities2.getInstance().hideKeyboard(getActivity());
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

    // The earliest allowed time is one second before now, which keeps the current day selectable
    // while blocking earlier days.
    pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

    if (maxDate != 0) {
      pickerDialog.getDatePicker().setMaxDate(maxDate);
    }

    return pickerDialog;
  }

  @Override public void onDateSet(DatePicker view, int year, int month, int day) {
    if (listener != null) {
      // month is zero-based, as in Calendar, so picking 5 March delivers (year, 2, 5).
      listener.onDateSelected(year, month, day);
    }
    AppUtilities2.getInstance().hideKeyboard(getActivity());
  }

  public interface DatePickerCallback {
    void onDateSelected(int year, int month, int day);
    void onCancelled();
  }
}
