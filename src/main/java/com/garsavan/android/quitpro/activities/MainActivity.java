/*
 * Hosts the app's main screen. A navigation drawer picks one of four content fragments (progress,
 * stats, achievements, motivations), and onDrawerItemSelected swaps that fragment into the
 * container. updateActionBar then sets the title, shows a custom tab strip only on the stats
 * screen, and shows share/shuffle only on motivations. currentTab and selectedTabIndex hold the
 * shared screen and strip state. onStart routes users without smoking details to the welcome flow,
 * tracks daily launches and consecutive launch days, starts billing checks and reschedules a daily
 * broadcast for non-premium users. onResume shows ads and switches to stats when an activity
 * result asked for it.
 */
package com.garsavan.android.quitpro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.billing.BillingManager;
import com.garsavan.android.quitpro.d.StringCallback;
import com.garsavan.android.quitpro.fragments.AchievementsFragment;
import com.garsavan.android.quitpro.fragments.MotivationFragment;
import com.garsavan.android.quitpro.fragments.StatsFragment;
import com.garsavan.android.quitpro.fragments.NavigationCallbacks;
import com.garsavan.android.quitpro.fragments.NavigationDrawerFragment;
import com.garsavan.android.quitpro.fragments.ProgressFragment;
import com.garsavan.android.quitpro.receivers.QPPremiumBroadcastReceiver;
import com.garsavan.android.quitpro.views.AdManager;
import com.analyticsinit.core.AnalyticsInitializer;
import com.analyticshelper.core.AnalyticsHelper;
import com.facebook.AppEventsLogger;
import com.facebook.Settings;
import com.facebook.widget.LikeView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends BaseActivity implements StringCallback, NavigationCallbacks {

    /**
     * Written in onCreate from the window's DisplayMetrics and read by the static dp/px helpers;
     * until onCreate runs density is 0, so dpToPx returns 0 for any input.
     */
    public static float density;
    public static float screenWidthPx;

    /**
     * Inflated once by setupTabs and reused on every later visit to the stats screen; null until
     * then, which is why onResume checks it.
     */
    LinearLayout tabsLayout;
    /**
     * Set each time the drawer selects index 1 and cleared when index 3 is selected.
     */
    StatsFragment statsFragment;

    private MotivationFragment motivationsFragment;
    private NavigationDrawerFragment navigationDrawer;
    /**
     * Drawer index of the screen last selected; the title and the visibility of share/shuffle are
     * derived from it.
     */
    private int currentTab;
    /**
     * Index of the tab-strip label that is disabled to mark it as selected; the selected label
     * must be re-enabled before this index changes, otherwise two labels stay disabled.
     */
    int selectedTabIndex;
    /**
     * Becomes true once setupTabs has installed the strip, so selectTab and hideTabs never touch a
     * strip that does not exist yet.
     */
    private boolean tabsReady;
    /**
     * Raised in onActivityResult and consumed in onResume, where the switch to the stats screen
     * actually happens.
     */
    private boolean shouldShowStats;
    /**
     * Captured in onCreateOptionsMenu; both stay null until the menu is first inflated, so their
     * setters check for null.
     */
    private MenuItem shuffleItem;
    private MenuItem shareItem;

    /**
     * Maps a drawer position to its action-bar title; any position outside 0 to 4 falls back to
     * the app name, e.g. position 7 gives app_name.
     */
    public static String getTabTitle(Context context, int position) {
        String result;
        switch (position) {
            case 0:
                result = context.getString(R.string.progress);
                break;
            case 1:
                result = context.getString(R.string.stats);
                break;
            case 2:
                result = context.getString(R.string.achievements);
                break;
            case 3:
                result = context.getString(R.string.motivations);
                break;
            case 4:
                result = context.getString(R.string.action_settings);
                break;
            default:
                result = context.getString(R.string.app_name);
                break;
        }
        return result;
    }

    /**
     * One-shot text for the motivations screen: onDrawerItemSelected(3) passes it as the
     * "initial_motivation" argument and then clears it, so later visits open without it.
     */
    String initialMotivation = null;

    /**
     * Opens PremiumActivity for non-premium users who have not ticked the opt-out, at most once
     * every ten days. The first call only stamps date_lastnag without showing anything, so the
     * first nag comes ten days after that stamp.
     */
    public static void showUpgradeNagIfDue(Context context) {
        if (!PremiumActivity.isPremium(context)) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            boolean showUpgradeReminder = !sp.getBoolean("upgrade_not_again", false);
            if (showUpgradeReminder) {
                long lastPurchaseNagTime = sp.getLong("date_lastnag", 0);
                if (lastPurchaseNagTime == 0) {
                    //initialize the prefernece here and don't show nag
                    SharedPreferences.Editor e = sp.edit();
                    e.putLong("date_lastnag", System.currentTimeMillis());
                    e.apply();
                } else {
                    // show at most once every 10 days
                    if (System.currentTimeMillis() >= lastPurchaseNagTime + (10 * 86400 * 1000)) {
                        SharedPreferences.Editor e = sp.edit();
                        e.putLong("date_lastnag", System.currentTimeMillis());
                        e.apply();

                        Intent intent = new Intent(context, PremiumActivity.class);
                        context.startActivity(intent);

                        Analytics.getInstance().logEvent(context, "prompt_after_fullscreen");
                    }
                }
            }
        }
    }

    /**
     * Does nothing for any activity other than MainActivity; otherwise it pushes the current
     * unlocked-achievement count into the drawer.
     */
    public static void refreshDrawer(ActionBarActivity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).syncNavigationDrawer();
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: at density 1.5, dpToPx(3) = (int)(4.5 + 0.5) = 5,
     * and pxToDp(5) = (int)(3.33 + 0.5) = 3.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(int px) {
        return (int) ((double) px / density + 0.5);
    }

    /**
     * The title carries the installed versionName when the package lookup succeeds and falls back
     * to the plain update title when it fails.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            builder.setTitle(String.format("%s - v%s", getString(R.string.new_update), pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            builder.setTitle(R.string.new_update);
            e.printStackTrace();
        }
        builder.setPositiveButton(R.string.rateit, new MainRateAppClickListener(this));
        builder.setNegativeButton(R.string.ok, null);
        String msg = getString(R.string.new_update_intro_with_changelog, getString(R.string.changelog));
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Labels for tab-strip children 0 to 2, upper-cased in the default locale; any other position
     * returns null, and setText(null) leaves that label empty.
     */
    private String getTabLabel(int position) {
        final Locale l = Locale.getDefault();
        String result = null;
        switch (position) {
            case 0:
                result = getString(R.string.when).toUpperCase(l);
                break;
            case 1:
                result = getString(R.string.why).toUpperCase(l);
                break;
            case 2:
                result = getString(R.string.where).toUpperCase(l);
                break;
        }
        return result;
    }

    private void syncNavigationDrawer() {
        // Reads the static count kept by Achievement; navigationDrawer is only assigned in
        // onCreate, so this must run after it.
        navigationDrawer.setCountText(Achievement.unlockedCount);
    }

    /**
     * Called from onCreateOptionsMenu. On the stats screen setupTabs replaces the title with the
     * tab strip and share/shuffle are left as they are. On every other screen the strip is
     * removed, and share/shuffle show only on motivations (index 3).
     */
    public void updateActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getTabTitle(this, currentTab));
        if (currentTab == 1) {
            setupTabs();
        } else {
            hideTabs();

            setShareVisible(currentTab == 3);
            setShuffleVisible(currentTab == 3);
        }
    }

    /**
     * Moves the selection by re-enabling the old label and disabling the new one; ignored until
     * setupTabs has installed the strip.
     */
    public void selectTab(int index) {
        if (tabsReady && tabsLayout != null) {
            tabsLayout.getChildAt(selectedTabIndex).setEnabled(true);
            tabsLayout.getChildAt(index).setEnabled(false);
            selectedTabIndex = index;
        }
    }

    @Override
    public void accept(String motivation) {
        initialMotivation = motivation;
        onDrawerItemSelected(3);

        ActionBar ab = getSupportActionBar();
        ab.setTitle(getTabTitle(this, currentTab));
        navigationDrawer.selectItem(currentTab);

        setShareVisible(true);
        setShuffleVisible(true);
    }

    public void setShareVisible(boolean visible) {
        if (shareItem != null)
            shareItem.setVisible(visible);
    }

    /**
     * Shows the custom tab strip instead of the title. The first call inflates the strip and gives
     * each child TextView its label and a click listener that carries its index. The child at
     * selectedTabIndex is then disabled to mark it selected.
     */
    public void setupTabs() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        if (tabsLayout == null) {
            tabsLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tabs_layout, null);
            tabsLayout.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                TextView tv = (TextView) tabsLayout.getChildAt(i);
                tv.setText(getTabLabel(i));
                tv.setOnClickListener(new MainTabClickListener(this, i));
            }
        }
        ab.setCustomView(tabsLayout);
        tabsLayout.getChildAt(selectedTabIndex).setEnabled(false);
        tabsReady = true;
    }

    @Override
    public void onDrawerItemSelected(int index) {
        currentTab = index;
        FragmentManager fm = getSupportFragmentManager();

        switch (index) {
            case 0:
                // Dropping the reference keeps onOptionsItemSelected from forwarding share or
                // shuffle to a fragment that has been replaced.
                if (motivationsFragment != null) {
                    motivationsFragment = null;
                }
                ProgressFragment pf = new ProgressFragment();
                pf.setListener(this);
                fm.beginTransaction().replace(R.id.container, pf).commit();
                break;
            case 1:
                if (motivationsFragment != null) {
                    motivationsFragment = null;
                }
                statsFragment = new StatsFragment();
                fm.beginTransaction().replace(R.id.container, statsFragment).commit();
                break;
            case 2:
                fm.beginTransaction().replace(R.id.container, new AchievementsFragment()).commit();

                break;
            case 3:
                if (statsFragment != null) {
                    statsFragment = null;
                }

                // A fresh fragment is built on each visit, so the arguments Bundle is set before
                // the transaction commits.
                motivationsFragment = new MotivationFragment();

                Bundle args = new Bundle();
                args.putString("initial_motivation", initialMotivation);
                motivationsFragment.setArguments(args);

                fm.beginTransaction().replace(R.id.container, motivationsFragment).commit();
                initialMotivation = null;
                break;

        }
    }

    public void setShuffleVisible(boolean visible) {
        if (shuffleItem != null)
            shuffleItem.setVisible(visible);
    }

    /**
     * Re-enables the selected label and resets the index to 0, so the next visit to stats starts
     * on the first label. The title is then shown again in place of the strip.
     */
    public void hideTabs() {
        if (tabsReady) {
            tabsLayout.getChildAt(selectedTabIndex).setEnabled(true);
            selectedTabIndex = 0;

            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13579:
                    if (data.getBooleanExtra("should_show_stats", false)) {
                        shouldShowStats = true;
                    }
                    break;
            }
        }
        LikeView.handleOnActivityResult(this, requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsInitializer.initialize(this);
        setContentView(R.layout.activity_main);

        Settings.sdkInitialize(this);
        AnalyticsHelper.start(this);

        // If the package lookup fails, the version is taken as Integer.MAX_VALUE, so the stored
        // version is always behind it.
        int version;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = Integer.MAX_VALUE;
            e.printStackTrace();
        }

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int currentVersion = sp.getInt("current_version", 0);

        // Example: a stored 0 with no num_cigs_per_day (a fresh install) stores the version
        // silently; a stored 12 with installed 13 stores 13 and shows the update dialog.
        if (currentVersion < version) {
            SharedPreferences.Editor e = sp.edit();
            e.putInt("current_version", version);

            e.apply();
            if (currentVersion > 0 || sp.getString("num_cigs_per_day", null) != null) {
                showUpdateDialog();
            }
        }

        // force the overflow menu even on devices with a hardware menu key
        try {
            final Field field = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(ViewConfiguration.get(this), false);
            }
        } catch (Exception ex) {
        }

        // Metrics are captured here, before dpToPx is first used for the floating button below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenWidthPx = dm.widthPixels;

        // The drawer fragment comes from the layout and is bound to the DrawerLayout here;
        // syncNavigationDrawer and the menu code depend on this reference.
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        navigationDrawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        ImageButton btn = (ImageButton)findViewById(R.id.faButton);
        // Below Lollipop, pressing is drawn by a StateListDrawable, which uses the first state
        // that matches. The pressed layer stack must therefore be added before the empty state
        // set, which matches every state. The button is also made 3 dp taller, with 3 dp of bottom
        // padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable shadow = this.getResources().getDrawable(R.drawable.fab_circle);
            Drawable[] layers = { shadow, this.getResources().getDrawable(R.drawable.button_pressed_achievement) };
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{ android.R.attr.state_pressed }, layerDrawable);
            states.addState(new int[0], shadow);

            ThemeHelper.setViewBackground(btn, states);

            btn.getLayoutParams().height += dpToPx(3);
            btn.setPadding(0, 0, 0, dpToPx(3));

        } else {
            btn.setBackgroundResource(R.drawable.ripple);
        }
        btn.setOnClickListener(new MainTrackClickListener(this));

        // Every launch starts on the progress screen with the first strip label selected and no
        // pending stats switch.
        currentTab = 0;
        selectedTabIndex = 0;
        shouldShowStats = false;

        // When the launching intent carries a motivation, the runnable is posted to run 500 ms
        // later instead of running now.
        initialMotivation = getIntent().getStringExtra("initial_motivation");
        if (initialMotivation != null) {
            new Handler().postDelayed(new MainOpenMotivationRunnable(this), 500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the drawer is open the menu is not inflated, and shuffleItem and shareItem keep
        // their earlier references. When it is closed, updateActionBar runs after the items are
        // captured so their visibility matches the current screen.
        if (!navigationDrawer.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);

            shuffleItem = menu.findItem(R.id.action_shuffle);
            shareItem = menu.findItem(R.id.action_share);

            updateActionBar();
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and shuffle reach the fragment only on the motivations screen with a live
        // fragment; every item is still passed to super.
        if (currentTab == 3 && motivationsFragment != null) {
            switch (item.getItemId()) {
                case R.id.action_shuffle:
                    motivationsFragment.selectRandomMotivation(true);
                    break;
                case R.id.action_share:
                    motivationsFragment.shareMotivation();
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, this.getString(R.string.facebook_app_id));
        FrameLayout adContainer = (FrameLayout) this.findViewById(R.id.ad_container);
        if (adContainer != null) {
            if (PremiumActivity.isPremium(this)) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
                AdManager.getInstance(this).showBannerAd(adContainer);
            }
        }

        // The flag is cleared first so the switch happens once. The old selected label is
        // re-enabled and the index reset to 0, so setupTabs opens stats on its first label. The
        // drawer highlight is then synced to the new screen.
        if (shouldShowStats) {
            shouldShowStats = false;
            if (tabsLayout != null)
                tabsLayout.getChildAt(selectedTabIndex).setEnabled(true);
            selectedTabIndex = 0;

            onDrawerItemSelected(1);

            getSupportActionBar().setTitle(getTabTitle(this, currentTab));
            setupTabs();
            navigationDrawer.selectItem(currentTab);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (!sp.getBoolean("user_entered_smoking_details", false)) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (sp.getBoolean("app_just_installed", true)) {
                SharedPreferences.Editor e = sp.edit();
                e.putBoolean("app_just_installed", false);
                e.apply();
            } else {
                showUpgradeNagIfDue(this);
            }
        }

        Calendar cal = Calendar.getInstance();
        // When no launch has been recorded, the default is now, so the very first launch counts as
        // the same day and takes the counter from 0 to 1.
        cal.setTimeInMillis(sp.getLong("last_app_launch_time", System.currentTimeMillis()));
        Calendar now = Calendar.getInstance();
        //app launch time
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        //current time
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DATE);

        if (year == nowYear && month == nowMonth && day == nowDay) {
            int launchesToday = sp.getInt("app_launched_in_one_day", 0);
            launchesToday++;

            final SharedPreferences.Editor editor = sp.edit();
            editor.putInt("app_launched_in_one_day", launchesToday).putLong("last_app_launch_time", now.getTimeInMillis()).apply();
        } else {
            final SharedPreferences.Editor editor = sp.edit();
            editor.putInt("app_launched_in_one_day", 1).putLong("last_app_launch_time", now.getTimeInMillis()).apply();
            // Adding 24 h to the last launch lands on today only if that launch
            // was the previous calendar day. Then the streak grows; otherwise it restarts at 1.
            cal.setTimeInMillis(cal.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
            //satisfy 'day in a row' criteria
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DATE);
            // Example: a last launch at 23:00 plus 24 h lands on 23:00 of the next day. If today
            // is that next day the streak grows; if the gap is two or more days it restarts at 1.
            if (year == nowYear && month == nowMonth && day == nowDay) {
                int daysInRow = sp.getInt("app_launch_day_in_row", 0);
                daysInRow++;

                sp.edit().putInt("app_launch_day_in_row", daysInRow).apply();
            } else {
                sp.edit().putInt("app_launch_day_in_row", 1).apply();
            }
        }

        // IAP verification
        long nextIapCheck = sp.getLong("iap_next_check", 0);
        if (PremiumActivity.isPremium(this)
                && (nextIapCheck < System.currentTimeMillis() || nextIapCheck > BillingManager.daysFromNow(7))) {
            BillingManager.getInstance(this).bindBillingService();
        }

        // The same request code, target and FLAG_UPDATE_CURRENT give back the same PendingIntent,
        // so cancel removes any earlier alarm. Only non-premium users get it rescheduled, first
        // about a day after this start and then daily; ELAPSED_REALTIME does not wake the device.
        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        PendingIntent pi =
                PendingIntent.getBroadcast(
                        this,
                        40999,
                        new Intent(this, QPPremiumBroadcastReceiver.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

        am.cancel(pi);

        if (!PremiumActivity.isPremium(this)) {
            am.setInexactRepeating(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY,
                    pi);
        }
    }
}
