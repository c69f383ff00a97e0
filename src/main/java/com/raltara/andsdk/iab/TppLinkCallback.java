package com.raltara.andsdk.iab;

import android.text.TextUtils;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * Third-party payment link callback
 */
public final class TppLinkCallback implements ResultCallback {

    /**
     * Both fields are public and final. The manager is only read for its outsideApp flag when the
     * page opens.
     */
    public final PurchaseManager purchaseManager;
    /**
     * Optional. Every result path checks it for null before calling it.
     */
    public final JoySdkListener.OnTppResultListener listener;

    /**
     * Create a new third-party payment link callback
     *
     * @param purchaseManager purchase manager instance
     * @param listener result listener
     */
    public TppLinkCallback(PurchaseManager purchaseManager, JoySdkListener.OnTppResultListener listener) {
        this.purchaseManager = purchaseManager;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success, Object data, String message) {
        // The server result is expected to be the payment URL string. Any other type fails this
        // cast.
        String paymentUrl = (String) data;
        
        if (success) {
            // A successful response with a null or empty URL still counts as a failure, so no page
            // opens for it.
            if (TextUtils.isEmpty(paymentUrl)) {
                SdkUtils.logFormatted("Received empty payment URL");
                if (listener != null) {
                    listener.onResult(false, "\u83b7\u53d6\u652f\u4ed8\u94fe\u63a5\u5931\u8d25");
                }
            } else {
                SdkUtils.logFormatted("Opening third party payment webpage");
                // The page opens before the listener hears of success, so the listener sees true
                // only after openUrl was called.
                AccountManager.openUrl(purchaseManager.outsideApp, paymentUrl);
                if (listener != null) {
                    listener.onResult(true, null);
                }
            }
        } else {
            SdkUtils.logFormatted("Failed to get third party payment link: %s", message);
            if (listener != null) {
                listener.onResult(false, message);
            }
        }
    }
}
