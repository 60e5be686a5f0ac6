/*
 * Reacts to page changes in a MotivationFragment pager. Scrolling while the swipe hint is still
 * shaking stops the hint, clears the pager's animation and stores that the user learned swiping.
 * Selecting a page shows or hides the share action in the host activity. The fragment's
 * suppressHint flag lets one onPageScrolled callback pass without dismissing the hint.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;

import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.d.MotivationProvider;

class MotivationPageListener implements ViewPager.OnPageChangeListener {

    final MotivationFragment fragment;
    final Animation shakeAnimation;
    final SharedPreferences prefs;

    MotivationPageListener(MotivationFragment fragment, Animation shakeAnimation, SharedPreferences prefs) {
        this.fragment = fragment;
        this.shakeAnimation = shakeAnimation;
        this.prefs = prefs;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // When suppressHint is set, this callback only clears it, so a later callback can dismiss
        // the hint. Once the animation has ended and the flag is clear, nothing happens.
        if (!shakeAnimation.hasEnded() && !fragment.suppressHint) {
            // discard hint if user caught on
            shakeAnimation.cancel();
            fragment.pager.clearAnimation();
            prefs.edit().putBoolean("user_learned_swiping", true).apply();
        } else if (fragment.suppressHint) {
            fragment.suppressHint = false;
        }
    }

    /**
     * Share hides only on the upsell page, the last page for users who are not premium. The host
     * context must be a MainActivity.
     */
    @Override
    public void onPageSelected(int position) {
        ((MainActivity) fragment.context).setShareVisible(position != MotivationProvider.getCount(fragment.context) - 1 ||
                PremiumActivity.isPremium(fragment.context));
    }
}
