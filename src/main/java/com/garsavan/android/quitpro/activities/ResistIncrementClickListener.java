/*
 * Counts resisted cigarettes on TrackActivity: each tap raises the shared cigaretteCount, shows it
 * in the resist counter, enables the done item and sets the event type.
 */
package com.garsavan.android.quitpro.activities;

import android.view.View;

class ResistIncrementClickListener implements View.OnClickListener {
    final TrackActivity activity;

    ResistIncrementClickListener(TrackActivity activity) {
        this.activity = activity;
    }
    
	@Override
    public void onClick(View v) {
        // Mirror of SmokeIncrementClickListener for resisted cigarettes. Showing this counter hides
        // the smoke counter, and switching restarts the count at 1.
        if (this.activity.smokeCountView.getVisibility() == View.VISIBLE) {
            this.activity.smokeCountView.setVisibility(View.GONE);
        }
        if (this.activity.resistCountView.getVisibility() == View.GONE) {
            this.activity.resistCountView.setVisibility(View.VISIBLE);
            this.activity.resistCountView.setText("1");
            this.activity.cigaretteCount = 1;
        } else {
            // The new count is read back from the counter's displayed text, so a counter showing 3
            // becomes 4; cigaretteCount is overwritten from the text on each tap.
            this.activity.cigaretteCount = Integer.parseInt(this.activity.resistCountView.getText().toString()) + 1;
            this.activity.resistCountView.setText(String.valueOf(this.activity.cigaretteCount));
        }
        this.activity.doneItem.setEnabled(true);
        // 1 marks a resisted cigarette; SmokeIncrementClickListener sets 0.
        this.activity.eventType = 1;
    }
}
