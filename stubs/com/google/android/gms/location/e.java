// Stand-in for Google Play services' location client: hands the work to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public class e {

	private final LocationManager locationManager;
	private final c callbacks;
	private boolean connecting;
	private boolean connected;

	public e(Context context, c callbacks, d failureListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	// connects: the callbacks hear of it after a post on the main looper
	public void b() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting || connected) return;
				connected = true;
				callbacks.a((Bundle) null);
			}
		});
	}

	// disconnects
	public void c() {
		connecting = false;
		connected = false;
	}

	// tells if connected
	public boolean d() {
		return connected;
	}

	// the newest last known fix of the enabled providers, or null
	public Location a() {
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
		}
		return best;
	}
}
