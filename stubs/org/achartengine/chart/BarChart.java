// Stand-in for achartengine's BarChart: one plain bar per point, the series side by side, and the
// x text labels under their slots.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Ignores the chart type and draws only bars, the two axis lines and the x text labels, with none
 * of the grid, numeric axis labels, title or legend that achartengine's BarChart draws.
 */
public class BarChart extends AbstractChart {

	public enum Type { DEFAULT }

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	public BarChart(XYMultipleSeriesDataset dataset,XYMultipleSeriesRenderer renderer,Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas,int width,int height,Paint paint) {
		int[] m = renderer.getMargins();
		float textSize = renderer.getLabelsTextSize();
		// A line of text below the x axis is kept free for the labels.
		float labelsHeight = renderer.getXTextLabels().isEmpty() ? 0 : textSize * 1.5f;
		float left = m[1], top = m[0], right = width - m[3], bottom = height - m[2] - labelsHeight;
		double xSpan = renderer.getXAxisMax() - renderer.getXAxisMin();
		double ySpan = renderer.getYAxisMax() - renderer.getYAxisMin();
		float slot = (float) ((right - left) / xSpan);
		paint.setAntiAlias(renderer.isAntialiasing());
		paint.setStyle(Paint.Style.FILL);
		if(xSpan > 0 && ySpan > 0) {
			float barWidth = renderer.getBarWidth() > 0 ? renderer.getBarWidth() : slot / (dataset.getSeriesCount() + 1);
			for(int s = 0; s < dataset.getSeriesCount(); s++) {
				XYSeries series = dataset.getSeriesAt(s);
				paint.setColor(renderer.getSeriesRendererAt(s).getColor());
				float offset = (s - dataset.getSeriesCount() / 2f) * barWidth;
				for(int i = 0; i < series.getItemCount(); i++) {
					float x = left + (float) ((series.getX(i) - renderer.getXAxisMin() + 0.5) * slot) + offset;
					float y = bottom - (float) ((series.getY(i) - renderer.getYAxisMin()) / ySpan * (bottom - top));
					canvas.drawRect(x,Math.min(y,bottom),x + barWidth,bottom,paint);
				}
			}
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left,bottom,right,bottom,paint);
		canvas.drawLine(left,top,left,bottom,paint);
		if(xSpan > 0) {
			paint.setColor(renderer.getXLabelsColor());
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			for(Map.Entry<Double,String> label : renderer.getXTextLabels().entrySet()) {
				float x = left + (float) ((label.getKey() - renderer.getXAxisMin() + 0.5) * slot);
				canvas.drawText(label.getValue(),x,bottom + textSize * 1.2f,paint);
			}
		}
	}
}
