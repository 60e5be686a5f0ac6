/*
 * Positive-button handler for the locked-trigger dialog: it dismisses the dialog, then opens the
 * premium screen for the all-triggers feature using the grid adapter's context.
 */
package com.garsavan.android.quitpro.activities;

import android.content.DialogInterface;

class PremiumPromptListener implements DialogInterface.OnClickListener {
	
	final TriggerClickListener listener;
	
	PremiumPromptListener(TriggerClickListener listener) {
		this.listener = listener;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PremiumActivity.launch(this.listener.adapter.context, PremiumFeature.AllTriggers);
    }
}
