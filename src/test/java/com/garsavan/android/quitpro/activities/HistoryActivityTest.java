/*
 * setUp clears the TrackerStore singleton by reflection, seeds two totals in the preferences and
 * three tracked events, then opens HistoryActivity from the intent that TrackActivity's history
 * button starts. The tests check row texts, tap selection, the select-all popup and deletion,
 * including how deleting relates to the stored totals. Tasks run inline and the looper is idled
 * after each action, so every assertion sees finished work.
 */
package com.garsavan.android.quitpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.tracker.TrackerStore;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private SharedPreferences prefs;
    private HistoryActivity history;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Running AsyncTasks on the calling thread makes loads and deletes complete before the
        // next line checks the list.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field instance = TrackerStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a new store for this test's
        // application context.
        instance.set(null, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The stored totals differ from the inserted rows: 4 smoked, last smoke at 1700003600000,
        // the second event's time. The delete test shows they stay while rows remain and are
        // removed once the list is empty.
        prefs.edit().putString("cigs_smoked_since_quit", "4").putLong("last_smoke_time_millis", 1700003600000L).commit();
        TrackerStore store = TrackerStore.getInstance(RuntimeEnvironment.getApplication());
        store.open();
        // Three events an hour apart: smoked 1 (no triggers), resisted 2, smoked 3 (triggers 1, 3, 6 and 7).
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            // i % 2 gives events 0, 1, 0, which the rows show as Smoked, Resisted, Smoked.
            values.put("event", i % 2);
            values.put("num_of_cigs", i + 1);
            // Bit n of the mask stands for trigger n + 1, so 1 | 4 | 32 | 64 = 101 sets bits 0, 2,
            // 5 and 6.
            values.put("triggers", i == 0 ? 0 : 1 | 4 | 32 | 64);
            values.put("event_time", 1700000000000L + i * 3600000L);
            values.put("track_time", 1700000000000L);
            values.put("location", "");
            store.insert(values);
        }
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
        track.findViewById(R.id.action_view_history).performClick();
        // Building HistoryActivity from the intent the button started also checks that the button
        // targets it.
        history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(track).getNextStartedActivity()).setup().get();
        list = (ListView) history.findViewById(R.id.listView);
        ShadowLooper.idleMainLooper();
    }

    private String row(int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private void tapRow(int position) {
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    private void popupFirstItem() {
        history.selectionText.performClick();
        ShadowLooper.idleMainLooper();
        // The popup's content view is a ListView whose first item toggles selecting every row.
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    private void delete() {
        shadowOf(history).clickMenuItem(R.id.action_delete);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsSelectsAndSelectsAll() {
        // Row 0 holds the latest event_time (Smoked, 3), so the list runs newest first.
        assertEquals(3, list.getChildCount());
        assertEquals("Smoked (3)", row(0, R.id.eventTextView));
        assertEquals("Resisted (2)", row(1, R.id.eventTextView));
        assertEquals("No triggers", row(2, R.id.triggersTextView));
        // A free user sees the first six triggers only.
        assertEquals("Coffee, Stress, " + history.getString(R.string.trigger_6), row(0, R.id.triggersTextView));
        // The time is shown as three two-digit date fields, a comma and a time part.
        assertTrue(row(0, R.id.timeTextView).matches("\\d\\d/\\d\\d/\\d\\d, .+"));

        tapRow(1);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.historyCheckBox)).isChecked());
        assertEquals("1 selected", history.selectionText.getText().toString());
        assertTrue(history.deleteMenuItem.isVisible());

        // The first pick selects all 3 rows; the second clears them back to 0, which also hides
        // the delete item.
        popupFirstItem();
        assertEquals("3 selected", history.selectionText.getText().toString());
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.historyCheckBox)).isChecked());
        popupFirstItem();
        assertEquals("0 selected", history.selectionText.getText().toString());
        assertFalse(history.deleteMenuItem.isVisible());

        assertTrue(shadowOf(history).clickMenuItem(android.R.id.home));
        // The home item is handled, and up navigation leads to MainActivity.
        assertEquals(MainActivity.class.getName(), history.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void deletingSomeKeepsTheTotalsAndDeletingAllClearsThem() {
        // After deleting row 0 the remaining rows shift up, so tapping row 0 again selects the
        // next one.
        tapRow(0);
        delete();
        assertEquals(2, list.getAdapter().getCount());
        tapRow(0);
        assertEquals("1 selected", history.selectionText.getText().toString());
        delete();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Smoked (1)", row(0, R.id.eventTextView));
        // Deleting some rows leaves the stored total at "4" even though fewer rows remain.
        assertEquals("4", prefs.getString("cigs_smoked_since_quit", null));

        // Selecting all and deleting empties the table, and only then are both total keys removed.
        popupFirstItem();
        delete();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(prefs.contains("cigs_smoked_since_quit"));
        assertFalse(prefs.contains("last_smoke_time_millis"));
    }
}
