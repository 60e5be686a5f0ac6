/*
 * A settings dialog preference that shows a date picker or a time picker, chosen by the PickerType
 * set beforehand. It loads its starting value from the default shared preferences. When the user
 * confirms, it writes the picked value back or schedules a reminder. onCreateDialogView builds the
 * widget and fetches prefs, onBindDialogView fills the widget, and onDialogClosed reads it. The
 * one calendar field carries the value between these steps, so any fields the picker does not set
 * keep the values loaded at bind time.
 */
package com.garsavan.android.quitpro.calendars;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarPreference extends DialogPreference {

    private DatePicker datePicker;
    /**
     * Created once per preference and overwritten at each bind. Its current value is also the
     * fallback when no preference is stored.
     */
    private Calendar calendar = Calendar.getInstance();
    private SharedPreferences prefs;
    private PickerType pickerType;
    private TimePicker timePicker;

    public CalendarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before the dialog opens, because with a null pickerType the .equals calls in
     * onCreateDialogView throw a NullPointerException.
     */
    public void setPickerType(PickerType pickerType) {
        this.pickerType = pickerType;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        if (pickerType.equals(PickerType.QUIT_DATE_PICKER)) {
            // Set current date for QUIT DATE PICKER
            calendar.setTimeInMillis(prefs.getLong("quit_time_millis", calendar.getTimeInMillis()));
            datePicker.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else if (pickerType.equals(PickerType.START_DATE_PICKER)) {
            // Set current date for START DATE PICKER
            calendar.setTimeInMillis(prefs.getLong("start_time_millis", calendar.getTimeInMillis()));
            datePicker.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // Set current time for TIME PICKERS
            if (pickerType.equals(PickerType.QUIT_TIME_PICKER)) {
                calendar.setTimeInMillis(prefs.getLong("quit_time_millis", calendar.getTimeInMillis()));
            } else if (pickerType.equals(PickerType.TRACK_REMINDER_TIME_PICKER)) {
                // Set default to 10pm if user is tracking reminder picker
                calendar.set(Calendar.HOUR_OF_DAY, 22);
                calendar.set(Calendar.MINUTE, 0);
                calendar.setTimeInMillis(prefs.getLong("track_reminder_time_millis",
                        calendar.getTimeInMillis()));
            } else {
                // Set default to 8am if user is tips reminder picker
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.setTimeInMillis(prefs.getLong("tips_time_millis",
                        calendar.getTimeInMillis()));
            }
            // Follows the device's 12/24-hour setting, and onDialogClosed reads is24HourView back
            // to choose the summary pattern.
            timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }
    }

    @Override
    protected View onCreateDialogView() {
        // prefs is fetched here because DialogPreference calls onCreateDialogView before
        // onBindDialogView, which reads prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        View view;
        if (pickerType.equals(PickerType.QUIT_DATE_PICKER)
                || pickerType.equals(PickerType.START_DATE_PICKER)) {
            datePicker = new DatePicker(getContext());
            // setCalendarViewShown exists only from API 11. On those devices the month grid is
            // hidden and only the spinners stay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                datePicker.setCalendarViewShown(false);
            }
            view = datePicker;
        } else {
            timePicker = new TimePicker(getContext());
            view = timePicker;
        }
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            SharedPreferences.Editor editor = prefs.edit();
            if (pickerType.equals(PickerType.QUIT_DATE_PICKER)) {
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                // Check if quit date is not after start date with quit method 1
                String method = prefs.getString("quit_method", "");
                // A quit date is rejected only under "quit_method_1", and only when it is at or
                // before the stored start time. With no start stored the default is 0, so any
                // post-epoch date passes. A rejected date shows a toast and leaves the summary and
                // the preference unchanged. The compared instant keeps the time of day loaded at
                // bind.
                if (method.equalsIgnoreCase("quit_method_1") &&
                        calendar.getTimeInMillis() <= prefs.getLong("start_time_millis", 0)) {
                    Toast.makeText(getContext(), getContext().getString(R.string.invalid_start_date),
                            Toast.LENGTH_SHORT).show();
                } else {
                    setSummary(new SimpleDateFormat("MMM dd, yyyy")
                            .format(calendar.getTime()));
                    editor.putLong("quit_time_millis", calendar.getTimeInMillis()).apply();
                }
            } else if (pickerType.equals(PickerType.START_DATE_PICKER)) {
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                // Check if start date is not before quit date
                long quitTime = prefs.getLong("quit_time_millis", Long.MAX_VALUE);
                if (quitTime <= calendar.getTimeInMillis()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.invalid_start_date),
                            Toast.LENGTH_SHORT).show();
                } else {
                    setSummary(new SimpleDateFormat("MMM dd, yyyy")
                            .format(calendar.getTime()));
                    editor.putLong("start_time_millis", calendar.getTimeInMillis()).apply();
                }
            } else {
                // Only hour and minute change here. The date, seconds and millis stay as loaded at
                // bind, so a quit time keeps its stored quit date.
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                setSummary(timePicker.is24HourView() ?
                        new SimpleDateFormat("HH:mm").format(calendar.getTime()) :
                        new SimpleDateFormat("hh:mm a").format(calendar.getTime()));
                if (pickerType.equals(PickerType.QUIT_TIME_PICKER)) {
                    editor.putLong("quit_time_millis", calendar.getTimeInMillis());
                } else if (pickerType.equals(PickerType.TRACK_REMINDER_TIME_PICKER)) {
                    // For reminder pickers the calendar goes to SettingsActivity.scheduleAlarm
                    // with a key. Only the quit time is put into the editor in this method.
                    SettingsActivity.scheduleAlarm(getContext(), calendar, "track_reminder");
                } else {
                    SettingsActivity.scheduleAlarm(getContext(), calendar, "tips_reminder");
                }
                editor.apply();
            }
        }
    }
}
