// Stand-in for achartengine's AbstractChart: a chart a GraphicalView can draw.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas,int width,int height,Paint paint);
}
