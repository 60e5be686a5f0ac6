/*
 * A dialog fragment that builds a platform date or time dialog from its arguments bundle and opens
 * it at the current moment. It relays the user's pick to a PickerListener. The arguments must hold
 * a "type" entry, and setListener must be called before a pick arrives. Date results carry the
 * type back, so one listener can tell several date dialogs apart.
 */
package com.garsavan.android.quitpro.calendars;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class PickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    private PickerListener listener;

    /**
     * Set in onCreateDialog and passed back with each date result.
     */
    public DialogType type;

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        type = (DialogType) args.getSerializable("type");
        // getLong returns 0 for an absent key, and 0 is treated below as "no bound", so a bound at
        // exactly epoch millis 0 counts as absent.
        long maxDate = args.getLong("max_date");
        long minDate = args.getLong("min_date");
        Calendar c = Calendar.getInstance();
        Dialog dialog;
        if (type == DialogType.TIME_PICKER) {
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            dialog = new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        } else {
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // setMaxDate and setMinDate need API 11, so older devices get an unbounded date
            // picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (maxDate != 0) {
                    ((DatePickerDialog)dialog).getDatePicker().setMaxDate(maxDate);
                }
                if (minDate != 0) {
                    ((DatePickerDialog)dialog).getDatePicker().setMinDate(minDate);
                }
            }
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        listener.onDatePicked(year, month, day, type);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Time results carry the hosting activity instead of a DialogType.
        listener.onTimePicked(getActivity(), hour, minute);
    }

}
