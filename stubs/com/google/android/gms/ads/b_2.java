// Stand-in for Google Play services' ad request: the test devices and location it was built with.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Set;

public final class b_2 {

	// id that marks the emulator as a test device
	public static final String a = "emulator";

	final Set<String> testDevices;
	final Location location;

	b_2(Set<String> testDevices, Location location) {
		this.testDevices = testDevices;
		this.location = location;
	}
}
