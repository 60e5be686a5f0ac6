// Stand-in for achartengine's DefaultRenderer: the series renderers and drawing options of a chart.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
	private boolean antialiasing;
	private float startAngle;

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

	// Labels, legend and touch handling, which the plain drawing leaves out.
	public void setLabelsColor(int color) {}
	public void setLabelsTextSize(float textSize) {}
	public void setShowLegend(boolean showLegend) {}
	public void setClickEnabled(boolean enabled) {}
	public void setPanEnabled(boolean enabled) {}
	public void setZoomEnabled(boolean enabled) {}
}
