package com.garsavan.android.quitpro.views;

import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.google.android.gms.ads.AdListener;

// listener to banner ad load events
class BannerAdListener extends AdListener {
	
	final AdManager adManager;
	
	BannerAdListener(AdManager manager) {
		this.adManager = manager;
	}
	
	// when the ad is loaded change the state to loaded
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		
		// tell that it has been loaded!
		AdManager.bannerLoaded = true;
		// With bannerLoaded true and bannerLoading false, showBannerAd stops requesting and clears
		// the placeholder.
		AdManager.bannerLoading = false;
		
		// retrieve text view and remove background
		TextView textView = (TextView)AdManager.adContainer.findViewById(R.id.in_house_add);
		// This uses the static adContainer from the most recent showBannerAd call.
		textView.setBackgroundResource(R.drawable.in_house_ad_background);
		textView.setText("");	
	}
	
	// when ad fails to load
	@Override
	public void onAdFailedToLoad(int i) {
		// Clearing bannerLoading without setting bannerLoaded lets the next showBannerAd call send
		// a new request.
		super.onAdFailedToLoad(i);
		
		// it's not loading anymore
		AdManager.bannerLoading = false;
	}
}
