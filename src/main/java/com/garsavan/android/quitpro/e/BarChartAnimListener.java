/*
 * Grows the bars of a BarChartPage on each animation frame. Any bar whose target count is still at
 * least the animated value is redrawn at that height, so all bars rise together and each stops at
 * its own count. The counts come from the page, and each frame repaints the page's chart view
 * until the value passes both series' maxima.
 */
package com.garsavan.android.quitpro.e;

import com.nineoldandroids.animation.ValueAnimator;

import org.achartengine.model.XYSeries;

class BarChartAnimListener implements ValueAnimator.AnimatorUpdateListener {
	
	final BarChartPage page;
	final XYSeries resistedSeries,smokedSeries;
	
	BarChartAnimListener(BarChartPage page,XYSeries resistedSeries,XYSeries smokedSeries) {
		this.page = page;
		this.resistedSeries = resistedSeries;
		this.smokedSeries = smokedSeries;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		double newValue = ((Float)animator.getAnimatedValue()).floatValue();

		for(int i = 0; i < page.resistedCounts.length; i++) {
			if(newValue <= page.resistedCounts[i]) {
				// add at index i, then remove i+1, replaces the point in place and keeps its x.
				// For a target of 3, a value of 2.4 gives height 2.4, and 3.7 falls to the else
				// branch, where its floor of 3 pins the bar at 3.
				resistedSeries.add(i, resistedSeries.getX(i), newValue);
				resistedSeries.remove(i + 1);
			}
			else if(Math.floor(newValue) <= page.resistedCounts[i]) {
				resistedSeries.add(i,resistedSeries.getX(i),Math.floor(newValue));
				resistedSeries.remove(i + 1);
			}
		}

		for(int i = 0; i < page.smokedCounts.length; i++) {
			if(newValue <= page.smokedCounts[i]) {
				smokedSeries.add(i, smokedSeries.getX(i), newValue);
				smokedSeries.remove(i + 1);
			}
			else if(Math.floor(newValue) <= page.smokedCounts[i]) {
				smokedSeries.add(i,smokedSeries.getX(i),Math.floor(newValue));
				smokedSeries.remove(i + 1);
			}
		}
		
		// Once the value exceeds the tallest bar in both series, the animator is cancelled instead
		// of repainting.
		if(newValue <= smokedSeries.getMaxY() || newValue <= resistedSeries.getMaxY())
			page.chartView.repaint();
		else
			animator.cancel();
	}
}
