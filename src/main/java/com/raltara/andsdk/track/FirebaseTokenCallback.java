package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.CacheManager;

import java.util.Map;

public final class FirebaseTokenCallback implements ResultCallback {
    public final TrackManager trackManager;

    public FirebaseTokenCallback(TrackManager trackManager){
        this.trackManager = trackManager;
    }
    @Override
    public final void onResult(boolean z, Object data, String s) {
        Map dataMap = (Map) data;
        // This runs the same way on success and failure. The pending flag is cleared and the
        // current pushToken is cached either way.
        TrackManager.pushTokenPending = false;
        CacheManager.getInstance().putString("firebasePushToken", this.trackManager.pushToken);
    }
}
