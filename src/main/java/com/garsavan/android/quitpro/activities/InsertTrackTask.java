package com.garsavan.android.quitpro.activities;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.tracker.TrackerStore;

/**
 * Inserts one tracker row in the background. A negative insert result or a cancelled task shows an
 * error toast.
 */
class InsertTrackTask extends AsyncTask {
	
	private TrackerStore database;
	private Context context;

    public InsertTrackTask(Context context) {
        this.context = context;
        this.database = TrackerStore.getInstance(context);
        // With no store, the task is cancelled, so onCancelled runs instead of onPostExecute.
        if (this.database == null) {
            cancel(true);
        }
    }

    protected Long insertValues(ContentValues... values) {
        // Only the first ContentValues is inserted; extra arguments are ignored.
        return this.database.insert(values[0]);
    }

    protected void showErrorIfFailed(Long result) {
        if (result < 0) {
            Toast.makeText(this.context, R.string.error_tracking, Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return insertValues((ContentValues) params[0]);
	}

	@Override
    protected void onCancelled() {
        Toast.makeText(this.context, R.string.error_tracking, Toast.LENGTH_SHORT).show();
    }

	@Override
    protected void onPostExecute(Object result) {
        showErrorIfFailed((Long) result);
    }

	@Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the store is open for the insert. It
        // runs even for a task cancelled without a store, which then only shows the error.
        if (this.database != null) {
            this.database.open();
        }
    }
}
