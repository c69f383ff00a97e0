package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.CacheManager;

import java.util.Map;

public final class InstallCallback implements ResultCallback {
    @Override
    public final void onResult(boolean z, Object data, String s) {
        Map dataMap = (Map) data;
        // The in-flight flag always clears. Only success persists isInstalled.
        TrackManager.installing = false;
        if (z) {
            CacheManager.getInstance().putBoolean(true, "isInstalled");
        }
    }
}
