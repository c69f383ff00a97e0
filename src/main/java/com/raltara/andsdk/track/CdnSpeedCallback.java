package com.raltara.andsdk.track;

import android.util.Log;

import com.raltara.andsdk.network.ResultCallback;

import java.util.Map;

/**
 * Only logs whether the CDN download-speed report succeeded. On failure, s carries the message.
 */
public final class CdnSpeedCallback implements ResultCallback {
    @Override
    public final void onResult(boolean z, Object data, String s) {
        Map dataMap = (Map) data;
        if (z) {
            Log.d("JoySDK_TrackManager", "JoySDK tracking-cdn-download-speed success");
        } else {
            Log.e("JoySDK_TrackManager", "JoySDK tracking-cdn-download-speed fail: " + s);
        }
    }
}
