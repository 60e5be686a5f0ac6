/*
 * When the settings preference is tapped, opens a cancellable dialog listing the feedback_choices
 * entries. The chosen row goes to FeedbackChoiceListener, which reads this listener's activity
 * field to act on it.
 */
package com.garsavan.android.quitpro.activities;

import android.app.AlertDialog;
import android.preference.Preference;

import com.garsavan.android.quitpro.R;

class FeedbackPreferenceClickListener implements Preference.OnPreferenceClickListener {
    
	final SettingsActivity activity;
    
	FeedbackPreferenceClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
	@Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setCancelable(true);
        builder.setItems(R.array.feedback_choices, new FeedbackChoiceListener(this));
        builder.show();
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
