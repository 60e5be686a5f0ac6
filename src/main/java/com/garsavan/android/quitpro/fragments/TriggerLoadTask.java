/*
 * Loads the trigger log off the UI thread, then on the UI thread counts how often each trigger
 * appears. Rows with event 0 go to the primary list and map, and rows with any other event go to
 * the secondary ones. Each row's triggers value is a bitmask whose bit i stands for the string
 * resource trigger_(i+1). Afterwards it marks the data loaded and the charts pending and calls
 * updateChart, so the fragment draws at most once per load.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
* Task that loads all triggers from the database.
*/
class TriggerLoadTask extends AsyncTask<Object, Integer, Cursor> {

    final CravingsFragment owner;

    TriggerLoadTask(CravingsFragment owner) {
        this.owner = owner;
    }

    protected Cursor queryTriggers(Object... params) {
        return owner.database.getTriggerLog();
    }

    @Override
    protected void onPreExecute() {
        // Cleared so updateChart does not draw while the query is still running.
        owner.dataLoaded = false;
    }

    @Override
    protected Cursor doInBackground(Object... params) {
        return queryTriggers(params);
    }

    protected void processTriggers(Cursor c) {
        // A null or empty cursor sets all four collections to null, which updateChart shows as no
        // data.
        if (c != null && c.moveToFirst()) {
            Resources r = owner.context.getResources();
            String pkg = owner.context.getPackageName();

            owner.primaryTriggers = new ArrayList<>();
            owner.secondaryTriggers = new ArrayList<>();
            owner.primaryCounts = new HashMap<>();
            owner.secondaryCounts = new HashMap<>();

            while (!c.isAfterLast()) {
                int event = c.getInt(c.getColumnIndex("event"));
                // Only masks above zero are read, and only their low 22 bits.
                int bitmask = c.getInt(c.getColumnIndex("triggers"));

                if (event == 0) {
                    // each set bit of the mask stands for one trigger
                    if (bitmask > 0) {
                        // For example, mask 5 has bits 0 and 2 set, giving trigger_1 and
                        // trigger_3; a second row with mask 1 makes the counts {trigger_1: 2,
                        // trigger_3: 1}.
                        for (int i = 0; i < 22; i++) {
                            int mask = 1 << i;
                            if ((mask & bitmask) == mask) {
                                // Counts are keyed by the resolved text, so two bits with the same
                                // text share one count.
                                String triggerName = r.getString(r.getIdentifier("trigger_" + (i + 1), "string", pkg));

                                // The list keeps first-seen order for the chart, and the map holds
                                // the running count; remove followed by put stores the incremented
                                // value.
                                if (owner.primaryTriggers.size() > 0 && owner.primaryTriggers.contains(triggerName)) {
                                    int curCount = owner.primaryCounts.remove(triggerName);
                                    curCount++;
                                    owner.primaryCounts.put(triggerName, curCount);
                                } else {
                                    owner.primaryTriggers.add(triggerName);
                                    owner.primaryCounts.put(triggerName, 1);
                                }
                            }
                        }
                    }
                } else {
                    if (bitmask > 0) {
                        for (int i = 0; i < 22; i++) {
                            int mask = 1 << i;
                            if ((mask & bitmask) == mask) {
                                String triggerName = r.getString(r.getIdentifier("trigger_" + (i + 1), "string", pkg));

                                // The same counting, for the secondary collections.
                                if (owner.secondaryTriggers.size() > 0 && owner.secondaryTriggers.contains(triggerName)) {
                                    int curCount = owner.secondaryCounts.remove(triggerName);
                                    curCount++;
                                    owner.secondaryCounts.put(triggerName, curCount);
                                } else {
                                    owner.secondaryTriggers.add(triggerName);
                                    owner.secondaryCounts.put(triggerName, 1);
                                }
                            }
                        }
                    }
                }
                c.moveToNext();
            }
        } else {
            owner.primaryTriggers = null;
            owner.secondaryTriggers = null;
            owner.primaryCounts = null;
            owner.secondaryCounts = null;
        }
        owner.dataLoaded = true;
        // Set only after the collections are complete, so updateChart never sees a partial result.
        owner.chartsPending = true;
        owner.updateChart();
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        processTriggers(cursor);
        // Everything has been read from the cursor, so it is closed here.
        if (cursor != null) cursor.close();
    }
}
