/*
 * A dialog listener nested under SettingsResetConfirmClickListener; on any button it reaches the
 * activity through two parent links and calls resetData.
 */
package com.garsavan.android.quitpro.activities;

import android.content.DialogInterface;

class SettingsResetDataClickListener implements DialogInterface.OnClickListener {
    
	final SettingsResetConfirmClickListener parent;
    
	SettingsResetDataClickListener(SettingsResetConfirmClickListener parent) {
        this.parent = parent;
    }
    
	@Override
    public void onClick(DialogInterface dialog, int which) {
        parent.parent.activity.resetData();
    }
}
