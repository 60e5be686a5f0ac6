/*
 * Robolectric tests for three main-screen paths: returning from tracking to the stats tabs, the
 * quit date named in the countdown dialog, and the share action staying visible for premium while
 * swiping motivations. The returning-user preferences, drawer picks, toolbar lookup and DAY
 * constant come from MainJobsTest. setUp resets achievements and calls LaunchApp.installStore
 * before each test.
 */
package com.garsavan.android.quitpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.LaunchApp;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.billing.BillingManager;
import com.garsavan.android.quitpro.fragments.StatsFragment;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Slips on the jobs' paths: each test fails on the code before its mend. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    Context app;
    SharedPreferences sp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        Achievement.reset();
        LaunchApp.installStore();
    }

    /**
     * Runs setup and then idles 300 ms so work posted with a delay, such as a drawer switch, has
     * run before the test inspects the screen.
     */
    ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return controller;
    }

    @Test
    public void trackFromMotivationsReturnsToStatsTabs() {
        MainJobsTest.returningUser(sp).commit();
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // Drawer item 3 opens the motivations, where the floating button starts tracking for a
        // result.
        MainJobsTest.pickFromDrawer(main, 1);
        MainJobsTest.pickFromDrawer(main, 3);

        main.findViewById(R.id.faButton).performClick();
        Intent trackIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The activity is paused before the result is delivered and resumed after it, as when
        // returning from the tracking screen. should_show_stats asks for the stats fragment.
        controller.pause();
        shadowOf(main).receiveResult(trackIntent, Activity.RESULT_OK, new Intent().putExtra("should_show_stats", true));
        controller.resume();
        ShadowLooper.idleMainLooper();

        assertEquals(StatsFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        ViewGroup tabs = (ViewGroup) main.getSupportActionBar().getCustomView();
        // The first tab is the disabled, current one, and the other two stay enabled.
        assertFalse(tabs.getChildAt(0).isEnabled());
        assertTrue(tabs.getChildAt(1).isEnabled() && tabs.getChildAt(2).isEnabled());
    }

    @Test
    public void timeUntilQuittingDialogNamesTheQuitDate() {
        // The quit time is ten days ahead. Grid item 0 opens the time-until-quitting dialog, whose
        // text must contain the date formatted as MMM dd, yyyy in the default locale.
        long quit = System.currentTimeMillis() + 10 * MainJobsTest.DAY;
        MainJobsTest.returningUser(sp).putLong("quit_time_millis", quit).commit();
        MainActivity main = startMain().get();
        shadowOf((GridView) main.findViewById(R.id.progressGridView)).performItemClick(0);
        ShadowLooper.idleMainLooper();
        String message = ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialogMsgTextView)).getText().toString();
        assertTrue(message, message.contains(new SimpleDateFormat("MMM dd, yyyy").format(quit)));
    }

    @Test
    public void premiumKeepsShareWhileSwiping() {
        MainJobsTest.returningUser(sp).commit();
        BillingManager.updatePremiumState(app, true);
        MainActivity main = startMain().get();
        MainJobsTest.pickFromDrawer(main, 3);
        ViewPager pager = (ViewPager) main.findViewById(R.id.motivationsPager);
        // The pager moves to whichever page is not current, so a page change really takes place
        // before the share item is checked.
        pager.setCurrentItem(pager.getCurrentItem() == 0 ? 1 : 0);
        ShadowLooper.idleMainLooper();
        assertTrue(MainJobsTest.toolbar(main).getMenu().findItem(R.id.action_share).isVisible());
    }
}
