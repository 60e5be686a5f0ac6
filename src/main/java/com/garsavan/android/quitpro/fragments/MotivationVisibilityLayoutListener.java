package com.garsavan.android.quitpro.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garsavan.android.quitpro.views.CustomGridView;

/**
 * A one-time layout check that hides the motivation line when the grid turns out shorter than the
 * given height.
 */
class MotivationVisibilityLayoutListener  implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ProgressFragment fragment;
    final CustomGridView grid;
    final int minHeight;
    final TextView motivationView;
    MotivationVisibilityLayoutListener (ProgressFragment fragment, CustomGridView grid, int minHeight, TextView motivationView)
    {
        this.fragment = fragment;
        this.grid = grid;
        this.minHeight = minHeight;
        this.motivationView = motivationView;
    }
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // This only hides the motivation line and never shows it again.
        if(grid.getHeight() < minHeight) motivationView.setVisibility(View.GONE);
        // removeOnGlobalLayoutListener exists from API 16. Older versions use the earlier name.
        // Removing the listener makes the check run once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
