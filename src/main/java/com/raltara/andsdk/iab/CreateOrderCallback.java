package com.raltara.andsdk.iab;

import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.BiCallback;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.Map;

/**
 * Adapts the order-creation response. Both callbacks are called without a null check, so both are
 * required.
 */
public final class CreateOrderCallback implements ResultCallback {

    public final BiCallback orderCallback;
    public final Callback failureCallback;

    /**
     * Create a new order creation callback
     *
     * @param orderCallback callback to handle order creation result
     * @param failureCallback callback to handle order creation failure
     */
    public CreateOrderCallback(BiCallback orderCallback, Callback failureCallback) {
        this.orderCallback = orderCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onResult(boolean success, Object data, String message) {
        // On success the data must be a Map of strings holding "tradeId" and "uuid".
        Map<String, String> result = (Map<String, String>) data;

        if (success) {
            SdkUtils.logFormatted("Create order successfully");
            // Extract tradeId and uuid from response
            String tradeId = result.get("tradeId");
            // The server's "uuid" goes to the second argument of onIdsReceived, after tradeId.
            String uuid = result.get("uuid");

            // Proceed with the received IDs
            orderCallback.onIdsReceived(tradeId, uuid);
        } else {
            SdkUtils.logFormatted("Create order failed:%s", message);
            // The server message is forwarded unchanged. It may be null.
            failureCallback.accept(message);
        }
    }
}
