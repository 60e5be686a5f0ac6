/*
 * Each test seeds the default shared preferences with counters, recomputes stats through
 * ProgressFragment.updateStats, runs Achievement.checkAchievements and reads the unlock state back
 * through Achievement.loadAchievements. Static state in ProgressFragment and Achievement lives
 * across tests, so setUp clears both before every test. One test drives the screens instead: the
 * drawer badge, the achievements grid, the congratulations dialog and the share intent with its
 * JPEG file.
 */
package com.garsavan.android.quitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.fragments.ProgressFragment;

import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    private SharedPreferences prefs;
    private long now;

    @Before
    public void setUp() {
        // Both resets must run first; otherwise stats and unlockedCount left by an earlier test
        // would leak into this one's counts.
        ProgressFragment.resetStats();
        Achievement.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Captured once so every offset in a test is measured from the same instant.
        now = System.currentTimeMillis();
    }

    /**
     * Idles the main looper first so pending adapter updates are drawn; row 2 is the achievements
     * row, its third child is the badge, and a row with two children or fewer has no badge, giving
     * "".
     */
    private static String drawerCount(ListView drawer) {
        ShadowLooper.idleMainLooper();
        ViewGroup row = (ViewGroup) drawer.getChildAt(2);
        return row.getChildCount() > 2 ? ((TextView) row.getChildAt(2)).getText().toString() : "";
    }

    private static View cell(GridView grid, Achievement achievement) {
        // The scan compares by identity, so the achievement passed in must be the same instance
        // the grid's adapter holds.
        int position = 0;
        while (grid.getAdapter().getItem(position) != achievement) position++;
        // Scrolling the position into view makes the grid lay out that cell; subtracting the first
        // visible position then turns the adapter position into a child index.
        grid.setSelection(position);
        ShadowLooper.idleMainLooper();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void openingAnUnlockedAchievementMarksItViewedAndSharesItsImage() throws Exception {
        // 3 days after quitting at 20 a day: 1 and 2 days smoke-free, $20 saved, 1 hour of life
        prefs.edit().putBoolean("user_entered_smoking_details", true).putInt("current_version", 1)
                .putString("num_cigs_per_day", "20").putString("pack_price", "10").putString("cigs_per_pack", "20")
                .putLong("quit_time_millis", now - 3 * 86400000L - 60000).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() takes the activity through create, start and resume; running the delayed UI
        // tasks as well lets any posted work finish before the drawer is read.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        // The badge counts the four unlocks described above, none of which has been viewed yet.
        assertEquals("4", drawerCount(drawer));
        // Row 2 swaps the achievements screen into the container, whose root view is the GridView
        // read next.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        GridView grid = (GridView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        Achievement locked = Achievement.loadAchievements(activity).get("QPA_DAYS_NOT_SMOKED_5");
        View lockedCell = cell(grid, locked);
        // A locked achievement shows the unknown icon and no indicator; getCurrent is compared on
        // both sides so the assertion looks at the drawable actually being shown.
        assertSame(Achievement.getUnknownIcon(activity).getCurrent(),
                ((ImageView) lockedCell.findViewById(R.id.achievementIcon)).getDrawable().getCurrent());
        assertEquals(View.GONE, lockedCell.findViewById(R.id.indicator).getVisibility());

        Achievement unlocked = Achievement.loadAchievements(activity).get("QPA_DAYS_NOT_SMOKED_1");
        View cell = cell(grid, unlocked);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.indicator).getVisibility());
        // Tapping an unlocked cell opens the dialog, stores "<key>_viewed", lowers the badge from
        // 4 to 3 and hides the cell's indicator.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.congrats), ((TextView) dialog.findViewById(R.id.dialogHeaderTV)).getText());
        assertTrue(prefs.getBoolean("QPA_DAYS_NOT_SMOKED_1_viewed", false));
        assertEquals("3", drawerCount(drawer));
        assertEquals(View.GONE, cell(grid, unlocked).findViewById(R.id.indicator).getVisibility());

        dialog.findViewById(R.id.shareButton).performClick();
        // The started activity's intent carries the real send intent in EXTRA_INTENT, as a chooser
        // intent does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.garsavan.android.quitpro.fileprovider/shared/QPAchievement.jpg", image.toString());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("I unlocked the achievement \"1 day smoke-free\" in Quit Pro!", share.getStringExtra(Intent.EXTRA_TEXT));
        try (FileInputStream in = new FileInputStream(activity.getFileStreamPath("QPAchievement.jpg"))) {
            // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the shared file was
            // written as a JPEG.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
    }

    /** Below the stage the achievement stays locked, at the stage it unlocks (from cleared state each time). */
    private void assertUnlocksAt(MainActivity activity, String key, String counter, Object below, Object at, String... others) {
        // The loop runs the value below the stage, then the one at it; value == at compares
        // references, which holds only for the second pass because both come from this same array.
        for (Object value : new Object[] {below, at}) {
            // clear() wipes every key, so each pass starts with no earlier counters or unlocks.
            SharedPreferences.Editor editor = prefs.edit().clear();
            // others holds key and value pairs: "cigs_per_pack", "15" puts 15 under cigs_per_pack.
            for (int i = 0; i < others.length; i += 2) editor.putString(others[i], others[i + 1]);
            // The boxed type picks the setter so each counter is stored with the type it is read
            // back as: Integer for motivation_read_count, Long for the millisecond times, String
            // for the cigarette counts.
            if (value instanceof Integer) editor.putInt(counter, (Integer) value);
            else if (value instanceof Long) editor.putLong(counter, (Long) value);
            else editor.putString(counter, (String) value);
            editor.commit();
            Achievement.reset();
            // updateStats has to run before checkAchievements, because the rules are checked
            // against the stats it computes from the preferences.
            ProgressFragment.updateStats(activity);
            Achievement.checkAchievements(activity);
            assertEquals(key + " at " + value, value == at, Achievement.loadAchievements(activity).get(key).isUnlocked());
        }
    }

    @Test
    public void eachRuleUnlocksWhenItsCounterReachesTheStage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        String resisted = "cigs_resisted_since_quit";
        // One minute short of seven days since the last cigarette stays locked; one minute past it
        // unlocks.
        assertUnlocksAt(activity, "QPA_DAYS_NOT_SMOKED_7", "last_smoke_time_millis", now - 7 * 86400000L + 60000, now - 7 * 86400000L - 60000);
        assertUnlocksAt(activity, "QPA_CIG_RESISTED_10", resisted, "9", "10");
        // With 15 cigarettes to a pack, 14 resisted is short of a pack and 15 fills one.
        assertUnlocksAt(activity, "QPA_CIG_RESISTED_ONE_PACK", resisted, "14", "15", "cigs_per_pack", "15");
        // 100 times the default premium price of 4.56: at 24 a day and $1 each, 456 hours
        assertUnlocksAt(activity, "QPA_MONEY_SAVED_100_PREMIUM", "quit_time_millis", now - 455 * 3600000L - 60000,
                now - 456 * 3600000L - 60000, "num_cigs_per_day", "24", "pack_price", "1", "cigs_per_pack", "1");
        // 14 minutes a cigarette: at one an hour, 102 give 23.8 hours, 103 give 24
        assertUnlocksAt(activity, "QPA_HOURS_LIFE_GAINED_24", "quit_time_millis", now - 102 * 3600000L - 60000,
                now - 103 * 3600000L - 60000, "num_cigs_per_day", "24");
        // 169 reads stay locked and 170 unlock.
        assertUnlocksAt(activity, "QPA_MOTIVATION_READ_ALL", "motivation_read_count", 169, 170);
    }

    @Test
    public void aQuitDateStillAheadGainsNoLife() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // Quitting 30 days from now makes the elapsed time negative, and no life-gained stage may
        // unlock from that.
        prefs.edit().putString("num_cigs_per_day", "20").putLong("quit_time_millis", now + 30 * 86400000L).commit();
        ProgressFragment.updateStats(activity);
        Achievement.checkAchievements(activity);
        assertFalse(Achievement.loadAchievements(activity).get("QPA_HOURS_LIFE_GAINED_1").isUnlocked());
    }

    @Test
    public void unviewedCountTakesEachNewUnlockOnceAndUnlocksStay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // QPA_CIG_SMOKED_1 is unlocked and viewed, QPA_SHARE_PROGRESS_1 unlocked but not viewed,
        // so unlockedCount starting at 1 shows it counts only unviewed unlocks.
        prefs.edit().putBoolean("QPA_CIG_SMOKED_1", true).putBoolean("QPA_CIG_SMOKED_1_viewed", true)
                .putBoolean("QPA_SHARE_PROGRESS_1", true).commit();
        Achievement.loadAchievements(activity);
        assertEquals(1, Achievement.unlockedCount);

        prefs.edit().putString("cigs_smoked_since_quit", "5").commit();
        ProgressFragment.updateStats(activity);
        Achievement.checkAchievements(activity);
        // The second check finds QPA_CIG_SMOKED_5 already unlocked, so the count rises from 1 to 2
        // and not to 3.
        Achievement.checkAchievements(activity);
        assertEquals(2, Achievement.unlockedCount);

        // Dropping the counter back to 0 and clearing static state must not relock
        // QPA_CIG_SMOKED_5 or change the count, since the unlock is kept in the preferences.
        prefs.edit().putString("cigs_smoked_since_quit", "0").commit();
        Achievement.reset();
        ProgressFragment.updateStats(activity);
        Achievement.checkAchievements(activity);
        assertTrue(Achievement.loadAchievements(activity).get("QPA_CIG_SMOKED_5").isUnlocked());
        assertEquals(2, Achievement.unlockedCount);
    }
}
