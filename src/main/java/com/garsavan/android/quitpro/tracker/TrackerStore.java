/*
 * A process-wide singleton over the "tracker" SQLite table, built on DatabaseHelper. open must run
 * before any query or write, because database stays null until then. Each write notifies the
 * single listener, and each read returns a cursor ordered newest first by _id.
 */
package com.garsavan.android.quitpro.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TrackerStore {

    private static TrackerStore instance;
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private TrackerChangeListener listener;

    private TrackerStore(Context context) {
        try {
            dbHelper = new DatabaseHelper(context);
        } catch (Exception e) {
            dbHelper = null;
        }
    }

    public static TrackerStore getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new TrackerStore(context);
        }
        return instance;
    }

    public long insert(ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error. The listener is notified
        // in either case.
        long result = database.insert("tracker", null, values);
        if (listener != null) listener.onTrackerChanged();
        return result;
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void setListener(TrackerChangeListener listener) {
        this.listener = listener;
    }

    public void deleteById(String id) {
        // The id is bound as a query argument. The listener fires even when no row matches.
        database.delete("tracker", "_id = ?", new String[]{id});
        if (listener != null) listener.onTrackerChanged();
    }

    public void close() {
        // The database field stays set after closing; calling open again replaces it.
        if (database != null) {
            database.close();
        }
    }

    public Cursor getCigaretteLog() {
        return database.rawQuery("SELECT event, event_time, num_of_cigs from tracker ORDER BY _id DESC", null);
    }

    public Cursor getTriggerLog() {
        return database.rawQuery("SELECT event, event_time, triggers from tracker ORDER BY _id DESC", null);
    }

    public Cursor getLocationLog() {
        return database.rawQuery("SELECT event, event_time, location from tracker ORDER BY _id DESC", null);
    }

    public Cursor getAllEvents() {
        return database.rawQuery("SELECT * from tracker ORDER BY _id DESC",
                null);
    }

    public void clearAll() {
        database.execSQL("DELETE from tracker");
        if (listener != null) listener.onTrackerChanged();
    }

}
