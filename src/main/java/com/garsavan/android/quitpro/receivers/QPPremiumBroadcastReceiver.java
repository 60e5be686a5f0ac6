package com.garsavan.android.quitpro.receivers;

import android.app.AlarmManager;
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
import com.garsavan.android.quitpro.activities.PremiumActivity;

/**
 * Handles the offer to buy premium version
 */  
public class QPPremiumBroadcastReceiver extends BroadcastReceiver {
	
	// constructors
	public QPPremiumBroadcastReceiver() {
		
	}
	
	/**
	 * Shows the premium offer notification unless the user is premium already
	 * or doesn't want to see it again
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {

		// check in case the user is already premium
		if (PremiumActivity.isPremium(context)){
			
			// get the pending intent of the premium offer alarm
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// cancel only matches if this request code and an intent for this receiver equal the
			// ones the alarm was scheduled with. Extras are not compared.
			PendingIntent pending = PendingIntent.getBroadcast(context, 40999, 
					new Intent(context, QPPremiumBroadcastReceiver.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			
			// cancels the alarm
			am.cancel(pending);						

			// and don't do anything else
			return;			
		}
		
		// get pref
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so until the flag is set the offer appears each time the alarm fires.
		boolean dontRemind = prefs.getBoolean("upgrade_not_again", false);
		if (dontRemind) return;
		
		// get intent
		Intent i = new Intent(context, PremiumActivity.class);
		
		// create a task stack builder. It will preserve the back stack when
		// going back up, using the PendingIntent		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		
        // add parent stack of the premium activity
        stackBuilder.addParentStack(PremiumActivity.class);

        // add intent that has to be launched
        stackBuilder.addNextIntent(i);
        
		// get a pending intent from the stack builder
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(40923,
														PendingIntent.FLAG_UPDATE_CURRENT);
		
		// If it's KItkat or later, cancel the former version
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			// Cancels the PendingIntent just obtained under request code 40923. The notification
			// then uses a fresh one obtained under request code 0.
			resultPendingIntent.cancel();
			resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		// build notification
		NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context)
				.setContentIntent(resultPendingIntent)
				.setContentTitle(context.getString(R.string.premium_notification_title))
				.setContentText(context.getString(R.string.premium_notification_subtitle))
				.setSmallIcon(R.drawable.actionbar_icon)
				.setAutoCancel(true);
		
		// create manager and build notification
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 788 means a repeated offer replaces the shown one instead of stacking.
		mgr.notify(788, notifBuilder.build());
	}
}
