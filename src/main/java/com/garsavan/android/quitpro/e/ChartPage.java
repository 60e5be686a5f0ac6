/*
 * Holds the state shared by chart pages: the context, the labels, the page index used to look up
 * title resources, and a text size that each subclass sets.
 */
package com.garsavan.android.quitpro.e;

import android.content.Context;

public abstract class ChartPage {
	
	protected Context context;
	
	protected final String[] labels;
	
	protected final int pageIndex;
	
	protected float textSize;
	
	public ChartPage(Context context,int pageIndex,String[] labels) {
		this.context = context;
		this.pageIndex = pageIndex;
		this.labels = labels;
	}
}
