/*
 * Keeps every navigation inside the same WebView. Both overloads, the string-based and the
 * request-based one, load the target URL themselves and return true, so the system never hands the
 * URL to another app.
 */
package com.raltara.andsdk.ui.dialog;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlLoadingWebViewClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        return true;
    }
}
