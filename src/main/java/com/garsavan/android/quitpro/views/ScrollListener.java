/*
 * Callbacks an ObservableScrollView fires on scrolling and on touch press or release.
 */
package com.garsavan.android.quitpro.views;

public interface ScrollListener {
	
	public void onScrolled(int scrollY);
	public void onTouchUp();
	public void onTouchDown();
}
