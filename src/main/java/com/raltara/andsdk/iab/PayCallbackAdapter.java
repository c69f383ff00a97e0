/*
 * Keeps every argument of one purchase so that the payment route picked later can start it;
 * openStorePurchase passes the product, pay id, amount, currency and extra, together with the same
 * activity and listener, to PurchaseManager.purchaseFromStore.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;

import com.raltara.andsdk.PurchaseCallbackWrapper;

/**
 * Holds one purchase request while the user picks how to pay.
 */
public final class PayCallbackAdapter implements PayCallback {
    /**
     * All fields are final and set once in the constructor, so one adapter always describes the
     * same purchase and cannot be pointed at another product.
     */
    public final PurchaseManager store;
    public final Activity activity;
    public final PurchaseCallbackWrapper listener;
    public final String productId;
    public final String payId;
    public final String amount;
    public final String currencyCode;
    public final String extra;
    public final String originalAmount;
    public final String originalCurrencyCode;

    public PayCallbackAdapter(PurchaseManager store, Activity activity, PurchaseCallbackWrapper listener, String productId, String payId,
                              String amount, String currencyCode, String extra, String originalAmount, String originalCurrencyCode) {
        this.store = store;
        this.activity = activity;
        this.listener = listener;
        this.productId = productId;
        this.payId = payId;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.extra = extra;
        this.originalAmount = originalAmount;
        this.originalCurrencyCode = originalCurrencyCode;
    }

    /**
     * The listener is handed on unchanged and nothing is returned, so any result of the purchase
     * comes through purchaseFromStore and not through this method.
     */
    public final void openStorePurchase() {
        store.purchaseFromStore(activity, productId, payId, amount, currencyCode, extra, listener);
    }
}
