/*
 * Checks the daily reminder alarms under Robolectric, starting from a returning user who quit
 * three days ago. The first test sends a boot broadcast and expects both saved reminders to be
 * rescheduled for their saved clock time within the next day and to repeat daily. It then fires
 * each alarm and inspects the two notifications: the track one opens MainActivity with
 * TrackActivity on top, and the tip one opens MainActivity paged to the motivation its text shows.
 * The second test calls the receiver directly to check that a track reminder is posted only when
 * nothing was tracked since today's midnight.
 */
package com.garsavan.android.quitpro.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.TrackActivity;
import com.garsavan.android.quitpro.d.MotivationProvider;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    Context context;
    SharedPreferences prefs;
    ShadowNotificationManager notifications;

    @Before
    public void returningUser() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so the receivers and activities started below read these
        // values at once; the quit time is 3 × 86,400,000 ms before now.
        prefs.edit().putBoolean("user_entered_smoking_details", true).putString("num_cigs_per_day", "20")
                .putString("pack_price", "5").putString("cigs_per_pack", "20")
                .putLong("quit_time_millis", System.currentTimeMillis() - 3 * 86400000L).commit();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Minutes since local midnight, so alarm times can be compared while ignoring the date, e.g.
     * 14:30 gives 14 × 60 + 30 = 870.
     */
    static int hourAndMinute(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }

    @Test
    public void bootReschedulesBothRemindersThatThenNotify() throws Exception {
        long now = System.currentTimeMillis();
        // Both saved times lie in the past, so a reschedule must move each to the next occurrence
        // of its clock time: at now = 10:00, track (now + 1 h) becomes 11:00 today and tips (now −
        // 2 h) becomes 08:00 tomorrow, both within the next 24 hours.
        long track = now - 2 * 86400000L + 3600000L, tips = now - 5 * 86400000L - 7200000L;
        prefs.edit().putLong("track_reminder_time_millis", track).putLong("tips_time_millis", tips).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the broadcast delivery queued on the main looper, so the alarms exist before they
        // are read.
        ShadowLooper.idleMainLooper();

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            // The ALARM_TYPE extra of the saved intent tells which saved time this alarm must
            // match.
            String type = shadowOf(alarm.operation).getSavedIntent().getStringExtra("ALARM_TYPE");
            assertEquals(hourAndMinute(type.equals("track_reminder") ? track : tips), hourAndMinute(alarm.getTriggerAtMs()));
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 86400000L);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Fires the alarm's PendingIntent, then idles the looper so the receiver posts its
            // notification before the next alarm fires.
            alarm.operation.send();
            ShadowLooper.idleMainLooper();
        }

        // Notification ids 0 and 1 hold the track and tip notifications; the track one carries a
        // back stack of saved intents, MainActivity first.
        Intent[] trackStack = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), trackStack[0].getComponent().getClassName());
        assertEquals(TrackActivity.class.getName(), trackStack[1].getComponent().getClassName());

        Notification tip = notifications.getNotification(1);
        Intent open = shadowOf(tip.contentIntent).getSavedIntent();
        String text = open.getStringExtra("initial_motivation");
        assertEquals(text, tip.extras.getString(Notification.EXTRA_TEXT));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Lets work that MainActivity posts up to one second ahead run, so the pager has moved to
        // the motivation page before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.motivationsPager);
        assertEquals(text, MotivationProvider.getShortDescription(context, pager.getCurrentItem()));
    }

    @Test
    public void trackReminderOnlyWhenNothingTrackedToday() {
        // Today's local midnight, which is the boundary for "tracked today".
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yearAgo = (Calendar) today.clone();
        yearAgo.add(Calendar.YEAR, -1);
        // Same day of the year, one year back, so a check that compared only the day of the year
        // would take it for today.
        yearAgo.set(Calendar.DAY_OF_YEAR, today.get(Calendar.DAY_OF_YEAR));
        // Paired with reminded: exactly midnight counts as today and gives no reminder, one
        // millisecond earlier is yesterday and gives one, and last year's same day gives one.
        long[] lastTracks = { today.getTimeInMillis(), today.getTimeInMillis() - 1, yearAgo.getTimeInMillis() };
        boolean[] reminded = { false, true, true };
        Intent alarm = new Intent(context, QPAlarmBroadcastReceiver.class).putExtra("ALARM_TYPE", "track_reminder");
        for (int i = 0; i < lastTracks.length; i++) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            prefs.edit().putLong("last_track_time", lastTracks[i]).commit();
            // Calls onReceive directly and synchronously, so no looper idling is needed before the
            // check.
            new QPAlarmBroadcastReceiver().onReceive(context, alarm);
            assertEquals(reminded[i], notifications.getNotification(0) != null);
        }
    }
}
