package com.garsavan.android.quitpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view that notifies a listener of scroll and touch events
 */

public class ObservableScrollView extends ScrollView {
	
	// scroll callback object
	private ScrollListener scrollCallbacks;	
	
	// constructor
	public ObservableScrollView(Context context, AttributeSet atts) {
		super(context, atts);
		
	}
	
	// count the number of 'scrollable pixels' (Android's method)
	@Override
	public int computeVerticalScrollRange() {
		
		// Overriding the protected View method as public lets other classes read the scroll range.
		return super.computeVerticalScrollRange();
	}
	
	// when the scroll changes
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// callback
		if (scrollCallbacks!=null) {
			// Only the new vertical offset t is passed on. Horizontal values are dropped.
			scrollCallbacks.onScrolled(t);
		}
	}
	
	// this method is used to catch touch events
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		
		// Only DOWN, UP and CANCEL reach the listener. CANCEL counts as up so every gesture ends
		// with onTouchUp.
		if (scrollCallbacks!=null) {
			
			// according to what's happening
			switch(evt.getActionMasked()) {
			
			// when the action goes down
			case MotionEvent.ACTION_DOWN:
				scrollCallbacks.onTouchDown();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollCallbacks.onTouchUp();
				break;
			}
		}
		
		// The listener runs before super, and the event is still passed on to the ScrollView.
		return super.onTouchEvent(evt);
	}
	
	// set callbacks
	public void setCallbacks(ScrollListener listener) {
		// Passing null removes the listener, and all callbacks stop.
		this.scrollCallbacks = listener;
	}
	
}
