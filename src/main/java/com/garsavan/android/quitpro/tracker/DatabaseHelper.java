package com.garsavan.android.quitpro.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the "tracker" table behind TrackerStore: one row per tracked event, with its type
 * (smoked or resisted), cigarette count, trigger bitmask, event_time and track_time in epoch
 * milliseconds, and location as "latitude, longitude" or an empty string.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tracker.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * _id comes first, since HistoryEventsAdapter reads the row id as column 0.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tracker ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event INTEGER, "
                + "num_of_cigs INTEGER, "
                + "triggers INTEGER, "
                + "event_time INTEGER, "
                + "track_time INTEGER, "
                + "location TEXT)");
    }

    /**
     * Version 1 is the only schema, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
