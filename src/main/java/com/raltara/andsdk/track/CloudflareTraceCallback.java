/*
 * Completion callback for posting Cloudflare trace data; it logs the same line whatever success,
 * data or message hold.
 */
package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.SdkUtils;


public final class CloudflareTraceCallback implements ResultCallback{
    @Override
    public final void onResult(boolean success, Object data, String message){
        SdkUtils.logFormatted("Cloudflare trace data posted");
    }
}
