/*
 * Tests the progress screen. ProgressFragment.updateStats turns preferences into static totals and
 * texts, ProgressGridAdapter renders them as tiles, and tile dialogs share first-person text or
 * start other screens from their footnotes. Because the results live in static fields, setUp
 * resets them and the achievements before seeding 20 cigarettes a day at 10 per pack of 20. Each
 * test then adds its own quit time and counts.
 */
package com.garsavan.android.quitpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.DisclaimerActivity;
import com.garsavan.android.quitpro.activities.HistoryActivity;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.activities.TrackActivity;
import com.garsavan.android.quitpro.d.MotivationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private Application app;
    private SharedPreferences prefs;
    private long now;

    @Before
    public void setUp() {
        ProgressFragment.resetStats();
        Achievement.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        now = System.currentTimeMillis();
        prefs.edit().putString("num_cigs_per_day", "20").putString("pack_price", "10")
                .putString("cigs_per_pack", "20").commit();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Taps the grid tile at position and returns the dialog it opened.
     */
    private static Dialog openTile(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * For a share, returns the EXTRA_TEXT of the chooser's wrapped intent; for any other start,
     * returns the started class name.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner != null ? inner.getStringExtra(Intent.EXTRA_TEXT) : intent.getComponent().getClassName();
    }

    @Test
    public void returningUserSeesTilesDialogsAndCommitmentOnce() throws Exception {
        // The quit time is three days and one minute ago. A stored commitment whose dialog has not
        // yet been shown makes it appear on launch.
        prefs.edit().putBoolean("user_entered_smoking_details", true).putInt("current_version", 1)
                .putLong("quit_time_millis", now - 3 * DAY - 60000).putString("commitment", "No more smoking")
                .putBoolean("commitment_dialog_shown", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs delayed tasks too, so a dialog posted after startup is showing before it is read.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Shared texts end with a blank line followed by the app link string.
        String link = "\n\n" + activity.getString(R.string.quitpro_url);

        Dialog commitment = ShadowDialog.getLatestDialog();
        assertEquals("No more smoking", text(commitment.getWindow().getDecorView(), R.id.dialogMsgTextView));
        commitment.findViewById(R.id.shareButton).performClick();
        assertTrue(started(activity).startsWith("No more smoking" + link));

        GridView grid = activity.findViewById(R.id.progressGridView);
        // Three days at 20 a day gives 60 not smoked, and 60 × 10 / 20 = $30 saved.
        assertEquals("3", text(grid.getChildAt(0), R.id.iconTextView));
        assertEquals("Since quit", text(grid.getChildAt(0), R.id.labelTextView));
        assertEquals("60", text(grid.getChildAt(1), R.id.titleTextView));
        assertEquals("$30", text(grid.getChildAt(4), R.id.titleTextView));

        Dialog money = openTile(grid, 4);
        assertEquals("You have saved $30 since you quit 3 days ago.", text(money.getWindow().getDecorView(), R.id.dialogMsgTextView));
        money.findViewById(R.id.shareButton).performClick();
        assertTrue(started(activity).startsWith("I have saved $30 since I quit 3 days ago." + link));
        assertEquals(1, prefs.getInt("progress_share_count", 0));
        // Footnotes route by tile: money opens Premium, tile 5 opens Disclaimer, and tile 2 opens
        // Track. Once cigs_smoked_since_quit is set, tile 2 opens History instead.
        money.findViewById(R.id.dialogFootnoteTextView).performClick();
        assertEquals(PremiumActivity.class.getName(), started(activity));
        openTile(grid, 5).findViewById(R.id.dialogFootnoteTextView).performClick();
        assertEquals(DisclaimerActivity.class.getName(), started(activity));
        openTile(grid, 2).findViewById(R.id.dialogFootnoteTextView).performClick();
        assertEquals(TrackActivity.class.getName(), started(activity));
        prefs.edit().putString("cigs_smoked_since_quit", "2").commit();
        openTile(grid, 2).findViewById(R.id.dialogFootnoteTextView).performClick();
        assertEquals(HistoryActivity.class.getName(), started(activity));

        TextView line = activity.findViewById(R.id.motivationView);
        line.performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.motivationsPager);
        // The pager opens at the index MotivationProvider gives for the tapped line's text.
        assertEquals(MotivationProvider.indexOf(activity, line.getText().toString()), pager.getCurrentItem());

        // A second MainActivity adds no shown dialog, so the commitment appears only once.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateStatsSplitsTheTimeAndPricesTheCigarettesNotSmoked() {
        // 40,000,000 s: 1 year, 3 months, 7 days, 23 hours and 6 minutes, so 11,111 whole hours
        prefs.edit().putLong("quit_time_millis", now - 40000000000L).putString("pack_price", "5")
                .putString("cigs_resisted_since_quit", "4").commit();
        // updateStats fills the static fields that the remaining assertions read.
        ProgressFragment.updateStats(app);
        assertEquals("1 3 7 23 6", ProgressFragment.years + " " + ProgressFragment.months + " "
                + ProgressFragment.days + " " + ProgressFragment.hours + " " + ProgressFragment.minutes);
        assertEquals("1 year and 3 months", ProgressFragment.timeSinceQuitText);
        // 11,111 hours at 20 a day is about 9,259.2, kept as 9,259 whole cigarettes; the 4
        // resisted are added for 9,263.
        assertEquals(9259 + 4, ProgressFragment.cigarettesNotSmoked);
        // 14 minutes of life per cigarette not smoked.
        assertEquals(9263 * 14, ProgressFragment.lifeMinutesGained);
        // 5 per pack of 20 is 0.25 each, and 9,263 × 0.25 = 2,315.75, which the text rounds to
        // "$2,316" with a thousands separator.
        assertEquals(5 / 20.0 * 9263, ProgressFragment.moneySaved, 0.001);
        assertEquals("$2,316", ProgressFragment.moneySavedText);

        // under $10 the cents show: 19 hours at 24 a day, 50 cents each
        prefs.edit().putLong("quit_time_millis", now - 19 * 3600000L - 1800000).putString("num_cigs_per_day", "24")
                .putString("pack_price", "10").putString("cigs_resisted_since_quit", "0").commit();
        ProgressFragment.updateStats(app);
        // Under a day the text gives hours and minutes. 19.5 hours at 24 a day keeps 19
        // cigarettes, 19 × 0.50 = $9.50, and the cents show.
        assertEquals("19 hours and 30 minutes", ProgressFragment.timeSinceQuitText);
        assertEquals("$9.50", ProgressFragment.moneySavedText);
    }

    @Test
    public void beforeTheQuitTimeTilesShowUntilQuitAndNothingSaved() {
        // The quit time is two days and one hour ahead, with 3 resisted already stored.
        prefs.edit().putLong("quit_time_millis", now + 2 * DAY + 3600000).putString("cigs_resisted_since_quit", "3").commit();
        ProgressGridAdapter adapter = new ProgressGridAdapter(app);
        View time = adapter.getView(0, null, null);
        // The time tile counts the 2 whole days until quit, and hasQuit is false.
        assertEquals("2", text(time, R.id.iconTextView));
        assertEquals("Until quit", text(time, R.id.labelTextView));
        assertFalse(ProgressFragment.hasQuit);
        // Before quitting, the not-smoked tile shows 0 despite the stored resisted count. Tile 3
        // and the health tile show N/A, and nothing is saved.
        assertEquals("0", text(adapter.getView(1, null, null), R.id.titleTextView));
        assertEquals("N/A", text(adapter.getView(3, null, null), R.id.titleTextView));
        assertEquals("$0.00", text(adapter.getView(4, null, null), R.id.titleTextView));
        assertEquals(0, ProgressFragment.moneySaved, 0);
        assertEquals("N/A", text(adapter.getView(5, null, null), R.id.titleTextView));
    }

    @Test
    public void healthTileTakesItsBandAndBarFromTheLastSmoke() {
        // quit 100 days ago, last smoked 46 days ago: just past half of the 3-month band
        prefs.edit().putLong("quit_time_millis", now - 100 * DAY).putLong("last_smoke_time_millis", now - 46 * DAY).commit();
        // The health tile takes its circulation label and its progress_55 bar from the last smoke
        // time, not the quit time.
        View health = new ProgressGridAdapter(app).getView(5, null, null);
        assertEquals(app.getString(R.string.circulation), text(health, R.id.labelTextView));
        assertEquals(R.drawable.progress_55, shadowOf(health.findViewById(R.id.titleTextView).getBackground()).getCreatedFromResId());
    }
}
