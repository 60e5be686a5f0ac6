/*
 * Grid view whose height grows to fit every row, so it never scrolls on its own.
 */
package com.garsavan.android.quitpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that expands to show all of its items
 */

public class CustomGridView extends GridView {
	
	// constructors
	public CustomGridView(Context context) {
		super(context);
	}
	
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// measure
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
	    // Shifting by two leaves room for the two mode bits that a MeasureSpec packs above its
	    // size.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
	                      MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);

	    ViewGroup.LayoutParams params = getLayoutParams();
	    // Writing the measured height back pins the layout to the full grid height.
	    params.height = getMeasuredHeight();
	}
}
