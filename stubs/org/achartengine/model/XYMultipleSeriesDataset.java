// Stand-in for achartengine's XYMultipleSeriesDataset: the ordered series of one chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a chart's series in a list, looked up by index.
 */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public void addSeries(int index,XYSeries xySeries) {
		series.add(index,xySeries);
	}

	public void removeSeries(int index) {
		series.remove(index);
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}

	public int getSeriesCount() {
		return series.size();
	}
}
