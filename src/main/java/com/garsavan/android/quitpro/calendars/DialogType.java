/*
 * Selects the dialog PickerDialogFragment builds: TIME_PICKER gives a time dialog, others a date
 * dialog.
 */
package com.garsavan.android.quitpro.calendars;

public enum DialogType {
    START_DATE_PICKER, DATE_PICKER, TIME_PICKER
}
