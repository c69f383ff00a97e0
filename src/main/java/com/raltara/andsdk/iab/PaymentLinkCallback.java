package com.raltara.andsdk.iab;

import android.text.TextUtils;

import com.raltara.andsdk.PurchaseCallbackWrapper;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.ui.AccountManager;

/**
 * Payment link callback implementation
 * 
 * Processes the payment link response and either opens the payment URL
 * or reports failure through the payment request callback.
 */
public final class PaymentLinkCallback implements ResultCallback {
    
    /** The payment request callback for success/failure reporting */
    public final PurchaseCallbackWrapper listener;
    /** Product ID for the payment request */
    public final String productId;
    /** Flag passed on when opening the payment URL */
    public final boolean openInStore;

    /**
     * Constructs a PaymentLinkCallback with the specified parameters
     * 
     * @param listener The PurchaseCallbackWrapper for success/failure reporting
     * @param productId The product ID for the payment request
     * @param openInStore Flag passed on when opening the payment URL
     */
    public PaymentLinkCallback(PurchaseCallbackWrapper listener, String productId, boolean openInStore) {
        this.listener = listener;
        this.productId = productId;
        this.openInStore = openInStore;
    }

    /**
     * Handles the payment link response
     * 
     * @param success Whether the payment link request was successful
     * @param url The payment URL returned from the server, or null if failed
     * @param msg Error message or success message
     */
    @Override
    public final void onResult(boolean success, Object url, String msg) {
        // url must be a String, since the cast fails on any other type.
        if (success) {
            // A successful response without a URL, null or empty, is still reported as a failure
            // with a fixed message.
            if (TextUtils.isEmpty((String) url)) {
                this.listener.onPurchaseCompleted(false, this.productId, "获取支付链接失败");
                return;
            }
            // Success is reported as soon as the URL is handed over. No payment outcome is awaited
            // here.
            AccountManager.openUrl(openInStore, (String) url);
            this.listener.onPurchaseCompleted(true, this.productId, "跳转到支付页面");
            return;
        }
        // On failure the server's message is passed through unchanged.
        this.listener.onPurchaseCompleted(false, this.productId, msg);
    }
}
