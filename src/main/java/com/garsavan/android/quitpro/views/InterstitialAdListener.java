package com.garsavan.android.quitpro.views;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.google.android.gms.ads.AdListener;

/**
 * Resets the shared interstitial and, at set counts, offers the upgrade dialog.
 */
class InterstitialAdListener extends AdListener {

	final AdManager adManager;
	
	// constructor
	InterstitialAdListener(AdManager manager) {
		this.adManager = manager;
	}
	
	// when the interstitial is loaded
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
	}
	
	// if interstitial failed to load, remove reference
	@Override
	public void onAdFailedToLoad(int i) {
		// A null interstitial makes the next showInterstitialAd call create and request a new one.
		super.onAdFailedToLoad(i);
		
		// remove reference
		AdManager.interstitial = null;
	}	
	
	// when the advert is closed
	@Override
	public void onAdClosed() {
		// This also nulls the reference, so a new interstitial is built on a later call.
		super.onAdClosed();
		
		// set reference to null
		AdManager.interstitial = null;
		
		// get number of shown interstitials
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AdManager.context);
		// AdManager increments this count when it shows an interstitial. The dialog appears only
		// at exactly 3, 7 or 15 shown, never after 15, and never for premium users.
		int numInterstitialsShown = prefs.getInt("num_of_interstitials_shown", 0);
		
		// no message for premium users
		if (PremiumActivity.isPremium(AdManager.context))
			return;
		
		// on the 3rd, 7th and 15th occurrence
		if (numInterstitialsShown==3 || numInterstitialsShown==7 || numInterstitialsShown==15) {
			// The dialog uses the static AdManager.context, which may have been replaced since the
			// interstitial was created.
			AlertDialog.Builder builder = new AlertDialog.Builder(AdManager.context);
			builder.setCancelable(true);
			builder.setMessage(R.string.tired_of_ads);
			builder.setNegativeButton(R.string.cancel_button,null);
			builder.setPositiveButton(R.string.premium_learn_more, new LearnMoreClickListener(this));
			// BadTokenException is thrown when the window token is no longer valid. The dialog is
			// then skipped silently.
			try {
				builder.show();
			} catch (android.view.WindowManager.BadTokenException bte) {
				// nothing
			}
		}
	}
}
