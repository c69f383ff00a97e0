/*
 * Receives the five string fields of a purchase request parsed from page JSON.
 */
package com.raltara.andsdk.ui.dialog;

public interface PurchaseListener {
    void onPurchase(String productId, String payId, String amount, String currencyCode, String extra);
}
