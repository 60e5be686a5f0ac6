// Stand-in for Google Play services' AdRequest and its builder: the test devices and location a request was built with.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {

	// id that marks the emulator as a test device
	public static final String DEVICE_ID_EMULATOR = "emulator";

	final Set<String> testDevices;
	final Location location;

	AdRequest(Set<String> testDevices, Location location) {
		this.testDevices = testDevices;
		this.location = location;
	}

	public static final class Builder {

		private final Set<String> testDevices = new HashSet<String>();
		private Location location;

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		// sets the user's location
		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices, location);
		}
	}
}
