// Stand-in for Google Play services' UiSettings: switches for the map's controls, which the plain map view does not draw.
package com.google.android.gms.maps;

public final class UiSettings {

	boolean a, b, c, d;

	public void a(boolean enabled) {
		a = enabled;
	}

	public void b(boolean enabled) {
		b = enabled;
	}

	public void c(boolean enabled) {
		c = enabled;
	}

	public void d(boolean enabled) {
		d = enabled;
	}
}
