/*
 * Selects CalendarPreference's widget and the preference or reminder it writes.
 */
package com.garsavan.android.quitpro.calendars;

public enum PickerType {
    START_DATE_PICKER, QUIT_DATE_PICKER, QUIT_TIME_PICKER, TRACK_REMINDER_TIME_PICKER,
    MOTIVATION_TIPS_TIME_PICKER
}
