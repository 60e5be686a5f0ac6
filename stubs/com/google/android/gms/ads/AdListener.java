// Stand-in for Google Play services' AdListener: told when an ad loads, fails or closes.
package com.google.android.gms.ads;

public abstract class AdListener {

	// the ad has loaded
	public void a() {
	}

	// the ad failed to load, with an error code
	public void a(int errorCode) {
	}

	// the ad was closed
	public void b() {
	}
}
