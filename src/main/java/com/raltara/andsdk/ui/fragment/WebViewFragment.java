/*
 * Hosts a web page inside the dialog. The WebView gets JavaScript and DOM storage turned on and a
 * UrlLoadingWebViewClient, then loads the "url" argument if there is one. The close button runs
 * onCloseCallback when it is set and otherwise goes back in the parent dialog.
 */
package com.raltara.andsdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.ui.dialog.UrlLoadingWebViewClient;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 对话框内的网页页面（协议、隐私、注销确认、越南认证页）
 */
public class WebViewFragment extends BaseFragment {
    /** Runs when the user closes the page; without it the dialog goes back one page */
    public Runnable onCloseCallback;

    /**
     * Assigned in onCreateView, so it stays null until the view exists.
     */
    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_webview"), container, false);
        webView = view.findViewById(ResourceUtils.getViewId("webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is set before loadUrl, so it applies from the first load.
        webView.setWebViewClient(new UrlLoadingWebViewClient());
        view.findViewById(ResourceUtils.getViewId("btn_close")).setOnClickListener(this::onCloseClick);
        // Without arguments or without a "url" entry, the page stays blank instead of failing.
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onCloseClick(View view) {
        if (onCloseCallback != null) {
            onCloseCallback.run();
        } else {
            goBackInParentDialog();
        }
    }
}
