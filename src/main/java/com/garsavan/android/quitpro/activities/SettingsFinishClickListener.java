/*
 * Closes the settings screen by finishing SettingsActivity when the view is clicked.
 */
package com.garsavan.android.quitpro.activities;

import android.view.View;

class SettingsFinishClickListener implements View.OnClickListener {

    final SettingsActivity settingsActivity;

    SettingsFinishClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View view) {
        settingsActivity.finish();
    }
}
