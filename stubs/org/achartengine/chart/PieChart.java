// Stand-in for achartengine's PieChart: one plain slice per value, its category beside it.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Draws only the slices and their category texts beside the rim, without the legend, title or
 * leader lines that achartengine's PieChart draws.
 */
public class PieChart extends AbstractChart {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private int centerX = Integer.MIN_VALUE, centerY = Integer.MIN_VALUE;

	public PieChart(CategorySeries series,DefaultRenderer renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	@Override
	public void draw(Canvas canvas,int width,int height,Paint paint) {
		float cx = centerX == Integer.MIN_VALUE ? width / 2f : centerX;
		float cy = centerY == Integer.MIN_VALUE ? height / 2f : centerY;
		float radius = Math.min(Math.min(cx,width - cx),Math.min(cy,height - cy)) * 0.9f;
		double total = 0;
		for(int i = 0; i < series.getItemCount(); i++)
			total += series.getValue(i);
		if(radius <= 0 || total <= 0)
			return;
		RectF oval = new RectF(cx - radius,cy - radius,cx + radius,cy + radius);
		paint.setAntiAlias(renderer.isAntialiasing());
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getLabelsTextSize());
		// Labels start just outside the rim at the middle of their slice, and read away from it.
		float labelRadius = radius + paint.getTextSize() / 2;
		float angle = renderer.getStartAngle();
		for(int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (series.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval,angle,sweep,true,paint);
			double middle = Math.toRadians(angle + sweep / 2);
			float x = cx + (float) Math.cos(middle) * labelRadius;
			float y = cy + (float) Math.sin(middle) * labelRadius + paint.getTextSize() / 3;
			paint.setColor(renderer.getLabelsColor());
			paint.setTextAlign(Math.cos(middle) < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(series.getCategory(i),x,y,paint);
			angle += sweep;
		}
	}
}
