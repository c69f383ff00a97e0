package com.raltara.andsdk.track;

import android.text.TextUtils;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.SdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Takes the raw trace text and forwards it as the "cloudflareCdnTrace" custom event.
 */
public final class CloudflareTraceHandler implements ResultCallback{
    @Override
    public final void onResult(boolean z, Object data, String s){
        String str = (String) data;
        // Stops here on failure or a null body; s then carries the error text.
        if (!z || str == null) {
            SdkUtils.logFormatted("Failed to get Cloudflare trace data: " + s);
            return;
        }
        SdkUtils.logFormatted("Cloudflare trace data: " + str);
        // An empty body is skipped and nothing is reported.
        if (!TextUtils.isEmpty(str)) {
            try {
                // The text is URL-encoded as the "trace" value. Java always supports UTF-8, so the
                // catch is not reached in practice.
                String str2 = URLEncoder.encode(str, "UTF-8");
                NetworkUtils.reportCustomEvent(AppContextHolder.getAppContext(), "cloudflareCdnTrace", Map.of("trace", str2), new CloudflareTraceCallback());
            } catch (UnsupportedEncodingException unused) {
                SdkUtils.logFormatted("Cloudflare trace data failed");
            }
        }
    }
}
