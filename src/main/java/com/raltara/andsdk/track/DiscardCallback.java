/*
 * Result callback that ignores every outcome, for requests whose result needs no handling.
 */
package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;


public final class DiscardCallback implements ResultCallback {
    @Override
    public final void onResult(boolean success, Object data, String message) {
    }
}
