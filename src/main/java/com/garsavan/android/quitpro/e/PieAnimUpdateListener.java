/*
 * Rebuilds the pie series on each frame by removing the head and appending at the tail once per
 * item, so order is kept. Real slices grow to the animated value capped at their target, and the
 * filler shrinks as maxCount + 1 minus the value.
 */
package com.garsavan.android.quitpro.e;

import com.nineoldandroids.animation.ValueAnimator;

class PieAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final double[] values;
	
	final PieChartPage page;
	
	PieAnimUpdateListener(PieChartPage page,double[] values) {
		this.page = page;
		this.values = values;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		double newValue = ((Float)animator.getAnimatedValue()).floatValue();

		for(int i = 0; i < page.series.getItemCount(); i++) {
			
			if(values[i] > 0) {
				// The head is item i at this point, because each earlier iteration moved one item
				// to the tail.
				String category = page.series.getCategory(0);
				
				page.series.remove(0);
				
				// For a target of 4, a value of 2.5 gives 2.5; 3.6 is floored to 3; 4.3 fails both
				// tests and sets 4.
				if(newValue < values[i])
					page.series.add(category, newValue);
				else if(Math.floor(newValue) < values[i])
					page.series.add(category, Math.floor(newValue));
				else
					page.series.add(category, values[i]);
			}
			else {
				// Entries whose target is not positive, such as the filler appended by
				// startAnimation, shrink from maxCount + 1 to 0.
				page.series.remove(0);
				page.series.add(page.maxCount + 1 - newValue);
			}
		}

		page.chartView.repaint();
	}
}
