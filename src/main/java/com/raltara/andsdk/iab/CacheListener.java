package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.Callback;

/**
 * Re-verifies purchases that arrive outside an active purchase flow, through the same
 * createOrder path that recovers unfinished purchases.
 */
public final class CacheListener {
    public final PurchaseManager store;

    public CacheListener(PurchaseManager store) {
        this.store = store;
    }

    public final void verifyPurchase(String productId, String tradeId, String receipt, String transactionId, String purchaseData, Callback callback) {
        store.createOrder(productId, tradeId, receipt, transactionId, purchaseData, callback);
    }
}
