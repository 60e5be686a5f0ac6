/*
 * Hands any click to InfoActivity.sendFeedbackEmail with the activity given at construction; the
 * clicked view is not used.
 */
package com.garsavan.android.quitpro.activities;

import android.view.View;

class InfoContactUsClickListener implements View.OnClickListener {

    final InfoActivity activity;

    InfoContactUsClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InfoActivity.sendFeedbackEmail(activity);
    }
}
