package com.garsavan.android.quitpro.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Asynchronously loads stats from the {@link com.garsavan.android.quitpro.tracker.TrackerStore}.
 */
class LoadStatsTask extends AsyncTask {

    /**
     * The query runs off the main thread. The owner's arrays are written only from onPostExecute,
     * on the main thread.
     */
    final ChartsFragment owner;

    LoadStatsTask(ChartsFragment owner) {
        this.owner = owner;

    }

    /**
     * Does the actual loading.
     *
     * @return The resulting {@link android.database.Cursor}.
     */
    protected Cursor queryStats(Object... objects) {

        // Runs on the background thread, so statsSource must already be open.
        return owner.statsSource.getCigaretteLog();
    }

    /**
     * Fills the owner's chart arrays from the loaded data.
     *
     * @param cigLogCursor The loaded data
     */
    protected void applyStats(Cursor cigLogCursor) {

        // A null or empty cursor takes the else branch, which nulls every array so the charts show
        // no data.
        if (cigLogCursor != null && cigLogCursor.moveToFirst()) {

            //Initialize known arrays (day-30, hour-5, weekday-7)
            owner.smokedByDay = new int[30];
            owner.resistedByDay = new int[30];

            owner.smokedByHour = new int[5];
            owner.resistedByHour = new int[5];

            owner.smokedByWeekday = new int[7];
            owner.resistedByWeekday = new int[7];

            //Get the stored number of resisted cigarettes
            int cigsResistedSinceQuit = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(owner.context).getString("cigs_resisted_since_quit", "0"));
            // The total is stored as a string, and a non-numeric value makes Integer.valueOf
            // throw. A stored 0 means no total yet, so this pass counts one.
            boolean isFirstQuit = cigsResistedSinceQuit == 0;

            //Iterate the cursor
            while (!cigLogCursor.isAfterLast()) {

                //Add the data of each item to the respective arrays
                int event = cigLogCursor.getInt(cigLogCursor.getColumnIndex("event"));
                long eventTime = cigLogCursor.getLong(cigLogCursor.getColumnIndex("event_time"));
                int cigCount = cigLogCursor.getInt(cigLogCursor.getColumnIndex("num_of_cigs"));

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(eventTime);

                int hour = c.get(Calendar.HOUR_OF_DAY);

                if (event == 0) {

                    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday goes to index 0 and
                    // Sunday to index 6.
                    int weekday = c.get(Calendar.DAY_OF_WEEK);
                    if (weekday < 2) {

                        owner.smokedByWeekday[weekday + 5] += cigCount;
                    } else {

                        owner.smokedByWeekday[weekday - 2] += cigCount;
                    }

                    // Hour bins are before 10, 10-11, 12-14, 15-17 and 18 onwards, matching the
                    // five non-blank hour labels.
                    if (hour < 10)
                        owner.smokedByHour[0] += cigCount;
                    else if (hour < 12)
                        owner.smokedByHour[1] += cigCount;
                    else if (hour < 15)
                        owner.smokedByHour[2] += cigCount;
                    else if (hour < 18)
                        owner.smokedByHour[3] += cigCount;
                    else
                        owner.smokedByHour[4] += cigCount;

                    // Counts whole 24-hour periods since the event, not calendar days. Example: 36
                    // hours ago gives 1, stored at index 28, and today is index 29. A future time
                    // gives an index past the end, which the bounds check skips.
                    int daysAgo = (int) ((System.currentTimeMillis() - eventTime) / DateUtils.DAY_IN_MILLIS);

                    if (daysAgo < owner.smokedByDay.length) {

                        int realIndex = owner.smokedByDay.length - 1 - daysAgo;

                        if (realIndex >= 0 && realIndex < owner.smokedByDay.length)
                            owner.smokedByDay[realIndex] += cigCount;
                    }
                } else {

                    //Count resisted cigarettes when no total was stored yet
                    if (isFirstQuit)
                        cigsResistedSinceQuit += cigCount;

                    int weekday = c.get(Calendar.DAY_OF_WEEK);
                    if (weekday < 2) {

                        owner.resistedByWeekday[weekday + 5] += cigCount;
                    } else {

                        owner.resistedByWeekday[weekday - 2] += cigCount;
                    }

                    if (hour < 10) {

                        owner.resistedByHour[0] += cigCount;
                    } else if (hour < 12) {

                        owner.resistedByHour[1] += cigCount;
                    } else if (hour < 15) {

                        owner.resistedByHour[2] += cigCount;
                    } else if (hour < 18) {

                        owner.resistedByHour[3] += cigCount;
                    } else {

                        owner.resistedByHour[4] += cigCount;
                    }

                    // The same 24-hour day count as the smoked branch, written as a chain of
                    // divisions.
                    int daysAgo = (int) ((System.currentTimeMillis() - eventTime) / 1000 / 3600 / (24));

                    if (daysAgo < owner.resistedByDay.length) {

                        int realIndex = owner.resistedByDay.length - 1 - daysAgo;

                        if (realIndex >= 0 && realIndex < owner.resistedByDay.length)
                            owner.resistedByDay[realIndex] += cigCount;
                    }
                }

                cigLogCursor.moveToNext();
            }

            //If no total was stored, store the one counted above
            if (isFirstQuit) {

                ProgressFragment.cigarettesResisted = cigsResistedSinceQuit;
                PreferenceManager.getDefaultSharedPreferences(owner.context).edit().putString("cigs_resisted_since_quit", String.valueOf(cigsResistedSinceQuit)).apply();
            }

            //Trim the leading days without data from both day arrays
            int smokedStart = 0, resistedStart = 0;

            if (owner.smokedByDay != null) {

                // Only indexes 0 to 28 are tested, so at most 29 leading days are trimmed and at
                // least one day remains.
                for (int i = 0; i < 29; i++) {

                    if (owner.smokedByDay[i] == 0)
                        smokedStart = i + 1;
                    else
                        break;
                }
            }

            if (owner.resistedByDay != null) {

                for (int i = 0; i < 29; i++) {

                    if (owner.resistedByDay[i] == 0)
                        resistedStart = i + 1;
                    else
                        break;
                }
            }

            // Both arrays keep the same trailing window, set by whichever starts earlier. Example:
            // first data at index 20 and 25 keeps the last 10 days.
            int keptDays = owner.smokedByDay.length - Math.min(smokedStart, resistedStart);
            int[] result = new int[keptDays];

            System.arraycopy(owner.smokedByDay, owner.smokedByDay.length - result.length, result, 0, result.length);
            // result is reused as the buffer for the second copy, so each array gets its own
            // clone.
            owner.smokedByDay = result.clone();

            System.arraycopy(owner.resistedByDay, owner.resistedByDay.length - result.length, result, 0, result.length);
            owner.resistedByDay = result.clone();

        } else {

            //There is no data so set the containers to null
            owner.smokedByDay = null;
            owner.resistedByDay = null;
            owner.smokedByHour = null;
            owner.resistedByHour = null;
            owner.smokedByWeekday = null;
            owner.resistedByWeekday = null;
        }

        // Marking the data ready and pending makes updateCharts rebuild the charts instead of only
        // replaying animations.
        owner.dataReady = true;
        owner.chartsPending = true;

        owner.updateCharts();
    }

    /**
     * Calls {@link #queryStats(Object...)} to load stats from the database.
     *
     * @param objects An array of objects.
     * @return Resulting cursor.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return queryStats(objects);
    }

    /**
     * Calls {@link #applyStats(android.database.Cursor)} to apply the loaded stats to the internal
     * data structures.
     *
     * @param data Resulting cursor
     */
    @Override
    protected void onPostExecute(Object data) {

        applyStats((Cursor) data);
        // Everything has been read from the cursor, so it is closed here.
        if (data != null) ((Cursor) data).close();
    }

    /**
     *  Resets the state of data ready on the {@link ChartsFragment}
     */
    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the query, so an updateCharts call during loading only
        // replays animations.
        owner.dataReady = false;
    }
}
