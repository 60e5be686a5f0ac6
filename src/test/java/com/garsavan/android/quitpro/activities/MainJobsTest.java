/*
 * Helpers here are shared by the tests: returningUser seeds preferences for someone already past
 * the wizard, frames advances drawer animations by drawing and idling, pickFromDrawer opens the
 * drawer and taps a row, and picker with confirm handle the wizard's date and time dialog
 * fragments. Tests cover the first-launch wizard with its saved values and alarms, the wizard's
 * rejections, the main screen's drawer, update dialog and tracking button, the launch-day
 * counters, and the health footnotes that open the disclaimer.
 */
package com.garsavan.android.quitpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.fragments.AchievementsFragment;
import com.garsavan.android.quitpro.fragments.MotivationFragment;
import com.garsavan.android.quitpro.fragments.StatsFragment;
import com.garsavan.android.quitpro.fragments.ProgressFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1, 2 and 15: the welcome wizard, the main screen with its drawer, the disclaimer. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Milliseconds in 24 hours.
     */
    static final long DAY = 86400000L;
    Context app;
    SharedPreferences sp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        // Achievement keeps static state between tests, so it is reset before each one.
        Achievement.reset();
    }

    /** A returning user who quit three days ago and knows the drawer. */
    static SharedPreferences.Editor returningUser(SharedPreferences sp) {
        // With user_entered_smoking_details true and current_version 1 the launch stays on the
        // main screen instead of starting the wizard; the editor comes back uncommitted so callers
        // can add or override keys first.
        return sp.edit().putBoolean("user_entered_smoking_details", true).putString("num_cigs_per_day", "20")
                .putString("pack_price", "10").putString("cigs_per_pack", "20").putInt("current_version", 1)
                .putBoolean("navigation_drawer_learned", true)
                .putLong("quit_time_millis", System.currentTimeMillis() - 3 * DAY);
    }

    /** Runs 40 frames of 16 ms, drawing the screen so the drawer's slide moves on. */
    static void frames(Activity a) {
        // Drawing the decor view into an off-screen canvas each frame lets the drawer compute its
        // next slide step; 40 frames of 16 ms advance the clock by 640 ms.
        View root = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            root.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the drawer and taps a row, as a user does. */
    static void pickFromDrawer(MainActivity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.navigation_drawer);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        frames(main);
        // The tap comes after the open animation has run, and the frames after it let the drawer
        // close and the new screen settle.
        shadowOf(list).performItemClick(row);
        frames(main);
    }

    static Toolbar toolbar(Activity a) {
        // The toolbar is the view with appcompat's action_bar id.
        return (Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar);
    }

    static DatePickerDialog picker(WelcomeActivity w, int field, String tag) {
        w.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the field shows a DialogFragment under the given tag; its dialog is the
        // DatePickerDialog to drive.
        return (DatePickerDialog) ((DialogFragment) w.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void confirm(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    WelcomeActivity startWizard() {
        // With empty preferences MainActivity starts WelcomeActivity and finishes itself, and the
        // wizard is built from that exact intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), wizard.getComponent().getClassName());
        assertTrue(main.isFinishing());
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, wizard).setup().get();
        ShadowLooper.idleMainLooper();
        return w;
    }

    @Test
    public void firstLaunchRunsTheWizardAndOpensTheMainScreen() {
        WelcomeActivity w = startWizard();
        ((EditText) w.findViewById(R.id.numCigsEditText)).setText("15");
        ((EditText) w.findViewById(R.id.packPriceEditText)).setText("7.50");
        ((EditText) w.findViewById(R.id.packCigsEditText)).setText("25");
        w.findViewById(R.id.action_next).performClick();
        // Page one keeps the values as typed strings, so "7.50" stays "7.50".
        assertEquals("15", sp.getString("num_cigs_per_day", null));
        assertEquals("7.50", sp.getString("pack_price", null));
        assertEquals("25", sp.getString("cigs_per_pack", null));
        assertTrue(w.findViewById(R.id.dateEditText).isShown());

        Calendar quit = Calendar.getInstance();
        // The quit day is ten days ahead, leaving room for a reduction start five days before it.
        quit.add(Calendar.DATE, 10);
        DatePickerDialog date = picker(w, R.id.dateEditText, "datePicker");
        date.updateDate(quit.get(Calendar.YEAR), quit.get(Calendar.MONTH), quit.get(Calendar.DAY_OF_MONTH));
        confirm(date);
        // The chosen date is shown as MMM dd, yyyy in the default locale.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(quit.getTime()), text(w, R.id.dateEditText));
        w.findViewById(R.id.timeEditText).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) w.getSupportFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        time.updateTime(21, 30);
        confirm(time);
        // 21:30 is shown as "21:30" or "09:30" depending on the device's 24-hour setting.
        assertTrue(text(w, R.id.timeEditText).startsWith(android.text.format.DateFormat.is24HourFormat(w) ? "21:30" : "09:30"));

        // Choosing gradual reduction reveals the start date field and its summary.
        w.findViewById(R.id.gradReductionCheckedTV).performClick();
        assertTrue(w.findViewById(R.id.startDateEditText).isShown() && w.findViewById(R.id.gradReductionSummary).isShown());
        DatePickerDialog start = picker(w, R.id.startDateEditText, "startDatePicker");
        Calendar startDay = (Calendar) quit.clone();
        startDay.add(Calendar.DATE, -5);
        start.updateDate(startDay.get(Calendar.YEAR), startDay.get(Calendar.MONTH), startDay.get(Calendar.DAY_OF_MONTH));
        confirm(start);
        ((EditText) w.findViewById(R.id.targetNumCigsET)).setText("5");
        w.findViewById(R.id.action_next).performClick();

        Calendar stored = Calendar.getInstance();
        // The stored quit time keeps the picked day and hour.
        stored.setTimeInMillis(sp.getLong("quit_time_millis", 0));
        assertEquals(quit.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        assertEquals(21, stored.get(Calendar.HOUR_OF_DAY));
        stored.setTimeInMillis(sp.getLong("start_time_millis", 0));
        assertEquals(startDay.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        assertEquals("5", sp.getString("target_num_of_cigs", null));
        // Choosing gradual reduction stores quit_method_1, and the commitment text names the
        // target of 5.
        assertEquals("quit_method_1", sp.getString("quit_method", null));
        assertTrue(sp.getBoolean("user_entered_smoking_details", false));
        assertTrue(sp.getString("commitment", "").contains("cut down smoking to 5 cigarettes"));

        Map<String, String> alarms = new HashMap<>();
        // Alarms are keyed by their ALARM_TYPE extra with the trigger time as HH:mm; a second
        // alarm with the same type would overwrite the first in the map.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("ALARM_TYPE"),
                    new SimpleDateFormat("HH:mm").format(alarm.triggerAtTime));
        }
        assertEquals("22:00", alarms.get("track_reminder"));
        assertEquals("08:00", alarms.get("tips_reminder"));
        // Finishing the wizard starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());
    }

    @Test
    public void wizardKeepsAnEmptyFieldAndALateStartOnTheirPage() {
        WelcomeActivity w = startWizard();
        ((EditText) w.findViewById(R.id.packPriceEditText)).setText("");
        w.findViewById(R.id.action_next).performClick();
        assertTrue(w.findViewById(R.id.numCigsEditText).isShown());
        assertNull(sp.getString("num_cigs_per_day", null));

        ((EditText) w.findViewById(R.id.packPriceEditText)).setText("6");
        w.findViewById(R.id.action_next).performClick();
        w.findViewById(R.id.gradReductionCheckedTV).performClick();
        Calendar today = Calendar.getInstance();
        DatePickerDialog start = picker(w, R.id.startDateEditText, "startDatePicker");
        // A reduction start of today is rejected: the summary turns theme red, Next is disabled,
        // and tapping it still saves no quit time.
        start.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        confirm(start);
        TextView summary = (TextView) w.findViewById(R.id.gradReductionSummary);
        assertEquals(w.getResources().getColor(R.color.theme_red), summary.getCurrentTextColor());
        assertFalse(toolbar(w).getMenu().findItem(R.id.action_next).isEnabled());
        w.findViewById(R.id.action_next).performClick();
        assertFalse(sp.contains("quit_time_millis"));

        // Switching to cold turkey clears that state: Next is enabled again, the summary loses its
        // red and both reduction views are hidden.
        w.findViewById(R.id.coldTurkeyCheckedTV).performClick();
        assertTrue(toolbar(w).getMenu().findItem(R.id.action_next).isEnabled());
        assertTrue(summary.getCurrentTextColor() != w.getResources().getColor(R.color.theme_red));
        assertFalse(w.findViewById(R.id.startDateEditText).isShown() || summary.isShown());
    }

    @Test
    public void mainScreenDrawerTrackAndUpdateDialog() {
        // current_version 0 looks like an older install, so the launch stores 1 and shows the
        // update dialog whose positive button opens the store URL.
        returningUser(sp).putInt("current_version", 0).putBoolean("QPA_DAYS_NOT_SMOKED_1_viewed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, sp.getInt("current_version", 0));
        // The first launch on this day counts 1.
        assertEquals(1, sp.getInt("app_launched_in_one_day", 0));

        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.quitpro_playstore_url), shadowOf(main).getNextStartedActivity().getDataString());

        // Counts keys starting with QPA_ that are true, are not themselves _viewed flags and have
        // no true _viewed partner, to compare with the drawer badge.
        int unviewed = 0;
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            if (entry.getKey().startsWith("QPA_") && Boolean.TRUE.equals(entry.getValue())
                    && !entry.getKey().endsWith("_viewed") && !sp.getBoolean(entry.getKey() + "_viewed", false)) {
                unviewed++;
            }
        }
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        // getView builds the achievements row straight from the adapter, without waiting for the
        // list to lay it out.
        ViewGroup achievementsRow = (ViewGroup) drawer.getAdapter().getView(2, null, drawer);
        assertEquals(String.valueOf(unviewed), ((TextView) achievementsRow.getChildAt(2)).getText().toString());

        Class<?>[] screens = { ProgressFragment.class, StatsFragment.class, AchievementsFragment.class, MotivationFragment.class };
        // Rows 3 down to 0 map in order to the classes in screens; row 1's title is not compared.
        for (int row = 3; row >= 0; row--) {
            pickFromDrawer(main, row);
            assertEquals(screens[row], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            if (row != 1) {
                assertEquals(MainActivity.getTabTitle(main, row), main.getSupportActionBar().getTitle());
            }
        }
        // Row 4 starts SettingsActivity instead of replacing the container's fragment.
        pickFromDrawer(main, 4);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.faButton).performClick();
        // The floating button starts TrackActivity for a result, not with a plain start.
        assertEquals(TrackActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void launchDayCountersFollowTheCalendar() {
        long now = System.currentTimeMillis();
        // A second launch on the same day raises app_launched_in_one_day from 4 to 5.
        returningUser(sp).putLong("last_app_launch_time", now).putInt("app_launched_in_one_day", 4).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(5, sp.getInt("app_launched_in_one_day", 0));

        // A last launch one day earlier extends the streak from 6 to 7 and restarts the same-day
        // count at 1.
        sp.edit().putLong("last_app_launch_time", now - DAY).putInt("app_launch_day_in_row", 6).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(7, sp.getInt("app_launch_day_in_row", 0));
        assertEquals(1, sp.getInt("app_launched_in_one_day", 0));

        // Two days without a launch restarts the streak at 1.
        sp.edit().putLong("last_app_launch_time", now - 2 * DAY).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, sp.getInt("app_launch_day_in_row", 0));
    }

    @Test
    public void healthFootnotesOpenTheDisclaimer() {
        returningUser(sp).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 300 ms of idle time lets the progress grid fill in before its tiles are tapped.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        GridView grid = (GridView) main.findViewById(R.id.progressGridView);
        Intent opened = null;
        // Tiles 3 and 5 each open a dialog whose footnote starts DisclaimerActivity.
        for (int tile : new int[] { 3, 5 }) {
            shadowOf(grid).performItemClick(tile);
            ShadowLooper.idleMainLooper();
            ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialogFootnoteTextView).performClick();
            opened = shadowOf(main).getNextStartedActivity();
            assertEquals(DisclaimerActivity.class.getName(), opened.getComponent().getClassName());
        }
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, opened).setup().get();
        // The disclaimer's content is a scrolling container whose first child is the TextView
        // holding layout_disclaimer.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) disclaimer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(disclaimer.getString(R.string.layout_disclaimer), ((TextView) scroll.getChildAt(0)).getText().toString());
        // Home-as-up is shown, the home item is handled, and up leads to MainActivity.
        assertTrue((disclaimer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(disclaimer).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), disclaimer.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
