/*
 * On every global layout pass, scrolls the view back to the top and passes the resulting scroll
 * offset to TrackActivity.onScrolled, so the activity sees the reset position after each layout.
 */
package com.garsavan.android.quitpro.activities;

import android.view.ViewTreeObserver;

import com.garsavan.android.quitpro.views.ObservableScrollView;

class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
	final ObservableScrollView scrollView;
    final TrackActivity activity;

    ScrollLayoutListener(TrackActivity activity, ObservableScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }
    
	@Override
    public void onGlobalLayout() {
        this.scrollView.scrollTo(0, 0);
        this.activity.onScrolled(this.scrollView.getScrollY());
    }
}
