/*
 * Turns the day picked in a date dialog into a Date at local midnight and hands it to the host
 * activity.
 */
package com.lorverex.patient.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker opening on today; the picked date goes to the host activity, which implements
 * DatePickCallbacks.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DatePickCallbacks {
        void setDate(Date date);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The host activity must implement DatePickCallbacks, or the cast fails when a date is picked.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so set(year, month, day) yields midnight of that
        // day in local time; month is 0-based as the picker gives it, e.g. 2 for March.
        c.clear();
        c.set(year, month, day);
        ((DatePickCallbacks) getActivity()).setDate(c.getTime());
    }
}
