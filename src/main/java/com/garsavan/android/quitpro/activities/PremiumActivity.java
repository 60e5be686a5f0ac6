/*
 * Shows the upgrade screen: a feature list, a money-saved line, a header tailored to a highlighted
 * PremiumFeature, and an upgrade button. In onCreate the activity registers as the BillingManager
 * callback and binds the billing service; onDestroy disposes the manager. The callbacks switch
 * between the thank-you state and the upgrade header. The static isPremium check is used across
 * the app. The screen also keeps the nag preferences: it stamps date_lastnag on first visit and
 * writes upgrade_not_again when the user navigates up.
 */
package com.garsavan.android.quitpro.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.billing.BillingListener;
import com.garsavan.android.quitpro.billing.BillingManager;
import com.garsavan.android.quitpro.fragments.ProgressFragment;

public class PremiumActivity extends BaseActivity implements BillingListener {

    Button upgradeButton;
    private PremiumFeature highlightFeature;
    private TextView headerText;

    /**
     * The feature travels as a serializable extra under "highlight_index"; onCreate reads it back
     * with getSerializableExtra.
     */
    public static void launch(Context context, PremiumFeature feature) {
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra("highlight_index", feature);
        context.startActivity(intent);
    }

    /**
     * Any exception while building or showing the dialog is printed rather than thrown, so a
     * billing callback cannot crash the screen through it.
     */
    private void showMessage(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton("OK", null);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast appears only for a restored purchase. Hiding the button group removes the upgrade
     * option, and achievements are rechecked now that the user is premium.
     */
    private void showPremiumState(boolean restored) {
        if (restored) {
            Toast.makeText(this, R.string.premium_restored, Toast.LENGTH_SHORT).show();
        }
        headerText.setText(R.string.premium_thank_you);
        findViewById(R.id.button_group).setVisibility(View.GONE);
        Achievement.checkAchievements(this);
    }

    /**
     * A missing token is read as the empty default, and the result is a case-insensitive match
     * against the token BillingManager builds for this device.
     */
    public static boolean isPremium(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String premToken = sp.getString("PremiumToken", "");
        return premToken.equalsIgnoreCase(BillingManager.buildDeviceToken(context));
    }

    @Override
    public void onPurchaseError(String message, boolean checking) {
        showMessage(
                getString(R.string.error),
                message);
        // The upgrade header and button come back only when the error arose during a status check
        // and the user is still not premium.
        if (!isPremium(this) && checking) {
            updateHeader();
        }
    }

    @Override
    public void onPremiumStatus(boolean isPremium, boolean restored) {
        if (isPremium) {
            showPremiumState(restored);
        } else {
            updateHeader();
        }
    }

    /**
     * Looks up a string named "PremiumFeature" plus the enum name. If found, its first letter is
     * lower-cased and it is placed into header_prefix; if getIdentifier returns 0, the generic
     * header is used. The button group is shown and the upgrade button re-enabled either way.
     */
    private void updateHeader() {
        int headerResId = getResources().getIdentifier("PremiumFeature" + highlightFeature.toString(), "string", getPackageName());
        if (headerResId != 0) {
            String str = getString(headerResId);
            str = Character.toLowerCase(str.charAt(0)) + str.substring(1);
            headerText.setText(getString(R.string.header_prefix, str));
        } else {
            headerText.setText(R.string.header);
        }
        findViewById(R.id.button_group).setVisibility(View.VISIBLE);
        upgradeButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing manager gets the result first; super sees it only when the manager reports
        // it was not handled.
        if (!BillingManager.getInstance(this).handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // The extra is absent when the screen is opened without launch, e.g. from
        // MainActivity.showUpgradeNagIfDue. Only in that case is the feature None and the
        // don't-remind checkbox shown.
        highlightFeature = (PremiumFeature)getIntent().getSerializableExtra("highlight_index");

        if (highlightFeature == null) {
            highlightFeature = PremiumFeature.None;
            findViewById(R.id.dont_remind_checkbox).setVisibility(View.VISIBLE);
        }

        ListView lv = (ListView)findViewById(R.id.premiumListView);
        lv.setAdapter(new PremiumFeatureAdapter(this));

        headerText = (TextView)findViewById(R.id.premiumHeaderTextView);

        if (isPremium(this)) {
            headerText.setText(R.string.premium_thank_you);
            findViewById(R.id.button_group).setVisibility(View.GONE);
        }
        else {
            // Same header lookup as updateHeader, but the button group is left as laid out.
            int headerResId = getResources().getIdentifier("PremiumFeature" + highlightFeature.toString(), "string", getPackageName());
            if (headerResId != 0) {
                String str = getString(headerResId);
                str = Character.toLowerCase(str.charAt(0)) + str.substring(1);
                headerText.setText(getString(R.string.header_prefix, str));
            } else {
                headerText.setText(R.string.header);
            }
        }
        TextView tv = (TextView)findViewById(R.id.premiumMoneySavedTV);

        upgradeButton = (Button)findViewById(R.id.premiumUpgradeButton);

        int color = getResources().getColor(R.color.button_orange);
        ThemeHelper.setViewBackground(upgradeButton, ThemeHelper.getInstance(this).createBackground(color));

        tv.setText(ProgressFragment.getDialogMessage(this));
        tv.setTypeface(null, Typeface.BOLD);

        upgradeButton.setOnClickListener(new PremiumUpgradeClickListener(this));

        // The callback is set before binding so status and error results from the service reach
        // this activity.
        BillingManager mgr = BillingManager.getInstance(this);
        mgr.setCallback(this);
        mgr.bindBillingService();
    }

    /**
     * Disposes the shared billing manager, ending the binding made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingManager mgr = BillingManager.getInstance(this);

        mgr.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = sp.edit();
            CheckBox cb = (CheckBox)findViewById(R.id.dont_remind_checkbox);

            if (cb.getVisibility() == View.VISIBLE && cb.isChecked()) {
                edit.putBoolean("upgrade_not_again", true);
            } else {
                edit.putBoolean("upgrade_not_again", false);
            }

            edit.commit();
        }
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        long lastNag = sp.getLong("date_lastnag", 0);
        if (lastNag == 0) {
            sp.edit().putLong("date_lastnag", System.currentTimeMillis()).commit();
        }
    }

}
