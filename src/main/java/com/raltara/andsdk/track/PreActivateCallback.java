/*
 * Finishes the pre-activation report started by TrackManager.preActivate. It clears preActivating
 * so another attempt can start, and on success it caches isPreActivated, which makes later
 * preActivate calls return early.
 */
package com.raltara.andsdk.track;

import android.util.Log;

import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.CacheManager;


//预激活回调
public final class PreActivateCallback implements ResultCallback {
    @Override
    public final void onResult(boolean success, Object data, String message) {
        TrackManager.preActivating = false;
        if (success) {
            Log.d("JoySDK_TrackManager", "JoySDK tracking-pre-activate success");
            CacheManager.getInstance().putBoolean(true, "isPreActivated");
        } else {
            Log.e("JoySDK_TrackManager", "JoySDK tracking-pre-activate fail: " + message);
        }
    }
}
