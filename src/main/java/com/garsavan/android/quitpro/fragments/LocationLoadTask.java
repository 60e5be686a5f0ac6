/*
 * Loads the location log off the UI thread, then on the UI thread sorts non-empty location strings
 * into a smoked list under key 0 and a resisted list under key 1 on the map fragment. dataLoaded
 * is false while the query runs and is set true afterwards. updateMap is then called whether or
 * not anything was found.
 */
package com.garsavan.android.quitpro.fragments;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

class LocationLoadTask extends AsyncTask<Object, Integer, Cursor> {

    final MapFragment owner;

    LocationLoadTask(MapFragment owner) {
        this.owner = owner;
    }

    protected Cursor queryLocations(Object... params) {
        return owner.database.getLocationLog();
    }

    @Override
    protected void onPreExecute() {
        owner.dataLoaded = false;
    }

    @Override
    protected Cursor doInBackground(Object... params) {
        return queryLocations(params);
    }

    protected void processLocations(Cursor c) {
        // A null or empty result leaves locationsByEvent null, which updateMap shows as the
        // no-data image; a non-null map always holds both keys, which updateMap relies on.
        if (c != null && c.moveToFirst()) {
            // locations are grouped by event type: 0 and 1
            owner.locationsByEvent = new HashMap<>();
            ArrayList<String> smokedLocations = new ArrayList<>();
            ArrayList<String> resistedLocations = new ArrayList<>();
            owner.locationsByEvent.put(0, smokedLocations);
            owner.locationsByEvent.put(1, resistedLocations);

            while (!c.isAfterLast()) {
                int event = c.getInt(c.getColumnIndex("event"));
                String location = c.getString(c.getColumnIndex("location"));

                // Event 0 is a smoke, and any other value counts as resisted.
                if (event == 0) {
                    // Null and empty locations are skipped; for example, rows (0,"a"), (2,"b") and
                    // (1,"") give smoked ["a"] and resisted ["b"].
                    if (location != null && location.length() > 0) {
                        smokedLocations.add(location);
                    }
                } else {
                    if (location != null && location.length() > 0) {
                        resistedLocations.add(location);
                    }
                }
                c.moveToNext();
            }
        } else {
            owner.locationsByEvent = null;
        }
        owner.dataLoaded = true;
        owner.updateMap();
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        processLocations(cursor);
        // Everything has been read from the cursor, so it is closed here.
        if (cursor != null) cursor.close();
    }
}
