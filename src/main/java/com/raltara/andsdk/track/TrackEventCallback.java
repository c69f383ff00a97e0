package com.raltara.andsdk.track;

import android.util.Log;

import com.raltara.andsdk.network.ResultCallback;

import java.util.Map;

/**
 * Logs the outcome of one custom-event upload under the name it was built with. Nothing is
 * retried.
 */
public final class TrackEventCallback implements ResultCallback {
    public final String eventName;

    public TrackEventCallback(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public final void onResult(boolean z, Object data, String s) {
        Map dataMap = (Map) data;
        if (z) {
            Log.d("JoySDK_TrackManager", "JoySDK tracking-event " + this.eventName + " success");
        } else {
            Log.e("JoySDK_TrackManager", "JoySDK tracking-event " + this.eventName + " fail: " + s);
        }
    }
}
