/*
 * Robolectric tests of the settings screen and the info screen reached from it. The summaries,
 * premium entry, sharing, feedback mail, data reset, number and date checks and reminder alarms
 * are all covered. Tests drive preferences through the ListView: click finds an item by key, and
 * confirm and pick press dialog buttons. Each idles the main looper so posted dialogs and
 * preference changes finish before anything is asserted. The static flags
 * SettingsActivity.resetting and HistoryActivity.allSelected are cleared after each test so a
 * value set in one test is not seen by the next.
 */
package com.garsavan.android.quitpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.widget.LikeView;
import com.garsavan.android.quitpro.LaunchApp;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.billing.BillingManager;
import com.garsavan.android.quitpro.tracker.TrackerStore;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Context app;
    private SharedPreferences prefs;
    private SettingsActivity settings;

    @Before
    public void returningUser() {
        LaunchApp.installStore();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A returning user smoking 10 a day, with a pack of 20 priced 4.5, which the price summary
        // shows as "$4.50".
        prefs.edit().putBoolean("user_entered_smoking_details", true).putString("num_cigs_per_day", "10")
                .putString("pack_price", "4.5").putString("cigs_per_pack", "20")
                .putLong("quit_time_millis", System.currentTimeMillis() - 3 * 86400000L).commit();
    }

    @After
    public void clearStatics() {
        SettingsActivity.resetting = false;
        HistoryActivity.allSelected = false;
    }

    /**
     * The root adapter lists categories and preferences in one flat sequence, and its position i
     * is used as the ListView position for the click. An unknown key throws an AssertionError
     * carrying the key. Idling lets the dialog or started activity appear before returning.
     */
    private void click(String key) {
        ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    private AlertDialog dialog() {
        // Every dialog these settings open is read as an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm() {
        // Idling after the positive button lets the preference store its value and run its
        // follow-up work, such as a toast or an alarm.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a date or time preference, sets its picker to the given moment and confirms. */
    private void pick(String key, long millis) {
        click(key);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // The picker is the first child of the dialog's custom frame. A DatePicker gets year,
        // month and day. Any other picker is taken as a TimePicker and gets hour and minute, so
        // seconds are dropped.
        Object picker = ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
        if (picker instanceof DatePicker) {
            ((DatePicker) picker).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } else {
            ((TimePicker) picker).setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            ((TimePicker) picker).setCurrentMinute(cal.get(Calendar.MINUTE));
        }
        confirm();
    }

    private List<ScheduledAlarm> alarms() {
        // Every alarm currently scheduled through AlarmManager, in the shadow's order.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static Intent next(Activity activity) {
        // Returns the next started intent and consumes it, or returns null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void settingsFromDrawerShowDetailsAndResetLeadsToWizard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Drawer item 4 opens settings. Idling 300 ms lets the delayed start run, and its intent
        // is then used to build SettingsActivity.
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settings = Robolectric.buildActivity(SettingsActivity.class, next(main)).setup().get();

        Toolbar toolbar = (Toolbar) settings.findViewById(R.id.action_bar);
        assertEquals(settings.getString(R.string.action_settings), toolbar.getTitle().toString());
        // The LikeView is added as the toolbar's last child.
        assertTrue(toolbar.getChildAt(toolbar.getChildCount() - 1) instanceof LikeView);
        assertEquals("10", settings.findPreference("num_cigs_per_day").getSummary());
        assertEquals("$4.50", settings.findPreference("pack_price").getSummary());
        click("premium_preference");
        assertEquals(PremiumActivity.class.getName(), next(settings).getComponent().getClassName());
        click("send_to_friend");
        assertEquals(Intent.ACTION_CHOOSER, next(settings).getAction());
        // The token is stored before opening feedback so the mail body can carry it. List item 1
        // of the feedback dialog sends the message/rfc822 mail.
        prefs.edit().putString("premium_purchase_token", "token-42").commit();
        click("feedback");
        shadowOf(dialog()).clickOnItem(1);
        Intent mail = next(settings);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("token-42"));

        // One tracked event and one achievement flag are added so the reset can be seen to clear
        // both the database and the preferences.
        TrackerStore store = TrackerStore.getInstance(app);
        store.open();
        ContentValues event = new ContentValues();
        event.put("event", 1);
        event.put("num_of_cigs", 1);
        store.insert(event);
        prefs.edit().putBoolean("QPA_CIG_RESISTED_10", true).commit();
        // Async tasks run inline so the reset's background work is done before the asserts. The
        // reset needs two confirmations.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click("reset_data");
        confirm();
        confirm();
        assertTrue(settings.isFinishing());
        assertFalse(prefs.contains("user_entered_smoking_details"));
        assertFalse(prefs.contains("pack_price"));
        assertFalse(prefs.contains("QPA_CIG_RESISTED_10"));
        assertEquals(0, store.getAllEvents().getCount());
        // Once the smoking details are gone, a new MainActivity sends the user to WelcomeActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void infoScreenOpensWebLinksOrInstalledApps() {
        open();
        Toolbar toolbar = (Toolbar) settings.findViewById(R.id.action_bar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_info, 0));
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next(settings)).setup().get();
        ViewGroup bar = (ViewGroup) info.getSupportActionBar().getCustomView();
        // The title joins the app name and its version name.
        assertEquals("Quit Pro v1.0", ((TextView) bar.getChildAt(0)).getText().toString());
        assertTrue(bar.getChildAt(1) instanceof LikeView);
        // These are parallel arrays: button i must open URL i while neither social app is
        // installed.
        int[] buttons = {R.id.infoTwitterButton, R.id.infoFacebookButton, R.id.infoGooglePlus};
        int[] urls = {R.string.quitpro_twitter_url, R.string.quitpro_facebook_url, R.string.quitpro_googleplus_url};
        for (int i = 0; i < buttons.length; i++) {
            info.findViewById(buttons[i]).performClick();
            assertEquals(info.getString(urls[i]), next(info).getDataString());
        }
        info.findViewById(R.id.infoContactUsButton).performClick();
        assertEquals(info.getString(R.string.quitpro_email_address),
                next(info).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Installing both apps' packages in the shadow package manager switches their buttons to
        // the native-app URLs.
        for (String name : new String[] {"com.twitter.android", "com.facebook.katana"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            installed.applicationInfo = new ApplicationInfo();
            installed.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        info.findViewById(R.id.infoTwitterButton).performClick();
        assertEquals(info.getString(R.string.twitter_native_url), next(info).getDataString());
        info.findViewById(R.id.infoFacebookButton).performClick();
        assertEquals(info.getString(R.string.facebook_native_url), next(info).getDataString());
        assertEquals(SettingsActivity.class.getName(), info.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void premiumUserSeesActivatedVersionInsteadOfUpgrade() {
        // For a premium user the entry shows the premium title with the version, the activated
        // summary, and is disabled.
        BillingManager.updatePremiumState(app, true);
        open();
        Preference premium = settings.findPreference("premium_preference");
        assertEquals(settings.getString(R.string.premium_version) + " v1.0", premium.getTitle());
        assertEquals(settings.getString(R.string.premium_activated), premium.getSummary());
        assertFalse(premium.isEnabled());
    }

    @Test
    public void emptiedNumbersAreStoredAsZeroAndANonNumericPriceShowsZero() {
        open();
        // Clearing either field and confirming stores "0" rather than an empty string. The
        // summaries then read "$0.00" and "0".
        for (String key : new String[] {"pack_price", "cigs_per_pack"}) {
            click(key);
            ((EditText) dialog().findViewById(android.R.id.edit)).setText("");
            confirm();
            assertEquals("0", prefs.getString(key, null));
        }
        assertEquals("$0.00", settings.findPreference("pack_price").getSummary());
        assertEquals("0", settings.findPreference("cigs_per_pack").getSummary());

        click("pack_price");
        ((EditText) dialog().findViewById(android.R.id.edit)).setText(".");
        confirm();
        open();
        assertEquals("$0.00", settings.findPreference("pack_price").getSummary());
    }

    @Test
    public void dateChecksRefuseStartNotBeforeQuitAndQuitNotAfterStart() {
        // day[i] is now plus i days, for thirteen consecutive days. Method 1 starts on day 0 and
        // quits on day 10.
        long[] day = new long[13];
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < day.length; i++, cal.add(Calendar.DATE, 1)) {
            day[i] = cal.getTimeInMillis();
        }
        prefs.edit().putString("quit_method", "quit_method_1").putLong("start_time_millis", day[0])
                .putLong("quit_time_millis", day[10]).commit();
        open();
        String invalid = settings.getString(R.string.invalid_start_date);

        // A start on day 12, after the day-10 quit, is refused with a toast and day 0 is kept. A
        // start on day 3 is accepted.
        pick("start_date", day[12]);
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertEquals(day[0], prefs.getLong("start_time_millis", 0));
        pick("start_date", day[3]);
        assertEquals(day[3], prefs.getLong("start_time_millis", 0));

        // The toast is reset so the next assert cannot pass on the earlier toast. Quitting on day
        // 2, before the day-3 start, is refused. Quitting on day 6 is accepted.
        ShadowToast.reset();
        pick("quit_date", day[2]);
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertEquals(day[10], prefs.getLong("quit_time_millis", 0));
        pick("quit_date", day[6]);
        assertEquals(day[6], prefs.getLong("quit_time_millis", 0));
    }

    @Test
    public void remindersOffCancelAndOnScheduleTheirAlarms() {
        open();
        // Turning the track reminder off disables its time preference. The switches then go tips
        // off and tips on, leaving both reminders on with one alarm each.
        click("should_remind_to_track");
        assertFalse(settings.findPreference("track_reminder_time").isEnabled());
        click("should_remind_to_track");
        click("should_show_motivation_tips");
        click("should_show_motivation_tips");
        assertTrue(settings.findPreference("track_reminder_time").isEnabled());
        assertEquals(2, alarms().size());

        // With tips off, only the track reminder's alarm remains. It fires at hour 22 with request
        // code 7966.
        click("should_show_motivation_tips");
        assertFalse(settings.findPreference("motivation_tips_time").isEnabled());
        assertEquals(1, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(7966, shadowOf(alarms().get(0).operation).getRequestCode());

        // Picking 7:30 replaces that alarm rather than adding one. Its trigger time is also stored
        // in track_reminder_time_millis.
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        pick("track_reminder_time", at.getTimeInMillis());
        at.setTimeInMillis(alarms().get(0).getTriggerAtMs());
        assertEquals(1, alarms().size());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(alarms().get(0).getTriggerAtMs(), prefs.getLong("track_reminder_time_millis", 0));
    }
}
