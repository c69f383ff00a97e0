package com.raltara.andsdk.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.raltara.andsdk.PurchaseCallbackWrapper;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.utils.ResourceUtils;

import java.util.Map;

/**
 * Payment options user interface and submission
 * 
 * This class provides payment option selection functionality, including in-app purchase
 * and browser payment options. It displays a dialog for payment selection
 * and handles the payment request submission process.
 * 
 * Main responsibilities:
 * - Display payment options dialog
 * - Handle user payment method selection
 * - Submit payment requests to backend
 */
public abstract class PaymentChooser {
    
    // ==================== Public API Methods ====================
    
    /**
     * Shows payment options dialog
     * 
     * The options include in-app purchase, browser payment, and cancel.
     * 
     * @param activity The activity context for showing the dialog
     * @param callback The callback to handle payment option selection
     */
    public static void showPaymentOptions(Activity activity, PayCallbackAdapter callback) {
        // The adapter is passed on as a PayCallback and cast back to PayCallbackAdapter in
        // handlePaymentOption.
        
        // Define payment options
        String[] options = {
            ResourceUtils.getLocalizedString("payment_store_text"),
            ResourceUtils.getLocalizedString("payment_browser_text"),
            ResourceUtils.getLocalizedString("btn_cancel")
        };
        
        // Show payment options dialog
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getLocalizedString("payment_options_title_text"))
                .setItems(options, (dialog, which) -> {
                    handlePaymentOption(callback, dialog, which);
                })
                .show();
    }
    
    /**
     * Handles payment option selection
     * 
     * @param callback The user callback for payment selection
     * @param dialog The dialog interface
     * @param which The selected option index
     */
    public static void handlePaymentOption(PayCallback callback, DialogInterface dialog, int which) {
        // callback must be a PayCallbackAdapter. Any other type fails this cast with
        // ClassCastException.
        PayCallbackAdapter cb = (PayCallbackAdapter) callback;
        // Indexes follow the options array: 0 is store, 1 is browser, 2 is cancel. Reordering the
        // array means reordering these cases.
        switch (which) {
            case 0: // In-App Purchase
                cb.openStorePurchase();
                break;
            case 1: { // Browser Purchase
                PurchaseManager store = cb.store;
                // store.outsideApp is set by PaymentConfigCallback and is true when the config
                // fails to load.
                PurchaseManager.reportThirdPartyOrder(cb.productId, cb.payId, cb.amount, cb.currencyCode,
                        cb.originalAmount, cb.originalCurrencyCode, cb.extra, store.outsideApp, cb.listener);
                break;
            }
            case 2: // Cancel
                // Cancelling is reported as a failed purchase. Only the message tells it apart
                // from other failures.
                cb.listener.onPurchaseCompleted(false, cb.productId, "Payment Cancelled");
                break;
        }
        // Runs for every index, including one that no case matches.
        dialog.dismiss();
    }
    
    /**
     * Submits a payment request to the backend
     * 
     * @param productId The product ID for the purchase
     * @param payId The payment method ID
     * @param amount The payment amount
     * @param currencyCode The currency code
     * @param originalAmount The original amount
     * @param originalCurrencyCode The original currency code
     * @param extra Additional payment parameters
     * @param wrapper The callback to handle payment result
     */
    public static void submitPaymentRequest(String productId, String payId, String amount, 
            String currencyCode, String originalAmount, String originalCurrencyCode, 
            String extra, PurchaseCallbackWrapper wrapper) {
        // Build payment request parameters
        Map<String, Object> params = Map.of(
                "productId", productId,
                "amount", amount == null ? "" : amount,
                "currencyCode", currencyCode == null ? "" : currencyCode,
                "payId", payId == null ? "" : payId,
                "originalAmount", originalAmount == null ? "" : originalAmount,
                "originalCurrencyCode", originalCurrencyCode == null ? "" : originalCurrencyCode,
                "extra", extra == null ? "" : extra
        );
        
        // Submit request to backend
        NetworkUtils.requestPaymentLink(AppContextHolder.getAppContext(), params,
                new PayLinkCallback(wrapper, productId));
    }
}
