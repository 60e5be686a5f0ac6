package com.garsavan.android.quitpro.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garsavan.android.quitpro.views.CustomGridView;

/**
 * A one-time layout check that hides the footnote when the grid turns out shorter than the given
 * height.
 */
class FootnoteVisibilityLayoutListener  implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ProgressFragment fragment;
    final CustomGridView grid;
    final int height;
    final TextView footnote;
    FootnoteVisibilityLayoutListener (ProgressFragment fragment, CustomGridView grid, int height, TextView footnote)
    {
        this.fragment = fragment;
        this.grid = grid;
        this.height = height;
        this.footnote = footnote;
    }
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // This only hides the footnote and never shows it again.
        if(grid.getHeight() < height) footnote.setVisibility(View.GONE);
        // removeOnGlobalLayoutListener exists from API 16. Older versions use the earlier name.
        // Removing the listener makes the check run once.
        if(Build.VERSION.SDK_INT >= 16)
        {
            grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
