/*
 * Draws a heatmap of smoked or resisted locations on a GoogleMap as one marker image. Points are
 * parsed from "lat,lng" strings. drawHeatmap paints a translucent radial gradient for each visible
 * point onto a bitmap the size of the visible map area. HeatmapRenderTask then recolours that
 * bitmap in the background with applyColors and adds it as a marker centred on the visible bounds.
 * A non-null marker field marks an earlier heatmap, so the map is cleared before the next one is
 * drawn.
 */
package com.garsavan.android.quitpro.e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Map;

public class HeatmapOverlay {

	/**
	 * Static, so the size measured on the first draw is reused by every later draw and every
	 * instance.
	 */
	private static int bitmapWidth,bitmapHeight;
	
	/**
	 * Set by HeatmapRenderTask once a heatmap marker has been added.
	 */
	MarkerOptions marker;
	
	GoogleMap map;
	
	private ArrayList<LatLng> resistedPoints,smokedPoints;

	public HeatmapOverlay(GoogleMap map,Map<Integer,ArrayList<String>> points) {
		this.map = map;

		// Populate points.
		loadPoints(points);
	}

	/**
	 * Turns gradient alpha into colour. Resisted pixels (red channel above 0) become green with a
	 * blue ramp; smoked pixels (black) become red with a green ramp.
	 */
	void applyColors(Bitmap bitmap) {
		// Convert greyscale image to heatmap.
		for(int x = 0; x < bitmapWidth; x++) {
			for(int y = 0; y < bitmapHeight; y++) {
				final int value = bitmap.getPixel(x, y);

				final int alpha = Color.alpha(value);
				int red = 0;
				int green = 0;
				int blue = 0;

				// Fully transparent pixels are left untouched.
				if(alpha != 0) {
					if(Color.red(value) > 0) {
						green = 255;
						// Dense areas (alpha 159..255) ramp from 0 at alpha 255 to 192 at 159;
						// lighter areas use the second formula, where a single point's centre
						// alpha of 127 gives 128*2/3+160 = 245.
						if (alpha <= 255 && alpha >= 159)
							blue = (255 - alpha) * 2;
						else
							blue = (255 - alpha) * 2 / 3 + 160;
					}
					else {
						red = 255;
						if(alpha <= 255 && alpha >= 159)
							green = (255 - alpha) * 2;
						else
							green = (255 - alpha) * 2 / 3 + 160;
					}
					bitmap.setPixel(x, y, Color.argb(alpha,red,green,blue));
				}
			}
		}
	}

	public void drawHeatmap(EventType type) {
		// Draw the overlay only when at least one point lies within the current view.
		ArrayList<LatLng> points = type == EventType.SMOKED ? smokedPoints : resistedPoints;
		
		// With no points for the type, nothing is drawn and any previous heatmap stays on the map.
		if(points != null && points.size() > 0) {
			if(marker != null) // Remove previous heatmap
				map.clear();

			Projection projection = map.getProjection();
			final int radius = 25;
			
			// Calculate width/height of overlay to span the entire current view.
			VisibleRegion region = projection.getVisibleRegion();
			LatLngBounds bounds = region.latLngBounds;
			
			// Width comes from the far-left to far-right screen x, and height from the far-left to
			// near-left screen y.
			if(bitmapWidth == 0 || bitmapHeight == 0) {
				Point topLeft = projection.toScreenLocation(region.farLeft);
				Point topRight = projection.toScreenLocation(region.farRight);
				Point bottomLeft = projection.toScreenLocation(region.nearLeft);

				bitmapWidth = Math.abs(topRight.x - topLeft.x);
				bitmapHeight = Math.abs(bottomLeft.y - topLeft.y);
			}

			// If the projection gave a zero extent, no bitmap is created.
			if(bitmapWidth > 0 && bitmapHeight > 0) {
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth,bitmapHeight,Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);

				final Paint backgroundPaint = new Paint();
				Paint paint = new Paint();

				// Clear the bitmap, then render a gradient circle for every point in the current view.
				backgroundPaint.setStyle(Paint.Style.FILL);
				backgroundPaint.setColor(Color.TRANSPARENT);

				canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, backgroundPaint);

				// Each circle's centre has alpha 127; overlapping circles add up to higher alpha,
				// which applyColors renders as denser colour.
				final int centerAlpha = 127;

				int drawPoints = 0;

				for(LatLng latLng : points) {
					// Draw point only if it's within the current view.
					if(bounds.contains(latLng)) {
						++drawPoints;
						
						Point loc = projection.toScreenLocation(latLng);

						// Smoked points use a black gradient and resisted points a red one;
						// applyColors tells them apart by the red channel.
						paint.setShader(type == EventType.SMOKED ? new RadialGradient(loc.x,loc.y, 
								radius, Color.argb(centerAlpha, 0, 0, 0),Color.TRANSPARENT, Shader.TileMode.CLAMP)
						: new RadialGradient(loc.x,loc.y,radius,Color.argb(centerAlpha, 255, 0, 0),
								Color.TRANSPARENT,Shader.TileMode.CLAMP));

						canvas.drawCircle(loc.x,loc.y,radius,paint);
					}
				}

				// The task starts only when at least one point is inside the bounds; otherwise the
				// map may already have been cleared and stays empty.
				if(drawPoints > 0)
					new HeatmapRenderTask(this,bounds).execute(bitmap);
			}
		}
	}

	/**
	 * Key 0 holds smoked and key 1 resisted locations. Each string is split on commas, so
	 * "52.5,13.4" becomes LatLng(52.5, 13.4). Malformed numbers throw NumberFormatException, and a
	 * missing key throws NullPointerException. Each call replaces both lists.
	 */
	public void loadPoints(Map<Integer,ArrayList<String>> points) {
	    ArrayList<String> smokedPoints = points.get(0);
	    ArrayList<String> resistedPoints = points.get(1);

	    this.smokedPoints = new ArrayList<LatLng>();
	    this.resistedPoints = new ArrayList<LatLng>();

	    for(String loc : smokedPoints) {
		    String[] coords = loc.split(",");
		    this.smokedPoints.add(new LatLng(Double.valueOf(coords[0]),Double.valueOf(coords[1])));
	    }

		for(String loc : resistedPoints) {
			String[] coords = loc.split(",");
			this.resistedPoints.add(new LatLng(Double.valueOf(coords[0]),Double.valueOf(coords[1])));
		}
	}
}
