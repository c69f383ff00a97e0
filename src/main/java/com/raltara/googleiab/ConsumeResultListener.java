/*
 * Adapts a Play Billing consume response to the SDK's ConsumeCallback: OK becomes success with no
 * message, and any other code is logged and reported as failure carrying the billing debug message
 * as its text.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.raltara.andsdk.iab.ConsumeCallback;
import com.raltara.andsdk.utils.SdkUtils;

public final class ConsumeResultListener implements ConsumeResponseListener {
  public final ConsumeCallback callback;

  public ConsumeResultListener(ConsumeCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      callback.onConsumeResult(true, null);
    } else {
      SdkUtils.logFormatted("consumeAsync failed: %s", billingResult.getDebugMessage());
      callback.onConsumeResult(false, billingResult.getDebugMessage());
    }
  }
}
