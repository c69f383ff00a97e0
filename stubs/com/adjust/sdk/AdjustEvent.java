// Stand-in for the Adjust attribution SDK's AdjustEvent (com.adjust.sdk): one event to track.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();
    public String productId;
    public Double revenue;
    public String currency;
    public String purchaseToken;
    public String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * This stub stores any key and value, null or empty included, whereas the Adjust SDK rejects
     * empty keys or values.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "AdjustEvent{eventToken=" + eventToken + ", callbackParameters=" + callbackParameters
                + ", productId=" + productId + ", revenue=" + revenue + ", currency=" + currency
                + ", purchaseToken=" + purchaseToken + ", orderId=" + orderId + "}";
    }
}
