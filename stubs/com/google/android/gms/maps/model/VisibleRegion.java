// Stand-in for Google Play services' VisibleRegion: the corners and bounds of what the map shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	// bottom-left corner
	public final LatLng a;
	// top-left corner
	public final LatLng c;
	// top-right corner
	public final LatLng d;
	// the bounds of the whole region
	public final LatLngBounds e;

	public VisibleRegion(LatLng bottomLeft, LatLng topLeft, LatLng topRight, LatLngBounds bounds) {
		this.a = bottomLeft;
		this.c = topLeft;
		this.d = topRight;
		this.e = bounds;
	}
}
