/*
 * Touch handler for a dialog's close image, built with a ProgressFragment for resource access:
 * pressing tints the image gray and lifting the finger dismisses the dialog.
 */
package com.garsavan.android.quitpro.fragments;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garsavan.android.quitpro.R;

class CloseDialogTouchListener implements View.OnTouchListener
{
    final ProgressFragment fragment;
    final ImageView closeImageView;
    final AlertDialog dialog;
    CloseDialogTouchListener(ProgressFragment fragment, ImageView closeImageView, AlertDialog dialog)
    {
        this.fragment = fragment;
        this.closeImageView = closeImageView;
        this.dialog = dialog;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Down and up are consumed. Returning true on ACTION_DOWN is what lets the later ACTION_UP
        // reach this listener, while every other action returns false.
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                closeImageView.setBackgroundColor(fragment.getResources().getColor(R.color.main_bg_gray));
                break;
            }
            case MotionEvent.ACTION_UP: {
                dialog.dismiss();
                break;
            }
            default:
                result = false;
                break;
        }
        return result;
    }
}
