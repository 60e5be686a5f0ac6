/*
 * Counts smoked cigarettes on TrackActivity and sets the event type; showing the smoke counter
 * hides any resist count, so a tap here switches the screen to smoking.
 */
package com.garsavan.android.quitpro.activities;

import android.view.View;

class SmokeIncrementClickListener implements View.OnClickListener {
    
	final TrackActivity activity;
    
	SmokeIncrementClickListener(TrackActivity activity) {
        this.activity = activity;
    }
    
	@Override
    public void onClick(View v) {
        if (this.activity.resistCountView.getVisibility() == View.VISIBLE) {
            this.activity.resistCountView.setVisibility(View.GONE);
        }
        // A hidden counter means a fresh count that restarts at 1; otherwise the displayed number
        // plus one is used, so a counter showing 2 becomes 3.
        if (this.activity.smokeCountView.getVisibility() == View.GONE) {
            this.activity.smokeCountView.setVisibility(View.VISIBLE);
            this.activity.smokeCountView.setText("1");
            this.activity.cigaretteCount = 1;
        } else {
            this.activity.cigaretteCount = Integer.parseInt(this.activity.smokeCountView.getText().toString()) + 1;
            this.activity.smokeCountView.setText(String.valueOf(this.activity.cigaretteCount));
        }
        this.activity.doneItem.setEnabled(true);
        // 0 marks a smoked cigarette.
        this.activity.eventType = 0;
    }
}
