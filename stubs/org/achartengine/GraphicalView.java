// Stand-in for achartengine's GraphicalView: a View that draws its chart plainly.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/**
 * Draws its chart at full view size, without achartengine's touch, pan and zoom handling.
 */
public class GraphicalView extends View {

	private final AbstractChart chart;
	private final Paint paint = new Paint();

	public GraphicalView(Context context,AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas,getWidth(),getHeight(),paint);
	}
}
