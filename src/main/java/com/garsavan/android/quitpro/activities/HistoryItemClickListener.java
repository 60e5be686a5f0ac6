/*
 * Toggles an event's selection when its history row is tapped, adding or removing the row's tagged
 * id in the activity's checkedIds. It then recomputes allSelected, shows the delete item only when
 * something is selected, updates the count text, and rebinds the list so the checkboxes show the
 * change.
 */
package com.garsavan.android.quitpro.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.garsavan.android.quitpro.R;

import java.util.ArrayList;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final HistoryActivity historyActivity;

    HistoryItemClickListener(HistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View row, int position, long id) {
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.historyCheckBox);
        // The checkbox still shows the state before the tap, so checked means deselect. getTag
        // returns an Object, so remove drops the id by value, not by index.
        if (checkBox.isChecked()) {
            if (historyActivity.checkedIds != null) {
                historyActivity.checkedIds.remove(row.getTag());
            }
        } else {
            if (historyActivity.checkedIds == null) {
                historyActivity.checkedIds = new ArrayList<>();
            }
            historyActivity.checkedIds.add((Integer) row.getTag());
        }

        int itemsCount = historyActivity.checkedIds == null ? 0 : historyActivity.checkedIds.size();
        // For example, 3 selected out of 3 rows sets allSelected; 2 out of 3 clears it.
        HistoryActivity.allSelected = itemsCount == historyActivity.eventAdapter.getCount();
        historyActivity.deleteMenuItem.setVisible(itemsCount > 0);
        historyActivity.selectionText.setText(historyActivity.getString(R.string.items_selected, itemsCount));
        historyActivity.eventAdapter.notifyDataSetChanged();
    }
}
