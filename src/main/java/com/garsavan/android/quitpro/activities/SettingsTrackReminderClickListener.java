/*
 * Toggles the track reminder. The enabled state of the track_reminder_time preference is the
 * on/off flag, and each click flips it.
 */
package com.garsavan.android.quitpro.activities;

import android.preference.Preference;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class SettingsTrackReminderClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity activity;

    SettingsTrackReminderClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Preference pref = activity.findPreference("track_reminder_time");
        // Turning the reminder off disables the time preference and cancels the track_reminder
        // alarm.
        if (pref.isEnabled()) {
            pref.setEnabled(false);
            SettingsActivity.cancelAlarm(activity, "track_reminder");
        } else {
            // Set default start time to 10:00 PM.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 22);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // The 22:00 default applies only when track_reminder_time_millis is absent. A stored
            // value replaces the whole calendar time, including the date.
            cal.setTimeInMillis(activity.preferences.getLong("track_reminder_time_millis", cal.getTimeInMillis()));
            SettingsActivity.scheduleAlarm(activity, cal, "track_reminder");

            pref.setEnabled(true);
            SimpleDateFormat sdf;
            boolean use24h = DateFormat.is24HourFormat(activity);
            sdf = use24h ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm a");
            // The summary shows the scheduled time in the device's 24-hour or 12-hour format, for
            // example 22:00 or 10:00 PM.
            pref.setSummary(sdf.format(cal.getTime()));
        }
        return true;
    }
}
