package com.garsavan.android.quitpro.activities;

import android.content.DialogInterface;

class MainRateAppClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainRateAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // Every button routed here confirms. The button index i is ignored.
        InfoActivity.openPlayStore(activity);
    }
}
