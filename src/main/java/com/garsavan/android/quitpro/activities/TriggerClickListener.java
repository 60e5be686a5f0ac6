/*
 * Handles a tap on one trigger cell. For a locked trigger it prompts for premium; otherwise it
 * toggles the cell's check icon and the matching bit of TrackActivity.selectedTriggers.
 */
package com.garsavan.android.quitpro.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.garsavan.android.quitpro.R;

class TriggerClickListener implements View.OnClickListener {
	
	final TriggerGridAdapter adapter;
	final int position;
	final ImageView iconView;
	final String triggerName;
	
	TriggerClickListener(TriggerGridAdapter adapter, int position, ImageView iconView, String triggerName) {
		this.adapter = adapter;
		this.position = position;
		this.iconView = iconView;
		this.triggerName = triggerName;
	}
	
	@Override
    public void onClick(View v) {
        // Positions 6 and up are locked without premium, the same cutoff TriggerGridAdapter uses
        // for its disabled icons.
        if (!PremiumActivity.isPremium(this.adapter.context) && this.position >= 6) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
            builder.setMessage(this.adapter.context.getString(R.string.premium_trigger_info, this.triggerName));
            builder.setTitle(this.triggerName);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.more_info, new PremiumPromptListener(this));
            builder.show();
        } else if (this.iconView.getVisibility() == View.GONE) {
            this.iconView.setVisibility(View.VISIBLE);
            // Adding 1 << position sets that bit while it is clear, e.g. position 3 adds 8; this
            // holds only while the icon is hidden exactly when the bit is clear.
            this.adapter.activity.selectedTriggers += 1 << this.position;
        } else {
            this.iconView.setVisibility(View.GONE);
            this.adapter.activity.selectedTriggers -= 1 << this.position;
        }
    }
}
