package com.raltara.andsdk;

import android.text.TextUtils;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.MainThread;

/**
 * Purchase Callback Wrapper
 * Delivers purchase results on the main thread and shows a dialog for errors
 */
public final class PurchaseCallbackWrapper implements JoySdkListener.OnPurchaseCompletedListener {

    public final JoySdkListener.OnPurchaseCompletedListener listener;

    public PurchaseCallbackWrapper(JoySdkListener.OnPurchaseCompletedListener originalListener) {
        this.listener = originalListener;
    }

    @Override
    public void onPurchaseCompleted(boolean success, String productId, String msg) {
        // Both outcomes reach the listener on the main thread.
        MainThread.post(() -> {
            if (!success) {
                String finalMsg = msg;
                // If msg is null, treat it as cancellation
                if (finalMsg == null) {
                    // Only the listener gets this fallback text. The dialog checks the original
                    // msg, so a null or empty msg shows no dialog.
                    finalMsg = "Payment canceled";
                }
                listener.onPurchaseCompleted(false, productId, finalMsg);

                // Only show dialog for errors with a non-empty message
                if (!TextUtils.isEmpty(msg)) {
                    AccountManager.showMessageDialog(msg);
                }
            } else {
                listener.onPurchaseCompleted(true, productId, msg);
            }
        });
    }
}
