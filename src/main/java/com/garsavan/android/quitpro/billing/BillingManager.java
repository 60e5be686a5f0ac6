package com.garsavan.android.quitpro.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.garsavan.android.quitpro.R;

import java.util.List;

public class BillingManager
{
  Context context;
  BillingClient billingHelper;
  BillingListener callback;
  IInAppBillingService billingService;

  private static BillingManager instance;

  private BillingManager(Context context)
  {
    this.context = context;
  }

  public static BillingManager getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new BillingManager(context);
    }
    else
    {
      instance.context = context;
    }

    return instance;
  }

  public static void updatePremiumState(Context context, boolean premium)
  {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();

    if (premium)
    {
      editor.putString("PremiumToken", buildDeviceToken(context));

      // set next check
      editor.putLong("iap_next_check", daysFromNow(7));
      editor.putInt("iap_failures", 0);
    }
    else
    {
      // retry check in a day
      editor.putLong("iap_next_check", daysFromNow(1));
      int failures = settings.getInt("iap_failures", 0) + 1;
      if (failures >= 7)
      {
        Toast.makeText(context, R.string.iap_failure_msg, Toast.LENGTH_SHORT).show();
        clearPremiumState(context);
      }
      else
      {
        editor.putInt("iap_failures", failures);
      }
    }
    editor.commit();
  }

  public static String buildDeviceToken(Context context)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("YOUR_TOKEN_PREFIX");
    sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    sb.append("YOUR_TOKEN_SUFFIX");
    return sb.toString();
  }

  public static void clearPremiumState(Context context)
  {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.remove("PremiumToken");
    editor.remove("iap_next_check");
    editor.remove("iap_failures");
    editor.commit();
  }

  public static long daysFromNow(int days)
  {
    return System.currentTimeMillis() + (days * 24L * 3600 * 1000);
  }

  static Intent createBindIntent(Context context)
  {
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    Intent explicitIntent = null;
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> info = pm.queryIntentServices(serviceIntent, 0);

    if (info != null && info.size() == 1)
    {
      ResolveInfo resolveInfo = info.get(0);
      String packageName = resolveInfo.serviceInfo.packageName;
      String className = resolveInfo.serviceInfo.name;
      ComponentName component = new ComponentName(packageName, className);
      explicitIntent = new Intent();
      explicitIntent.setComponent(component);
    }
    return explicitIntent;
  }

  private ServiceConnection serviceConnection = new BillingServiceConnection(this);

  public void bindBillingService()
  {
    if (billingHelper == null)
    {
      String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

      // Create the helper, passing it our context and the public key to verify signatures with
      billingHelper = new BillingClient(context, publicKey);
    }

    // bind the billing service
    context.bindService(createBindIntent(context), serviceConnection, Context.BIND_AUTO_CREATE);
  }

  // Listener that's called when we finish querying subscription support
  InventoryQueryCallback subscriptionQueryListener = new InventoryQueryListener(this);
  // Callback for when a purchase is finished
  private PurchaseFinishedCallback purchaseFinishedListener = new PurchaseFinishedListener(this);

  /**
   * Sets a listener to receive state changes
   *
   * @param callback the callback to receive notifications
   */
  public void setCallback(BillingListener callback)
  {
    this.callback = callback;
  }

  /**
   * passes the activity result data into the BillingClient for processing
   *
   * @param requestCode the request code passed into startActivityForResult
   * @param resultCode  the returned result code
   * @param data        the return data
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    return billingHelper.handleActivityResult(requestCode, resultCode, data);
  }

  /**
   * Launches the purchase UI
   */
  public void launchPurchase()
  {
    billingHelper.launchPurchaseFlow(((Activity) context),
            "com.garsavan.android.quitpro.premium_monthly", 10001, purchaseFinishedListener);
  }

  /**
   * Disposes the billing helper
   */
  public void dispose()
  {
    // Dispose the BillingClient (if it exists)
    if (billingHelper != null)
    {
      billingHelper.dispose();
    }
  }
}
