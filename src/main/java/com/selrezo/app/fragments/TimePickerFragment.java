package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A time picker that opens at the current time in 12-hour display and passes the outcome to the
 * callback.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimePickerCallback {
        void onTimeSelected(int hours, int minutes);

        void onDialogCancelled();
    }

    private TimePickerCallback callback;

    /**
     * callback is used without a null check in onCancel and onTimeSet, so it must be non-null.
     */
    public TimePickerFragment(TimePickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callback.onDialogCancelled();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // false selects 12-hour display. onTimeSet still receives the hour as 0–23.
        return new TimePickerDialog(getActivity(), this, hour, minute, false);

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        callback.onTimeSelected(hourOfDay, minute);
    }
}
