/*
 * Handles a tap in the feedback list dialog built by FeedbackPreferenceClickListener, reaching the
 * settings activity through that owner.
 */
package com.garsavan.android.quitpro.activities;

import android.content.DialogInterface;

class FeedbackChoiceListener implements DialogInterface.OnClickListener {
    
	final FeedbackPreferenceClickListener owner;
    
	FeedbackChoiceListener(FeedbackPreferenceClickListener owner) {
        this.owner = owner;
    }

	@Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row of feedback_choices: row 0 opens the Play Store, row 1 starts a
        // feedback email, and any other value does nothing.
        switch (which) {
            case 0:
                InfoActivity.openPlayStore(this.owner.activity);
                break;
            case 1:
                InfoActivity.sendFeedbackEmail(this.owner.activity);
                break;
            default:
                break;
        }
    }
}
