/*
 * Drives MainActivity under Robolectric to check when ads show, starting from a free user who quit
 * 72 hours ago. In the first test the in-house ad text shows until the banner's posted load answer
 * arrives; clicking that text opens the premium offer for removing ads. Interstitial counting then
 * goes through pause and resume cycles until the third one brings up a "tired of ads" dialog that
 * leads to premium. The second test checks that interstitials wait more than six hours and that a
 * premium user gets neither interstitials nor a visible ad container. Each test resets the static
 * ad state in setUp first.
 */
package com.garsavan.android.quitpro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.LaunchApp;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.activities.PremiumFeature;
import com.garsavan.android.quitpro.billing.BillingManager;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static final long HOUR = 3600000L;

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        LaunchApp.installStore();
        Achievement.reset();
        // the ad state lives in statics: start each test as a fresh process would
        AdManager.bannerView = null;
        AdManager.bannerLoaded = false;
        AdManager.bannerLoading = false;
        AdManager.interstitial = null;
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("user_entered_smoking_details", true).putString("num_cigs_per_day", "20")
                .putString("pack_price", "8").putString("cigs_per_pack", "20")
                .putLong("quit_time_millis", System.currentTimeMillis() - 72 * HOUR).commit();
    }

    @Test
    public void freeUserSeesTheInHouseAdThenTheBannerAndTheThirdInterstitialOffersPremium() {
        // The views are fetched before postCreate and resume, so the test can check their state as
        // it stands right after resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        ViewGroup adArea = main.findViewById(R.id.ad_container);
        TextView inHouse = main.findViewById(R.id.in_house_add);
        controller.postCreate(null).resume();
        // The stub AdView only posts its load answer, so right after resume the banner has not
        // loaded and the in-house text is still shown.
        assertEquals(app.getString(R.string.layout_in_house_ad), inHouse.getText().toString());
        inHouse.performClick();
        Intent premium = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        PremiumActivity offer = Robolectric.buildActivity(PremiumActivity.class, premium).create().get();
        assertEquals(app.getString(R.string.header_prefix, "remove ads"),
                ((TextView) offer.findViewById(R.id.premiumHeaderTextView)).getText().toString());
        // Idling delivers the banner's onAdLoaded, which empties the in-house text and leaves the
        // AdView as the last child of the ad container.
        ShadowLooper.idleMainLooper();
        assertEquals("", inHouse.getText().toString());
        assertTrue(adArea.getChildAt(adArea.getChildCount() - 1) instanceof AdView);

        // Seven hours since the last interstitial is past the six-hour gap, and two have been
        // shown so far.
        prefs.edit().putLong("last_interstitial_date", System.currentTimeMillis() - 7 * HOUR)
                .putInt("num_of_interstitials_shown", 2).commit();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // The first pause and resume cycle leaves the count at 2; only the second cycle raises it
        // to 3.
        assertEquals(2, prefs.getInt("num_of_interstitials_shown", 0));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(3, prefs.getInt("num_of_interstitials_shown", 0));
        // Reaching the third interstitial brings up this dialog.
        AlertDialog tired = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tired_of_ads), shadowOf(tired).getMessage().toString());
        tired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens the premium screen with RemoveAds passed as the
        // highlight_index extra.
        assertEquals(PremiumFeature.RemoveAds,
                shadowOf(main).getNextStartedActivity().getSerializableExtra("highlight_index"));
    }

    @Test
    public void interstitialsWaitSixHoursAndPremiumUsersGetNoAds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A first launch has already stored a nonzero interstitial time, so a brand-new user
        // starts inside the waiting gap.
        long recorded = prefs.getLong("last_interstitial_date", 0);
        assertTrue(recorded > 0);
        // One minute short of six hours, so the gap is not met and no interstitial is created.
        prefs.edit().putLong("last_interstitial_date", System.currentTimeMillis() - 6 * HOUR + 60000).commit();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(AdManager.interstitial);

        // Now the gap and count would allow an interstitial, so only the premium state set below
        // keeps it away and hides the container.
        prefs.edit().putLong("last_interstitial_date", System.currentTimeMillis() - 7 * HOUR)
                .putInt("num_of_interstitials_shown", 3).commit();
        BillingManager.updatePremiumState(app, true);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(AdManager.interstitial);
        assertEquals(View.GONE, controller.get().findViewById(R.id.ad_container).getVisibility());
    }
}
