/*
 * A dialog listener that calls InfoActivity.openPlayStore with the main activity, whichever button
 * index the dialog passes.
 */
package com.garsavan.android.quitpro.activities;

import android.content.DialogInterface;

class MainRateAppClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainRateAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoActivity.openPlayStore(activity);
    }
}
