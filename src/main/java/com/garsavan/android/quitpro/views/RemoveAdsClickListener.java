package com.garsavan.android.quitpro.views;

import android.view.View;

import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.activities.PremiumFeature;

// implement click event for in-house ads to call premium store
class RemoveAdsClickListener implements View.OnClickListener {
	
	final AdManager adManager;
	
	// constructor
	RemoveAdsClickListener(AdManager manager) {
		this.adManager = manager;
	}
	
	/**
	 * This reads the static AdManager.context at click time, which is the latest context given to
	 * getInstance, not the one current when the listener was made.
	 */
	@Override
	public void onClick(View v) {
		
		// launch premium store if clicked and in house ad
		PremiumActivity.launch(AdManager.context, PremiumFeature.RemoveAds);			
	}
}
