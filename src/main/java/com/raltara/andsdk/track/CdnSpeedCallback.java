package com.raltara.andsdk.track;

import android.util.Log;

import com.raltara.andsdk.network.ResultCallback;


/**
 * Only logs whether the CDN download-speed report succeeded. On failure, message carries the error.
 */
public final class CdnSpeedCallback implements ResultCallback {
    @Override
    public final void onResult(boolean success, Object data, String message) {
        if (success) {
            Log.d("JoySDK_TrackManager", "JoySDK tracking-cdn-download-speed success");
        } else {
            Log.e("JoySDK_TrackManager", "JoySDK tracking-cdn-download-speed fail: " + message);
        }
    }
}
