// Stand-in for Google Play services' VisibleRegion: the corners and bounds of what the map shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	// bottom-left corner
	public final LatLng nearLeft;
	// top-left corner
	public final LatLng farLeft;
	// top-right corner
	public final LatLng farRight;
	// the bounds of the whole region
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLng bottomLeft, LatLng topLeft, LatLng topRight, LatLngBounds bounds) {
		this.nearLeft = bottomLeft;
		this.farLeft = topLeft;
		this.farRight = topRight;
		this.latLngBounds = bounds;
	}
}
