/*
 * Told by TrackerStore after each insert, delete or clear of tracker rows.
 */
package com.garsavan.android.quitpro.tracker;

public interface TrackerChangeListener {
    void onTrackerChanged();
}
