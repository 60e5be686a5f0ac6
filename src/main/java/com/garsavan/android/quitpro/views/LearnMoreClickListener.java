/*
 * Dialog button listener that opens the premium screen for the remove-ads feature, using the
 * shared context held by AdManager.
 */
package com.garsavan.android.quitpro.views;

import android.content.DialogInterface;

import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.activities.PremiumFeature;

// click listener that opens the premium store
class LearnMoreClickListener implements DialogInterface.OnClickListener {
	
	final InterstitialAdListener adListener;
	
	// constructor
	LearnMoreClickListener(InterstitialAdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The launch uses whichever context AdManager last stored, not the dialog's own.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// launch premium store
		PremiumActivity.launch(AdManager.context, PremiumFeature.RemoveAds);
		
	}
}
