/*
 * Receives picks from PickerDialogFragment; month uses Calendar's zero-based numbering.
 */
package com.garsavan.android.quitpro.calendars;

import android.app.Activity;

public interface PickerListener {
    void onDatePicked(int year, int month, int day, DialogType type);
    void onTimePicked(Activity activity, int hour, int minute);
}
