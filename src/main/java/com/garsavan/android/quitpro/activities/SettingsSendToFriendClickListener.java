/*
 * Settings preference handler that opens the share-app flow from InfoActivity and returns true so
 * the click counts as handled.
 */
package com.garsavan.android.quitpro.activities;

import android.preference.Preference;

class SettingsSendToFriendClickListener implements Preference.OnPreferenceClickListener {
    
	final SettingsActivity activity;
    
	SettingsSendToFriendClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
	@Override
    public boolean onPreferenceClick(Preference preference) {
        InfoActivity.shareApp(activity);
        return true;
    }
}
