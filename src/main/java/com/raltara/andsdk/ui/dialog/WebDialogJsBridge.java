/*
 * JavaScript bridge for the full-screen web dialog. Purchase requests, whether they come from this
 * page or from a half-screen dialog opened here, all go through onPagePurchase.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.raltara.andsdk.PurchaseCallbackWrapper;
import com.raltara.andsdk.iab.PayLinkCallback;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.MainThread;
import com.raltara.andsdk.utils.SdkUtils;

import org.json.JSONObject;

public final class WebDialogJsBridge {
    public final WebDialogFragment fragment;

    public WebDialogJsBridge(WebDialogFragment fragment) {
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
            // A null argument becomes an empty object, so every field is an empty string. Parse
            // errors are caught, and only their stack trace is printed.
            JSONObject req = new JSONObject(json == null ? "{}" : json);
            onPagePurchase(req.optString("productId"), req.optString("payId"), req.optString("amount"),
                    req.optString("currencyCode"), req.optString("extra"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void starOpenBrowser(String url) {
        AccountManager.openUrl(true, url);
    }

    @JavascriptInterface
    public void starOpenHalfScreenWeb(String url) {
        Activity activity = AppContextHolder.getCurrentActivity();
        // With no current activity, the request is dropped without notice.
        if (activity == null) return;

        // Both sizes are zero, so HalfScreenWebFragment falls back to its screen-fitted 5:3 or 2:3
        // card.
        int w = HalfScreenWebFragment.DEFAULT_VALUE;
        int h = HalfScreenWebFragment.DEFAULT_VALUE;

        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("pref_w", w);
        args.putInt("pref_h", h);

        HalfScreenWebFragment f = new HalfScreenWebFragment();
        f.setArguments(args);
        f.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        // Purchases from the half-screen page reuse this bridge's store path instead of a separate
        // one.
        f.purchaseListener = this::onPagePurchase;
        // Shown on the activity's fragment manager, not as a child of this dialog, so it opens as
        // a separate dialog above it.
        f.show(activity.getFragmentManager(), "web");
    }

    /**
     * A purchase asked for by the page runs the store flow on the main thread. No game listener
     * waits for it here, so its outcome is logged; the backend credits it on verification.
     */
    public void onPagePurchase(String productId, String payId, String amount, String currencyCode, String extra) {
        MainThread.post(() -> PayLinkCallback.forwardPurchase(new PurchaseCallbackWrapper((success, id, msg) ->
                SdkUtils.logFormatted("Purchase from web page [%s]: %s %s", id, success, msg)), productId, payId, amount, currencyCode, extra));
    }
}
