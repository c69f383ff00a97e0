/*
 * Full-screen, transparent dialog that hosts a WebView loading the "url" argument. A JavaScript
 * bridge named "android" lets the page close the dialog, ask for purchases, open a browser or open
 * a half-screen web dialog. Nothing is dimmed and every layer is transparent, so only what the
 * page draws shows over the app. When the SDK config enables secure capture, onStart marks the
 * window secure, and onDestroyView clears the flag.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.internal.AppContextHolder;

public class WebDialogFragment extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public WebView webView;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0f);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Set here and again in onStart, so the window stays transparent after the framework
            // applies the dialog style.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the application context when no activity is attached.
        FrameLayout root = new FrameLayout(getActivity() != null ? getActivity() : AppContextHolder.getAppContext());
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.TRANSPARENT);

        webView = new WebView(getActivity() != null ? getActivity() : AppContextHolder.getAppContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // A transparent WebView lets areas the page leaves unpainted show the app underneath.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new UrlLoadingWebViewClient());
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        root.addView(webView);

        // Pages call these methods as window.android.
        webView.addJavascriptInterface(new WebDialogJsBridge(this), "android");

        // The arguments bundle must be set, or this throws; a missing key loads an empty URL.
        String url = getArguments().getString("url", "");
        webView.loadUrl(url);
        return root;
    }

    @Override
    public final void onDestroyView() {
        // Undoes the secure flag added in onStart before the view is torn down.
        if (SdkConfig.getInstance().enableSecureCapture) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            // The window fills the screen, so the page decides its own layout and margins.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // Blocks screenshots and screen recording while the dialog is shown
            if (SdkConfig.getInstance().enableSecureCapture) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
