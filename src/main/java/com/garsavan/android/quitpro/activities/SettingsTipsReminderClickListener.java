/*
 * Toggles the tips reminder. The enabled state of the motivation_tips_time preference is the
 * on/off flag, and each click flips it.
 */
package com.garsavan.android.quitpro.activities;

import android.preference.Preference;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class SettingsTipsReminderClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity activity;

    SettingsTipsReminderClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Preference pref = activity.findPreference("motivation_tips_time");
        // Turning the reminder off disables the time preference and cancels the tips_reminder
        // alarm.
        if (pref.isEnabled()) {
            pref.setEnabled(false);
            SettingsActivity.cancelAlarm(activity, "tips_reminder");
        } else {
            // Set default start time to 8:00 AM.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 8);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // The 8:00 default applies only when tips_time_millis is absent. A stored value
            // replaces the whole calendar time, including the date.
            cal.setTimeInMillis(activity.preferences.getLong("tips_time_millis", cal.getTimeInMillis()));
            SettingsActivity.scheduleAlarm(activity, cal, "tips_reminder");

            pref.setEnabled(true);

            SimpleDateFormat sdf;
            boolean use24h = DateFormat.is24HourFormat(activity);
            sdf = use24h ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm a");
            // The summary shows the scheduled time in the device's 24-hour or 12-hour format.
            pref.setSummary(sdf.format(cal.getTime()));
        }
        return true;
    }
}
