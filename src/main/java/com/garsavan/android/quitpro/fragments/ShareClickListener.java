/*
 * Shares an achievement image. The image view is rendered through its drawing cache to a private
 * JPEG in app storage, exposed through the app's FileProvider authority, and sent through a
 * chooser started for result, with a message naming the achievement. Any exception along the way
 * shows the error toast instead.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.R;

import java.io.OutputStream;

class ShareClickListener implements View.OnClickListener {

    final AchievementsFragment fragment;
    final ImageView shareImage;
    final Achievement achievement;

    ShareClickListener(AchievementsFragment fragment, ImageView shareImage, Achievement achievement) {
        this.fragment = fragment;
        this.shareImage = shareImage;
        this.achievement = achievement;
    }

    @Override
    public void onClick(View v) {
        try {
            shareImage.setDrawingCacheEnabled(true);
            shareImage.setDrawingCacheQuality(ImageView.DRAWING_CACHE_QUALITY_HIGH);
            // The background is set before the cache is read, so the saved picture includes the
            // grey background.
            shareImage.setBackgroundColor(fragment.getResources().getColor(R.color.main_bg_gray));
            // The file stays private; the share intent grants the receiving app read access to it.
            OutputStream fileOutputStream = fragment.getActivity().openFileOutput("QPAchievement.jpg", Context.MODE_PRIVATE);
            // Quality 100 is the highest JPEG setting, and the private file is overwritten on
            // every share.
            shareImage.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Releases the cached bitmap once it has been written.
            shareImage.setDrawingCacheEnabled(false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            // Same file name as written above, served from the app's files directory as a content URI.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(fragment.getActivity(), "com.garsavan.android.quitpro.fileprovider", fragment.getActivity().getFileStreamPath("QPAchievement.jpg")));
            // Lets the chosen app read the content URI without the file being made public.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, fragment.getResources().getString(R.string.achievement_share_msg, achievement.getShortName()));
            // 44556 is the request code that any result for this share comes back with in the
            // fragment's onActivityResult.
            fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.share_achievement)), 44556);
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
