package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;

import java.util.Map;

/**
 * The result is received and dropped; no state changes.
 */
public final class IgnoredCallback implements ResultCallback {
    @Override
    public final void onResult(boolean z, Object data, String s) {
        Map dataMap = (Map) data;
    }
}
