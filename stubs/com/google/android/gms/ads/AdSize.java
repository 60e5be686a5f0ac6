// Stand-in for Google Play services' AdSize: the size of a banner in dp.
package com.google.android.gms.ads;

public final class AdSize {

	// the standard banner
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
