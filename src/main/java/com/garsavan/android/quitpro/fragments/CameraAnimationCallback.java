/*
 * Stops location tracking once the camera animation toward the current location finishes or is
 * cancelled, and redraws the heatmap for the current mode only after a completed animation.
 */
package com.garsavan.android.quitpro.fragments;

import com.google.android.gms.maps.GoogleMap;

class CameraAnimationCallback implements GoogleMap.CancelableCallback {

    final MapLocationCallback parent;

    CameraAnimationCallback(MapLocationCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFinish() {
        parent.locator.stopLocating();

        if (parent.fragment.markerOverlay != null) {
            parent.fragment.markerOverlay.drawHeatmap(parent.fragment.smokingMode);
        }
    }

    @Override
    public void onCancel() {
        parent.locator.stopLocating();
    }
}
