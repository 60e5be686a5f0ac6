/*
 * A click listener on the info screen that sends the user to an outside app and then records the
 * click through Analytics.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;

/**
 * Opens the quitpro_googleplus_url string in whichever app handles ACTION_VIEW, with no
 * installed-app check, then logs the click.
 */
class InfoGooglePlusClickListener implements View.OnClickListener {

    final InfoActivity activity;

    InfoGooglePlusClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(activity.getString(R.string.quitpro_googleplus_url))));
        // With label, value and extra null, Analytics logs only
        // "User_Action/Clicked_GooglePlay_Button"; false means it is not marked as a
        // non-interaction.
        Analytics.getInstance().trackEvent(
                activity, "User_Action",
                "Clicked_GooglePlay_Button",
                null, null, null, false);
    }
}
