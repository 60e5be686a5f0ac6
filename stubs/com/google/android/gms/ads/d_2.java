// Stand-in for Google Play services' ad request builder.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

public final class d_2 {

	private final Set<String> testDevices = new HashSet<String>();
	private Location location;

	// adds a test device
	public d_2 b(String deviceId) {
		testDevices.add(deviceId);
		return this;
	}

	// sets the user's location
	public d_2 a(Location location) {
		this.location = location;
		return this;
	}

	// builds the request
	public b_2 a() {
		return new b_2(testDevices, location);
	}
}
