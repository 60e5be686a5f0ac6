// Stand-in for Google Play services' InterstitialAd: loads a blank ad after a post; showing it counts as shown, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	// sets the ad unit id
	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void a(AdListener listener) {
		this.listener = listener;
	}

	// loads an ad: the answer, a blank ad, comes after a post on the main looper
	public void a(b_2 request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) listener.a();
			}
		});
	}

	// tells if an ad is loaded
	public boolean a() {
		return loaded;
	}

	// shows the loaded ad; the user closes it later, after a post
	public void b() {
		if (!loaded) return;
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.b();
			}
		});
	}
}
