package com.raltara.andsdk.track;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.utils.SdkUtils;

public abstract class IabPurchaseTracker {
    public static boolean adjustInitialized;

    public static void trackIabPurchase(String productId, double revenue, String currency, String orderId, String purchaseToken) {
        // Purchases made before adjustInitialized is set are logged and dropped, not queued.
        if (!adjustInitialized){
            SdkUtils.logFormatted("Cant track adjust iab purchase event without initializing");
            return;
        }
        SdkConfig sdkConfig = SdkConfig.getInstance();
        // The event token comes from allowAdjustEvents "inAppPurchase". A missing map or key gives
        // an empty token.
        AdjustEvent event = new AdjustEvent((sdkConfig.allowAdjustEvents != null && sdkConfig.allowAdjustEvents.containsKey("inAppPurchase"))
            ? (String)sdkConfig.allowAdjustEvents.get("inAppPurchase") : "");
        event.setProductId(productId);
        event.setRevenue(revenue, currency);
        // An empty token or order id is left unset rather than sent as "".
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            event.setPurchaseToken(purchaseToken);
        }
        if (orderId != null && !orderId.isEmpty()) {
            event.setOrderId(orderId);
        }
        Adjust.trackEvent(event);
    }
}
