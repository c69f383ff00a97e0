/*
 * Ends an open report by clearing TrackManager.opening on any outcome; only success is logged, and
 * failures pass silently.
 */
package com.raltara.andsdk.track;

import android.util.Log;

import com.raltara.andsdk.network.ResultCallback;


public final class OpenCallback implements ResultCallback{
    @Override
    public final void onResult(boolean success, Object data, String message){
        TrackManager.opening = false;
        if (success) {
            Log.d("JoySDK_TrackManager", "JoySDK tracking-open success");
        }
    }
}
