/*
 * Robolectric tests that drive the tracking screen from taps to storage. A smoked or resisted
 * count, trigger picks, a chosen date and the location switch become one row in the tracker store,
 * and events after the quit time also update running totals in the default shared preferences.
 * Before each test, setUp clears the store's cached instance, seeds a user who quit a day ago, and
 * gives the shadowed location manager an enabled GPS provider with a known fix. The helpers open
 * an activity and flush the main looper, click views, reach a trigger cell and read the first
 * stored row.
 */
package com.garsavan.android.quitpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.fragments.StatsFragment;
import com.garsavan.android.quitpro.location.LocationTracker;
import com.garsavan.android.quitpro.tracker.TrackerStore;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

    /**
     * The default preferences, kept so assertions can read back the totals and switches the
     * activity writes.
     */
    private SharedPreferences prefs;
    /**
     * Quit time in epoch milliseconds, kept so a test can pick a date before it.
     */
    private long quitTime;
    private LocationManager lm;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask bodies on the calling thread, so saves and loads finish inside the test
        // and only their posted results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sets the static "instance" field to null by reflection, so the next
        // TrackerStore.getInstance call builds a new store object instead of returning one cached
        // by an earlier test.
        Field store = TrackerStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // One day (86,400,000 ms) before now, so an event tracked now falls after the quit time
        // and counts, while a date five days earlier falls before it.
        quitTime = System.currentTimeMillis() - 86400000L;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the activity created later in the test already sees a
        // returning user with 20 a day, a pack price of 8 and 20 per pack.
        prefs.edit().putBoolean("user_entered_smoking_details", true).putString("num_cigs_per_day", "20")
                .putString("pack_price", "8").putString("cigs_per_pack", "20")
                .putLong("quit_time_millis", quitTime).commit();
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.LOCATION_SERVICE);
        // GPS is enabled and returns a last known fix at 48.5, 2.25; stored locations are expected
        // as "48.5, 2.25", latitude and longitude joined by a comma and a space.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(2.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * setup takes the activity through create, start, resume and visible, then the main looper is
     * idled so work posted during startup has run before the test looks at the screen.
     */
    private static ActivityController<TrackActivity> open() {
        ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the triggerImageTV inside the grid child at position; getChildAt only sees laid-out
     * children, so this works only after setup.
     */
    private static View trigger(TrackActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.triggersGridView);
        return grid.getChildAt(position).findViewById(R.id.triggerImageTV);
    }

    /**
     * Opens the shared store and positions a cursor on the first row of whatever order
     * getAllEvents returns; assertions read only that row.
     */
    private static Cursor rows() {
        TrackerStore store = TrackerStore.getInstance(RuntimeEnvironment.getApplication());
        store.open();
        Cursor cursor = store.getAllEvents();
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void tracksASmokeFromTheRoundButtonAndShowsStats() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        click(main, R.id.faButton);
        // The round button starts TrackActivity for a result; building TrackActivity from that
        // same intent lets its result be handed back later with receiveResult.
        Intent trackIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, trackIntent).setup();
        ShadowLooper.idleMainLooper();
        TrackActivity track = controller.get();
        // Done stays disabled until a count is entered.
        assertFalse(track.doneItem.isEnabled());

        // One resisted tap enables Done. The two smoked taps that follow replace it: the resist
        // count hides and the smoke count reads "2".
        click(track, R.id.resistedTextView);
        assertTrue(track.doneItem.isEnabled());
        click(track, R.id.smokedTextView);
        click(track, R.id.smokedTextView);
        assertEquals(View.GONE, track.resistCountView.getVisibility());
        assertEquals("2", track.smokeCountView.getText().toString());
        trigger(track, 0).performClick();
        // A pause and resume cycle must keep the count of 2 and the trigger mask of 1.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, track.cigaretteCount);
        assertEquals(1, track.selectedTriggers);

        // Done saves one row: event 0 for smoked, 2 cigarettes, trigger mask 1 and the seeded fix.
        // Because the event is after the quit time, cigs_smoked_since_quit becomes "2" and
        // last_smoke_time_millis equals the row's event_time. The activity then finishes with
        // RESULT_OK.
        assertTrue(shadowOf(track).clickMenuItem(R.id.action_done));
        ShadowLooper.idleMainLooper();
        Cursor row = rows();
        assertEquals(1, row.getCount());
        assertEquals(0, row.getInt(row.getColumnIndex("event")));
        assertEquals(2, row.getInt(row.getColumnIndex("num_of_cigs")));
        assertEquals(1, row.getInt(row.getColumnIndex("triggers")));
        assertEquals("48.5, 2.25", row.getString(row.getColumnIndex("location")));
        assertEquals("2", prefs.getString("cigs_smoked_since_quit", null));
        assertEquals(row.getLong(row.getColumnIndex("event_time")), prefs.getLong("last_smoke_time_millis", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(track).getResultCode());
        assertTrue(track.isFinishing());

        // Delivering the result to MainActivity and cycling it makes the container hold a
        // StatsFragment.
        shadowOf(main).receiveResult(trackIntent, Activity.RESULT_OK, shadowOf(track).getResultIntent());
        mainController.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StatsFragment);

        // The next track starts empty.
        TrackActivity next = open().get();
        assertEquals(0, next.cigaretteCount);
        assertEquals(View.GONE, next.smokeCountView.getVisibility());
    }

    @Test
    public void triggersFormABitmaskLockedOnesPromptAndHomeClears() {
        ActivityController<TrackActivity> controller = open();
        TrackActivity track = controller.get();
        // Each cell at position n adds bit 2^n. Cells 0, 3 and 5 give 1 + 8 + 32 = 41, and tapping
        // cell 3 again clears its bit, leaving 33.
        trigger(track, 0).performClick();
        trigger(track, 3).performClick();
        trigger(track, 5).performClick();
        assertEquals(1 + 8 + 32, track.selectedTriggers);
        trigger(track, 3).performClick();
        assertEquals(1 + 32, track.selectedTriggers);

        // Cell 6 is locked, so the tap leaves the mask at 33 and shows an AlertDialog. Its
        // positive button starts PremiumActivity with highlight_index set to AllTriggers.
        trigger(track, 6).performClick();
        assertEquals(1 + 32, track.selectedTriggers);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent premium = shadowOf(track).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals(PremiumFeature.AllTriggers, premium.getSerializableExtra("highlight_index"));

        // The first Up press only clears the selected triggers to 0; the second finishes the
        // activity.
        shadowOf(track).clickMenuItem(android.R.id.home);
        assertEquals(0, track.selectedTriggers);
        assertFalse(track.isFinishing());
        shadowOf(track).clickMenuItem(android.R.id.home);
        assertTrue(track.isFinishing());
    }

    @Test
    public void eventsBeforeTheQuitTimeAreStoredButNotCounted() {
        TrackActivity track = open().get();
        click(track, R.id.action_track_date);
        ShadowLooper.idleMainLooper();
        Calendar before = Calendar.getInstance();
        // Five days before the quit time, which is six days before now.
        before.setTimeInMillis(quitTime - 5 * 86400000L);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picked date on the latest dialog, then confirms it with the positive button.
        picker.updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        click(track, R.id.smokedTextView);
        shadowOf(track).clickMenuItem(R.id.action_done);
        ShadowLooper.idleMainLooper();

        Calendar stored = Calendar.getInstance();
        // Only the calendar day is compared; the stored time of day is not asserted.
        stored.setTimeInMillis(rows().getLong(rows().getColumnIndex("event_time")));
        assertEquals(before.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        // An event before the quit time is stored, but neither since-quit key is ever written.
        assertFalse(prefs.contains("cigs_smoked_since_quit"));
        assertFalse(prefs.contains("last_smoke_time_millis"));
    }

    @Test
    public void locationOffIsRememberedAndOnAgainStoresTheFix() {
        TrackActivity track = open().get();
        // Toggling location off persists track_location_enabled as false. A new activity reads it
        // back and saves an empty location string.
        click(track, R.id.action_toggle_location);
        assertFalse(prefs.getBoolean("track_location_enabled", true));

        track = open().get();
        assertFalse(track.locationEnabled);
        click(track, R.id.resistedTextView);
        shadowOf(track).clickMenuItem(R.id.action_done);
        ShadowLooper.idleMainLooper();
        assertEquals("", rows().getString(rows().getColumnIndex("location")));
        // A resisted event after the quit time still raises cigs_resisted_since_quit, here to "1".
        assertEquals("1", prefs.getString("cigs_resisted_since_quit", null));

        track = open().get();
        // Toggling back on persists true, and the next save stores the seeded fix again.
        click(track, R.id.action_toggle_location);
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("track_location_enabled", false));
        click(track, R.id.resistedTextView);
        shadowOf(track).clickMenuItem(R.id.action_done);
        ShadowLooper.idleMainLooper();
        assertEquals("48.5, 2.25", rows().getString(rows().getColumnIndex("location")));
    }

    @Test
    public void stopLocatingRemovesTheUpdatesOfAProviderSwitchedOff() {
        // Checks that stopLocating removes GPS updates even after the GPS provider has been
        // switched off.
        LocationTracker tracker = new LocationTracker(RuntimeEnvironment.getApplication());
        tracker.startLocating();
        ShadowLooper.idleMainLooper();
        // The client disconnects, so the fixes come from the GPS provider.
        tracker.onDisconnected();
        // After the disconnect, exactly one update listener is registered with the location
        // manager.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        tracker.stopLocating();
        // The listener is gone even though the provider was disabled before stopLocating.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
