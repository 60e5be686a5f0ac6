/*
 * Told by LocationTracker about new fixes and changes in location availability.
 */
package com.garsavan.android.quitpro.location;

public interface LocationCallback {

    void onLocationUpdated();
    void onLocationUnavailable();
    void onLocationAvailable();

}
