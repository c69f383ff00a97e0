/*
 * Dialog that centers a white, rounded card over a translucent black scrim, with a WebView in the
 * card that loads the "url" argument. The view tree is built in onCreateView and sized in onStart,
 * which picks the card size from the "pref_w"/"pref_h" arguments or from the screen shape. A
 * bridge named "android" lets the page close the dialog or pass purchases to purchaseListener.
 * When the SDK config enables secure capture, onStart marks the window secure, and onDestroyView
 * clears that flag and then notifies dismissListener.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.internal.AppContextHolder;

public class HalfScreenWebFragment extends DialogFragment {
    /**
     * Zero for "pref_w"/"pref_h" means no preferred size, so onStart computes one.
     */
    public static final int DEFAULT_VALUE = 0;

    public WebView webView;
    public CardView cardView;
    public DismissListener dismissListener;
    /**
     * Set by the opener before show(); the JavaScript bridge reads it on each purchase request.
     */
    public PurchaseListener purchaseListener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The system dim is turned off because the root layout paints its own 0x99 black scrim.
        dialog.getWindow().setDimAmount(0f);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the application context when the fragment is not attached to an activity.
        FrameLayout root = new FrameLayout(getActivity() != null ? getActivity() : AppContextHolder.getAppContext());
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(0x99000000);

        cardView = new CardView(getActivity() != null ? getActivity() : AppContextHolder.getAppContext());
        cardView.setCardElevation(0f);
        // A 12dp corner radius turned into pixels; for example, density 3.0 gives 36px.
        cardView.setRadius(12f * (getActivity() != null ? getActivity() : AppContextHolder.getAppContext()).getResources().getDisplayMetrics().density);
        cardView.setUseCompatPadding(false);
        cardView.setCardBackgroundColor(Color.WHITE);
        // Added without params, so the card gets FrameLayout defaults, which onStart casts and
        // resizes.
        root.addView(cardView);

        webView = new WebView(getActivity() != null ? getActivity() : AppContextHolder.getAppContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new UrlLoadingWebViewClient());
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        cardView.addView(webView);

        // The page reaches the bridge as window.android.
        webView.addJavascriptInterface(new HalfScreenJsBridge(this), "android");

        // The arguments bundle must be set, or this throws; a missing key loads an empty URL.
        String url = getArguments().getString("url", "");
        webView.loadUrl(url);

        // Tapping the dimmed area outside the card closes the dialog
        root.setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }

    @Override
    public final void onDestroyView() {
        // Clears the secure flag that onStart added, before the view goes away.
        if (SdkConfig.getInstance().enableSecureCapture) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }

        // Runs before super.onDestroyView, while the dialog and window still exist.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();

        DisplayMetrics metrics = (getActivity() != null ? getActivity() : AppContextHolder.getAppContext()).getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        boolean landscape = screenWidth > screenHeight;

        int prefW = getArguments().getInt("pref_w", DEFAULT_VALUE);
        int prefH = getArguments().getInt("pref_h", DEFAULT_VALUE);

        // Without a preferred size, fit a 5:3 (landscape) or 2:3 (portrait) card into 90% of the screen
        float width;
        float height;
        if (prefW > 0 && prefH > 0) {
            width = prefW;
            height = prefH;
        } else {
            // Example landscape 1600x1200: height 1080 gives width 1800, above the 1440 cap, so
            // scale 0.8 yields 1440x864.
            if (landscape) {
                height = screenHeight * 0.9f;
                width = height * (5f / 3f);
                float maxWidth = screenWidth * 0.9f;
                if (width > maxWidth) {
                    float scale = maxWidth / width;
                    width *= scale;
                    height *= scale;
                }
            } else {
                // Example portrait 1080x2400: width 972 gives height 1458, under the 2160 cap, so
                // no scaling is needed.
                width = screenWidth * 0.9f;
                height = width * 3f / 2f;
                float maxHeight = screenHeight * 0.9f;
                if (height > maxHeight) {
                    float scale = maxHeight / height;
                    width *= scale;
                    height *= scale;
                }
            }
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        // Sizes are whole pixels, so the float results are rounded.
        lp.width = Math.round(width);
        lp.height = Math.round(height);
        lp.gravity = Gravity.CENTER;
        cardView.setLayoutParams(lp);

        //noinspection ConstantConditions
        Window window = getDialog().getWindow();
        if (window != null) {
            // The window fills the screen so the scrim covers everything and the centered card
            // floats in it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);

            if (SdkConfig.getInstance().enableSecureCapture) {
                // Added on every start; onDestroyView removes it again.
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
