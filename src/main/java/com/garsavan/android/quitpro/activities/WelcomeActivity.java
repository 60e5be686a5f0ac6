/*
 * Runs a two-page setup wizard in a view flipper. Page 0 collects daily cigarettes, pack price and
 * pack size; page 1 collects the quit method, quit date and time, the target count and, for
 * gradual reduction, a start date. The Next menu item validates the current page and stores its
 * values in default shared preferences. On the last page finishWelcome also builds a commitment
 * message, schedules two reminder alarms and replaces the wizard with MainActivity. Picker results
 * come back through the PickerListener callbacks, which update quitDate or gradReductionDate and
 * re-check whether Next may be enabled.
 */
package com.garsavan.android.quitpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.calendars.DialogType;
import com.garsavan.android.quitpro.calendars.PickerDialogFragment;
import com.garsavan.android.quitpro.calendars.PickerListener;
import com.garsavan.android.quitpro.views.CustomViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WelcomeActivity extends ActionBarActivity implements PickerListener {

	private CustomViewFlipper welcomeFlipper;
	
	/**
	 * 0 or 1, moved only together with welcomeFlipper's showNext and showPrevious, because
	 * updatePage binds views by this index.
	 */
	private int pageIndex = 0;
	private SharedPreferences preferences;
	private MenuItem nextMenuItem;
	private MenuItem previousMenuItem;
	
	private EditText numCigsEditText;
	private EditText packPriceEditText;
	private EditText packCigsEditText;
	private EditText dateEditText;
	private EditText timeEditText;
	private EditText targetNumCigsEditText;
	/**
	 * This class never assigns this field or gradReductionSummary; it only reads them, so they
	 * stay null unless assigned from outside the class.
	 */
	EditText gradReductionDateEditText;
	
	private Calendar quitDate;
	private String packPrice;
	
	/**
	 * numCigsPerDay and cigsPerPack are defaults prefilled on page 0 the first time it is shown;
	 * packPrice starts null, so that field keeps the layout's content.
	 */
	private String numCigsPerDay = "10";
	private String cigsPerPack = "20";
	/**
	 * 0 selects cold turkey and 1 gradual reduction, and the value also indexes
	 * quit_method_values; this class only reads it.
	 */
	int quitMethodIndex = 0;
	private String targetNumCigs = "0";

	private Calendar gradReductionDate;
	TextView gradReductionSummary;
	
	/**
	 * Set up the tracking and tips reminder alarms.
	 */
	private void scheduleReminders() {
		
		// One Calendar serves both alarms: today at 22:00 for tracking, then the hour is changed
		// to 8 for tips, so the track alarm is scheduled before the hour is overwritten.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 22);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		
		SettingsActivity.scheduleAlarm(this, now, "track_reminder");
		
		now.set(Calendar.HOUR_OF_DAY, 8);

		SettingsActivity.scheduleAlarm(this, now, "tips_reminder");
	}

	/**
	 * Updates the current page of the welcome wizard.
	 */
	private void updatePage() {
		
		updateIndicators();
		
		if (pageIndex == 0) {
			
			// The menu is created after onCreate's first updatePage call, so these items can still
			// be null on page 0; page 1 is reached only through the Next item, after the menu
			// exists.
			if (previousMenuItem != null) {
				previousMenuItem.setVisible(false);
			}
			if (nextMenuItem != null) {
				nextMenuItem.setIcon(R.drawable.ic_navigate_next);
			}
			
			RelativeLayout child = (RelativeLayout) welcomeFlipper.getChildAt(0).findViewById(R.id.infoRelativeLayout);
			
			numCigsEditText = (EditText) child.findViewById(R.id.numCigsEditText);
			packPriceEditText = (EditText) child.findViewById(R.id.packPriceEditText);
			packCigsEditText = (EditText) child.findViewById(R.id.packCigsEditText);
			TextView numCigsTextView = (TextView) child.findViewById(R.id.numCigsTextView);
			numCigsTextView.setTypeface(null, Typeface.BOLD);
			TextView packPriceTextView = (TextView) child.findViewById(R.id.packPriceTextView);
			packPriceTextView.setTypeface(null, Typeface.BOLD);
			TextView packCigsTextView = (TextView) child.findViewById(R.id.packCigsTextView);
			packCigsTextView.setTypeface(null, Typeface.BOLD);
			// Refilled from the saved strings each time, so going back from page 1 restores what
			// was entered.
			if (cigsPerPack != null) packCigsEditText.setText(cigsPerPack);
			if (numCigsPerDay != null) numCigsEditText.setText(numCigsPerDay);
			if (packPrice != null) packPriceEditText.setText(packPrice);
		}
		else if (pageIndex == 1) {
			previousMenuItem.setVisible(true);
			nextMenuItem.setIcon(R.drawable.ic_done);
			
			RelativeLayout child = (RelativeLayout) welcomeFlipper.getChildAt(1).findViewById(R.id.infoRelativeLayout);
			// getCurrentView is child 1 here because the flipper has already moved before
			// updatePage runs.
			RelativeLayout methodChild = (RelativeLayout) welcomeFlipper.getCurrentView().findViewById(R.id.methodInfoRelativeLayout);
			final CheckedTextView coldTurkeyCTV = (CheckedTextView) methodChild.findViewById(R.id.coldTurkeyCheckedTV);
			final CheckedTextView gradReductionCTV = (CheckedTextView) methodChild.findViewById(R.id.gradReductionCheckedTV);
			
			TextView dateTextView = (TextView) child.findViewById(R.id.dateTextView);
			TextView timeTextView = (TextView) child.findViewById(R.id.timeTextView);
			TextView targetNumCigsTextView = (TextView) child.findViewById(R.id.targetNumCigsTV);
			dateEditText = (EditText) child.findViewById(R.id.dateEditText);
			timeEditText = (EditText) child.findViewById(R.id.timeEditText);
			targetNumCigsEditText = (EditText) child.findViewById(R.id.targetNumCigsET);
			dateTextView.setTypeface(null, Typeface.BOLD);
			timeTextView.setTypeface(null, Typeface.BOLD);
			targetNumCigsTextView.setTypeface(null, Typeface.BOLD);
			coldTurkeyCTV.setTypeface(null, Typeface.BOLD);
			gradReductionCTV.setTypeface(null, Typeface.BOLD);
			// Page 1 resets the target to 0 on every visit.
			targetNumCigsEditText.setText("0");
			
			
			/****************** METHOD CHOOSING **********************/
			if (quitMethodIndex == 1) {
				// ensure checks represent prior choices
				gradReductionCTV.setChecked(true);
				// set text in summary
				if (gradReductionSummary != null && gradReductionDate != null) {
					gradReductionSummary.setText(getString(R.string.grad_reduction_summary,
							new SimpleDateFormat("MMMM dd, yyyy").format(gradReductionDate.getTime())));
				}
			}
			else coldTurkeyCTV.setChecked(true);
			
			// set up listeners for method choice checked text views
			coldTurkeyCTV.setOnClickListener(new WelcomeNoStartDateClickListener(this, coldTurkeyCTV, gradReductionCTV, child));
			
			gradReductionCTV.setOnClickListener(new WelcomeStartDateClickListener(this, gradReductionCTV, coldTurkeyCTV,
					child, methodChild));
			
			// Each visit resets the quit date to today at 08:00, which also fills the date and
			// time fields and re-checks Next.
			Calendar now = Calendar.getInstance();
			onDatePicked(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), DialogType.DATE_PICKER);
			onTimePicked(this, 8, 0);
		}
		
		// Hides any soft keyboard tied to the focused view after the page change.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void finishWelcome() {
		
		// The singular string is used only for 0 or 1: a target of 2 picks cigarettes, and 1 or 0
		// picks cigarette.
		String targetNumCigsString = getString(Integer.valueOf(targetNumCigs) > 1 ? R.string.cigarettes : R.string.cigarette);
		
		String commitment = "";
		
		if (quitMethodIndex == 0) {
			// cold turkey
			
			String quitDateText = new SimpleDateFormat("MMM dd, yyyy").format(quitDate.getTime());
			// A quit date still ahead of now uses the will and planning_to_use wording; one
			// already passed uses plain quit_smoking_on with using.
			if (quitDate.after(Calendar.getInstance()))
				commitment = getString(R.string.commitment_msg, getString(R.string.will) + " "
						+ getString(R.string.quit_smoking_on), quitDateText, getString(R.string.planning_to_use));
			else
				commitment = getString(R.string.commitment_msg, getString(R.string.quit_smoking_on), quitDateText,
						getString(R.string.using));
		} else {
			// gradual reduction
			String quitDateText = new SimpleDateFormat("MMM dd, yyyy").format(quitDate.getTime());
			String gradReductionDateText = new SimpleDateFormat("MMM dd, yyyy").format(gradReductionDate.getTime());
			// For gradual reduction, the first format argument packs the target, its unit word and
			// the quit date, and the second argument is the start date.
			if (quitDate.after(Calendar.getInstance()))
				commitment = getString(
						R.string.commitment_msg,
						getString(R.string.will)
								+ " "
								+ getString(R.string.cut_down_smoking_to, targetNumCigs,
										targetNumCigsString)
								+ " "
								+ getString(R.string.on)
								+ " "
								+ quitDateText + " " + getString(R.string.starting), gradReductionDateText,
						getString(R.string.planning_to_use));
			else
				commitment = getString(
						R.string.commitment_msg,
						getString(R.string.cut_down_smoking_to, targetNumCigs,
								targetNumCigsString)
								+ " "
								+ getString(R.string.on)
								+ " "
								+ quitDateText
								+ " "
								+ getString(R.string.starting),
						gradReductionDateText, getString(R.string.using));
		}

		SettingsActivity.resetting = false;
		SharedPreferences.Editor editor = preferences.edit();
		// Marks setup as complete, clears commitment_dialog_shown and stores the new commitment
		// text; apply writes in the background.
		editor.putBoolean("user_entered_smoking_details", true);
		editor.putBoolean("commitment_dialog_shown", false);
		editor.putString("commitment", commitment);
		editor.apply();

		scheduleReminders();
		
		// finish removes the wizard, so Back from MainActivity does not return here.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	final void updateNextButton() {

		// Gradual reduction needs the quit date strictly after the start date; an equal or earlier
		// date turns the summary red and disables Next. nextMenuItem is used without a null check
		// in both branches, so this must run only after the menu is created.
		if (quitMethodIndex == 1 && quitDate != null && gradReductionDate != null
				&& !quitDate.after(gradReductionDate)) {
			gradReductionSummary.setTextColor(getResources().getColor(R.color.theme_red));
			nextMenuItem.setEnabled(false);
		} else {
			if (gradReductionSummary != null)
				gradReductionSummary.setTextColor(getResources().getColor(android.R.color.primary_text_light));
			nextMenuItem.setEnabled(true);
		}
	}
	
	/**
	 * Updates the circles at the bottom of the screen to indicate the current page.
	 */
	private void updateIndicators() {
		
		LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
		ThemeHelper theme = ThemeHelper.getInstance(this);
		int themeColor = getResources().getColor(R.color.theme_red);
		
		int indicatorCount = indicatorLayout.getChildCount();
		for (int i = 0; i < indicatorCount; i++) {
			View indicator = indicatorLayout.getChildAt(i);
			// mutate gives each circle its own state, so one indicator's color filter does not
			// tint the others loaded from the same resource.
			Drawable bg = getResources().getDrawable(R.drawable.circle).mutate();
			int color = Color.LTGRAY;
			// The current page's circle uses the theme red, and the rest are light gray.
			if (i == pageIndex) color = themeColor;
			bg.setColorFilter(theme.getColorFilter(color));
			ThemeHelper.setViewBackground(indicator, bg);
		}
	}
	
	/**
	 * Move to the next page of the welcome wizard.
	 */
	public void nextPage() {
		
		// Only called from page 0, so pageIndex reaches at most 1, the second of the two flipper
		// pages.
		pageIndex++;
		welcomeFlipper.showNext();
		updatePage();
	}

	/**
	 * Date picker listener. Updates the quit date or the gradual reduction start date
	 * and the edit text that shows it.
	 */
	@Override
	public void onDatePicked(int year, int month, int day, DialogType type) {
		
		// Only DATE_PICKER means the quit date; every other type goes to the gradual start date,
		// which also refreshes the summary text.
		if (type == DialogType.DATE_PICKER) {
			if (quitDate == null)
				quitDate = Calendar.getInstance();
			
			// set(year, month, day) keeps the existing hour and minute; month is 0-based, as it
			// comes from Calendar.MONTH.
			quitDate.set(year, month, day);

			dateEditText
					.setText(new SimpleDateFormat("MMM dd, yyyy").format(quitDate.getTime()));
		} else {
			if (gradReductionDate == null)
				gradReductionDate = Calendar.getInstance();
			gradReductionDate.set(year, month, day);
			
			gradReductionDateEditText.setText(new SimpleDateFormat("MMM dd, yyyy").format(gradReductionDate.getTime()));
			
			gradReductionSummary.setText(getString(R.string.grad_reduction_summary,
					new SimpleDateFormat("MMMM dd, yyyy").format(gradReductionDate.getTime())));
		}
		// Re-validates the date order after either date changes.
		updateNextButton();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onTimePicked(Activity activity, int hour, int minute) {
		
		if (quitDate == null)
			quitDate = Calendar.getInstance();
		
		// Only hour and minute are set; the date, and the seconds and milliseconds from when
		// quitDate was created, are kept.
		quitDate.set(Calendar.HOUR_OF_DAY, hour);
		quitDate.set(Calendar.MINUTE, minute);

		String time;
		boolean is24HourFormat = DateFormat.is24HourFormat(activity);

		// For 8:00 this shows 08:00 in 24-hour mode and something like 08:00 AM otherwise.
		if (is24HourFormat)
			time = new SimpleDateFormat("HH:mm").format(quitDate.getTime());
		else
			time = new SimpleDateFormat("hh:mm a").format(quitDate.getTime());

		timeEditText.setText(time);
	}

	/**
	 * Handles back button (goes to previous page).
	 */
	@Override
	public void onBackPressed() {
		
		// Only page 0 falls through to the default Back, which leaves the wizard; the Previous
		// menu item also routes here.
		if (pageIndex > 0) {
			pageIndex--;
			welcomeFlipper.showPrevious();
			updatePage();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Create the activity. Initializes the view flipper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_welcome);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		welcomeFlipper = (CustomViewFlipper) findViewById(R.id.welcomeViewFlipper);
		// Two page layouts, matching pageIndex values 0 and 1.
		welcomeFlipper.setChildViews(new int[] { R.layout.activity_welcome_flipper_page1,
				R.layout.activity_welcome_flipper_page2 });

		// Binds page 0 before the options menu exists.
		updatePage();
	}

	/**
	 * Create menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.welcome, menu);
		nextMenuItem = menu.findItem(R.id.action_next);
		previousMenuItem = menu.findItem(R.id.action_previous);		
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles all menu item clicks.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		boolean result = false;
		
		if (id == R.id.action_next) {
			// If on first page, save entered data and go to next
			if (pageIndex == 0) {
				// Any empty field keeps the user on the page: the click is consumed, but nothing
				// is saved.
				if (numCigsEditText == null || numCigsEditText.getText() == null ||
						numCigsEditText.getText().length() <= 0 ||
						packPriceEditText == null || packPriceEditText.getText() == null ||
						packPriceEditText.getText().length() <= 0 ||
						packCigsEditText == null || packCigsEditText.getText() == null ||
						packCigsEditText.getText().length() <= 0)
					return true;
				// The values are kept and stored as raw strings, not parsed.
				numCigsPerDay = numCigsEditText.getText().toString();
				packPrice = packPriceEditText.getText().toString();
				cigsPerPack = packCigsEditText.getText().toString();
				
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("num_cigs_per_day", numCigsPerDay);
				editor.putString("pack_price", packPrice);
				editor.putString("cigs_per_pack", cigsPerPack);
				editor.apply();

				nextPage();
			} else if (pageIndex == 1) {
				// else save all data
				
				if (dateEditText == null || dateEditText.getText() == null ||
						dateEditText.getText().length() <= 0 ||
						timeEditText == null || timeEditText.getText() == null ||
						timeEditText.getText().length() <= 0 ||
						targetNumCigsEditText == null || targetNumCigsEditText.getText() == null ||
						targetNumCigsEditText.getText().length() <= 0)
					return true;
				
				targetNumCigs = targetNumCigsEditText.getText().toString();
				
				SharedPreferences.Editor editor = preferences.edit();
				// For gradual reduction the start time is the reduction start date; for cold
				// turkey the start and quit times are the same.
				editor.putLong("start_time_millis",
						(quitMethodIndex == 1) ? gradReductionDate.getTimeInMillis() : quitDate.getTimeInMillis());
				editor.putLong("quit_time_millis", quitDate.getTimeInMillis());
				editor.putString("target_num_of_cigs", targetNumCigs);
				// Stores the quit_method_values entry at quitMethodIndex, not the index itself.
				editor.putString(
						"quit_method",
						getResources().getStringArray(R.array.quit_method_values)[quitMethodIndex]);
				editor.apply();

				finishWelcome();
			}
			result = true;
		} else if (id == R.id.action_previous) {
			onBackPressed();
			result = true;
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with the unregister call in onStop.
		Analytics.getInstance().register(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		Analytics.getInstance().unregister(this);
	}

	/**
	 * When text edit is clicked, open a date or time dialog.
	 * 
	 * @param view Time or Date edit text
	 */
	public void showPicker(View view) {
		// Dispatches on the tapped view's id: the time field opens a time picker, the date field a
		// quit-date picker, and any other view a start-date picker. Each result comes back to this
		// activity's PickerListener methods.
		if (view.getId() == R.id.timeEditText) {
			PickerDialogFragment newFragment = new PickerDialogFragment();
			Bundle args = new Bundle();
			args.putSerializable("type", DialogType.TIME_PICKER);
			newFragment.setArguments(args);
			// set listener for picked values
			newFragment.setListener(this);
			newFragment.show(getSupportFragmentManager(), "timePicker");
		} else if (view.getId() == R.id.dateEditText) {
			PickerDialogFragment newFragment = new PickerDialogFragment();
			Bundle args = new Bundle();
			args.putSerializable("type", DialogType.DATE_PICKER);
			newFragment.setArguments(args);
			// set listener for picked values
			newFragment.setListener(this);
			newFragment.show(getSupportFragmentManager(), "datePicker");
		} else {
			PickerDialogFragment newFragment = new PickerDialogFragment();
			Bundle args = new Bundle();
			args.putSerializable("type", DialogType.START_DATE_PICKER);
			newFragment.setArguments(args);
			// set listener for picked values
			newFragment.setListener(this);
			newFragment.show(getSupportFragmentManager(), "startDatePicker");
		}
	}

}
