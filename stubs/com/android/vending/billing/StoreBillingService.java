// Stand-in for the store's billing service a host provides: billing supported, nothing owned or sold, every purchase refused.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class StoreBillingService extends Service
{
  static final int RESPONSE_OK = 0;
  static final int RESPONSE_BILLING_UNAVAILABLE = 3;
  static final int RESPONSE_ITEM_UNAVAILABLE = 4;

  private final IInAppBillingService.Stub binder = new StoreBilling();

  @Override
  public IBinder onBind(Intent intent)
  {
    return binder;
  }

  static class StoreBilling extends IInAppBillingService.Stub
  {
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
    {
      boolean known = "inapp".equals(type) || "subs".equals(type);
      return apiVersion >= 3 && known ? RESPONSE_OK : RESPONSE_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
      // this store lists no products
      Bundle answer = answer(RESPONSE_OK);
      // The ids requested in skusBundle are ignored and the list is always empty, whereas the Play
      // Store billing service returns details for the requested products it knows.
      answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
      return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
      // this store sells nothing
      return answer(RESPONSE_ITEM_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
      // the user owns nothing
      Bundle answer = answer(RESPONSE_OK);
      answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
      answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
      answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
      return answer;
    }

    private static Bundle answer(int responseCode)
    {
      Bundle answer = new Bundle();
      answer.putInt("RESPONSE_CODE", responseCode);
      return answer;
    }
  }
}
