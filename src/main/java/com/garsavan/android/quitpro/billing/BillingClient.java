/*
 * The support check, inventory query and purchase each store their arguments in fields and call
 * request. With the service connected, request posts the runner; otherwise it binds, and
 * BillingClientConnection calls runPending once connected, so requests made while binding all wait
 * for that call. runPending clears each stored callback before answering it. A purchase takes two
 * steps: runPending opens the buy screen and clears purchaseActivity, then handleActivityResult
 * finishes it. dispose drops the waiting state and unbinds.
 */
package com.garsavan.android.quitpro.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service (version 3, subscriptions). Each request binds the service
 * when needed, runs as a later message on the main thread and reports there through its callback.
 * A purchase counts only when its signature verifies with the public key given.
 */
public class BillingClient
{
  static final int API_VERSION = 3;
  static final String ITEM_TYPE = "subs";
  static final int RESPONSE_OK = 0;
  static final int RESPONSE_USER_CANCELED = 1;
  /**
   * Used for failures found on the device, such as no service, unreadable data or a signature that
   * does not verify; the store's own codes start at 0.
   */
  static final int RESPONSE_LOCAL_ERROR = -1;
  /**
   * Indexed by the store's response code in failure, so codes 0 to 8 get a name; for example 7
   * gives "item already owned".
   */
  private static final String[] RESPONSE_NAMES = {"OK", "cancelled", "service unavailable",
          "billing unavailable", "item unavailable", "developer error", "error", "item already owned",
          "item not owned"};
  private static final String TAG = "BillingClient";

  final Context context;
  final String publicKey;
  /**
   * Bound to the main looper, so the posted runner, and the callbacks it answers, run on the main
   * thread.
   */
  final Handler handler = new Handler(Looper.getMainLooper());
  private final BillingClientConnection connection = new BillingClientConnection(this);
  private final PendingRequestsRunner runner = new PendingRequestsRunner(this);
  /**
   * Non-null from onServiceConnected until a disconnect or dispose; every service call checks it
   * first.
   */
  IInAppBillingService service;
  /**
   * True from an accepted bindService until dispose, including while the connection is still
   * pending, so request never binds twice.
   */
  boolean bound;

  // requests waiting for the service
  PurchaseQueryCallback supportCallback;
  InventoryQueryCallback inventoryCallback;
  List<String> inventorySkus;
  boolean inventoryDetails;
  Activity purchaseActivity;
  String purchaseSku;
  // the purchase being made: launched when purchaseActivity is null, waiting for its result
  int purchaseRequestCode;
  PurchaseFinishedCallback purchaseCallback;

  public BillingClient(Context context, String publicKey)
  {
    this.context = context.getApplicationContext();
    this.publicKey = publicKey;
  }

  public void checkSubscriptionSupport(PurchaseQueryCallback callback)
  {
    // A second check made before the first is answered replaces its callback, so only the latest
    // one is called.
    supportCallback = callback;
    request();
  }

  public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, InventoryQueryCallback callback)
  {
    if (inventoryCallback != null)
    {
      // runPending clears this field before calling back, so a new query may be started from
      // inside onInventoryQueried.
      throw new IllegalStateException("An inventory query is already running");
    }
    inventoryCallback = callback;
    inventorySkus = skus;
    inventoryDetails = querySkuDetails;
    request();
  }

  public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedCallback callback)
  {
    // Overwrites any purchase still waiting; a non-null purchaseActivity marks the purchase as not
    // yet started.
    purchaseActivity = activity;
    purchaseSku = sku;
    purchaseRequestCode = requestCode;
    purchaseCallback = callback;
    request();
  }

  /**
   * Finishes the purchase launched with this request code.
   *
   * @return false when the result is not for this client
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A non-null purchaseActivity means the buy screen was never opened, so no result can belong
    // to it.
    if (purchaseCallback == null || purchaseActivity != null || requestCode != purchaseRequestCode)
    {
      return false;
    }
    PurchaseFinishedCallback callback = purchaseCallback;
    // Cleared before the call so the purchase is answered only once and the callback may start
    // another.
    purchaseCallback = null;
    int code = data == null ? RESPONSE_LOCAL_ERROR : responseCode(data.getExtras());
    Purchase purchase = null;
    PurchaseResult result;
    // A screen that did not return RESULT_OK with code 0, or with no data at all (-1), counts as
    // the user cancelling; for example RESULT_CANCELED with code 0 becomes RESPONSE_USER_CANCELED.
    if (resultCode != Activity.RESULT_OK && code <= RESPONSE_OK)
    {
      result = new PurchaseResult(RESPONSE_USER_CANCELED, "The purchase was cancelled");
    }
    else if (code != RESPONSE_OK)
    {
      // For example code 7 gives "The purchase failed (item already owned)".
      result = failure("The purchase failed", code);
    }
    else if (!verify(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE")))
    {
      // The signature is checked before parsing, so data that fails verification never becomes a
      // Purchase.
      result = new PurchaseResult(RESPONSE_LOCAL_ERROR, "The purchase signature does not verify");
    }
    else
    {
      try
      {
        purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
        result = new PurchaseResult(RESPONSE_OK, "Purchase complete");
      }
      catch (JSONException e)
      {
        result = new PurchaseResult(RESPONSE_LOCAL_ERROR, "The store sent unreadable purchase data");
      }
    }
    // Runs on the thread that called handleActivityResult; the purchase stays null on every path
    // but success.
    callback.onPurchaseFinished(result, purchase);
    return true;
  }

  /**
   * Drops the waiting requests and unbinds the service; a later request binds it again.
   */
  public void dispose()
  {
    handler.removeCallbacks(runner);
    supportCallback = null;
    inventoryCallback = null;
    purchaseActivity = null;
    purchaseCallback = null;
    if (bound)
    {
      bound = false;
      context.unbindService(connection);
    }
    service = null;
  }

  private void request()
  {
    // Even when connected the work is posted, so callbacks never run inside the method that made
    // the request.
    if (service != null)
    {
      handler.post(runner);
    }
    else if (!bound)
    {
      Intent intent = BillingManager.createBindIntent(context);
      // bound is set only when there is an intent and bindService accepts it.
      bound = intent != null && context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      if (!bound)
      {
        // report the service as unavailable
        handler.post(runner);
      }
    }
  }

  /**
   * Answers the waiting requests in a fixed order: support check, inventory query, purchase start.
   * With the service null, for instance after a failed bind, each one gets the unavailable result.
   */
  void runPending()
  {
    if (supportCallback != null)
    {
      PurchaseQueryCallback callback = supportCallback;
      supportCallback = null;
      callback.onQueryComplete(checkSupport());
    }
    if (inventoryCallback != null)
    {
      InventoryQueryCallback callback = inventoryCallback;
      inventoryCallback = null;
      Inventory inventory = new Inventory();
      PurchaseResult result = queryInventory(inventory);
      // The inventory is passed even on failure and may already hold purchases read before the
      // failure.
      callback.onInventoryQueried(result, inventory);
    }
    if (purchaseActivity != null)
    {
      Activity activity = purchaseActivity;
      purchaseActivity = null;
      PurchaseResult result = startPurchase(activity);
      // On success the callback stays set for handleActivityResult; only a failed start is
      // answered here, with no purchase.
      if (result.isFailure() && purchaseCallback != null)
      {
        PurchaseFinishedCallback callback = purchaseCallback;
        purchaseCallback = null;
        callback.onPurchaseFinished(result, null);
      }
    }
  }

  private PurchaseResult checkSupport()
  {
    if (service == null)
    {
      return unavailable();
    }
    try
    {
      int code = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
      return code == RESPONSE_OK ? new PurchaseResult(code, "Subscriptions are supported")
              : failure("Subscriptions are not available", code);
    }
    catch (RemoteException e)
    {
      return serviceFailed(e);
    }
  }

  private PurchaseResult queryInventory(Inventory inventory)
  {
    if (service == null)
    {
      return unavailable();
    }
    try
    {
      String continuation = null;
      do
      {
        // Purchases come in pages; a null token asks for the first page, and each page's token
        // asks for the next, until a missing or empty token ends the loop.
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, continuation);
        int code = responseCode(owned);
        if (code != RESPONSE_OK)
        {
          return failure("The purchases could not be read", code);
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Data and signatures are paired by index, stopping at the shorter list; a missing list
        // reads nothing from that page.
        for (int i = 0; data != null && signatures != null && i < data.size() && i < signatures.size(); i++)
        {
          if (verify(data.get(i), signatures.get(i)))
          {
            Purchase purchase = new Purchase(data.get(i));
            // Keyed by SKU, so a later purchase of the same SKU replaces an earlier one.
            inventory.purchases.put(purchase.getSku(), purchase);
          }
        }
        continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
      }
      while (!TextUtils.isEmpty(continuation));

      // Details are asked for only when requested and at least one SKU is given.
      if (inventoryDetails && inventorySkus != null && !inventorySkus.isEmpty())
      {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(inventorySkus));
        Bundle found = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE, query);
        int code = responseCode(found);
        if (code != RESPONSE_OK)
        {
          return failure("The product details could not be read", code);
        }
        ArrayList<String> list = found.getStringArrayList("DETAILS_LIST");
        for (int i = 0; list != null && i < list.size(); i++)
        {
          ProductDetails details = new ProductDetails(ITEM_TYPE, list.get(i));
          inventory.details.put(details.getProductId(), details);
        }
      }
      return new PurchaseResult(RESPONSE_OK, "Inventory read");
    }
    catch (RemoteException e)
    {
      return serviceFailed(e);
    }
    catch (JSONException e)
    {
      // A parse error in any purchase or detail ends the whole query, leaving whatever was added
      // so far in the inventory.
      return new PurchaseResult(RESPONSE_LOCAL_ERROR, "The store sent unreadable data");
    }
  }

  private PurchaseResult startPurchase(Activity activity)
  {
    if (service == null)
    {
      return unavailable();
    }
    try
    {
      Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), purchaseSku, ITEM_TYPE, "");
      int code = responseCode(buy);
      if (code != RESPONSE_OK)
      {
        return failure("The purchase could not start", code);
      }
      PendingIntent intent = buy.getParcelable("BUY_INTENT");
      if (intent == null)
      {
        return failure("The purchase could not start", RESPONSE_LOCAL_ERROR);
      }
      // The request code is the one handleActivityResult later matches against the returned
      // result.
      activity.startIntentSenderForResult(intent.getIntentSender(), purchaseRequestCode, new Intent(), 0, 0, 0);
      // OK here means only that the buy screen opened; the purchase itself is reported later.
      return new PurchaseResult(RESPONSE_OK, "Purchase started");
    }
    catch (RemoteException e)
    {
      return serviceFailed(e);
    }
    catch (IntentSender.SendIntentException e)
    {
      return new PurchaseResult(RESPONSE_LOCAL_ERROR, "The purchase screen could not open");
    }
  }

  /**
   * Checks the store's RSA signature (SHA1withRSA) of the purchase data with the public key.
   * A missing or unreadable key, data or signature verifies nothing.
   */
  boolean verify(String data, String signature)
  {
    // Empty or null data or signature fails at once, without touching the key.
    if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature))
    {
      return false;
    }
    try
    {
      // The key is decoded from Base64 X.509 form on every call; bad Base64 throws
      // IllegalArgumentException, which is caught below.
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
              new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
      Signature check = Signature.getInstance("SHA1withRSA");
      check.initVerify(key);
      check.update(data.getBytes("UTF-8"));
      if (check.verify(Base64.decode(signature, Base64.DEFAULT)))
      {
        return true;
      }
      Log.w(TAG, "Purchase signature does not match");
    }
    catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e)
    {
      Log.w(TAG, "Purchase signature not verified: " + e);
    }
    return false;
  }

  /**
   * Reads RESPONSE_CODE: a null bundle gives -1, a missing code counts as OK, any Number is
   * narrowed with intValue (a Long 7 gives 7), and anything else gives -1.
   */
  static int responseCode(Bundle bundle)
  {
    if (bundle == null)
    {
      return RESPONSE_LOCAL_ERROR;
    }
    Object code = bundle.get("RESPONSE_CODE");
    if (code == null)
    {
      return RESPONSE_OK;
    }
    return code instanceof Number ? ((Number) code).intValue() : RESPONSE_LOCAL_ERROR;
  }

  /**
   * Codes 0 to 8 are named from RESPONSE_NAMES, others read as no answer: failure("The purchase
   * could not start", -1) gives "The purchase could not start (no answer from the store)".
   */
  private static PurchaseResult failure(String what, int code)
  {
    String name = code >= 0 && code < RESPONSE_NAMES.length ? RESPONSE_NAMES[code] : "no answer from the store";
    return new PurchaseResult(code, what + " (" + name + ")");
  }

  private static PurchaseResult unavailable()
  {
    return new PurchaseResult(RESPONSE_LOCAL_ERROR, "The billing service is not available");
  }

  private static PurchaseResult serviceFailed(RemoteException e)
  {
    Log.w(TAG, "Billing service call failed: " + e);
    return new PurchaseResult(RESPONSE_LOCAL_ERROR, "The billing service failed");
  }
}
