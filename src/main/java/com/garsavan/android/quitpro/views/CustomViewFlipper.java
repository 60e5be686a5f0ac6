package com.garsavan.android.quitpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.garsavan.android.quitpro.R;

// ViewFlipper that slides its children in and out
public class CustomViewFlipper extends ViewFlipper {
	
	// animation stuff
	private Animation inFromRight;
	/**
	 * All four animations are loaded once in the constructor and reused on every flip.
	 */
	private Animation outToLeft;
	private Animation inFromLeft;
	private Animation outToRight;
	/**
	 * The context is kept for getting the inflater in setChildViews.
	 */
	private Context context;
	
	// constructors
	public CustomViewFlipper(Context context, AttributeSet atts) {
		
		// super
		super(context, atts);
		
		// store context
		this.context = context;
		
		// inflate animations
		inFromLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_left);
		// Only the two-argument constructor exists, so this view can be created from XML but not
		// with a context alone.
		inFromRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right);
		outToLeft = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_left);
		outToRight = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_right);
	}
	
	// set children views
	public void setChildViews(int[] layoutIds) {
		
		// add them one by one as views
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// inflate them one by one
		for (int layoutId: layoutIds) {
			// Children are added in array order, which is the order showNext walks. With a null
			// parent the layout_* attributes of each layout's root are ignored.
			addView(inflater.inflate(layoutId, null));
		}
	}
	
	// show next
	@Override
	public void showNext() {
		
		// set animations
		setInAnimation(inFromRight);
		// The animations must be set before super.showNext() so this transition uses them. Next
		// slides in from the right, and previous from the left.
		setOutAnimation(outToLeft);
		
		// super
		super.showNext();
	}
	
	// show previous
	@Override
	public void showPrevious() {
		
		// set animations
		setInAnimation(inFromLeft);
		// These replace the animations set by showNext, so each direction always uses its own
		// pair.
		setOutAnimation(outToRight);
		
		// super
		super.showPrevious();
	}
}
