package com.garsavan.android.quitpro.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.tracker.TrackerStore;

import java.util.ArrayList;

/**
 * Runs a fetch or a delete against TrackerStore off the UI thread, behind a non-cancelable
 * progress dialog. The cursor is then handed to the hosting activity.
 */
class HistoryDataTask extends AsyncTask {

    private ProgressDialog progressDialog;

    private Context context;
    private TrackerStore database;
    private HistoryDataAction action;
    private ArrayList<Integer> pendingIds;

    /**
     * Initializes the asynchronous data processing task.
     * @param context       The context hosting the task.
     * @param database      The Tracker storage.
     * @param action        The action to process.
     * @param itemsIds      The ids of the events to delete.
     */
    public HistoryDataTask(Context context, TrackerStore database, HistoryDataAction action, ArrayList<Integer> itemsIds) {
        this.context = context;
        this.database = database;
        this.action = action;
        this.pendingIds = itemsIds;
    }

    /**
     * Operates the background task to either fetch all events from the Storage,
     * or to delete events (all of them when everything is selected, else the given ids).
     * @param arg Not used.
     * @return All events if it's a fetch action; after a deletion the remaining events,
     *         or null when all events were deleted.
     */
    protected Cursor fetchOrDelete(Object... arg) {
        Cursor result;
        if (action == HistoryDataAction.FETCH_EVENTS)
            result = database.getAllEvents();
        else {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor settingsEditor = settings.edit();

            // For delete-all, the whole store is cleared, and the two saved keys for last smoke
            // time and cigarettes since quit are removed along with it.
            if (HistoryActivity.allSelected) {
                database.clearAll();

                settingsEditor.remove("last_smoke_time_millis");
                settingsEditor.remove("cigs_smoked_since_quit");
                settingsEditor.commit();
            } else if (pendingIds != null) {
                // Ids go to deleteById as strings, one call per id. A null list deletes nothing.
                for (int i = 0; i < pendingIds.size(); i++)
                    database.deleteById(String.valueOf(pendingIds.get(i)));
            }

            pendingIds = null;
            // After a delete-all the result is null, so the receiver must accept a null cursor.
            result = HistoryActivity.allSelected ? null : database.getAllEvents();
        }
        return result;
    }

    /**
     * Pushes the processed items to a hosting HistoryActivity, or finishes a hosting
     * SettingsActivity, then dismisses the progress dialog.
     * @param items        The processed items.
     */
    protected void handleResult(Cursor items) {
        // The context type decides the follow-up: HistoryActivity gets the cursor,
        // SettingsActivity is finished and gets nothing.
        if (context instanceof HistoryActivity)
            ((HistoryActivity)context).onEventsLoaded(items);
        else if (context instanceof SettingsActivity)
            ((SettingsActivity)context).finish();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return fetchOrDelete(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Cursor)result);
    }

    @Override
    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Runs on the UI thread before doInBackground, so the store is already open when the
        // background work starts.
        database.open();
    }
}
