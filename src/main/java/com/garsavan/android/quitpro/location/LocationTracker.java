/*
 * Supplies the device location through a Google Play services LocationClient by default, or
 * through platform LocationManager updates after the client fails to connect or disconnects.
 * startLocating checks whether GPS or network is enabled, then connects the client or starts
 * platform updates. Callbacks flip playServicesAvailable and cache platform fixes in lastLocation,
 * and getLocation reads from the current path. The LocationCallback listener hears about
 * availability changes and fresh fixes.
 */
package com.garsavan.android.quitpro.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.List;

public class LocationTracker implements LocationListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    private Context context;
    /**
     * Starts true, so the first startLocating tries the client path.
     */
    private boolean playServicesAvailable = true;
    private LocationManager locationManager;
    /**
     * Set by checkProvidersEnabled, enable, disable and the provider callbacks. It gates
     * startPlatformUpdates and getLocation.
     */
    private boolean providerEnabled;
    private LocationCallback listener;
    private LocationClient locationClient;
    private Location lastLocation;

    public LocationTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only platform-path fixes arrive here; client-path fixes are read on demand in
        // getLocation.
        lastLocation = location;
        if (listener != null) listener.onLocationUpdated();
    }

    @Override
    public void onProviderDisabled(String provider) {
        providerEnabled = false;
        if (listener != null) listener.onLocationUnavailable();
    }

    @Override
    public void onProviderEnabled(String provider) {
        providerEnabled = true;
        if (listener != null) listener.onLocationAvailable();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onConnected(Bundle bundle) {
        playServicesAvailable = true;
        locationManager = null;
        if (listener != null) {
            // Availability is reported before the update, so a listener reacting to the update can
            // already call getLocation.
            listener.onLocationAvailable();
            listener.onLocationUpdated();
        }
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Turns off the client path until onConnected sets it back, and starts platform updates
        // instead.
        playServicesAvailable = false;
        locationClient = null;
        startPlatformUpdates();
    }

    private void startPlatformUpdates() {
        // Nothing happens and no callback fires when providerEnabled is false.
        if (providerEnabled) {
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            List<String> providers = locationManager.getAllProviders();
            // GPS is preferred over network. Only the GPS branch reports availability. A 0 ms
            // interval and 0 m distance request every update.
            if (providers.contains(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                if (listener != null) listener.onLocationAvailable();
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            } else {
                if (listener != null) listener.onLocationUnavailable();
            }
        }
    }

    /**
     * Caches the result in providerEnabled, which startLocating and getLocation read.
     */
    public boolean checkProvidersEnabled() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // True if either GPS or network is enabled.
        providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return providerEnabled;
    }

    @Override
    public void onDisconnected() {
        playServicesAvailable = false;
        locationClient = null;
        startPlatformUpdates();
    }

    public void startLocating() {
        checkProvidersEnabled();
        if (providerEnabled) {
            if (listener != null) listener.onLocationAvailable();
            if (playServicesAvailable) {
                if (locationClient == null) {
                    // The client is reused across calls, and this tracker serves as both its
                    // connection and failure callbacks.
                    locationClient = new LocationClient(context, this, this);
                }
                locationClient.connect();
            } else {
                startPlatformUpdates();
            }
        } else {
            if (listener != null) listener.onLocationUnavailable();
        }
    }

    /**
     * Stops whichever path is active, also once a provider was switched off or the flag cleared.
     */
    public void stopLocating() {
        if (playServicesAvailable) {
            if (locationClient != null) {
                locationClient.disconnect();
            }
        } else {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    public Location getLocation() {
        Location location;
        if (!providerEnabled) {
            location = null;
        } else {
            // Before the client connects, this falls back to lastLocation, which is null until a
            // platform fix arrives.
            if (playServicesAvailable && locationClient.isConnected()) {
                location = locationClient.getLastLocation();
            } else {
                location = lastLocation;
            }
        }
        return location;
    }

    /**
     * Overrides the cached flag without querying the system; the next checkProvidersEnabled
     * replaces it.
     */
    public void enable() {
        providerEnabled = true;
    }

    public void disable() {
        providerEnabled = false;
    }

}
