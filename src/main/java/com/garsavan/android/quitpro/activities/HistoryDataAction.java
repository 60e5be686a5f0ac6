package com.garsavan.android.quitpro.activities;

/**
 * The possible actions to carry out while processing data fetched from the
 * background storage.
 */
public enum HistoryDataAction {
    /**
     * HistoryDataTask returns all stored events as a cursor.
     */
    FETCH_EVENTS,
    DELETE_EVENTS,
}
