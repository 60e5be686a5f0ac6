/*
 * Builds and shows the detail dialog for a tapped tile on the progress grid. For the tapped
 * position it reads fields the fragment has already computed, such as quit state, counts, time
 * text, money text and life gained. It looks up a string resource whose name is assembled from the
 * position and quit state, and it fills a message for the dialog plus a separate first-person
 * share text. A copy of the tile is placed in the dialog as its logo. Share and footnote taps go
 * to ShareProgressClickListener and ProgressDialogActionClickListener, the close image goes to
 * DismissDialogTouchListener, and each opening is reported to analytics.
 */
package com.garsavan.android.quitpro.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.views.CustomGridView;

class ProgressDialogItemClickListener implements AdapterView.OnItemClickListener {
    final ProgressFragment fragment;
    final CustomGridView grid;
    ProgressDialogItemClickListener(ProgressFragment fragment, CustomGridView grid)
    {
        this.fragment = fragment;
        this.grid = grid;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = view.getContext();
        String footnoteAction = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_progress_dialog_layout, null);
        TextView msgTextView =  (TextView)layout.findViewById(R.id.dialogMsgTextView);
        TextView footnoteTextView =  (TextView)layout.findViewById(R.id.dialogFootnoteTextView);
        TextView dialogHeader = (TextView)layout.findViewById(R.id.dialogHeaderTV);
        String dialogMsg = "";
        String shareText = "";
        String you = fragment.getString(R.string.you).toLowerCase();
        String I = fragment.getString(R.string.i);
        String your = fragment.getString(R.string.your);
        String my = fragment.getString(R.string.my);;
        String onceYouQuit = fragment.getString(R.string.once_you_quit);
        // Resource names follow the pattern dialog_msg_<position>_quit or
        // dialog_msg_<position>_not_quit, so tapping position 1 after quitting gives
        // dialog_msg_1_quit. getIdentifier returns 0 when no such string exists, and getString
        // with 0 throws, so a matching resource must exist wherever msgID is used below.
        String msgString = "dialog_msg_" + String.valueOf(position) + (fragment.hasQuit ? "_quit" : "_not_quit");
        int msgID = fragment.getResources().getIdentifier(msgString, "string", context.getPackageName());
        String imageStr ="";
        // Passing a null convertView asks the adapter for a new tile view rather than a recycled
        // one; that view is then restyled and added to the dialog.
        LinearLayout logo = (LinearLayout)grid.getAdapter().getView(position, null, null);
        // Only the first word of the tile's label is kept, lowercased, so a label beginning with
        // Lungs gives lungs; case 5 uses this word to pick the health message.
        String logoText = ((TextView)logo.findViewById(R.id.labelTextView)).getText().toString().split(" ")[0].toLowerCase();

        // The copied tile spans the dialog's width, is centred, and gets a 15 dp gap beneath it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, 0, 0, MainActivity.dpToPx(15));
        logo.setLayoutParams(layoutParams);
        // The tile's own label is hidden, and the rest of the tile stays visible in the dialog.
        logo.findViewById(R.id.labelTextView).setVisibility(View.GONE);
        // Inserted as the third child of the dialog layout, which must already hold at least two
        // children or addView throws.
        layout.addView(logo, 2);

        // Each case fills the message, the share text, the optional footnote and the analytics
        // label for one tile. Any position outside 0 to 5 leaves the message and share text empty.
        switch (position)
        {
            case 0:
                // time_since_quit;
                if (fragment.hasQuit) {
                    dialogMsg = fragment.getString(msgID,fragment.timeSinceQuitText, you);
                    shareText = fragment.getString(msgID, fragment.timeSinceQuitText, I);
                    footnoteAction = "quit on " + fragment.timeSinceQuitText;
                }
                else
                {
                    // Before quitting the message takes three arguments: the pronoun, the quit
                    // date text and the time text. After quitting it takes two.
                    dialogMsg = fragment.getString(msgID, fragment.getString(R.string.you), fragment.quitDateText, fragment.timeSinceQuitText);
                    shareText = fragment.getString(msgID, I, fragment.quitDateText, fragment.timeSinceQuitText);
                    footnoteAction = "will quit on " + fragment.timeSinceQuitText;
                }
                imageStr = "icon_time_since_quit";
                break;
            case 1:
                // cigs_not_smoked;
                if(fragment.hasQuit)
                {
                    // Plural only when the count is above 1, so exactly 1 reads as cigarette and 2
                    // reads as cigarettes.
                    String cigarettesStr = fragment.getString(fragment.cigarettesNotSmoked > 1 ? R.string.cigarettes : R.string.cigarette);
                    // %,d adds locale grouping separators, so 12345 shows as 12,345 in an English
                    // locale.
                    dialogMsg = fragment.getString(msgID, String.format("%,d",fragment.cigarettesNotSmoked), cigarettesStr,fragment.getString(R.string.since_quit_when, you, fragment.timeSinceQuitText));
                    // The shared text uses its own resource, the message name plus _share, for
                    // example dialog_msg_1_quit_share, with the time text in place of the
                    // since-quit clause.
                    int shareMsgID = fragment.getResources().getIdentifier(msgString + "_share", "string", context.getPackageName());
                    shareText = fragment.getString(shareMsgID,String.format("%,d",fragment.cigarettesNotSmoked),cigarettesStr, fragment.timeSinceQuitText);


                }
                else
                {
                    // Before quitting, the header is overridden and shareText stays empty, so the
                    // share button gets no listener.
                    dialogHeader.setText(R.string.not_smoked);
                    dialogMsg = fragment.getString(msgID,onceYouQuit);
                }
                imageStr = "icon_cigs_not_smoked";
                break;
            case 2:
                // cigs_smoked;
                if(fragment.hasQuit)
                {
                    // After quitting, zero cigarettes smoked picks the _not_smoked variant, for
                    // example dialog_msg_2_quit_not_smoked, and any other count picks _smoked.
                    // Each variant sets its own footnote.
                    if(fragment.cigarettesSmoked == 0)
                    {
                        int msgIDNoCigs = fragment.getResources().getIdentifier(msgString + "_not_smoked", "string", context.getPackageName());
                        dialogMsg = fragment.getString(msgIDNoCigs,fragment.getString(R.string.you),fragment.getString(R.string.since_quit_when,you,fragment.timeSinceQuitText));
                        shareText = fragment.getString(msgIDNoCigs, I, fragment.getString(R.string.since_quit_when,I,fragment.timeSinceQuitText));
                        footnoteTextView.setText(R.string.footnote_no_cigs_smoked);
                    }
                    else {
                        String cigsStr = fragment.getString(fragment.cigarettesSmoked > 1 ? R.string.cigarettes : R.string.cigarette);
                        int msgIDHasCigs = fragment.getResources().getIdentifier(msgString + "_smoked", "string", context.getPackageName());
                        dialogMsg = fragment.getString(msgIDHasCigs,fragment.getString(R.string.you),String.format("%,d",fragment.cigarettesSmoked), cigsStr, fragment.getString(R.string.since_quit_when, you, fragment.timeSinceQuitText));
                        shareText = fragment.getString(msgIDHasCigs, I, String.format("%,d", fragment.cigarettesSmoked), cigsStr, fragment.getString(R.string.since_quit_when, I, fragment.timeSinceQuitText));
                        footnoteTextView.setText(R.string.footnote_cigs_smoked);
                    }
                    // The italic footnote is made visible in both quit branches, which also makes
                    // it tappable further down.
                    footnoteTextView.setTypeface(null, Typeface.ITALIC);
                    footnoteTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    dialogHeader.setText(R.string.smoked);
                    dialogMsg = fragment.getString(msgID, onceYouQuit);
                }
                imageStr = "icon_cigs_smoked";
                break;
            case 3:
                // Life gained always shows the statistics footnote, whether or not the user has
                // quit.
                footnoteTextView.setText(R.string.estimations_based_on_stats);
                footnoteTextView.setTypeface(null, Typeface.ITALIC);
                footnoteTextView.setVisibility(View.VISIBLE);
                // life gained;
                if(fragment.hasQuit && fragment.cigarettesNotSmoked > 0)
                {
                    String scoreStr = "";
                    String yearString = "";
                    String monthString = "";
                    String dayString = "";
                    String hoursString = "";
                    // Shows the largest non-zero unit and at most the next smaller one. For
                    // example, 2 years and 3 months give "2 years and 3 months". 1 year, 0 months
                    // and 5 days give just "1 year".
                    if(fragment.lifeGainedYears > 0)
                    {
                        yearString = fragment.getString(fragment.lifeGainedYears > 1 ? R.string.years : R.string.year);
                        // Unit words are lowercased after lookup, and a value of exactly 1 takes
                        // the singular resource.
                        scoreStr = fragment.lifeGainedYears + " " + yearString.toLowerCase();
                        if(fragment.lifeGainedMonths > 0)
                        {
                            monthString = fragment.getString(fragment.lifeGainedMonths > 1 ? R.string.months : R.string.month);
                            scoreStr += " and " + fragment.lifeGainedMonths + " " + monthString.toLowerCase();
                        }
                    }
                    else if(fragment.lifeGainedMonths > 0)
                    {
                        monthString = fragment.getString(fragment.lifeGainedMonths > 1 ? R.string.months : R.string.month);
                        scoreStr = fragment.lifeGainedMonths + " " + monthString.toLowerCase();
                        if(fragment.lifeGainedDays > 0)
                        {
                            dayString = fragment.getString(fragment.lifeGainedDays > 1 ? R.string.days : R.string.day);
                            scoreStr += " and " + fragment.lifeGainedDays + " " + dayString.toLowerCase();
                        }
                    }

                    else if(fragment.lifeGainedDays > 0)
                    {
                        dayString = fragment.getString(fragment.lifeGainedDays > 1 ? R.string.days : R.string.day);
                        scoreStr = fragment.lifeGainedDays + " " + dayString.toLowerCase();
                        if(fragment.lifeGainedHours > 0)
                        {
                            hoursString = fragment.getString(fragment.lifeGainedHours > 1 ? R.string.hours : R.string.hour);
                            scoreStr += " and " + fragment.lifeGainedHours + " " + hoursString.toLowerCase();
                        }
                    }
                    else if(fragment.lifeGainedHours > 0)
                    {
                        hoursString = fragment.getString(fragment.lifeGainedHours > 1 ? R.string.hours : R.string.hour);
                        scoreStr = fragment.lifeGainedHours + " " + hoursString.toLowerCase();
                        if(fragment.lifeGainedMinutes > 0)
                        {
                            String minutesStr = fragment.getString(fragment.lifeGainedMinutes > 1 ? R.string.minutes : R.string.minute);
                            scoreStr += " and " + fragment.lifeGainedMinutes + " " + minutesStr.toLowerCase();
                        }
                    }
                    else
                    {
                        // Reached only when every larger unit is zero. lifeGainedMinutes is shown
                        // even if it is zero.
                        String minutesStr = fragment.getString(fragment.lifeGainedMinutes > 1 ? R.string.minutes : R.string.minute);
                        scoreStr = fragment.lifeGainedMinutes + " " + minutesStr.toLowerCase();
                    }
                    // The assembled duration goes into the your form for the dialog and the my
                    // form for sharing, each followed by the since-quit clause.
                    dialogMsg = fragment.getString(msgID, your, scoreStr, fragment.getString(R.string.since_quit_when,you,fragment.timeSinceQuitText));
                    shareText = fragment.getString(msgID,my, scoreStr, fragment.getString(R.string.since_quit_when,I,fragment.timeSinceQuitText));
                }
                else
                {
                    dialogHeader.setText(R.string.life_gained);

                    if(fragment.hasQuit)
                    {
                        // A user who has quit but has no cigarettes avoided yet gets the not-quit
                        // message: dialog_msg_3_quit becomes dialog_msg_3_not_quit.
                        msgString = msgString.replace("_quit","_not_quit");
                        msgID = fragment.getResources().getIdentifier(msgString, "string", context.getPackageName());
                    }
                    dialogMsg = fragment.getString(msgID, fragment.getString(R.string.come_later_life_expectancy));
                    // The shared text formats the same resource with an empty argument instead of
                    // the come-later text. It is non-empty whenever that resource has other text,
                    // so the share button is still wired.
                    shareText = fragment.getString(msgID,"");
                }
                imageStr = "icon_lifetime_saved";
                break;
            case 4:
                // money_saved;
                if(fragment.hasQuit)
                {
                    // After quitting, the money text prepared by the fragment is inserted as it
                    // is, followed by the since-quit clause.
                    dialogMsg = fragment.getString(msgID, fragment.getString(R.string.you), fragment.moneySavedText, fragment.getString(R.string.since_quit_when,you,fragment.timeSinceQuitText));
                    shareText = fragment.getString(msgID, I, fragment.moneySavedText, fragment.getString(R.string.since_quit_when,I,fragment.timeSinceQuitText));
                }
                else
                {
                    dialogMsg = fragment.getString(msgID,onceYouQuit);
                    dialogHeader.setText(R.string.money_saved);
                }
                // The upgrade footnote is shown to non-premium users whether or not they have
                // quit; tapping it at position 4 opens the premium screen.
                if(!PremiumActivity.isPremium(context))
                {
                    footnoteTextView.setText(R.string.consider_upgrading_to_premium);
                    footnoteTextView.setTypeface(null, Typeface.ITALIC);
                    footnoteTextView.setVisibility(View.VISIBLE);
                }
                imageStr = "icon_money_saved";
                break;
            case 5:
                // health_benefits;
                if(fragment.hasQuit)
                {
                    int msgHealthID = 0;
                    footnoteTextView.setText(R.string.estimations_based_on_stats);
                    footnoteTextView.setTypeface(null, Typeface.ITALIC);
                    footnoteTextView.setVisibility(View.VISIBLE);
                    // Lungs and heart have two message stages chosen by fragment.years. For the
                    // lungs, more than 5 years gives _lungs_2 and 5 or fewer gives _lungs_1. For
                    // the heart the cutoff is 9, so 10 years gives _heart_2.
                    if(logoText.equals("lungs"))
                    {
                        if(fragment.years > 5)
                        {

                            msgHealthID = fragment.getResources().getIdentifier(msgString + "_lungs_2", "string", context.getPackageName());
                        }
                        else {

                            msgHealthID = fragment.getResources().getIdentifier(msgString + "_lungs_1", "string", context.getPackageName());
                        }
                    }
                    else if(logoText.equals("heart"))
                    {
                        if(fragment.years > 9)
                        {

                            msgHealthID = fragment.getResources().getIdentifier(msgString + "_heart_2", "string", context.getPackageName());
                        }
                        else {

                            msgHealthID = fragment.getResources().getIdentifier(msgString + "_heart_1", "string", context.getPackageName());
                        }
                    }
                    else
                    {
                        // Any other label word becomes the suffix, so a label starting with Skin
                        // would look up dialog_msg_5_quit_skin.
                        msgHealthID = fragment.getResources().getIdentifier(msgString + "_" + logoText, "string", context.getPackageName());
                    }
                    // Health messages take no format arguments and are shared word for word.
                    dialogMsg = fragment.getString(msgHealthID);
                    shareText = dialogMsg;
                }
                else
                {
                    dialogHeader.setText(R.string.health_benefits);
                    dialogMsg = fragment.getString(msgID,onceYouQuit);
                }
                imageStr = "icon_health_benefits";
                break;
            default:
                break;
        }
        msgTextView.setText(dialogMsg);
        builder.setCancelable(true);
        builder.setView(layout);
        // The share button gets a listener only when there is text to share. The not-quit branches
        // of cases 1, 2, 4 and 5 leave shareText empty.
        if(shareText != null && shareText.length() > 0) {
            Button shareButton = (Button) layout.findViewById(R.id.shareButton);
            ThemeHelper.applyButtonColor(shareButton, ThemeHelper.getInstance(fragment.getActivity()).getAccentColor());
            shareButton.setOnClickListener(new ShareProgressClickListener(this, shareText, context));
        }
        // Only a visible footnote becomes clickable, and the action it triggers is chosen from the
        // same position.
        if(footnoteTextView.getVisibility() == View.VISIBLE)
        {
            footnoteTextView.setOnClickListener(new ProgressDialogActionClickListener(this,position,context));
        }
        // Created before the close image is set up, since the touch listener needs this dialog in
        // order to dismiss it.
        final AlertDialog dialog = builder.create();

        Drawable closeBtn = fragment.getResources().getDrawable(R.drawable.x_circle);
        closeBtn.setColorFilter(ThemeHelper.getInstance(context).getIconColorFilter());
        ImageView closeImage = (ImageView)layout.findViewById(R.id.closeImageView);
        closeImage.setImageDrawable(closeBtn);
        closeImage.setOnTouchListener(new DismissDialogTouchListener(this, closeImage, dialog));
        dialog.show();

        Analytics analytics = Analytics.getInstance();
        // imageStr names the tapped tile's icon, so each tile is counted separately; it stays
        // empty for a position outside the cases.
        analytics.trackEvent(context,"User_Action","Show_Progress_Popup",imageStr,null,null,false);
    }

}
