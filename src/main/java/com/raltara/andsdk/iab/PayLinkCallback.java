/*
 * Turns the answer to a payment-link request into a result for the purchase listener. A failure, a
 * missing link or a missing foreground activity each end in a single failed callback for
 * productId. A usable link is shown in a half-screen web dialog instead. Closing that dialog
 * reports success, and a purchase requested from inside it is handed to PurchaseManager's store
 * purchase flow.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.raltara.andsdk.PurchaseCallbackWrapper;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.ui.dialog.HalfScreenWebFragment;

public final class PayLinkCallback implements ResultCallback {

    public final PurchaseCallbackWrapper listener;
    public final String productId;

    public PayLinkCallback(PurchaseCallbackWrapper listener, String productId) {
        this.listener = listener;
        this.productId = productId;
    }

    public static void forwardPurchase(
            JoySdkListener.OnPurchaseCompletedListener listener,
            String productId,
            String payId,
            String amount,
            String currencyCode,
            String extra) {

        // The current activity is fetched at call time, when the web page asks for a purchase,
        // rather than being captured when the dialog opens.
        PurchaseManager.instance.purchaseFromStore(
                AppContextHolder.getCurrentActivity(),
                productId,
                payId,
                amount,
                currencyCode,
                extra,
                listener
        );
    }

    @Override
    public final void onResult(boolean success, Object payload, String error) {
        // The payload must be a String or null; any other type makes this cast throw a
        // ClassCastException before a callback is made.
        handleUrlResult(success, (String) payload, error);
    }

    public final void handleUrlResult(boolean success, String url, String errorMessage) {

        if (success) {
            // A successful request with a null or empty link is still reported as a failure, with
            // a fixed message.
            if (TextUtils.isEmpty(url)) {
                listener.onPurchaseCompleted(false, productId, "\u83b7\u53d6\u652f\u4ed8\u94fe\u63a5\u5931\u8d25");
                return;
            }

            Activity activity = AppContextHolder.getCurrentActivity();

            // The dialog needs an activity's fragment manager, so without a foreground activity
            // the purchase fails here instead.
            if (activity == null) {
                listener.onPurchaseCompleted(false, productId, "\u65e0\u6cd5\u83b7\u53d6\u5f53\u524d Activity");
                return;
            }

            Bundle arguments = new Bundle();
            arguments.putString("url", url);
            arguments.putInt("pref_w", 0);
            arguments.putInt("pref_h", 0);

            HalfScreenWebFragment dialog = new HalfScreenWebFragment();
            dialog.setArguments(arguments);
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            // Closing the dialog reports completion as successful with no error message, whatever
            // happened inside the page.
            dialog.dismissListener = () -> listener.onPurchaseCompleted(true, productId, null);
            // These lambda parameters hide the productId field, so the product id sent by the web
            // page is the one forwarded, not the one this callback was built with.
            dialog.purchaseListener = (productId, payId, amount, currencyCode, extra) ->
                forwardPurchase(listener, productId, payId, amount, currencyCode, extra);
            dialog.show(activity.getFragmentManager(), "web");
        }
        else {
            // The request's own error message is passed through unchanged and may be null.
            listener.onPurchaseCompleted(false, productId, errorMessage);
        }
    }
}
