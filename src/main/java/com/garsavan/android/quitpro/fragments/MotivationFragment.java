/*
 * Shows the motivation notes in a ViewPager and lets the user share the current note or jump to a
 * random one. onCreateView must run first, since it sets context and pager, which the other
 * methods use. It plays a shake animation until the "user_learned_swiping" preference is true, and
 * it opens on the note named by the "initial_motivation" argument or on a random one. Errors from
 * MotivationProvider lookups are swallowed: sharing then does nothing, and a random jump falls
 * back to index 0.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.d.MotivationProvider;

/**
 * A fragment containing a sliding list of motivation notes.
 */
public class MotivationFragment extends Fragment {

    Context context;
    ViewPager pager;
    boolean suppressHint = true;

    /**
     * Shares the currently shown motivation.
     */
    public void shareMotivation() {
        // copy of current stat message
        String message = null;
        try {
            // Any failure leaves message null, so nothing is shared or counted.
            message = MotivationProvider.getShortDescription(context, pager.getCurrentItem());
        } catch (Exception ignored) {
        }

        if (message != null) {
            // The text sent is the note, two newlines, the quitpro_url string, two newlines, then
            // sent_from_quitpro.
            String subj = "\n\n" + getString(R.string.quitpro_url) + "\n\n" + getString(R.string.sent_from_quitpro);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, message + subj);
            startActivity(Intent.createChooser(i, getString(R.string.share_motivation)));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The share count lives in default preferences and starts from 0 when absent; for
            // example, 3 becomes 4.
            int total = prefs.getInt("motivation_share_count", 0) + 1;
            prefs.edit().putInt("motivation_share_count", total).apply();
            Analytics.getInstance().trackEvent(context, "User_Action", "Share_Motivation_Quote", message, null, null, false);
            Achievement.checkAchievements(context);
        }
    }

    /**
     * Jumps to a random motivation other than the current one.
     */
    public void selectRandomMotivation(boolean smooth) {
        int newRandomIndex;
        try {
            String nextMotivation = MotivationProvider.getRandomMotivation(context);
            newRandomIndex = MotivationProvider.indexOf(context, nextMotivation);
            // Draws again until the index differs from the current page, so a successful draw
            // never lands on the current page.
            while (newRandomIndex == pager.getCurrentItem()) {
                nextMotivation = MotivationProvider.getRandomMotivation(context);
                newRandomIndex = MotivationProvider.indexOf(context, nextMotivation);
            }
        } catch (Exception ignored) {
            // Any lookup failure sends the pager to the first page.
            newRandomIndex = 0;
        }
        // At startup smooth is false, so the first page appears without a scroll animation.
        pager.setCurrentItem(newRandomIndex, smooth);
    }

    /**
     * LIFECYCLE
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_with_viewpager, container, false);
        pager = (ViewPager) v.findViewById(R.id.motivationsPager);
        pager.setAdapter(new MotivationPagerAdapter(this, getChildFragmentManager()));
        final Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The shake hint plays each time the view is created, until "user_learned_swiping" is
        // stored as true.
        if (!prefs.getBoolean("user_learned_swiping", false)) {
            pager.startAnimation(shake);
        }
        pager.setOnPageChangeListener(new MotivationPageListener(this, shake, prefs));

        // figure out which position in the pager to select from the argument
        final String initialMotivation = getArguments().getString("initial_motivation");
        // Requires arguments to be set. The value -1 means no usable target: the argument is
        // absent or the lookup threw.
        int targetPosition = -1;
        if (initialMotivation != null) {
            try {
                targetPosition = MotivationProvider.indexOf(inflater.getContext(), initialMotivation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (targetPosition == -1) {
            // totally random
            selectRandomMotivation(false);
        } else {
            // set noAnimate
            pager.setCurrentItem(targetPosition, false);
        }

        return v;
    }
}
