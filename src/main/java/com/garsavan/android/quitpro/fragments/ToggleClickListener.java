/*
 * Switches the map between showing resisted and smoked locations, swaps the button icon to match,
 * and redraws the heatmap when an overlay exists.
 */
package com.garsavan.android.quitpro.fragments;

import android.view.View;
import android.widget.ImageButton;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.e.EventType;

class ToggleClickListener implements View.OnClickListener {

    final MapFragment fragment;
    final ImageButton button;

    ToggleClickListener(MapFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than RESISTED, including null before setup, switches to RESISTED.
        if (fragment.smokingMode == EventType.RESISTED) {
            fragment.smokingMode = EventType.SMOKED;
            button.setImageDrawable(fragment.context.getResources().getDrawable(R.drawable.smoked_barbutton));
        } else {
            fragment.smokingMode = EventType.RESISTED;
            button.setImageDrawable(fragment.context.getResources().getDrawable(R.drawable.not_smoked_barbutton));
        }

        // Before updateMap creates the overlay, a tap changes only the mode and the icon.
        if (fragment.markerOverlay != null) {
            fragment.markerOverlay.drawHeatmap(fragment.smokingMode);
        }
    }
}
