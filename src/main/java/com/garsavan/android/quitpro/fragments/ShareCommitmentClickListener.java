/*
 * Click handler that shares a commitment message through the system share chooser and then logs
 * the share to analytics.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Intent;
import android.view.View;

import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;

class ShareCommitmentClickListener implements View.OnClickListener{
    final ProgressFragment fragment;
    final String shareText;
    ShareCommitmentClickListener(ProgressFragment fragment, String shareText)
    {
        this.fragment = fragment;
        this.shareText = shareText;
    }

    @Override
    public void onClick(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The plain-text body is the message, a blank line, the app link, another blank line and a
        // sent-from line.
        share.putExtra(Intent.EXTRA_TEXT, shareText + "\n\n" + fragment.getString(R.string.quitpro_url) + "\n\n" + fragment.getString(R.string.sent_from_quitpro));
        // The chooser lets the user pick the receiving app each time, titled with the
        // share-commitment string.
        fragment.startActivity(Intent.createChooser(share,fragment.getString(R.string.share_commitment)));

        // Send analytics
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(fragment.getActivity(), "User_Action", "Share_Welcome_Commitment", null, null, null, false);
    }
}
