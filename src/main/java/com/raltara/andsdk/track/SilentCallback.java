/*
 * No-op result callback; any response, success or failure, leaves no log and no state.
 */
package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;


public final class SilentCallback implements ResultCallback {
    @Override
    public final void onResult(boolean success, Object data, String message) {
    }
}
