/*
 * Robolectric tests for the motivations pager and MotivationProvider. setUp installs the app's
 * store through LaunchApp and seeds a user who quit three days ago. A free user gets a 16-page
 * pager whose last page, index 15, offers premium through a more-info button, and indexOf only
 * finds indices 0 to 14. Once the premium state is set, the pager has 170 pages, indexOf finds
 * 169, and the button is gone. Reads, swipes and shares are tracked in the default preferences.
 */
package com.garsavan.android.quitpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.android.quitpro.LaunchApp;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.activities.PremiumFeature;
import com.garsavan.android.quitpro.billing.BillingManager;
import com.garsavan.android.quitpro.d.MotivationProvider;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MotivationsTest {
    Context context;
    SharedPreferences prefs;

    @Before
    public void returningUser() {
        LaunchApp.installStore();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("user_entered_smoking_details", true).putString("num_cigs_per_day", "20")
                .putString("pack_price", "5").putString("cigs_per_pack", "20")
                .putLong("quit_time_millis", System.currentTimeMillis() - 3 * 86400000L).commit();
    }

    /**
     * Advances the main looper by one second of fake time, so tasks posted with a delay up to then
     * also run.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static String shown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.motivationLongTV)).getText().toString();
    }

    @Test
    public void drawerRowPagesShufflesSharesAndCountsReads() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        // Drawer row 3 opens the motivations pager.
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.motivationsPager);
        // The free pager has 16 pages and opens on one below 15. Its long text and source match
        // MotivationProvider for that index, and a hint animation is running on the pager.
        assertEquals(16, pager.getAdapter().getCount());
        int page = pager.getCurrentItem();
        assertTrue(page < 15);
        assertEquals(MotivationProvider.getDescription(context, page), shown(activity));
        assertEquals(MotivationProvider.getSource(context, page),
                ((TextView) activity.findViewById(R.id.motivationSourceTV)).getText().toString());
        assertNotNull(pager.getAnimation());

        // A 50-pixel fake drag counts as a swipe: user_learned_swiping is stored and the hint
        // animation is cleared.
        pager.beginFakeDrag();
        pager.fakeDragBy(-50);
        pager.endFakeDrag();
        assertTrue(prefs.getBoolean("user_learned_swiping", false));
        assertNull(pager.getAnimation());

        ShadowActivity shadow = shadowOf(activity);
        page = pager.getCurrentItem();
        // Shuffle moves to a different page.
        shadow.clickMenuItem(R.id.action_shuffle);
        idle();
        assertNotEquals(page, pager.getCurrentItem());
        // Share starts a chooser whose wrapped intent text begins with the current page's short
        // description, and motivation_share_count goes up to 1.
        shadow.clickMenuItem(R.id.action_share);
        Intent shared = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(MotivationProvider.getShortDescription(context, pager.getCurrentItem())));
        assertEquals(1, prefs.getInt("motivation_share_count", 0));

        // Each page read sets a motivation_<n>_read key. At least the opening page and the
        // shuffled page are flagged, and motivation_read_count equals the number of flags.
        int flags = 0;
        for (String key : prefs.getAll().keySet())
            if (key.matches("motivation_\\d+_read"))
                flags++;
        assertTrue(flags >= 2);
        assertEquals(flags, prefs.getInt("motivation_read_count", 0));

        // Page 15 lies past the free range; its more-info button starts PremiumActivity
        // highlighting ExtraMotivation.
        pager.setCurrentItem(15, false);
        idle();
        activity.findViewById(R.id.moreInfoButton).performClick();
        Intent premium = shadow.getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals(PremiumFeature.ExtraMotivation, premium.getSerializableExtra("highlight_index"));
    }

    @Test
    public void freeRangeIsTheFirst15() throws Exception {
        // Across 100 draws, getRandomMotivation always returns text that indexOf finds within the
        // free range.
        for (int i = 0; i < 100; i++)
            assertTrue(MotivationProvider.indexOf(context, MotivationProvider.getRandomMotivation(context)) >= 0);
        // Index 14 is the last one found; index 15 and unknown text both give -1.
        assertEquals(14, MotivationProvider.indexOf(context, MotivationProvider.getShortDescription(context, 14)));
        assertEquals(-1, MotivationProvider.indexOf(context, MotivationProvider.getShortDescription(context, 15)));
        assertEquals(-1, MotivationProvider.indexOf(context, "no such motivation"));
    }

    @Test
    public void premiumGets170AndOpensTheProgressLinesMotivation() throws Exception {
        // Switching the stored premium state on widens indexOf to at least index 169.
        BillingManager.updatePremiumState(context, true);
        assertEquals(169, MotivationProvider.indexOf(context, MotivationProvider.getShortDescription(context, 169)));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TextView line = (TextView) activity.findViewById(R.id.motivationView);
        String tapped = line.getText().toString();
        // Tapping the motivation line on the main screen opens the pager at that line's own
        // motivation.
        line.performClick();
        idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.motivationsPager);
        assertEquals(170, pager.getAdapter().getCount());
        assertEquals(tapped, MotivationProvider.getShortDescription(context, pager.getCurrentItem()));
        pager.setCurrentItem(15, false);
        idle();
        assertNull(activity.findViewById(R.id.moreInfoButton));
    }
}
