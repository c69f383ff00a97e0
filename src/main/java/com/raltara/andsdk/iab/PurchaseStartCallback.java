/*
 * Second step of a purchase. After the server creates an order and returns its trade ID and uuid,
 * it stores them on the PurchaseInfo, caches the order by trade ID and starts the billing flow.
 * Every outcome goes through a PurchaseResultHandler. Early failures are reported to it at once:
 * module not initialized, not connected, a purchase already running, or a product marked invalid.
 * A launched purchase registers it as the module's purchaseCallback.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.utils.BiCallback;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.googleiab.GooglePlayManager;

public final class PurchaseStartCallback implements BiCallback {

    public final PurchaseValidationCallback validationCallback;

    public final PurchaseInfo purchaseInfo;

    /**
     * Create a new purchase start callback
     *
     * @param validationCallback validation callback that started the purchase
     * @param purchaseInfo purchase information
     */
    public PurchaseStartCallback(PurchaseValidationCallback validationCallback, PurchaseInfo purchaseInfo) {
        this.validationCallback = validationCallback;
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    public void onIdsReceived(Object first, Object second) {
        String tradeId = (String) first;
        String uuid = (String) second;

        // Null IDs become empty strings on purchaseInfo. saveTradeCache still receives the raw
        // tradeId, which may be null.
        purchaseInfo.tradeId = tradeId != null ? tradeId: "";
        purchaseInfo.uuid = uuid != null ? uuid: "";

        PurchaseManager.saveTradeCache(tradeId, purchaseInfo);

        PurchaseManager purchaseManager = validationCallback.purchaseManager;
        Activity activity = validationCallback.activity;
        JoySdkListener.OnPurchaseCompletedListener listener = validationCallback.listener;
        String productId = purchaseInfo.productId;
        String orderTradeId = purchaseInfo.tradeId;
        String orderUuid = purchaseInfo.uuid;
        PurchaseResultHandler resultHandler = new PurchaseResultHandler(purchaseManager, purchaseInfo, listener);
        GooglePlayManager payManager = (GooglePlayManager) purchaseManager.paymentModule;
        if (!payManager.initialized) {
            resultHandler.handleResult(false, null, ResourceUtils.getLocalizedString("error_iap_not_initialized"));
            return;
        }
        if (payManager.billingClient.isReady() && payManager.connected) {
            // Only one purchase may run at a time. The flag is checked here and set just before
            // launch.
            if (payManager.purchasing) {
                resultHandler.handleResult(false, null, ResourceUtils.getLocalizedString("error_iap_purchasing"));
                return;
            }
            if (payManager.invalidProductIds.contains(productId)) {
                resultHandler.handleResult(false, null,
                        String.format(ResourceUtils.getLocalizedString("error_iap_invalid_product"), productId));
                return;
            }
            // The flag and handler are set before launchPurchase so the store's result reaches
            // this handler. The flag also blocks a second purchase until it is cleared.
            payManager.purchasing = true;
            payManager.purchaseCallback = resultHandler;
            SdkUtils.logFormatted("GooglePayManager purchasing product: ".concat(productId));
            payManager.launchPurchase(activity, productId, orderTradeId, orderUuid);
            return;
        }
        // A client that is not ready or not connected ends here. Unlike the product query, no
        // reconnect is attempted.
        resultHandler.handleResult(false, null, ResourceUtils.getLocalizedString("error_iap_not_connected"));
    }
}
