package com.garsavan.android.quitpro.e;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Recolours the heatmap bitmap with applyColors on a background thread. It then, on the UI thread,
 * wraps the result as a marker icon centred on the bounds captured at draw time and adds it to the
 * overlay's map. Storing the options in overlay.marker tells the next drawHeatmap to clear the map
 * first.
 */
class HeatmapRenderTask extends AsyncTask<Bitmap,Void,Bitmap> {
	
	/**
	 * The visible bounds at draw time, whose centre positions the marker.
	 */
	private LatLngBounds bounds;
	
	final HeatmapOverlay overlay;
	
	public HeatmapRenderTask(HeatmapOverlay overlay,LatLngBounds bounds) {
		this.overlay = overlay;
		
		this.bounds = bounds;
	}	
	
	protected Bitmap renderBitmap(Bitmap... bitmaps) {
		// Apply heatmap colors.
		overlay.applyColors(bitmaps[0]);
		// The same bitmap, recoloured in place.
		return bitmaps[0];
	}

	protected void addMarker(Bitmap result) {
		// A 0.5, 0.5 anchor centres the image on the bounds centre so it lines up with the view it
		// was drawn from.
		overlay.marker = new MarkerOptions()
		.position(bounds.getCenter())
		.icon(BitmapDescriptorFactory.fromBitmap(result))
		.anchor(0.5f, 0.5f);

		overlay.map.addMarker(overlay.marker);
	}

	@Override
	protected Bitmap doInBackground(Bitmap... bitmaps) {
		return renderBitmap(bitmaps);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		addMarker(result);
	}
}
