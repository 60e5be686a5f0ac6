/*
 * Renders one page of a motivation flipper, chosen by the "index" argument. Non-premium users get
 * an upsell page with a themed more-info button at the last index, count minus one; every other
 * page shows the motivation's description and its source in italics. The first view of an ordinary
 * page marks it read in shared preferences, increments the total read count and rechecks
 * achievements.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.d.MotivationProvider;

public class MotivationPageFragment extends Fragment {

    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        final FragmentActivity activity = getActivity();
        position = getArguments().getInt("index", 0);
        int count = MotivationProvider.getCount(activity);

        // With 10 motivations, a free user at index 9 gets the upsell page, and that page never
        // counts as read.
        if (!PremiumActivity.isPremium(activity) && position == count-1) {
            rootView = inflater.inflate(R.layout.fragment_motivations_flipper_page_free, null);

            Button moreInfoButton = (Button)rootView.findViewById(R.id.moreInfoButton);
            ThemeHelper.applyButtonColor(moreInfoButton,ThemeHelper.getInstance(activity).getAccentColor());
            moreInfoButton.setOnClickListener(new ExtraMotivationClickListener(this, activity));
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_motivations_flipper_page, null);
            String text;
            // Any exception from the provider is swallowed, so the text views keep their layout
            // content while the read bookkeeping below still runs.
            try {
                text = MotivationProvider.getDescription(activity, position);
                TextView tv = (TextView) rootView.findViewById(R.id.motivationLongTV);
                tv.setText(text);
                tv = (TextView) rootView.findViewById(R.id.motivationSourceTV);
                tv.setText(MotivationProvider.getSource(activity, position));
                tv.setTypeface(null, Typeface.ITALIC);
            } catch (Exception ignored) {
            }

            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            // The per-page flag keeps the count idempotent: recreating page 3's view does not
            // increment motivation_read_count again.
            if (!pref.getBoolean("motivation_" + position + "_read", false)) {
                int read = pref.getInt("motivation_read_count", 0);
                pref.edit().putInt("motivation_read_count", ++read).putBoolean("motivation_" + position + "_read", true).apply();
                Achievement.checkAchievements(activity);
            }
        }
        return rootView;

    }

}
