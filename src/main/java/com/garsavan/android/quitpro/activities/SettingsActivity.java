/*
 * Runs the settings screen and keeps each preference's summary text in step with the values stored
 * in the default SharedPreferences. onCreate fills every summary by calling
 * onSharedPreferenceChanged once per key, and from then on that same method runs for each change
 * while the activity is resumed. Two static helpers schedule and cancel the daily track-reminder
 * and motivation-tip alarms, and they must build matching PendingIntents for cancelling to work.
 * resetData wipes the stored quit data together with the history, stats and achievements. The
 * setContentView override wraps the preference list in a layout that has a toolbar.
 */
package com.garsavan.android.quitpro.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.calendars.CalendarPreference;
import com.garsavan.android.quitpro.calendars.PickerType;
import com.garsavan.android.quitpro.fragments.ProgressFragment;
import com.garsavan.android.quitpro.receivers.QPAlarmBroadcastReceiver;
import com.facebook.widget.LikeView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Assigned in onCreate and used for registering the change listener in onResume and
	 * unregistering it in onPause.
	 */
	SharedPreferences preferences;

	private Toolbar toolbar;

	/**
	 * Static, so other classes can read it without an instance; set to true by resetData and back
	 * to false each time this activity is created.
	 */
	public static boolean resetting;

	/**
	 * Queues removal of every listed key, plus any stored key that starts with "motivation" or
	 * "QPA", and commits them all in one apply.
	 */
	final void resetData()
	{
		resetting = true;
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("user_entered_smoking_details").//
				remove("quit_time_millis").//
				remove("last_smoke_time_millis").//
				remove("cigs_smoked_since_quit").//
				remove("cigs_resisted_since_quit").//
				remove("num_cigs_per_day").//
				remove("pack_price").//
				remove("cigs_per_pack").//
				remove("quit_date").//
				remove("quit_time").//
				remove("start_date").//
				remove("target_num_of_cigs").//
				remove("quit_method").//
				remove("commitment_dialog_shown").//
				remove("commitment").//
				remove("app_launch_day_in_row").//
				remove("app_launched_in_one_day").//
				remove("stats_checked_in_one_day").//
				remove("last_stats_check_time").//
				remove("last_app_launch_time").//
				remove("progress_share_count").//
				remove("motivation_read_count").//
				remove("motivation_share_count");

		// getAll still returns the values from before apply, so the prefix scan sees keys already
		// queued above; removing a key twice in one editor does no harm.
		for(Map.Entry<String, ?> pair : preferences.getAll().entrySet())
		{
			if(pair.getKey().startsWith("motivation") || pair.getKey().startsWith("QPA"))
				editor.remove(pair.getKey());
		}

		editor.apply();

		// The history, stats and achievement resets run after the preference removals are queued.
		HistoryActivity.deleteAllEvents(this);

		ProgressFragment.resetStats();

		Achievement.reset();
	}

	/**
	 * The request code and the ALARM_TYPE extra follow the same rule as in scheduleAlarm: 7966 for
	 * "track_reminder" and 8966 for any other type, so this PendingIntent matches the one the
	 * alarm was set with and AlarmManager.cancel can find it.
	 */
	public static void cancelAlarm(Context ctx, String type)
	{
		Intent intent = new Intent(ctx, QPAlarmBroadcastReceiver.class);
		intent.putExtra("ALARM_TYPE", type);
		PendingIntent pendingIntent;

		if(type.equals("track_reminder"))
			pendingIntent = PendingIntent.getBroadcast(ctx, 7966, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		else
			pendingIntent = PendingIntent.getBroadcast(ctx, 8966, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Cancel the alarm; failures are ignored
		try
		{
			AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}

		catch(Exception ignored)
		{
		}
	}

	/**
	 * Sets a repeating daily alarm at the given time, but only if that alarm's checkbox preference
	 * is on; both preferences count as on when they have never been stored. The passed Calendar is
	 * moved forward in place.
	 */
	public static void scheduleAlarm(Context ctx, Calendar time, String type)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		PendingIntent pendingIntent = null;

		Intent intent = new Intent(ctx, QPAlarmBroadcastReceiver.class);
		intent.putExtra("ALARM_TYPE", type);
		if(type.equals("track_reminder"))
		{
			if(prefs.getBoolean("should_remind_to_track", true))
				pendingIntent = PendingIntent.getBroadcast(ctx, 7966, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else if(prefs.getBoolean("should_show_motivation_tips", true))
		{
			pendingIntent = PendingIntent.getBroadcast(ctx, 8966, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// A null pendingIntent means the type's checkbox is off, so nothing is scheduled or
		// stored.
		if(pendingIntent != null)
		{
			// If the alarm time is before current, then set the time to tomorrow
			while(time.getTimeInMillis() < System.currentTimeMillis())
			{
				// Whole days are added until the time is not in the past. For example, 08:00
				// requested at 09:30 becomes 08:00 tomorrow, and a time three days old moves
				// forward three days.
				time.add(Calendar.DATE, 1);
			}

			// Save the actual alarm time in SharedPreferences so we can show it to user properly
			// especially when the actual time is tomorrow, not today
			SharedPreferences.Editor editor = prefs.edit();
			if(type.equals("track_reminder"))
				editor.putLong("track_reminder_time_millis", time.getTimeInMillis());
			else
				editor.putLong("tips_time_millis", time.getTimeInMillis());
			// onSharedPreferenceChanged reads these millis keys to build the reminder time
			// summaries.
			editor.apply();

			AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so that it applies to the views created there.
		this.setTheme(R.style.Theme_QuitPro_Settings);
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference_settings);

		// Opening the screen clears the reset flag left over from an earlier reset.
		resetting = false;

		LikeView likeView = new LikeView(SettingsActivity.this);
		// The height is in dp and is converted to pixels with MainActivity.density. For example, a
		// density of 2.0 gives a height of 60 px.
		int sizeInDp = 30;
		Toolbar.LayoutParams params = //
				new Toolbar.LayoutParams(//
						LinearLayout.LayoutParams.WRAP_CONTENT, //
						(int) (sizeInDp * MainActivity.density));//
		params.gravity = Gravity.RIGHT;
		likeView.setLayoutParams(params);
		likeView.setObjectId(getString(R.string.facebook_url));
		// toolbar is only assigned in the setContentView override below, so this line depends on
		// that override having run before it.
		toolbar.addView(likeView);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		Preference premiumPreference = findPreference("premium_preference");
		CalendarPreference quitDatePreference = (CalendarPreference) findPreference("quit_date");
		CalendarPreference quitTimePreference = (CalendarPreference) findPreference("quit_time");
		if(PremiumActivity.isPremium(SettingsActivity.this))
		{
			// This is the fallback shown when the package lookup fails, giving a title ending in "
			// v1.0".
			String versionName = "1.0";
			PackageInfo pInfo;
			try
			{
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionName = pInfo.versionName;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			premiumPreference.setTitle(getString(R.string.premium_version) + " v" + versionName);
			premiumPreference.setSummary(getString(R.string.premium_activated));
			// For premium users the entry only shows the version and cannot be clicked.
			premiumPreference.setEnabled(false);

		}
		else
		{
			premiumPreference.setTitle(getString(R.string.upgrade_to_premium));
			premiumPreference.setSummary(getString(R.string.premium_benefits));
			premiumPreference.setOnPreferenceClickListener(new SettingsPremiumClickListener(this));
		}

		findPreference("should_remind_to_track").setOnPreferenceClickListener(new SettingsTrackReminderClickListener(this));

		findPreference("should_show_motivation_tips").setOnPreferenceClickListener(new SettingsTipsReminderClickListener(this));

		findPreference("reset_data").setOnPreferenceClickListener(new SettingsResetClickListener(this));

		Preference sendToFriendPref = findPreference("send_to_friend");
		sendToFriendPref.setOnPreferenceClickListener(new SettingsSendToFriendClickListener(this));

		Preference feedbackPref = findPreference("feedback");
		feedbackPref.setOnPreferenceClickListener(new FeedbackPreferenceClickListener(this));

		// Preference.setIcon needs API 11, so below Honeycomb these two entries keep no icon. The
		// icons are tinted with the theme's icon filter.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			ThemeHelper theme = ThemeHelper.getInstance(this);

			Drawable shareIcon = getResources().getDrawable(R.drawable.ic_send);
			Drawable sendEmailIcon = getResources().getDrawable(R.drawable.ic_edit);
			shareIcon.setColorFilter(theme.getIconColorFilter());
			sendEmailIcon.setColorFilter(theme.getIconColorFilter());

			sendToFriendPref.setIcon(shareIcon);
			feedbackPref.setIcon(sendEmailIcon);
		}

		CalendarPreference trackReminderPref = (CalendarPreference) findPreference("track_reminder_time");
		CalendarPreference motivationTipsPref = (CalendarPreference) findPreference("motivation_tips_time");
		// Each time picker is enabled only while its reminder checkbox is checked.
		trackReminderPref.setEnabled(((CheckBoxPreference) findPreference("should_remind_to_track")).isChecked());
		motivationTipsPref.setEnabled(((CheckBoxPreference) findPreference("should_show_motivation_tips")).isChecked());

		trackReminderPref.setPickerType(PickerType.TRACK_REMINDER_TIME_PICKER);
		motivationTipsPref.setPickerType(PickerType.MOTIVATION_TIPS_TIME_PICKER);
		((CalendarPreference) findPreference("start_date")).setPickerType(PickerType.START_DATE_PICKER);
		quitDatePreference.setPickerType(PickerType.QUIT_DATE_PICKER);
		quitTimePreference.setPickerType(PickerType.QUIT_TIME_PICKER);

		// The change listener is registered only in onResume, so these calls fill the summaries
		// for the first display. Each call also runs Achievement.checkAchievements, and
		// "quit_method" refreshes "start_date" once more.
		onSharedPreferenceChanged(preferences, "num_cigs_per_day");
		onSharedPreferenceChanged(preferences, "pack_price");
		onSharedPreferenceChanged(preferences, "cigs_per_pack");
		onSharedPreferenceChanged(preferences, "first_day_of_week");
		onSharedPreferenceChanged(preferences, "quit_date");
		onSharedPreferenceChanged(preferences, "quit_time");
		onSharedPreferenceChanged(preferences, "start_date");
		onSharedPreferenceChanged(preferences, "target_num_of_cigs");
		onSharedPreferenceChanged(preferences, "quit_method");
		onSharedPreferenceChanged(preferences, "track_reminder_time");
		onSharedPreferenceChanged(preferences, "motivation_tips_time");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// Any toolbar or menu item that reaches here closes the screen.
		finish();
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The listener is active only between onResume and onPause, so changes made while the
		// screen is paused do not update the summaries.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// pref is null for keys that have no entry on this screen, such as the millis keys. None
		// of the branches below handles such keys, so they only lead to the achievement check at
		// the end.
		Preference pref = findPreference(key);
		if(key.equals("num_cigs_per_day"))
		{
			String str = sharedPreferences.getString(key, "0");
			// An emptied field is stored back as "0". That write triggers this method again, but
			// the second call sees "0" and writes nothing, so it does not loop.
			if(str.length() == 0)
			{
				str = "0";
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(key, "0");
				editor.apply();
			}
			pref.setSummary(str);
		}

		else if(key.equals("pack_price"))
		{
			String str = sharedPreferences.getString(key, "0");
			if(str.length() == 0)
			{
				str = "0";
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(key, "0");
				editor.apply();
			}
			// Stored as text. For example, "4.5" is shown as "$4.50". Text that is not a number,
			// such as a lone ".", shows as "$0.00", the price the progress screen counts with.
			float price = 0;
			try
			{
				price = Float.valueOf(str);
			}
			catch(NumberFormatException ignored)
			{
			}
			pref.setSummary(String.format("$%.2f", price));
		}

		else if(key.equals("cigs_per_pack"))
		{
			// If the value was never stored, the summary shows "20", but a stored empty value is
			// replaced with "0", not with "20".
			String str = sharedPreferences.getString(key, "20");
			if(str.length() == 0)
			{
				str = "0";
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(key, "0");
				editor.apply();
			}
			pref.setSummary(str);
		}

		else if(key.equals("quit_date"))
		{
			Calendar cal = Calendar.getInstance();
			// Both quit_date and quit_time show the same stored quit_time_millis. If nothing is
			// stored, the current moment is shown.
			cal.setTimeInMillis(sharedPreferences.getLong("quit_time_millis", cal.getTimeInMillis()));
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
			pref.setSummary(sdf.format(cal.getTime()));
		}

		else if(key.equals("quit_time"))
		{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(sharedPreferences.getLong("quit_time_millis", cal.getTimeInMillis()));
			// The time follows the device's 12/24-hour setting. For example, 14:05 shows as
			// "14:05" or as "02:05 PM".
			SimpleDateFormat sdf = DateFormat.is24HourFormat(SettingsActivity.this)//
					? new SimpleDateFormat("HH:mm")//
					: new SimpleDateFormat("hh:mm a");
			pref.setSummary(sdf.format(cal.getTime()));
		}

		else if(key.equals("target_num_of_cigs"))
		{
			String str = sharedPreferences.getString(key, "0");
			if(str.length() == 0)
			{
				str = "0";
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(key, "0");
				editor.apply();
			}
			pref.setSummary(str);
		}

		else if(key.equals("quit_method"))
		{
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
			// Start date can be edited only when the method value is "quit_method_1" (case
			// ignored). The start_date summary is then refreshed, so it is correct for either
			// state.
			findPreference("start_date").setEnabled(listPref.getValue().equalsIgnoreCase("quit_method_1"));
			onSharedPreferenceChanged(sharedPreferences, "start_date");
		}

		else if(key.equals("start_date"))
		{
			Calendar cal = Calendar.getInstance();
			// This reads start_time_millis, not a key named start_date, and falls back to now when
			// it is absent.
			cal.setTimeInMillis(sharedPreferences.getLong("start_time_millis", cal.getTimeInMillis()));
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
			pref.setSummary(sdf.format(cal.getTime()));
		}

		else if(key.equals("first_day_of_week"))
		{
			pref.setSummary(((ListPreference) pref).getEntry());
		}

		else if(key.equals("track_reminder_time"))
		{
			// The summary is built here only while it is empty, so once set it stays unchanged by
			// later changes to this key. The time comes from the millis saved by scheduleAlarm, or
			// from now if none is saved.
			if(pref.getSummary() == null || pref.getSummary().length() == 0)
			{
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(
						sharedPreferences.getLong("track_reminder_time_millis", cal.getTimeInMillis()));
				SimpleDateFormat sdf = DateFormat.is24HourFormat(SettingsActivity.this)//
						? new SimpleDateFormat("HH:mm")//
						: new SimpleDateFormat("hh:mm a");
				pref.setSummary(sdf.format(cal.getTime()));
			}
		}

		else if(key.equals("motivation_tips_time"))
		{
			// This works the same way as the track reminder branch, but uses tips_time_millis.
			if(pref.getSummary() == null || pref.getSummary().length() == 0)
			{
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(sharedPreferences.getLong("tips_time_millis", cal.getTimeInMillis()));
				SimpleDateFormat sdf = DateFormat.is24HourFormat(SettingsActivity.this)//
						? new SimpleDateFormat("HH:mm")//
						: new SimpleDateFormat("hh:mm a");
				pref.setSummary(sdf.format(cal.getTime()));
			}
		}

		// This runs after every preference change, including keys that match no branch above.
		Achievement.checkAchievements(SettingsActivity.this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// This is paired with unregister in onStop, so the activity is registered only while
		// visible.
		Analytics.getInstance().register(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Analytics.getInstance().unregister(this);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// The temporary LinearLayout only supplies layout params; because attachToRoot is false,
		// the inflated view is not added to it.
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_settings, new LinearLayout(this), false);

		toolbar = (Toolbar) contentView.findViewById(R.id.action_bar);
		toolbar.setTitle(getTitle());
		toolbar.setTitleTextColor(Color.WHITE);
		// The navigation icon is tinted white to match the title colour.
		toolbar.getNavigationIcon().setColorFilter(ThemeHelper.getInstance(this).getColorFilter(Color.WHITE));
		toolbar.setNavigationOnClickListener(new SettingsFinishClickListener(this));
		toolbar.inflateMenu(R.menu.settings);
		toolbar.setOnMenuItemClickListener(new SettingsToolbarMenuListener(this));

		ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
		// The layout that was asked for is placed inside content_wrapper, below the toolbar, not
		// in place of the whole screen.
		LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

		// The wrapper, not the requested layout, becomes the window's content.
		getWindow().setContentView(contentView);
	}
}
