/*
 * Ends an install report. It clears TrackManager.installing on every result, and only a success
 * caches isInstalled as true.
 */
package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.CacheManager;


public final class InstallCallback implements ResultCallback {
    @Override
    public final void onResult(boolean success, Object data, String message) {
        TrackManager.installing = false;
        if (success) {
            CacheManager.getInstance().putBoolean(true, "isInstalled");
        }
    }
}
