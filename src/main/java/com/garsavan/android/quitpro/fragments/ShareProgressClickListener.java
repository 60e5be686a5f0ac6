/*
 * Click handler for the progress dialog's share button. It sends the share text through the system
 * chooser, counts the share in the default shared preferences, logs it to analytics and then runs
 * the achievement check.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;

class ShareProgressClickListener implements View.OnClickListener
{
    final ProgressDialogItemClickListener parentListener;
    final String shareText;
    final Context context;
    ShareProgressClickListener(ProgressDialogItemClickListener parentListener, String shareText, Context context)
    {
        this.parentListener = parentListener;
        this.shareText = shareText;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Same body layout as a commitment share: the text, the app link and a sent-from line,
        // separated by blank lines.
        share.putExtra(Intent.EXTRA_TEXT, shareText + "\n\n" + context.getString(R.string.quitpro_url) + "\n\n" + context.getString(R.string.sent_from_quitpro));
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_progress)));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored count defaults to 0 when absent, so the first share saves 1.
        int shares = prefs.getInt("progress_share_count",0);
        shares++;
        prefs.edit().putInt("progress_share_count",shares).apply();

        // Send analytics
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(context, "User_Action", "Share_Progress", null, null, null, false);
        // Runs after the count is stored. apply updates the in-memory preferences at once, so a
        // check that reads progress_share_count already sees the new value.
        Achievement.checkAchievements(context);
    }
}
