package com.garsavan.android.quitpro.fragments;

import android.location.Location;

import com.garsavan.android.quitpro.location.LocationCallback;
import com.garsavan.android.quitpro.location.LocationTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class MapLocationCallback implements LocationCallback {

    final MapFragment fragment;
    final LocationTracker locator;

    MapLocationCallback(MapFragment fragment, LocationTracker locator) {
        this.fragment = fragment;
        this.locator = locator;
    }

    /**
     * Only location updates act here. Changes in availability are ignored.
     */
    @Override
    public void onLocationAvailable() {
    }

    @Override
    public void onLocationUnavailable() {
    }

    @Override
    public void onLocationUpdated() {
        Location l = locator.getLocation();
        // Without a fix, updates stop and the camera stays where it is.
        if (l == null) {
            locator.stopLocating();
            return;
        }

        // center the map on the current location
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(l.getLatitude(), l.getLongitude()))
                .zoom(16f)
                .build();
        // Targets the latest fix.
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(position);
        // map is non-null here, because the locator is created only after updateMap has obtained
        // it. CameraAnimationCallback stops the locator in both of its callbacks.
        fragment.map.animateCamera(cu, new CameraAnimationCallback(this));
    }
}
