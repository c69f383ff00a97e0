// Stand-in for Google Play Billing (com.android.billingclient.api), whose real client only talks to the Play Store app.
package com.android.billingclient.api;

/** Gets the outcome of consumeAsync together with the token that was asked for. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
