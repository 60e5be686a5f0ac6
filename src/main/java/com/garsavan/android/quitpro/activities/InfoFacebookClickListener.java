/*
 * Opens the Facebook page when clicked. It uses the native-app URL when InfoActivity reports
 * Facebook is installed and the web URL otherwise, then logs a User_Action analytics event.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;

class InfoFacebookClickListener implements View.OnClickListener {

    final InfoActivity activity;

    InfoFacebookClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // url holds a string resource id, not the link text; the text is resolved from resources
        // on the next line.
        int url = InfoActivity.isFacebookInstalled(activity) ?
                R.string.facebook_native_url : R.string.quitpro_facebook_url;
        activity.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(url))));
        Analytics.getInstance().trackEvent(
                activity,
                "User_Action",
                "Clicked_Facebook_Button",
                null, null, null, false);
    }
}
