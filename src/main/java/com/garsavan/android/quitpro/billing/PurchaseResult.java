package com.garsavan.android.quitpro.billing;

/**
 * The outcome of a billing call: the store's response code (0 is success) and a message.
 */
public class PurchaseResult
{
  final int response;
  final String message;

  PurchaseResult(int response, String message)
  {
    this.response = response;
    this.message = message;
  }

  public boolean isSuccess()
  {
    return response == BillingClient.RESPONSE_OK;
  }

  public boolean isFailure()
  {
    return !isSuccess();
  }

  public String getMessage()
  {
    return message;
  }
}
