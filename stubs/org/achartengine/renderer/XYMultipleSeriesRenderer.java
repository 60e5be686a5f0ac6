// Stand-in for achartengine's XYMultipleSeriesRenderer: axes, ranges and bar width of an x, y chart.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private int axesColor = Color.LTGRAY;
	private float barWidth;
	private int[] margins = {0, 0, 0, 0};
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private final Map<Double,String> xTextLabels = new TreeMap<>();
	private int xLabelsColor = Color.LTGRAY;

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	/**
	 * Bar width in pixels; 0 leaves it to the chart.
	 */
	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
	}

	public float getBarWidth() {
		return barWidth;
	}

	/**
	 * Margins in pixels: top, left, bottom, right.
	 */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/**
	 * A text drawn under the bar slot at x.
	 */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double,String> getXTextLabels() {
		return xTextLabels;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	// Grid, numeric axis labels, margin colour and touch handling, which the plain drawing leaves out.
	public void setGridColor(int color) {}
	public void setShowGridX(boolean showGrid) {}
	public void setMarginsColor(int color) {}
	public void setXLabels(int count) {}
	public void setXLabelsPadding(float padding) {}
	public void setYLabelsColor(int scale, int color) {}
	public void setYLabelsPadding(float padding) {}
	public void setYLabelsVerticalPadding(float padding) {}
	public void setPanEnabled(boolean xEnabled, boolean yEnabled) {}
	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {}
}
