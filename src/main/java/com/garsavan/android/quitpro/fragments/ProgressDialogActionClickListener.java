/*
 * Handles a tap on a progress dialog's footnote by starting an activity chosen from the tile
 * position the listener was built with.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garsavan.android.quitpro.activities.DisclaimerActivity;
import com.garsavan.android.quitpro.activities.HistoryActivity;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.activities.TrackActivity;

class ProgressDialogActionClickListener implements View.OnClickListener
{
    final ProgressDialogItemClickListener parentListener;
    final int itemPosition;
    final Context context;
    ProgressDialogActionClickListener (ProgressDialogItemClickListener parentListener, int itemPosition, Context context)
    {
        this.parentListener = parentListener;
        this.itemPosition = itemPosition;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        // Position 4 is the money-saved tile. Positions 3 and 5 both open the disclaimer, and
        // every other position falls to the tracking branch below.
        if(itemPosition == 4)
        {
            // money saved, show premium activity
            context.startActivity(new Intent(context, PremiumActivity.class));
        }
        else if(itemPosition == 3 || itemPosition == 5)
        {
            // life gained or health benefits chosen
                // open disclaimer activity
            context.startActivity(new Intent(context, DisclaimerActivity.class));
        }
        else
        {
            // Reads the static count on ProgressFragment: zero opens the tracking screen, and any
            // other value opens the history screen.
            if(ProgressFragment.cigarettesSmoked == 0)
            {
                context.startActivity(new Intent(context, TrackActivity.class));
            }

            else
            {
                context.startActivity(new Intent(context, HistoryActivity.class));
            }
        }
    }
}
