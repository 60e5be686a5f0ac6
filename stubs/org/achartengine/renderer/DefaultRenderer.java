// Stand-in for achartengine's DefaultRenderer: the series renderers and drawing options of a chart.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
	private boolean antialiasing;
	private float startAngle;
	private int labelsColor = Color.LTGRAY;
	private float labelsTextSize = 10;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void removeSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.remove(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	/**
	 * Angle in degrees, clockwise from three o'clock, where the first pie slice starts.
	 */
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	/**
	 * Text size of the labels in pixels.
	 */
	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	// Legend and touch handling, which the plain drawing leaves out.
	public void setShowLegend(boolean showLegend) {}
	public void setClickEnabled(boolean enabled) {}
	public void setPanEnabled(boolean enabled) {}
	public void setZoomEnabled(boolean enabled) {}
}
