package com.garsavan.android.quitpro.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store describes it in its purchase data.
 */
public class Purchase
{
  final String sku;
  final String token;

  Purchase(String json) throws JSONException
  {
    JSONObject o = new JSONObject(json);
    sku = o.getString("productId");
    token = o.optString("purchaseToken");
  }

  public String getSku()
  {
    return sku;
  }

  public String getToken()
  {
    return token;
  }
}
