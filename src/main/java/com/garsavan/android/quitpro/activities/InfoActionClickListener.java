package com.garsavan.android.quitpro.activities;

import android.view.View;

class InfoActionClickListener implements View.OnClickListener {

    final InfoActivity activity;

    InfoActionClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the static handler. The clicked view is not used.
        InfoActivity.sendFeedbackEmail(activity);
    }
}
