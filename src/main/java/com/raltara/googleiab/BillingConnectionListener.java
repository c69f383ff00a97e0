/*
 * Receives connection events for the manager's billing client. A disconnect schedules
 * connectBillingClient after 10 seconds on the main-thread handler; a finished setup reports to
 * setupCallback, with success only for OK, while every other code is logged and reported as a
 * failure carrying its code and debug message.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.raltara.andsdk.utils.MainThread;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * Keeps the manager's connected and reconnectAttempted flags in step with the billing service and
 * reports setup to setupCallback.
 */
public final class BillingConnectionListener implements BillingClientStateListener {
  public final GooglePlayManager manager;

  public BillingConnectionListener(GooglePlayManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onBillingServiceDisconnected() {
    SdkUtils.logFormatted("Billing service disconnected",new Object[0]);
    // reconnectAttempted stays true until the next onBillingSetupFinished clears it.
    manager.reconnectAttempted = true;
    manager.connected = false;
    Runnable reconnect = () -> {
      manager.connectBillingClient();
    };
    // The delayed retry goes through connectBillingClient, which does nothing if the client became
    // ready or connected in the meantime.
    MainThread.handler.postDelayed(reconnect, 10000L);
  }

  @Override
  public final void onBillingSetupFinished(BillingResult result) {
    manager.reconnectAttempted = false;
    switch(result.getResponseCode()) {
      case -2 -> SdkUtils.logFormatted("Feature not supported on this device",new Object[0]);
      // SERVICE_DISCONNECTED retries at once, without the delay used on disconnect.
      case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
        SdkUtils.logFormatted("Service disconnected: try to reconnect later",new Object[0]);
        manager.connectBillingClient();
      }
      case BillingClient.BillingResponseCode.OK -> {
        SdkUtils.logFormatted("Billing service connected",new Object[0]);
manager.connected = true;
if(null!=manager.setupCallback) {
manager.setupCallback.onInitResult(true,null);
}
        // Returning here skips the failure handling after the switch; every other case continues
        // past the switch into it.
        return;
      }
case 2, 12 -> SdkUtils.logFormatted("Service unavailable: network problem or Play Store busy",new Object[0]);
case BillingClient.BillingResponseCode.DEVELOPER_ERROR -> SdkUtils.logFormatted("Developer error: Incorrect API usage",new Object[0]);
case 6 -> SdkUtils.logFormatted("Generic error occurred",new Object[0]);
case 3 -> SdkUtils.logFormatted("Billing unavailable: Play Store not supported or missing",new Object[0]);
default -> SdkUtils.logFormatted("Unknown billing setup result: " + result.getResponseCode(),new Object[0]);
    }
    // Also reached after the immediate retry for SERVICE_DISCONNECTED, so that case is reported as
    // a failed setup too. Example: code 3 with debug message x gives the text "IAP init error: [3]
    // x".
    manager.connected = false;
    if(null!=manager.setupCallback) {
    manager.setupCallback.onInitResult(false, "IAP init error: ["+result.getResponseCode()+"] "+result.getDebugMessage());
}
}
}
