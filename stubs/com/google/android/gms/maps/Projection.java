// Stand-in for Google Play services' Projection: maps latitude and longitude linearly around the camera target at the zoom's scale.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final CameraPosition camera;
	private final int width;
	private final int height;
	// pixels per degree: the whole world spans 256 dp at zoom 0 and doubles with each zoom level
	private final double scale;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.scale = 256 * density * Math.pow(2, camera.zoom) / 360;
	}

	// the region the view shows
	public VisibleRegion getVisibleRegion() {
		LatLng bottomLeft = fromScreenLocation(0, height);
		LatLng topRight = fromScreenLocation(width, 0);
		return new VisibleRegion(bottomLeft, fromScreenLocation(0, 0), topRight,
				new LatLngBounds(bottomLeft, topRight));
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(width / 2.0 + (point.longitude - camera.target.longitude) * scale),
				(int) Math.round(height / 2.0 - (point.latitude - camera.target.latitude) * scale));
	}

	private LatLng fromScreenLocation(int x, int y) {
		return new LatLng(camera.target.latitude - (y - height / 2.0) / scale,
				camera.target.longitude + (x - width / 2.0) / scale);
	}
}
