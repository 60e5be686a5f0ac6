/*
 * Passes the tapped motivation text to the owning ProgressFragment's listener, which setListener
 * must have assigned beforehand.
 */
package com.garsavan.android.quitpro.fragments;

import android.view.View;

class ProgressMotivationClickListener implements View.OnClickListener {
    final ProgressFragment owner;
    final String text;

    ProgressMotivationClickListener(ProgressFragment owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        owner.listener.accept(text);
    }
}
