package com.garsavan.android.quitpro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garsavan.android.quitpro.activities.SettingsActivity;

import java.util.Calendar;

/**
 * Receiver that makes sure the alarms are set even after phone reboot
 */
public class QPRebootBroadcastReceiver extends BroadcastReceiver {
	
	// constructor
	public QPRebootBroadcastReceiver() {
		
	}
	
	/**
	 * Sets up the track and tips reminders again after each reboot. 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// get track reminder time set 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is today at 22:00:00 with the current millisecond kept. A stored value
		// replaces both the date and the time.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 22);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		// setTimeInMillis overrides the fields set above whenever the preference exists.
		calendar.setTimeInMillis(prefs.getLong("track_reminder_time_millis", calendar.getTimeInMillis()));
		
		// launch alarm
 		SettingsActivity.scheduleAlarm(context, calendar, "track_reminder");
 		
		// get tips reminder time set 
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		// The same calendar is reused, so the 08:00 default falls on whatever date it now holds,
		// which is the stored track date if one was found.
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);		
		// A stored tips time replaces the date and time entirely.
		calendar.setTimeInMillis(prefs.getLong("tips_time_millis", calendar.getTimeInMillis()));
		
		// launch alarm
 		SettingsActivity.scheduleAlarm(context, calendar, "tips_reminder");		
	}
}
