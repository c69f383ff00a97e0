// Stand-in for Google Play Billing (com.android.billingclient.api), whose real client only talks to the Play Store app.
package com.android.billingclient.api;

/** Told when a connection started by BillingClient.startConnection is set up or lost. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
