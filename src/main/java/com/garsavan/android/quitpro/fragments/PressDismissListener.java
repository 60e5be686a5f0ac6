/*
 * Gives the achievement dialog's image press feedback: touching down greys its background, and
 * lifting the finger dismisses the dialog.
 */
package com.garsavan.android.quitpro.fragments;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garsavan.android.quitpro.R;

class PressDismissListener implements View.OnTouchListener {

    final AchievementsFragment fragment;
    final ImageView image;
    final AlertDialog dialog;

    PressDismissListener(AchievementsFragment fragment, ImageView image, AlertDialog dialog) {
        this.fragment = fragment;
        this.image = image;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                image.setBackgroundColor(fragment.getResources().getColor(R.color.main_bg_gray));
                // Returning true on ACTION_DOWN is what makes the view receive the later
                // ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                dialog.dismiss();
                return true;
        }
        // Other actions, such as moves and cancels, are not consumed.
        return false;
    }
}
