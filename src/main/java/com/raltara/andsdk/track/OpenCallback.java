package com.raltara.andsdk.track;

import android.util.Log;

import com.raltara.andsdk.network.ResultCallback;

import java.util.Map;

public final class OpenCallback implements ResultCallback{
    @Override
    public final void onResult(boolean z, Object data, String s){
        Map dataMap = (Map) data;
        // The flag clears on both outcomes; a failure is not logged.
        TrackManager.opening = false;
        if (z) {
            Log.d("JoySDK_TrackManager", "JoySDK tracking-open success");
        }
    }
}
