/*
 * Second step of the reset. After Proceed in the first dialog, it shows a second prompt. Its Reset
 * button hands off to SettingsResetDataClickListener, which reaches the activity through this
 * listener's parent.
 */
package com.garsavan.android.quitpro.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garsavan.android.quitpro.R;

class SettingsResetConfirmClickListener implements DialogInterface.OnClickListener {

    final SettingsResetClickListener parent;

    SettingsResetConfirmClickListener(SettingsResetClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity comes from the parent listener and serves as the dialog's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);
        builder.setTitle(R.string.reset_data);
        builder.setMessage(R.string.reset_data_prompt_2);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.reset, new SettingsResetDataClickListener(this));
        builder.create().show();
    }
}
