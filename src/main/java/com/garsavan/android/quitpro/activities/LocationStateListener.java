/*
 * Keeps TrackActivity's locationEnabled flag and the location button icon in step with location
 * availability: available sets the flag and shows the enabled icon, and unavailable clears it and
 * shows the disabled icon.
 */
package com.garsavan.android.quitpro.activities;

import android.widget.ImageButton;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.location.LocationCallback;

class LocationStateListener implements LocationCallback {
    
	final ImageButton button;
    final TrackActivity activity;

    LocationStateListener(TrackActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }
    
	@Override
    public void onLocationAvailable() {
        this.activity.locationEnabled = true;
        this.button.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_location_enabled));
    }
    
	@Override
    public void onLocationUnavailable() {
        this.activity.locationEnabled = false;
        this.button.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_location_disabled));
    }
    
	/**
	 * Position updates change neither the flag nor the icon.
	 */
	@Override
    public void onLocationUpdated() {
    }
}
