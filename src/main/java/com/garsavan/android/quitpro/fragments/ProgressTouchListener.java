package com.garsavan.android.quitpro.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Every event other than a move returns false, so taps still reach the grid's item click listener.
 */
class ProgressTouchListener implements View.OnTouchListener {
    final ProgressFragment owner;

    ProgressTouchListener(ProgressFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // swallow move events so the grid itself does not scroll
        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
    }
}
