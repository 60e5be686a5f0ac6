package com.garsavan.android.quitpro.activities;

import android.content.DialogInterface;

class NestedDialogClickListener implements DialogInterface.OnClickListener {
    
	final SettingsResetConfirmClickListener parent;
    
	NestedDialogClickListener(SettingsResetConfirmClickListener parent) {
        this.parent = parent;
    }
    
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	
        // Any button routed here triggers the reset; the which argument is ignored.
        parent.parent.activity.resetData();
    }
}
