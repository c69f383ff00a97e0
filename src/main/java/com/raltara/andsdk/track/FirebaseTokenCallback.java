/*
 * Runs after the Firebase push token is sent. Whatever the outcome, it clears
 * TrackManager.pushTokenPending and caches the manager's pushToken under firebasePushToken.
 */
package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.CacheManager;


public final class FirebaseTokenCallback implements ResultCallback {
    public final TrackManager trackManager;

    public FirebaseTokenCallback(TrackManager trackManager){
        this.trackManager = trackManager;
    }
    @Override
    public final void onResult(boolean success, Object data, String message) {
        TrackManager.pushTokenPending = false;
        // pushToken is read when the result arrives, not when the callback was created.
        CacheManager.getInstance().putString("firebasePushToken", this.trackManager.pushToken);
    }
}
