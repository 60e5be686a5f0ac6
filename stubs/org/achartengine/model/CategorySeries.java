// Stand-in for achartengine's CategorySeries: an ordered list of named values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final String title;
	private final List<String> categories = new ArrayList<>();
	private final List<Double> values = new ArrayList<>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(double value) {
		add(String.valueOf(categories.size()),value);
	}

	public void add(String category,double value) {
		categories.add(category);
		values.add(value);
	}

	public void remove(int index) {
		categories.remove(index);
		values.remove(index);
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}

	/**
	 * Point i gets x = i + 1, so x = 0 stays free for the blank first text label.
	 */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(title);
		for(int i = 0; i < values.size(); i++)
			series.add(i,i + 1,values.get(i));
		return series;
	}
}
