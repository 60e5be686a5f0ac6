/*
 * Computes quit-smoking statistics and shows them in a grid, along with a random motivation line
 * and a commitment dialog shown once. updateStats reads the quit and last smoke times, the daily
 * count, the pack price and the pack size from default shared preferences, and writes its results
 * into static fields that every caller shares. resetStats clears them. getDialogMessage caches a
 * summary built from those fields and runs updateStats first when the time text is empty.
 */
package com.garsavan.android.quitpro.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.SettingsActivity;
import com.garsavan.android.quitpro.d.MotivationProvider;
import com.garsavan.android.quitpro.d.StringCallback;
import com.garsavan.android.quitpro.views.CustomGridView;
import com.thirdparty.analytics.AnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProgressFragment extends Fragment {
    /**
     * Static gap in pixels used between grid columns and as the grid's side padding; it keeps the
     * last value computed in onCreateView.
     */
    public static int gridSpacing;
    public static int cigarettesSmoked;
    public static int cigarettesNotSmoked;
    public static int cigarettesResisted;
    public static int years;
    public static int months;
    public static int days;
    public static int hours;
    public static int minutes;
    public static int lifeGainedYears;
    public static int lifeGainedMonths;
    public static int lifeGainedDays;
    public static int lifeGainedHours;
    public static int lifeGainedMinutes;
    public static int lifeMinutesGained;
    public static int cigarettesPerPack;
    public static long secondsSinceLastSmoke;
    public static long secondsSinceQuit;
    static boolean hasQuit;
    static float healthProgress;
    public static double moneySaved;
    static String moneySavedText;
    /**
     * Cached dialog summary; only resetStats empties it, so later updateStats calls leave an
     * existing message unchanged.
     */
    private static String dialogMessage;
    static String timeSinceQuitText;
    static String quitDateText;
    private ProgressGridAdapter progressAdapter;

    StringCallback listener;

    /**
     * Zeroes the counters and empties the text fields, so the next getDialogMessage rebuilds its
     * message and recomputes the stats; hasQuit and gridSpacing keep their values.
     */
    public static void resetStats() {
        healthProgress = 0;
        cigarettesSmoked = 0;
        cigarettesNotSmoked = 0;
        cigarettesResisted = 0;
        years = 0;
        months = 0;
        days = 0;
        hours = 0;
        minutes = 0;
        lifeGainedYears = 0;
        lifeGainedMonths = 0;
        lifeGainedDays = 0;
        lifeGainedHours = 0;
        lifeGainedMinutes = 0;
        lifeMinutesGained = 0;
        cigarettesPerPack = 0;
        secondsSinceLastSmoke = 0;
        secondsSinceQuit = 0;
        moneySaved = 0;
        moneySavedText = "";
        dialogMessage = "";
        timeSinceQuitText = "";
        quitDateText = "";
    }

    public static void updateStats(Context context) {
        // While SettingsActivity.resetting is set, the method returns and the previous values stay
        // as they are.
        if (SettingsActivity.resetting) return;
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
        // With no stored quit time, the quit time defaults to now, which gives zero elapsed time.
        startCal.setTimeInMillis(pref.getLong("quit_time_millis", System.currentTimeMillis()));
        quitDateText = formatter.format(startCal.getTime());
        endCal.setTimeInMillis(System.currentTimeMillis());

        // The last smoke time defaults to the quit time; a negative result (last smoke time in the
        // future) is clamped to zero below.
        long lastSmokeTime = pref.getLong("last_smoke_time_millis", startCal.getTimeInMillis());
        // Math.abs makes a future quit date count the time until quitting; hasQuit tells the two
        // cases apart.
        secondsSinceQuit = Math.abs(
                (endCal.getTimeInMillis() - startCal.getTimeInMillis()) / 1000);
        secondsSinceLastSmoke = (endCal.getTimeInMillis() - lastSmokeTime) / 1000;

        if (secondsSinceLastSmoke < 0) secondsSinceLastSmoke = 0;
        // Splits the elapsed seconds using 365-day years and 30-day months, so 100,000,000 s gives
        // 3 years, 2 months, 2 days, 9 hours and 46 minutes, with 40 s left over.
        years = (int) secondsSinceQuit / (86400 * 365);
        months = (int) (secondsSinceQuit - years * 86400 * 365) / (86400 * 30);
        days = (int) (secondsSinceQuit - years * 86400 * 365 - months * 86400 * 30) / (86400);
        hours = (int) (secondsSinceQuit - years * 86400 * 365 - months * 86400 * 30 - days * 86400) / 3600;
        minutes = (int) (secondsSinceQuit - years * 86400 * 365 - months * 86400 * 30 - days * 86400 - hours * 3600) / 60;

        // These counts are stored as strings and parsed without a catch, so non-numeric text ends
        // the method with a NumberFormatException.
        cigarettesSmoked = Integer.valueOf((pref.getString("cigs_smoked_since_quit", "0")));
        cigarettesResisted = Integer.valueOf(pref.getString("cigs_resisted_since_quit", "0"));

        // Spreads the daily count over whole elapsed hours, ignoring minutes, and adds the
        // resisted cigarettes: 20 a day over 2 days and 6 hours is 20 / 24 * 54 = 45, and 3
        // resisted make 48.
        cigarettesNotSmoked =
                (int) (Integer.valueOf(pref.getString("num_cigs_per_day", "0")) / 24.0 * (years * 365 * 24 + months * 30 * 24 + days * 24 + hours)) + cigarettesResisted;
        hasQuit = startCal.before(endCal);

        String str;
        String str2;

        // Uses the largest non-zero unit, plus the next unit when that is non-zero, such as "3
        // years and 2 months"; the unit words come from resources and are lower-cased.
        if (years > 0) {
            str = context.getString((years > 1) ? R.string.years : R.string.year);
            timeSinceQuitText = years + " " + str.toLowerCase();
            if (months > 0) {
                str2 = context.getString((months > 1) ? R.string.months : R.string.month);
                timeSinceQuitText += " and " + months + " " + str2.toLowerCase();
            }
        } else if (months > 0) {
            str = context.getString((months > 1) ? R.string.months : R.string.month);
            timeSinceQuitText = months + " " + str.toLowerCase();
            if (days > 0) {
                str2 = context.getString((days > 1) ? R.string.days : R.string.day);
                timeSinceQuitText += " and " + days + " " + str2.toLowerCase();
            }
        } else if (days > 0) {
            str = context.getString((days > 1) ? R.string.days : R.string.day);
            timeSinceQuitText = days + " " + str.toLowerCase();
            if (hours > 0) {
                str2 = context.getString((hours > 1) ? R.string.hours : R.string.hour);
                timeSinceQuitText += " and " + hours + " " + str2.toLowerCase();
            }
        } else if (hours > 0) {
            str = context.getString((hours > 1) ? R.string.hours : R.string.hour);
            timeSinceQuitText = hours + " " + str.toLowerCase();
            if (minutes > 0) {
                str2 = context.getString((minutes > 1) ? R.string.minutes : R.string.minute);
                timeSinceQuitText += " and " + minutes + " " + str2.toLowerCase();
            }
        } else {
            str = context.getString((minutes > 1) ? R.string.minutes : R.string.minute);
            timeSinceQuitText = minutes + " " + str.toLowerCase();
        }

        if (cigarettesNotSmoked < 0) {
            cigarettesNotSmoked = 0;
        }

        // An unparseable price stays 0 and an unparseable pack size becomes 0; the check below
        // then gives zero money saved instead of dividing by zero.
        float packPrice = 0;
        try {
            packPrice = Float.valueOf(pref.getString("pack_price", "0"));
        } catch (NumberFormatException e) {
            // keep 0 when the price is not a valid number
        }

        try {
            cigarettesPerPack = Integer.valueOf(pref.getString("cigs_per_pack", "20"));

        } catch (NumberFormatException e) {
            cigarettesPerPack = 0;
        }

        // A pack costing 10.00 with 20 cigarettes and 48 not smoked gives 10 / 20 * 48 = 24.0
        // saved.
        if (cigarettesPerPack == 0)
            moneySaved = 0;
        else
            moneySaved = packPrice / cigarettesPerPack * (double) cigarettesNotSmoked;

        // Counts 14 minutes of life per cigarette not smoked, so 48 gives 672 minutes.
        lifeMinutesGained = cigarettesNotSmoked * 14;

        // Before the quit time nothing counts as saved or gained, even when cigarettes were resisted.
        if (!hasQuit) moneySaved = lifeMinutesGained = 0;

        // Amounts under 10 keep their cents, as in "$7.50"; larger amounts are rounded to whole
        // units with grouping, as in "$1,234".
        if (moneySaved < 10) moneySavedText = String.format("$%,.2f", moneySaved);
        else moneySavedText = String.format("$%,.0f", moneySaved);

    }

    public static String getDialogMessage(Context context) {

        if (dialogMessage == null || dialogMessage.length() == 0) {
            buildDialogMessage(context);
        }

        return dialogMessage;
    }

    private static void buildDialogMessage(Context context) {
        String str = context.getString(R.string.you).toLowerCase();

        // Runs updateStats first when the time text is empty, as after resetStats, so the message
        // is not built from blank values.
        if ((timeSinceQuitText == null || timeSinceQuitText.length() == 0))
            updateStats(context);

        // When the user has quit, the message is filled with the pronoun, the money saved text and
        // a time-since-quit phrase; otherwise a fixed message for a user who has not quit yet is
        // used.
        if (hasQuit) {
            dialogMessage = context.getString(R.string.dialog_msg_4_quit, context.getString(R.string.you), moneySavedText, context.getString(R.string.since_quit_when, str, timeSinceQuitText));
        }
        else
            dialogMessage = context.getString(R.string.dialog_msg_4_not_quit, context.getString(R.string.once_you_quit));

    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final ScrollView rootView = (ScrollView) inflater.inflate(R.layout.fragment_progress, container, false);
        final RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.rootLayout);
        final CustomGridView gv = (CustomGridView) rootLayout.findViewById(R.id.progressGridView);
        final TextView tv = (TextView) rootLayout.findViewById(R.id.motivationView);
        // The touch listener consumes move events, so dragging does not scroll the grid.
        gv.setOnTouchListener(new ProgressTouchListener(this));

        String msg;
        try {
            // If the provider throws, the motivation view is hidden, as it is for a null result.
            msg = MotivationProvider.getRandomMotivation(inflater.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            msg = null;
        }

        if (msg != null) {
            tv.setTypeface(null, Typeface.ITALIC);
            tv.setText(msg);
            tv.setOnClickListener(new ProgressMotivationClickListener(this, msg));
        } else {
            tv.setVisibility(View.GONE);
        }

        // The adapter is kept when the view is recreated, so only the first onCreateView of this
        // instance builds one.
        if (progressAdapter == null)
            progressAdapter = new ProgressGridAdapter(inflater.getContext());
        gv.setAdapter(progressAdapter);

        gv.setOnItemClickListener(new ProgressDialogItemClickListener(this, gv));

        Drawable d = getActivity().getResources().getDrawable(R.drawable.progress_smoked);
        int dpIconWidth = MainActivity.pxToDp(d.getIntrinsicWidth());
        // Leaves room for three icons across the screen and divides the remaining width by 8; 480
        // px left over gives a 60 px gap, used for both the column spacing and the left and right
        // padding.
        gridSpacing = (int) (MainActivity.screenWidthPx - MainActivity.dpToPx(3 * dpIconWidth)) / 8;

        gv.setHorizontalSpacing(gridSpacing);
        gv.setPadding(gridSpacing, gv.getPaddingTop(), gridSpacing, gv.getPaddingBottom());

        // This minimum height (three top paddings plus two icon widths) goes, with the grid and
        // the motivation view, to MotivationVisibilityLayoutListener, which runs on every global
        // layout pass.
        int minHeight = gv.getPaddingTop() * 3 + dpIconWidth * 2;

        gv.getViewTreeObserver().addOnGlobalLayoutListener(
                new MotivationVisibilityLayoutListener(this, gv, minHeight, tv));


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (progressAdapter != null)
            progressAdapter.notifyDataSetChanged();

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The dialog appears at most once, because the shown flag is saved right after it is
        // displayed; while no commitment text is stored, the flag stays unset and the check runs
        // again on each resume.
        if (!pref.getBoolean("commitment_dialog_shown", false)) {
            String commitment = pref.getString("commitment", null);
            if (commitment != null) {
                // show commitment dialog

                LinearLayout l = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_progress_dialog_layout, null);

                TextView tv = (TextView) l.findViewById(R.id.dialogMsgTextView);
                tv.setText(commitment);

                Button b = (Button) l.findViewById(R.id.shareButton);
                ThemeHelper.applyButtonColor(b, ThemeHelper.getInstance(getActivity()).getAccentColor());
                b.setOnClickListener(new ShareCommitmentClickListener(this, commitment));
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Cancelable, so the back key can also dismiss it.
                builder.setCancelable(true);
                builder.setView(l);
                AlertDialog dialog = builder.create();

                Drawable d = getResources().getDrawable(R.drawable.x_circle);
                d.setColorFilter(ThemeHelper.getInstance(getActivity()).getIconColorFilter());

                ImageView iv = (ImageView) l.findViewById(R.id.closeImageView);
                iv.setImageDrawable(d);
                iv.setOnTouchListener(new CloseDialogTouchListener(this, iv, dialog));
                dialog.show();
                pref.edit().putBoolean("commitment_dialog_shown", true).apply();
                // Rechecks achievements once the shown flag is saved, then reports the event
                // through AnalyticsHelper.track.
                Achievement.checkAchievements(getActivity());

                AnalyticsHelper.track(getActivity());
            }
        }
    }

}
