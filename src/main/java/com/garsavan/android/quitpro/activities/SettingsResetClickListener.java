/*
 * Starts the two-step data reset. Clicking the preference shows a first confirmation dialog. Its
 * Proceed button opens the second dialog through SettingsResetConfirmClickListener.
 */
package com.garsavan.android.quitpro.activities;

import android.app.AlertDialog;
import android.preference.Preference;

import com.garsavan.android.quitpro.R;

class SettingsResetClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity activity;

    SettingsResetClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.reset_data);
        builder.setMessage(R.string.reset_data_prompt_1);
        // A null listener makes Cancel only dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.proceed, new SettingsResetConfirmClickListener(this));
        builder.create().show();

        return true;
    }
}
