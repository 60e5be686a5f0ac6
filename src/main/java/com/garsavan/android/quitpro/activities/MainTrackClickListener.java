/*
 * Opens TrackActivity for a result; the result comes back to MainActivity with request code 13579.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Intent;
import android.view.View;

class MainTrackClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainTrackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, TrackActivity.class);
        activity.startActivityForResult(intent, 13579);
    }
}
