/*
 * Methods that JavaScript in the half-screen web dialog calls through the bridge object the
 * fragment registers. The page can close the dialog, ask for a store purchase, or open a URL in a
 * browser. Purchase requests arrive as a JSON string, and their fields go to the fragment's
 * purchase listener when one is set.
 */
package com.raltara.andsdk.ui.dialog;

import android.webkit.JavascriptInterface;

import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.SdkUtils;

import org.json.JSONObject;

public final class HalfScreenJsBridge {
    public final HalfScreenWebFragment fragment;

    public HalfScreenJsBridge(HalfScreenWebFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void starCloseWindow() {
        fragment.dismissAllowingStateLoss();
    }

    @JavascriptInterface
    public void starIabPurchase(String json) {
        try {
            SdkUtils.logFormatted("iab request from webview: " + json);
            // A null argument becomes an empty object, so each optString below gives an empty
            // string. Malformed JSON is caught, and only its stack trace is printed.
            JSONObject req = new JSONObject(json == null ? "{}" : json);
            String productId = req.optString("productId");
            String payId = req.optString("payId");
            String amount = req.optString("amount");
            String currency = req.optString("currencyCode");
            String extra = req.optString("extra");
            // With no listener set, the parsed request is dropped without notice.
            PurchaseListener listener = fragment.purchaseListener;
            if (listener != null) {
                listener.onPurchase(productId, payId, amount, currency, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void starOpenBrowser(String url) {
        AccountManager.openUrl(true, url);
    }
}
