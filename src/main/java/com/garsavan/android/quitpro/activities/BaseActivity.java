/*
 * Base activity that ties shared work to the lifecycle: it registers with Analytics in onStart and
 * unregisters in onDestroy. For non-premium users it pauses the banner ad on pause and shows an
 * interstitial on resume, and every resume refreshes progress stats and checks achievements.
 */
package com.garsavan.android.quitpro.activities;

import android.support.v7.app.ActionBarActivity;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.fragments.ProgressFragment;
import com.garsavan.android.quitpro.views.AdManager;

public class BaseActivity extends ActionBarActivity {

	@Override
	public void onDestroy() {
		Analytics.getInstance().unregister(this);

		super.onDestroy();
	}

	@Override
	public void onPause() {

		if (!PremiumActivity.isPremium(this)) {
			AdManager.getInstance(this).pauseBannerAd();
		}

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		
		if (!PremiumActivity.isPremium(this))
			AdManager.getInstance(this).showInterstitialAd();
		
		ProgressFragment.updateStats(this);
		Achievement.checkAchievements(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		Analytics.getInstance().register(this);
	}
}
