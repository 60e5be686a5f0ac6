package com.garsavan.android.quitpro.activities;

import android.preference.Preference;

class InfoPreferenceClickListener implements Preference.OnPreferenceClickListener {
    
	final SettingsActivity activity;
    
	InfoPreferenceClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
	@Override
    public boolean onPreferenceClick(Preference preference) {
        // Shares the app and returns true so the click counts as handled.
        InfoActivity.shareApp(activity);
        return true;
    }
}
