// Stand-in for Google Play services' map view: a plain background with each marker's image at its place.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

class MapView extends View {

	final GoogleMap map;

	MapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// laid out: the camera-change listener hears of the region now shown
		if (w > 0 && h > 0) map.cameraChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(229, 227, 223));
		Projection projection = map.getProjection();
		for (MarkerOptions marker : map.markers) {
			Bitmap bitmap = marker.getIcon().getBitmap();
			Point place = projection.toScreenLocation(marker.getPosition());
			canvas.drawBitmap(bitmap, place.x - marker.getAnchorU() * bitmap.getWidth(),
					place.y - marker.getAnchorV() * bitmap.getHeight(), null);
		}
	}
}
