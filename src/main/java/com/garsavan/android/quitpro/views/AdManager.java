package com.garsavan.android.quitpro.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.location.LocationTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad managers are used to display ads, either interstitials or in-banners
 */

public class AdManager {

	// static attributes
	static InterstitialAd interstitial;
	/**
	 * These fields are static and shared by every caller. context is replaced on each getInstance
	 * call.
	 */
	static AdView bannerView;
	static Context context;
	static ViewGroup adContainer;
	private static AdManager instance;

	// tells if banner is loaded
	static boolean bannerLoaded = false;

	// tells if currently banner is loading
	static boolean bannerLoading = false;

	// attributes
	private String mediationId;
	/**
	 * The ad unit ids are read once, from the context given on the first getInstance call.
	 */
	private String interstitialId;
	private final static AdSize adSize = AdSize.BANNER;

	// constructor (private => singleton)
	private AdManager(Context context) {
		AdManager.context = context;

		// gets mediation id from strings
		mediationId = context.getString(R.string.admob_mediation_id);

		// gets interstitial ids
		interstitialId = context.getString(R.string.admob_intersticial_id);
	}

	// get instance of singleton
	public static AdManager getInstance(Context context) {
		// Later calls keep the same instance but swap the static context, so all following work
		// uses the latest caller's context.
		if (instance == null) instance = new AdManager(context);
		else AdManager.context = context;
		return instance;
	}

	// shows interstitial ad
	public void showInterstitialAd() {

		// get last interstitial shown date
		long lastInterstitialDate = PreferenceManager.getDefaultSharedPreferences(context).getLong(
				"last_interstitial_date", 0);

		// first time: only store the current date
		if (lastInterstitialDate == 0) {
			// The first call only stores a timestamp. The check below needs more than 21600000 ms
			// (6 × 3600 × 1000, six hours) before an interstitial is touched.
			SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
			e.putLong("last_interstitial_date", System.currentTimeMillis());
			e.apply();
		} else if (lastInterstitialDate != 0 && System.currentTimeMillis() - lastInterstitialDate > 21600000L) {

			// if interstitial hasn't been setup yet
			if (interstitial == null) {

				// only show if the context is an activity
				if (context instanceof Activity) {

					// create interstitial
					interstitial = new InterstitialAd(context);
					// Creating and requesting happen on one call. Showing can only happen on a
					// later call, since that branch needs a non-null interstitial. A non-Activity
					// context leaves it null, and a later call retries.
					interstitial.setAdUnitId(interstitialId);

					// build the ad request
					AdRequest.Builder requestBuilder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

					// get the location
					LocationTracker locationTracker = new LocationTracker(context);
					// Location is optional. When it is null the request goes out without it.
					Location location = locationTracker.getLocation();

					// add location if it's available
					if (location != null) {
						requestBuilder.setLocation(location);
					}

					// configure listener
					interstitial.setAdListener(new InterstitialAdListener(this));

					// load ad
					interstitial.loadAd(requestBuilder.build());
				}
			} else if (interstitial.isLoaded()) {
				// The timestamp and count change only here, so the six-hour wait restarts from
				// this point. InterstitialAdListener reads the count to decide on the upgrade
				// dialog.
				interstitial.show();

				// renew today's interstitial
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("last_interstitial_date", System.currentTimeMillis());
				editor.putInt("num_of_interstitials_shown",
						prefs.getInt("num_of_interstitials_shown", 0) + 1);
				editor.apply();
			}
		}

		// if banner is here, let it know as well
		if (bannerView != null) {
			// This runs on every call, whatever happened with the interstitial.
			bannerView.resume();
		}
	}

	// display a banner ad in the parameter indicated
	public void showBannerAd(ViewGroup adContainer) {

		// safety mechanism against a broken WebView on outdated devices
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// On API levels below 9, a null WebViewDatabase or any Throwable while creating a
			// WebView stops before the banner is set up.
			try {
				boolean fuckedUp = false;

				// check attributes
				if (WebViewDatabase.getInstance(context) == null) fuckedUp = true;
				new WebView(context).clearCache(true);
				if (fuckedUp) return;
			} catch (Throwable th) {
				return;
			}
		}

		// store ad container in attribute
		AdManager.adContainer = adContainer;

		// initialise the banner view if it's not initialised yet and ONLY if the
		// context is an activity
		if (bannerView == null) {

			// check context type
			if (context instanceof Activity) {

				// create adview
				bannerView = new AdView(context);
				// The banner is created once, with the first Activity context, and later calls
				// move that same view between containers.
				bannerView.setAdUnitId(mediationId);
				bannerView.setAdSize(adSize);
			} else {
				// A non-Activity context with no banner yet returns here, but adContainer has
				// already been replaced.
				return;
			}
		} else {

			// detach the banner from its previous container
			if (bannerView.getParent() != null) {
				((FrameLayout) bannerView.getParent()).removeView(bannerView);
			}
		}

		// if the ad hasn't been loaded yet, show an in-house ad
		if (!bannerLoaded) {
			// The container must hold an R.id.in_house_add TextView. i is 1 to 3; for example,
			// random 0.75 gives 2.25, cast to 2, plus 1 is 3, which selects housead_3.
			TextView textView = (TextView) adContainer.findViewById(R.id.in_house_add);
			int i = ((int) (Math.random() * 3.0)) + 1;
			textView.setBackgroundResource(context.getResources().getIdentifier("housead_" + i, "drawable",
					context.getPackageName()));
			textView.setOnClickListener(new RemoveAdsClickListener(this));

			// load the ad if it's not been loaded already
			if (!bannerLoading) {

				// set loading to true
				bannerLoading = true;

				// build the ad request
				AdRequest.Builder requestBuilder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

				// get the location
				LocationTracker locationTracker = new LocationTracker(context);
				// The static bannerLoading flag stops a second request while one is pending.
				// BannerAdListener clears it.
				Location location = locationTracker.getLocation();

				// add location if it's available
				if (location != null) {
					requestBuilder.setLocation(location);
				}

				// listener
				bannerView.setAdListener(new BannerAdListener(this));

				// load request
				bannerView.loadAd(requestBuilder.build());
			}
		}

		// hide the in-house ad once the banner is loaded
		if (bannerLoaded) {
			// A banner that loaded earlier gets its placeholder cleared here, the same reset
			// BannerAdListener applies.
			TextView textView = (TextView) adContainer.findViewById(R.id.in_house_add);
			textView.setBackgroundResource(R.drawable.in_house_ad_background);
			textView.setText("");
		}

		// add to the content layout
		adContainer.addView(bannerView);
	}

	// pauses banner
	public void pauseBannerAd() {
		// This does nothing if showBannerAd never created a banner.
		if (bannerView != null) {
			bannerView.pause();
		}
	}
}
