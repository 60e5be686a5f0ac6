/*
 * Opens PremiumActivity when the preference is clicked, and returns true to report the click as
 * handled.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Intent;
import android.preference.Preference;

class SettingsPremiumClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity activity;

    SettingsPremiumClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, PremiumActivity.class));
        return true;
    }
}
