/*
 * Builds a time dialog whose 12- or 24-hour style follows the device setting, and forwards the
 * chosen hour and minute, boxed as Integers, to the host activity.
 */
package com.lorverex.patient.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A time picker opening on the current time; the picked time goes to the host activity, which
 * implements TimePickCallbacks.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimePickCallbacks {
        void setTime(Integer hour, Integer minute);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * hour arrives as 0 to 23 even when the dialog shows 12-hour style, e.g. 2 PM is 14; the host
     * activity must implement TimePickCallbacks or the cast fails.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        ((TimePickCallbacks) getActivity()).setTime(hour, minute);
    }
}
