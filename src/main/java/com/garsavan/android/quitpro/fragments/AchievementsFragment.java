/*
 * Shows achievements as a grid and opens a detail dialog for one achievement. onCreateView
 * inflates the grid, keeps its AchievementAdapter in the adapter field and attaches an
 * AchievementClickListener that is given this fragment. showAchievementDialog fills a dialog from
 * an Achievement's short and long names, icon and unlocked state. It wires the share button only
 * for unlocked achievements and gives the close icon a PressDismissListener tied to the created
 * dialog.
 */
package com.garsavan.android.quitpro.fragments;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.activities.MainActivity;

public class AchievementsFragment extends Fragment {
    AchievementAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root must be a GridView for this cast to succeed; it is inflated without a
        // parent and returned as the fragment's whole view.
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_achievements, null);
        adapter = new AchievementAdapter(getActivity());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AchievementClickListener(this));
        // 15 dp is converted to pixels so the gap between rows keeps its physical size across
        // screen densities.
        int offset = MainActivity.dpToPx(15);
        grid.setVerticalSpacing(offset);
        return grid;
    }
    final void showAchievementDialog(final Achievement achievement)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_achievement_dialog_layout, null);
        TextView shortText = (TextView)layout.findViewById(R.id.achievementShortText);
        shortText.setText(achievement.getShortName());
        TextView longText =  (TextView)layout.findViewById(R.id.achievementLongText);
        longText.setText(achievement.getLongName());
        TextView heading =  (TextView)layout.findViewById(R.id.dialogHeaderTV);
        // The heading depends only on the unlocked flag: a congratulations text when unlocked,
        // otherwise a not-yet text.
        heading.setText(achievement.isUnlocked() ? R.string.congrats : R.string.not_there_yet);
        ImageView iconView = (ImageView)layout.findViewById(R.id.achievementIcon);
        Drawable image = achievement.getIcon();
        iconView.setImageDrawable(image);

        Button shareButton = (Button)layout.findViewById(R.id.shareButton);
        ThemeHelper.applyButtonColor(shareButton, ThemeHelper.getInstance(getActivity()).getAccentColor());
        if(achievement.isUnlocked())
        {
            shareButton.setOnClickListener(new ShareClickListener(this,iconView,achievement));
        }
        else
        {
            // GONE rather than INVISIBLE, so a locked achievement's dialog leaves no empty space
            // where the button would be.
            shareButton.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(layout);
        // The dialog is created before the close icon is set up because the touch listener needs
        // this dialog in order to dismiss it.
        final AlertDialog dialog = builder.create();

        Drawable closeBtn = getResources().getDrawable(R.drawable.x_circle);
        closeBtn.setColorFilter(ThemeHelper.getInstance(getActivity()).getIconColorFilter());
        ImageView closeImage = (ImageView)layout.findViewById(R.id.closeImageView);
        closeImage.setImageDrawable(closeBtn);
        closeImage.setOnTouchListener(new PressDismissListener(this,closeImage,dialog));
        dialog.show();

    }
}
