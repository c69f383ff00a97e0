package com.raltara.andsdk.track;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.utils.SdkUtils;

public abstract class IabPurchaseTracker {
    public static boolean initialized;

    public static void trackIabPurchase(String pkgName, double dValue, String sCurrency, String sOrderId, String sToken) {
        // Purchases made before initialized is set are logged and dropped, not queued.
        if (!initialized){
            SdkUtils.logFormatted("Cant track adjust iab purchase event without initializing");
            return;
        }
        SdkConfig sdkConfig = SdkConfig.getInstance();
        // The event token comes from allowAdjustEvents "inAppPurchase". A missing map or key gives
        // an empty token.
        AdjustEvent event = new AdjustEvent((sdkConfig.allowAdjustEvents != null && sdkConfig.allowAdjustEvents.containsKey("inAppPurchase"))
            ? (String)sdkConfig.allowAdjustEvents.get("inAppPurchase") : "");
        event.setProductId(pkgName);
        event.setRevenue(dValue, sCurrency);
        // An empty token or order id is left unset rather than sent as "".
        if (sToken != null && !sToken.isEmpty()) {
            event.setPurchaseToken(sToken);
        }
        if (sOrderId != null && !sOrderId.isEmpty()) {
            event.setOrderId(sOrderId);
        }
        Adjust.trackEvent(event);
    }
}
