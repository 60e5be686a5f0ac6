/*
 * When the pie animation ends, removes the last slice and its renderer, which startAnimation
 * appended as a filler. Only the real categories remain; the other callbacks do nothing.
 */
package com.garsavan.android.quitpro.e;

import com.nineoldandroids.animation.Animator;

class PieAnimListener implements Animator.AnimatorListener {
	
	final PieChartPage page;
	
	PieAnimListener(PieChartPage page) {
		this.page = page;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Relies on the filler still being the last item, which PieAnimUpdateListener preserves.
		int lastIndex = page.series.getItemCount() - 1;
		
		page.series.remove(lastIndex);
		page.renderer.removeSeriesRenderer(page.renderer.getSeriesRendererAt(lastIndex));
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}
}
