/*
 * Handles the settings toolbar menu: only the info action is handled, and it opens InfoActivity.
 * Other items return false.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garsavan.android.quitpro.R;

class SettingsToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

    final SettingsActivity activity;

    SettingsToolbarMenuListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;

        if (item.getItemId() == R.id.action_info) {
            // The Intent is built on the application context.
            activity.startActivity(
                    new Intent(activity.getApplicationContext(), InfoActivity.class));
            result = true;
        }

        return result;
    }
}
