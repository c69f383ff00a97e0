package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;

import java.util.Map;

/**
 * Receives a result and does nothing with it.
 */
public final class SilentCallback implements ResultCallback {
    @Override
    public final void onResult(boolean z, Object data, String s) {
        Map dataMap = (Map) data;
    }
}
