package com.garsavan.android.quitpro.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.TrackActivity;
import com.garsavan.android.quitpro.d.MotivationProvider;

import java.util.Calendar;

/**
 * Handles the track and tips reminder alarms by showing notifications.
 */
public class QPAlarmBroadcastReceiver extends BroadcastReceiver {

	// constructors
	public QPAlarmBroadcastReceiver() {

	}

	/**
	 * Builds a notification with the given content and intent and returns the
	 * Notification object
	 */
	private Notification buildNotification(Context context, String content, PendingIntent intent) {

		// get strings
		String title = context.getString(R.string.app_name);

		// create builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(title)
				.setContentText(content).setSmallIcon(R.drawable.actionbar_icon).setContentIntent(intent)
				.setAutoCancel(true);

		// add big text style
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		// The expanded style repeats the title and shows the full content, because the collapsed
		// single-line text can cut off a long tip.
		style.setBigContentTitle(title);
		style.bigText(content);
		builder.setStyle(style);

		// return
		return builder.build();
	}

	/**
	 * Shows the notification for the alarm that got triggered
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {

		// parse extra to learn which alarm got triggered
		String type = intent.getStringExtra("ALARM_TYPE");

		// get notification manager to show notifications
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// track reminder
		if (type.equals("track_reminder")) {

			// get prefs
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			// check if they have tracked today already
			Calendar current = Calendar.getInstance();
			// The clone keeps "now", because the next line overwrites current with the last track
			// time.
			Calendar currentClone = (Calendar) current.clone();
			// With no stored track time the default is now, so current equals the clone and the
			// reminder is shown.
			current.setTimeInMillis(prefs.getLong("last_track_time", current.getTimeInMillis()));
			// Reminds only if the last track is earlier and on another calendar day (year or
			// day-of-year differs), or if nothing was stored. A stored time later than now shows
			// nothing. Any other alarm type falls through and does nothing.
			if ((current.before(currentClone) && (currentClone.get(Calendar.YEAR) != current.get(Calendar.YEAR)
					|| currentClone.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)))
					|| current.equals(currentClone)) {

				// get intent
				Intent i = new Intent(context, TrackActivity.class);

				// create a task stack builder. It will preserve the task stack
				// when going back up, using the PendingIntent
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

				// add parent stack of the track activity
				stackBuilder.addParentStack(TrackActivity.class);

				// add intent that has to be launched
				stackBuilder.addNextIntent(i);

				// if android version is Kitkat or later, cancel current first
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
					// Cancelling the existing PendingIntent for request code 1212 makes the next
					// getPendingIntent create a new one rather than update the old.
					PendingIntent already = stackBuilder.getPendingIntent(1212,
							PendingIntent.FLAG_UPDATE_CURRENT);
					already.cancel();
				}

				// get a pending intent from the stackbuilder
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(1212,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// launch the intent
				notificationManager.notify(0, buildNotification(context, context.getString(R.string.notif_no_track), resultPendingIntent));
			}

		} else if (type.equals("tips_reminder")) {

			// get random motivational tip
			String tip = null;
			// Any exception leaves tip null, and then no notification is posted.
			try {
				tip = MotivationProvider.getRandomMotivation(context);
			} catch (Exception e) { /* nothing */ }

			// check if parsing worked correctly
			if (tip == null) return;

			// deliver the tip to the main activity
			Intent i = new Intent(context, MainActivity.class);
			// MainActivity receives the same tip as the notification text under this extra key.
			i.putExtra("initial_motivation", tip);

			// get pending intent
			PendingIntent pending = PendingIntent.getActivity(context, 1211, i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// launch the intent
			notificationManager.notify(1, buildNotification(context, tip, pending));
		}
	}
}
