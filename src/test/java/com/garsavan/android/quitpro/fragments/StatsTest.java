/*
 * Tests the stats screen's When, Why and Where pages. Rows go into TrackerStore, and the screen is
 * then either opened through the navigation drawer or bypassed by feeding the log straight to
 * LoadStatsTask.applyStats. Native graphics on a fixed 360 × 640 dp screen give real pixels and a
 * real map projection, so heatmap colour can be sampled at given places. setUp empties the store,
 * drops its listener, and seeds a returning user who quit ten days ago.
 */
package com.garsavan.android.quitpro.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.e.BarChartPage;
import com.garsavan.android.quitpro.tracker.TrackerStore;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatsTest {

    /**
     * Hour and day lengths in milliseconds.
     */
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    TrackerStore store;

    @Before
    public void setUp() {
        // Background work runs in place; results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Seeds a returning user who has already been shown the navigation drawer.
        prefs.edit().putBoolean("user_entered_smoking_details", true).putBoolean("app_just_installed", false)
                .putBoolean("navigation_drawer_learned", true).putInt("current_version", Integer.MAX_VALUE)
                .putString("num_cigs_per_day", "20").putString("pack_price", "10").putString("cigs_per_pack", "20")
                .putLong("quit_time_millis", System.currentTimeMillis() - 10 * DAY).commit();
        store = TrackerStore.getInstance(app);
        store.open();
        // Drops any listener left on the store before its rows are cleared; tearDown drops it
        // again after each test.
        store.setListener(null);
        store.clearAll();
    }

    @After
    public void tearDown() {
        store.setListener(null);
    }

    @Test
    public void statsScreenDrawsChartsPiesAndHeatmapAndFollowsTabs() throws Exception {
        // Arguments are event (0 smoked, 1 resisted), count, trigger mask, time and location. This
        // seeds 2 smoked an hour ago with mask 1, and 3 resisted two days ago with mask 5.
        insert(0, 2, 1, System.currentTimeMillis() - HOUR, "10.0, 20.0");
        insert(1, 3, 5, System.currentTimeMillis() - 2 * DAY - HOUR, "-10.0, -20.0");
        MainActivity activity = openStats();
        ViewGroup tabs = (ViewGroup) activity.getSupportActionBar().getCustomView();
        // The three tabs read WHEN, WHY, WHERE. Shuffle is hidden, and opening stats sets
        // stats_checked_in_one_day to 1.
        assertEquals("WHEN WHY WHERE ", texts(tabs));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_shuffle).isVisible());
        assertEquals(1, prefs.getInt("stats_checked_in_one_day", 0));

        StatsFragment stats = (StatsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        View when = stats.chartsFragment.getView();
        assertTrue(texts(when).contains("Smoked Resisted Last 3 days By time of day By day of the week"));
        // Day chart: series 0 has the 3 resisted two days ago, series 1 the 2 smoked today.
        Field dayChart = ChartsFragment.class.getDeclaredField("dayChart");
        // The chart's dataset is private, so it is read by reflection. X index 0 is two days ago
        // and index 2 is today.
        Field dataset = BarChartPage.class.getDeclaredField("dataset");
        dayChart.setAccessible(true);
        dataset.setAccessible(true);
        XYMultipleSeriesDataset days = (XYMultipleSeriesDataset) dataset.get(dayChart.get(stats.chartsFragment));
        assertEquals(3, days.getSeriesAt(0).getY(0), 0);
        assertEquals(0, days.getSeriesAt(0).getY(2), 0);
        assertEquals(0, days.getSeriesAt(1).getY(0), 0);
        assertEquals(2, days.getSeriesAt(1).getY(2), 0);

        // The Why tab splits triggers by event. Mask 1 on the smoked row counts Coffee once. Mask
        // 5 on the resisted row is bits 0 and 2, which lists Coffee and Stress.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, stats.pager.getCurrentItem());
        assertEquals("Triggers when you smoked Triggers when you resisted ", texts(stats.cravingsFragment.getView()));
        assertEquals("{Coffee=1}", stats.cravingsFragment.primaryCounts.toString());
        assertEquals("[Coffee, Stress]", stats.cravingsFragment.secondaryTriggers.toString());

        stats.pager.setCurrentItem(2);
        idle();
        // The tab of the current page is disabled.
        assertFalse(tabs.getChildAt(2).isEnabled());
        MapFragment where = (MapFragment) stats.pager.getAdapter().instantiateItem(stats.pager, 2);
        // The pixel at 0, 0, where nothing happened, is the plain map colour used for comparison.
        int plain = heatAt(where, 0, 0);
        // Resisted first: heat (cyan to green, red channel low) only at the resisted place.
        assertTrue(Color.red(heatAt(where, -10, -20)) < 150 && heatAt(where, 10, 20) == plain);
        // A resisted row added while the map is open shows up after the looper idles.
        insert(1, 1, 0, System.currentTimeMillis(), "30.0, 0.0");
        idle();
        assertTrue(Color.red(heatAt(where, 30, 0)) < 150);
        where.getView().findViewById(R.id.toggleButton).performClick();
        idle();
        // Smoked: heat (yellow to red, blue channel low) only at the smoked place.
        assertTrue(Color.blue(heatAt(where, 10, 20)) < 150 && heatAt(where, -10, -20) == plain);

        // Leaving stats and coming back returns to the first tab: Where is enabled again and When
        // is disabled.
        selectDrawerRow(activity, 0);
        selectDrawerRow(activity, 1);
        assertTrue(tabs.getChildAt(2).isEnabled() && !tabs.getChildAt(0).isEnabled());

    }

    @Test
    public void emptyLogShowsNoDataImages() {
        // With no rows, each page shows its own no-data image.
        StatsFragment stats = (StatsFragment) openStats().getSupportFragmentManager().findFragmentById(R.id.container);
        assertNoData(stats.chartsFragment.getView(), R.drawable.help_no_data);
        assertNoData(stats.cravingsFragment.getView(), R.drawable.help_no_trigger);
        stats.pager.setCurrentItem(2);
        idle();
        assertNoData(((Fragment) stats.pager.getAdapter().instantiateItem(stats.pager, 2)).getView(), R.drawable.help_no_location);
    }

    /**
     * Asserts that the page's noDataImageView is visible and was created from the given drawable.
     */
    static void assertNoData(View page, int image) {
        ImageView view = (ImageView) page.findViewById(R.id.noDataImageView);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void binsByWeekdayAndHour() {
        // 2 June 2024 is a Sunday; events this old fall outside the 30-day window.
        insert(0, 2, 0, at(2024, Calendar.JUNE, 2, 9, 59), "");
        insert(1, 3, 0, at(2024, Calendar.JUNE, 3, 10, 0), "");
        insert(1, 5, 0, at(2024, Calendar.JUNE, 5, 14, 59), "");
        insert(1, 7, 0, at(2024, Calendar.JUNE, 6, 15, 0), "");
        insert(0, 4, 0, at(2024, Calendar.JUNE, 8, 18, 0), "");
        // Weekday arrays start on Monday. Sunday 2 June lands at index 6 and Saturday 8 June at
        // index 5. Hour bins put 9:59 in bin 0, 10:00 in bin 1, 14:59 in bin 2, 15:00 in bin 3 and
        // 18:00 in bin 4. With nothing in the 30-day window, the day array holds a single zero.
        ChartsFragment charts = load();
        // Event 0 (smoked) fills the smokedBy* arrays, and event 1 the resistedBy* arrays.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 4, 2}, charts.smokedByWeekday);
        assertArrayEquals(new int[] {3, 0, 5, 7, 0, 0, 0}, charts.resistedByWeekday);
        assertArrayEquals(new int[] {2, 0, 0, 0, 4}, charts.smokedByHour);
        assertArrayEquals(new int[] {0, 3, 5, 7, 0}, charts.resistedByHour);
        assertArrayEquals(new int[] {0}, charts.smokedByDay);
    }

    @Test
    public void dayWindowKeepsLast30DaysTrimmedToFirstData() {
        long now = System.currentTimeMillis();
        // Thirty days and an hour ago lies outside the window, so those 9 resisted never appear.
        insert(1, 9, 0, now - 30 * DAY - HOUR, "");
        insert(1, 2, 0, now - 5 * DAY - HOUR, "");
        insert(0, 3, 0, now - HOUR, "");
        ChartsFragment charts = load();
        // The day arrays run from the first day with data, five days ago, to today: six entries,
        // with today last.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 3}, charts.smokedByDay);
        assertArrayEquals(new int[] {2, 0, 0, 0, 0, 0}, charts.resistedByDay);
    }

    /**
     * Skips the screen: gives the fragment a context and applies the store's log directly, so the
     * arrays fill without any loader running.
     */
    ChartsFragment load() {
        ChartsFragment charts = new ChartsFragment();
        charts.context = app;
        new LoadStatsTask(charts).applyStats(store.getCigaretteLog());
        return charts;
    }

    MainActivity openStats() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectDrawerRow(activity, 1);
        return activity;
    }

    /** Opens the drawer, taps a row and lets the drawer close, drawing frames so it animates. */
    static void selectDrawerRow(MainActivity activity, int row) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        frames(activity);
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer);
        list.performItemClick(list.getChildAt(row), row, row);
        frames(activity);
    }

    /**
     * Sixty frames 16 ms apart cover about 960 ms, drawing the decor view each time so drawer
     * animations advance.
     */
    static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 60; i++) {
            draw(root);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Joins the text of visible TextViews depth-first, each followed by one space, so results end
     * with a space. Hidden subtrees add nothing.
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /**
     * createBitmap rejects a zero width or height, so the view must already be laid out.
     */
    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The map view's pixel at a place. */
    static int heatAt(MapFragment where, double lat, double lng) {
        // The first child of the mapFragment container is the map view; the projection converts
        // the place to its screen pixel.
        View map = ((ViewGroup) where.getView().findViewById(R.id.mapFragment)).getChildAt(0);
        Point p = where.map.getProjection().toScreenLocation(new LatLng(lat, lng));
        return draw(map).getPixel(p.x, p.y);
    }

    /**
     * event_time and track_time are both set to the same time.
     */
    void insert(int event, int count, int triggers, long time, String location) {
        ContentValues v = new ContentValues();
        v.put("event", event);
        v.put("num_of_cigs", count);
        v.put("triggers", triggers);
        v.put("event_time", time);
        v.put("track_time", time);
        v.put("location", location);
        store.insert(v);
    }

    /**
     * The month is 0-based, as with Calendar.JUNE. Seconds are set to 0, but the milliseconds stay
     * those of the current time.
     */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis();
    }
}
