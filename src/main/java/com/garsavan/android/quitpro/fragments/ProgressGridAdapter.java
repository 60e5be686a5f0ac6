/*
 * Builds six grid cells from the static stats held by ProgressFragment: time since or until
 * quitting, cigarettes not smoked, cigarettes smoked, life gained, money saved and the current
 * health milestone. getView inflates a fresh cell on every call and refreshes the stats through
 * ProgressFragment.updateStats. It then writes the cell's title and label and wraps the chosen
 * icon in a pressed-state background. Cells 1, 3 and 5 also write values back into
 * ProgressFragment's static fields, so other readers of those fields see what the last built cell
 * left there.
 */
package com.garsavan.android.quitpro.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;

/**
 * Provides the grid cells that show the lifetime progress stats.
 */
public class ProgressGridAdapter extends BaseAdapter {

    /**
     * Used for inflation, string and drawable lookups, and the stats refresh in getView.
     */
    private Context context;

    /**
     * Creates the adapter and sets the context.
     *
     * @param context The context used for inflating views and reading resources.
     */
    public ProgressGridAdapter(Context context) {
        this.context = context;
    }


    /**
     * Returns the value of a cell, which is currently its position.
     *
     * @param position The cell position.
     */
    public Integer getValue(int position) {
        return position;
    }

    /**
     * @return The total number of cells.
     */
    @Override
    public int getCount() {
        // Matches the six cases of the switch in getView; any position beyond them would get no
        // title text and no icon.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return getValue(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout gridLayout;
        LinearLayout iconLayout;
        TextView iconTextView;
        TextView labelTextView;
        TextView titleTextView;
        int imageId = 0;
        LinearLayout.LayoutParams params;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the inflater does not apply the item root's layout
        // parameters.
        gridLayout = (LinearLayout) inflater.inflate(R.layout.progress_grid_item, null);
        iconLayout = (LinearLayout) gridLayout.findViewById(R.id.progressIcon);
        labelTextView = (TextView) gridLayout.findViewById(R.id.labelTextView);
        titleTextView = (TextView) iconLayout.findViewById(R.id.titleTextView);


        // Called once for every cell built, so the static fields read below are current for each
        // cell.
        ProgressFragment.updateStats(context);

        String unitString = "";

        // Picks the largest non-zero unit among years, months, days and hours, falling back to
        // minutes, and chooses plural only when the count exceeds one. Example: 0 years and 3
        // months give 3 with the months string, while 0 everywhere gives 0 with the singular
        // minute string.
        int unit = 0;
        if (ProgressFragment.years > 0) {
            unit = ProgressFragment.years;
            if (ProgressFragment.years > 1) {
                unitString = context.getString(R.string.years);
            } else {
                unitString = context.getString(R.string.year);
            }
        } else if (ProgressFragment.months > 0) {
            unit = ProgressFragment.months;
            if (ProgressFragment.months > 1) {
                unitString = context.getString(R.string.months);
            } else {
                unitString = context.getString(R.string.month);
            }
        } else if (ProgressFragment.days > 0) {
            unit = ProgressFragment.days;
            if (ProgressFragment.days > 1) {
                unitString = context.getString(R.string.days);
            } else {
                unitString = context.getString(R.string.day);
            }
        } else if (ProgressFragment.hours > 0) {
            unit = ProgressFragment.hours;
            if (ProgressFragment.hours > 1) {
                unitString = context.getString(R.string.hours);
            } else {
                unitString = context.getString(R.string.hour);
            }
        } else {
            unit = ProgressFragment.minutes;
            if (ProgressFragment.minutes > 1) {
                unitString = context.getString(R.string.minutes);
            } else {
                unitString = context.getString(R.string.minute);
            }
        }

        titleTextView.setTypeface(null, Typeface.BOLD);
        labelTextView.setTypeface(null, Typeface.BOLD);


        switch (position) {

            case 0:

                iconTextView = (TextView) iconLayout.findViewById(R.id.iconTextView);

                titleTextView.setText(unitString);
                iconTextView.setVisibility(TextView.VISIBLE);
                iconTextView.setText(String.valueOf(unit));

                // Only the label differs between quit and not quit; both branches use the same
                // drawable.
                if (ProgressFragment.hasQuit) {
                    labelTextView.setText(R.string.since_quit);
                    imageId = R.drawable.progress_since_quit;
                } else {
                    labelTextView.setText(R.string.till_quit);
                    imageId = R.drawable.progress_since_quit;
                }

                break;
            case 1:
                // Before quitting, the not-smoked total is set to zero in ProgressFragment itself,
                // not only in this cell.
                if(!ProgressFragment.hasQuit)
                    ProgressFragment.cigarettesNotSmoked=0;
                // %,d adds the locale's grouping separator; for example, 12345 shows as 12,345 in
                // English.
                titleTextView.setText(String.format("%,d", ProgressFragment.cigarettesNotSmoked));
                labelTextView.setText(R.string.not_smoked);
                imageId = R.drawable.progress_not_smoked;
                break;
            case 2:
                titleTextView.setText(String.format("%,d", ProgressFragment.cigarettesSmoked));
                labelTextView.setText(R.string.smoked);
                imageId = R.drawable.progress_smoked;
                break;
            case 3:

                // Splits lifeMinutesGained into years of 525600 minutes (365 days), 30-day months,
                // days, hours and minutes, each step subtracting what the larger units took.
                // Example: 50000 minutes gives 0 years, 1 month (43200), 4 days (5760), 17 hours
                // (1020) and 20 minutes.
                ProgressFragment.lifeGainedYears = ProgressFragment.lifeMinutesGained / 525600;
                ProgressFragment.lifeGainedMonths = (ProgressFragment.lifeMinutesGained - (ProgressFragment.lifeGainedYears * 525600)) / (30*24*60);
                ProgressFragment.lifeGainedDays = (ProgressFragment.lifeMinutesGained - (ProgressFragment.lifeGainedYears * 525600) - (ProgressFragment.lifeGainedMonths*(30*24*60))) / (24*60);
                ProgressFragment.lifeGainedHours = (ProgressFragment.lifeMinutesGained - (ProgressFragment.lifeGainedYears * 525600) - (ProgressFragment.lifeGainedMonths*(30*24*60)) - (ProgressFragment.lifeGainedDays*(24*60)))/60;
                ProgressFragment.lifeGainedMinutes = ProgressFragment.lifeMinutesGained - (ProgressFragment.lifeGainedYears * 525600) - (ProgressFragment.lifeGainedMonths*(30*24*60)) - (ProgressFragment.lifeGainedDays*(24*60)) - (ProgressFragment.lifeGainedHours*60);

                // Only the largest non-zero part is shown, in lower case. Before quitting, or with
                // zero minutes gained, the cell shows the not-applicable string.
                if (ProgressFragment.hasQuit && ProgressFragment.lifeMinutesGained!=0 ) {
                    if (ProgressFragment.lifeGainedYears > 0) {

                        String unitTemp = context.getString(ProgressFragment.lifeGainedYears > 1 ? R.string.years : R.string.year);
                        titleTextView.setText(ProgressFragment.lifeGainedYears + " " + unitTemp.toLowerCase());
                    } else if (ProgressFragment.lifeGainedMonths > 0) {
                        String unitTemp = context.getString(ProgressFragment.lifeGainedMonths > 1 ? R.string.months : R.string.month);
                        titleTextView.setText(ProgressFragment.lifeGainedMonths + " " + unitTemp.toLowerCase());
                    } else if (ProgressFragment.lifeGainedDays > 0) {
                        String unitTemp = context.getString(ProgressFragment.lifeGainedDays > 1 ? R.string.days : R.string.day);
                        titleTextView.setText(ProgressFragment.lifeGainedDays + " " + unitTemp.toLowerCase());
                    } else if (ProgressFragment.lifeGainedHours > 0) {
                        String unitTemp = context.getString(ProgressFragment.lifeGainedHours > 1 ? R.string.hours : R.string.hour);
                        titleTextView.setText(ProgressFragment.lifeGainedHours + " " + unitTemp.toLowerCase());
                    } else{
                        String unitTemp = context.getString(ProgressFragment.lifeGainedMinutes > 1 ? R.string.minutes : R.string.minute);
                        titleTextView.setText(ProgressFragment.lifeGainedMinutes + " " + unitTemp.toLowerCase());
                    }
                } else {

                    titleTextView.setText(context.getString(R.string.not_applicable));
                }

                labelTextView.setText(R.string.life_gained);
                imageId = R.drawable.progress_lifetime_saved;
                break;
            case 4:

                titleTextView.setText(ProgressFragment.moneySavedText);
                labelTextView.setText(R.string.money_saved);
                imageId = R.drawable.progress_money_saved;

                break;
            case 5:


                // Runs when the user has quit or has a positive time since the last cigarette.
                // Otherwise the cell shows not applicable with the heart icon.
                if (ProgressFragment.hasQuit || ProgressFragment.secondsSinceLastSmoke > 0) {

                    // Each band sets healthProgress to elapsed seconds over that band's divisor
                    // before scaling. Example: 600 seconds in the 20-minute band gives 0.5.
                    if (ProgressFragment.secondsSinceLastSmoke <= (60 * 20)) { //20 minutes
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (60 * 20));
                        labelTextView.setText(R.string.bp);
                        imageId = R.drawable.progress_bp;
                    } else if (ProgressFragment.secondsSinceLastSmoke <= (1 * 60 * 60 * 24)) { //1 day
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (1 * 60 * 60 * 24));
                        labelTextView.setText(R.string.carbon);
                        imageId = R.drawable.progress_carbon;
                    } else if (ProgressFragment.secondsSinceLastSmoke < (2 * 60 * 60 * 24)) { //2 days
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (2 * 60 * 60 * 24));
                        labelTextView.setText(R.string.nicotine);
                        imageId = R.drawable.progress_nicotine;
                    } else if (ProgressFragment.secondsSinceLastSmoke < (3 * 60 * 60 * 24)) { //3 days
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (3 * 60 * 60 * 24));
                        labelTextView.setText(R.string.lungs);
                        imageId = R.drawable.progress_lungs;
                    } else if (ProgressFragment.secondsSinceLastSmoke < (90 * 60 * 60 * 24)) { //3 months
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (90 * 60 * 60 * 24));
                        labelTextView.setText(R.string.circulation);
                        imageId = R.drawable.progress_circulation;
                    } else if (ProgressFragment.secondsSinceLastSmoke < (365 * 60 * 60 * 24)) { //12 months
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (365 * 60 * 60 * 24));
                        labelTextView.setText(R.string.heart);
                        imageId = R.drawable.progress_heart;
                    } else if (ProgressFragment.secondsSinceLastSmoke < (5 * 365 * 24 * 60 * 60)) { //60 months, 5 years
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (5 * 365 * 24 * 60 * 60));
                        labelTextView.setText(R.string.stroke);
                        imageId = R.drawable.progress_stroke;
                    } else if (ProgressFragment.secondsSinceLastSmoke < (10 * 365 * 24 * 60 * 60)) { //10 years
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (10 * 365 * 24 * 60 * 60));
                        labelTextView.setText(R.string.lungs);
                        imageId = R.drawable.progress_lungs;
                    } else if (ProgressFragment.secondsSinceLastSmoke >= (10 * 365 * 24 * 60 * 60)) {
                        ProgressFragment.healthProgress = (float) ((double) ProgressFragment.secondsSinceLastSmoke / (double) (15 * 365 * 24 * 60 * 60));
                        labelTextView.setText(R.string.heart);
                        imageId = R.drawable.progress_heart;
                    } else {
                        ProgressFragment.healthProgress = 0;
                    }

                    // Turns the ratio into a whole percentage, drops the fraction, rounds up to
                    // the next multiple of 5 and caps at 100. Example: 0.5 gives 50, then 55;
                    // 0.999 gives 99, then 100; 1.0 gives 100, then 105, capped to 100.
                    ProgressFragment.healthProgress *= 100;

                    ProgressFragment.healthProgress = (int) ProgressFragment.healthProgress;

                    // Round up to the next step of 5 to pick a progress drawable
                    ProgressFragment.healthProgress = (((int) ProgressFragment.healthProgress / 5) + 1) * 5;

                    if (ProgressFragment.healthProgress > 100.f)
                        ProgressFragment.healthProgress = 100.f;

                    // In this branch the title carries no text, only a progress image 15 dp high
                    // with a 5 dp top margin, centered horizontally.
                    params = new LinearLayout.LayoutParams(titleTextView.getLayoutParams());
                    params.height = MainActivity.dpToPx((15));
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.setMargins(0, MainActivity.dpToPx((5)), 0, 0);
                    titleTextView.setLayoutParams(params);

                    // Looks up the drawable named progress_ followed by the percentage, so
                    // drawables for 5 through 100 in steps of 5 must exist. getIdentifier returns
                    // 0 when a name is not found.
                    int progressImageId = context.getResources().getIdentifier("progress_" + (int) ProgressFragment.healthProgress, "drawable", context.getPackageName());
                    titleTextView.setBackgroundResource(progressImageId);

                } else {

                    titleTextView.setText(context.getString(R.string.not_applicable));
                    labelTextView.setText(R.string.health_benefits);
                    imageId = R.drawable.progress_heart;

                }

                break;
        }


        // The icon is shown alone normally and with button_pressed drawn over it while pressed.
        // The empty state set goes last because StateListDrawable uses the first state that
        // matches.
        if (imageId > 0) {
            LayerDrawable layerDrawable = null;
            Drawable d1 = context.getResources().getDrawable(imageId);
            Drawable d2 = context.getResources().getDrawable(R.drawable.button_pressed);

            layerDrawable = new LayerDrawable(new Drawable[]{d1, d2});

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
            stateListDrawable.addState(new int[]{}, d1);

            // setBackground exists only from Jelly Bean on, so older versions use
            // setBackgroundDrawable; the TargetApi annotation on getView covers this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconLayout.setBackground(stateListDrawable);
            } else {
                iconLayout.setBackgroundDrawable(stateListDrawable);
            }

        }


        return gridLayout;
    }
}
