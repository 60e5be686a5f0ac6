// Stand-in for achartengine's XYSeries: an ordered list of x, y points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private final List<double[]> points = new ArrayList<>();

	/**
	 * The title names the series in a legend, which the plain drawing leaves out.
	 */
	public XYSeries(String title) {
	}

	public void add(int index,double x,double y) {
		points.add(index,new double[] {x, y});
	}

	public void remove(int index) {
		points.remove(index);
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	public double getMaxY() {
		double max = -Double.MAX_VALUE;
		for(double[] point : points)
			max = Math.max(max,point[1]);
		return max;
	}
}
