/*
 * Robolectric tests of the premium upgrade path. They cover the upgrade screen for a free user
 * whose purchase attempt ends in an error dialog, and what the premium flag unlocks on the main,
 * track and upgrade screens. They also cover the token and re-verification rules that clear
 * premium again, and the ten-day nag with its daily offer alarm. Each test starts from the
 * returning-user preferences written in setUp, after Achievement.reset and a dispose of the
 * billing singleton. Premium is switched on through BillingManager.updatePremiumState, and
 * PremiumActivity.isPremium reads it back.
 */
package com.garsavan.android.quitpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.LaunchApp;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.billing.BillingManager;
import com.garsavan.android.quitpro.receivers.QPPremiumBroadcastReceiver;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000. It shifts stored timestamps, for
     * example a quit time three days in the past.
     */
    private static final long DAY = 86400000L;

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        LaunchApp.installStore();
        Achievement.reset();
        app = RuntimeEnvironment.getApplication();
        // the billing client outlives activities: drop what an earlier test left bound
        BillingManager.getInstance(app).dispose();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A returning user has details entered, 20 a day, and a pack of 20 costing 8. Without
        // user_entered_smoking_details, MainActivity starts WelcomeActivity instead, as the reset
        // test in SettingsActivityTest shows.
        prefs.edit().putBoolean("user_entered_smoking_details", true).putString("num_cigs_per_day", "20")
                .putString("pack_price", "8").putString("cigs_per_pack", "20")
                .putLong("quit_time_millis", System.currentTimeMillis() - 3 * DAY).commit();
    }

    /**
     * Runs MainActivity through create, start and resume, then returns the next activity it
     * started, or null if it started none. The nag tests read null as "no premium screen was
     * opened".
     */
    private Intent startMain() {
        return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
    }

    /**
     * Calls the receiver's onReceive directly with an explicit intent, without going through the
     * alarm. This lets the opt-out and premium checks on the offer be tested on their own.
     */
    private void sendOffer() {
        new QPPremiumBroadcastReceiver().onReceive(app, new Intent(app, QPPremiumBroadcastReceiver.class));
    }

    /**
     * The notification manager shadow, used to count notifications and to fetch them by id.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void freeUserUpgradeIsRefusedAndTheOptOutIsStored() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Idling runs the work the screen posted during setup before the list and header are read.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.premiumListView);
        // The feature list has seven rows. Row 2 shows the free tick. Row 6 hides it and carries
        // the charity feature text.
        assertEquals(7, list.getAdapter().getCount());
        View free = list.getAdapter().getView(2, null, list);
        View premium = list.getAdapter().getView(6, null, list);
        assertEquals(View.VISIBLE, free.findViewById(R.id.tick_free).getVisibility());
        assertEquals(View.INVISIBLE, premium.findViewById(R.id.tick_free).getVisibility());
        assertEquals(app.getString(R.string.PremiumFeatureCharity),
                ((TextView) premium.findViewById(R.id.featureTextView)).getText().toString());
        TextView header = activity.findViewById(R.id.premiumHeaderTextView);
        assertEquals(app.getString(R.string.header), header.getText().toString());
        // The screen has bound a service by now. The upgrade below still ends with the error
        // dialog, which the test treats as the refused path.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());

        // The click disables the button and logs the analytics event at once. The button is
        // enabled again only after the looper runs and the error dialog is shown.
        activity.upgradeButton.performClick();
        assertFalse(activity.upgradeButton.isEnabled());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("Upgrade_To_Premium")));
        ShadowLooper.idleMainLooper();
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error), shadowOf(error).getTitle().toString());
        assertTrue(activity.upgradeButton.isEnabled());
        assertEquals(app.getString(R.string.header), header.getText().toString());
        // After the error the header is unchanged and the user is still not premium.
        assertFalse(PremiumActivity.isPremium(app));

        ((CheckBox) activity.findViewById(R.id.dont_remind_checkbox)).setChecked(true);
        // Ticking the checkbox and pressing home stores upgrade_not_again.
        // nagWaitsTenDaysAndStopsForOptOutOrPremium shows this flag stops both the nag and the
        // offer notification.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(prefs.getBoolean("upgrade_not_again", false));
    }

    @Test
    public void premiumSetByTheTestUnlocksTriggersMotivationsAndHidesAds() {
        // With the flag set, MainActivity hides the ad container, and QPA_PURCHASED_PREMIUM is
        // written.
        BillingManager.updatePremiumState(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
        assertTrue(prefs.getBoolean("QPA_PURCHASED_PREMIUM", false));
        // The drawer fragment's view is the ListView itself. Item 3 opens the motivations, and
        // idling 300 ms lets the delayed switch run before the pager is counted.
        ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(170, ((ViewPager) main.findViewById(R.id.motivationsPager)).getAdapter().getCount());

        TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
        GridView grid = track.findViewById(R.id.triggersGridView);
        // Position 21 is the grid's last trigger. Clicking its image sets bit 21 of the
        // selectedTriggers mask, so 1 << 21 = 2,097,152.
        View lastTrigger = grid.getAdapter().getView(21, null, grid);
        lastTrigger.findViewById(R.id.triggerImageTV).performClick();
        assertEquals(1 << 21, track.selectedTriggers);

        // Only create is run. The thank-you header and the hidden button group are already in
        // place after it.
        PremiumActivity screen = Robolectric.buildActivity(PremiumActivity.class).create().get();
        assertEquals(app.getString(R.string.premium_thank_you),
                ((TextView) screen.findViewById(R.id.premiumHeaderTextView)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.button_group).getVisibility());
    }

    @Test
    public void premiumTokenMustBeThisDevices() {
        // A token under PremiumToken that updatePremiumState did not write leaves isPremium false.
        // Calling updatePremiumState(true) stores one that passes.
        prefs.edit().putString("PremiumToken", "copied-from-another-device").commit();
        assertFalse(PremiumActivity.isPremium(app));
        BillingManager.updatePremiumState(app, true);
        assertTrue(PremiumActivity.isPremium(app));
    }

    @Test
    public void reverificationClearsPremiumWhenNothingIsOwnedOrAfterSevenFailures() {
        BillingManager.updatePremiumState(app, true);
        // Putting iap_next_check one second in the past makes the start re-verify. Idling lets the
        // check finish, and owning nothing clears premium and shows the cancelled toast.
        prefs.edit().putLong("iap_next_check", System.currentTimeMillis() - 1000).commit();
        startMain();
        ShadowLooper.idleMainLooper();
        assertFalse(PremiumActivity.isPremium(app));
        assertEquals(app.getString(R.string.subscription_cancelled), ShadowToast.getTextOfLatestToast());

        BillingManager.updatePremiumState(app, true);
        // The loop runs for failures 1 to 6. Six failed checks leave premium on, with iap_failures
        // at 6. The seventh call below clears it and shows the failure toast.
        for (int failure = 1; failure < 7; failure++) {
            BillingManager.updatePremiumState(app, false);
        }
        assertTrue(PremiumActivity.isPremium(app));
        assertEquals(6, prefs.getInt("iap_failures", 0));
        BillingManager.updatePremiumState(app, false);
        assertFalse(PremiumActivity.isPremium(app));
        assertEquals(app.getString(R.string.iap_failure_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nagOpensPremiumTenDaysOnAndTheDailyAlarmPostsTheOffer() {
        // Two fresh starts open nothing, and afterwards date_lastnag holds a time. Moving that
        // time back ten days makes the third start open PremiumActivity and stamp date_lastnag
        // again.
        assertNull(startMain());
        assertNull(startMain());
        long recorded = prefs.getLong("date_lastnag", 0);
        assertTrue(recorded > 0);
        prefs.edit().putLong("date_lastnag", recorded - 10 * DAY).commit();
        Intent nag = startMain();
        assertEquals(PremiumActivity.class.getName(), nag.getComponent().getClassName());
        assertTrue(prefs.getLong("date_lastnag", 0) >= recorded);

        // Starting main also scheduled a repeating alarm with a one-day interval. Broadcasting its
        // saved intent posts the offer under notification id 788, and tapping it opens
        // PremiumActivity.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        Notification offer = notifications().getNotification(788);
        assertEquals(app.getString(R.string.premium_notification_title), shadowOf(offer).getContentTitle());
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(offer.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void nagWaitsTenDaysAndStopsForOptOutOrPremium() {
        // With app_just_installed false, the last nag is ten days minus 60,000 ms ago, one minute
        // short, so no nag opens.
        prefs.edit().putBoolean("app_just_installed", false)
                .putLong("date_lastnag", System.currentTimeMillis() - 10 * DAY + 60000).commit();
        assertNull(startMain());

        // Eleven days have passed, but the opt-out flag blocks both the nag and the offer
        // notification.
        prefs.edit().putLong("date_lastnag", System.currentTimeMillis() - 11 * DAY)
                .putBoolean("upgrade_not_again", true).commit();
        assertNull(startMain());
        sendOffer();
        assertEquals(0, notifications().size());

        prefs.edit().putBoolean("upgrade_not_again", false).commit();
        // The opt-out is cleared but the user is premium. No nag opens, no offer alarm is
        // scheduled, and the receiver posts nothing.
        BillingManager.updatePremiumState(app, true);
        assertNull(startMain());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        sendOffer();
        assertEquals(0, notifications().size());
    }
}
