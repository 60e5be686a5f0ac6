/*
 * Builds the about screen and holds static helpers that fire sharing, store and feedback intents.
 * onCreate reads the installed version name and puts it, with the app name and a Facebook SDK
 * LikeView, into a custom action-bar view. It then tints four buttons with the theme accent color
 * and wires each one to its own click listener. The static helpers take any Context, so other
 * screens can call them without this activity. The install checks report whether a package exists
 * by catching the lookup failure.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.facebook.widget.LikeView;

import java.util.Locale;

public class InfoActivity extends BaseActivity
{
  /**
   * Fallback used in the action bar when the package lookup fails, giving "<app name> v1.0".
   */
  String appVersion = "1.0";

  /**
   * Returns true only if the package manager finds the named package; the not-found exception is
   * the path that returns false.
   */
  public static boolean isFacebookInstalled(Context context)
  {
    try
    {
      context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
      return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  /**
   * Same lookup pattern as isFacebookInstalled, for a different package name.
   */
  public static boolean isTwitterInstalled(Context context)
  {
    try
    {
      context.getPackageManager().getApplicationInfo("com.twitter.android", 0);
      return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  /**
   * Opens the store page URL from resources with a plain view intent, letting the system pick the
   * handler.
   */
  public static void openPlayStore(Context context)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.quitpro_playstore_url)));
    context.startActivity(intent);
  }

  /**
   * Sends a plain-text share with a subject and a message that embeds the app URL, always through
   * a chooser so the user picks the target app.
   */
  public static void shareApp(Context context)
  {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_app_subject));
    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_app_msg, context.getString(R.string.quitpro_url)));
    context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_app_title)));
  }

  /**
   * Builds a feedback email whose body lists app name, version, device maker, model, OS release
   * and display language, appended in that order, plus the stored purchase token when one exists.
   */
  public static void sendFeedbackEmail(Context context)
  {
    // Local copy of the fallback version, since this static method cannot read the instance field.
    String appVersion = "1.0";
    try
    {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      appVersion = info.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    String body = context.getString(R.string.send_mail_app_name, context.getString(R.string.app_name));
    body += context.getString(R.string.send_mail_app_version, appVersion);
    body += context.getString(R.string.send_mail_device_manufacturer, android.os.Build.MANUFACTURER);
    body += context.getString(R.string.send_mail_device_model, android.os.Build.MODEL);
    body += context.getString(R.string.send_mail_device_os, android.os.Build.VERSION.RELEASE);
    body += context.getString(R.string.send_mail_device_lang, Locale.getDefault().getDisplayLanguage());

    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    String token = settings.getString("premium_purchase_token", "");
    // An empty token, the default when no purchase token has been stored, adds no token line.
    if (token.length() > 0)
    {
      body += context.getString(R.string.send_mail_purchase_token, token);
    }

    // allow user space to add additional information
    body += "\n\n\n";
    // restrict to email clients only
    emailIntent.setType("message/rfc822");

    // EXTRA_EMAIL expects a String array, even with a single address.
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]
            {
                    context.getString(R.string.quitpro_email_address)
            });
    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
    context.startActivity(emailIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstance)
  {
    super.onCreate(savedInstance);
    setContentView(R.layout.activity_info);

    try
    {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      appVersion = info.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }

    //Set up a custom action bar view that will display the version and the Facebook like button
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowCustomEnabled(true);

    LayoutInflater inflater = LayoutInflater.from(this);
    View actionBarView = inflater.inflate(R.layout.actionbar_with_fb_button, null);
    // The custom layout's root is cast to a LinearLayout whose first child must be the version
    // text view, so reordering that layout breaks these casts.
    LinearLayout layout = (LinearLayout) actionBarView;
    final TextView textView = (TextView) layout.getChildAt(0);
    textView.setText(getString(R.string.app_name) + " v" + appVersion);
    LikeView likeView = (LikeView) actionBarView.findViewById(R.id.facebookLikeView);
    likeView.setObjectId(getString(R.string.facebook_url));

    // Full width, wrapped height and vertical centering keep the custom view aligned inside the
    // action bar.
    ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    actionBarView.setLayoutParams(layoutParams);

    actionBar.setCustomView(actionBarView);

    ThemeHelper theme = ThemeHelper.getInstance(this);

    // Each button gets the same accent tint and its own listener class, which receives this
    // activity.
    Button btnTwitter = (Button) findViewById(R.id.infoTwitterButton);
    ThemeHelper.applyButtonColor(btnTwitter, theme.getAccentColor());
    btnTwitter.setOnClickListener(new InfoTwitterClickListener(this));

    Button btnFacebook = (Button) findViewById(R.id.infoFacebookButton);
    ThemeHelper.applyButtonColor(btnFacebook, theme.getAccentColor());
    btnFacebook.setOnClickListener(new InfoFacebookClickListener(this));

    Button btnGooglePlay = (Button) findViewById(R.id.infoGooglePlus);
    ThemeHelper.applyButtonColor(btnGooglePlay, theme.getAccentColor());
    btnGooglePlay.setOnClickListener(new InfoGooglePlusClickListener(this));

    Button btnContactUs = (Button) findViewById(R.id.infoContactUsButton);
    ThemeHelper.applyButtonColor(btnContactUs, theme.getAccentColor());
    btnContactUs.setOnClickListener(new InfoContactUsClickListener(this));
  }
}
