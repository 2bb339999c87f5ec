/*
 * Shows a time picker dialog that starts at the current time and passes the chosen hour and
 * minute, or a cancellation, to a TimePickerCallback. The callback comes from the constructor or,
 * if that is null, from onAttach.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimePickerCallback {
        void onTimeSelected(int hours, int minutes);

        void onDialogCancelled();
    }

    private TimePickerCallback callback;

    /**
     * Used when the fragment is recreated; the callback is then taken from the parent fragment or
     * the host activity if either implements TimePickerCallback.
     */
    public TimePickerFragment() {
    }

    /**
     * callback should be non-null; results are dropped while no callback is set.
     */
    public TimePickerFragment(TimePickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A callback passed to the constructor takes precedence. The lookup only fills a null
        // callback, trying the parent fragment before the host context.
        if (callback == null) {
            if (getParentFragment() instanceof TimePickerCallback) {
                callback = (TimePickerCallback) getParentFragment();
            } else if (context instanceof TimePickerCallback) {
                callback = (TimePickerCallback) context;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onDialogCancelled();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // false selects a 12-hour display, but onTimeSet still receives hourOfDay as 0 to 23; for
        // example, 3 PM arrives as 15.
        return new TimePickerDialog(getActivity(), this, hour, minute, false);

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (callback != null) {
            callback.onTimeSelected(hourOfDay, minute);
        }
    }
}
