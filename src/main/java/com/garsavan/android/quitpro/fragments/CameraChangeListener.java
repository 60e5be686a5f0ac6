/*
 * Redraws the map fragment's heatmap in its current mode after every camera change; nothing is
 * drawn until updateMap has created the overlay.
 */
package com.garsavan.android.quitpro.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

    final MapFragment fragment;

    CameraChangeListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (fragment.markerOverlay != null) {
            fragment.markerOverlay.drawHeatmap(fragment.smokingMode);
        }
    }
}
