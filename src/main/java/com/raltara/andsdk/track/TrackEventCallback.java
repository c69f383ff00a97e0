/*
 * Logs the outcome of one custom-event report and tags each line with the event name given at
 * construction; failures log the message at error level.
 */
package com.raltara.andsdk.track;

import android.util.Log;

import com.raltara.andsdk.network.ResultCallback;


public final class TrackEventCallback implements ResultCallback {
    /**
     * The name is fixed per instance, so each reported event needs its own callback.
     */
    public final String eventName;

    public TrackEventCallback(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public final void onResult(boolean success, Object data, String message) {
        if (success) {
            Log.d("JoySDK_TrackManager", "JoySDK tracking-event " + this.eventName + " success");
        } else {
            Log.e("JoySDK_TrackManager", "JoySDK tracking-event " + this.eventName + " fail: " + message);
        }
    }
}
