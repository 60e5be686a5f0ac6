/*
 * Binds event rows from a cursor into history list rows: each row shows smoked or resisted with
 * the cigarette count, the date and time, the names of the set trigger bits, and a checkbox. While
 * rows are bound, each event id is collected once into boundIds. When select all is chosen,
 * copySelectionToActivity copies that list into the activity's checkedIds, so the copy holds only
 * the ids of rows bound by then. The checkbox state comes from the shared allSelected flag and
 * checkedIds, which the click listeners change before calling notifyDataSetChanged to rebind.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

class HistoryEventsAdapter extends CursorAdapter {

    /**
     * Host activity, used to read triggerCount and checkedIds and to publish the collected ids.
     */
    final HistoryActivity historyActivity;
    /**
     * One Calendar is reused for every row, so each bind must set its time before formatting.
     */
    private Calendar calendar;
    /**
     * Stays null until the first bind or after clearSelection; holds no duplicates.
     */
    private ArrayList<Integer> boundIds;

    /**
     * Writes triggerCount into the activity, so it is set before any bindView can read it.
     */
    public HistoryEventsAdapter(HistoryActivity historyActivity, Context context, Cursor cursor, boolean autoQuery) {
        super(context, cursor, autoQuery);

        this.historyActivity = historyActivity;
        calendar = Calendar.getInstance();
        // Sets how many trigger bits bindView decodes: 22 for premium, 6 otherwise. Higher bits
        // are not shown.
        this.historyActivity.triggerCount = PremiumActivity.isPremium(context) ? 22 : 6;
    }

    /**
     * The next bindView starts a fresh list with its own id.
     */
    public void clearSelection() {
        boundIds = null;
    }

    /**
     * A shallow clone, so ids added by later binds do not change the activity's selection. With
     * nothing bound yet, checkedIds is left as it was.
     */
    public void copySelectionToActivity() {
        if (boundIds != null)
            historyActivity.checkedIds = (ArrayList<Integer>) boundIds.clone();
    }

    @Override
    public void bindView(View row, Context context, Cursor c) {
        TextView tvEvent = (TextView) row.findViewById(R.id.eventTextView);
        TextView tvTime = (TextView) row.findViewById(R.id.timeTextView);
        TextView tvTriggers = (TextView) row.findViewById(R.id.triggersTextView);

        int cigs = c.getInt(c.getColumnIndex("num_of_cigs"));
        // 0 means smoked; any other value is shown as resisted.
        int smokeOrResist = c.getInt(c.getColumnIndex("event"));
        int triggers = c.getInt(c.getColumnIndex("triggers"));
        long eventTime = c.getLong(c.getColumnIndex("event_time"));

        // Column 0 is read as the event id. Every bound id is recorded once in boundIds, for
        // later use by select all.
        int id = c.getInt(0);
        if (boundIds == null) {
            boundIds = new ArrayList<>();
            boundIds.add(id);
        } else if (!boundIds.contains(id))
            boundIds.add(id);

        row.setTag(id);

        calendar.setTimeInMillis(eventTime);

        // Month/day and a two-digit year, in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
        String date = sdf.format(calendar.getTime());

        boolean use24h = DateFormat.is24HourFormat(context);
        // Follows the device setting: for example 22:05 in 24-hour mode, 10:05 PM otherwise.
        sdf = use24h ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm a");
        String time = sdf.format(calendar.getTime());

        String smokedOrResisted = smokeOrResist == 0 ?
                context.getString(R.string.smoked) : context.getString(R.string.resisted);
        smokedOrResisted += " (" + cigs + ")";

        tvEvent.setText(smokedOrResisted);
        tvEvent.setTypeface(null, Typeface.BOLD);

        String readableTime = date + ", " + time;
        tvTime.setText(readableTime);

        String trigString = null;
        Resources res = context.getResources();
        // Example: triggers = 5 (binary 101) with triggerCount 6 sets bits 0 and 2, so the text is
        // trigger_1 and trigger_3, joined by ", ".
        for (int i = 0; i < historyActivity.triggerCount; i++) {
            // The mask test is true only when bit i is set.
            if (((1 << i) & triggers) == (1 << i)) {
                if (trigString == null) {
                    String tString = "trigger_" + (i + 1);
                    int resourceId = res.getIdentifier(tString, "string", context.getPackageName());
                    trigString = context.getString(resourceId);
                } else {
                    String tString = "trigger_" + (i + 1);
                    int resourceId = res.getIdentifier(tString, "string", context.getPackageName());
                    trigString += ", " + context.getString(resourceId);
                }
            }
        }
        tvTriggers.setTypeface(null, Typeface.ITALIC);
        // No set bit below triggerCount gives the no_triggers text.
        tvTriggers.setText(trigString == null ?
                context.getString(R.string.no_triggers) : trigString);

        CheckBox checkBox = (CheckBox) row.findViewById(R.id.historyCheckBox);
        // A row is checked when all rows are selected or its id is in checkedIds.
        checkBox.setChecked(
                HistoryActivity.allSelected ||
                (historyActivity.checkedIds != null && historyActivity.checkedIds.contains(id)));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the layout's root layout params are not applied.
        return inflater.inflate(R.layout.activity_history_list_item, null);
    }
}
