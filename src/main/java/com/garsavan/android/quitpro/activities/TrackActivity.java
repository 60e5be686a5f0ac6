/*
 * Screen where the user records one smoking or resisting event: a cigarette count, triggers picked
 * in a grid, an optional date and time, and optionally the current location. The entry in progress
 * lives in fields and is copied to the default SharedPreferences under "temp_" keys, which
 * onResume reads back, so a half-filled entry survives leaving the screen. The date and time
 * pickers report back through the PickerListener callbacks, which set flags telling the done
 * action which parts of the timestamp to take from the current clock. The done action builds a
 * ContentValues row for InsertTrackTask, updates the running since-quit totals in preferences, and
 * finishes with a result asking the caller to show stats.
 */
package com.garsavan.android.quitpro.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.calendars.DialogType;
import com.garsavan.android.quitpro.calendars.PickerDialogFragment;
import com.garsavan.android.quitpro.calendars.PickerListener;
import com.garsavan.android.quitpro.location.LocationTracker;
import com.garsavan.android.quitpro.views.ObservableScrollView;
import com.garsavan.android.quitpro.views.ScrollListener;

import java.util.Calendar;

/**
 * Give favorite smoking triggers and report and/or track a smoke or resist.
 */
public class TrackActivity extends BaseActivity implements PickerListener,
		ScrollListener {
	/**
	 * Set by the picker callbacks and read by the done action; while a flag is false, that part of
	 * dateTime is overwritten with the current clock before saving.
	 */
	private boolean timeChanged = false;
	private boolean dateChanged = false;
	// The time and date tracked.
	private Calendar dateTime;

	private TriggerGridAdapter triggersAdapter;
	/**
	 * Together with eventType and cigaretteCount this is the entry in progress, written by
	 * saveTempState and restored in onResume; 0, -1 and 0 mean nothing has been entered.
	 */
	int selectedTriggers = 0;
	int eventType = -1; // The event type. Smoke or resist.
	int cigaretteCount = 0; // The number of cigarettes chosen.
	private LocationTracker locationTracker;
	/**
	 * Mirrors the "track_location_enabled" preference, which counts as true when it was never
	 * written.
	 */
	boolean locationEnabled;
	private View placeholderView;
	private View triggersHeaderView;
	TextView smokeCountView;
	TextView resistCountView;
	/**
	 * Assigned only in onCreateOptionsMenu, so it can still be null when onResume runs; that is
	 * why onResume checks it before use.
	 */
	MenuItem doneItem;

	/**
	 * Display a toast.
	 */
	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	// Temporarily save the number of cigarettes smoked, event type and the
	// selected triggers.
	private void saveTempState() {
		// The keys must match the ones onResume reads; apply writes in the background rather than
		// blocking.
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putInt("temp_num_of_cigs", cigaretteCount)
				.putInt("temp_event", eventType)
				.putInt("temp_triggers", selectedTriggers)
				.apply();
	}

	// Reset the state of the track view.
	private void resetTrack() {
		selectedTriggers = 0;
		cigaretteCount = 0;
		eventType = -1;
		timeChanged = false;
		dateChanged = false;
		// Done stays disabled until a count is entered again; this line expects the options menu
		// to exist already.
		doneItem.setEnabled(false);
		smokeCountView.setVisibility(View.GONE);
		resistCountView.setVisibility(View.GONE);
		// Makes the grid rebind its cells after the selection has been cleared.
		triggersAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public void onScrolled(int scrollY) {
		// Keeps the header at the placeholder's top until the scroll passes it, then follows the
		// scroll so it stays pinned. Example: with the placeholder top at 300, scrollY 100 gives
		// 300 and scrollY 450 gives 450.
		int headerPosition = Math.max(placeholderView.getTop(), scrollY);

		// Move the triggers header up to meet the bottom of the placeholder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			triggersHeaderView.setTranslationY(headerPosition);
		} else {
			// Before Honeycomb there is no setTranslationY, so a zero-duration animation with
			// fillAfter holds the header at the offset.
			TranslateAnimation scrollAnimation = new TranslateAnimation(
					0.0F, 0.0F, headerPosition, headerPosition);

			scrollAnimation.setFillAfter(true);
			scrollAnimation.setDuration(0);
			triggersHeaderView.startAnimation(scrollAnimation);
		}
	}

	@Override
	public void onDatePicked(int year, int month, int day, DialogType type) {
		// dateTime is created on first use; only the date fields change, and the value goes into
		// Calendar.MONTH, which counts from zero.
		if (dateTime == null)
			dateTime = Calendar.getInstance();
		dateTime.set(Calendar.YEAR, year);
		dateTime.set(Calendar.MONTH, month);
		dateTime.set(Calendar.DAY_OF_MONTH, day);
		dateChanged = true;
	}

	@Override
	public void onTimePicked(Activity activity, int hour, int minute) {
		if (dateTime == null)
			dateTime = Calendar.getInstance();
		// Only hour and minute change; seconds stay whatever the Calendar already held.
		dateTime.set(Calendar.HOUR_OF_DAY, hour);
		dateTime.set(Calendar.MINUTE, minute);
		timeChanged = true;
	}

	@Override
	public void onTouchUp() {
	}

	@Override
	public void onBackPressed() {
		// Resetting before saving stores the cleared state, so going back discards the entry
		// instead of restoring it on the next visit.
		resetTrack();
		saveTempState();
		super.onBackPressed();
	}

	/**
	 * A method to handle the click event for views set with the specified
	 * onClick attribute in the layout xml. Click handler methods should be
	 * public and accept the View object that was clicked as a parameter.
	 * 
	 * @param view
	 *            the view that was clicked.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.action_toggle_location :
				// The toggle changes only when a location provider is on; otherwise the saved
				// choice and icon stay as they are.
				if (locationTracker.checkProvidersEnabled()) {
					ImageButton locBtn = (ImageButton) view;
					if (locationEnabled) {
						locationEnabled = false;
						showToast(R.string.location_disabled);
						locationTracker.disable();
						locBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_location_disabled));
					} else {
						locationEnabled = true;
						showToast(R.string.location_enabled);
						locationTracker.startLocating();
						locBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_location_enabled));
					}

					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putBoolean("track_location_enabled", locationEnabled);
					// commit writes synchronously, so the onResume check of this key sees the new
					// value.
					editor.commit();
				} else {
					showToast(R.string.location_disabled_provider);
				}
				break;
			case R.id.action_track_date :
				// The DialogType under "type" selects the picker; setting this activity as
				// listener routes the result to onDatePicked or onTimePicked.
				PickerDialogFragment dateFragment = new PickerDialogFragment();
				Bundle dateArgs = new Bundle();
				dateArgs.putSerializable("type", DialogType.DATE_PICKER);
				dateFragment.setArguments(dateArgs);
				dateFragment.setListener(this);
				dateFragment.show(getSupportFragmentManager(), "datePicker");
				break;
			case R.id.action_track_time :
				PickerDialogFragment timeFragment = new PickerDialogFragment();
				Bundle timeArgs = new Bundle();
				timeArgs.putSerializable("type", DialogType.TIME_PICKER);
				timeFragment.setArguments(timeArgs);
				timeFragment.setListener(this);
				timeFragment.show(getSupportFragmentManager(), "timePicker");
				break;
			case R.id.action_view_history :
				Intent historyIntent = new Intent(TrackActivity.this,
						HistoryActivity.class);
				startActivity(historyIntent);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		triggersHeaderView = findViewById(R.id.triggersHeaderTV);
		placeholderView = findViewById(R.id.placeholder);
		ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		// Scroll events from this view drive onScrolled, which moves the triggers header.
		scrollView.setCallbacks(this);

		ViewTreeObserver vto = scrollView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ScrollLayoutListener(this, scrollView));

		locationEnabled = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("track_location_enabled", true);
		LinearLayout smokedLayout = (LinearLayout) findViewById(R.id.smokedLinearLayout);
		LinearLayout resistedLayout = (LinearLayout) findViewById(R.id.resistedLinearLayout);
		TextView smokedTV = (TextView) smokedLayout.findViewById(R.id.smokedTextView);
		TextView resistedTV = (TextView) resistedLayout.findViewById(R.id.resistedTextView);
		smokeCountView = (TextView) smokedLayout.findViewById(R.id.smokeCountTV);
		resistCountView = (TextView) resistedLayout.findViewById(R.id.resistCountTV);
		ImageButton locationBtn = (ImageButton) findViewById(R.id.action_toggle_location);

		locationTracker = new LocationTracker(this);

		// Index 1 of getCompoundDrawables is the top drawable, the icon shown above the button
		// text.
		Drawable smokeIcon = smokedTV.getCompoundDrawables()[1];

		LayerDrawable pressedDrawable = new LayerDrawable(new Drawable[]{
				smokeIcon,
				getResources().getDrawable(R.drawable.button_pressed)
		});

		// The pressed state goes in first because a StateListDrawable uses the first entry that
		// matches; the empty state array matches every state and acts as the default.
		StateListDrawable smokeStates = new StateListDrawable();
		smokeStates.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		smokeStates.addState(new int[]{}, smokeIcon);
		smokedTV.setCompoundDrawablesWithIntrinsicBounds(null, smokeStates, null, null);

		Drawable resistIcon = resistedTV.getCompoundDrawables()[1];

		LayerDrawable resistPressed = new LayerDrawable(new Drawable[]{
				resistIcon,
				getResources().getDrawable(R.drawable.button_pressed)
		});

		StateListDrawable resistStates = new StateListDrawable();
		resistStates.addState(new int[]{android.R.attr.state_pressed}, resistPressed);
		resistStates.addState(new int[]{}, resistIcon);
		resistedTV.setCompoundDrawablesWithIntrinsicBounds(null, resistStates, null, null);

		locationTracker.setListener(new LocationStateListener(this, locationBtn));

		// The icon and tracker start out matching the saved choice, which is on by default.
		if (locationEnabled) {
			locationBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_location_enabled));
			locationTracker.enable();
		} else {
			locationBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_location_disabled));
			locationTracker.disable();
		}

		// Initialize the buttons.
		smokedTV.setOnClickListener(new SmokeIncrementClickListener(this));
		resistedTV.setOnClickListener(new ResistIncrementClickListener(this));
		// Make the buttons' text bold.
		smokedTV.setTypeface(null, Typeface.BOLD);
		resistedTV.setTypeface(null, Typeface.BOLD);

		// Initialize the grid adapter for the smoking triggers.
		triggersAdapter = new TriggerGridAdapter(this, this);
		GridView triggersGridView = (GridView) findViewById(R.id.triggersGridView);
		triggersGridView.setAdapter(triggersAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.track, menu);
		doneItem = menu.findItem(R.id.action_done);
		ThemeHelper themeHelper = ThemeHelper.getInstance(this);
		doneItem.setIcon(themeHelper.getDrawable(R.drawable.ic_done, false));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home :
				// Up with an entry in progress only clears it and stays on screen; a second press
				// with nothing entered leaves.
				if (cigaretteCount > 0 || selectedTriggers > 0) {
					resetTrack();
					saveTempState();
				} else {
					finish();
				}
				return true;
			case R.id.action_done :
				// An untouched date becomes today. If the user picked only a time, dateTime
				// already exists, so today's date is written over it and the picked hour and
				// minute are kept.
				if (!dateChanged) {
					if (dateTime == null) {
						dateTime = Calendar.getInstance();
					} else {
						Calendar cal = Calendar.getInstance();
						dateTime.set(Calendar.YEAR, cal.get(Calendar.YEAR));
						dateTime.set(Calendar.MONTH, cal.get(Calendar.MONTH));
						dateTime.set(Calendar.DAY_OF_MONTH,
								cal.get(Calendar.DAY_OF_MONTH));
					}
				}

				// An untouched time takes the current hour and minute; dateTime is never null
				// here, because the date branch above creates it.
				if (!timeChanged) {
					Calendar cal = Calendar.getInstance();
					dateTime.set(Calendar.HOUR_OF_DAY,
							cal.get(Calendar.HOUR_OF_DAY));
					dateTime.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
				}

				ContentValues content = new ContentValues();
				long time = System.currentTimeMillis();
				content.put("event", eventType);
				content.put("num_of_cigs", cigaretteCount);
				content.put("triggers", selectedTriggers);
				content.put("event_time", dateTime
						.getTimeInMillis());
				content.put("track_time", time);

				// A fix is stored as "latitude, longitude", for example "51.5, -0.12"; with
				// location off or no fix, an empty string is stored.
				Location location = locationTracker.getLocation();
				if (locationEnabled && location != null) {
					content.put("location", location
							.getLatitude()
							+ ", " + location.getLongitude());
				} else {
					content.put("location", "");
				}

				new InsertTrackTask(this).execute(content);

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = prefs.edit();
				long eventTimeMillis = dateTime.getTimeInMillis();
				// With no stored quit time the default equals the event time, so the strict
				// comparisons below fail and neither total changes.
				long quitTimeMillis = prefs.getLong("quit_time_millis",
						eventTimeMillis);
				if (eventType == 0
						&& quitTimeMillis < eventTimeMillis) {
					String smokedSinceQuit = prefs.getString(
							"cigs_smoked_since_quit", "0");
					// The totals are stored as strings and parsed here. Example: "5" stored, 3
					// cigarettes smoked after the quit time gives "8", and the event time becomes
					// the last smoke time.
					int newSmokedSinceQuit = Integer.valueOf(smokedSinceQuit)
							+ cigaretteCount;
					editor.putString("cigs_smoked_since_quit",
							String.valueOf(newSmokedSinceQuit));
					editor.putLong("last_smoke_time_millis", eventTimeMillis);
				} else if (eventType == 1
						&& quitTimeMillis < eventTimeMillis) {
					String resistedSinceQuit = prefs.getString(
							"cigs_resisted_since_quit", "0");
					int newResistedSinceQuit = Integer
							.valueOf(resistedSinceQuit) + cigaretteCount;
					editor.putString("cigs_resisted_since_quit",
							String.valueOf(newResistedSinceQuit));
				}

				editor.putLong("last_track_time", time);
				editor.apply();

				selectedTriggers = 0;

				// Any event type other than 0 is reported as Track_Resisted.
				Analytics.getInstance().trackEvent(this,
						"User_Action", eventType == 0 ? "Track_Smoked"
								: "Track_Resisted", null, null, null, false);

				Intent data = new Intent();
				data.putExtra("should_show_stats", true); // Show stats

				setResult(RESULT_OK, data);

				// Clears both the fields and the stored temp state before finishing, so the saved
				// entry is not shown again.
				resetTrack();
				saveTempState();
				finish();
				return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		// Locating stops whenever the screen leaves the foreground; onResume starts it again if
		// the saved choice is on.
		locationTracker.stopLocating();
		// Only a started entry is saved here; with nothing entered, the stored temp state is left
		// as it was.
		if (cigaretteCount > 0 || selectedTriggers > 0) {
			saveTempState();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Locating only starts while the user's saved choice has it on.
		if (prefs.getBoolean("track_location_enabled", true)) {
			locationTracker.startLocating();
		}

		// The defaults 0, -1 and 0 match the reset values, so a missing key restores an empty
		// entry.
		cigaretteCount = prefs.getInt("temp_num_of_cigs", 0);
		eventType = prefs.getInt("temp_event", -1);
		selectedTriggers = prefs.getInt("temp_triggers", 0);

		// If there were any cigarettes and triggers selected but the activity
		// was not finished.
		if (cigaretteCount > 0 && eventType >= 0) {
			switch (eventType) {
				case 0 :
					// The count is shown and its text set only while the view is hidden.
					if (smokeCountView.getVisibility() == View.GONE) {
						smokeCountView.setVisibility(View.VISIBLE);
						smokeCountView.setText(String.valueOf(cigaretteCount));
					}
					break;
				case 1 :
					if (resistCountView.getVisibility() == View.GONE) {
						resistCountView.setVisibility(View.VISIBLE);
						resistCountView
								.setText(String.valueOf(cigaretteCount));
					}
					break;
			}

			// The menu may not be created yet on the first resume, so enabling Done is skipped
			// when the item is null.
			if (doneItem != null) {
				doneItem.setEnabled(true);
			}

			if (selectedTriggers > 0 && triggersAdapter != null) {
				triggersAdapter.notifyDataSetChanged();
			}
		}
	}
}
